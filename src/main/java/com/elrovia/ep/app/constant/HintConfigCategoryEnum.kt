package com.elrovia.ep.app.constant

/**
 * @description：提示配置类型
 */
enum class HintConfigCategoryEnum(val value: String, val label: String) {
    /**
     * 登录页面没有帐号提示信息
     */
    LOGIN_NO_USER("login_noUser", "登录页面没有帐号提示信息"),
    /**
     * 未安装设备用户提示
     */
    LED_NO_USER("led_noUser", "未安装设备用户提示"),

    /**
     * 历史数据导出excel文件内部提示信息
     */
    HISTORY_EXCEL("history_excel", "历史数据导出excel文件内部提示信息"),

    /**
     * 客户端帐号分享信息
     */
    ACCOUNT_NOTICE("account_notice", "帐号分享信息")
}
