/*
 * Turns a list of live monitoring records into per-factor hour values and writes them back onto
 * the first record of the list. calcHourValue first formats that record with valueFormat, and it
 * stops early unless the hour in the record's jcsj equals the current clock hour. It then walks
 * every record from that hour. A numeric reading with state "1" joins the factor's FactorHourValue
 * list and adds a trailing-repeat count to FactorJCZVaule, while a state "0" reading goes to
 * FactorStartvalue. Afterwards each average is rounded by hourValueFormat to the decimals of the
 * first record's formatted reading, and the state "0" count and the last repeat count are stored
 * as text.
 */
package com.elrovia.ep.app.util

import cn.hutool.core.date.DateUtil
import cn.hutool.core.util.NumberUtil
import com.elrovia.ep.app.pojo.entity.FactorHourValue
import com.elrovia.ep.app.pojo.entity.FactorJCZVaule
import com.elrovia.ep.app.pojo.entity.FactorStartvalue
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import java.math.BigDecimal
import java.util.stream.Collectors

/**
 * 预测值转换格式 - 数值(美观化) / 非数值
 * 注: 数值去掉小数点后的无效0, 非数值原样输出
 */
fun predictedValueFormat(value: String?): String {
    // Unlike valueFormat, this keeps non-numeric text as it is, so a reading such as "N/A" is
    // shown unchanged; only null or blank input turns into "-".
    return try {
        when {
            value.isNullOrBlank() -> "-"
            // Numbers lose their trailing zeros but are never shown in exponent form: "2.500"
            // gives "2.5", and "100" stays "100" because toPlainString expands the "1E+2" that
            // stripTrailingZeros alone would leave.
            NumberUtil.isNumber(value) -> BigDecimal(value).stripTrailingZeros().toPlainString()
            else -> value
        }
    } catch (ex: Exception) {
        // Reached when BigDecimal rejects text that NumberUtil.isNumber accepted; the raw text is
        // returned instead of "-", so the display still shows what was received.
        value ?: "-"
    }
}

/**
 * 历史数据小时均值计算
 */
