package com.elrovia.ep.app.ui.analyse

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.pojo.bo.ExcessBo
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.PollutantUtils
import com.elrovia.ep.app.util.showToast
import kotlin.concurrent.thread

/**
 * The analyse tab's history query: asks the platforms that the outfall is registered on, in turn, for one page of
 * its history and publishes the rows gathered so far, the total and the platform that answered; a new query also
 * publishes the period's hourly and daily exceedances.
 */
class AnalyseViewModel : ViewModel() {
    val platform = MutableLiveData<String?>()
    val dataTotal = MutableLiveData<Int?>()
    val outfallDataList = MutableLiveData<ArrayList<OutfallLiveData>?>()
    val isLoadOver = MutableLiveData<Boolean>()
    val hourExcessList = MutableLiveData<ArrayList<ExcessBo>?>()
    val dayExcessList = MutableLiveData<ArrayList<ExcessBo>?>()

    private val rows = ArrayList<OutfallLiveData>()

    fun refresh(activity: MainActivity, outfall: Outfall, param: OutfallHistoryParamBO) {
        param.pageNumber = 1
        query(activity, outfall, param, true)
    }

    fun load(activity: MainActivity, outfall: Outfall, param: OutfallHistoryParamBO) {
        param.pageNumber++
        query(activity, outfall, param, false)
    }

    private fun query(activity: MainActivity, outfall: Outfall, param: OutfallHistoryParamBO, isRefresh: Boolean) {
        thread {
            var answered: String? = null
            var page: com.elrovia.ep.app.pojo.entity.PageResult<OutfallLiveData>? = null
            for (candidate in OutfallPlatformUtils.getPlatformList()) {
                // the platform services rewrite ids and times in place, so each one gets its own copy
                val result = PlatformHistoryDataService.getHistoryData(candidate, outfall, param.copy(), activity, useLocalCache = false)
                if (result.code == 200 && result.data != null) {
                    answered = candidate
                    page = result.data
                    break
                }
            }
            synchronized(rows) {
                if (isRefresh) rows.clear()
                page?.rows?.let { rows.addAll(it) }
                if (page == null) showToast("获取数据失败！", activity)
                platform.postValue(answered)
                dataTotal.postValue(page?.total ?: 0)
                outfallDataList.postValue(ArrayList(rows))
                isLoadOver.postValue(page == null || rows.size >= page.total)
            }
            if (isRefresh) {
                hourExcessList.postValue(excesses(outfall, answered?.let { periodRows(it, outfall, param, DateTypeEnum.Hour, activity) }.orEmpty()))
                dayExcessList.postValue(excesses(outfall, answered?.let { periodRows(it, outfall, param, DateTypeEnum.Day, activity) }.orEmpty()))
            }
        }
    }

    /** The hourly or daily rows of the queried period, from the platform that answered the query. */
    private fun periodRows(platform: String, outfall: Outfall, param: OutfallHistoryParamBO, type: DateTypeEnum, activity: MainActivity): List<OutfallLiveData> {
        val byDay = param.dataType == DateTypeEnum.Day.value
        val period = if (type == DateTypeEnum.Day) param.beginTime.take(10) to param.endTime.take(10)
            else if (byDay) param.beginTime + " 00:00" to param.endTime + " 23:00"
            else param.beginTime.take(13) + ":00" to param.endTime.take(13) + ":00"
        val query = param.copy(dataType = type.value, beginTime = period.first, endTime = period.second, pageNumber = 1, pageSize = 2000)
        return PlatformHistoryDataService.getHistoryData(platform, outfall, query, activity, useLocalCache = false).data?.rows.orEmpty()
    }

    /**
     * Per pollutant of the outfall, its rows at or above the standard (at or below the lower standard where only that
     * is set), as the analyse tab's excess list counts them: the count, the value range, the time range and the standard.
     */
    private fun excesses(outfall: Outfall, rows: List<OutfallLiveData>): ArrayList<ExcessBo> {
        val list = ArrayList<ExcessBo>()
        val companyName = CompanyUtils.get()?.name ?: ""
        for (pollutant in PollutantUtils.listHistoryPollutant(outfall)) {
            val limits = OutfallPollutantUtils.get(outfall.id, pollutant.id) ?: continue
            val stand = limits.standValue?.toDoubleOrNull()
            val lowStand = limits.lowStandValue?.toDoubleOrNull()
            val over = rows.mapNotNull { row -> PollutantUtils.getJcz(row, pollutant).toDoubleOrNull()?.let { row to it } }
                .filter { (_, value) -> if (stand != null) value >= stand else lowStand != null && value <= lowStand }
            if (over.isEmpty()) continue
            val values = over.map { it.second }
            val times = over.mapNotNull { it.first.jcsj }.sorted()
            list.add(ExcessBo(companyName, "", outfall.id, outfall.name, "", "", pollutant.name, pollutant.code,
                "${values.minOrNull()}~${values.maxOrNull()}", over.size.toString(), "${times.firstOrNull() ?: ""}~${times.lastOrNull() ?: ""}",
                pollutant.id, "", "", (if (stand != null) limits.standValue else limits.lowStandValue) ?: ""))
        }
        return list
    }
}
