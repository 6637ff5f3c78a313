/*
 * Loads the current company's outfalls from the server, caches them and their pollutants in the
 * utility stores, then lets the user pick one outfall from a drop-down and shows it in a list.
 * Control runs from onCreate or pull-to-refresh into init and then initOutfallData. Its
 * asynchronous callback calls initOutfallTypePopWin only after the cache is written, because that
 * method reads the outfalls back from OutfallUtils. initOutfallTypePopWin must set the selected
 * outfall before initOutfallView reads it, and each successful load rebuilds the pop-up and its
 * listeners.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.OutfallProduceLedAdapter
import com.elrovia.ep.app.network.OutfallService
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.ValueLabel
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.DropDownPopWin
import kotlinx.android.synthetic.main.activity_produce_led_config.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProduceLedConfigActivity : BaseActivity() {


    /**
     * The selected outfall is lateinit, so initOutfallTypePopWin must assign it before
     * initOutfallView runs.
     */
    private lateinit var outfall: Outfall

    private var outfallPopWin: DropDownPopWin<Outfall>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_produce_led_config)
        // The refresh spinner is cleared as soon as the request is queued, not when the response
        // arrives.
        aplc_srl.setOnRefreshListener {
            init()
            aplc_srl.isRefreshing = false
        }
        init()
    }

    private fun init() {
        initOutfallData()
    }

    private fun initOutfallData() {
        // If no company is stored, no request is sent and the screen keeps whatever it showed
        // before.
        val company = CompanyUtils.get() ?: return
        RetrofitUtils.create(OutfallService::class.java)
            .listOutfallAboutApp(company.id)
            .enqueue(object : Callback<HttpResult<AppUserBO>> {
                override fun onResponse(call: Call<HttpResult<AppUserBO>?>,
                                        response: Response<HttpResult<AppUserBO>?>) {
                    val body = response.body()
                    if (null == body) {
                        "获取排放口数据失败".showToast(MyApplication.context)
                        return
                    }
                    // Any non-null message is treated as an error: it is shown and the data is
                    // ignored, even when data is present.
                    val message = body.message
                    if (null != message) {
                        message.showToast(MyApplication.context)
                        return
                    }
                    val data = body.data
                    data?.let {
                        val list = it.outfallList
                        if (!list.isNullOrEmpty()) {
                            // The local store returns an index map that OutfallUtils keeps. This
                            // must happen before initOutfallTypePopWin lists the outfalls.
                            val indexMap = OutfallLocalUtils.saveByOutfall(it.outfallList)
                            OutfallUtils.save(indexMap)
                            val pollutantList = it.outfallPollutantList
                            if (!pollutantList.isNullOrEmpty()) {
                                // The whole pollutant list is passed with each outfall, and the
                                // matching is left to OutfallPollutantUtils.
                                for (outfall in it.outfallList) {
                                    OutfallPollutantUtils.save(outfall, it.outfallPollutantList)
                                }
                            }
                            initOutfallTypePopWin()
                        }
                    }
                }

                override fun onFailure(call: Call<HttpResult<AppUserBO>?>, t: Throwable) {
                    "获取排放口数据失败".showToast(MyApplication.context)
                }

            })
    }

    private fun initOutfallView(){
        // A new adapter is built each time, over a one-entry list that holds only the selected
        // outfall.
        val outfallList = arrayListOf(outfall)
        val llm = LinearLayoutManager(MyApplication.context)
        aplc_rv_outfalls.layoutManager = llm
        val adapter = OutfallProduceLedAdapter(MyApplication.context, outfallList)
        aplc_rv_outfalls.adapter = adapter
    }

    private fun initOutfallTypePopWin() {
        val outfalls = OutfallUtils.list()
        if (outfalls.isNullOrEmpty()) {
            return
        }
        val list = ArrayList<ValueLabel<Outfall>>()
        for (outfall in outfalls) {
            list.add(ValueLabel(outfall.name, outfall, false))
        }
        // The selection defaults to the first cached outfall. With outfalls A and B, the label
        // shows A until B is picked.
        outfall = outfalls[0]
        tv_APLC_outfall.text = outfall.name
        outfallPopWin = DropDownPopWin(this, list)
        outfallPopWin
            ?.setOnItemSelectedListener {
                    _, item ->
                val id = item.value.id
                // Picking the outfall that is already selected does nothing, and the pop-up stays
                // open.
                if (id != outfall.id) {
                    outfall = item.value
                    tv_APLC_outfall.text = item.label
                    initOutfallView()
                    outfallPopWin?.dismiss()
                }
            }

        outfallPopWin?.setOnDismissListener {
            // The arrow icon is turned to 180 degrees while the pop-up is open and back to 0 when
            // it is dismissed.
            iv_APLC_outfall.rotation = 0F
            outfallPopWin?.dismiss()
        }

        ll_APLC_outfall.setOnClickListener {
            if (null == outfallPopWin) {
                initOutfallTypePopWin()
            }
            //弹窗的宽与父控件一致
            outfallPopWin?.width = it.width
            iv_APLC_outfall.rotation = 180F
            outfallPopWin?.showAsDropDown(it)
        }
        initOutfallView()
    }

}
