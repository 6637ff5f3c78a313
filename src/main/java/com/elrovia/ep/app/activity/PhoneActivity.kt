/*
 * Hosts a fragmentlist in the activity_phone container, adding it only when the fragment manager
 * holds no fragment there, so a restored instance does not get a second copy.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle

import com.elrovia.ep.app.Fragment.fragmentlist
import com.elrovia.ep.app.R

class PhoneActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainphone)
        val fm=supportFragmentManager
        val fragment=fm.findFragmentById(R.id.activity_phone)
        if (fragment==null){
            var Fragment=fragmentlist()
            fm.beginTransaction().add(R.id.activity_phone,Fragment).commit()
        }

    }
}
