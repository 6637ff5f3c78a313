/*
 * Runs one refresh pass over a list of outfalls. Each outfall with a positive produceState gets a
 * plan from the fragment. Urgent plans run first, then normal ones, with random pauses between
 * them. Outfalls that need hour and day data are then refreshed together in one call. Finally the
 * fragment's isRefresh flag is cleared and the hint view is updated on the UI thread.
 */
package com.elrovia.ep.app.ui.home

import android.view.View
import android.widget.TextView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.Outfall
import kotlin.jvm.internal.Ref

/**
 * bool is shared with the caller and only ever set to true here, never reset, so the caller
 * decides its starting value.
 */
class RefreshOutfallAction(private val outfallList: List<Outfall>,private val bool:Ref.BooleanRef, private val fragment: HomeFragment):()->Unit{
    override fun invoke() {
            val currentTime = System.currentTimeMillis()

            // 分析所有排口的刷新需求
            val refreshPlans = mutableMapOf<String, HomeFragment.RefreshPlan>()
            val needHourDayDataList = mutableListOf<Outfall>()

            outfallList.forEach { outfall ->
                if (outfall.produceState > 0) {
                    bool.element = true
                    val plan = fragment.analyzeRefreshNeeds(outfall, currentTime)
                    // Plans are keyed by id, so if two outfalls share an id only the later plan is
                    // kept.
                    refreshPlans[outfall.id] = plan
                }
            }

            // 按优先级分组
            val urgentOutfalls = refreshPlans.filter { it.value.isUrgent }
            val normalOutfalls = refreshPlans.filter { !it.value.isUrgent }

            // 优先处理紧急刷新
            urgentOutfalls.forEach { (outfallId, plan) ->
                val outfall = outfallList.find { it.id == outfallId }
                // find returns the first outfall with the id, so with duplicate ids the kept plan
                // runs against the first match.
                outfall?.let {
                    if (plan.needHourDayRequest) {
                        needHourDayDataList.add(it)
                    }
                    // Plans run on the calling thread and the sleeps block it; for example, three
                    // urgent outfalls add 600 to 1200 ms before normal ones start.
                    fragment.executeRefreshPlan(it, plan)

                    // 延迟一小段时间再处理下一个，避免同时请求过多
                    Thread.sleep((200..400).random().toLong())
                }
            }

            // 然后处理普通刷新
            normalOutfalls.forEach { (outfallId, plan) ->
                val outfall = outfallList.find { it.id == outfallId }
                outfall?.let {
                    if (plan.needHourDayRequest) {
                        needHourDayDataList.add(it)
                    }
                    // Normal plans pause 300 to 500 ms each, longer than the 200 to 400 ms used
                    // for urgent ones.
                    fragment.executeRefreshPlan(it, plan)

                    // 控制请求频率，避免同时发起太多网络请求
                    Thread.sleep((300..500).random().toLong())
                }
            }

            // 批量处理需要刷新小时和日数据的排口
            if (needHourDayDataList.isNotEmpty()) {
                // Called once with the collected list, only after every per-outfall plan has run.
                fragment.refreshHourAndDayData(needHourDayDataList)
            }

            // Cleared on every pass, including when no outfall was producing.
            fragment.isRefresh=false
            fragment.activity?.runOnUiThread {
                // The view may be gone by the time this runs; the null check keeps requireView
                // from throwing.
                if (fragment.view?.findViewById<TextView>(R.id.fh_tv_outfall_hint) != null) {
                    // Hide the hint when at least one outfall is producing, and show it when none
                    // is.
                    if(bool.element){
                        fragment.requireView().findViewById<TextView>(R.id.fh_tv_outfall_hint).visibility = View.GONE
                    }else{
                        fragment.requireView().findViewById<TextView>(R.id.fh_tv_outfall_hint).visibility = View.VISIBLE
                    }
                }
            }
    }
}
