package com.elrovia.ep.app.constant

/**
 * +----------------------------------------------------------------------
 * | Title:全局常量
 * +----------------------------------------------------------------------
 */
object GlobalConsts {

    /**
     * 数据源是否已初始化
     */
    var isDataSourceInitialized = false

    @JvmField
    var serverIp = "http://203.0.113.10:41502/ground-service/"//数据服务连接
    /**
     * Also var, so the backup base URL can be replaced while running.
     */
    var fallbackBaseUrl = "http://backup.example:41102/ground-oms/" //备用数据源
    /**
     * The Lianyungang platform's data site (lyg); the setting ep.lyg.url (a system property) points it elsewhere.
     */
    val lygUrl: String get() = System.getProperty("ep.lyg.url", "http://203.0.113.10:7042/")!!
    /**
     * The GF incineration plants' platform (gf); the setting ep.gf.url (a system property) points it elsewhere.
     */
    val gfUrl: String get() = System.getProperty("ep.gf.url", "https://ljmonitor.envsc.cn/")!!
    /**
     * A relative path with no leading slash, because both base URLs already end with "/".
     */
    val loginUrl = "company/users/login"                 //登录

    /**
     * Maximum token age in days; the L suffix makes this a Long.
     */
    const val localTokenMaxDays = 5L

    //下载地址
    val downloadUrl = "http://download.example:802/download/Hbjc.apk"     //app更新

    //试用期
    val probation = 30

    //本地数据存储文件夹
    val sharedFileName = "data"

    /**
     * Same file name as sharedFileName, so both names point to one store.
     */
    val LshareFileName = "data"

    //app自动更新配置
    val appConfig = "appConfig"

    //app自动缓存的称呼
    val username = "username"

    //app 保存企业注册登录返回的信息(公司信息)
    val company = "company"

    //app 保存公司登录成功后的用户信息
    val companyUser = "companyUser"

    //公司用户列表
    val companyUserList = "companyUserList"

    //登录成功的用户名
    val loginSuccessUsername = "loginSuccessUsername"

    //用户token
    val token = "token"

    /**
     * token保存时间
     */
    val tokenSavedAt = "tokenSavedAt"

    //app本地配置(使用操作提示等相关)
    val localConfig = "localConfig"

    //是否为首次登录(用户是否点击不再弹出隐私政策提示框等)
    val firstLogin = "firstLogin"

    //手机权限
    val mobilePermission = "mobilePermission"

    //方便在其他页面调用
    val outfallPlatformArray = "outfallPlatformArray"

    //方便在其他页面调用
    val companyMember = "companyMember"

    /**
     * These strings are storage key names. Renaming one leaves values saved under the old name
     * unreachable.
     */
    val outfallList = "outfallList"

    val pollutantList = "pollutantList"

    /**
     * 平台ip地址列表
     */
    val platformIpList = "platformIpList"

    //排口实时数据缓存
    val outfallRealTimeDataCache = "outfallRealTimeDataCache"

    //排口污染物列表
    val outfallPollutantList = "outfallPollutantList_"

    //登陆密码保存
    val password = "password"

    //最后1次登录密码（加密）
    val lastLoginPasswordEnc = "lastLoginPasswordEnc"

    //缓存网址列表，用于查找最新网址
    val appUrlList = "appUrlList"

    //用于本地缓存平台Cookie
    val platformCookie = "platformCookie"

    //用于本地缓存会话Cookie
    val cookieList = "cookieList"

    //使用提示弹框弹出当前日期
    val showUseNoticeDate = "showUseHintDate"

    //每日登录次数计数
    val todayLoginNum = "todayLoginNum"

    //app历史数据本地查询
    val outfallHistoryLocal = "outfallHistoryLocal"

    //app自动本地化排口
    val outfallLocal = "outfallLocalTwo"

    //app自动本地化污染物
    val outfallPollutantLocal = "outfallPollutantLocalTwo"

    //app自动配置排口默认使用的污染物
    val autoConfigOutfallPollutant = "autoConfigOutfallPollutant"

    //app本地数据实时数据(快照缓存)
    val outfallLiveData = "OutfallLiveData_"

    //app排口警报声音
    val alarmSound = "alarmSound"

    //app公告缓存
    val appNotice = "appNotice"

    //app提示列表缓存
    val appHintList = "appHintList"

    //app首页弹出广告
    val showHomeAd = "showHomeAd"

    //用于关闭启动广告(用于判断是否为当天)
    val closeHomeAdDate = "closeHomeAdDate"

    //应用密码过期提示
    val lastTimeHintPassExpire = "lastTimeHintPassExpire"

    //今天第一次
    val todayFirstCheckPass = "todayFirstCheckPass"

    /**
     * These hold key names for the alarm switches, not on/off states.
     */
    val faultDataAlarm = "faultDataAlarm"  //异常数据警报开关
    val warnDataAlarm = "warnDataAlarm"    //超标数据警报开关
    val ledDataAlarm = "ledDataAlarm"      //LED数据警报开关

    //上一次超标提醒时间
    val lastFaultDataAlarmTime = "lastFaultDataAlarmTime_"
    /**
     * This key has no trailing underscore, unlike lastFaultDataAlarmTime_ above it.
     */
    val lastWarnDataAlarmTime = "lastWarnDataAlarmTime"

    /**
     * app版本校验时间
     */
    val appVesionCheckTime = "appVesionCheckTime"

    /**
     * app排口污染物本地显示状态
     */
    val outfallPollutantLocalShowState = "outfallPollutantLocalShowState"

    val outfallPollutantVoiceMute = "outfallPollutantVoiceMute"

    /**
     * 广播相关
     */
    val ACTION_HOUR_DATA_UPDATED = "com.elrovia.ep.app.ACTION_HOUR_DATA_UPDATED"
    /**
     * 广播相关
     */
    val ACTION_DAY_DATA_UPDATED = "com.elrovia.ep.app.ACTION_DAY_DATA_UPDATED"

    /**
     * 广播参数字段
     */
    val EXTRA_OUTFALL_ID = "extra_outfall_id"


    /**
     * 广播相关(实时数据)
     */
    val ACTION_REALTIME_DATA_UPDATED = "com.elrovia.ep.app.ACTION_REALTIME_DATA_UPDATED"

    /**
     * app首次启动时间
     */
    val firstRunAppTime = "firstRunAppTime"

    val isClickUseHint = "isClickUseHint"

    /**
     * 异常数据时长（小时）
     */
    var exceptionDataHour = "0"

    /**
     * 保存是否已提交的企业ID
     */
    val saveIsSubmitComId = "saveIsSubmitComId"

    /**
     * 当前数据源标识（"0"=未初始化）
     */
    var dataSourceType = "0"

    /**
     * 数据源初始化时间
     */
    var dataSourceInitTime: String = ""
}
