/*
 * Lets the user pick two outfall alarm cycles, each from a drop-down list of 0 to 60 minutes, one
 * for warning data and one for fault data. onCreate reads both stored values from
 * DataAlarmCycleUtils before init() builds the lists, because list building uses them to mark the
 * current entry and fill each header text. Choosing an entry updates the header and the field,
 * writes the value back through DataAlarmCycleUtils at once, and closes the popup. While a popup
 * is open its row's arrow is turned 180 degrees, and its dismiss listener turns it back.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.ValueLabel
import com.elrovia.ep.app.util.DataAlarmCycleUtils
import com.elrovia.ep.app.widget.DropDownPopWin

/**
 * 排口故障数据告警
 */
class FaultDataAlarmCycleConfig : BaseActivity() {

    /**
     * Built eagerly in init(), so the null checks in the click listeners only rebuild a popup that
     * was never created.
     */
    private var warnPopWin: DropDownPopWin<Int>? = null
    private var faultPopWin: DropDownPopWin<Int>? = null

    /**
     * Minute values chosen in the two lists. The defaults are replaced in onCreate by the stored
     * values before any list is built.
     */
    private var warnCycleValue = 0
    private var faultCycleValue = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fault_data_alarm_cycle_config)
        // Refreshing reloads nothing. The spinner is stopped at once, so the gesture has no
        // effect.
        findViewById<SwipeRefreshLayout>(R.id.afdac_srl).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.afdac_srl).isRefreshing = false
        }

        warnCycleValue = DataAlarmCycleUtils.getOutfallWarnDataAlarmCycle()
        faultCycleValue = DataAlarmCycleUtils.getOutfallFaultDataAlarmCycle()
        init()
    }

    fun init() {
        // Opens the warning list under the tapped row at the row's width and flips its arrow. The
        // dismiss listener set in initWarnPopWin resets the arrow.
        findViewById<LinearLayout>(R.id.ll_fa_warnCycle).setOnClickListener {
            if (warnPopWin == null) {
                initWarnPopWin()
            }
            warnPopWin?.width = it.width
            findViewById<ImageView>(R.id.iv_fa_warnCycle).rotation = 180F
            warnPopWin?.showAsDropDown(it)
        }
        findViewById<LinearLayout>(R.id.ll_fa_faultCycle).setOnClickListener {
            if (faultPopWin == null) {
                initFaultPopWin()
            }
            faultPopWin?.width = it.width
            findViewById<ImageView>(R.id.iv_fa_faultCycle).rotation = 180F
            faultPopWin?.showAsDropDown(it)
        }
        // Building both popups here fills both header texts as soon as the screen opens, without
        // waiting for a tap.
        initWarnPopWin()
        initFaultPopWin()
    }

    private fun initWarnPopWin() {
        // Entry 0 is placed first and i at position i, giving 61 entries where the list index
        // equals the minute value.
        val labelValues = ArrayList<ValueLabel<Int>>()
        labelValues.add(ValueLabel("不限制周期", 0, warnCycleValue == 0))
        for (i in 1..60) {
            labelValues.add(ValueLabel("${i}分钟", i, warnCycleValue == i))
        }

        // Looks up the header label by index, relying on index equal to value, so the stored value
        // must be in 0..60. For example, 15 gives labelValues[15], which is "15分钟".
        findViewById<TextView>(R.id.tv_fa_warnCycle).text = labelValues[warnCycleValue].label
        warnPopWin = DropDownPopWin(this, labelValues).apply {
            setOnItemSelectedListener { position, labelValue ->
                try {
                    findViewById<TextView>(R.id.tv_fa_warnCycle).text = labelValue.label
                    warnCycleValue = labelValue.value
                } catch (ex: Exception) {
                    findViewById<TextView>(R.id.tv_fa_warnCycle).text = "不限制周期"
                    warnCycleValue = 0
                }
                // Runs after both the normal path and the fallback, so the value shown is always
                // the one saved.
                DataAlarmCycleUtils.setOutfallWarnDataAlarmCycle(warnCycleValue)
                warnPopWin?.dismiss()
            }
        }
        warnPopWin?.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_fa_warnCycle).rotation = 0F
            warnPopWin?.dismiss()
        }
    }

    private fun initFaultPopWin() {
        val labelValues = ArrayList<ValueLabel<Int>>()
        labelValues.add(ValueLabel("不报警", 0, faultCycleValue == 0))
        for (i in 1..60) {
            labelValues.add(ValueLabel("${i}分钟", i, faultCycleValue == i))
        }

        // Uses the same index-equals-value layout as the warning list, so the stored fault value
        // must also be in 0..60.
        findViewById<TextView>(R.id.tv_fa_faultCycle).text = labelValues[faultCycleValue].label
        faultPopWin = DropDownPopWin(this, labelValues).apply {
            setOnItemSelectedListener { position, labelValue ->
                try {
                    findViewById<TextView>(R.id.tv_fa_faultCycle).text = labelValue.label
                    faultCycleValue = labelValue.value
                } catch (ex: Exception) {
                    // The fallback is 5 minutes, not 0, because 0 in this list is the 不报警 entry.
                    findViewById<TextView>(R.id.tv_fa_faultCycle).text = "5分钟"
                    faultCycleValue = 5
                }
                DataAlarmCycleUtils.setOutfallFaultDataAlarmCycle(faultCycleValue)
                faultPopWin?.dismiss()
            }
        }
        faultPopWin?.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_fa_faultCycle).rotation = 0F
            faultPopWin?.dismiss()
        }
    }

}
