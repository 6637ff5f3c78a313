/*
 * Stores the current company user as JSON in the app's private shared preferences and builds
 * plain-text messages for Android share sheets from that user and from server data. save and get
 * use one preferences key. The password checks read the stored user, and setPwdOverdue changes
 * rightPass and writes the user back through save. The share helpers run on background threads,
 * sometimes fetch a template or device list through Retrofit first, fill in the text and open an
 * ACTION_SEND chooser. getDeviceList and getDeviceList1 refill the shared deviceList before
 * passing filtered devices to a callback, and share2 uses what getDeviceList returns.
 */
package com.elrovia.ep.app.util

import android.app.Activity
import android.content.Intent
import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.HintConfigCategoryEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.DeviceService
import com.elrovia.ep.app.network.HintConfigService
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.HttpResult
import java.net.URLEncoder
import kotlin.concurrent.thread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CompanyUserUtils {
    /**
     * Because this is a getter, every access asks RetrofitUtils.create for a service instead of
     * keeping one, so each getDevList call below gets its service at the time of the request.
     */
    val deviceService: DeviceService get() = RetrofitUtils.create(DeviceService::class.java) // built for the address in use, which a login fallback can switch
    /**
     * Serialises the whole user with Gson and overwrites the one stored entry. apply updates the
     * in-memory preferences at once but writes to disk asynchronously.
     */
    fun save(companyUser: CompanyUser) {

        val sharedPreferences = MyApplication.context.getSharedPreferences(
            GlobalConsts.sharedFileName,
            Activity.MODE_PRIVATE
        )
        val edit = sharedPreferences.edit()
        edit.putString(GlobalConsts.companyUser, Gson().toJson(companyUser)).apply()
    }

    /**
     * Returns null both when nothing was saved and when the stored string is blank, so callers
     * handle only one missing case. Each call deserialises a new object, so changes to it last
     * only after they are passed to save.
     */
    fun get():CompanyUser?{
        val sharedPreferences = MyApplication.context.getSharedPreferences(
            GlobalConsts.sharedFileName,
            Activity.MODE_PRIVATE
        )
        val companyUserJson = sharedPreferences.getString(GlobalConsts.companyUser,
            null)
        if(companyUserJson.isNullOrBlank()) return null
        val companyUser = Gson().fromJson(companyUserJson,CompanyUser::class.java)
        return companyUser
    }
    /**
     * Maps a platform value to a version string using equality checks against PlatformTypeEnum
     * values. For example, the GF50 value gives 5.0, any sx60 variant gives 6.0, and a platform
     * that matches nothing gives an empty string.
     */
    fun updateHint(platform:String):String{
        var phoneSupport = ""
        if(platform == PlatformTypeEnum.gf42_v0.value||platform == PlatformTypeEnum.GF42_V1.value){
            phoneSupport = "4.2"
        }else if(platform == PlatformTypeEnum.GF50.value){
            phoneSupport = "5.0"
        }else if(platform == PlatformTypeEnum.gf42.value){
            phoneSupport = "4.2"
        }else if(platform == PlatformTypeEnum.sx60.value||platform == PlatformTypeEnum.sx60_v1.value||platform == PlatformTypeEnum.sx60_v2.value||platform == PlatformTypeEnum.sx60_v2.value){
            phoneSupport = "6.0"
        }
        return phoneSupport
    }

    /**
     * True only when the stored user matches both credentials exactly and its rightPass is 0. No
     * stored user, a mismatch or any other rightPass gives false.
     */
    fun getPwdOverdueByAccount(username: String, password: String):Boolean{
        val companyUser = CompanyUserUtils.get() ?: return false
        return if (companyUser.username == username && companyUser.password == password && companyUser.rightPass == 0){
            true
        }else{
            false
        }
    }

    /**
     * Sets rightPass to 0 on the stored user, which getPwdOverdueByAccount then reports as true
     * for the same credentials. With no stored user or different credentials, nothing is written.
     */
    fun setPwdOverdue(username: String, password: String){
        val companyUser = CompanyUserUtils.get() ?: return
        if (companyUser.username == username && companyUser.password == password){
            companyUser.rightPass = 0
            CompanyUserUtils.save(companyUser)
        }
    }
    /**
     * 分享子帐号
     */
    fun share(activity: Activity,companyName:String,username:String? = null,password:String? = null){
        // Credentials are resolved in this order: the explicit pair when both are non-null;
        // otherwise getUserByPossword with the given argument, falling back to the stored user; if
        // the result is still null, getUserByPlatform with nmw, again falling back to the stored
        // user. Anything left unresolved becomes an empty string.
        var usernameStr = ""
        var passwordStr = ""
        try {
            if (username != null && password != null){
                usernameStr = username
                passwordStr = password
            }else {
                var companyUser = LoginUserUtils.getUserByPossword("123456")
                if (companyUser == null){
                    companyUser = CompanyUserUtils.get()
                }
                usernameStr = companyUser?.username ?: ""
                passwordStr = companyUser?.password ?: ""

                // companyUser is null here only when both earlier lookups failed, so this second
                // chain runs only in that case and overwrites the empty strings.
                if (companyUser == null){
                    companyUser = LoginUserUtils.getUserByPlatform("nmw")
                    if (companyUser == null){
                        companyUser = CompanyUserUtils.get()
                    }
                    usernameStr = companyUser?.username ?: ""
                    passwordStr = companyUser?.password ?: ""
                }
            }
        }catch (e : Exception){
            // An exception from any lookup ends the share before the worker thread starts.
            showToast("获取子帐号失败！", activity)
            return
        }

        // The hint request uses the blocking execute, so it has to run off the main thread. The
        // chooser is then started from this same worker thread.
        thread {
            // 默认的分享消息
            var defaultHint =  activity.getString(R.string.shareAccountStr)
            try {
                // 获取提示配置
                val companyUserCall = RetrofitUtils.create(HintConfigService::class.java)
                    .getByCategory(HintConfigCategoryEnum.ACCOUNT_NOTICE.value)
                    .execute()

                val httpResult = companyUserCall.body()
                val data = httpResult?.data
                // The server hint replaces the default only when the response is HTTP 200, data is
                // non-null and its hint is not blank. In every other case the string resource
                // stays.
                if (companyUserCall.isSuccessful && companyUserCall.code() == 200 && data != null) {
                    // 更新提示配置
                    data.hint?.let { if (it.isNotBlank()) defaultHint = it }
                }
            } catch (e: Exception) {
                // 获取不到内容时使用默认值
                defaultHint = activity.getString(R.string.shareAccountStr)
            } finally {
                // 替换占位符并分享
                val share= (defaultHint.replace("\\n", "\n")
                    .replace("companyName", companyName)
                    .replace("username", usernameStr)
                    .replace("password", passwordStr))
                // 分享来源
                val intent = Intent(Intent.ACTION_SEND).apply {
                    // This runs in finally, so a share is attempted whether the request succeeded
                    // or failed. Before this, literal backslash-n pairs in the template became
                    // real line breaks, and the words companyName, username and password were
                    // replaced in that order.
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, share)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                activity.startActivity(Intent.createChooser(intent, "选择应用"))
            }
        }
    }

    /**
     * Builds a link that carries the URL-encoded company name and the unencoded companyid after
     * hash separators, then shares it together with the name. No network call is made here.
     */
    fun office(activity: Activity,companyName:String,companyid:String) {
        thread {
            val url = "http://127.0.0.1:8848/SmartOffice/index.html#name=${
                URLEncoder.encode(
                    companyName.toString(),
                    "UTF-8"
                )
            }#id=${companyid}"
            // trimIndent removes the shared leading indentation, so both lines of the message
            // start at the left edge.
            val shareText = """
            公司名称: $companyName
            访问链接: $url
        """.trimIndent()
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareText)
                flags =  Intent.FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(Intent.createChooser(intent, "选择应用"))
        }
    }

    /**
     * 分享排放口实时数据
     */
    fun share1(activity: Activity,companyName:String,companyMing:String,outfallIds: List<String>){
        thread {
            try {
                // The millisecond clock is multiplied by ten before being put first in the query.
                // For example, 1,000 ms becomes 10000.
                val timestamp = System.currentTimeMillis() * 10
                // Ids are joined with commas, so the list [a, b] gives &outlist=a,b. The company
                // name on the next line is appended without URL encoding.
                val outlist = "&outlist=${outfallIds.joinToString(",")}"
                val company = "&company=${companyName}"
                val shareContent = "${timestamp}${outlist}${company}"

                val share =companyMing+"\n分享排放口实时数据，谨防排放超标，专业环保监测预警服务商示例科技提醒您：苹果手机可通过以下连接查看排放口信息。网址：http://share.example:8080/AppleWeb/DataLive.html?${shareContent}"
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, share)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                activity.startActivity(Intent.createChooser(intent, "选择应用"))
            }catch (e : Exception){
                // Any failure while building the text or launching the chooser shows this toast
                // from the worker thread.
                showToast("APP分享数据失败！", activity)
            }
        }
    }

    /**
     * Cache shared by both device loaders. Each non-empty successful response clears it and then
     * keeps only the devices that pass that loader's filter, so it holds the result of the last
     * call that returned data.
     */
    val deviceList = ArrayList<Device>()
    var company: Company? = null

    /**
     * Makes the same request and handles errors the same way as getDeviceList, but keeps every
     * device that has any devLed instead of one devLed type. When CompanyUtils.get() or its id is
     * null, nothing is requested and the callback never fires.
     */
    fun getDeviceList1(callback: (List<Device>) -> Unit) {
        val company = CompanyUtils.get()

        company?.let {
            company!!.id?.let { it ->
                deviceService.getDevList(it)
                    .enqueue(object : Callback<HttpResult<ArrayList<Device>>> {
                        override fun onResponse(
                            call: Call<HttpResult<ArrayList<Device>>>,
                            response: Response<HttpResult<ArrayList<Device>>>
                        ) {
                            // Retrofit leaves body() null for non-2xx responses, so this branch
                            // covers HTTP errors as well as an empty body.
                            val result = response.body()
                            // 对 HTTP 错误进行处理
                            if (result == null) {
                                showToast("获取设备数据失败", MyApplication.context)
                                callback(emptyList())
                                return
                            }

                            // A non-null message counts as a server error: it is shown as a toast
                            // and the callback is not called. Only a null message moves on to the
                            // data.
                            result.message?.let { showToast(it, MyApplication.context) } ?: run {
                                val screenDevices = ArrayList<Device>()

                                // An empty device list leaves deviceList as it was, because it is
                                // cleared only in the other branch.
                                if (result.data.isNullOrEmpty()) {
                                    showToast("未接入设备！", MyApplication.context)
                                    callback(emptyList())
                                } else {
                                    // 清空现有列表后重新添加设备
                                    deviceList.clear()
                                    // 遍历设备列表，筛选出带屏幕信息的设备
                                    result.data!!.forEach { device ->
                                        // 有屏幕信息的设备，添加到缓存和屏幕设备列表中
                                        if (device.devLed != null) {
                                            deviceList.add(device)
                                            screenDevices.add(device)
                                        }
                                    }

                                    // 返回过滤后的屏幕设备列表给回调函数
                                    if (screenDevices.isNotEmpty()) {
                                        callback(screenDevices)
                                    } else {
                                        showToast("未接入公开屏！", MyApplication.context)
                                        callback(emptyList()) // 返回空列表
                                    }
                                }
                            }
                        }

                        override fun onFailure(
                            call: Call<HttpResult<ArrayList<Device>>>,
                            t: Throwable
                        ) {
                            // 处理请求失败
                            showToast("获取设备数据失败", MyApplication.context)
                            // On a transport failure the callers still get a result, an empty
                            // list, just as they do for a null body.
                            callback(emptyList())
                        }
                    })
            }
        }
    }

    /**
    * 获取屏幕
    */
    fun getDeviceList(callback: (List<Device>) -> Unit) {
        // Loads the company's devices, keeps only those whose devLed type equals public_type1,
        // stores them in deviceList and passes them to the callback. Other outcomes match
        // getDeviceList1. On Android, Retrofit's enqueue delivers callbacks on the main thread,
        // which is why share2 starts its own thread.
        val company = CompanyUtils.get()

        company?.let {
            company!!.id?.let { it ->
                deviceService.getDevList(it)
                    .enqueue(object : Callback<HttpResult<ArrayList<Device>>> {
                        override fun onResponse(
                            call: Call<HttpResult<ArrayList<Device>>>,
                            response: Response<HttpResult<ArrayList<Device>>>
                        ) {
                            val result = response.body()
                            // 对 HTTP 错误进行处理
                            if (result == null) {
                                showToast("获取设备数据失败", MyApplication.context)
                                callback(emptyList())
                                return
                            }

                            // As in getDeviceList1, a server message produces a toast and no
                            // callback, so callers waiting on this method get no reply in that
                            // case.
                            result.message?.let { showToast(it, MyApplication.context) } ?: run {
                                val screenDevices = ArrayList<Device>()

                                if (result.data.isNullOrEmpty()) {
                                    showToast("未接入设备！", MyApplication.context)
                                    callback(emptyList())
                                } else {
                                    // 清空现有列表后重新添加设备
                                    deviceList.clear()
                                    // 遍历设备列表，筛选出类型为 public_type1 的设备
                                    result.data!!.forEach { device ->
                                        // 筛选 type 字段为 "public_type1" 的设备，添加到缓存和屏幕设备列表中
                                        if (device.devLed?.type == "public_type1") {
                                            deviceList.add(device)
                                            screenDevices.add(device)
                                        }
                                    }

                                    // 返回过滤后的屏幕设备列表给回调函数
                                    if (screenDevices.isNotEmpty()) {
                                        callback(screenDevices)
                                    } else {
                                        showToast("未接入公开屏！", MyApplication.context)
                                        callback(emptyList()) // 返回空列表
                                    }
                                }
                            }
                        }

                        override fun onFailure(
                            call: Call<HttpResult<ArrayList<Device>>>,
                            t: Throwable
                        ) {
                            // 处理请求失败
                            showToast("获取设备数据失败", MyApplication.context)
                            // A network failure gives an empty list, which share2 reports as
                            // finding no usable device.
                            callback(emptyList())
                        }
                    })
            }
        }
    }

    /**
     * 分享屏幕设置
     */
    fun share2(activity: Activity,companyName: String,led:String) {
        // The list here has already been reduced to public_type1 devices by getDeviceList. If that
        // method never calls back (no company, no id, or a server message), nothing is shared and
        // this method shows no toast.
        getDeviceList { deviceList ->
             thread {
                try {
                    if (deviceList.isEmpty()) {
                        showToast("未找到可用设备，无法分享设置！", activity)
                        // return@thread exits only the worker lambda; the callback has already
                        // returned.
                        return@thread
                    }

                    // 添加再次过滤：确保设备离线报警为0且类型以public_type开头
                    val filteredDevices = deviceList.filter {
                            // A device passes only when offLineAlarm, compared as a Byte, is 0 and
                            // its devLed type starts with public_type. Every public_type1 device
                            // meets the second condition.
                            device ->
                        // 确保设备离线报警为0
                        val offLineAlarmIsZero = device.offLineAlarm == 0.toByte()
                        // 确保设备类型以public_type开头
                        val typeStartsWithPublicType = device.devLed?.type?.startsWith("public_type") == true
                        // 同时满足两个条件
                        offLineAlarmIsZero && typeStartsWithPublicType
                    }

                    // 检查过滤后的列表是否为空
                    if (filteredDevices.isEmpty()) {
                        showToast("未找到符合条件的设备，无法分享设置！", activity)
                        return@thread
                    }

                    // 直接取过滤后列表中的第一台设备
                    val deviceItem = filteredDevices[0]
                    // Only the first matching device is shared, in the order the server returned
                    // them.
                    val aesUtils = AESUtils
                    // 生成密钥
                    val key = aesUtils.generateKey()
                    val encryptedName=aesUtils.encrypt(deviceItem.name.toString(), key)
                    // 使用密钥加密参数
                    val shareName= deviceItem.name.toString()
                    // The id is encrypted with the key generated just above, while the name goes
                    // into the link as readable, URL-encoded text.
                    val encryptedId = aesUtils.encrypt(deviceItem.id.toString(), key)

                    // A missing token becomes an empty string, and the link is still built and
                    // shared.
                    val token = TokenCache.getToken() ?: ""
                    // Uses the same clock-times-ten value as share1.
                    val shareTime = System.currentTimeMillis() * 10
                    val encodedName = URLEncoder.encode(shareName, "UTF-8")

                    // 构建分享链接
                    val share = "${companyName}\n重污染屏幕显示设置，专业环保监测预警服务商示例科技提醒您：可通过以下连接修改屏幕发送信息。网址：http://share.example:8080/Zhongwuran/index.html?__hbt=${shareTime}&ledName=${encodedName}&ledid=${encryptedId}&ledfargem=${token}"

                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, share)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    activity.startActivity(Intent.createChooser(intent, "选择应用"))
                } catch (e: Exception) {
                    // 显示提示消息
                    showToast("APP重污染屏幕设置分享失败！", activity)
                }
            }
        }
    }



    /**
     * Unlike the other share helpers, this intent sets no FLAG_ACTIVITY_NEW_TASK, and its failure
     * toast is posted through runOnUiThread instead of being shown from the worker thread.
     */
    fun shareTable(activity: Activity,companyId: String,companyName: String){
        thread {
           try {
               // Only the company name is URL-encoded; companyId goes into the query unchanged.
               val encodedCompanyName = URLEncoder.encode(companyName, "UTF-8")
               val url = "http://127.0.0.1:8848/hb-pdf/nmw.html?companyid=${companyId}&companyname=${encodedCompanyName}"
               val shareText = """
                    公司名称: $companyName
                    表格访问链接: $url
                """.trimIndent()

               val intent = Intent(Intent.ACTION_SEND).apply {
                   type = "text/plain"
                   putExtra(Intent.EXTRA_TEXT, shareText)
               }
               activity.startActivity(Intent.createChooser(intent, "选择应用分享"))
           } catch (e: Exception) {
                activity.runOnUiThread {
                    showToast("分享表格失败: ${e.message}", activity)
                }
            }
        }
    }

}
