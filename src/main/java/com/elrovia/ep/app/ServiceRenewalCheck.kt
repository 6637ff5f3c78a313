package com.elrovia.ep.app

import android.content.Intent
import android.view.Gravity
import android.widget.LinearLayout
import com.elrovia.ep.app.activity.ServiceRenewalActivity
import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.widget.ServiceRenewalAlertPopWin
import java.util.Calendar

/**
 * 会员续费到期检测
 */
private class ServiceRenewalCheck(val activity: MainActivity) : (CompanyMember?) -> Unit {
    override fun invoke(member: CompanyMember?) {
        //获取当前时间
        val currentDate =Calendar.getInstance()
        // Moving today forward 15 days makes the popup appear once membership ends within 15 days,
        // or has already ended.
        currentDate.add(Calendar.DATE,15)
        val currentTime =currentDate.time
        // A null member or null end date shows no popup.
        member?.memberEnd?.let {
            if (currentTime > it) {
                //会员到期提醒
                ServiceRenewalAlertPopWin(activity).apply{
                    this.hint.text ="      您的会员服务将于" + MyDateUtils.formatTime(
                        it,
                        "yyyy年MM月dd日"
                    ) + "到期，为了您的正常使用，请及时续费！"
                    // Dismisses the popup before opening the renewal screen.
                    button.setOnClickListener {
                        dismiss()
                        activity.startActivity(Intent(
                            activity,
                            ServiceRenewalActivity::class.java
                        ))
                    }
                }.showAtLocation(activity.findViewById<LinearLayout>(R.id.container),
                   Gravity.BOTTOM , 0, 0)
            }
        }
    }
}
