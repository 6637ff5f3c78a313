/*
 * Keeps each outfall's pollutant configuration (standard, warning and low limits, auto-update
 * flag, sort order) as a Gson JSON array in one private SharedPreferences file, under the key
 * outfallPollutantLocal plus the outfall id. Server data comes in through save(outfall, list),
 * which lets values already stored on the device override the downloaded ones, or through
 * autoConfig, which writes only once per outfall and then sets a flag key. Each update method
 * reads the stored list with list, changes one field for a pollutant id and writes the whole list
 * back, so every edit is a read-modify-write of the full array. Separate boolean keys hold the
 * per-pollutant show and voice-mute states.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import java.lang.reflect.Type

/**
 * 排口因子本地数据工具类
 */
object OutfallPollutantLocalUtils {

    val tag: String = "OutfallPollutantLocalUtils"

    /**
     * Writes each message to both Logcat and standard output under the same tag.
     */
    private fun debug(message: String) {
        Log.d(tag, message)
        println("$tag: $message")
    }

    /**
     * 获取本地保存的因子配置
     */
    fun list(outfallId: String): ArrayList<OutfallPollutant> {
        var outfallPollutantList: ArrayList<OutfallPollutant> = arrayListOf()
        // getString yields null when the outfall has no stored entry. That null, or a blank
        // string, leaves the list empty. A malformed string makes Gson throw out of this method.
        val json = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            .getString(GlobalConsts.outfallPollutantLocal + outfallId, null)
        if (!json.isNullOrBlank()) {
            // The TypeToken keeps the generic element type, so Gson builds OutfallPollutant
            // objects instead of generic maps.
            val typeOf: Type = object : TypeToken<ArrayList<OutfallPollutant>>() {}.type
            outfallPollutantList = Gson().fromJson(json, typeOf)
        }
        // 过滤掉不属于传入排口的因子配置
        val currentOutfallOutfallPollutantList : ArrayList<OutfallPollutant> = arrayListOf()
        // The filtered copies built here and in the next loop only feed the debug logs. None of
        // them is returned.
        for (item in outfallPollutantList) {
            if (item.outfallId == outfallId) {
                currentOutfallOutfallPollutantList.add(item)
            }
        }
        if (currentOutfallOutfallPollutantList.isNotEmpty()) {
            debug("查询本地标准值快照 - outfallId=${outfallId}, size=${currentOutfallOutfallPollutantList.size}, data=" +
                currentOutfallOutfallPollutantList.joinToString(" | ") {
                    "pollutantId=${it.pollutantId}, stand=${it.standValue}, warn=${it.warnValue}, lowStand=${it.lowStandValue}, autoUpdate=${it.autoUpdate}"
                }
            )
        }
        var reOutfallPollutantList: ArrayList<OutfallPollutant> = arrayListOf()
        for (item in outfallPollutantList) {
            if (item.outfallId == outfallId) {
                reOutfallPollutantList.add(item)
            }
        }
        if (reOutfallPollutantList.isNotEmpty()) {
            debug("查询本地标准值快照(重复核对) - outfallId=${outfallId}, size=${reOutfallPollutantList.size}, data=" +
                reOutfallPollutantList.joinToString(" | ") {
                    "pollutantId=${it.pollutantId}, stand=${it.standValue}, warn=${it.warnValue}, lowStand=${it.lowStandValue}, autoUpdate=${it.autoUpdate}"
                }
            )
        }
        // The result is the whole decoded list, sorted by pollutantSort. The sort is stable, so
        // entries with equal sort values keep their stored order; for example, sorts 3, 1, 2 come
        // back as 1, 2, 3. An empty list is returned as it is.
        return if (outfallPollutantList.isEmpty()) outfallPollutantList
        else ArrayList(outfallPollutantList.asSequence().sortedBy { it.pollutantSort }.toList())
    }

