package com.elrovia.ep.app.cache

/**
 * API缓存键常量
 */
object ApiCacheKeys {
    
    // 设备列表缓存（按设备类型）
    const val DEVICE_LIST_PREFIX = "device_list_"
    
    // 应用版本信息缓存
    const val APP_VERSION_INFO = "app_version_info"
    
    // 应用公告列表缓存
    const val APP_ADVERTS_LIST = "app_adverts_list"
    
    // 隐私政策URL缓存
    const val PRIVACY_POLICY_URL = "privacy_policy_url"

    // SDK字典缓存
    const val SDK_DICTIONARY = "sdk_dictionary"
    
    // 销售经理联系方式缓存
    const val SALES_MANAGER_CONTACT = "sales_manager_contact"

    // 登录页匹配提示信息缓存
    const val LOGIN_NO_USER_HINT = "login_no_user_hint"
}