object HistoryDataHandleUtils {
    /**
     * 数据格式化
     */
    private fun formatAllValues(outfallLiveData: OutfallLiveData) {
        // Each field listed here is overwritten in place with valueFormat's result, so afterwards
        // it holds either a plain number without trailing zeros or "-". This matters later:
        // getNumberDigits counts decimals on these stripped texts, and the averaging loop's
        // NumberUtil.isNumber check rejects the "-" markers.
        outfallLiveData.ad = valueFormat(outfallLiveData.ad)
        outfallLiveData.ben = valueFormat(outfallLiveData.ben)
        outfallLiveData.dyhw = valueFormat(outfallLiveData.dyhw)
        outfallLiveData.ejb = valueFormat(outfallLiveData.ejb)
        outfallLiveData.lhq = valueFormat(outfallLiveData.lhq)
        outfallLiveData.yyht = valueFormat(outfallLiveData.yyht)
        outfallLiveData.eyhl = valueFormat(outfallLiveData.eyhl)
        outfallLiveData.fjwzt = valueFormat(outfallLiveData.fjwzt)
        outfallLiveData.hxxyl = valueFormat(outfallLiveData.hxxyl)
        outfallLiveData.jb = valueFormat(outfallLiveData.jb)
        outfallLiveData.jw = valueFormat(outfallLiveData.jw)
        outfallLiveData.ll = valueFormat(outfallLiveData.ll)
        outfallLiveData.ls = valueFormat(outfallLiveData.ls)
        outfallLiveData.pfl = valueFormat(outfallLiveData.pfl)
        outfallLiveData.ph = valueFormat(outfallLiveData.ph)
        outfallLiveData.sd = valueFormat(outfallLiveData.sd)
        outfallLiveData.wd = valueFormat(outfallLiveData.wd)
        outfallLiveData.yc = valueFormat(outfallLiveData.yc)
        outfallLiveData.yl = valueFormat(outfallLiveData.yl)
        outfallLiveData.yqhl = valueFormat(outfallLiveData.yqhl)
        outfallLiveData.zd = valueFormat(outfallLiveData.zd)
        outfallLiveData.zl = valueFormat(outfallLiveData.zl)
        outfallLiveData.zt = valueFormat(outfallLiveData.zt)
        outfallLiveData.cu = valueFormat(outfallLiveData.cu)
        outfallLiveData.zn = valueFormat(outfallLiveData.zn)
        outfallLiveData.`as` = valueFormat(outfallLiveData.`as`)
        outfallLiveData.hg = valueFormat(outfallLiveData.hg)
        outfallLiveData.cd = valueFormat(outfallLiveData.cd)
        outfallLiveData.cr6 = valueFormat(outfallLiveData.cr6)
        outfallLiveData.pb = valueFormat(outfallLiveData.pb)
        //分析仪新增
        outfallLiveData.ni = valueFormat(outfallLiveData.ni)
        outfallLiveData.cr = valueFormat(outfallLiveData.cr)
        outfallLiveData.an = valueFormat(outfallLiveData.an)

        //公配室新增
        outfallLiveData.lw = valueFormat(outfallLiveData.lw)
        outfallLiveData.zll = valueFormat(outfallLiveData.zll)
        outfallLiveData.pm25 = valueFormat(outfallLiveData.pm25)
        outfallLiveData.pm10 = valueFormat(outfallLiveData.pm10)
        outfallLiveData.la = valueFormat(outfallLiveData.la)
        outfallLiveData.fs = valueFormat(outfallLiveData.fs)
        outfallLiveData.tsp = valueFormat(outfallLiveData.tsp)
        outfallLiveData.qy = valueFormat(outfallLiveData.qy)
        
        //各污染物报警时间统计
        outfallLiveData.ycHourState = valueFormat(outfallLiveData.ycHourState)
        outfallLiveData.adHourState = valueFormat(outfallLiveData.adHourState)
        outfallLiveData.benHourState = valueFormat(outfallLiveData.benHourState)
        outfallLiveData.dyhwHourState = valueFormat(outfallLiveData.dyhwHourState)
        outfallLiveData.ejbHourState = valueFormat(outfallLiveData.ejbHourState)
        outfallLiveData.lhqHourState = valueFormat(outfallLiveData.lhqHourState)
        outfallLiveData.yyhtHourState = valueFormat(outfallLiveData.yyhtHourState)
        outfallLiveData.eyhlHourState = valueFormat(outfallLiveData.eyhlHourState)
        outfallLiveData.fjwztHourState = valueFormat(outfallLiveData.fjwztHourState)
        outfallLiveData.hxxylHourState = valueFormat(outfallLiveData.hxxylHourState)
        outfallLiveData.jbHourState = valueFormat(outfallLiveData.jbHourState)
        outfallLiveData.jwHourState = valueFormat(outfallLiveData.jwHourState)
        outfallLiveData.llHourState = valueFormat(outfallLiveData.llHourState)
        outfallLiveData.lsHourState = valueFormat(outfallLiveData.lsHourState)
        outfallLiveData.pflHourState = valueFormat(outfallLiveData.pflHourState)
        outfallLiveData.phHourState = valueFormat(outfallLiveData.phHourState)
        outfallLiveData.wdHourState = valueFormat(outfallLiveData.wdHourState)
        outfallLiveData.ylHourState = valueFormat(outfallLiveData.ylHourState)
        outfallLiveData.yqhlHourState = valueFormat(outfallLiveData.yqhlHourState)
        outfallLiveData.zdHourState = valueFormat(outfallLiveData.zdHourState)
        outfallLiveData.zlHourState = valueFormat(outfallLiveData.zlHourState)
        outfallLiveData.ztHourState = valueFormat(outfallLiveData.ztHourState)
        outfallLiveData.cuHourState = valueFormat(outfallLiveData.cuHourState)
        outfallLiveData.znHourState = valueFormat(outfallLiveData.znHourState)
        outfallLiveData.asHourState = valueFormat(outfallLiveData.asHourState)
        outfallLiveData.hgHourState = valueFormat(outfallLiveData.hgHourState)
        outfallLiveData.cdHourState = valueFormat(outfallLiveData.cdHourState)
        outfallLiveData.cr6HourState = valueFormat(outfallLiveData.cr6HourState)
        outfallLiveData.pbHourState = valueFormat(outfallLiveData.pbHourState)
        outfallLiveData.niHourState = valueFormat(outfallLiveData.niHourState)
        outfallLiveData.crHourState = valueFormat(outfallLiveData.crHourState)
        //各污染物判稳个数最后一个值即是重复值
        outfallLiveData.yclist = valueFormat(outfallLiveData.yclist)
        outfallLiveData.adlist = valueFormat(outfallLiveData.adlist)
        outfallLiveData.benlist = valueFormat(outfallLiveData.benlist)
        outfallLiveData.dyhwlist = valueFormat(outfallLiveData.dyhwlist)
        outfallLiveData.ejblist = valueFormat(outfallLiveData.ejblist)
        outfallLiveData.lhqlist = valueFormat(outfallLiveData.lhqlist)
        outfallLiveData.yyhtlist = valueFormat(outfallLiveData.yyhtlist)
        outfallLiveData.eyhllist = valueFormat(outfallLiveData.eyhllist)
        outfallLiveData.fjwztlist = valueFormat(outfallLiveData.fjwztlist)
        outfallLiveData.hxxyllist = valueFormat(outfallLiveData.hxxyllist)
        outfallLiveData.jblist = valueFormat(outfallLiveData.jblist)
        outfallLiveData.jwlist = valueFormat(outfallLiveData.jwlist)
        outfallLiveData.lllist = valueFormat(outfallLiveData.lllist)
        outfallLiveData.lslist = valueFormat(outfallLiveData.lslist)
        outfallLiveData.pfllist = valueFormat(outfallLiveData.pfllist)
        outfallLiveData.phlist = valueFormat(outfallLiveData.phlist)
        outfallLiveData.wdlist = valueFormat(outfallLiveData.wdlist)
        outfallLiveData.yllist = valueFormat(outfallLiveData.yllist)
        outfallLiveData.yqhllist = valueFormat(outfallLiveData.yqhllist)
        outfallLiveData.zdlist = valueFormat(outfallLiveData.zdlist)
        outfallLiveData.zllist = valueFormat(outfallLiveData.zllist)
        outfallLiveData.ztlist = valueFormat(outfallLiveData.ztlist)
        outfallLiveData.culist = valueFormat(outfallLiveData.culist)
        outfallLiveData.znlist = valueFormat(outfallLiveData.znlist)
        outfallLiveData.aslist = valueFormat(outfallLiveData.aslist)
        outfallLiveData.hglist = valueFormat(outfallLiveData.hglist)
        outfallLiveData.cdlist = valueFormat(outfallLiveData.cdlist)
        outfallLiveData.cr6list = valueFormat(outfallLiveData.cr6list)
        outfallLiveData.pblist = valueFormat(outfallLiveData.pblist)
        outfallLiveData.nilist = valueFormat(outfallLiveData.nilist)
        outfallLiveData.crlist = valueFormat(outfallLiveData.crlist)
        outfallLiveData.anlist = valueFormat(outfallLiveData.anlist)
    }

