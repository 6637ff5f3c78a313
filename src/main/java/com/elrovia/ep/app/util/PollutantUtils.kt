/*
 * Turns a pollutant definition and one outfall's live-data record into display strings. list()
 * parses the pollutant catalogue from a JSON string in shared preferences, and get() and
 * listHistoryPollutant() build on it. Each getter picks one field of OutfallLiveData by the
 * pollutant's code (getJcz also by its name) and then normalises it. Most getters map null, blank
 * or non-numeric text to '-', getState collapses everything but '0' or '1' to '1', and the hour
 * getters return '' for empty fields. getRemainingAvg and getDayJcz can fetch the record from two
 * caches by outfall ID when none is passed. The object holds no mutable state, and list() re-reads
 * preferences on every call.
 */
package com.elrovia.ep.app.util

import android.util.Log
import cn.hutool.core.util.NumberUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.Pollutant

object PollutantUtils {

    /**
     * Holds the same code string that getJcz and getReal map to the ls field.
     */
    val history_pollutant_exclude = "211"

    /**
     * Looks a pollutant up by its id, not its code, in the catalogue from list(). It returns null
     * when the catalogue is empty or nothing matches, and the first match if ids repeat.
     */
    fun get(pollutantId: String): Pollutant? {
        // Each call parses the preference JSON afresh, so calling get inside a loop repeats that
        // parse once per item.
        val list = list()
        if(list.isEmpty()){
            return null
        }
        return list.find{pollutantId == it.id}
    }

