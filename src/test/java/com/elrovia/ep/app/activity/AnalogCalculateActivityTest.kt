/*
 * Drives AnalogCalculateActivity's signal-to-value converter through its views. Before each test
 * the analog range is set to 0 to 100. Each test then picks a signal range, types a value and
 * reads the converted field. The tests cover linear conversion, out-of-range and blank input, the
 * reset of the value on a range switch, a negative lower limit typed sign first, and the error
 * shown for equal limits.
 */
package com.elrovia.ep.app.activity

import android.widget.EditText
import android.widget.RadioButton
import com.elrovia.ep.app.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AnalogCalculateActivityTest {
    private lateinit var activity: AnalogCalculateActivity

    private fun field(id: Int): EditText = activity.findViewById(id)

    @Before
    fun open() {
        activity = Robolectric.buildActivity(AnalogCalculateActivity::class.java).setup().get()
        field(R.id.et_aac_analog_value_low).setText("0")
        field(R.id.et_aac_analog_value_high).setText("100")
    }

    @Test
    fun convertsEachRangeLinearly() {
        activity.findViewById<RadioButton>(R.id.rb_aac_range_4_20ma).performClick()
        field(R.id.et_aac_value).setText("12")
        // 4 to 20 mA onto 0 to 100: (12 − 4) / (20 − 4) × 100 = 50, shown with three decimals.
        assertEquals("50.000", field(R.id.et_aac_analog_value).text.toString())

        activity.findViewById<RadioButton>(R.id.rb_aac_range_0_10v).performClick()
        field(R.id.et_aac_value).setText("2.5")
        // 0 to 10 V onto 0 to 100: 2.5 / 10 × 100 = 25.
        assertEquals("25.000", field(R.id.et_aac_analog_value).text.toString())
    }

    @Test
    fun outOfRangeShowsDashAndSwitchingRangeClampsTheValue() {
        activity.findViewById<RadioButton>(R.id.rb_aac_range_0_5v).performClick()
        field(R.id.et_aac_value).setText("25")
        // 25 lies outside 0 to 5 V, so a dash is shown instead of a number.
        assertEquals("-", field(R.id.et_aac_analog_value).text.toString())

        activity.findViewById<RadioButton>(R.id.rb_aac_range_4_20ma).performClick()
        // After the switch the input reads 4, the low end of 4 to 20 mA, which maps to the analog
        // low of 0.
        assertEquals("4", field(R.id.et_aac_value).text.toString())
        assertEquals("0.000", field(R.id.et_aac_analog_value).text.toString())
    }

    @Test
    fun blankInputIsResetToZero() {
        activity.findViewById<RadioButton>(R.id.rb_aac_range_0_20ma).performClick()
        field(R.id.et_aac_value).setText("")
        // Clearing the field puts 0 back, and 0 on 0 to 20 mA converts to 0.000.
        assertEquals("0", field(R.id.et_aac_value).text.toString())
        assertEquals("0.000", field(R.id.et_aac_analog_value).text.toString())
    }

    @Test
    fun aNegativeLowerLimitIsTypedFromItsMinusSign() {
        activity.findViewById<RadioButton>(R.id.rb_aac_range_4_20ma).performClick()
        field(R.id.et_aac_value).setText("12")
        field(R.id.et_aac_analog_value_low).setText("-")
        // A lone minus sign must be kept rather than reset, so a negative limit can be typed one
        // character at a time.
        assertEquals("-", field(R.id.et_aac_analog_value_low).text.toString())
        field(R.id.et_aac_analog_value_low).setText("-100")
        // With the analog range at -100 to 100, 12 mA is halfway through 4 to 20 mA: -100 + 0.5 ×
        // 200 = 0.
        assertEquals("0.000", field(R.id.et_aac_analog_value).text.toString())
    }

    @Test
    fun equalLimitsReportAnError() {
        activity.findViewById<RadioButton>(R.id.rb_aac_range_0_20ma).performClick()
        // A fixed high of 0 equals the 0 to 20 mA low of 0, so the result is a dash and the
        // calculation-error toast appears.
        field(R.id.et_aac_fixed_value_high).setText("0")
        field(R.id.et_aac_value).setText("0")
        assertEquals("-", field(R.id.et_aac_analog_value).text.toString())
        assertEquals("计算出现异常！", ShadowToast.getTextOfLatestToast())
    }
}
