/*
 * Shows a screen that helps the user keep the app running in the background. It displays the
 * device brand, and four tappable texts open a tutorial page, a power-management screen, a
 * tutorial video in WebViewActivity, or the battery-optimisation exemption request. onCreate
 * inflates the layout, wires the listeners, fills the brand label and then asks PermissionUtils to
 * check notifications. Both the auto-start tap and a granted request code 1 pick the first
 * resolvable entry of SystemUtil.POWERMANAGER_INTENTS. When nothing can be opened, a toast points
 * the user to the tutorial for manual setup.
 */
package com.elrovia.ep.app.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.AppUrlCategoryEnum
import com.elrovia.ep.app.util.AppUrlUtils
import com.elrovia.ep.app.util.PermissionUtils
import com.elrovia.ep.app.util.SystemUtil
import com.elrovia.ep.app.util.UseNoticeUtils

/**
 * 设置应用后台运行
 */
class BackRunSettingActivity: BaseActivity() {

    /**
     * Marked for API 23 and above because init and the click listeners it sets up carry the same
     * requirement.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_run_setting)
        init()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun init(){
        initClickListener()
        initView()
        // Called last, after the listeners and the brand label are in place.
        PermissionUtils.checkNotification(this)
    }

    /**
     * 点击监听方法
     */
    @SuppressLint("BatteryLife")
    @RequiresApi(Build.VERSION_CODES.M)
    private fun initClickListener(){
        // Each block looks up one TextView by id and attaches its click handler; activity is this
        // screen.
        this.let { activity ->
            R.id.tv_abrs_tutorials.let { it ->
                activity.findViewById<TextView>(it).setOnClickListener {
                    // 记录已点击使用提示
                    UseNoticeUtils.saveIsClickUseHint(true)
                    // 在应用内打开教程页面
                    val url = AppUrlUtils.get(AppUrlCategoryEnum.APP_CZYXJC.value)
                    // If no URL is stored for this category, the tap does nothing; otherwise the
                    // value from SystemUtil.checkPhoneFirm is appended after a '#' to the stored
                    // page URL.
                    url?.let {
                        val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                        intent.putExtra("url", it.url + "#" + SystemUtil.checkPhoneFirm())
                        activity.startActivity(intent)
                    }
                }
            }
            R.id.tv_abrs_auto_start.let { it ->
                activity.findViewById<TextView>(it).setOnClickListener {
                    // Keeps the first intent, in list order, that some installed activity can
                    // handle with default-category matching; later entries are tried only when
                    // earlier ones do not resolve.
                    var intent: Intent? = null
                    for (i in SystemUtil.POWERMANAGER_INTENTS) {
                        if (activity.packageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            intent = i
                            break
                        }
                    }
                    Log.e("gy", "手机品牌 device brand："+ SystemUtil.deviceBrand)
                    // With a resolvable intent the outcome depends on the brand. One brand always
                    // gets the manual-setup toast, and two brands open the screen only when a
                    // vendor permission is granted. One brand opens it when the permission check
                    // reports not granted, and for any other brand the tap does nothing.
                    if (intent != null) {
                        if (SystemUtil.deviceBrand.equals("Infinix", true)) {
                            Toast.makeText(activity, "无权打开系统界面, 请点击查看教程手动设置", Toast.LENGTH_SHORT).show()
                        }else if (SystemUtil.deviceBrand.equals("OPPO", true) || SystemUtil.deviceBrand.equals("realme", true)){
                            // 说明是OPPO或realme,  要额外判断是否有oppo.permission.OPPO_COMPONENT_SAFE权限
                            if (ContextCompat.checkSelfPermission(activity, "oppo.permission.OPPO_COMPONENT_SAFE") != PackageManager.PERMISSION_GRANTED){
                                Toast.makeText(activity, "无权打开系统界面, 请点击查看教程手动设置", Toast.LENGTH_SHORT).show()
                            }else{
                                activity.startActivity(intent)
                            }
                        }else if (SystemUtil.deviceBrand.equals("HUAWEI", true)){
                            // 说明是华为, 未获得该权限时跳转
                            if (ContextCompat.checkSelfPermission(activity, Settings.ACTION_QUICK_LAUNCH_SETTINGS) != PackageManager.PERMISSION_GRANTED){
                                activity.startActivity(intent)
                            }
                        }
                    } else {
                        // When nothing resolves, one brand, matched case-sensitively, is sent to
                        // the accessibility settings; every other brand sees the manual-setup
                        // toast.
                        if (SystemUtil.deviceBrand.equals("OnePlus")){
                            val intent =  Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                            activity.startActivity(intent)
                        }else { // 若以上均不通行, 则提示手动跳转
                            Toast.makeText(activity, "无权打开系统界面, 请点击查看教程手动设置", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            R.id.tv_abrs_lock_app.let { it ->
                activity.findViewById<TextView>(it).setOnClickListener {
                    // 在应用内打开锁定后台应用教程视频
                    val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                    // Passes a fixed video address under the same "url" key used for the tutorial
                    // page.
                    intent.putExtra(
                        "url",
                        "http://203.0.113.10:41502/download/Android%E9%94%81%E5%AE%9A%E5%90%8E%E5%8F%B0%E5%BA%94%E7%94%A8%E7%A8%8B%E5%BA%8F%E6%95%99%E7%A8%8B.mp4"
                    )
                    activity.startActivity(intent)
                }
            }
            R.id.tv_abrs_battery_optimization.let { it ->
                activity.findViewById<TextView>(it).setOnClickListener {
                    // Asks for the exemption only while the app is still subject to battery
                    // optimisation; otherwise it just confirms the current state.
                    if(!PermissionUtils.isIgnoringBatteryOptimizations(activity)){
                        PermissionUtils.requestIgnoreBatteryOptimizations(activity)
                    }else{
                        Toast.makeText(activity, "您已开启忽略电池优化！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * 初始化UI
     */
    private fun initView(){
        // 显示当前品牌名称
        this.let {
            // Shows the raw brand string from SystemUtil, the same value the auto-start branches
            // compare against.
            it.findViewById<TextView>(R.id.tv_abrs_band_name).text = SystemUtil.deviceBrand
        }
    }

    /**
     * 权限请求 返回结果
     */
    @SuppressLint("BatteryLife")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode){
            // Request code 1 counts as granted only when results exist and the first one is
            // granted. An empty array, as with a cancelled request, falls through to the toast,
            // and other request codes are ignored.
            1 -> if (!(grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)){
                var intent: Intent? = null
                for (i in SystemUtil.POWERMANAGER_INTENTS) {
                    if (this.packageManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        intent = i
                        break
                    }
                }
                // Repeats the auto-start lookup without any brand checks; if nothing resolves,
                // nothing happens.
                if (intent != null) {
                    startActivity(intent)
                }
            }else{
                Toast.makeText(this, "无权打开系统界面, 请点击查看教程手动设置", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