    /**
     * Returns an empty list when no catalogue string is stored or it is blank; otherwise it
     * returns whatever Gson builds from the stored JSON.
     */
    fun list(): List<Pollutant>{
        var list: List<Pollutant> = ArrayList()
        // Mode 0 is Context.MODE_PRIVATE. The file name and key both come from GlobalConsts, so
        // whatever writes the catalogue must use the same pair.
        val sharedPref = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, 0)
        val pollutantList = sharedPref.getString(GlobalConsts.pollutantList, null)
        if(!pollutantList.isNullOrBlank()){
            // An anonymous TypeToken subclass keeps the generic List<Pollutant> type at runtime,
            // which Gson needs to build Pollutant objects instead of plain maps.
            val type = object : TypeToken<List<Pollutant?>?>() {}.type
            // A malformed string throws here. list() does not catch it, so the exception reaches
            // get() and listHistoryPollutant().
            list = Gson().fromJson(pollutantList, type)
        }
        return list
    }

    /**
     * 解析排口数据集的检测值字段
     */
    fun getJcz(outfallData: OutfallLiveData?, pollutant: Pollutant?): String {
        // Either input missing gives '-'. The lookup checks codes first, then the pollutant name
        // only for codes the first table lacks, then a second code table. For example, code '999'
        // with name 'PM25' reads pm25. Code '301' reads sw and falls back to wd only when sw is
        // null, so a blank sw is kept and later becomes '-'.
        if(outfallData == null || pollutant == null) {
            return "-"
        }

        // 先按污染物code匹配，再按污染物名称匹配，最后匹配其余code
        val jcz = when(pollutant.code) {
            "201" -> outfallData.eyhl
            "203" -> outfallData.dyhw
            "205" -> outfallData.yyht
            "207" -> outfallData.yc
            "209" -> outfallData.yqhl
            "210" -> outfallData.pfl
            "211" -> outfallData.ls
            "214" -> outfallData.jb
            "216" -> outfallData.ben
            "220" -> outfallData.zt
            "221" -> outfallData.lhq
            "299" -> outfallData.jw
            "301" -> outfallData.sw ?: outfallData.wd
            "302" -> outfallData.ph
            "307" -> outfallData.cu
            "308" -> outfallData.zn
            "311" -> outfallData.ad
            "313" -> outfallData.zl
            "316" -> outfallData.hxxyl
            "320" -> outfallData.`as`
            "321" -> outfallData.hg
            "322" -> outfallData.cd
            "323" -> outfallData.cr6
            "324" -> outfallData.pb
            "331" -> outfallData.ni
            "376" -> outfallData.ejb
            "383" -> outfallData.fjwzt
            "466" -> outfallData.zd
            "470" -> outfallData.cr
            "494" -> outfallData.ll
            "495" -> outfallData.zll
            "525" -> outfallData.wd
            "526" -> outfallData.yl
            "527" -> outfallData.sd
            else -> when(pollutant.name) {
                "PM25" -> outfallData.pm25
                "PM10" -> outfallData.pm10
                "TSP" -> outfallData.tsp
                "风速" -> outfallData.fs
                "噪声" -> outfallData.la
                "风向" -> outfallData.fx
                "湿度" -> outfallData.sd
                "气压" -> outfallData.qy
                else -> when(pollutant.code) {
                    "546" -> outfallData.dcswd
                    "545" -> outfallData.ljfslwd
                    "010" -> outfallData.an
                    "510" -> outfallData.t10
                    "511" -> outfallData.t11
                    "512" -> outfallData.t12
                    "520" -> outfallData.t20
                    "521" -> outfallData.t21
                    "522" -> outfallData.t22
                    "21017" -> outfallData.fhw
                    "901" -> outfallData.lw
                    "04"  -> outfallData.yqdy
                    else -> "-"
                }
            }
        }
        
        // 处理空值和无效值
        return try {
            // Any value that is null, blank, '-', '--' or rejected by NumberUtil.isNumber becomes
            // '-'; for example '12.5' is returned unchanged and 'abc' becomes '-'. An exception
            // from the check also yields '-', so this method always returns a non-null string.
            if(jcz.isNullOrBlank() || jcz == "-" || jcz == "--" || !NumberUtil.isNumber(jcz)){
                "-"
            } else {
                // jcz is non-null here because the isNullOrBlank test failed.
                jcz
            }
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * 解析排口数据集的检测值列表字段
     */
    fun getJczlist(outfallData: OutfallLiveData?, pollutant: Pollutant?): String {
        // Follows the same null guard and result contract as getJcz, but reads the list fields and
        // has no name-based fallback. Codes '301' and '525' both read wdlist, and code '495' has
        // no branch, so it yields '-'.
        if(outfallData == null || pollutant == null) {
            return "-"
        }

        // 根据污染物code获取对应的列表字段值
        val jczlist = when(pollutant.code) {
            "201" -> outfallData.eyhllist
            "203" -> outfallData.dyhwlist
            "205" -> outfallData.yyhtlist
            "207" -> outfallData.yclist
            "209" -> outfallData.yqhllist
            "210" -> outfallData.pfllist
            "211" -> outfallData.lslist
            "214" -> outfallData.jblist
            "216" -> outfallData.benlist
            "220" -> outfallData.ztlist
            "221" -> outfallData.lhqlist
            "299" -> outfallData.jwlist
            "301" -> outfallData.wdlist
            "302" -> outfallData.phlist
            "307" -> outfallData.culist
            "308" -> outfallData.znlist
            "311" -> outfallData.adlist
            "313" -> outfallData.zllist
            "316" -> outfallData.hxxyllist
            "320" -> outfallData.aslist
            "321" -> outfallData.hglist
            "322" -> outfallData.cdlist
            "323" -> outfallData.cr6list
            "324" -> outfallData.pblist
            "331" -> outfallData.nilist
            "376" -> outfallData.ejblist
            "383" -> outfallData.fjwztlist
            "466" -> outfallData.zdlist
            "470" -> outfallData.crlist
            "494" -> outfallData.lllist
            "525" -> outfallData.wdlist
            "526" -> outfallData.yllist
            "527" -> outfallData.sdlist
            "510" -> outfallData.t10list
            "511" -> outfallData.t11list
            "512" -> outfallData.t12list
            "520" -> outfallData.t20list
            "521" -> outfallData.t21list
            "522" -> outfallData.t22list
            "010" -> outfallData.anlist
            else -> "-"
        }
        
        // 处理空值和无效值
        return try {
            // The list string passes through only if NumberUtil.isNumber accepts the whole value;
            // any other content, including blank or dash placeholders, returns '-'.
            if(jczlist.isNullOrBlank() || jczlist == "-" || jczlist == "--" || !NumberUtil.isNumber(jczlist)){
                "-"
            } else {
                jczlist
            }
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * 解析排口数据集的实时值字段
     */
    fun getReal(outfallData: OutfallLiveData?, pollutant: Pollutant?): String? {
        // Unlike the other getters, the result is nullable. Null means the code has no realtime
        // mapping or the mapped value is absent; '-' means an input was missing or a non-null
        // value was invalid. Callers must tell these two cases apart.
        if(outfallData == null || pollutant == null) {
            return "-"
        }

        // 根据污染物code获取对应的实时值字段（返回null表示没有实时值）
        val real = when(pollutant.code) {
            "201" -> firstValidRealtimeValue(outfallData.eyhlReal, outfallData.eyhl)
            "203" -> firstValidRealtimeValue(outfallData.dyhwReal, outfallData.dyhw)
            "205" -> outfallData.yyhtReal
            "207" -> firstValidRealtimeValue(outfallData.ycReal, outfallData.yc)
            "209" -> outfallData.yqhl
            "210" -> outfallData.pfl
            "211" -> outfallData.ls
            "214" -> outfallData.jb
            "216" -> outfallData.ben
            "220" -> outfallData.zt
            "221" -> outfallData.lhqReal
            "299" -> outfallData.jw
            "301" -> outfallData.sw ?: outfallData.wd   // sw为null时使用wd
            "302" -> outfallData.ph
            "307" -> outfallData.cu
            "308" -> outfallData.zn
            "311" -> outfallData.ad
            "313" -> outfallData.zl
            "316" -> outfallData.hxxyl
            "320" -> outfallData.`as`
            "321" -> outfallData.hg
            "322" -> outfallData.cd
            "323" -> outfallData.cr6
            "324" -> outfallData.pb
            "331" -> outfallData.ni
            "376" -> outfallData.ejb
            "383" -> outfallData.fjwzt
            "466" -> outfallData.zd
            "470" -> outfallData.cr
            "494" -> outfallData.ll
            "495" -> outfallData.zll
            "525" -> outfallData.wd
            "526" -> outfallData.yl
            "527" -> outfallData.sd
            "010" -> outfallData.an
            "510" -> outfallData.t10
            "511" -> outfallData.t11
            "512" -> outfallData.t12
            "520" -> outfallData.t20
            "521" -> outfallData.t21
            "522" -> outfallData.t22
            "21017" -> outfallData.fhw
            "901" -> outfallData.lw
            "04"  -> outfallData.yqdy
            else -> null  // 对于其他污染物或没有实时值的污染物，返回null
        }
        
        // 处理空值和无效值
        return if(real == null) {
            // Reached for an unmatched code or when firstValidRealtimeValue found nothing. For
            // code '201', eyhlReal '--' with eyhl null gives null here, not '-'. For the other
            // codes, a null mapped field also lands here.
            null
        } else {
            try {
                // Only non-null values get here, so isNullOrBlank catches just blank strings. For
                // codes 201, 203 and 207 the dash tests cannot fire either, since
                // firstValidRealtimeValue already dropped those; only the numeric test is left.
                // For example, eyhlReal '--' with eyhl '7.3' yields '7.3'.
                if(real.isNullOrBlank() || real == "-" || real == "--" || !NumberUtil.isNumber(real)){
                    "-"
                } else {
                    real
                }
            } catch (e: Exception) {
                "-"
            }
        }
    }

    /**
     * Scans left to right and returns the first argument that is non-null, not blank and not a
     * dash placeholder. The realtime field therefore wins over the measured one when both are
     * usable. It returns null if no argument qualifies, and it does not test whether the value is
     * numeric.
     */
    private fun firstValidRealtimeValue(vararg values: String?): String? {
        for (value in values) {
            if (!value.isNullOrBlank() && value != "--" && value != "-") {
                return value
            }
        }
        return null
    }

    /**
     * 解析排口数据集的状态字段
     */
    fun getState(outfallData: OutfallLiveData?, pollutant: Pollutant?): String {
        // Missing inputs default to '1', and the result is always '0' or '1'; a null, blank or
        // other value, and any unmatched code, collapse to '1'. For code '301' the sw state is
        // used only when sw itself is non-blank. That test differs from getJcz, which falls back
        // to wd only when sw is null.
        if(outfallData == null || pollutant == null) {
            return "1"
        }

        // 根据污染物code获取对应的状态字段值
        val state = when(pollutant.code) {
            "201" -> outfallData.eyhlState
            "203" -> outfallData.dyhwState
            "205" -> outfallData.yyhtState
            "207" -> outfallData.ycState
            "209" -> outfallData.yqhlState
            "210" -> outfallData.pflState
            "211" -> outfallData.lsState
            "214" -> outfallData.jbState
            "216" -> outfallData.benState
            "220" -> outfallData.ztState
            "221" -> outfallData.lhqState
            "299" -> outfallData.jwState
            "301" -> if(!outfallData.sw.isNullOrBlank()) outfallData.swState else outfallData.wdState
            "302" -> outfallData.phState
            "307" -> outfallData.cuState
            "308" -> outfallData.znState
            "311" -> outfallData.adState
            "313" -> outfallData.zlState
            "316" -> outfallData.hxxylState
            "320" -> outfallData.asState
            "321" -> outfallData.hgState
            "322" -> outfallData.cdState
            "323" -> outfallData.cr6State
            "324" -> outfallData.pbState
            "331" -> outfallData.niState
            "376" -> outfallData.ejbState
            "383" -> outfallData.fjwztState
            "466" -> outfallData.zdState
            "470" -> outfallData.crState
            "494" -> outfallData.llState
            "495" -> outfallData.zllState
            "525" -> outfallData.wdState
            "526" -> outfallData.ylState
            "527" -> outfallData.sdState
            "010" -> outfallData.anState
            "04"  -> outfallData.yqdyState
            else -> "1"  // 默认状态为1
        }
        
        // For example, a state of '2' or ' 0' returns '1', while '0' passes through unchanged.
        return if(state.isNullOrBlank() || (state != "0" && state != "1")) "1" else state
    }

    /**
     * 解析排口数据集的小时均值字段
     */
    fun getHourAvg(outfallData: OutfallLiveData?, pollutant: Pollutant?): String {
        // Missing inputs give '-', but an unmatched code or an empty field gives '', so callers
        // see two different empty markers. The hour value is not checked for being numeric.
        if(outfallData == null || pollutant == null) {
            return "-"
        }

        // 根据污染物code获取对应的小时均值字段值
        val hourAvg = when(pollutant.code) {
            "201" -> outfallData.eyhlHour
            "203" -> outfallData.dyhwHour
            "205" -> outfallData.yyhtHour
            "207" -> outfallData.ycHour
            "214" -> outfallData.jbHour
            "216" -> outfallData.benHour
            "220" -> outfallData.ztHour
            "221" -> outfallData.lhqHour
            "299" -> outfallData.jwHour
            "302" -> outfallData.phHour
            "307" -> outfallData.cuHour
            "308" -> outfallData.znHour
            "311" -> outfallData.adHour
            "313" -> outfallData.zlHour
            "316" -> outfallData.hxxylHour
            "320" -> outfallData.asHour
            "321" -> outfallData.hgHour
            "322" -> outfallData.cdHour
            "323" -> outfallData.cr6Hour
            "324" -> outfallData.pbHour
            "331" -> outfallData.niHour
            "376" -> outfallData.ejbHour
            "383" -> outfallData.fjwztHour
            "466" -> outfallData.zdHour
            "470" -> outfallData.crHour
            "010" -> outfallData.anHour
            "510" -> outfallData.t10Hour
            "511" -> outfallData.t11Hour
            "512" -> outfallData.t12Hour
            "520" -> outfallData.t20Hour
            "521" -> outfallData.t21Hour
            "522" -> outfallData.t22Hour
            else -> ""
        }
        
        // Whitespace-only strings are normalised to ''; any other text, numeric or not, is
        // returned as stored.
        return if(hourAvg.isNullOrBlank()) "" else hourAvg
    }

    /**
     * Mirrors getHourAvg's code table and empty handling but reads the HourState fields. Null
     * inputs give '-', and unmatched codes or empty fields give ''.
     */
    fun getHourStartAvg(outfallData: OutfallLiveData?, pollutant: Pollutant?): String {
        if(outfallData == null || pollutant == null) {
            return "-"
        }

        // 根据污染物code获取对应的小时均值状态字段值
        val hourStartAvg = when(pollutant.code) {
            "201" -> outfallData.eyhlHourState
            "203" -> outfallData.dyhwHourState
            "205" -> outfallData.yyhtHourState
            "207" -> outfallData.ycHourState
            "214" -> outfallData.jbHourState
            "216" -> outfallData.benHourState
            "220" -> outfallData.ztHourState
            "221" -> outfallData.lhqHourState
            "299" -> outfallData.jwHourState
            "302" -> outfallData.phHourState
            "307" -> outfallData.cuHourState
            "308" -> outfallData.znHourState
            "311" -> outfallData.adHourState
            "313" -> outfallData.zlHourState
            "316" -> outfallData.hxxylHourState
            "320" -> outfallData.asHourState
            "321" -> outfallData.hgHourState
            "322" -> outfallData.cdHourState
            "323" -> outfallData.cr6HourState
            "324" -> outfallData.pbHourState
            "331" -> outfallData.niHourState
            "376" -> outfallData.ejbHourState
            "383" -> outfallData.fjwztHourState
            "466" -> outfallData.zdHourState
            "470" -> outfallData.crHourState
            "010" -> outfallData.anHourState
            "510" -> outfallData.t10HourState
            "511" -> outfallData.t11HourState
            "512" -> outfallData.t12HourState
            "520" -> outfallData.t20HourState
            "521" -> outfallData.t21HourState
            "522" -> outfallData.t22HourState
            else -> ""
        }

        return if(hourStartAvg.isNullOrBlank()) "" else hourStartAvg
    }

    /**
     * Reads the Pfl fields for the listed codes, except code '210', which reads pfl, the same
     * field getJcz returns for that code. Unmatched codes, null inputs and non-numeric values all
     * end as '-'.
     */
    fun getPfl(outfallData: OutfallLiveData?, pollutant: Pollutant?): String {
        if(outfallData == null || pollutant == null) {
            return "-"
        }

        // 根据污染物code获取对应的排放量字段值
        val pfl = when(pollutant.code) {
            "201" -> outfallData.eyhlPfl
            "203" -> outfallData.dyhwPfl
            "205" -> outfallData.yyhtPfl
            "207" -> outfallData.ycPfl
            "210" -> outfallData.pfl
            "214" -> outfallData.jbPfl
            "216" -> outfallData.benPfl
            "220" -> outfallData.ztPfl
            "221" -> outfallData.lhqPfl
            "299" -> outfallData.jwPfl
            "307" -> outfallData.cuPfl
            "308" -> outfallData.znPfl
            "311" -> outfallData.adPfl
            "313" -> outfallData.zlPfl
            "316" -> outfallData.hxxylPfl
            "320" -> outfallData.asPfl
            "321" -> outfallData.hgPfl
            "322" -> outfallData.cdPfl
            "323" -> outfallData.cr6Pfl
            "324" -> outfallData.pbPfl
            "331" -> outfallData.niPfl
            "376" -> outfallData.ejbPfl
            "383" -> outfallData.fjwztPfl
            "466" -> outfallData.zdPfl
            "470" -> outfallData.crPfl
            else -> "-"
        }
        
        // 处理空值和无效值
        return try {
            // Applies the same normalisation as getJcz: '3.20' is kept, while '--' or an empty
            // string becomes '-'.
            if(pfl.isNullOrBlank() || pfl == "-" || pfl == "--" || !NumberUtil.isNumber(pfl)){
                "-"
            } else {
                pfl
            }
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * 获取剩余均值
     * @param outfallData 排口实时数据（为空时会尝试从缓存获取）
     * @param pollutant 污染物信息
     * @param outfallId 排口ID（可选，用于从缓存获取数据）
     */
    fun getRemainingAvg(outfallData: OutfallLiveData?, pollutant: Pollutant?, outfallId: String? = null): String {
        // Every path, including a thrown exception, returns a string. An early return of '-'
        // inside the try leaves the function directly, after a warning is logged for a null
        // pollutant or a blank code.
        return try {
            if(pollutant == null) {
                Log.w("PollutantUtils", "getRemainingAvg: pollutant is null")
                return "-"
            }
            
            // The code is checked before any data lookup, so a blank code never leads to a cache
            // access.
            val pollutantCode = pollutant.code
            if(pollutantCode.isNullOrBlank()) {
                Log.w("PollutantUtils", "getRemainingAvg: pollutant code is null or blank for pollutant id: ${pollutant.id}")
                return "-"
            }
            
            // 如果outfallData为空，优先尝试从OutfallRealTimeDataCacheUtils缓存获取
            val finalOutfallData = outfallData 
                ?: if(!outfallId.isNullOrBlank()) {
                    // Fallback order matters: a passed-in record always wins, then
                    // OutfallRealTimeDataCacheUtils, then OutfallDataCache. With a null or blank
                    // outfallId neither cache is consulted. Swapping the caches would change which
                    // record supplies the value when both hold one.
                    var cachedData = OutfallRealTimeDataCacheUtils.get(outfallId)
                    if(cachedData != null) {
                        Log.d("PollutantUtils", "getRemainingAvg: successfully retrieved data from OutfallRealTimeDataCacheUtils for outfallId: $outfallId")
                        cachedData
                    } else {
                        // 如果OutfallRealTimeDataCacheUtils也没有，再尝试OutfallDataCache（作为备用）
                        cachedData = OutfallDataCache.getOutfallNewestData(outfallId)
                        // Reached only after the first cache returned null.
                        if(cachedData != null) {
                            Log.d("PollutantUtils", "getRemainingAvg: successfully retrieved data from OutfallDataCache for outfallId: $outfallId")
                            cachedData
                        } else {
                            null
                        }
                    }
                } else null
            
            // With no record from any source this returns '-' without a log line, unlike
            // getDayJcz, which logs a warning here.
            if(finalOutfallData == null) {
                return "-"
            }
            
            // Each branch turns a null field into '-'. No numeric check follows, so any non-blank
            // stored text, such as '0.35' or 'N/A', is returned as is.
            var result = when (pollutantCode) {
                "201" -> finalOutfallData.eyhlRequiredRemainingAvg ?: "-"
                "203" -> finalOutfallData.dyhwRequiredRemainingAvg ?: "-"
                "205" -> finalOutfallData.yyhtRequiredRemainingAvg ?: "-"
                "207" -> finalOutfallData.ycRequiredRemainingAvg ?: "-"
                "214" -> finalOutfallData.jbRequiredRemainingAvg ?: "-"
                "216" -> finalOutfallData.benRequiredRemainingAvg ?: "-"
                "220" -> finalOutfallData.ztRequiredRemainingAvg ?: "-"
                "221" -> finalOutfallData.lhqRequiredRemainingAvg ?: "-"
                "299" -> finalOutfallData.jwRequiredRemainingAvg ?: "-"
                "302" -> finalOutfallData.phRequiredRemainingAvg ?: "-"
                "307" -> finalOutfallData.cuRequiredRemainingAvg ?: "-"
                "308" -> finalOutfallData.znRequiredRemainingAvg ?: "-"
                "311" -> finalOutfallData.adRequiredRemainingAvg ?: "-"
                "313" -> finalOutfallData.zlRequiredRemainingAvg ?: "-"
                "316" -> finalOutfallData.hxxylRequiredRemainingAvg ?: "-"
                "320" -> finalOutfallData.asRequiredRemainingAvg ?: "-"
                "321" -> finalOutfallData.hgRequiredRemainingAvg ?: "-"
                "322" -> finalOutfallData.cdRequiredRemainingAvg ?: "-"
                "323" -> finalOutfallData.cr6RequiredRemainingAvg ?: "-"
                "324" -> finalOutfallData.pbRequiredRemainingAvg ?: "-"
                "331" -> finalOutfallData.niRequiredRemainingAvg ?: "-"
                "376" -> finalOutfallData.ejbRequiredRemainingAvg ?: "-"
                "383" -> finalOutfallData.fjwztRequiredRemainingAvg ?: "-"
                "466" -> finalOutfallData.zdRequiredRemainingAvg ?: "-"
                "470" -> finalOutfallData.crRequiredRemainingAvg ?: "-"
                "010" -> finalOutfallData.anRequiredRemainingAvg ?: "-"
                else -> {
                    // Only unmatched codes are logged here; for example, '209' or '301' land in
                    // this branch and return '-'.
                    Log.w("PollutantUtils", "getRemainingAvg: unknown pollutant code: ${pollutant.code} for outfallId: $outfallId")
                    "-"
                }
            }
            // Catches an empty or whitespace-only field, which the elvis fallbacks above let
            // through.
            if(result.isBlank()) {
                result = "-"
            }
            
            // Logs at debug level on every successful lookup, so calling this once per row of a
            // list adds one log line per row.
            Log.d("PollutantUtils", "getRemainingAvg: returning result '$result' for pollutant code: ${pollutant.code}, outfallId: $outfallId")
            result
        } catch (e: Exception) {
            // In the catch block pollutant is not smart-cast to non-null, hence the safe call.
            Log.e("PollutantUtils", "getRemainingAvg: error occurred for outfallId: $outfallId, pollutant code: ${pollutant?.code}", e)
            "-"
        }
    }

    /**
     * 获取当日检测值
     * @param outfallData 排口实时数据（为空时会尝试从缓存获取）
     * @param pollutant 污染物信息
     * @param outfallId 排口ID（可选，用于从缓存获取数据）
     */
    fun getDayJcz(outfallData: OutfallLiveData?, pollutant: Pollutant?, outfallId: String? = null): String {
        // Follows the same flow as getRemainingAvg. A null pollutant or blank code gives '-', a
        // null outfallData is replaced from the two caches only when outfallId is non-blank, and
        // exceptions become '-'. Unlike getRemainingAvg, unmatched codes and exceptions are not
        // logged.
        return try {
            if(pollutant == null) {
                Log.w("PollutantUtils", "getDayJcz: pollutant is null")
                return "-"
            }
            
            val pollutantCode = pollutant.code
            if(pollutantCode.isNullOrBlank()) {
                Log.w("PollutantUtils", "getDayJcz: pollutant code is null or blank for pollutant id: ${pollutant.id}")
                return "-"
            }
            
            // 如果outfallData为空，优先尝试从OutfallRealTimeDataCacheUtils缓存获取
            val finalOutfallData = outfallData 
                ?: if(!outfallId.isNullOrBlank()) {
                    // Checks the realtime cache first and OutfallDataCache second, the same order
                    // as getRemainingAvg. If the caches do not change between calls, both values
                    // for one outfall come from the same record.
                    var cachedData = OutfallRealTimeDataCacheUtils.get(outfallId)
                    if(cachedData != null) {
                        Log.d("PollutantUtils", "getDayJcz: successfully retrieved data from OutfallRealTimeDataCacheUtils for outfallId: $outfallId")
                        cachedData
                    } else {
                        // 如果OutfallRealTimeDataCacheUtils也没有，再尝试OutfallDataCache（作为备用）
                        cachedData = OutfallDataCache.getOutfallNewestData(outfallId)
                        if(cachedData != null) {
                            Log.d("PollutantUtils", "getDayJcz: successfully retrieved data from OutfallDataCache for outfallId: $outfallId")
                            cachedData
                        } else {
                            null
                        }
                    }
                } else null
            
            // Unlike getRemainingAvg, a missing record is logged as a warning here.
            if(finalOutfallData == null) {
                Log.w("PollutantUtils", "getDayJcz: no data available for outfallId: $outfallId, pollutant code: ${pollutant.code}")
                return "-"
            }
            
            // Covers code '04', which getRemainingAvg lacks. Values are returned without a numeric
            // check, with null mapped to '-'.
            var result = when (pollutantCode) {
                "201" -> finalOutfallData.eyhlDailyAvg ?: "-"
                "203" -> finalOutfallData.dyhwDailyAvg ?: "-"
                "205" -> finalOutfallData.yyhtDailyAvg ?: "-"
                "207" -> finalOutfallData.ycDailyAvg ?: "-"
                "214" -> finalOutfallData.jbDailyAvg ?: "-"
                "216" -> finalOutfallData.benDailyAvg ?: "-"
                "220" -> finalOutfallData.ztDailyAvg ?: "-"
                "221" -> finalOutfallData.lhqDailyAvg ?: "-"
                "299" -> finalOutfallData.jwDailyAvg ?: "-"
                "302" -> finalOutfallData.phDailyAvg ?: "-"
                "307" -> finalOutfallData.cuDailyAvg ?: "-"
                "308" -> finalOutfallData.znDailyAvg ?: "-"
                "311" -> finalOutfallData.adDailyAvg ?: "-"
                "313" -> finalOutfallData.zlDailyAvg ?: "-"
                "316" -> finalOutfallData.hxxylDailyAvg ?: "-"
                "320" -> finalOutfallData.asDailyAvg ?: "-"
                "321" -> finalOutfallData.hgDailyAvg ?: "-"
                "322" -> finalOutfallData.cdDailyAvg ?: "-"
                "323" -> finalOutfallData.cr6DailyAvg ?: "-"
                "324" -> finalOutfallData.pbDailyAvg ?: "-"
                "331" -> finalOutfallData.niDailyAvg ?: "-"
                "376" -> finalOutfallData.ejbDailyAvg ?: "-"
                "383" -> finalOutfallData.fjwztDailyAvg ?: "-"
                "466" -> finalOutfallData.zdDailyAvg ?: "-"
                "470" -> finalOutfallData.crDailyAvg ?: "-"
                "010" -> finalOutfallData.anDailyAvg ?: "-"
                "04"  -> finalOutfallData.yqdyDailyAvg ?: "-"
                else -> "-"
            }
            // Turns an empty or whitespace-only field into '-'.
            if(result.isBlank()) {
                result = "-"
            }
            
            result
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * 获取剩余均值（兼容旧版本，不带outfallId参数）
     * @deprecated 请使用带outfallId参数的版本以支持缓存回退
     */
    @Deprecated("请使用带outfallId参数的版本以支持缓存回退", ReplaceWith("getRemainingAvg(outfallData, pollutant, outfallId)"))
    fun getRemainingAvgLegacy(outfallData: OutfallLiveData?, pollutant: Pollutant?): String {
        // Passing null for outfallId disables both cache fallbacks, so a null outfallData always
        // yields '-'.
        return getRemainingAvg(outfallData, pollutant, null)
    }

    /**
     * 从OutfallLiveData获取必填剩余均值（通过code匹配）
     */
    private fun getRequiredRemainingAvgFrom(data: OutfallLiveData, code: String?): String? {
        // Returns the raw field, null included, for the same codes as getRemainingAvg's table. A
        // null or unmatched code gives null rather than '-', leaving normalisation to the caller.
        return when (code) {
            "201" -> data.eyhlRequiredRemainingAvg
            "203" -> data.dyhwRequiredRemainingAvg
            "205" -> data.yyhtRequiredRemainingAvg
            "207" -> data.ycRequiredRemainingAvg
            "214" -> data.jbRequiredRemainingAvg
            "216" -> data.benRequiredRemainingAvg
            "220" -> data.ztRequiredRemainingAvg
            "221" -> data.lhqRequiredRemainingAvg
            "299" -> data.jwRequiredRemainingAvg
            "302" -> data.phRequiredRemainingAvg
            "307" -> data.cuRequiredRemainingAvg
            "308" -> data.znRequiredRemainingAvg
            "311" -> data.adRequiredRemainingAvg
            "313" -> data.zlRequiredRemainingAvg
            "316" -> data.hxxylRequiredRemainingAvg
            "320" -> data.asRequiredRemainingAvg
            "321" -> data.hgRequiredRemainingAvg
            "322" -> data.cdRequiredRemainingAvg
            "323" -> data.cr6RequiredRemainingAvg
            "324" -> data.pbRequiredRemainingAvg
            "331" -> data.niRequiredRemainingAvg
            "376" -> data.ejbRequiredRemainingAvg
            "383" -> data.fjwztRequiredRemainingAvg
            "466" -> data.zdRequiredRemainingAvg
            "470" -> data.crRequiredRemainingAvg
            "010" -> data.anRequiredRemainingAvg
            else -> null
        }
    }

    /**
     * 从OutfallLiveData获取当日均值（通过code匹配）
     */
    private fun getDailyAvgFrom(data: OutfallLiveData, code: String?): String? {
        // Follows the same pattern for daily averages, including code '04'. It returns null for a
        // null or unmatched code and does no blank or numeric check.
        return when (code) {
            "201" -> data.eyhlDailyAvg
            "203" -> data.dyhwDailyAvg
            "205" -> data.yyhtDailyAvg
            "207" -> data.ycDailyAvg
            "214" -> data.jbDailyAvg
            "216" -> data.benDailyAvg
            "220" -> data.ztDailyAvg
            "221" -> data.lhqDailyAvg
            "299" -> data.jwDailyAvg
            "302" -> data.phDailyAvg
            "307" -> data.cuDailyAvg
            "308" -> data.znDailyAvg
            "311" -> data.adDailyAvg
            "313" -> data.zlDailyAvg
            "316" -> data.hxxylDailyAvg
            "320" -> data.asDailyAvg
            "321" -> data.hgDailyAvg
            "322" -> data.cdDailyAvg
            "323" -> data.cr6DailyAvg
            "324" -> data.pbDailyAvg
            "331" -> data.niDailyAvg
            "376" -> data.ejbDailyAvg
            "383" -> data.fjwztDailyAvg
            "466" -> data.zdDailyAvg
            "470" -> data.crDailyAvg
            "010" -> data.anDailyAvg
            "04"  -> data.yqdyDailyAvg
            else -> null
        }
    }

    /**
     * 获取排口的历史污染物列表
     */
    fun listHistoryPollutant(outfall: Outfall): ArrayList<Pollutant> {
        // Returns a fresh list, which is empty when the outfall has no pollutant links or its type
        // equals '81'.
        val pollutants = ArrayList<Pollutant>()
        // The links are keyed by outfall.id. The catalogue is loaded only when links exist and the
        // type test passes, so an excluded outfall never reads preferences.
        val outfallPollutants = OutfallPollutantUtils.list(outfall.id)
        // If type is null, equals returns false, so an outfall without a type is handled like any
        // other.
        if(!outfallPollutants.isNullOrEmpty() && !outfall.type.equals("81")) {
            val pollutantList = list()
            // Results follow the order of the links, not of the catalogue. A link listed twice
            // adds two entries, and a link whose pollutantId has no catalogue match is skipped.
            outfallPollutants.forEach {
                for (pollutant in pollutantList) {
                    // The match is by id. The break stops at the first matching catalogue entry,
                    // so duplicate ids in the catalogue still add only one entry per link.
                    if(it.pollutantId == pollutant.id) {
                        // Each entry is a new Pollutant built from id, code, name, cvt and type,
                        // so changing a returned entry does not change the objects list()
                        // produced.
                        pollutants.add(Pollutant(pollutant.id, pollutant.code, pollutant.name, pollutant.cvt, pollutant.type))
                        break
                    }
                }
            }
            // Prints the whole list to standard output through its toString on every call that
            // finds links.
            println(pollutants)
        }
        return pollutants
    }
}
