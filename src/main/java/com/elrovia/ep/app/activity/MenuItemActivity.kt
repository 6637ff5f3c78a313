/*
 * Turns a menu screen into one of four settings sections, chosen by the title string passed in the
 * launching intent. Each row either opens a WebViewActivity page, shares the company user, or is
 * routed through showAppPassDialog. Rows flagged as protected first ask for a password. That
 * password is checked through AppPassService against the value the server returns, and only on a
 * match does gotoActivity start the target screen. The typed password lives in the appPass field
 * between the dialog click and the asynchronous callback, and it is cleared once the server
 * answers with data to compare.
 */
package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.AppUrlCategoryEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.AppPassService
import com.elrovia.ep.app.pojo.entity.AppPass
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.AppUrlUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MenuItemActivity : BaseActivity() {

    /**
     * Title from the launching intent; initView matches it against four fixed strings to decide
     * which section to show, so an absent extra becomes "" and no section is shown.
     */
    private lateinit var menuTitle: String
    /**
     * Password typed in the dialog, held until the Retrofit callback compares it with the server
     * value; set to null after each comparison.
     */
    private var appPass: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_item)

        // The key "menuTitle" must match what the launching screen puts into the intent, otherwise
        // the page shows an empty title and no section.
        this.menuTitle = this.intent.getStringExtra("menuTitle") ?: ""

        this.init()
    }

    private fun init() {
        // Listeners are bound for rows in all four sections, including hidden ones, because
        // initView only toggles visibility and never removes rows.
        this.initClickListener()
        this.initView()
    }

    private fun initClickListener() {
        findViewById<LinearLayout>(R.id.ll_ami_share_user)
                .setOnClickListener {
                    // Shares using the current company name, or an empty name when
                    // CompanyUtils.get() yields null.
                    CompanyUserUtils.share(this, CompanyUtils.get()?.name ?: "")
                }

        findViewById<LinearLayout>(R.id.ll_ami_login_info_config)
                .setOnClickListener {
                    // The category string is both the key sent to the server for the password and
                    // the key gotoActivity switches on, so it must appear in both places.
                    this.showAppPassDialog("config_sub_account")
                }

        findViewById<LinearLayout>(R.id.ll_ami_update_platform_pass)
                .setOnClickListener {
                    this.showAppPassDialog("update_platform_pass")
                }

        findViewById<LinearLayout>(R.id.ll_ami_config)
                .setOnClickListener {
                    // Passing false skips the password dialog and calls gotoActivity directly.
                    this.showAppPassDialog("config_activity", false)
                }

        findViewById<LinearLayout>(R.id.ll_ami_fault_data_alarm_cycle_config)
                .setOnClickListener {
                    this.showAppPassDialog("fault_data_alarm_cycle_config", false)
                }

        findViewById<LinearLayout>(R.id.ll_ami_LED_data_alarm_cycle_config)
                .setOnClickListener {
                    this.showAppPassDialog("led_data_alarm_cycle_config", false)
                }

        findViewById<LinearLayout>(R.id.ll_ami_outfall_alarm_cycle_config)
                .setOnClickListener {
                    this.showAppPassDialog("outfall_alarm_cycle_config", false)
                }

        findViewById<LinearLayout>(R.id.ll_ami_learn)
                .setOnClickListener {
                    // Nothing happens on click when no URL of this category is configured.
                    val appUrl = AppUrlUtils.get(AppUrlCategoryEnum.APP_TEACH.value)
                    if (appUrl != null) {
                        val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                        intent.putExtra("url", appUrl.url)
                        startActivity(intent)
                    }
                }

        findViewById<LinearLayout>(R.id.ll_ami_persist)
                .setOnClickListener {
                    this.showAppPassDialog("background_running_setting", false)
                }

        findViewById<LinearLayout>(R.id.ll_ami_niumowang)
                .setOnClickListener {
                    // Unlike the learn and privacy rows, this opens the web view without a null
                    // check on the configured address.
                    val config = AppConfigUtils.get()
                    val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                    intent.putExtra("url", config.officialWebsite)
                    startActivity(intent)
                }

        findViewById<LinearLayout>(R.id.ll_ami_privacy)
                .setOnClickListener {
                    val appUrl = AppUrlUtils.get(AppUrlCategoryEnum.PRIVACY.value)
                    if (appUrl != null) {
                        val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                        intent.putExtra("url", appUrl.url)
                        startActivity(intent)
                    }
                }

        findViewById<LinearLayout>(R.id.ll_ami_led_fixed_info_config)
                .setOnClickListener {
                    // Uses the password of "led_warn" on the server side, because getAppPass
                    // remaps this category before the request.
                    this.showAppPassDialog("led_fixed_info_config")
                }

        findViewById<LinearLayout>(R.id.ll_ami_weather_warning_config)
                .setOnClickListener {
                    this.showAppPassDialog("led_warn")
                }

        findViewById<LinearLayout>(R.id.ll_ami_produce_led_config)
                .setOnClickListener {
                    this.showAppPassDialog("led_produce")
                }

        findViewById<LinearLayout>(R.id.ll_ami_show_produce_led)
                .setOnClickListener {
                    val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                    intent.putExtra("url", AppConfigUtils.get().produceVideoUrl)
                    startActivity(intent)
                }

        findViewById<LinearLayout>(R.id.ll_ami_led_debug)
                .setOnClickListener {
                    this.showAppPassDialog("led_debug")
                }

        findViewById<LinearLayout>(R.id.ll_ami_analog_calculate)
                .setOnClickListener {
                    this.showAppPassDialog("analog_calculate", false)
                }
    }

    private fun initView() {
        val tvMenuTitle = findViewById<TextView>(R.id.tv_ami_title)
        tvMenuTitle.text = this.menuTitle

        // If any logged-in user's category equals PlatformTypeEnum.lyg.value, the
        // update-platform-password row is hidden; one matching user is enough.
        if (LoginUserUtils.getLoginUserList() != null) {
            for (companyUser in LoginUserUtils.getLoginUserList()!!) {
                if (companyUser.category == PlatformTypeEnum.lyg.value) {
                    findViewById<LinearLayout>(R.id.ll_ami_update_platform_pass)
                            .visibility = View.GONE
                }
            }
        }

        // All four sections start hidden so that the when block below reveals at most one of them.
        findViewById<LinearLayout>(R.id.ll_ami_user_config_menu)
                .visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_ami_sys_config_menu)
                .visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_ami_use_course_menu)
                .visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_ami_common_tools_menu)
                .visibility = View.GONE

        // Only an exact match with one of these four titles makes a section visible; any other
        // title leaves the page with just its header.
        when (this.menuTitle) {
            "账号设置" -> {
                findViewById<LinearLayout>(R.id.ll_ami_user_config_menu)
                        .visibility = View.VISIBLE
            }
            "系统设置" -> {
                findViewById<LinearLayout>(R.id.ll_ami_sys_config_menu)
                        .visibility = View.VISIBLE
            }
            "使用教程" -> {
                findViewById<LinearLayout>(R.id.ll_ami_use_course_menu)
                        .visibility = View.VISIBLE
            }
            "常用工具" -> {
                findViewById<LinearLayout>(R.id.ll_ami_common_tools_menu)
                        .visibility = View.VISIBLE
            }
        }
    }

    /**
     * With isNeedPass true, shows a non-cancelable password dialog whose confirm button starts a
     * server check; with false, navigates at once.
     */
    fun showAppPassDialog(category: String, isNeedPass: Boolean = true) {
        if (isNeedPass) {
            // MyApplication.context is used for inflation, so the view is inflated with the
            // application theme rather than this activity's theme.
            val passView = LayoutInflater.from(MyApplication.context)
                    .inflate(R.layout.alertdialog_pass, null)
            val etPass = passView.findViewById<EditText>(R.id.et_a_p_pass)
            val ssb = SpannableString("请输入验证密码")
            // Sets the hint to 18 density-independent pixels over its whole length, so it is sized
            // independently of the EditText's text size.
            ssb.setSpan(AbsoluteSizeSpan(18, true), 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            etPass.hint = SpannedString(ssb)

            val inputDialog = AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setView(passView)
                    .setNegativeButton("关闭", null)
                    .setPositiveButton("确定", null)
                    .create()

            // show() must come before getButton, because AlertDialog creates its buttons only when
            // shown, and getButton returns null before that.
            inputDialog.show()

            (inputDialog.getButton(DialogInterface.BUTTON_POSITIVE))
                    .setOnClickListener {
                        // Replacing the positive button's listener keeps the dialog open on empty
                        // or wrong input, because the default handler set by setPositiveButton
                        // would dismiss it on every click.
                        if (etPass.text.toString().isBlank()) {
                            showToast("密码不能为空！", MyApplication.context)
                        } else {
                            this.appPass = etPass.text.toString()

                            this.getAppPass(category, inputDialog)
                        }
                    }
        } else {
            this.gotoActivity(category)
        }
    }

    private fun getAppPass(category: String, inputDialog: AlertDialog) {
        // Example: the update-platform-password row calls this with "update_platform_pass", so the
        // request asks for "config_sub_account"; on a match, gotoActivity still receives
        // "update_platform_pass" and opens UpdatePlatformPassActivity.
        val appPassService = RetrofitUtils.create(AppPassService::class.java)

        // Some categories are checked against the password of another category
        appPassService.getAppPass(if (category == "update_platform_pass") "config_sub_account" else if (category == "led_fixed_info_config") "led_warn" else category)
                .enqueue(object : Callback<HttpResult<AppPass>> {
                    override fun onResponse(call: Call<HttpResult<AppPass>>, response: Response<HttpResult<AppPass>>) {
                        val httpResult = response.body()
                        // A null body covers responses without a parsed body, such as non-2xx HTTP
                        // statuses, which Retrofit reports through onResponse rather than
                        // onFailure.
                        if (httpResult == null) {
                            showToast("验证密码失败", MyApplication.context)
                        } else if (httpResult.message != null) {
                            if (httpResult.message != null) {
                                showToast(httpResult.message!!, MyApplication.context)
                            }
                        } else {
                            // Navigation happens only when the server returns data and its pass
                            // equals the typed text exactly, compared case-sensitively as strings.
                            if (httpResult.data != null && httpResult.data!!.pass == this@MenuItemActivity.appPass) {
                                this@MenuItemActivity.appPass = null
                                // The dialog is dismissed here, not by the button, so it closes
                                // only after a successful check.
                                inputDialog.dismiss()
                                gotoActivity(category)
                            } else {
                                this@MenuItemActivity.appPass = null
                                showToast("密码输入错误", MyApplication.context)
                            }
                        }
                    }
                    // Network or conversion errors end here with a toast; the dialog stays open so
                    // the user can confirm again.
                    override fun onFailure(call: Call<HttpResult<AppPass>>, t: Throwable) {
                        showToast("验证密码失败，请稍后再试", MyApplication.context)
                    }
                })
    }

    /**
     * Maps each category to its target screen; every category given to showAppPassDialog needs a
     * branch here, including those that skip the password.
     */
    fun gotoActivity(category: String) {
        var intent = Intent()
        when (category) {
            "config_sub_account" -> intent = Intent(MyApplication.context, LoginInfoConfigActivity::class.java)
            "update_platform_pass" -> intent = Intent(MyApplication.context, UpdatePlatformPassActivity::class.java)
            "background_running_setting" -> intent = Intent(MyApplication.context, BackRunSettingActivity::class.java)
            "led_debug" -> intent = Intent(MyApplication.context, LedDebugActivity::class.java)
            "analog_calculate" -> intent = Intent(MyApplication.context, AnalogCalculateActivity::class.java)
            "led_data_alarm_cycle_config" -> intent = Intent(MyApplication.context, LedDataAlarmCycleConfig::class.java)
            "fault_data_alarm_cycle_config" -> intent = Intent(MyApplication.context, FaultDataAlarmCycleConfig::class.java)
            "config_activity" -> intent = Intent(MyApplication.context, ConfigActivity::class.java)
            "led_fixed_info_config" ->intent = Intent(MyApplication.context, LedFixedInfoActivity::class.java)
            "led_warn"  -> intent = Intent(MyApplication.context, WeatherWarningConfigActivity::class.java)
            "outfall_alarm_cycle_config"->intent =Intent(MyApplication.context,OutfallListCycleConfig::class.java)
            "led_produce"  ->intent=Intent(MyApplication.context,ProduceLedConfigActivity::class.java)
        }

        // The intent was built with the application context but is started from this activity, so
        // the new screen joins this activity's task.
        startActivity(intent)
    }
}
