/*
 * Keeps each outfall's pollutant settings as a JSON array in the app's shared preferences, one
 * entry per outfall under the key GlobalConsts.outfallPollutantList followed by the outfall id.
 * The save methods write a whole list, list() reads it back sorted by pollutantSort, and get()
 * picks one pollutant out of that sorted list. Every update method follows the same read, rebuild,
 * write cycle: it loads the list, swaps the entry whose pollutantId matches for a copy carrying
 * one new value, and writes the whole list back through saveByOutfall. updateServer sends a list
 * to the backend and overwrites the local copy only when the reply carries no message.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.OutfallService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @description 排污口污染因关系相关工具类
 */
object OutfallPollutantUtils {
    /**
     * Log tag used by the messages in updateServer's callback.
     */
    val tag = "OutfallPollutantUtils"

    /**
     * 保存排污口污染因关系
     */
    fun save(outfall: Outfall, outfallPollutantList: MutableList<OutfallPollutant>) {
        // An empty input writes nothing, so the stored list for the outfall is left as it was
        // rather than cleared.
        if (outfallPollutantList.isEmpty()) {
            return
        }
        // Keeps only the entries that belong to this outfall, so a mixed list can be passed in; if
        // none match, the delegate receives an empty list and again writes nothing.
        val list = mutableListOf<OutfallPollutant>()
        for(outfallPollutant in outfallPollutantList) {
            if(outfallPollutant.outfallId == outfall.id) {
                list.add(outfallPollutant)
            }
        }
        save(outfall.id, list)
    }

    /**
     * Replaces the whole stored array for the outfall with list, with no merging into what was
     * there before. A blank id or an empty list returns without writing. apply() updates the
     * in-memory preferences at once and writes to disk in the background.
     */
    fun save(outfallId: String, list: MutableList<OutfallPollutant>) {
        if(outfallId.isBlank() || list.isEmpty()) {
            return
        }
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(GlobalConsts.outfallPollutantList + outfallId, Gson().toJson(list))
        editor.apply()
    }

    /**
     * 直接按照排污口污染物
     */
    fun saveByOutfall(list: MutableList<OutfallPollutant>) {
        // The storage key comes from the first element's outfallId, so every element is expected
        // to belong to that one outfall; an entry for another outfall would be stored under the
        // first one's key. An empty list writes nothing, so updating an outfall with no stored
        // list has no effect.
        if(list.isEmpty()) {
            return
        }
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(GlobalConsts.outfallPollutantList + list[0].outfallId, Gson().toJson(list))
        editor.apply()
    }

    /**
     * 获取某个污染
     */
    fun get(outfallId: String, pollutantId: String): OutfallPollutant? {
        // Scans the sorted stored list and returns the first entry whose pollutantId matches;
        // blank ids, no stored list or no match all give null.
        if(outfallId.isBlank() || pollutantId.isBlank()) return null
        val pollutantList = list(outfallId)
        if (pollutantList.isEmpty()) {
            return null
        }
        for(pollutant in pollutantList) {
            if(pollutant.pollutantId == pollutantId) {
                return pollutant
            }
        }
        return null
    }

    /**
     * 获取指定排污口的污染因列表
     */
    fun list(outfallId: String): List<OutfallPollutant> {
        // Starts empty so that a missing or blank stored value yields an empty list instead of
        // null.
        var pollutantList: List<OutfallPollutant> = mutableListOf()
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val jsonStr: String? = sp.getString(GlobalConsts.outfallPollutantList + outfallId, null)
        if(!jsonStr.isNullOrBlank()) {
            // The TypeToken lets Gson restore the element type of the generic list; malformed JSON
            // is not caught here, so Gson's exception reaches the caller.
            pollutantList = Gson().fromJson(jsonStr, object : TypeToken<List<OutfallPollutant>>() {}.type)
        }

        // 按污染因子的排序值排序
        if(pollutantList.isNotEmpty()) {
            OutfallUtils.getById(outfallId)
            // sortedBy is stable, so pollutants with equal pollutantSort keep their stored order;
            // for example, stored sort values 3, 1, 2 come back as 1, 2, 3. Update methods that
            // save this list therefore persist it in sorted order.
            pollutantList = pollutantList.sortedBy { it.pollutantSort }
        }

        return pollutantList
    }