    /**
     * 保存本地因子配置
     */
    fun save(outfall: Outfall?, outfallPollutantList: ArrayList<OutfallPollutant>?) {
        // A null outfall, or a null or empty list, writes nothing, so stored values stay
        // untouched.
        if (outfall == null || outfallPollutantList.isNullOrEmpty())
            return
        // 避免直接改动下发回调引用对象，先保留本轮接口值快照再决定是否覆盖本地旧值。
        val remoteOutfallPollutantList: ArrayList<OutfallPollutant> = arrayListOf()
        for (item in outfallPollutantList) {
            // The merge below writes into these copies, not into the objects the caller passed in.
            remoteOutfallPollutantList.add(item.copy())
        }
        val currentOutfallOutfallPollutantList : ArrayList<OutfallPollutant> = arrayListOf()
        // outfall.id must be non-null here; the !! throws otherwise.
        val localOutfallPollutantList = list(outfall.id!!)
        // With nothing stored yet, the remote values for this outfall are saved unchanged.
        if (localOutfallPollutantList.isEmpty()) {
            for (item in remoteOutfallPollutantList) {
                if (outfall.id == item.outfallId) {
                    currentOutfallOutfallPollutantList.add(item)
                }
            }
        } else {
            // Remote items for other outfalls are dropped. For each kept item, the first stored
            // entry with the same outfall and pollutant id replaces the nine editable fields. An
            // item with no stored match keeps its remote values. Stored pollutants that are absent
            // from the remote list are not carried over, so the saved list follows the remote
            // pollutant set.
            for (item in remoteOutfallPollutantList) {
                if (outfall.id == item.outfallId) {
                    for (value in localOutfallPollutantList) {
                        if (item.outfallId == value.outfallId && item.pollutantId == value.pollutantId) {
                            // Remote values are captured before the overwrite so the log can show
                            // the change. For example, remote stand 50 and stored stand 40 saves
                            // 40 and logs stand: 50 -> 40.
                            val oldStandValue = item.standValue
                            val oldWarnValue = item.warnValue
                            val oldLowStandValue = item.lowStandValue
                            // 沿用本地旧配置
                            item.warn = value.warn
                            item.hengzhiwarn = value.hengzhiwarn
                            item.hengzhiwarnValue = value.hengzhiwarnValue
                            item.warnValue = value.warnValue
                            item.standValue = value.standValue
                            item.lowWarnValue = value.lowWarnValue
                            item.lowStandValue = value.lowStandValue
                            item.autoUpdate = value.autoUpdate
                            item.pollutantSort = value.pollutantSort
                            // 只有本地旧值与下发值不同时才打印日志
                            if (oldStandValue != item.standValue ||
                                oldWarnValue != item.warnValue ||
                                oldLowStandValue != item.lowStandValue
                            ) {
                                debug("本地旧配置覆盖下发值 - outfallId=${outfall.id}, pollutantId=${item.pollutantId}, " +
                                        "stand: $oldStandValue -> ${item.standValue}, warn: $oldWarnValue -> ${item.warnValue}, " +
                                        "lowStand: $oldLowStandValue -> ${item.lowStandValue}")
                            }
                            // Stops at the first match, so a second stored entry for the same
                            // pollutant never contributes.
                            break
                        }
                    }
                    // Added whether or not a stored match was found.
                    currentOutfallOutfallPollutantList.add(item)
                }
            }
        }
        if (currentOutfallOutfallPollutantList.isNotEmpty()) {
            debug("保存后标准值快照 - outfallId=${outfall.id}, outfallName=${outfall.name}, size=${currentOutfallOutfallPollutantList.size}, data=" +
                currentOutfallOutfallPollutantList.joinToString(" | ") {
                    "pollutantId=${it.pollutantId}, stand=${it.standValue}, warn=${it.warnValue}, lowStand=${it.lowStandValue}, autoUpdate=${it.autoUpdate}"
                }
            )
        }
        // Replaces the stored list for this outfall in full.
        save(outfall.id!!, currentOutfallOutfallPollutantList)
    }

    /**
     * 保存自动配置的本地因子
     */
    fun autoConfig(outfallId: String, outfallPollutantList: ArrayList<OutfallPollutant>) {
        // A blank id or an empty list returns before any read or write.
        if (outfallId.isBlank() || outfallPollutantList.isEmpty())
            return
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // 该排口已自动配置过则不再覆盖
        if (sp.contains(GlobalConsts.autoConfigOutfallPollutant + outfallId)) {
            return
        } else {
            // Only items whose outfallId equals the given id are kept, and no merge with stored
            // values happens, so this overwrites any list already saved for the outfall. If no
            // item matches, an empty JSON array is still written together with the flag.
            val currentOutfallOutfallPollutantList = arrayListOf<OutfallPollutant>()
            for (item in outfallPollutantList) {
                if (outfallId == item.outfallId) {
                    currentOutfallOutfallPollutantList.add(item)
                }
            }
            save(outfallId, currentOutfallOutfallPollutantList, true)
        }
    }

    /**
     * 保存本地因子配置
     */
    fun save(outfallId: String, outfallPollutantList: ArrayList<OutfallPollutant>) {
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // apply updates the in-memory preferences at once and persists to disk in the background.
        // No success value is returned.
        with(sp.edit()) {
            putString(GlobalConsts.outfallPollutantLocal + outfallId, Gson().toJson(outfallPollutantList))
            apply()
        }
    }

    /**
     * 保存本地因子配置, 并记录该排口的自动配置标记
     */
    fun save(outfallId: String, outfallPollutantList: ArrayList<OutfallPollutant>, isAutoConfig: Boolean) {
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // Both keys go through one editor, so the list and the flag are committed together.
        with(sp.edit()) {
            putString(GlobalConsts.outfallPollutantLocal + outfallId, Gson().toJson(outfallPollutantList))
            putBoolean(GlobalConsts.autoConfigOutfallPollutant + outfallId, isAutoConfig)
            apply()
        }
    }