    /**
     * Returns null only for an empty list; otherwise it always returns historyList[0]. That record
     * carries computed HourState, list and Hour fields only when its jcsj hour matches the current
     * hour and no exception escapes the first check. Records from other hours are ignored. A
     * record whose value is numeric and whose state is exactly "1" feeds the average for that
     * factor, and a record with state "0" only adds to a count. Each factor has separate
     * accumulator lists, so one factor's data never changes another's result.
     */
    fun calcHourValue(historyList: ArrayList<OutfallLiveData>): OutfallLiveData? {
        if (historyList.isEmpty()) {
            return null
        }
        // This one object is formatted, checked, mutated with the results and returned; the loop
        // below also visits it, so its readings are read there in their formatted form.
        val outfallLiveData = historyList[0]
        // The three accumulators are new for every call and hold data for one call only: accepted
        // readings per factor go here, state "0" readings go into factorStartvalue, and
        // trailing-repeat counts go into factorJCZVaule.
        val factorHourValue = FactorHourValue()
        val factorStartvalue = FactorStartvalue()
        val factorJCZVaule = FactorJCZVaule()
        val iterator = historyList.iterator()
        // The current hour is stored here only after the first record passes the check, and every
        // record in the loop is compared with it.
        var thisHour = 0
        try {
            // Formatting runs before the hour check, so even the early returns below hand back a
            // record whose fields are already normalized to plain numbers or "-".
            formatAllValues(outfallLiveData)
            val jcsj = outfallLiveData.jcsj
            var format = ""
            // A first record without jcsj cannot be placed in an hour, so it is returned formatted
            // but without any hour results.
            if (jcsj == null) {
                return outfallLiveData
            }
            // For a timestamp laid out as yyyy-MM-dd HH:mm:ss, indices 11 and 12 hold HH. A
            // shorter text makes substring throw, and text that is not a number makes toInt throw;
            // both end in the catch below.
            format = jcsj.substring(11, 13)
            if (format != null) {
                // DateUtil.thisHour(true) gives the current hour on a 24-hour clock (0 to 23),
                // which matches the HH digits parsed from jcsj.
                thisHour = DateUtil.thisHour(true)
                // If the first record is from another hour, for example "09" while the clock reads
                // 14, nothing is averaged and the record comes back with only formatting applied.
                if (format.toInt() != thisHour) {
                    return outfallLiveData
                }
            } else {
                return outfallLiveData
            }
        } catch (e: Exception) {

            // Any failure in the hour check returns the record as it stands, so callers get back
            // the same object in every non-empty case.
            return outfallLiveData
        }
        try {
            // Records are processed in list order. This order matters for the repeat counts,
            // because each count looks only at the tail of the readings collected so far for that
            // factor.
            while (iterator.hasNext()) {
                val item = iterator.next()
                // 单条数据异常时跳过该条，继续处理后续数据
                try {
                    // A null element or a missing or empty jcsj skips the record without affecting
                    // the others.
                    val jcsj = item?.jcsj
                    if (jcsj.isNullOrEmpty()) continue
                    // Only the HH digits are compared, so a record from the same hour on a
                    // different day is also included in the averages.
                    val format = jcsj.substring(11, 13)
                    if (format.toInt() == thisHour) {
                        // A reading is averaged only if it parses as a number and its state flag
                        // is exactly "1"; the "-" written by formatting fails the isNumber check.
                        var flagadNumber = NumberUtil.isNumber(item.ad)
                        if (flagadNumber) {
                            if (item.adState == "1") {
                                // The reading is appended before counting, so the count includes
                                // it: readings 3.1, 3.2, 3.2 produce the counts 1, 1 and 2 in
                                // turn.
                                factorHourValue.ad.add(item.ad!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.ad.toDoubleArray())
                                // Counts are stored as Doubles, so a list of counts 1, 1 and 2
                                // prints as "[1.0, 1.0, 2.0]", the form that getLastNumberFromlist
                                // reads back after the loop.
                                factorJCZVaule.adlist.add(numbers!!.toDouble())
                            }
                        }
                        // The same accept-and-count step repeats below for each factor. Each
                        // factor uses only its own value list and count list, so the order of
                        // these blocks does not change any average.
                        if (NumberUtil.isNumber(item.ben)) {
                            if (item.benState == "1") {
                                factorHourValue.ben.add(item.ben!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.ben.toDoubleArray())
                                factorJCZVaule.benlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.dyhw)) {
                            if (item.dyhwState == "1") {
                                factorHourValue.dyhw.add(item.dyhw!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.dyhw.toDoubleArray())
                                factorJCZVaule.dyhwlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.ejb)) {
                            if (item.ejbState == "1") {
                                factorHourValue.ejb.add(item.ejb!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.ejb.toDoubleArray())
                                factorJCZVaule.ejblist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.lhq)) {
                            if (item.lhqState == "1") {
                                factorHourValue.lhq.add(item.lhq!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.lhq.toDoubleArray())
                                factorJCZVaule.lhqlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.yyht)) {
                            if (item.yyhtState == "1") {
                                factorHourValue.yyht.add(item.yyht!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.yyht.toDoubleArray())
                                factorJCZVaule.yyhtlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.eyhl)) {
                            if (item.eyhlState == "1") {
                                factorHourValue.eyhl.add(item.eyhl!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.eyhl.toDoubleArray())
                                factorJCZVaule.eyhllist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.fjwzt)) {
                            if (item.fjwztState == "1") {
                                factorHourValue.fjwzt.add(item.fjwzt!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.fjwzt.toDoubleArray())
                                factorJCZVaule.fjwztlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.hxxyl)) {
                            if (item.hxxylState == "1") {
                                factorHourValue.hxxyl.add(item.hxxyl!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.hxxyl.toDoubleArray())
                                factorJCZVaule.hxxyllist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.jb)) {
                            if (item.jbState == "1") {
                                factorHourValue.jb.add(item.jb!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.jb.toDoubleArray())
                                factorJCZVaule.jblist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.jw)) {
                            if (item.jwState == "1") {
                                factorHourValue.jw.add(item.jw!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.jw.toDoubleArray())
                                factorJCZVaule.jwlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.ph)) {
                            if (item.phState == "1") {
                                factorHourValue.ph.add(item.ph!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.ph.toDoubleArray())
                                factorJCZVaule.phlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.yc)) {
                            if (item.ycState == "1") {
                                factorHourValue.yc.add(item.yc!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.yc.toDoubleArray())
                                factorJCZVaule.yclist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.zd)) {
                            if (item.zdState == "1") {
                                factorHourValue.zd.add(item.zd!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.zd.toDoubleArray())
                                factorJCZVaule.zdlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.zl)) {
                            if (item.zlState == "1") {
                                factorHourValue.zl.add(item.zl!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.zl.toDoubleArray())
                                factorJCZVaule.zllist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.zt)) {
                            if (item.ztState == "1") {
                                factorHourValue.zt.add(item.zt!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.zt.toDoubleArray())
                                factorJCZVaule.ztlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.cu)) {
                            if (item.cuState == "1") {
                                factorHourValue.cu.add(item.cu!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.cu.toDoubleArray())
                                factorJCZVaule.culist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.zn)) {
                            if (item.znState == "1") {
                                factorHourValue.zn.add(item.zn!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.zn.toDoubleArray())
                                factorJCZVaule.znlist.add(numbers!!.toDouble())
                            }

                        }
                        // The field is named with the Kotlin keyword as, so it needs backticks
                        // wherever it is read or written.
                        if (NumberUtil.isNumber(item.`as`)) {
                            if (item.asState == "1") {
                                factorHourValue.`as`.add(item.`as`!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.`as`.toDoubleArray())
                                factorJCZVaule.aslist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.hg)) {
                            if (item.hgState == "1") {
                                factorHourValue.hg.add(item.hg!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.hg.toDoubleArray())
                                factorJCZVaule.hglist.add(numbers!!.toDouble())
                            }

                        }
                        if (NumberUtil.isNumber(item.cd)) {
                            if (item.cdState == "1") {
                                factorHourValue.cd.add(item.cd!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.cd.toDoubleArray())
                                factorJCZVaule.cdlist.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.cr6)) {
                            if (item.cr6State == "1") {
                                factorHourValue.cr6.add(item.cr6!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.cr6.toDoubleArray())
                                factorJCZVaule.cr6list.add(numbers!!.toDouble())
                            }
                        }
                        if (NumberUtil.isNumber(item.pb)) {
                            if (item.pbState == "1") {
                                factorHourValue.pb.add(item.pb!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.pb.toDoubleArray())
                                factorJCZVaule.pblist.add(numbers!!.toDouble())
                            }
                        }
                        //ni
                        if (NumberUtil.isNumber(item.ni)) {
                            if (item.niState == "1") {
                                factorHourValue.ni.add(item.ni!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.ni.toDoubleArray())
                                factorJCZVaule.nilist.add(numbers!!.toDouble())

                            }
                        }
                        //cr
                        if (NumberUtil.isNumber(item.cr)) {
                            if (item.crState == "1") {
                                factorHourValue.cr.add(item.cr!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.cr.toDoubleArray())
                                factorJCZVaule.crlist.add(numbers!!.toDouble())
                            }
                        }
                        //an
                        if (NumberUtil.isNumber(item.an)) {
                            if (item.anState == "1") {
                                factorHourValue.an.add(item.an!!.toDouble() ?: 0.0)
                                var numbers: Int? =
                                    countSameNumbersFromEnd(factorHourValue.an.toDoubleArray())
                                factorJCZVaule.anlist.add(numbers!!.toDouble())
                            }
                        }
                        //状态为0时记录起始值
                        if (item.adState == "0") {
                            factorStartvalue.adstatelist.add(item.ad!!.toDouble())
                        }
                        if (item.benState == "0") {
                            factorStartvalue.benstatelist.add(item.ben!!.toDouble())
                        }
                        if (item.dyhwState == "0") {
                            factorStartvalue.dyhwstatelist.add(item.dyhw!!.toDouble())
                        }
                        if (item.ejbState == "0") {
                            factorStartvalue.ejbstatelist.add(item.ejb!!.toDouble())
                        }
                        if (item.lhqState == "0") {
                            factorStartvalue.lhqstatelist.add(item.lhq!!.toDouble())
                        }
                        if (item.yyhtState == "0") {
                            factorStartvalue.yyhtstatelist.add(item.yyht!!.toDouble())
                        }
                        if (item.eyhlState == "0") {
                            factorStartvalue.eyhlstatelist.add(item.eyhl!!.toDouble())
                        }
                        if (item.fjwztState == "0") {
                            factorStartvalue.fjwztstatelist.add(item.fjwzt!!.toDouble())
                        }

                        // The order of these state checks matters only when one of them throws,
                        // because every check after it in the same record is then skipped.
                        if (item.ycState == "0") {
                            factorStartvalue.ycstatelist.add(item.yc!!.toDouble())
                        }
                        if (item.hxxylState == "0") {
                            factorStartvalue.hxxylstatelist.add(item.hxxyl!!.toDouble())
                        }
                        if (item.jbState == "0") {
                            factorStartvalue.jbstatelist.add(item.jb!!.toDouble())
                        }
                        if (item.jwState == "0") {
                            factorStartvalue.jwstatelist.add(item.jw!!.toDouble())
                        }
                        if (item.phState == "0") {
                            factorStartvalue.phstatelist.add(item.ph!!.toDouble())
                        }
                        if (item.zdState == "0") {

                            factorStartvalue.zdstatelist.add(item.zd!!.toDouble())
                        }
                        if (item.zlState == "0") {

                            factorStartvalue.zlstatelist.add(item.zl!!.toDouble())
                        }
                        if (item.ztState == "0") {

                            factorStartvalue.ztstatelist.add(item.zt!!.toDouble())
                        }
                        if (item.cuState == "0") {

                            factorStartvalue.custatelist.add(item.cu!!.toDouble())
                        }
                        if (item.znState == "0") {

                            factorStartvalue.znstatelist.add(item.zn!!.toDouble())
                        }
                        if (item.asState == "0") {

                            factorStartvalue.asstatelist.add(item.`as`!!.toDouble())
                        }
                        if (item.hgState == "0") {

                            factorStartvalue.hgstatelist.add(item.hg!!.toDouble())
                        }
                        if (item.cdState == "0") {

                            factorStartvalue.cdstatelist.add(item.cd!!.toDouble())
                        }
                        if (item.cr6State == "0") {

                            factorStartvalue.cr6statelist.add(item.cr6!!.toDouble())
                        }
                        if (item.pbState == "0") {

                            factorStartvalue.pbstatelist.add(item.pb!!.toDouble())
                        }
                        //ni
                        if (item.niState == "0") {

                            factorStartvalue.nistatelist.add(item.ni!!.toDouble())
                        }
                        //cr
                        if (item.crState == "0") {

                            factorStartvalue.crstatelist.add(item.cr!!.toDouble())
                        }
                        //an
                        if (item.anState == "0") {

                            factorStartvalue.anstatelist.add(item.an!!.toDouble())
                        }
                    }
                } catch (e: Exception) {

                }

            }
        } catch (e: Exception) {

        }

        //设备报警时长
        outfallLiveData.adHourState = factorStartvalue.adstatelist.size.toString()
        // The list field gets the last trailing-repeat count as text: counts that print as "[1.0,
        // 1.0, 2.0]" give "2.0". When no reading was accepted, the printed list "[]" parses to
        // null, and the stored text becomes "null".
        outfallLiveData.adlist = getLastNumberFromlist(factorJCZVaule.adlist.toString()).toString()
        // With no accepted readings there is no average, and the hour value is "-". For readings
        // 1.23 and 1.25 the
        // average is 1.24. A first-record value of "1.20", formatted to "1.2", gives one decimal
        // place, so the stored hour value is "1.2".
        outfallLiveData.adHour = hourValueFormat(averageText(factorHourValue.ad), outfallLiveData.ad,factorStartvalue.adstatelist.size)
        // Each factor below gets the same three assignments: the state "0" count, the last repeat
        // count and the rounded average. Each factor reads only its own lists, so the order of the
        // factors here need not follow the loop above.
        outfallLiveData.benHourState = factorStartvalue.benstatelist.size.toString()
        outfallLiveData.benlist =
            getLastNumberFromlist(factorJCZVaule.benlist.toString()).toString()
        outfallLiveData.benHour = hourValueFormat(averageText(factorHourValue.ben), outfallLiveData.ben,factorStartvalue.benstatelist.size)
        outfallLiveData.dyhwHourState = factorStartvalue.dyhwstatelist.size.toString()
        outfallLiveData.dyhwlist =
            getLastNumberFromlist(factorJCZVaule.dyhwlist.toString()).toString()
        outfallLiveData.dyhwHour = hourValueFormat(averageText(factorHourValue.dyhw), outfallLiveData.dyhw,factorStartvalue.dyhwstatelist.size)
        outfallLiveData.ejbHourState = factorStartvalue.ejbstatelist.size.toString()
        outfallLiveData.ejblist =
            getLastNumberFromlist(factorJCZVaule.ejblist.toString()).toString()
        outfallLiveData.ejbHour = hourValueFormat(averageText(factorHourValue.ejb), outfallLiveData.ejb,factorStartvalue.ejbstatelist.size)
        outfallLiveData.lhqHourState = factorStartvalue.lhqstatelist.size.toString()
        outfallLiveData.lhqlist =
            getLastNumberFromlist(factorJCZVaule.lhqlist.toString()).toString()
        outfallLiveData.lhqHour = hourValueFormat(averageText(factorHourValue.lhq), outfallLiveData.lhq,factorStartvalue.lhqstatelist.size)
        outfallLiveData.yyhtHourState = factorStartvalue.yyhtstatelist.size.toString()
        outfallLiveData.yyhtlist =
            getLastNumberFromlist(factorJCZVaule.yyhtlist.toString()).toString()
        outfallLiveData.yyhtHour = hourValueFormat(averageText(factorHourValue.yyht), outfallLiveData.yyht,factorStartvalue.yyhtstatelist.size)
        outfallLiveData.eyhlHourState = factorStartvalue.eyhlstatelist.size.toString()
        outfallLiveData.eyhllist =
            getLastNumberFromlist(factorJCZVaule.eyhllist.toString()).toString()
        outfallLiveData.eyhlHour = hourValueFormat(averageText(factorHourValue.eyhl), outfallLiveData.eyhl,factorStartvalue.eyhlstatelist.size)
        outfallLiveData.fjwztHourState = factorStartvalue.fjwztstatelist.size.toString()
        outfallLiveData.fjwztlist =
            getLastNumberFromlist(factorJCZVaule.fjwztlist.toString()).toString()
        outfallLiveData.fjwztHour = hourValueFormat(averageText(factorHourValue.fjwzt), outfallLiveData.fjwzt,factorStartvalue.fjwztstatelist.size)
        outfallLiveData.hxxylHourState = factorStartvalue.hxxylstatelist.size.toString()
        outfallLiveData.hxxyllist =
            getLastNumberFromlist(factorJCZVaule.hxxyllist.toString()).toString()
        outfallLiveData.hxxylHour = hourValueFormat(averageText(factorHourValue.hxxyl), outfallLiveData.hxxyl,factorStartvalue.hxxylstatelist.size)
        outfallLiveData.jbHourState = factorStartvalue.jbstatelist.size.toString()
        outfallLiveData.jblist = getLastNumberFromlist(factorJCZVaule.jblist.toString()).toString()
        outfallLiveData.jbHour = hourValueFormat(averageText(factorHourValue.jb), outfallLiveData.jb,factorStartvalue.jbstatelist.size)
        outfallLiveData.jwHourState = factorStartvalue.jwstatelist.size.toString()
        outfallLiveData.jwlist = getLastNumberFromlist(factorJCZVaule.jwlist.toString()).toString()
        outfallLiveData.jwHour = hourValueFormat(averageText(factorHourValue.jw), outfallLiveData.jw,factorStartvalue.jwstatelist.size)
        outfallLiveData.phHourState = factorStartvalue.phstatelist.size.toString()
        outfallLiveData.phlist = getLastNumberFromlist(factorJCZVaule.phlist.toString()).toString()
        outfallLiveData.phHour = hourValueFormat(averageText(factorHourValue.ph), outfallLiveData.ph,factorStartvalue.phstatelist.size)
        outfallLiveData.ycHourState = factorStartvalue.ycstatelist.size.toString()
        outfallLiveData.yclist = getLastNumberFromlist(factorJCZVaule.yclist.toString()).toString()
        outfallLiveData.ycHour = hourValueFormat(averageText(factorHourValue.yc), outfallLiveData.yc,factorStartvalue.ycstatelist.size)
        outfallLiveData.anHourState = factorStartvalue.anstatelist.size.toString()
        outfallLiveData.anlist = getLastNumberFromlist(factorJCZVaule.anlist.toString()).toString()
        outfallLiveData.anHour = hourValueFormat(averageText(factorHourValue.an), outfallLiveData.an,factorStartvalue.anstatelist.size)
        outfallLiveData.zdHourState = factorStartvalue.zdstatelist.size.toString()
        outfallLiveData.zdlist = getLastNumberFromlist(factorJCZVaule.zdlist.toString()).toString()
        outfallLiveData.zdHour = hourValueFormat(averageText(factorHourValue.zd), outfallLiveData.zd,factorStartvalue.zdstatelist.size)
        outfallLiveData.zlHourState = factorStartvalue.zlstatelist.size.toString()
        outfallLiveData.zllist = getLastNumberFromlist(factorJCZVaule.zllist.toString()).toString()
        outfallLiveData.zlHour = hourValueFormat(averageText(factorHourValue.zl), outfallLiveData.zl,factorStartvalue.zlstatelist.size)
        outfallLiveData.ztHourState = factorStartvalue.ztstatelist.size.toString()
        outfallLiveData.ztlist = getLastNumberFromlist(factorJCZVaule.ztlist.toString()).toString()
        outfallLiveData.ztHour = hourValueFormat(averageText(factorHourValue.zt), outfallLiveData.zt,factorStartvalue.ztstatelist.size)
        outfallLiveData.cuHourState = factorStartvalue.custatelist.size.toString()
        outfallLiveData.culist = getLastNumberFromlist(factorJCZVaule.culist.toString()).toString()
        outfallLiveData.cuHour = hourValueFormat(averageText(factorHourValue.cu), outfallLiveData.cu,factorStartvalue.custatelist.size)
        outfallLiveData.znHourState = factorStartvalue.znstatelist.size.toString()
        outfallLiveData.znlist = getLastNumberFromlist(factorJCZVaule.znlist.toString()).toString()
        outfallLiveData.znHour = hourValueFormat(averageText(factorHourValue.zn), outfallLiveData.zn,factorStartvalue.znstatelist.size)
        outfallLiveData.asHourState = factorStartvalue.asstatelist.size.toString()
        outfallLiveData.aslist = getLastNumberFromlist(factorJCZVaule.aslist.toString()).toString()
        outfallLiveData.asHour = hourValueFormat(averageText(factorHourValue.`as`), outfallLiveData.`as`,factorStartvalue.asstatelist.size)
        outfallLiveData.hgHourState = factorStartvalue.hgstatelist.size.toString()
        outfallLiveData.hglist = getLastNumberFromlist(factorJCZVaule.hglist.toString()).toString()
        outfallLiveData.hgHour = hourValueFormat(averageText(factorHourValue.hg), outfallLiveData.hg,factorStartvalue.hgstatelist.size)
        outfallLiveData.cdHourState = factorStartvalue.cdstatelist.size.toString()
        outfallLiveData.cdlist = getLastNumberFromlist(factorJCZVaule.cdlist.toString()).toString()
        outfallLiveData.cdHour = hourValueFormat(averageText(factorHourValue.cd), outfallLiveData.cd,factorStartvalue.cdstatelist.size)
        outfallLiveData.cr6HourState = factorStartvalue.cr6statelist.size.toString()
        outfallLiveData.cr6list = getLastNumberFromlist(factorJCZVaule.cr6list.toString()).toString()
        outfallLiveData.cr6Hour = hourValueFormat(averageText(factorHourValue.cr6), outfallLiveData.cr6,factorStartvalue.cr6statelist.size)
        outfallLiveData.pbHourState = factorStartvalue.pbstatelist.size.toString()
        outfallLiveData.pblist = getLastNumberFromlist(factorJCZVaule.pblist.toString()).toString()
        outfallLiveData.pbHour = hourValueFormat(averageText(factorHourValue.pb), outfallLiveData.pb,factorStartvalue.pbstatelist.size)
        //ni
        outfallLiveData.niHourState = factorStartvalue.nistatelist.size.toString()
        outfallLiveData.nilist = getLastNumberFromlist(factorJCZVaule.nilist.toString()).toString()
        outfallLiveData.niHour = hourValueFormat(averageText(factorHourValue.ni), outfallLiveData.ni,factorStartvalue.nistatelist.size)
        //cr
        outfallLiveData.crHourState = factorStartvalue.crstatelist.size.toString()
        outfallLiveData.crlist = getLastNumberFromlist(factorJCZVaule.crlist.toString()).toString()
        outfallLiveData.crHour = hourValueFormat(averageText(factorHourValue.cr), outfallLiveData.cr,factorStartvalue.crstatelist.size)


        // The returned object is the same instance held at historyList[0], so callers holding the
        // list see the hour results there as well.
        return outfallLiveData
    }


