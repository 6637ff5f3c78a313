/*
 * Shows a company's outfalls as a list. onCreate sets up the RecyclerView, then loadData gets the
 * outfall JSON for the current company, either from OutfallAboutCache or from the server, and
 * stores a fresh server response in the cache. parseData turns the JSON into OutfallItem entries,
 * but each entry is added only inside the callback of a per-outfall platform lookup, so entries
 * can appear after the list has been handed to OutfallListAdapter. The adapter and parseData share
 * that one list object, so each lookup calls notifyDataSetChanged once the adapter exists.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.OutfallListAdapter
import com.elrovia.ep.app.cache.OutfallAboutCache
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.bo.OutfallItem
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.outfallgf42sx60.Outfall
import com.elrovia.ep.app.pojo.outfallgf42sx60.OutfallPollerResponse
import com.elrovia.ep.app.pojo.outfallgf42sx60.OutfallResponse
import com.elrovia.ep.app.request.makeGetRequestWithToken
import com.elrovia.ep.app.util.CompanyUtils
import java.lang.reflect.Type

//点位循环配置的位点列表
class OutfallListCycleConfig : BaseActivity() {
    /**
     * Set by loadData from CompanyUtils. getGFOutfall and getSXOutfall read company!!.id, so they
     * throw if they are called while this is null.
     */
    private var company: Company? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: OutfallListAdapter
    /**
     * Filled by updateSpinnerItems before each adapter is built, then passed into
     * OutfallListAdapter; it is empty until then.
     */
    private var spinnerItems: Array<String> = emptyArray()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outfall_list_cycle_config)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        loadData()
    }

    private fun loadData() {

        val token = TokenCache.getToken()
        company = CompanyUtils.get()
        if (token != null && company != null) {
            // company is a mutable var, so the null check above does not smart-cast it, and the !!
            // relies on nothing reassigning it in between.
            val companyId = company!!.id
            val url = GlobalConsts.serverIp + "v1/outfalls/list/outfall/about?companyId=$companyId"
            // A cached response skips the network call. Only a non-null server response is put in
            // the cache, so a failed request is tried again on the next load.
            val cache = OutfallAboutCache.get(companyId)
            if (cache != null){
                val outfallItems = parseData(cache, token)
                updateSpinnerItems(outfallItems)
                runOnUiThread {
                    // The adapter holds outfallItems, which the lookup callbacks in parseData keep
                    // appending to after this point.
                    adapter = OutfallListAdapter(outfallItems,spinnerItems,"Default Name")
                    recyclerView.adapter = adapter
                }
            }
            else{

                // On a null response nothing is cached and no adapter is set, so the list stays
                // empty.
                makeGetRequestWithToken(token, url) { response ->
                    if (response != null) {
                        OutfallAboutCache.put(companyId, response)
                        val outfallItems = parseData(response, token)
                        updateSpinnerItems(outfallItems)
                        runOnUiThread {
                            adapter = OutfallListAdapter(outfallItems,spinnerItems,"Default Name")
                            recyclerView.adapter = adapter
                        }
                    } else {
                        Log.e("OutfallListCycleConfig", "Failed to get response.")
                    }
                }
            }
        }
        else {
            Log.e("OutfallListCycleConfig", "Token or company is null.")
        }
    }




    /**
     * Returns the list at once. Entries are appended later by the getOutfall callbacks, one for
     * each element of a lookup's data array, so one outfall can give several items or none.
     */
    fun parseData(responseBody: String, token: String): List<OutfallItem> {
        val gson = Gson()
        val type: Type = object : TypeToken<OutfallResponse>() {}.type
        val outfallResponse = gson.fromJson<OutfallResponse>(responseBody, type)
        val outfallItems = mutableListOf<OutfallItem>()
        for (outfall in outfallResponse.data.outfallList) {
            // A null abbreviation is replaced on the parsed Outfall object itself with placeholder
            // text.
            if (outfall.abbreviation == null) {
                outfall.abbreviation = "暂无别名"
            }

            val id = outfall.id
            val wType = outfall.type
            if (id != null) {
                // Computed once per outfall and captured by the callback. For example, type 52
                // gets the same label as type 51.
                val description = getTypeDescription(wType)
                // Items are added asynchronously as each platform lookup completes
                getOutfall(id, token) { response ->
                    runOnUiThread {
                        try {
                            // A malformed or null response fails somewhere in this block and lands
                            // in the catch. The catch logs the error and adds nothing for this
                            // outfall, and the other lookups still run.
                            val taskletResponse = Gson().fromJson(response, OutfallPollerResponse::class.java)
                            taskletResponse.data.forEach { item ->
                                val platform = item.platform ?: ""
                                // Only "sx60v3" and "sx60v1" take the "sx60v3" item; every other
                                // platform, including a missing one (read as ""), takes the "gf42v1"
                                // item.
                                if (platform == "sx60v3" || platform == "sx60v1"){
                                    val sx = getSXOutfall(outfall,description)
                                    outfallItems.add(sx)
                                }
                                else{
                                    val sx = getGFOutfall(outfall,description)
                                    outfallItems.add(sx)
                                }
                            }


                        } catch (e: Exception) {
                            Log.e("OutfallListCycleConfig", "Error processing Outfall: ${outfall.name}", e)
                        }
                        // A lookup can finish before the adapter is created. The check avoids
                        // touching the uninitialized lateinit, and the adapter created later shows
                        // the items already added.
                        if (::adapter.isInitialized) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            } else {
                Log.e("OutfallListCycleConfig", "ID or type is null for Outfall: ${outfall.name}")
            }
        }
        return outfallItems
    }

    private fun getOutfall(outfallid: String, token: String, callback: (String?) -> Unit) {
        // The response string, or null, is passed to callback unchanged.
        val url =  GlobalConsts.serverIp + "outfallplatform/selectplatforms/" + outfallid
        makeGetRequestWithToken(token, url) { response ->
            callback(response)
        }
    }

    /**
     * Tags the outfall with the "gf42v1" platform and leaves the platform-specific ids and the
     * region empty.
     */
    fun getGFOutfall(outfall: Outfall,typeDescription:String): OutfallItem {
        return  OutfallItem(
            name = outfall.name,
            id = outfall.id,
            type = typeDescription,
            outfallid = outfall.id,
            companyid = company!!.id,
            platform = "gf42v1",
            platformcomid = "",
            platformoutfallid = "",
            region = ""
        )
    }

    /**
     * Sets the same fields as getGFOutfall except that platform is "sx60v3", which parseData also
     * uses for "sx60v1" entries.
     */
    fun getSXOutfall(outfall: Outfall,typeDescription:String): OutfallItem {
        return  OutfallItem(
            name = outfall.name,
            id = outfall.id,
            type = typeDescription,
            outfallid = outfall.id,
            companyid = company!!.id,
            platform = "sx60v3",
            platformcomid = "",
            platformoutfallid = "",
            region = ""
        )
    }

    fun updateSpinnerItems(dataList: List<OutfallItem>) {
        // Fixed placeholder options; dataList is not used
        spinnerItems = listOf(
            xuanxiangList("选项一"),
            xuanxiangList("选项二"),
            xuanxiangList("选项三")
        ).map { it.companyId }.toTypedArray()
    }


    /**
     * Maps numeric outfall type codes to a display label. Codes 51 and 52 share one label, as do
     * 64 and 641, and any code not listed gets the default.
     */
    private fun getTypeDescription(type: Int): String {
        return when (type) {
            6 -> "废气"
            51, 52 -> "废水"
            64, 641 -> "VOCs"
            511 -> "重金属"
            512 -> "废水厂"
            else -> "未知类型"
        }
    }

}