    /**
     * Every update method follows the same steps. It loads the list via list, sets one field on
     * every entry with a matching pollutant id, then rewrites the whole list, which is now in
     * pollutantSort order. Matching ignores the entries' outfallId. An id with no match still
     * rewrites the list, and with nothing stored it writes an empty JSON array.
     */
    fun updateWarn(outfallId: String, pollutantId: String, warn: Int) {
        val outfallPollutantList = list(outfallId)
        for (outfallPollutant in outfallPollutantList) {
            if (outfallPollutant.pollutantId == pollutantId) {
                outfallPollutant.warn = warn
            }
        }
        save(outfallId, outfallPollutantList)
    }

    /**
     * The value is stored as the given string, with no parsing or range check.
     */
    fun updateWarnValue(outfallId: String, pollutantId: String, warnValue: String) {
        val outfallPollutantList = list(outfallId)
        for (outfallPollutant in outfallPollutantList) {
            if (outfallPollutant.pollutantId == pollutantId) {
                outfallPollutant.warnValue = warnValue
            }
        }
        save(outfallId, outfallPollutantList)
    }

    fun updateHengzhiWarn(outfallId: String, pollutantId: String, hengzhiwarn: Int) {
        val outfallPollutantList = list(outfallId)
        for (outfallPollutant in outfallPollutantList) {
            if (outfallPollutant.pollutantId == pollutantId) {
                outfallPollutant.hengzhiwarn = hengzhiwarn
            }
        }
        OutfallPollutantLocalUtils.save(outfallId, outfallPollutantList)
    }

    fun updateLowWarnValue(outfallId: String, pollutantId: String, lowWarnValue: String) {
        val outfallPollutantList = list(outfallId)
        for (outfallPollutant in outfallPollutantList) {
            if (outfallPollutant.pollutantId == pollutantId) {
                outfallPollutant.lowWarnValue = lowWarnValue
            }
        }
        save(outfallId, outfallPollutantList)
    }

    fun updateStandValue(outfallId: String, pollutantId: String, standValue: String) {
        val outfallPollutantList = list(outfallId)
        for (outfallPollutant in outfallPollutantList) {
            if (outfallPollutant.pollutantId == pollutantId) {
                outfallPollutant.standValue = standValue
            }
        }
        save(outfallId, outfallPollutantList)
    }

    fun updateLowStandValue(outfallId: String, pollutantId: String, lowStandValue: String) {
        val outfallPollutantList = list(outfallId)
        for (outfallPollutant in outfallPollutantList) {
            if (outfallPollutant.pollutantId == pollutantId) {
                outfallPollutant.lowStandValue = lowStandValue
            }
        }
        save(outfallId, outfallPollutantList)
    }

    fun updateHengZhiWarnValue(outfallId: String, pollutantId: String, hengzhiwarn: String) {
        val outfallPollutantList = list(outfallId)
        for (outfallPollutant in outfallPollutantList) {
            if (outfallPollutant.pollutantId == pollutantId) {
                outfallPollutant.hengzhiwarnValue = hengzhiwarn
            }
        }
        OutfallPollutantLocalUtils.save(outfallId, outfallPollutantList)
    }

    fun updateSortValue(outfallId: String, pollutantId: String, sortValue: Int) {
        // Unlike the other update methods, any exception from reading, parsing or writing is
        // caught and dropped, so the caller gets no sign of failure.
        try {
            val outfallPollutantList = list(outfallId)
            for (outfallPollutant in outfallPollutantList) {
                if (outfallPollutant.pollutantId == pollutantId) {
                    outfallPollutant.pollutantSort = sortValue
                }
            }
            OutfallPollutantLocalUtils.save(outfallId, outfallPollutantList)
        } catch (e: Exception) {
        }
    }

    /**
     * 保存因子值显示状态
     */
    fun saveShowState(outfallId: String, pollutantId: String, bool: Boolean) {
        // The key is the auto-config prefix, a dash, the outfall id, a dash and the pollutant id.
        // The auto-config flag key joins the prefix and the id directly, with no dash.
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        with(sp.edit()) {
            putBoolean(GlobalConsts.autoConfigOutfallPollutant + "-" + outfallId + "-" + pollutantId, bool)
            apply()
        }
    }

    /**
     * 获取因子值显示状态
     */
    fun getShowState(outfallId: String,pollutantId: String) : Boolean {
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // A pollutant with no stored state counts as shown, since the default is true.
        return sp.getBoolean(GlobalConsts.autoConfigOutfallPollutant + "-" + outfallId + "-" + pollutantId, true)
    }

    /**
     * 保存因子语音播报的静音状态
     */
    fun setVoiceMute(outfallId: String, pollutantId: String, mute: Boolean) {
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        with(sp.edit()) {
            putBoolean(GlobalConsts.outfallPollutantVoiceMute + "-" + outfallId + "-" + pollutantId, mute)
            apply()
        }
    }

    /**
     * 查询因子语音播报是否静音
     */
    fun isVoiceMuted(outfallId: String, pollutantId: String): Boolean {
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // A pollutant with no stored state is not muted, since the default is false.
        return sp.getBoolean(GlobalConsts.outfallPollutantVoiceMute + "-" + outfallId + "-" + pollutantId, false)
    }

}
