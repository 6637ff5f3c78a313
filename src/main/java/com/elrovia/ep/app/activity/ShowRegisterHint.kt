/*
 * Turns the login screen into a contact form: it replaces both hints, shows groundback1 and wires
 * submit_button1. Each click reads the trimmed number from input31. If isPhoneNumberValid accepts
 * it, registerUser is called again with that number; otherwise only a warning toast appears.
 */
package com.elrovia.ep.app.activity

import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.elrovia.ep.app.R

fun showRegisterHint(activity: LoginInitActivity, platform: String, districtid: String, errorcause: String) {
    activity.findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text = "您可在下方输入手机号码,以便及时于您取得联系!!";
    activity.findViewById<TextView>(R.id.tv_a_l_i_login_hint_1).text = "因平台结构问题,登陆失败,当前已通知工作人员进行处理,或拨打服务电话10000000000！！";
    activity.findViewById<LinearLayout>(R.id.groundback1).visibility = LinearLayout.VISIBLE;
    val submitButton = activity.findViewById<Button>(R.id.submit_button1);
    // A later call replaces this listener, so clicks submit the newest platform, district and
    // cause.
    submitButton.setOnClickListener { view ->

        val edittext = activity.findViewById<EditText>(R.id.input31);
        val number = edittext.text.toString().trim();
        if (activity.isPhoneNumberValid(number)) {
            activity.registerUser(platform, districtid, errorcause, number);
            Toast.makeText(activity, "提交成功,会在两个工作日给您答复", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }
    }
}