    /**
     * 修改排污口污染物的报警开关
     */
    fun updateWarn(outfallId: String, pollutantId: String, warn: Int) {
        // Works on the sorted list from list(), so the list written back ends up in pollutantSort
        // order. If no entry matches pollutantId, the same entries are rewritten unchanged; if
        // nothing is stored, saveByOutfall writes nothing.
        val originalPollutantList = list(outfallId)
        val targetPollutantList = mutableListOf<OutfallPollutant>()
        for(pollutant in originalPollutantList) {
            if(pollutant.pollutantId == pollutantId) {
                // Builds a new object with warn replaced; only the fields named here are copied
                // from the stored entry.
                val targetPollutant = OutfallPollutant(
                    outfallId = outfallId,
                    pollutantId = pollutantId,
                    warn = warn,
                    cvt = pollutant.cvt,
                    hengzhiwarn = pollutant.hengzhiwarn,
                    hengzhiwarnValue = pollutant.hengzhiwarnValue,
                    warnValue = pollutant.warnValue,
                    standValue = pollutant.standValue,
                    lowWarnValue = pollutant.lowWarnValue,
                    lowStandValue = pollutant.lowStandValue,
                    pollutantSort = pollutant.pollutantSort,
                    filling = pollutant.filling,
                    autoUpdate = pollutant.autoUpdate,
                )
                targetPollutantList.add(targetPollutant)
            } else {
                targetPollutantList.add(pollutant)
            }
        }
        // The first element's outfallId picks the key, so this relies on the stored entries
        // carrying the same outfallId they were saved under.
        saveByOutfall(targetPollutantList)
    }

    /**
     * 修改排污口污染物扩展标准限值的修约值
     */
    fun updateWarnValue(outfallId: String, pollutantId: String, warnValue: String) {
        // Same read, rebuild, write cycle as updateWarn, changing only warnValue; the new string
        // is stored as given, with no parsing or rounding.
        val originalPollutantList = list(outfallId)
        val targetPollutantList = mutableListOf<OutfallPollutant>()
        for(pollutant in originalPollutantList) {
            if(pollutant.pollutantId == pollutantId) {
                val targetPollutant = OutfallPollutant(
                    outfallId = outfallId,
                    pollutantId = pollutantId,
                    warn = pollutant.warn,
                    cvt = pollutant.cvt,
                    hengzhiwarn = pollutant.hengzhiwarn,
                    hengzhiwarnValue = pollutant.hengzhiwarnValue,
                    warnValue = warnValue,
                    standValue = pollutant.standValue,
                    lowWarnValue = pollutant.lowWarnValue,
                    lowStandValue = pollutant.lowStandValue,
                    pollutantSort = pollutant.pollutantSort,
                    filling = pollutant.filling,
                    autoUpdate = pollutant.autoUpdate,
                )
                targetPollutantList.add(targetPollutant)
            } else {
                targetPollutantList.add(pollutant)
            }
        }
        saveByOutfall(targetPollutantList)
    }

    /**
     * 修改排污口污染物扩展标准限值的修约值
     */
    fun updateLowWarnValue(outfallId: String, pollutantId: String, lowWarnValue: String) {
        // Same cycle, changing only lowWarnValue and storing the string as given.
        val originalPollutantList = list(outfallId)
        val targetPollutantList = mutableListOf<OutfallPollutant>()
        for(pollutant in originalPollutantList) {
            if(pollutant.pollutantId == pollutantId) {
                val targetPollutant = OutfallPollutant(
                    outfallId = outfallId,
                    pollutantId = pollutantId,
                    warn = pollutant.warn,
                    cvt = pollutant.cvt,
                    hengzhiwarn = pollutant.hengzhiwarn,
                    hengzhiwarnValue = pollutant.hengzhiwarnValue,
                    warnValue = pollutant.warnValue,
                    standValue = pollutant.standValue,
                    lowWarnValue = lowWarnValue,
                    lowStandValue = pollutant.lowStandValue,
                    pollutantSort = pollutant.pollutantSort,
                    filling = pollutant.filling,
                    autoUpdate = pollutant.autoUpdate,
                )
                targetPollutantList.add(targetPollutant)
            } else {
                targetPollutantList.add(pollutant)
            }
        }
        saveByOutfall(targetPollutantList)
    }

