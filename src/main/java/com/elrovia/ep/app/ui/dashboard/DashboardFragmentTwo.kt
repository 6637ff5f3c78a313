/*
 * Loads the current company's outfalls, saves them with their monitoring factors, and shows one
 * chosen outfall along with a drop-down for picking another. initOutfallData parses a cached
 * HttpResult<AppUserBO> JSON string, or fetches one from OutfallService and caches it. It saves
 * the outfall and pollutant lists, then calls initOutfallTypePopWin. That method reads the
 * outfalls back through OutfallUtils.list(), sets the shared outfall field, builds or refreshes
 * the drop-down, and ends with initOutfallView. initOutfallView reads outfall, so it must run only
 * after outfall has been set. Swipe-to-refresh repeats the whole load.
 */
package com.elrovia.ep.app.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.OutfallAdapter
import com.elrovia.ep.app.cache.OutfallAboutCache
import com.elrovia.ep.app.network.OutfallService
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.ValueLabel
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.DropDownPopWin
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardFragmentTwo : Fragment() {
    /**
     * Built on the first load that yields outfalls; later loads keep this instance and only
     * replace its items through setAdapter.
     */
    private var outfallPopWin: DropDownPopWin<Outfall>? = null
    /**
     * Assigned only in initOutfallTypePopWin and in the drop-down's item listener; initOutfallView
     * throws if it runs before either of them.
     */
    private lateinit var outfall: Outfall

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       return inflater.inflate(R.layout.fragment_dashboard_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.fdt_srl).setOnRefreshListener {
            init()
            // The spinner is cleared as soon as init returns, without waiting for the asynchronous
            // request started in initOutfallData.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fdt_srl).isRefreshing = false
        }

        init()
    }

    private fun init() {
        initOutfallData()
    }

    private fun initOutfallData(){
        // With no current company, nothing is loaded and the views stay as they were.
        val company = CompanyUtils.get() ?: return

        val cache = OutfallAboutCache.get(company.id)

        // A cached response takes the place of the network request; the request below runs only
        // when there is no cache or its handling throws.
        if (cache != null) {
            try {
                val type = object : TypeToken<HttpResult<AppUserBO>>() {}.type
                val result: HttpResult<AppUserBO> = Gson().fromJson(
                    cache,
                    type
                )
                // A non-null message is shown as a toast, and nothing is saved.
                if (result.message != null) {
                    result.message?.let {
                        showToast(
                            it, MyApplication.context
                        )
                    }
                } else {
                    val bo = result.data
                    // 缓存排污口信息
                    if (bo != null && !bo.outfallList.isNullOrEmpty()) {
                        // The saved outfalls are what initOutfallTypePopWin later reads back
                        // through OutfallUtils.list().
                        val localOutfalls = OutfallLocalUtils.saveByOutfall(bo.outfallList)
                        OutfallUtils.save(localOutfalls)
                        // Each outfall is saved together with the whole pollutant list.
                        if (!bo.outfallPollutantList.isNullOrEmpty()) {
                            //循环保存
                            bo.outfallList.forEach {

                                // 缓存排污口对应的监测因子
                                OutfallPollutantLocalUtils.save(it, bo.outfallPollutantList)
                                OutfallPollutantUtils.save(it,bo.outfallPollutantList)
                            }
                        }
                        initOutfallTypePopWin()
                    }
                }
                // Returns even when the cached data has no outfalls, so no network request is made
                // in that case.
                return

            } catch (e: Exception) {
            }
        }

        val service = RetrofitUtils.create(
            OutfallService::class.java
        )

        val call = service.listOutfallAboutApp(company.id)

        call.enqueue(object : Callback<HttpResult<AppUserBO>?> {
            override fun onResponse(
                call: Call<HttpResult<AppUserBO>?>,
                response: Response<HttpResult<AppUserBO>?>
            ) {
                val result = response.body()

                // Retrofit gives a null body for non-2xx responses and for empty bodies.
                if (result == null) {
                    showToast(
                        "获取排放口数据失败", MyApplication.context
                    )
                    return
                }

                try {
                    // Only a result without a message and with outfalls is cached, so any other
                    // result is asked for again on later loads.
                    if (result.message == null && !result.data?.outfallList.isNullOrEmpty()) {
                        val json = Gson().toJson(result)

                        OutfallAboutCache.put(company.id,json)
                    }
                } catch (e: Exception) {
                }

                if (result.message != null) {
                    result.message?.let {
                        showToast(
                            it, MyApplication.context
                        )
                    }
                } else {
                    // Same handling as the cached path above, applied to the fresh response.
                    val data = result.data

                    // 缓存排污口信息
                    if (data != null && !data.outfallList.isNullOrEmpty()) {
                        val localOutfalls = OutfallLocalUtils.saveByOutfall(data.outfallList)
                        OutfallUtils.save(localOutfalls)
                        if (!data.outfallPollutantList.isNullOrEmpty()) {
                            //循环保存
                            data.outfallList.forEach{
                                // 缓存排污口对应的监测因子
                                OutfallPollutantLocalUtils.save(it, data.outfallPollutantList)
                                OutfallPollutantUtils.save(it,data.outfallPollutantList)
                            }
                        }

                        initOutfallTypePopWin()
                    }
                }
            }

            // A failed request shows a toast and leaves the cache untouched.
            override fun onFailure(call: Call<HttpResult<AppUserBO>?>, t: Throwable) {
                showToast(
                    "获取排放口数据失败", MyApplication.context
                )
            }
        })
    }

    private fun initOutfallView() {
        // 初始化排污口总视图
        val list = mutableListOf(
            outfall
        )

        val layoutManager = LinearLayoutManager(MyApplication.context)
        requireView().findViewById<RecyclerView>(R.id.fdt_rv_outfalls).layoutManager = layoutManager
        val adapter = OutfallAdapter(requireActivity(), list)
        // After the adapter reports a rename, the drop-down is rebuilt from storage with that
        // outfall id kept selected.
        adapter.onOutfallNameUpdated = {
            initOutfallTypePopWin(it)
        }
        requireView().findViewById<RecyclerView>(R.id.fdt_rv_outfalls).adapter = adapter
    }

    private fun initOutfallTypePopWin(selectedOutfallId: String? = null) {
        try {
            // Any exception in this method is swallowed, which leaves the drop-down and the list
            // unchanged.
            val outfallData = OutfallUtils.list()

            if (outfallData.isNullOrEmpty()) {
                return
            }

            val list = arrayListOf<ValueLabel<Outfall>>()

            // Falls back to the first outfall when no id is passed or none matches. For example,
            // with ids [a, b, c], "b" selects b, while "x" selects a and marks no item as
            // selected.
            var currOutfallId: Outfall = outfallData[0]
            outfallData.forEach {
                val isSelected = selectedOutfallId != null && it.id == selectedOutfallId

                if (isSelected) {
                    currOutfallId = it
                }

                list.add(ValueLabel(it.name, it, (isSelected)))
            }

            outfall = currOutfallId

            requireView().findViewById<TextView>(R.id.tv_FDT_outfall).text = outfall.name

            // The first call creates the popup and the row's click listener; later calls only swap
            // in the new list.
            if (null == outfallPopWin) {
                outfallPopWin = DropDownPopWin(requireActivity(), list).apply {
                    this.setOnItemSelectedListener { _, data ->
                        if (data.value.id != outfall.id) {
                            outfall = data.value
                            requireView().findViewById<TextView>(R.id.tv_FDT_outfall).text = data.value.name

                            outfallPopWin?.dismiss()

                            initOutfallView()
                        }
                    }

                    this.setOnDismissListener {
                        // Resets the arrow that the click listener turns to 180 degrees when the
                        // popup opens.
                        requireView().findViewById<ImageView>(R.id.iv_FDT_outfall).rotation = 0f
                        outfallPopWin?.dismiss()
                    }
                }

                requireView().findViewById<LinearLayout>(R.id.ll_FDT_outfall)
                    .setOnClickListener { view ->
                        if (outfallPopWin == null) {
                            // The popup is normally already set by now, so this branch only
                            // rebuilds it if it has somehow been cleared.
                            initOutfallTypePopWin()
                        }

                        // The popup width is set to match the clicked row so the list lines up
                        // under it.
                        outfallPopWin?.width = view.width
                        requireView().findViewById<ImageView>(R.id.iv_FDT_outfall).rotation = 180f
                        outfallPopWin?.showAsDropDown(view)
                    }
            } else {
                outfallPopWin?.setAdapter(list)
            }

            // Runs on every successful call so the list always shows the outfall chosen above.
            initOutfallView()
        } catch (e: Exception) {
        }
    }
}