    /**
     * Collectors.averagingDouble gives the mean, returned as Double.toString text: [1.0, 2.0, 4.0]
     * gives "2.3333333333333335". An empty collection gives null, and hourValueFormat turns that
     * into "-".
     */
    private fun averageText(values: Collection<Double>): String? =
        if (values.isEmpty()) null
        else values.stream().collect(Collectors.averagingDouble<Double> { it }).toString()

    /**
     * 计算数组末尾连续相同数值的个数。
     *
     * @param numbers 包含数字的数组。
     * @return 末尾连续与最后一个值相同的个数。
     */
    fun countSameNumbersFromEnd(numbers: DoubleArray): Int {
        // An empty array gives 0. Any non-empty array gives at least 1, because the last element
        // always matches itself.
        if (numbers.isEmpty()) {
            return 0
        }
        var count = 0
        val lastNumber = numbers[numbers.size - 1]
        // The scan walks backwards and stops at the first value that differs: [2.0, 5.0, 5.0, 5.0]
        // gives 3, and [5.0, 2.0, 5.0] gives 1. Values are compared with exact ==, so 1.0 and
        // 1.0000001 count as different.
        for (i in numbers.size - 1 downTo 0) {
            if (numbers[i] == lastNumber) {
                count++
            } else {
                break
            }
        }
        return count
    }

