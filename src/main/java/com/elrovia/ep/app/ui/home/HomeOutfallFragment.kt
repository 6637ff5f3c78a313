/*
 * Shows outfall figures on the home screen: warn/excess and fault counts come from HomeViewModel
 * LiveData, while the work ratio comes from the outfall list held by OutfallUtils. getOutfallData
 * first tries cached JSON for the current company and only calls OutfallService when no cached
 * entry exists or processing it throws. Both paths follow the same steps: a non-null message shows
 * a toast and "-/-"; otherwise a non-empty outfall list is converted by OutfallLocalUtils, saved
 * into OutfallUtils, and then read back by setWorkData. refresh repeats this load.
 */
package com.elrovia.ep.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.cache.OutfallAboutCache
import com.elrovia.ep.app.network.OutfallService
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeOutfallFragment : Fragment() {
    private val viewModel: HomeViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_outfall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // 观察异常情况
        viewModel.getWarnCount().observe(viewLifecycleOwner) {
            setWarn()
        }
        viewModel.getExcessCount().observe(viewLifecycleOwner) {
            setWarn()
        }

        // 故障情况
        viewModel.getFaultCount().observe(viewLifecycleOwner) {
            // A null or negative fault count leaves the label's previous text unchanged.
            if (it != null && it >= 0) {
                view?.findViewById<TextView>(R.id.tv_f_h_o_fault)?.text =
                    it.toString()
            }
        }
        refresh()
    }

    fun refresh() {
        getOutfallData()
    }

    private fun setWarn() {
        // Missing values show as "-", so warn 3 with excess unset shows "3/-".
        val warn = viewModel.getWarnCount().value ?: "-"
        val excess = viewModel.getExcessCount().value ?: "-"
        view?.findViewById<TextView>(R.id.tv_f_h_o_warn)?.text = "${warn}/${excess}"
    }

    private fun setWorkData(haveData: Boolean = true) {
        try {
            if (haveData) {
                val list = OutfallUtils.list()
                if (list != null) {
                    // Only produceState 0 and 1 are counted, and other states are ignored; for
                    // states [0, 1, 1, 2] the label shows "2/1", the count of state 1 over the
                    // count of state 0.
                    var total = 0
                    var workTotal = 0
                    list.forEach {
                        if (it.produceState == 0) {
                            total++
                        } else if (it.produceState == 1) {
                            workTotal++
                        }
                    }
                    view?.findViewById<TextView>(R.id.tv_f_h_o_work)?.text =
                        "${workTotal}/${total}"
                } else {
                    view?.findViewById<TextView>(R.id.tv_f_h_o_work)?.text =
                        "-/-"
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_f_h_o_work)?.text =
                    "-/-"
            }
        } catch (e: Exception) {
            // Any exception while reading the list falls back to "-/-".
            view?.findViewById<TextView>(R.id.tv_f_h_o_work)?.text = "-/-"
        }
    }

    private fun getOutfallData() {
        // Without a company, nothing loads and the labels keep their current text.
        val company = CompanyUtils.get() ?: return
        OutfallAboutCache.get(company.id)?.let { oldJson ->
            try {
                val type = object : TypeToken<HttpResult<AppUserBO>>() {}.type
                val oldResult: HttpResult<AppUserBO> = Gson().fromJson(oldJson, type)
                // 出现错误，不进行下一步操作
                if (oldResult.message != null) {
                    setWorkData(false)
                    oldResult.message?.let {
                        it.showToast(MyApplication.context)
                    }
                    return
                }
                // 查询结果为空，不进行下一步操作
                oldResult.data?.outfallList?.let { list ->
                    if (list.isNotEmpty()) {
                        val mList = OutfallLocalUtils.saveByOutfall(list)
                        OutfallUtils.save(mList)
                    }
                }
                setWorkData()
                // Returning here skips the network request, so a cached response is reused for the
                // same company id.
                return
            } catch (e: Exception) {
            }
        }
        // This runs when there is no cached entry or when parsing or saving the cached entry
        // threw.
        RetrofitUtils.create(OutfallService::class.java).listOutfallAboutApp(company.id)
            .enqueue(object : Callback<HttpResult<AppUserBO>> {
                override fun onResponse(
                    call: Call<HttpResult<AppUserBO>>,
                    response: Response<HttpResult<AppUserBO>>
                ) {
                    // Retrofit gives a null body for unsuccessful HTTP responses, which shows
                    // "-/-" here.
                    val result = response.body()
                    if (result == null) {
                        setWorkData(false)
                        return
                    }
                    try {
                        // The whole result is cached before the message check, so an error
                        // response is also stored and replayed by later refresh calls.
                        val json = Gson().toJson(result)
                        OutfallAboutCache.put(company.id, json)
                    } catch (e: Exception) {
                    }
                    // 出现错误，不进行下一步操作
                    if (result.message != null) {
                        setWorkData(false)
                        result.message?.let {
                            it.showToast(MyApplication.context)
                        }
                        return
                    }
                    // 查询结果为空，不进行下一步操作
                    result.data?.outfallList?.let { list ->
                        if (list.isNotEmpty()) {
                            val mList = OutfallLocalUtils.saveByOutfall(list)
                            OutfallUtils.save(mList)
                        }
                    }
                    setWorkData()
                }

                override fun onFailure(call: Call<HttpResult<AppUserBO>>, t: Throwable) {
                    // On failure only the label is reset; there is no toast and the cache is
                    // untouched, and view?. keeps this a no-op once the view is gone.
                    view?.findViewById<TextView>(R.id.tv_f_h_o_work)?.text =
                        "-/-"
                }
            })
    }
}
