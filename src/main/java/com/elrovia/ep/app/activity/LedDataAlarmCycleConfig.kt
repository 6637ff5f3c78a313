/*
 * Lets the user pick several LED alarm cycles from a fixed list: 关闭 (0) or 30 to 55 minutes in
 * steps of 5. The selection is a set of minute values, loaded in onCreate from DataAlarmCycleUtils
 * and saved back after every pick and again in onPause. Each pick changes the set, refreshes the
 * header text, and saves. It then dismisses the popup and calls initWarnPopWin again, so the next
 * popup opened shows the new selection marks. While the popup is open the arrow is turned 180
 * degrees, and the dismiss listener resets it.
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
 * LED数据告警周期选择
 */
class LedDataAlarmCycleConfig : BaseActivity() {

    private var lwarnPopWin: DropDownPopWin<Int>? = null
    /**
     * Chosen cycle values in minutes. The item listener keeps 0 apart from the others: picking 0
     * leaves only 0, and picking any other value removes 0.
     */
    private var selectedCycleValues: HashSet<Int> = HashSet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_led_data_alarm_cycle_config)

        // Refreshing reloads nothing. The spinner is stopped at once.
        findViewById<SwipeRefreshLayout>(R.id.afdac_srl).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.afdac_srl).isRefreshing = false
        }

        // Read before init() because initWarnPopWin uses the set for the selection marks and the
        // header.
        selectedCycleValues = DataAlarmCycleUtils.getOutfallLEDDataAlarmCycleSet(this)
        init()
    }

    fun init() {
        // Opens the list under the tapped row, matching the row's width, and flips the arrow.
        findViewById<LinearLayout>(R.id.ll_FAWarnCycle).setOnClickListener {
            if (lwarnPopWin == null) {
                initWarnPopWin()
            }
            lwarnPopWin?.width = it.width
            findViewById<ImageView>(R.id.iv_FAWarnCycle).rotation = 180F
            lwarnPopWin?.showAsDropDown(it)
        }

        initWarnPopWin()
    }

    private fun initWarnPopWin() {
        // Seven fixed options. Each one's boolean comes from set membership, read at build time,
        // which is why the popup is rebuilt after each pick.
        val labelValues = ArrayList<ValueLabel<Int>>()
        labelValues.add(ValueLabel("关闭", 0, selectedCycleValues.contains(0)))
        labelValues.add(ValueLabel("30分钟", 30, selectedCycleValues.contains(30)))
        labelValues.add(ValueLabel("35分钟", 35, selectedCycleValues.contains(35)))
        labelValues.add(ValueLabel("40分钟", 40, selectedCycleValues.contains(40)))
        labelValues.add(ValueLabel("45分钟", 45, selectedCycleValues.contains(45)))
        labelValues.add(ValueLabel("50分钟", 50, selectedCycleValues.contains(50)))
        labelValues.add(ValueLabel("55分钟", 55, selectedCycleValues.contains(55)))

        // The header lists the selected labels in a fixed ascending order from getSelectedLabels,
        // for example "30分钟, 45分钟".
        findViewById<TextView>(R.id.tv_FAWarnCycle).text =
            getSelectedLabels().joinToString(", ")

        lwarnPopWin = DropDownPopWin(this, labelValues).apply {
            setOnItemSelectedListener { position, labelValue ->
                try {
                    // 选择关闭时清空其他选择，否则切换当前时间的选中状态
                    if (labelValue.value == 0) {
                        selectedCycleValues.clear()
                        selectedCycleValues.add(0)
                    } else {
                        // Example: from {0}, tapping 35 gives {35}, tapping 45 gives {35, 45}, and
                        // tapping 35 again gives {45}. Removing the last value leaves an empty set
                        // and a header with no labels.
                        selectedCycleValues.remove(0)
                        if (selectedCycleValues.contains(labelValue.value)) {
                            selectedCycleValues.remove(labelValue.value)
                        } else {
                            selectedCycleValues.add(labelValue.value)
                        }
                    }
                    findViewById<TextView>(R.id.tv_FAWarnCycle).text =
                        getSelectedLabels().joinToString(", ")
                } catch (ex: Exception) {
                    // On any exception the selection is reset to just 关闭, and that reset set is
                    // what gets saved below.
                    findViewById<TextView>(R.id.tv_FAWarnCycle).text = "关闭"
                    selectedCycleValues.clear()
                    selectedCycleValues.add(0)
                }
                // Saves after every pick, so no change depends on onPause being reached.
                DataAlarmCycleUtils.setOutfallLWarnDataAlarmCycleSet(
                    this@LedDataAlarmCycleConfig,
                    selectedCycleValues
                )

                // Dismisses first, then rebuilds. The rebuild replaces lwarnPopWin with a new
                // instance built from the updated set.
                lwarnPopWin?.dismiss()
                initWarnPopWin()
            }
        }

        lwarnPopWin?.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_FAWarnCycle).rotation = 0F
            lwarnPopWin?.dismiss()
        }
    }

    /**
     * Checks the values in a fixed ascending order, so the output order does not depend on how the
     * HashSet iterates. Any stored value not in the seven options is left out.
     */
    private fun getSelectedLabels(): List<String> {
        val selectedLabels = ArrayList<String>()
        if (selectedCycleValues.contains(0)) {
            selectedLabels.add("关闭")
        }
        if (selectedCycleValues.contains(30)) {
            selectedLabels.add("30分钟")
        }
        if (selectedCycleValues.contains(35)) {
            selectedLabels.add("35分钟")
        }
        if (selectedCycleValues.contains(40)) {
            selectedLabels.add("40分钟")
        }
        if (selectedCycleValues.contains(45)) {
            selectedLabels.add("45分钟")
        }
        if (selectedCycleValues.contains(50)) {
            selectedLabels.add("50分钟")
        }
        if (selectedCycleValues.contains(55)) {
            selectedLabels.add("55分钟")
        }
        return selectedLabels
    }

    /**
     * Saves the set again when the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        DataAlarmCycleUtils.setOutfallLWarnDataAlarmCycleSet(this, selectedCycleValues)
    }

}
