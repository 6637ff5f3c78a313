package com.elrovia.ep.app.ui.analyse

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.pojo.bo.ExcessBo
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.showToast
import kotlin.concurrent.thread

/**
 * The analyse tab's history query: asks the platforms that the outfall is registered on, in turn, for one page of
 * its history and publishes the rows gathered so far, the total and the platform that answered.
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
                val result = PlatformHistoryDataService.getHistoryData(candidate, outfall, param.copy(), activity)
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
        }
    }
}