    /**
     * 从给定的字符串列表中获取最后一项并将其转换为Double类型。
     *
     * @param yclistString 一个字符串，包含一个列表，每个元素是一个浮点数，由逗号分隔。
     * @return 最后一项的值，如果输入无效则返回null。
     */
    fun getLastNumberFromlist(yclistString: String): Double? {
        // For "[1.0, 1.0, 2.0]", removing the brackets and spaces leaves "1.0,1.0,2.0", which
        // splits into three items; the last one, "2.0", parses to 2.0.
        val items = yclistString.replace("[", "").replace("]", "")
            .replace(" ", "")
            .split(",")
// 取最后一个元素并转换为 Double
        val lastItem = items.lastOrNull()
        return lastItem?.toDoubleOrNull()
    }

    /**
     * Null, blank or non-numeric input gives "-". Numbers lose trailing zeros and stay in plain
     * notation: "0.500" gives "0.5", and "1200" stays "1200". If parsing throws, the result is
     * "-".
     */
    fun valueFormat(value: String?): String {
        var value1 = value ?: ""
        var result = "-"
        try {
            result =
                if (value != null && NumberUtil.isNumber(value)) BigDecimal(value1).stripTrailingZeros()
                    .toPlainString() else "-"
        } catch (ex: Exception) {

        }
        return result
    }

