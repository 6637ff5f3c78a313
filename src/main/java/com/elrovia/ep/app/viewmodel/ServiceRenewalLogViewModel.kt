/*
 * Pages through a company's renewal payment records and gathers the rows from successive requests
 * into one observable list. refresh restarts at page 1, and load asks for the current page. Both
 * do nothing while a request is in flight, and otherwise hand a query of page size 10 to page,
 * which enqueues the Retrofit call. The response callback replaces the list on page 1 and appends
 * on later pages. It moves currentPage forward only after a full page, and sets isLoadOver once an
 * empty or short page arrives or the request fails.
 */
package com.elrovia.ep.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.network.ComPayService
import com.elrovia.ep.app.pojo.entity.CompanyPay
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.query.ComPayQuery
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceRenewalLogViewModel : ViewModel() {

    private val comPayService = RetrofitUtils.anonCreate(ComPayService::class.java)
    /**
     * Starts as an empty list, so the append branch and early observers have a list before the
     * first response.
     */
    private val _companyPayList = MutableLiveData<ArrayList<CompanyPay>>().apply { value = ArrayList() }
    val companyPayList: LiveData<ArrayList<CompanyPay>> = _companyPayList

    // 加载控制
    private val _isLoadOver = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Turns true after an empty, short or failed page, and back to false when refresh or load
     * starts a new request.
     */
    val isLoadOver: LiveData<Boolean> = _isLoadOver
    /**
     * 1-based page to request next; only page moves it forward, after a full page.
     */
    private var currentPage = 1
    /**
     * Set by page and cleared in both callbacks; refresh and load check it so that only one
     * request runs at a time.
     */
    private var  isLoading = false

    fun page(query: ComPayQuery) {
        isLoading = true
        viewModelScope.launch {
            comPayService.page(query).enqueue(object : Callback<HttpResult<PageResult<CompanyPay>>> {
                override fun onResponse(call: Call<HttpResult<PageResult<CompanyPay>>>, response: Response<HttpResult<PageResult<CompanyPay>>>) {
                    isLoading = false
                    val result = response.body()
                    // A non-null message counts as an error even when data is present, and that
                    // message is toasted instead of the generic text.
                    if (result != null && result.message == null) {
                        if (result.data != null) {
                            val pages = result.data!!
                            if (pages.total == 0) {
                                _isLoadOver.value = true
                                _companyPayList.value?.clear()
                            } else {
                                // Page 1 replaces the whole list, so a refresh drops rows loaded
                                // earlier.
                                if (currentPage == 1) {
                                    _companyPayList.value?.clear()
                                    _companyPayList.value = pages.rows
                                } else {
                                    // Later pages append to the same list and then reassign it,
                                    // which notifies observers.
                                    val data = _companyPayList.value
                                    pages.rows.forEach { data?.add(it) }
                                    _companyPayList.value = data
                                }
                                // A page shorter than pageSize is the last one: with pageSize 10,
                                // a page of 10 rows moves currentPage from 1 to 2, while a page of
                                // 4 rows sets isLoadOver and keeps currentPage.
                                if (pages.rows.size < query.pageSize) {
                                    _isLoadOver.value = true
                                } else {
                                    currentPage++
                                    _isLoadOver.value = false
                                }
                            }
                        } else "获取续费记录失败，请稍后再试！".showToast(MyApplication.context)
                    } else (result?.message ?: "获取续费记录失败，请稍后再试！").showToast(MyApplication.context)
                }

                override fun onFailure(call: Call<HttpResult<PageResult<CompanyPay>>>, t: Throwable) {
                    _isLoadOver.value = true
                    isLoading = false
                    "获取续费记录失败，请稍后再试！".showToast(MyApplication.context)
                }
            })
        }
    }

    fun refresh(comId: String) {
        if (isLoading) return
        currentPage = 1
        _isLoadOver.value = false
        page(ComPayQuery(comId, currentPage, 10))
    }

    fun load(comId: String) {
        if (isLoading) return
        val query = ComPayQuery(comId, currentPage, 10)
        _isLoadOver.value = false
        page(query)
    }
}
