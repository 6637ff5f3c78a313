/*
 * Converts a reading within a fixed signal range (4-20 mA, 0-20 mA, 0-5 V or 0-10 V) into an
 * analog value by linear interpolation between user-entered lower and upper analog limits. Text
 * watchers on the two analog limit fields and the input value field, and the range radio group,
 * all lead into calculate. calculate keeps no state and reads every field again from the views.
 * Picking a range rewrites the fixed limit fields and titles and resets an out-of-range input to
 * the range's lower end before recalculating. The output field shows "-" whenever no result can be
 * given.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import cn.hutool.core.util.NumberUtil
import com.elrovia.ep.app.R
import java.math.BigDecimal

/**
 * Holds no fields; all state lives in the layout's views.
 */
class AnalogCalculateActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_analog_calculate)
        init()
    }

    /**
     * Attaching listeners fires none of them, so nothing is calculated until the user edits a
     * watched field or picks a range.
     */
    private fun init() {
        initTextChangeListener()
        initClickListener()
    }

    /**
     * Only the two analog limits and the input value are watched; editing a fixed limit field does
     * not recalculate until a watched field or the range changes.
     */
    private fun initTextChangeListener() {
        // 模拟量下限监听
        findViewById<EditText>(R.id.et_aac_analog_value_low).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A blank field or a lone minus sign is left for the user to finish and shows "-".
            // Other non-numeric input is replaced with 0. That setText re-enters this watcher
            // once, and because 0 is numeric the nesting stops there.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.toString().isBlank() || s.toString() == "-") {
                    findViewById<EditText>(R.id.et_aac_analog_value).setText("-")
                    return
                }
                if (!NumberUtil.isNumber(s.toString())) {
                    findViewById<EditText>(R.id.et_aac_analog_value_low).setText("0")
                }
                // When the text was just reset to 0, the nested watcher has already calculated, so
                // this runs a second time on the same values.
                calculate()
            }
        })
        // 模拟量上限监听
        findViewById<EditText>(R.id.et_aac_analog_value_high).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Follows the same rule as the lower limit.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.toString().isBlank() || s.toString() == "-") {
                    findViewById<EditText>(R.id.et_aac_analog_value).setText("-")
                    return
                }
                if (!NumberUtil.isNumber(s.toString())) {
                    findViewById<EditText>(R.id.et_aac_analog_value_high).setText("0")
                }
                calculate()
            }
        })
        // 输入值监听
        findViewById<EditText>(R.id.et_aac_value).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Unlike the limit watchers, a blank field or a lone "-" is replaced by "0" at
                // once. That setText re-enters this watcher with "0", which calculates, and this
                // outer call then calculates again.
                if (s == null || s.toString().isBlank() || !NumberUtil.isNumber(s.toString())) {
                    findViewById<EditText>(R.id.et_aac_value).setText("0")
                }
                calculate()
            }
        })
    }

    private fun initClickListener() {
        // Fixed limits and titles change only here; until a range button is checked, calculate
        // uses whatever the fixed fields already hold and applies no range check.
        findViewById<RadioGroup>(R.id.rg_aac_range).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_aac_range_4_20ma -> selectRange_4_20ma()
                R.id.rb_aac_range_0_5v -> selectRange_0_5v()
                R.id.rb_aac_range_0_10v -> selectRange_0_10v()
                R.id.rb_aac_range_0_20ma -> selectRange_0_20ma()
            }
        }
    }

    // 4-20ma选择器
    private fun selectRange_4_20ma() {
        // Sets fixed limits 4 and 20, and resets a non-numeric or out-of-range input to 4. The
        // bounds are inclusive, so 25 becomes 4 while 4, 12 and 20 stay.
        findViewById<TextView>(R.id.tv_aac_fixed_title_low).text = "电流下限"
        findViewById<EditText>(R.id.et_aac_fixed_value_low).setText("4")
        findViewById<TextView>(R.id.tv_aac_fixed_title_high).text = "电流上限"
        findViewById<EditText>(R.id.et_aac_fixed_value_high).setText("20")
        findViewById<TextView>(R.id.tv_aac_value_title).text = "电流值"
        val value = findViewById<EditText>(R.id.et_aac_value).text.toString()
        val valueToBigDecimal = value.toBigDecimalOrNull()
        if (!NumberUtil.isNumber(value)
            || valueToBigDecimal == null
            || valueToBigDecimal.toDouble() < 4
            || valueToBigDecimal.toDouble() > 20
        ) {
            // 仪表盘值
            findViewById<EditText>(R.id.et_aac_value).setText("4")
        }
        // If the input was reset above, its watcher has already recalculated; this call makes sure
        // the new fixed limits are used when the input stays as it was.
        calculate()
    }

    // 0-20ma选择器
    private fun selectRange_0_20ma() {
        // Same pattern with limits 0 and 20, resetting to 0; e.g. 3 from the 4-20 mA range is
        // kept.
        findViewById<TextView>(R.id.tv_aac_fixed_title_low).text = "电流下限"
        findViewById<EditText>(R.id.et_aac_fixed_value_low).setText("0")
        findViewById<TextView>(R.id.tv_aac_fixed_title_high).text = "电流上限"
        findViewById<EditText>(R.id.et_aac_fixed_value_high).setText("20")
        findViewById<TextView>(R.id.tv_aac_value_title).text = "电流值"
        val value = findViewById<EditText>(R.id.et_aac_value).text.toString()
        val valueToBigDecimal = value.toBigDecimalOrNull()
        if (!NumberUtil.isNumber(value)
            || valueToBigDecimal == null
            || valueToBigDecimal.toDouble() < 0
            || valueToBigDecimal.toDouble() > 20
        ) {
            // 仪表盘值
            findViewById<EditText>(R.id.et_aac_value).setText("0")
        }
        calculate()
    }

    // 0-5v选择器
    private fun selectRange_0_5v() {
        // Same pattern with limits 0 and 5; e.g. 12 carried over from a current range is reset to
        // 0.
        findViewById<TextView>(R.id.tv_aac_fixed_title_low).text = "电压下限"
        findViewById<EditText>(R.id.et_aac_fixed_value_low).setText("0")
        findViewById<TextView>(R.id.tv_aac_fixed_title_high).text = "电压上限"
        findViewById<EditText>(R.id.et_aac_fixed_value_high).setText("5")
        findViewById<TextView>(R.id.tv_aac_value_title).text = "电压值"
        val value = findViewById<EditText>(R.id.et_aac_value).text.toString()
        val valueToBigDecimal = value.toBigDecimalOrNull()
        if (!NumberUtil.isNumber(value)
            || valueToBigDecimal == null
            || valueToBigDecimal.toDouble() < 0
            || valueToBigDecimal.toDouble() > 5
        ) {
            // 仪表盘值
            findViewById<EditText>(R.id.et_aac_value).setText("0")
        }
        calculate()
    }

    // 0-10v选择器
    private fun selectRange_0_10v() {
        // Same pattern with limits 0 and 10; e.g. 7.5 is kept, 12 becomes 0.
        findViewById<TextView>(R.id.tv_aac_fixed_title_low).text = "电压下限"
        findViewById<EditText>(R.id.et_aac_fixed_value_low).setText("0")
        findViewById<TextView>(R.id.tv_aac_fixed_title_high).text = "电压上限"
        findViewById<EditText>(R.id.et_aac_fixed_value_high).setText("10")
        findViewById<TextView>(R.id.tv_aac_value_title).text = "电压值"
        val value = findViewById<EditText>(R.id.et_aac_value).text.toString()
        val valueToBigDecimal = value.toBigDecimalOrNull()
        if (!NumberUtil.isNumber(value)
            || valueToBigDecimal == null
            || valueToBigDecimal.toDouble() < 0
            || valueToBigDecimal.toDouble() > 10
        ) {
            // 仪表盘值
            findViewById<EditText>(R.id.et_aac_value).setText("0")
        }
        calculate()
    }

    // 计算函数
    private fun calculate() {
        // Reads every field fresh, so watchers and selectors may call this in any order.
        val fixedValueLow = findViewById<EditText>(R.id.et_aac_fixed_value_low).text.toString()
        val analogValueLow = findViewById<EditText>(R.id.et_aac_analog_value_low).text.toString()
        val fixedValueHigh = findViewById<EditText>(R.id.et_aac_fixed_value_high).text.toString()
        val analogValueHigh = findViewById<EditText>(R.id.et_aac_analog_value_high).text.toString()
        val value = findViewById<EditText>(R.id.et_aac_value).text.toString()
        // The 0.0 for an empty value only feeds the range check; the isNumber check below still
        // rejects the empty string.
        val valueToDouble = if (value.isEmpty()) {
            0.0
        } else {
            value.toDouble()
        }
        try {
            // The range follows the checked button, not the fixed fields, and an out-of-range
            // value shows "-" with no toast. For example, 2 under 4-20 mA stops here.
            if ((findViewById<RadioButton>(R.id.rb_aac_range_4_20ma).isChecked && (valueToDouble > 20 || valueToDouble < 4))
                || (findViewById<RadioButton>(R.id.rb_aac_range_0_20ma).isChecked && (valueToDouble > 20 || valueToDouble < 0))
                || (findViewById<RadioButton>(R.id.rb_aac_range_0_5v).isChecked && (valueToDouble > 5 || valueToDouble < 0))
                || (findViewById<RadioButton>(R.id.rb_aac_range_0_10v).isChecked && (valueToDouble > 10 || valueToDouble < 0))
            ) {
                findViewById<EditText>(R.id.et_aac_analog_value).setText("-")
                return
            }
            // All five strings must pass before any arithmetic. Clearing an analog limit shows "-"
            // from its own watcher, but a later edit of the input value reaches this branch and
            // also shows the toast.
            if (NumberUtil.isNumber(fixedValueLow)
                && NumberUtil.isNumber(analogValueLow)
                && NumberUtil.isNumber(fixedValueHigh)
                && NumberUtil.isNumber(analogValueHigh)
                && NumberUtil.isNumber(value)
            ) {
                val fixedLow = BigDecimal(fixedValueLow)
                val analogLow = BigDecimal(analogValueLow)
                val fixedHigh = BigDecimal(fixedValueHigh)
                val analogHigh = BigDecimal(analogValueHigh)
                val fixedValue = BigDecimal(value)
                // 模拟量 = (模拟量上限 - 模拟量下限) * (固定值 - 固定值下限) / (固定值上限 - 固定值下限) + 模拟量下限
                val result =
                    (analogHigh.subtract(analogLow))
                        .multiply(fixedValue.subtract(fixedLow))
                        .divide(fixedHigh.subtract(fixedLow))
                        .add(analogLow)
                // Rounds to three decimal places, so the example result 50 is shown as 50.000.
                val ans = NumberUtil.round(result, 3).toString()
                findViewById<EditText>(R.id.et_aac_analog_value).setText(ans)
            } else {
                findViewById<EditText>(R.id.et_aac_analog_value).setText("-")
                Toast.makeText(this, "请输入合法数字", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Reached through ArithmeticException from divide or NumberFormatException from the
            // BigDecimal constructors.
            findViewById<EditText>(R.id.et_aac_analog_value).setText("-")
            Toast.makeText(this, "计算出现异常！", Toast.LENGTH_SHORT).show()
        }
    }
}
