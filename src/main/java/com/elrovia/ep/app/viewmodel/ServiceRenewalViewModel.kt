/*
 * Loads the data for a service-renewal screen and starts Alipay payment requests, exposing each
 * result through a read-only LiveData backed by an internal MutableLiveData. Each fetch method
 * wraps a Retrofit enqueue in viewModelScope.launch. Its callback either publishes the body's data
 * or shows a toast, and any non-null message in the HttpResult counts as an error. refresh is the
 * screen's entry point: it requests the company member, then either the member plan list or the
 * sales-manager contact config, guarded by the shared isLoading flag. The order-info and
 * trade-state calls stand apart and are driven by the caller with a BuildPayInfoParam or an
 * outTradeNo.
 */
package com.elrovia.ep.app.viewmodel

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.ContactConfigCategoryEnum
import com.elrovia.ep.app.network.ComPayService
import com.elrovia.ep.app.network.CompanyMemberService
import com.elrovia.ep.app.network.ContactConfigService
import com.elrovia.ep.app.network.MemberPlanService
import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.pojo.entity.ContactConfig
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.MemberPlan
import com.elrovia.ep.app.pojo.param.BuildPayInfoParam
import com.elrovia.ep.app.util.CompanyMemberUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceRenewalViewModel : ViewModel() {

    /**
     * Tag for every Log call in this class, including the company-member request, not only the
     * payment ones.
     */
    internal val ALIPAY_TAG = "支付宝支付"
    /**
     * Member plans and payment calls go through RetrofitUtils.anonCreate, while the member and
     * contact lookups below use RetrofitUtils.create.
     */
    internal val anonMemberPlanService = RetrofitUtils.anonCreate(MemberPlanService::class.java)
    private val anonComPayService = RetrofitUtils.anonCreate(ComPayService::class.java)
    val companyMemberService = RetrofitUtils.create(CompanyMemberService::class.java)
    val contactConfigService = RetrofitUtils.create(ContactConfigService::class.java)


    internal val _memberPlanList = MutableLiveData<ArrayList<MemberPlan>>()
    val memberPlanList: LiveData<ArrayList<MemberPlan>> = _memberPlanList

    internal val _companyMember = MutableLiveData<CompanyMember>()
    val companyMember: LiveData<CompanyMember> = _companyMember

    internal val _aliPayOrderInfo = MutableLiveData<String>()
    val aliPayOrderInfo: LiveData<String> = _aliPayOrderInfo

    internal val _contactConfig = MutableLiveData<ContactConfig>()
    val contactConfig: LiveData<ContactConfig>
        get() = _contactConfig

    /**
     * Set only by refresh, and cleared by the callbacks of getMemberPlanList and getCompanyMember.
     * getContactConfig_2 never clears it, so on the non-isShanDong path only the company-member
     * response releases it.
     */
    internal var isLoading = false


    /**
     * While isLoading is true, further calls return without requesting anything. With isShanDong
     * true, two requests run at once and whichever callback runs first clears the flag, so a
     * second refresh can begin before the other request has answered.
     */
    fun refresh(activity: Activity, comId: String, isShanDong: Boolean = true) {
        if (isLoading) return
        isLoading = true
        getCompanyMember(comId)
        if (isShanDong) {
            getMemberPlanList(activity, comId)
        } else {
            getContactConfig_2()
        }
    }

    private fun getMemberPlanList(activity: Activity, comId: String) {
        try {
            // enqueue returns at once, so the coroutine only shows the dialog and starts the call,
            // and results arrive later in the callback. The dialog opened here is closed in both
            // onResponse and onFailure.
            viewModelScope.launch {
                LoadingUtils.showMyDialog(activity)
                anonMemberPlanService.getMemberPlanList(comId)
                    .enqueue(object : Callback<HttpResult<ArrayList<MemberPlan>>> {
                        override fun onResponse(
                            call: Call<HttpResult<ArrayList<MemberPlan>>>,
                            response: Response<HttpResult<ArrayList<MemberPlan>>>
                        ) {
                            isLoading = false
                            LoadingUtils.closeMyDialog()
                            val result = response.body()
                            // A body counts as success only when message is null. A null body,
                            // which Retrofit returns for non-2xx responses, falls into the error
                            // branch with the fallback text.
                            if (result != null && result.message == null) {
                                val data = result.data
                                // Null or empty data still publishes an empty list, so observers
                                // are notified instead of keeping the previous value.
                                if (data == null || data.isEmpty()) {
                                    _memberPlanList.value = arrayListOf()
                                } else {
                                    // Sorted ascending by sort into a new ArrayList. For sort
                                    // values 3, 1, 2 the list becomes 1, 2, 3, and equal keys keep
                                    // their server order because sortedBy is stable.
                                    _memberPlanList.value =
                                        ArrayList(data.sortedBy { it.sort })
                                }
                            } else {
                                val errMsg = result?.message ?: "获取会员套餐失败！"
                                showToast(errMsg, MyApplication.context)
                            }
                        }

                        override fun onFailure(
                            call: Call<HttpResult<ArrayList<MemberPlan>>>,
                            t: Throwable
                        ) {
                            isLoading = false
                            LoadingUtils.closeMyDialog()
                            showToast("获取会员套餐失败，请稍后再试！", MyApplication.context)
                        }
                    })
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Called by refresh and also callable on its own, and in both cases its callbacks clear
     * isLoading.
     */
    fun getCompanyMember(comId: String) {
        Log.d(ALIPAY_TAG, "支付宝支付：开始请求公司会员信息 comId=$comId")
        viewModelScope.launch {
            companyMemberService.getByComId(comId)
                .enqueue(object : Callback<HttpResult<CompanyMember>> {
                    override fun onResponse(
                        call: Call<HttpResult<CompanyMember>>,
                        response: Response<HttpResult<CompanyMember>>
                    ) {
                        isLoading = false
                        val result = response.body()
                        when {
                            result == null -> showToast("获取会员数据失败！", MyApplication.context)
                            // A server message is shown as the toast, and nothing is stored or
                            // published.
                            result.message != null -> result.message?.let {
                                showToast(it, MyApplication.context)
                            }

                            else -> {
                                // The member is persisted through CompanyMemberUtils before
                                // observers are notified. If data is null, Gson serializes it as
                                // the string "null" and null is published.
                                val json = Gson().toJson(result.data)
                                CompanyMemberUtils.save(json)
                                _companyMember.value = result.data
                            }
                        }
                    }

                    override fun onFailure(call: Call<HttpResult<CompanyMember>>, t: Throwable) {
                        isLoading = false
                        showToast("获取会员数据错误！", MyApplication.context)
                    }
                })
        }
    }

    /**
     * Only a non-null data string is published to aliPayOrderInfo. A null body, a message, a null
     * data field and a network failure all end in the same fallback toast.
     */
    fun getAlipayOrderInfo(param: BuildPayInfoParam) {
        Log.d(
            ALIPAY_TAG,
            "支付宝支付：ViewModel 开始请求支付宝订单信息，参数 comId=${param.comId}, memberPlanId=${param.memberPlanId}"
        )
        viewModelScope.launch {
            anonComPayService.getAliPayOrderInfo(param).enqueue(object : Callback<HttpResult<String>> {
                override fun onResponse(
                    call: Call<HttpResult<String>>,
                    response: Response<HttpResult<String>>
                ) {
                    Log.d(
                        ALIPAY_TAG,
                        "支付宝支付：订单信息接口返回，HTTP code=${response.code()}，body 是否为空=${response.body() == null}"
                    )
                    val result = response.body()
                    when {
                        result == null -> showToast("生成订单信息失败！", MyApplication.context)
                        result.message != null -> result.message?.let {
                            showToast(it, MyApplication.context)
                        }

                        // Reached only when message is null, so data still needs its own check
                        // before it is published.
                        result.data != null -> {
                            Log.d(
                                ALIPAY_TAG,
                                "支付宝支付：订单信息接口业务成功，返回字符串长度=${result.data?.length}"
                            )
                            _aliPayOrderInfo.value = result.data
                        }

                        else -> showToast("生成订单信息失败！", MyApplication.context)
                    }
                }

                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    showToast("生成订单信息失败！", MyApplication.context)
                }
            })
        }
    }

    /** App 用公共支付接口 + outTradeNo 调后台查询交易状态 */
    fun getAlipayTradeState(outTradeNo: String) {
        // The outcome is only logged: message and data go to the log, a failure is logged with its
        // throwable, and nothing is published or shown to the user.
        Log.d(ALIPAY_TAG, "支付宝支付：开始调用后台查询交易状态 outTradeNo=$outTradeNo")
        viewModelScope.launch {
            anonComPayService.getAlipayTradeState(outTradeNo)
                .enqueue(object : Callback<HttpResult<String>> {
                    override fun onResponse(
                        call: Call<HttpResult<String>>,
                        response: Response<HttpResult<String>>
                    ) {
                        Log.d(
                            ALIPAY_TAG,
                            "支付宝支付：交易状态接口返回，outTradeNo=$outTradeNo，HTTP code=${response.code()}，body 是否为空=${response.body() == null}"
                        )
                        val result = response.body()
                        if (result != null) {
                            Log.d(
                                ALIPAY_TAG,
                                "支付宝支付：交易状态接口业务返回，message=${result.message}, data=${result.data}"
                            )
                        } else {
                            Log.d(
                                ALIPAY_TAG,
                                "支付宝支付：交易状态接口业务返回为空 httpResult=null"
                            )
                        }
                    }

                    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                        Log.e(
                            ALIPAY_TAG,
                            "支付宝支付：交易状态接口请求失败 outTradeNo=$outTradeNo",
                            t
                        )
                    }
                })
        }
    }

    /**
     * Requests the contact config for the SALES_MANAGER category. A null body returns silently and
     * a message is shown as a toast. Otherwise data is published even when null, and network
     * failures are ignored.
     */
    fun getContactConfig_2() {
        viewModelScope.launch {
            contactConfigService.getByCategory(ContactConfigCategoryEnum.SALES_MANAGER.value)
                .enqueue(object : Callback<HttpResult<ContactConfig>> {
                    override fun onResponse(
                        call: Call<HttpResult<ContactConfig>>,
                        response: Response<HttpResult<ContactConfig>>
                    ) {
                        val result = response.body() ?: return
                        when {
                            result.message != null -> result.message?.let {
                                showToast(it, MyApplication.context)
                            }

                            else -> {
                                _contactConfig.value = result.data
                            }
                        }
                    }

                    override fun onFailure(call: Call<HttpResult<ContactConfig>>, t: Throwable) {
                    }
                })
        }
    }
}
