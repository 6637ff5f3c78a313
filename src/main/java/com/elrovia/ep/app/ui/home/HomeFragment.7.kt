package com.elrovia.ep.app.ui.home

import android.app.NotificationManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.hutool.core.text.StrBuilder
import cn.hutool.core.util.NumberUtil
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.util.DataAlarmCycleUtils
import com.elrovia.ep.app.util.LocalConfigUtils
import com.elrovia.ep.app.util.NotificationUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PollutantUtils
import java.text.DecimalFormat
import java.util.regex.Matcher
import java.util.regex.Pattern
import q.rorbin.badgeview.QBadgeView

class HomeFragment : Fragment() {

    private var subid: String? = null
    private var tag: String? = null
    private val audioMap = HashMap<String, String>()  // key: subid, value: 播报文本

    /**
     * 根据污染物数据生成视图，判断超标、预警并发送通知和语音播报
     */
    private fun handlePollutantData(
        outfallData: OutfallLiveData?,
        outfall: Outfall,
        isShowRealValue: Boolean
    ): MutableList<View>? {
        // Builds one view per shown pollutant and returns them in that order. Any exception in the
        // body drops all views and returns null.
        val viewList = mutableListOf<View>()
        val isOutfalloffline: Boolean
        var isState = false
        var isFault = false
        var isexceed = false
        var isWarn = false
        var isHg = false
        var isFaultTime = false
        var isWarnTime = false
        // 标准值提示
        val pollutantstr: StrBuilder
        pollutantstr = StrBuilder.create()
        // 通知内容
        val samonitorstr: StrBuilder
        samonitorstr = StrBuilder.create()
        // 播报文本
        val audiostr: StrBuilder
        audiostr = StrBuilder.create()

        val list = ArrayList<OutfallPollutant>()
        try {
            val notificationManager: NotificationManager =
                MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 取消该排口之前的通知
            notificationManager.cancel(outfall.sort + 1)
            //获取排口名称
            var preappellation = outfall.name
            //处理排口名称，便于播报
            preappellation = preappellation.replace("#", "号")
            // Wraps runs of two or more digits in double quotes. For example, "12#" becomes "12号"
            // and then "\"12\"号".
            val regex = "[0-9]{2,}"
            val pattern: Pattern = Pattern.compile(regex)
            val matcher: Matcher = pattern.matcher(preappellation)
            while (matcher.find()) {
                val group = matcher.group()
                preappellation = preappellation.replace(group, '"' + group + '"')
            }
            // 非字母后面的t/T读作“吨”
            val builder = StringBuilder(preappellation)
            // Replacing one char with one char keeps the length, so the indices stay valid. Index
            // 0 is never changed. "2T" gives "2吨"; "AT" is unchanged.
            for (idx in preappellation.indices) {
                val c = builder[idx]
                if ((c == 't' || c == 'T') && idx > 0 && builder[idx - 1] !in 'a'..'z' && builder[idx - 1] !in 'A'..'Z') {
                    builder.replace(idx, idx + 1, "吨")
                }
            }
            preappellation = builder.toString()
            val localPollutantList = OutfallPollutantLocalUtils.list(outfall.id)
            isOutfalloffline = DataAlarmCycleUtils.isFaultAlarm(outfall.id)
            if (isOutfalloffline) {
                try {
                    // True when any shown, unmuted pollutant has state "0" while the outfall is in
                    // fault alarm. It replaces the whole broadcast with "name，故障" and blocks
                    // per-pollutant audio. An exception leaves it false.
                    isState = localPollutantList.any { lp ->
                        if (!OutfallPollutantLocalUtils.getShowState(lp.outfallId, lp.pollutantId)) return@any false
                        if (OutfallPollutantLocalUtils.isVoiceMuted(lp.outfallId, lp.pollutantId)) return@any false
                        val pollutant = PollutantUtils.get(lp.pollutantId) ?: return@any false
                        PollutantUtils.getState(outfallData, pollutant) == "0"
                    }
                } catch (_: Exception) {
                    // 异常时按无故障处理
                }
            }
            //获取生成每个污染物视图
            for (localPollutant in localPollutantList) {
                if (!OutfallPollutantLocalUtils.getShowState(localPollutant.outfallId, localPollutant.pollutantId)) continue
                var lp = localPollutant
                val pollutant = PollutantUtils.get(lp.pollutantId) ?: continue
                val standOrigin = lp.standValue
                Log.d(
                    "Stand-Trace",
                    "首页污染物标准值来源 - outfallId=" + outfall.id +
                        ", outfallName=" + outfall.name +
                        ", pollutantId=" + lp.pollutantId +
                        ", pollutantName=" + pollutant.name +
                        ", stand=" + lp.standValue +
                        ", warn=" + lp.warnValue +
                        ", lowStand=" + lp.lowStandValue +
                        ", autoUpdate=" + lp.autoUpdate
                )
                println("Stand-Trace: 首页污染物标准值来源 - outfallId=" + outfall.id + ", outfallName=" + outfall.name + ", pollutantId=" + lp.pollutantId + ", pollutantName=" + pollutant.name + ", stand=" + lp.standValue + ", warn=" + lp.warnValue + ", lowStand=" + lp.lowStandValue + ", autoUpdate=" + lp.autoUpdate)
                pollutantstr.append(pollutant.name.toString()).append("：")
                if (!standOrigin.isNullOrBlank() && NumberUtil.isNumber(standOrigin)) {
                    pollutantstr.append(standOrigin)
                    // Builds a replacement entry from the numeric standard. A non-numeric warn
                    // value falls back to 80% of the standard, so stand "100" gives "80.0". lp is
                    // swapped so the rest of this pass uses the new values. The entry is collected
                    // for local save and server upload at the end.
                    if (lp.autoUpdate > 0) {
                        val autoUpdate = OutfallPollutant(
                            lp.outfallId,
                            lp.pollutantId,
                            1,
                            lp.cvt,
                            lp.hengzhiwarn,
                            lp.hengzhiwarnValue,
                            if (NumberUtil.isNumber(lp.warnValue)) lp.warnValue else (standOrigin.toDouble() * 0.8).toString(),
                            standOrigin,
                            lp.lowWarnValue,
                            lp.lowStandValue,
                            lp.pollutantSort,
                            lp.filling, 0
                        )
                        list.add(autoUpdate)
                        lp = autoUpdate
                    }
                } else {
                    pollutantstr.append("无")
                    // With no numeric standard, the replacement has empty thresholds, so none of
                    // the threshold checks below fire for this pollutant.
                    if (lp.autoUpdate > 0) {
                        val autoUpdate = OutfallPollutant(
                            lp.outfallId,
                            lp.pollutantId,
                            0,
                            lp.cvt,
                            0,
                            "",
                            "",
                            "",
                            "",
                            "",
                            lp.pollutantSort,
                            lp.filling, 0
                        )
                        list.add(autoUpdate)
                        lp = autoUpdate
                    }
                }
                pollutantstr.append("；")

                //加载主界面污染物视图
                val pollutantView = View.inflate(MyApplication.context, R.layout.home_outfall_pollutant, null)
                viewList.add(pollutantView)
                val hop_tv_name = pollutantView.findViewById<View>(R.id.hop_tv_name) as TextView
                val hop_tv_jcz = pollutantView.findViewById<View>(R.id.hop_tv_jcz) as TextView
                val hop_tv_stand = pollutantView.findViewById<View>(R.id.hop_tv_stand) as TextView
                val hop_tv_avg = pollutantView.findViewById<View>(R.id.hop_tv_avg) as TextView
                // 声音按钮
                val hop_tv_png = pollutantView.findViewById<View>(R.id.hop_tv_png) as ImageView
                //污染物名称
                hop_tv_name.text = pollutant.name

                //预警状态
                val remindPic: Drawable?
                if (lp.warn == 1) {
                    remindPic = ContextCompat.getDrawable(MyApplication.context, R.drawable.remind)
                } else {
                    remindPic = ContextCompat.getDrawable(MyApplication.context, R.drawable.close_remind)
                }

                val badge = QBadgeView(context).bindTarget(hop_tv_name).setBadgeBackground(remindPic)
                    .setBadgeText("")
                    .setBadgeGravity(Gravity.END or Gravity.TOP).setGravityOffset(8F, false)
                    .setBadgePadding(15f, false)
                //预警按键点击事件
                val p = lp
                hop_tv_name.setOnClickListener {
                    if (p.warn == 1) {
                        Toast.makeText(context, "已取消“" + pollutant.name.toString() + "”预警", Toast.LENGTH_SHORT).show()
                        OutfallPollutantLocalUtils.updateWarn(p.outfallId, p.pollutantId, 0)
                        OutfallPollutantLocalUtils.setVoiceMute(p.outfallId, p.pollutantId, true)
                        badge.setBadgeBackground(
                            ContextCompat.getDrawable(
                                MyApplication.context, R.drawable.close_remind))
                        refresh()
                    } else {
                        Toast.makeText(context, "已打开“" + pollutant.name.toString() + "”预警", Toast.LENGTH_SHORT).show()
                        OutfallPollutantLocalUtils.updateWarn(p.outfallId, p.pollutantId, 1)
                        OutfallPollutantLocalUtils.setVoiceMute(p.outfallId, p.pollutantId, false)
                        badge.setBadgeBackground(
                            ContextCompat.getDrawable(
                                MyApplication.context, R.drawable.remind))
                        refresh()
                    }
                }
                //监测值（风向单独处理）
                var jcz = PollutantUtils.getJcz(outfallData, pollutant)
                val real = PollutantUtils.getReal(outfallData, pollutant)
                if (isShowRealValue) {
                    hop_tv_jcz.text = real
                } else {
                    // 风向取fx
                    if (pollutant.name.equals("风向")) {
                        jcz = outfallData?.fx.toString()
                    }
                    hop_tv_jcz.text = jcz
                }
                val warn = lp.warnValue
                val lowWarn = lp.lowWarnValue
                val stand = lp.standValue
                val lowStand = lp.lowStandValue
                val hengzhiwarnValue = lp.hengzhiwarnValue
                // 标准值，例如 100 或 60 / 100
                hop_tv_stand.text = if (NumberUtil.isNumber(lowStand) && NumberUtil.isNumber(stand)) {
                    "$lowStand / $stand"
                } else if (NumberUtil.isNumber(lowStand) && !NumberUtil.isNumber(stand)) {
                    "$lowStand/-"
                } else {
                    stand ?: ""
                }
                Log.d(
                    "Stand-Trace",
                    "首页污染物标准值展示 - outfallId=" + outfall.id +
                        ", outfallName=" + outfall.name +
                        ", pollutantId=" + lp.pollutantId +
                        ", pollutantName=" + pollutant.name +
                        ", display=" + hop_tv_stand.text +
                        ", stand=" + stand +
                        ", lowStand=" + lowStand +
                        ", warn=" + warn
                )
                println("Stand-Trace: 首页污染物标准值展示 - outfallId=" + outfall.id + ", outfallName=" + outfall.name + ", pollutantId=" + lp.pollutantId + ", pollutantName=" + pollutant.name + ", display=" + hop_tv_stand.text + ", stand=" + stand + ", lowStand=" + lowStand + ", warn=" + warn)

                // 预计小时均值
                val hourAvg = PollutantUtils.getHourAvg(outfallData, pollutant)
                // Stays null unless the hour average is numeric, and the hour-average checks below
                // run only when it is set.
                var hourAvgVal: Double? = null
                if (!hourAvg.isNullOrBlank() && NumberUtil.isNumber(hourAvg)) {
                    hop_tv_avg.text = hourAvg
                    hourAvgVal = hourAvg.toDouble()
                }
                // 声音按钮
                val state = PollutantUtils.getState(outfallData, pollutant)
                // Only shows a toast and log; nothing is played. The over-standard check is made
                // before the warning check, so both can appear. hourAvg 90, stand 80 and warn 60
                // give "当前小时均值：90 超过当前参数超标；当前参数预警；". A warn value of 0 is ignored.
                hop_tv_png.setOnClickListener {
                    val builder = StringBuilder()
                    if (!hourAvg.isNullOrBlank() && NumberUtil.isNumber(hourAvg)) {
                        if (NumberUtil.isNumber(stand) && !stand.isNullOrBlank()) {
                            //标准值，超标
                            if (hourAvg.toDouble() >= stand.toDouble()) {
                                builder.append("当前参数超标")
                                builder.append("；")
                            }
                        }
                        if (NumberUtil.isNumber(warn) && !warn.isNullOrBlank() &&
                            hourAvg.toDouble() >= warn.toDouble() && warn.toDouble() != 0.0
                        ) {
                            //预警值，预警
                            builder.append("当前参数预警")
                            builder.append("；")
                        }
                    }
                    if (!builder.isNullOrBlank()) {
                        builder.insert(0, "当前小时均值：$hourAvg 超过")
                        Toast.makeText(MyApplication.context, builder.toString(), Toast.LENGTH_SHORT).show()
                        Log.d("声音播放", builder.toString());
                    } else if (!hourAvg.isNullOrBlank()) {
                        // State "0" marks the data flag as abnormal.
                        if (state != "0") {
                            builder.append("当前小时均值：$hourAvg 的数据标识正常")
                        } else {
                            builder.append("当前数据标识异常，禁播")
                        }
                        Toast.makeText(MyApplication.context, builder.toString(), Toast.LENGTH_SHORT).show()
                        Log.d("声音播放", builder.toString());
                    }
                }

                // 字母后加点，便于逐个字母播报
                val bufferString = StringBuffer()
                val name = pollutant.name
                // Puts a dot after each Latin letter, so "SO2" becomes "S.O.2".
                name.forEach { c ->
                    bufferString.append(c)
                    if (c in 'a'..'z' || c in 'A'..'Z') {
                        bufferString.append('.')
                    }
                }
                val pollutantaudio = bufferString.toString()
                // 数据标识异常
                if (state == "0") {
                    hop_tv_jcz.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.purple))
                    samonitorstr.append(pollutant.name.toString()).append("：").append("故障；")
                    isFault = true
                    if (isOutfalloffline) {
                        isFaultTime = true
                    }
                } else {
                    DataAlarmCycleUtils.getOutfallLEDDataAlarmCycle()
                    val p: Pattern = Pattern.compile("\\d{2}:(\\d{2}):\\d{2}")
                    val m: Matcher = p.matcher(outfallData?.jcsj ?: "")
                    var data: Int? = null
                    if (m.find()) {
                        data = m.group(1).toInt()
                    }

                    // Comes after the state check, so a faulty pollutant is still reported with
                    // its warning switched off. Its view is already in viewList, but no threshold
                    // checks run.
                    if (lp.warn <= 0) continue

                    //判断数据是否缺失
                    val jczgq = (if (isShowRealValue) real else jcz)?.trim()
                    // Blank, "-" and "--" count as missing. Missing data is reported only when at
                    // least one threshold passes the configured check.
                    val isBlankValue = jczgq.isNullOrBlank() || jczgq == "-" || jczgq == "--"
                    val isConfig = handlePollutantDataIsConfiguredThreshold(warn) ||
                        handlePollutantDataIsConfiguredThreshold(stand) ||
                        handlePollutantDataIsConfiguredThreshold(lowWarn) ||
                        handlePollutantDataIsConfiguredThreshold(lowStand)
                    if (isConfig && isBlankValue) {
                        samonitorstr.append(pollutant.name.toString()).append("：").append("数据缺失；")
                        // The text notification always gets the entry. Audio is added only outside
                        // the whole-outfall fault broadcast, while isWarnAlarm allows it, and when
                        // the pollutant is not muted.
                        if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                            !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                        ) {
                            audiostr.append(pollutantaudio).append("数据缺失，")
                            isWarnTime = true
                        }
                        isWarn = true
                    }

                    //预计小时均值超标或预警
                    if (hourAvgVal != null) {
                        // aud keeps only the first hit in the order stand, lowStand, warn,
                        // lowWarn. An hour average is reported once, as exceed or warning.
                        var aud = false
                        if (NumberUtil.isNumber(stand) && !stand.isNullOrBlank()) {
                            //超标
                            if (hourAvgVal >= stand.toDouble()) {
                                hop_tv_avg.setTextColor(-0x10000)
                                samonitorstr.append(pollutant.name.toString())
                                    .append("预计小时均值：").append(hourAvg).append("超标；")
                                if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                    !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                                ) {
                                    audiostr.append(pollutantaudio).append(":预计小时均值:")
                                        .append(hourAvg).append(":").append("超标，")
                                    isWarnTime = true
                                }
                                aud = true
                                isexceed = true
                            }
                        }
                        if (NumberUtil.isNumber(lowStand) && !lowStand.isNullOrBlank()) {
                            //超标
                            if (!aud) {
                                if (hourAvgVal <= lowStand.toDouble()) {
                                    hop_tv_avg.setTextColor(-0x10000)
                                    samonitorstr.append(pollutant.name.toString())
                                        .append("预计小时均值：").append(hourAvg).append("超标；")
                                    if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                        !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                                    ) {
                                        audiostr.append(pollutantaudio)
                                            .append(":预计小时均值:").append(hourAvg).append(":")
                                            .append("超标，")
                                        isWarnTime = true
                                    }
                                    aud = true
                                    isexceed = true
                                }
                            }
                        }
                        if (NumberUtil.isNumber(warn) && !warn.isNullOrBlank()) {
                            //预警
                            if (!aud) {
                                // A warn value of 0 is treated as unset. lowWarn below has no such
                                // guard.
                                if (hourAvgVal >= warn.toDouble() && warn.toDouble() != 0.0) {
                                    hop_tv_avg.setTextColor(-0x10000)
                                    samonitorstr.append(pollutant.name.toString())
                                        .append("预计小时均值：").append(hourAvg).append("预警；")
                                    if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                        !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                                    ) {
                                        audiostr.append(pollutantaudio)
                                            .append(":预计小时均值:").append(hourAvg).append(":")
                                            .append("预警，")
                                        isWarnTime = true
                                    }
                                    aud = true
                                    isWarn = true
                                }
                            }
                        }
                        if (NumberUtil.isNumber(lowWarn) && !lowWarn.isNullOrBlank()
                        ) {
                            //预警
                            if (!aud) {
                                if (hourAvgVal <= lowWarn.toDouble()) {
                                    hop_tv_avg.setTextColor(-0x10000)
                                    samonitorstr.append(pollutant.name.toString())
                                        .append("预计小时均值：").append(hourAvg).append("预警；")
                                    if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                        !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                                    ) {
                                        audiostr.append(pollutantaudio)
                                            .append(":预计小时均值:").append(hourAvg).append(":")
                                            .append("预警，")
                                        isWarnTime = true
                                    }
                                    aud = true
                                    isWarn = true
                                }
                            }
                        }
                    }

                    //监测值超标或预警
                    if (!jcz.isBlank() && jcz != "-") {
                        // A value other than "-" that is not numeric throws here, and the outer
                        // catch makes the whole method return null.
                        val aDLuo = jcz.toDouble()
                        //超标
                        if (NumberUtil.isNumber(stand) && !stand.isNullOrBlank() && aDLuo >= stand.toDouble() && stand.toDouble() != 0.0
                        ) {
                            samonitorstr.append(pollutant.name.toString()).append("：")
                                .append(jcz).append("超标；")

                            if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                audiostr.append(pollutant.name.toString()).append(":")
                                    .append(jcz).append(":").append("超标，")
                                isWarnTime = true
                            }
                            hop_tv_jcz.setTextColor(-0x10000)
                            isexceed = true
                            // Over standard ends this pollutant, so it skips the warning,
                            // constant-value and remaining-average checks and the isWarn below.
                            continue
                        }
                        //超标
                        if (NumberUtil.isNumber(lowStand) && !lowStand.isNullOrBlank() && aDLuo <= lowStand.toDouble()
                        ) {
                            samonitorstr.append(pollutant.name.toString()).append("：")
                                .append(jcz).append("超标；")

                            if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                audiostr.append(pollutant.name.toString()).append(":")
                                    .append(jcz).append(":").append("超标，")
                                isWarnTime = true
                            }
                            hop_tv_jcz.setTextColor(-0x10000)
                            isexceed = true
                            continue
                        }
                        //预警
                        if (NumberUtil.isNumber(warn) && !warn.isNullOrBlank() && aDLuo >= warn.toDouble() &&
                            warn.toDouble() != 0.0) {
                            samonitorstr.append(pollutant.name.toString()).append("：")
                                .append(jcz).append("预警；")

                            if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                audiostr.append(pollutant.name.toString()).append(":")
                                    .append(jcz).append(":").append("预警，")
                                isWarnTime = true
                            }
                            hop_tv_jcz.setTextColor(-0x10000)
                        } else {
                            if (NumberUtil.isNumber(lowWarn) && !lowWarn.isNullOrBlank() && aDLuo <= lowWarn.toDouble()) {
                                samonitorstr.append(pollutant.name.toString()).append("：")
                                    .append(jcz).append("预警；")

                                if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                    !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                    audiostr.append(pollutant.name.toString()).append(":")
                                        .append(jcz).append(":").append("预警，")
                                    isWarnTime = true
                                }
                                hop_tv_jcz.setTextColor(-0x10000)
                                isWarn = true
                            }
                            // Constant-value warning ends this pollutant when it fires. Its value
                            // must be a positive integer.
                            if (lp.hengzhiwarn > 0) {
                                //恒值预警
                                val jcz1 = PollutantUtils.getJczlist(outfallData, pollutant)
                                if (NumberUtil.isNumber(hengzhiwarnValue) && !hengzhiwarnValue.isNullOrBlank() &&
                                    !jcz1.isNullOrBlank() &&
                                    jcz1 != "-" &&
                                    jcz1.compareTo(hengzhiwarnValue.toInt().toString()) >= 0 && hengzhiwarnValue.toInt() > 0
                                ) {
                                    samonitorstr.append(pollutant.name.toString()).append("：")
                                        .append(jcz).append("恒值预警；")

                                    if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                        !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                        audiostr.append(pollutant.name.toString()).append(":")
                                            .append(jcz).append(":").append("恒值预警，")
                                        isWarnTime = true
                                    }
                                    hop_tv_jcz.setTextColor(-0x10000)
                                    isHg = true
                                    continue
                                }
                            }
                            // 当前分钟在排口LED数据报警周期内时，计算本小时剩余时间需控制的均值
                            val outfallLEDDataAlarmCycleSet = context?.let {
                                DataAlarmCycleUtils.getOutfallLEDDataAlarmCycleSet(it)
                            }
                            val minuteMatcher: Matcher = Pattern.compile("\\d{2}:(\\d{2}):\\d{2}")
                                .matcher(outfallData?.jcsj ?: "")
                            var minute: Int? = null
                            if (minuteMatcher.find()) {
                                minute = minuteMatcher.group(1).toInt()
                            }
                            // Skips the remaining-average hint when the cycle set contains 0, is
                            // null (no context), or does not contain the current minute.
                            if ((outfallLEDDataAlarmCycleSet?.contains(0) ?: false) ||
                                !(outfallLEDDataAlarmCycleSet != null && outfallLEDDataAlarmCycleSet.contains(minute))
                            ) {
                                continue
                            }
                            val hourAvg1 = PollutantUtils.getHourAvg(outfallData, pollutant)
                            val hourStartAvg = PollutantUtils.getHourStartAvg(outfallData, pollutant)
                            if (!NumberUtil.isNumber(hourStartAvg)) continue
                            if (hourAvg1.isNullOrBlank() || !NumberUtil.isNumber(hourAvg1)) continue
                            // Minute must be 1..59 here, so remainMinutes is never zero and the
                            // division below is defined.
                            if (stand.isNullOrBlank() || !NumberUtil.isNumber(stand) ||
                                minute == null || minute <= 0 || minute >= 60
                            ) {
                                continue
                            }
                            // Remaining average for the hour: (stand × 60 − average so far ×
                            // minutes passed) / minutes left. For example, with minute 40,
                            // hourStartAvg 0, hourAvg1 50 and stand 60: passedMinutes 41,
                            // passedTotal 2050, remainMinutes 20, remainAvg (3600 − 2050) / 20 =
                            // 77.5.
                            val passedMinutes = minute - hourStartAvg!!.toInt() + 1
                            val passedTotal = hourAvg1.toDouble() * passedMinutes
                            val remainMinutes = 60 - minute
                            // Always 60, since remainMinutes is 60 − minute.
                            val hourMinutes = minute + remainMinutes
                            val remainAvg = (stand!!.toDouble() * hourMinutes - passedTotal) / remainMinutes
                            val format = DecimalFormat("#.##")
                            format.maximumFractionDigits = 2
                            var formatted = format.format(remainAvg)
                            // A negative result means the standard can no longer be met this hour,
                            // so the text replaces the number.
                            if (formatted.toDouble() < 0.0) {
                                formatted = "已无法控制"
                            }
                            samonitorstr.append(pollutant.name.toString()).append("预计小时均值：")
                                .append(hourAvg1).append(formatted)
                            // This audio depends only on the mute flag, not on isState or
                            // isWarnAlarm like the other audio lines.
                            if (!OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                audiostr.append(pollutant.name.toString()).append("预计小时均值：")
                                    .append(hourAvg1).append("小时剩余均值:").append(formatted)
                                isWarnTime = true
                            }
                        }
                        // Reached only when no branch above continued.
                        isWarn = true
                    }
                }
            }

            // Later flags overwrite the title, so precedence is fault < exceed < warn/constant. An
            // outfall both over standard and in warning gets the "预警" title. Each counter rises at
            // most once per outfall per pass.
            if (!samonitorstr.isBlank()) {
                var title = outfall.name
                if (isFault) {
                    val value = viewModel.faultCount.value
                    if (value != null && value >= 0) {
                        viewModel.setFaultCount(value + 1)
                    }
                    title = outfall.name + "故障"
                }
                if (isexceed) {
                    val value = viewModel.excessCount.value
                    if (value != null && value >= 0) {
                        viewModel.setExcessCount(value + 1)
                    }
                    title = outfall.name + "超标"
                }
                if (isWarn) {
                    val value = viewModel.warnCount.value
                    if (value != null && value >= 0) {
                        viewModel.setWarnCount(value + 1)
                    }
                    title = outfall.name + "预警"
                }
                if (isHg) {
                    val value = viewModel.warnCount.value
                    if (value != null && value >= 0) {
                        viewModel.setWarnCount(value + 1)
                    }
                    title = outfall.name + "预警"
                }
                // The notification id is subid when it is an integer, otherwise sort + 1.
                if (NumberUtil.isInteger(outfall.subid)) {
                    NotificationUtils.notify(
                        "com.elrovia.ep.hbjc.warn", "环保监测报警",
                        outfall.subid.toInt(), title, samonitorstr.toString()
                    )
                } else {
                    NotificationUtils.notify(
                        "com.elrovia.ep.hbjc.warn", "环保监测报警",
                        outfall.sort + 1, title, samonitorstr.toString()
                    )
                }
                // The fault and warn times are saved only when a notification was built in this
                // pass.
                if (isFaultTime) {
                    DataAlarmCycleUtils.saveFaultDataTime(outfall.id)
                }
                if (isWarnTime) {
                    DataAlarmCycleUtils.saveWarnDataTime(outfall.id)
                }
                // 播报文本：排口名称在前，去掉末尾的逗号
                val audioText: String? = if (isState && isOutfalloffline) {
                    preappellation + "，故障"
                } else if (!audiostr.isBlank()) {
                    audiostr.insert(0, preappellation + "：")
                    audiostr.subString(0, audiostr.length - 1).toString()
                } else {
                    null
                }
                if (!audioText.isNullOrBlank()) {
                    // Keeps only the latest broadcast text per subid.
                    audioMap[outfall.subid] = audioText
                    try {
                        //开启提示音时
                        if (LocalConfigUtils.get().notificationSound) {
                            //获取用户的提示音
                            val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
                            val soundPath = MyApplication.context.getString(R.string.alarm_sound)
                            val noicefile = sp.getString(GlobalConsts.alarmSound, soundPath)
                            // TTS is triggered only when the user picked a sound other than the
                            // default alarm_sound.
                            if ((noicefile ?: soundPath) != soundPath) {
                                this.subid = outfall.subid
                                Log.d(
                                    tag,
                                    "enqueueTtsAlarm() 直接触发TTS播报，subid=" + this.subid + " 文本=" + audioText
                                )
                                playTtsSound()
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(tag, "enqueueTtsAlarm() 触发TTS播报异常: " + e.message, e)
                    }
                }
            } else if (isFault) {
                val value = viewModel.faultCount.value
                if (value != null && value >= 0) {
                    viewModel.setFaultCount(value + 1)
                }
            }

            //保存标准值提示
            if (!pollutantstr.isBlank()) {
                OutfallUtils.saveStandTip(outfall.subid, pollutantstr.toString())
            }
            //自动配置更新
            if (list.isNotEmpty()) {
                OutfallPollutantLocalUtils.autoConfig(outfall.id, list)
                OutfallPollutantUtils.updateServer(list)
            }
        } catch (e: Exception) {
            return null
        }
        return viewList
    }
}
