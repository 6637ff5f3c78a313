/*
 * Renders one RecyclerView row per entry in pollutantList for a single outfall, filling each row
 * from the newest reading, the hourly list and the daily list given to the constructor. When the
 * hourly or daily lists are absent, it reads them from OutfallDataCache instead. onBindViewHolder
 * runs initView first, which sets the name and shows or hides the hourly-average and emission
 * sections and fills them, and then initNewestDataView, which writes the live value, standard
 * range, current hour and value colour. Because initNewestDataView runs second, its texts replace
 * the "-" placeholders that a failing initHourDataView writes into the shared todayHourAvg and
 * junHourKong cells.
 */
package com.elrovia.ep.app.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.hutool.core.date.DateUtil
import cn.hutool.core.util.NumberUtil

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.pojo.entity.Pollutant
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.NumberUtils
import com.elrovia.ep.app.util.OutfallRefreshUtils
import com.elrovia.ep.app.util.PollutantUtils

import java.util.Date
import java.util.Locale

/**
 * 排口数据详情适配器
 */
class OutfallDataDetailsAdapter(
    val outfall: Outfall,
    val pollutantList: ArrayList<OutfallPollutant>,
    val outfallNewestData: OutfallLiveData? = null,
    val outfallHourData: ArrayList<OutfallLiveData>? = null,
    val outfallDayData: ArrayList<OutfallLiveData>? = null,
) : RecyclerView.Adapter<OutfallDataDetailsAdapter.ViewHolder>() {

    private var platformTime: String? = null

    /**
     * Tag for the debug logs; the error logs in the catch blocks use the fixed tag "AdapterError"
     * instead.
     */
    private val tag = "OutfallDataDetailsAdapter"

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pollutantNameView = view.findViewById<TextView>(R.id.tv_oddli_pollutantName)
        val extend1 = view.findViewById<LinearLayout>(R.id.ll_oddli_extend_1)
        val extend2 = view.findViewById<LinearLayout>(R.id.ll_oddli_extend_2)
        val jczView = view.findViewById<TextView>(R.id.tv_oddli_jcz)
        val jczDefaultColors = jczView.textColors
        val standView = view.findViewById<TextView>(R.id.tv_oddli_stand)
        val hourView = view.findViewById<TextView>(R.id.tv_oddli_hour)
        val lastHourAvg = view.findViewById<TextView>(R.id.tv_oddli_lastHourAvg)
        val todayHourAvg = view.findViewById<TextView>(R.id.tv_oddli_todayHourAvg)
        val hour24Avg = view.findViewById<TextView>(R.id.tv_oddli_hour24Avg)
        var junHourKong = view.findViewById<TextView>(R.id.tv_oddli_lastHourJunzhi)
        val lastHourPfl = view.findViewById<TextView>(R.id.tv_oddli_lastHourPfl)
        val todayPfl = view.findViewById<TextView>(R.id.tv_oddli_todayPfl)
        val hour24Pfl = view.findViewById<TextView>(R.id.tv_oddli_hour24Pfl)
    }

    /**
     * 当需要一个新的ViewHolder对象时由RecyclerView调用
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val view = LayoutInflater.from(MyApplication.context)
            .inflate(R.layout.outfall_data_details_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * 在给定位置显示数据时由RecyclerView调用
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position always stays below pollutantList.size because getItemCount returns that size.
        val outfallPollutant = pollutantList[position]
        // 污染物信息
        val pollutant = PollutantUtils.get(outfallPollutant.pollutantId)

        // Order matters: initNewestDataView must run after initView so its values overwrite the
        // placeholders written by initHourDataView's catch block.
        initView(holder, pollutant)
        initNewestDataView(holder, pollutant, outfallPollutant)
    }

    /**
     * 初始化View
     */
    private fun initView(holder: ViewHolder, pollutant: Pollutant?) {
        // A null name shows "-", and because null is in neither name list below, both extend
        // sections are then hidden.
        if (pollutant?.name != null) {
            // 污染物名称控制在两个字自动换行
            if (pollutant.name.equals("COD", ignoreCase = true)) {
                holder.pollutantNameView.text = pollutant.name
            } else {
                // Inserts a newline before every even index except 0, giving two characters per
                // line, e.g. "化学需氧量" (5 characters) becomes "化学\n需氧\n量"; "COD" skips this whole
                // branch through the case-insensitive check above.
                var name = ""
                val len = pollutant.name.length
                for (i in 0 until len) {
                    if (i != 0 && i % 2 == 0) {
                        name += "\n"
                    }
                    name += pollutant.name[i]
                }
                holder.pollutantNameView.text = name
            }
        } else {
            holder.pollutantNameView.text = "-"
        }

        // 只有以下名称的污染物显示小时均值数据（extend1）
        val hourPollutantNames = listOf(
            "氮氧化物",
            "二氧化硫",
            "氯化氢",
            "烟尘",
            "一氧化碳",
            "氨",
            "氨氮",
            "化学需氧量",
            "COD",
            "PH",
            "总氮",
            "总磷",
            "苯",
            "二甲苯",
            "非甲烷总烃",
            "甲苯",
            "甲烷",
            "总烃",
            "总铬",
            "铬(六价)",
            "总镍",
            "总铜",
            "总锌",
            "总砷",
            "总镉",
            "总汞",
            "总铅",
        )

        // 只有以下名称的污染物显示排放量数据（extend2）
        val pflPollutantNames = listOf(
            "氮氧化物",
            "二氧化硫",
            "氯化氢",
            "烟尘",
            "一氧化碳",
            "氨氮",
            "化学需氧量",
            "COD",
            "总氮",
            "总磷",
            "苯",
            "二甲苯",
            "非甲烷总烃",
            "甲苯",
            "甲烷",
            "总烃",
            "总铬",
            "铬(六价)",
            "总镍",
            "总铜",
            "总锌",
            "总砷",
            "总镉",
            "总汞",
            "总铅",
        )

        // 是否显示 extend1
        if (pollutant?.name in hourPollutantNames) {
            // Matching is exact and case-sensitive on the name; "PH" and "氨" appear only in the
            // hourly list, so those rows show extend1 but hide extend2.
            holder.extend1.visibility = View.VISIBLE

            // Hour data is filled only when the section is visible; hidden sections are not
            // written.
            initHourDataView(holder, pollutant)
        } else {
            holder.extend1.visibility = View.GONE
        }

        // 是否显示 extend2
        if (pollutant?.name in pflPollutantNames) {
            holder.extend2.visibility = View.VISIBLE

            // Emission data is likewise filled only for names in the second list.
            initPflDataView(holder, pollutant)
        } else {
            holder.extend2.visibility = View.GONE
        }
    }

    /**
     * 初始化最新数据View
     */
    private fun initNewestDataView(
        holder: ViewHolder,
        pollutant: Pollutant?,
        outfallPollutant: OutfallPollutant
    ) {
        // 即时值
        val jcz = PollutantUtils.getJcz(outfallNewestData, pollutant)
        holder.jczView.text = jcz

        // 剩余均值
        val remainingAvg = PollutantUtils.getRemainingAvg(outfallNewestData, pollutant, outfall.id)
        // 小时均（默认显示当天的小时均）
        val hourAvg = PollutantUtils.getDayJcz(outfallNewestData, pollutant, outfall.id)
        // Blank and "-" both collapse to a single "-" so the cell never shows an empty string.
        holder.junHourKong.text = if (remainingAvg.isNullOrBlank() || remainingAvg == "-") "-" else remainingAvg
        holder.todayHourAvg.text = if (hourAvg.isNullOrBlank() || hourAvg == "-") "-" else hourAvg

        // 标准值
        val warnValue = outfallPollutant.warnValue
        val lowWarnValue = outfallPollutant.lowWarnValue
        val standValue = outfallPollutant.standValue
        // Range text: low "6" with stand "9" gives "6 / 9", low "6" with a non-numeric stand gives
        // "6/-", and otherwise the stand value alone (e.g. "100") or "-" when it is blank.
        val lowStandValue = outfallPollutant.lowStandValue

        // 标准范围
        holder.standView.text =
            if (NumberUtil.isNumber(lowStandValue) && NumberUtil.isNumber(standValue)) { // 两个值都有：0/100
                "$lowStandValue / $standValue"
            } else if (NumberUtil.isNumber(lowStandValue) && !NumberUtil.isNumber(standValue)) { // 有最低标准值：0/-
                "$lowStandValue/-"
            } else { // 否则：最大标准值
                if (standValue.isNullOrBlank()) "-" else standValue
            }

        // 设置当前小时数据
        val hour = PollutantUtils.getHourAvg(outfallNewestData, pollutant)
        // Only a numeric hour value is shown; any other text becomes "-".
        if (!hour.isNullOrBlank() && NumberUtil.isNumber(hour)) { // 小时以数字显示
            holder.hourView.text = hour
        } else {
            holder.hourView.text = "-"
        }

        // 判断状态：状态为0时显示紫色，超出标准值或预警值时显示红色
        val state = PollutantUtils.getState(outfallNewestData, pollutant)
        holder.jczView.setTextColor(holder.jczDefaultColors)
        // State "0" paints purple and skips all limit checks, so an out-of-range value in that
        // state is not shown red.
        if (state == "0") {
            holder.jczView.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.purple))
        } else {
            // The four checks are independent and none resets the colour, so any single breached
            // limit leaves the value red; e.g. jcz 120 with standValue 100 turns red even if every
            // other limit is met.
            if (NumberUtil.isNumber(jcz)) {
                val jczD = jcz.toDouble()

                // 标准值判断
                if (NumberUtil.isNumber(standValue) && !standValue.isNullOrBlank()) {
                    val standValueD = standValue.toDouble()
                    // An upper limit of 0 is ignored, so stand "0" never flags; the lower-limit
                    // checks below have no such guard, so jcz 0 with lowStandValue 0 turns red
                    // because the comparison is inclusive.
                    if (jczD >= standValueD && standValueD != 0.0) {
                        holder.jczView.setTextColor(Color.RED)
                    }
                }
                // 低标准值判断
                if (NumberUtil.isNumber(lowStandValue) && !lowStandValue.isNullOrBlank()) {
                    val lowStandValueD = lowStandValue.toDouble()
                    if (jczD <= lowStandValueD) holder.jczView.setTextColor(Color.RED)
                }
                // 超标预警值判断
                if (NumberUtil.isNumber(warnValue) && !warnValue.isNullOrBlank()) {
                    val warnValueD = warnValue.toDouble()
                    if (jczD >= warnValueD && warnValueD != 0.0) {
                        holder.jczView.setTextColor(Color.RED)
                    }
                }
                // 低超标预警值判断
                if (NumberUtil.isNumber(lowWarnValue) && !lowWarnValue.isNullOrBlank()) {
                    val lowWarnValueD = lowWarnValue.toDouble()
                    if (jczD <= lowWarnValueD) holder.jczView.setTextColor(Color.RED)
                }
            }
        }
    }

    /**
     * 初始化上一小时均值和24小时均值
     */
    private fun initHourDataView(holder: ViewHolder, pollutant: Pollutant?) {
        // Any exception in the block lands in the catch, which resets all four average cells to
        // "-".
        try {
            // 计算目标小时：当前时间往前移1小时，并格式化为 yyyy-MM-dd HH
            val now = Date()
            // Example: at 14:37 beginOfHour gives 14:00, the offset gives 13:00, and the target
            // string is the date followed by " 13".
            val targetCal = DateUtil.offsetHour(DateUtil.beginOfHour(now), -1)
            val targetHourStr = MyDateUtils.formatTime(targetCal, "yyyy-MM-dd HH")

            // The Elvis operator falls back to the cache only for null; an empty list passed in is
            // used as is.
            val rawHourData = outfallHourData ?: OutfallDataCache.getOutfallHourData(outfall.id)
            Log.d(tag, "initHourDataView: targetHour=$targetHourStr, sourceSize=${rawHourData?.size ?: 0}")

            // 数据为空时尝试补录一次
            if (rawHourData.isNullOrEmpty()) {
                try {
                    // The refresh result is not read back, since rawHourData was already captured,
                    // so this bind still shows "-"; refresh failures are swallowed.
                    OutfallRefreshUtils.ensureLastHourData(outfall)
                } catch (e: Exception) {
                    // ignore
                }
            }
            val list = rawHourData
            var jcz = "-"
            if (!list.isNullOrEmpty()) {
                // 仅挑选“上一个小时”精确匹配该小时的数据
                val dataList = list.mapNotNull { item ->
                    val parsed = MyDateUtils.parseTime(item.jcsj, "yyyy-MM-dd HH:mm:ss")
                        ?: MyDateUtils.parseTime(item.jcsj, "yyyy-MM-dd HH:mm")
                            ?: MyDateUtils.parseTime(item.jcsj, "yyyy-MM-dd HH")
                    val ts = parsed != null
                    val hourStr = if (ts) MyDateUtils.formatTime(parsed!!, "yyyy-MM-dd HH") else null
                    if (hourStr == targetHourStr) item else null
                }
                Log.d(tag, "initHourDataView: 命中目标小时条数=${dataList.size}, targetHour=$targetHourStr")
                // If several entries fall in the target hour, the first one in list order is used.
                val lastHourData = dataList.firstOrNull()
                // 若未命中目标小时，尝试补录上一小时数据
                if (dataList.isEmpty()) try {
                    OutfallRefreshUtils.ensureLastHourData(outfall)
                } catch (e: Exception) {
                }

                if (lastHourData != null) {
                    jcz = PollutantUtils.getJcz(lastHourData, pollutant)
                    Log.d(tag, "initHourDataView: 命中条目 jcsj=${lastHourData.jcsj}, jcz=$jcz")
                } else {
                    Log.d(tag, "initHourDataView: 未匹配到目标小时 targetHour=$targetHourStr")
                }
            }
            // 上一小时均值
            holder.lastHourAvg.text = jcz

            val today = Date()
            val todayStr = MyDateUtils.formatTime(today, "yyyy-MM-dd")
            val yesterday = DateUtil.yesterday()
            val yesterdayStr = MyDateUtils.formatTime(yesterday, "yyyy-MM-dd")

            // 优先检查上层传入的 outfallDayData
            val rawDayData = outfallDayData
            // A passed-in daily list is used only if it contains an entry for yesterday;
            // otherwise, or when it is null or empty, the cache is read instead.
            val dayCandidate = if (rawDayData.isNullOrEmpty()) {
                // 如果外部未传递，尝试从缓存读取
                OutfallDataCache.getOutfallDayData(outfall.id)
            } else {
                // 如果外部传入了数据，检查是否包含昨天的数据
                if (rawDayData.none { it.jcsj?.startsWith(yesterdayStr) == true }) {
                    // 外部传入的数据没有昨天的，重新从缓存读取
                    OutfallDataCache.getOutfallDayData(outfall.id)
                } else {
                    rawDayData
                }
            }

            // 24 小时均 - 显示昨天的数据
            val yesterdayDayHourData = dayCandidate?.find { it.jcsj?.startsWith(yesterdayStr) == true }

            jcz = if (yesterdayDayHourData != null) {
                PollutantUtils.getJcz(yesterdayDayHourData, pollutant)
            } else "-"

            // Normalises null, blank and non-numeric results to "-", so only numbers reach the
            // 24-hour cell.
            jcz = when {
                jcz.isNullOrBlank() -> "-"
                jcz == "-" -> "-"
                !NumberUtil.isNumber(jcz) -> "-"
                else -> jcz
            }

            holder.hour24Avg.text = if (jcz.isNullOrBlank()) "-" else jcz
        } catch (e: Exception) {
            // Only the exception message is logged, not the stack trace.
            Log.e("AdapterError", "initHourDataView fehlgeschlagen: ${e.message}")
            // 设置默认值
            holder.lastHourAvg.text = "-"
            holder.todayHourAvg.text = "-"
            holder.hour24Avg.text = "-"
            holder.junHourKong.text = "-"
        }
    }

    /**
     * 初始化排放量数据
     */
    @SuppressLint("NewApi")
    private fun initPflDataView(holder: ViewHolder, pollutant: Pollutant?) {
        // Any exception resets the three emission cells to "-" in the catch block.
        try {
            // 获取小时数据（优先使用传入数据，否则从缓存）
            val rawHourData = outfallHourData ?: OutfallDataCache.getOutfallHourData(outfall.id)
            // 计算目标小时（上一1小时）字符串，用于上一小时匹配
            val targetCal = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1)
            val targetHourStr = MyDateUtils.formatTime(targetCal, "yyyy-MM-dd HH")

            // 数据为空时尝试补录一次
            if (rawHourData.isNullOrEmpty()) {
                try {
                    OutfallRefreshUtils.ensureLastHourData(outfall)
                } catch (e: Exception) {
                    // 忽略补录失败
                }
            }

            // With no hourly data, the last-hour and today cells are not written in this block.
            if (!rawHourData.isNullOrEmpty()) {
                Log.d(tag, "initPflDataView: targetHour=$targetHourStr, sourceSize=${rawHourData.size}")

                // 今日的开始时间
                val todayStart = DateUtil.beginOfDay(Date()) // 今日 00:00:00

                // 初始化变量
                var hasTodayData = false
                val todayPflValues = mutableListOf<Double>()
                var lastHourPflValue: String? = null

                // 遍历所有小时数据
                for (hourData in rawHourData) {
                    // 解析时间
                    val time = MyDateUtils.parseTime(hourData.jcsj, "yyyy-MM-dd HH:mm:ss")
                        ?: MyDateUtils.parseTime(hourData.jcsj, "yyyy-MM-dd HH:mm")
                                ?: MyDateUtils.parseTime(hourData.jcsj, "yyyy-MM-dd HH")

                    // 处理上一小时数据（仅匹配目标小时）
                    val hourStr = if (time != null) MyDateUtils.formatTime(time, "yyyy-MM-dd HH") else null
                    val pfl = PollutantUtils.getPfl(hourData, pollutant)
                    // Every entry in the target hour overwrites the text, so the last match in
                    // list order wins, unlike initHourDataView where the first match wins.
                    if (hourStr == targetHourStr) {
                        lastHourPflValue = pfl
                        // The " kg" suffix is added only to numeric values; other text from getPfl
                        // is shown raw.
                        holder.lastHourPfl.text = if (NumberUtil.isNumber(pfl)) "$pfl kg" else pfl
                        Log.d(tag, "initPflDataView: lastHour match jcsj=${hourData.jcsj}, pfl=${holder.lastHourPfl.text}")
                    }

                    // 处理今日数据
                    if (time != null && NumberUtil.isNumber(pfl)) {
                        // 只处理今日的数据 (00:00:00 到 上一小时)
                        if (time.time >= todayStart.time && time.time <= targetCal.time) {
                            hasTodayData = true
                            val pflValue = pfl.toDouble()
                            todayPflValues.add(pflValue)
                        }
                    }
                }

                // 没有找到目标小时的数据时显示默认值
                if (lastHourPflValue.isNullOrBlank() || lastHourPflValue == "-") {
                    holder.lastHourPfl.text = "-"
                }

                // 处理今日数据
                if (hasTodayData && todayPflValues.isNotEmpty()) {
                    val todayTotal = todayPflValues.stream().mapToDouble { it }.sum()
                    // The sum is formatted through NumberUtils, and " kg" is added only if that
                    // formatted text is still numeric.
                    val formattedTotal = NumberUtils.avgDoubleFormat(todayTotal, 6)

                    holder.todayPfl.text = if (NumberUtil.isNumber(formattedTotal)) {
                        "$formattedTotal kg"
                    } else {
                        formattedTotal
                    }

                    // 调试信息
                    Log.d(tag, "initPflDataView: 今日数据计数=${todayPflValues.size}, 今日数据总和=$todayTotal kg")
                } else {
                    // With no numeric entries in today's window, the total shows as zero rather
                    // than "-".
                    holder.todayPfl.text = "0.0 kg"

                    Log.d(tag, "initPflDataView: 今日数据计数=0, 今日数据总和=0.0 kg")
                }
            }

            // Unlike initHourDataView, this falls back to the cache only when outfallDayData is
            // null and does not check it for yesterday's entry.
            val rawDayData = outfallDayData ?: OutfallDataCache.getOutfallDayData(outfall.id)

            val yesterday = DateUtil.yesterday()
            val yesterdayStr = MyDateUtils.formatTime(yesterday, "yyyy-MM-dd")

            // 昨日数据值
            val yesterdayDayData = rawDayData?.find { it.jcsj?.startsWith(yesterdayStr) == true }

            // 获取数据来源字段
            val unit = yesterdayDayData?.dataSource

            // 判断单位是"t"还是"kg"
            var unitSuffix = " kg" // 默认单位
            // Kotlin's String?.equals returns false for a null dataSource, so a missing source
            // keeps the " kg" default.
            if (unit.equals("sx60v3", ignoreCase = true)) {
                unitSuffix = " t"
            }

            val yesterdayPfl = if (yesterdayDayData != null) {
                val pflValue = PollutantUtils.getPfl(yesterdayDayData, pollutant)

                // 添加单位，如果数值需要格式化，则保留4位小数
                if (NumberUtil.isNumber(pflValue)) {
                    try {
                        val numericValue = pflValue.toDouble()
                        // Locale.US keeps a dot as the decimal separator; e.g. 1.23456 becomes
                        // "1.2346" followed by the unit.
                        val formattedValue = String.format(Locale.US, "%.4f", numericValue)
                        "$formattedValue$unitSuffix"
                    } catch (e: NumberFormatException) {
                        if (pflValue.isNotBlank()) "$pflValue$unitSuffix" else "-"
                    }
                } else {
                    // Non-numeric values are shown without a unit.
                    pflValue // 如果不是数值，直接显示原值
                }
            } else {
                "-"
            }
            holder.hour24Pfl.text = yesterdayPfl
        } catch (e: Exception) {
            // Logs only the message; the placeholders below keep the row consistent after a
            // failure.
            Log.e("AdapterError", "initPflDataView 发生错误: ${e.message}")
            // 设置默认值
            holder.lastHourPfl.text = "-"
            holder.todayPfl.text = "-"
            holder.hour24Pfl.text = "-"
        }
    }



    /**
     * One row per configured pollutant, regardless of how many readings exist.
     */
    override fun getItemCount(): Int {
        return pollutantList.size
    }

}
