/*
 * Shows a settings screen with one switch for notification sound; the switch is loaded from
 * LocalConfigUtils and written back on every toggle.
 */
package com.elrovia.ep.app

import android.os.Bundle
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity

import com.kyleduo.switchbutton.SwitchButton
import com.elrovia.ep.app.util.LocalConfigUtils

class ConfigActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        init()
    }

    private fun init() {
        initView()
    }

    private fun initView() {

        val localConfig = LocalConfigUtils.get()
        // The switch is set before the listener is attached, so loading the stored value here does
        // not trigger a save.
        findViewById<SwitchButton>(R.id.ac_sbNotificationSound).isChecked = localConfig.notificationSound
        findViewById<SwitchButton>(R.id.ac_sbNotificationSound).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The same localConfig object is changed and then passed back whole to
                // LocalConfigUtils.put on each toggle.
                localConfig.notificationSound = isChecked
                LocalConfigUtils.put(localConfig)
            }
        })
    }

}
