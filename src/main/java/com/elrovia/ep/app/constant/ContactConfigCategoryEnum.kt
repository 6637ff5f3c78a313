package com.elrovia.ep.app.constant

/**
 * @description：联系人配置类型
 */
enum class ContactConfigCategoryEnum(val value: String, val label: String) {
    /**
     * 销售经理
     */
    SALES_MANAGER("sales_manager", "销售经理")
}