    /**
     * 修改排污口污染物标准限值的修约值
     */
    fun updateStandValue(outfallId: String, pollutantId: String, standValue: String) {

        // Same cycle, changing only standValue and storing the string as given.
        val originalPollutantList = list(outfallId)
        val targetPollutantList = mutableListOf<OutfallPollutant>()
        for(pollutant in originalPollutantList) {
            if(pollutant.pollutantId == pollutantId) {
                val targetPollutant = OutfallPollutant(
                    outfallId = outfallId,
                    pollutantId = pollutantId,
                    warn = pollutant.warn,
                    cvt = pollutant.cvt,
                    hengzhiwarn = pollutant.hengzhiwarn,
                    hengzhiwarnValue = pollutant.hengzhiwarnValue,
                    warnValue = pollutant.warnValue,
                    standValue = standValue,
                    lowWarnValue = pollutant.lowWarnValue,
                    lowStandValue = pollutant.lowStandValue,
                    pollutantSort = pollutant.pollutantSort,
                    filling = pollutant.filling,
                    autoUpdate = pollutant.autoUpdate,
                )
                targetPollutantList.add(targetPollutant)
            } else {
                targetPollutantList.add(pollutant)
            }
        }
        saveByOutfall(targetPollutantList)
    }

    /**
     * 修改排污口污染物标准限值的修约值
     */
    fun updateLowStandValue(outfallId: String, pollutantId: String, lowStandValue: String) {

        // Same cycle, changing only lowStandValue and storing the string as given.
        val originalPollutantList = list(outfallId)
        val targetPollutantList = mutableListOf<OutfallPollutant>()
        for(pollutant in originalPollutantList) {
            if(pollutant.pollutantId == pollutantId) {
                val targetPollutant = OutfallPollutant(
                    outfallId = outfallId,
                    pollutantId = pollutantId,
                    warn = pollutant.warn,
                    cvt = pollutant.cvt,
                    hengzhiwarn = pollutant.hengzhiwarn,
                    hengzhiwarnValue = pollutant.hengzhiwarnValue,
                    warnValue = pollutant.warnValue,
                    standValue = pollutant.standValue,
                    lowWarnValue = pollutant.lowWarnValue,
                    lowStandValue = lowStandValue,
                    pollutantSort = pollutant.pollutantSort,
                    filling = pollutant.filling,
                    autoUpdate = pollutant.autoUpdate,
                )
                targetPollutantList.add(targetPollutant)
            } else {
                targetPollutantList.add(pollutant)
            }
        }
        saveByOutfall(targetPollutantList)
    }

    /**
     * 更新排污口排放因子到后台
     */
    fun updateServer(list: MutableList<OutfallPollutant>) {
        // The request runs asynchronously through enqueue, so this returns before the server
        // answers, and the caller cannot tell from it whether the local copy was updated.
        val pollutantService = RetrofitUtils.create(OutfallService::class.java)
        pollutantService.updateBatch(list).enqueue(object : Callback<HttpResult<String>> {
            override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                val body = response.body()
                // A null body, as Retrofit returns for an unsuccessful HTTP status, is ignored
                // without logging or saving.
                if (body != null) {
                    // A non-null message is treated as a rejection: it is logged and the local
                    // cache is left untouched.
                    if(body.message != null) {
                        Log.i(tag, "修改排放口污染物关系异常" + body.message)
                    } else {
                        // The sent list is written locally only on a reply without a message, and
                        // it replaces the stored list for the first element's outfall.
                        saveByOutfall(list)
                    }
                }
            }
            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                // Network or conversion failures are only logged, and the local copy stays as it
                // was.
                Log.e(tag, "修改排放口污染物关系错误" + t.message)
            }
        })
    }
}