    /**
     * Multiplies a numeric value by 3600 and passes the product through valueFormat: "0.25" gives
     * "900". Null or non-numeric input gives "-".
     */
    fun pflValueFormat(value: String?): String {
        var result = "-"
        try {
            if (value != null && NumberUtil.isNumber(value)) {
                var b = BigDecimal(value).multiply(BigDecimal(3600)).stripTrailingZeros()
                    .toPlainString()
                var value1 = b
                result = valueFormat(value1)
            }
        } catch (ex: Exception) {

        }
        return result
    }

    /**
     * Rounds the hour average to as many decimals as the reading in value has. The result is "-"
     * when hourValue is null or not numeric, and an empty string when getNumberDigits returns -1,
     * as it does for "-" or null.
     */
    fun hourValueFormat(hourValue: String?,value: String?,startValue:Int?): String {
        var result = "-"
        try {
            if (hourValue != null && NumberUtil.isNumber(hourValue)) {
                //按瞬时值的小数位数对小时均值取整
                var number = getNumberDigits(value)
                // For the average "7.466666666666667", a value of "7" gives 0 digits and the
                // result "7", while a value of "7.25" gives 2 digits and "7.47". Trailing zeros
                // are stripped after rounding, so the average 2.999 with value "1.25" gives "3".
                result=if (number>-1){
                    var b = BigDecimal(NumberUtil.toStr(NumberUtil.round(hourValue,number))) .stripTrailingZeros()
                        .toPlainString()
                    var value1 = b
                    value1
                }else("")

            }
        } catch (ex: Exception) {

        }
        return result
    }

    /**
     * Counts the characters after the decimal point in a numeric text: "12.345" gives 3 and "12"
     * gives 0. Null, non-numeric text or a failure while splitting gives -1, which hourValueFormat
     * treats as having no usable precision.
     */
    fun getNumberDigits(value:String?): Int {
        try {
            if (value != null && NumberUtil.isNumber(value) ) {
                var valueList=value.split('.')
                if (valueList.size==2){
                    return valueList[1].length
                }else if(valueList.size==1){
                    return 0
                }
            }
        } catch (ex: Exception) {

        }
        return -1
    }
}
