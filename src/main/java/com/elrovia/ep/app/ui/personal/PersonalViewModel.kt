/*
 * Loads the app's version config and the company member for the personal screen and publishes both
 * as LiveData. The version is read on the IO dispatcher through AppConfigUtils and then merged
 * into the stored AppConfig. The member is shown from CompanyMemberUtils' cache first and
 * refreshed over Retrofit only when there is no cache or shouldFetch allows it, with markFetching
 * and markComplete around each request.
 */
package com.elrovia.ep.app.ui.personal

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.SysConfigCategoryEnum
import com.elrovia.ep.app.network.CompanyMemberService
import com.elrovia.ep.app.network.SysConfigService
import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.pojo.entity.AppConfigCategory
import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.CompanyMemberUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PersonalViewModel : ViewModel() {

    //系统配置接口
    var sysConfigService: SysConfigService = RetrofitUtils.create(SysConfigService::class.java)
    //会员信息接口
    val companyMemberService: CompanyMemberService = RetrofitUtils.create(CompanyMemberService::class.java)
    //日志标签
    private val tag = "PersonalViewModel"
    
    // 应用版本数据
    private val _appVersion = MutableLiveData<AppConfigCategory>()
    val appVersion: LiveData<AppConfigCategory> get() = _appVersion
    
    // 会员信息数据
    internal val _companyMember = MutableLiveData<CompanyMember>()
    val companyMember: LiveData<CompanyMember> get() = _companyMember
    
    // 状态跟踪变量
    private var isVersionChecking = false
    
    //获取应用版本(使用缓存机制)
    fun getAppVersion_2() {
        // Drops a call while a check is running; the flag is cleared in finally, so an exception
        // or an early return@launch still lets the next call through.
        if (isVersionChecking) {
            Log.d(tag, "版本检查正在进行中，忽略重复请求")
            return
        }
        
        viewModelScope.launch {
            try {
                isVersionChecking = true
                Log.d(tag, "开始版本检查请求（使用缓存机制）")
                
                // 使用工具类的缓存方法
                val response = withContext(Dispatchers.IO) {
                    AppConfigUtils.getSysConfigByCategory(SysConfigCategoryEnum.version)
                }
                if(response == null) {
                    Log.d(tag, "版本检查失败或无数据")
                    return@launch
                }
                // Counts as success only when message is null and data is present; a non-null
                // message is a failure even if data came back.
                if(response.message == null && response.data != null) {
                    _appVersion.value = response.data
                }else {
                    Log.d(tag, "版本检查失败或无数据")
                    return@launch
                }
                // 保存本地配置时的异常不影响版本检查结果
                runCatching {
                    // value is parsed as versionCode: "12" gives 12, a non-numeric string gives 0,
                    // and a null value leaves id null so nothing is saved.
                    val id = response.data?.value?.let { it.toLongOrNull() ?: 0L }
                    val label = response.data?.label ?: ""
                    // Copies the stored config and replaces only versionCode and versionName; null
                    // string fields become empty strings.
                    val appConfig = AppConfigUtils.get()
                    var appData: AppConfig? = null
                    if(id != null) {
                        appData = AppConfig(
                            id = appConfig.id ?: "",
                            versionCode = id,
                            versionName = label,
                            loginUrl = appConfig.loginUrl ?: "",
                            downloadUrl = appConfig.downloadUrl ?: "",
                            probation = appConfig.probation,
                            produceVideoUrl = appConfig.produceVideoUrl ?: "",
                            publicVideoUrl = appConfig.publicVideoUrl ?: "",
                            officialWebsite = appConfig.officialWebsite ?: "",
                            shareUrl = appConfig.shareUrl ?: ""
                        )
                    }
                    if(appData != null){
                        AppConfigUtils.save(appData)
                    }
                }
                // The source in this log is chosen by response.code alone: 200 is logged as cache,
                // any other code as network.
                Log.d(tag, "版本检查成功，数据来源：${if (response.code == 200) "缓存" else "网络"}")
                
            } catch (e: Exception) {
                Log.d(tag, "版本检查请求异常: ${e.message}")
            } finally {
                isVersionChecking = false
                Log.d(tag, "版本检查请求完成")
            }
        }
    }
    
    //获取会员信息
    fun getCompanyMember_2() {

        // Publishes the cached member at once; this local snapshot, not the LiveData, later
        // decides whether failures raise a toast.
        val companyMember = CompanyMemberUtils.get()
        if(companyMember != null){
            _companyMember.value = companyMember
        }
        val companyUser = CompanyUserUtils.get()
        // A null user or remark falls through to the company id, since equals on a null receiver
        // returns false here.
        var comId:String? = if(companyUser?.remark.equals("游客账号")){
            //游客获取默认专家会员id
            "a2aa12cf66ad461e8d775e35013b82cd"
        }else{
            CompanyUtils.get()?.id
        }
        // 检查comId是否为null或空字符串
        if (comId.isNullOrBlank()) {
            // Without a company id no request is made, and any cached value already published
            // stays.
            return
        }
        // 检查缓存是否有效
        if(!CompanyMemberUtils.shouldFetch(120000) && companyMember != null){
            // Skips the network when a cached member exists and shouldFetch(120000) says it is not
            // due; with no cache it always fetches.
            return
        }
        viewModelScope.launch {
            // Marked before the request; every path in the callbacks calls markComplete, with true
            // only after the member is saved and published.
            CompanyMemberUtils.markFetching()
            
            // comId is non-blank here because of the earlier return, so the cast does not fail.
            // Retrofit on Android runs these callbacks on the main thread, which setting value
            // needs.
            companyMemberService.getByComId(comId as String)
                .enqueue(object : Callback<HttpResult<CompanyMember>> {
                    override fun onResponse(
                        call: Call<HttpResult<CompanyMember>>,
                        response: Response<HttpResult<CompanyMember>>
                    ) {
                        // body() is null for a non-2xx response or an empty body; a toast appears
                        // only when there was no cached member.
                        var data = response.body()
                        if(data == null){
                            CompanyMemberUtils.markComplete(false)
                            // 只有在没有缓存数据时才显示错误提示
                            if(companyMember == null) showToast("获取会员数据失败！", MyApplication.context)
                            return
                        }
                        if(data.message != null){
                            CompanyMemberUtils.markComplete(false)
                            if(companyMember == null) data.message?.let { showToast(it, MyApplication.context) }
                            return
                        }
                        // Stores the member as JSON for the next cache read before publishing it.
                        CompanyMemberUtils.save(Gson().toJson(data.data))
                        _companyMember.value = data.data
                        CompanyMemberUtils.markComplete(true)
                    }

                    override fun onFailure(call: Call<HttpResult<CompanyMember>>, t: Throwable) {
                        CompanyMemberUtils.markComplete(false)
                        // 只有在没有缓存数据时才显示错误提示
                        if(companyMember == null) showToast("获取会员数据错误", MyApplication.context)
                    }
                })
        }
    }
    
}
