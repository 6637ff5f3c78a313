/*
 * Builds the account and settings screen: it shows the company, the outfall count, the membership
 * end date with a link to pay, the app version, and rows that open other screens. Member data, app
 * config and URLs come from the local stores (`CompanyMemberUtils`, `AppConfigUtils`,
 * `AppUrlUtils`), which Retrofit callbacks refresh and write back before the views are redrawn.
 * Five protected rows each go through a password dialog. The dialog checks the typed text against
 * a password fetched per category, then `gotoActivity` opens the target screen. A background
 * version check saves the server's version into `AppConfig` and adds a "new" badge that starts a
 * download when the installed build is older.
 */
package com.elrovia.ep.app.ui.notifications

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.BackRunSettingActivity
import com.elrovia.ep.app.activity.ConfigActivity
import com.elrovia.ep.app.activity.FaultDataAlarmCycleConfig
import com.elrovia.ep.app.activity.LedDebugActivity
import com.elrovia.ep.app.activity.LoginInfoConfigActivity
import com.elrovia.ep.app.activity.ProduceLedConfigActivity
import com.elrovia.ep.app.activity.UpdatePlatformPassActivity
import com.elrovia.ep.app.activity.WeatherWarningConfigActivity
import com.elrovia.ep.app.activity.WebViewActivity
import com.elrovia.ep.app.constant.AppUrlCategoryEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.constant.SysConfigCategoryEnum
import com.elrovia.ep.app.network.AppPassService
import com.elrovia.ep.app.network.CompanyMemberService
import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.pojo.entity.AppConfigCategory
import com.elrovia.ep.app.pojo.entity.AppPass
import com.elrovia.ep.app.pojo.entity.AppUrl
import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.AppUrlUtils
import com.elrovia.ep.app.util.CompanyMemberUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.util.VersionUtils
import com.elrovia.ep.app.widget.AppUpdateServer

import java.util.Date

import kotlin.concurrent.thread

import org.apache.commons.lang3.time.DateUtils

import q.rorbin.badgeview.QBadgeView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Views are found with `requireView()` on each use, so every helper that touches the UI must run
 * while the fragment's view exists.
 */
class NotificationsFragmentTwo : Fragment() {
    /**
     * Assigned in `init()` before any view is filled in; `initCompanyMemberView` reads `probation`
     * from it, so reading it before `init()` runs would throw.
     */
    private lateinit var appConfig: AppConfig
    /**
     * Holds the text typed in the password dialog until the server reply arrives and is compared
     * in `getAppPass`; set to null after each comparison.
     */
    private var appPass: String? = null
    private var iv: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.fragment_notifications_two, container, false)

    /**
     * `init()` fills the screen from local data at once; the version check runs only here, not on
     * refresh.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull-to-refresh redraws from the local stores and also starts a network reload of the
        // member record, which redraws the member line again when it returns.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fnt_srl).setOnRefreshListener {
            init()
            initCompanyMemberData()
            // The spinner is stopped at once, without waiting for the member request started above
            // to finish.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fnt_srl).isRefreshing=false
        }
        init()
        getLatestAppVersion()
    }

    /**
     * Order matters: `appConfig` must be loaded before `initCompanyMemberView`, which uses its
     * probation length.
     */
    private fun init() {
        appConfig = AppConfigUtils.get()
        initCompanyMemberView()
        initView()
    }

    /**
     * Fetches the current member record, stores it, then redraws the end-date line; does nothing
     * if no member is stored locally.
     */
    private fun initCompanyMemberData() {
        val companyMember: CompanyMember? = CompanyMemberUtils.get()
        companyMember ?: return
        val companyMemberId =companyMember.id
        // The user's `remark` chooses which member id is sent to the service.
        val companyUser: CompanyUser? = CompanyUserUtils.get()
        // Guest accounts always query a fixed member record
        RetrofitUtils.create(CompanyMemberService::class.java)
            .get(if (companyUser?.remark.equals("游客账号")) "fb49c5a4fac44affac783d14cc72239e" else companyMemberId)
            .enqueue(object : Callback<HttpResult<CompanyMember>> {
                override fun onResponse(
                    call: Call<HttpResult<CompanyMember>>,
                    response: Response<HttpResult<CompanyMember>>
                ) {
                    // A null body (for example a non-2xx response) is shown as a load failure; a
                    // non-null `message` is treated as a server-side error and shown as is.
                    val httpResult: HttpResult<CompanyMember>? = response.body()
                    if (httpResult == null) {
                        showToast("获取会员数据失败！", MyApplication.context)
                        return
                    }
                    if (httpResult.message != null) {
                        httpResult.message?.let { showToast(it, MyApplication.context) }
                        return
                    }
                    // Saves the new record even when the view is gone, so the next draw uses fresh
                    // data.
                    CompanyMemberUtils.save(Gson().toJson(httpResult.data))
                    // Callbacks can arrive after the view is destroyed; `requireView()` inside
                    // `initCompanyMemberView` would then throw, so the redraw is skipped.
                    view ?: return
                    initCompanyMemberView()
                }

                override fun onFailure(call: Call<HttpResult<CompanyMember>>, t: Throwable) {
                    showToast("获取会员数据错误", MyApplication.context)
                }
            })
    }

    /**
     * Returns early if no member is stored, leaving the end-date text as it was.
     */
    private fun initCompanyMemberView() {
        val companyMember: CompanyMember = CompanyMemberUtils.get() ?: return
        val trialBegin: Date? = companyMember.trialBegin
        var memberEnd: Date? = companyMember.memberEnd
        // Without an explicit end date, the end is the trial start plus `probation` days; e.g. a
        // probation of 7 gives seven days after `trialBegin`.
        if (memberEnd == null) {
            memberEnd = DateUtils.addDays(trialBegin, appConfig.probation)
        }
        val appUrl: AppUrl? = AppUrlUtils.get(AppUrlCategoryEnum.PAY.value)
        // The text is "服务期限至" (5 chars), a 10-char `yyyy-MM-dd` date, "日" plus four spaces (5
        // chars), then "前往续费" (4 chars).
        val span =
            SpannableString(
                "服务期限至" + MyDateUtils.formatTime(memberEnd, "yyyy-MM-dd") + "日    前往续费"
            )
        // Read once here, so the click opens the pay URL current at draw time; it may be null when
        // no PAY url is stored.
        val payUrl: String? = appUrl?.url
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                    .apply { putExtra("url", payUrl) }
                widget.context.startActivity(intent)
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.BLUE
                ds.isUnderlineText = false
            }
        }
        // Offsets 20..24 follow from the lengths above (5 + 10 + 5 = 20, plus 4) and cover only
        // "前往续费"; changing the prefix text or the date pattern moves them.
        span.setSpan(clickableSpan, 20, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        requireView().findViewById<TextView>(R.id.fnt_tv_memberEnd).movementMethod =
            LinkMovementMethod.getInstance() // 如不设置则点击不可用
        requireView().findViewById<TextView>(R.id.fnt_tv_memberEnd).text = span
    }

    /**
     * Called from `init()` on creation and on each refresh, so every click listener below is set
     * again each time; re-setting replaces the previous one.
     */
    private fun initView() {
        val loginUsers = LoginUserUtils.getLoginUserList()
        loginUsers?.let {
            // If any saved login belongs to the `lyg` platform, the update-platform-password row
            // is hidden; this code never makes it visible again.
            for (user:CompanyUser in it) {
                if (user.category == PlatformTypeEnum.lyg.value) {
                    requireView().findViewById<LinearLayout>(R.id.fnt_ll_updatePlatformPass).visibility =View.GONE
                }
            }
        }
        val company = CompanyUtils.get()
        requireView().findViewById<TextView>(R.id.fnt_tv_companyName).text=company?.name
        val outfalls= OutfallUtils.list()
        // A missing outfall list counts as 0, giving "0 个排放口".
        val outfallCount=outfalls?.size ?:0
        requireView().findViewById<TextView>(R.id.fnt_tv_outfallCount).text="${outfallCount} 个排放口"
        // The company name is captured when the listener is set, with "" when no company is
        // stored; the click does nothing once the fragment has no activity.
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_shareUser).setOnClickListener {
            val cn = company?.name ?: ""
            activity ?: return@setOnClickListener
            CompanyUserUtils.share(requireActivity(), cn)
        }
        // These five rows share one path: `showAppPassDialog` asks for a password, `getAppPass`
        // checks it, then `gotoActivity` opens the screen for the same category string.
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_loginInfoConfig).setOnClickListener {
            showAppPassDialog("config_sub_account")
        }
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_updatePlatformPass).setOnClickListener {
            showAppPassDialog("update_platform_pass")
        }
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_weatherWarningConfig).setOnClickListener {
            showAppPassDialog("led_warn")
        }
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_produceLedConfig).setOnClickListener {
            showAppPassDialog("led_produce")
        }
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_ledDebug).setOnClickListener {
            showAppPassDialog("led_debug")
        }
        // Opens the production video URL from the `appConfig` loaded by the latest `init()`.
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_showProduceLed).setOnClickListener {
            val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                .apply { putExtra("url", appConfig.produceVideoUrl) }
            startActivity(intent)
        }
        val appVer: String = VersionUtils.getVersionName()
        requireView().findViewById<TextView>(R.id.fnt_tv_versionName).text="当前版本V$appVer"
        // Nothing happens when no APP_TEACH url is stored.
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_learn).setOnClickListener {
            val appUrl = AppUrlUtils.get(AppUrlCategoryEnum.APP_TEACH.value) ?: return@setOnClickListener
            val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                .apply { putExtra("url", appUrl.url) }
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_persist).setOnClickListener {
            startActivity(Intent(MyApplication.context, BackRunSettingActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_niumowang).setOnClickListener {
            // Reloads the config on click instead of using the field, so a config saved by the
            // version check is seen.
            val appConfig: AppConfig = AppConfigUtils.get()
            val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                .apply { putExtra("url", appConfig.officialWebsite) }
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_privacy).setOnClickListener {
            val appUrl: AppUrl = AppUrlUtils.get(AppUrlCategoryEnum.PRIVACY.value) ?: return@setOnClickListener
            val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                .apply { putExtra("url", appUrl.url) }
            startActivity(intent)
        }
        // The gray background marks the tapped row; `onStart` restores the normal drawable when
        // the fragment comes back into view.
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_faultDataAlarmCycleConfig).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.fnt_ll_faultDataAlarmCycleConfig).setBackgroundColor(
                Color.LTGRAY)
            startActivity(Intent(MyApplication.context, FaultDataAlarmCycleConfig::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_config).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.fnt_ll_config).setBackgroundColor(Color.LTGRAY)
            startActivity(Intent(MyApplication.context, ConfigActivity::class.java))
        }
        // The dialog cannot be dismissed with the back key, so the user must choose one of the two
        // buttons.
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_logout).setOnClickListener {
            val builder =
                AlertDialog.Builder(context)
            builder.setTitle("退出") //设置标题
            builder.setMessage("确定要退出登录吗！") //设置内容
            builder.setCancelable(false) //设置按钮是否可以按返回键取消,false则不可以取消
            builder.setPositiveButton(
                "确定"
            ) { dialog1: DialogInterface?, which: Int -> AppConfigUtils.logout() }
            // Cancel puts back the row's normal drawable.
            builder.setNegativeButton(
                "取消"
            ) { dialog12: DialogInterface?, which: Int ->
                requireView().findViewById<LinearLayout>(R.id.fnt_ll_logout).background=resources.getDrawable(R.drawable.layerlist_b)
            }
            //显示对话框
            builder.show()
        }
    }


    /**
     * `category` is passed through unchanged to `getAppPass` and `gotoActivity`.
     */
    private fun showAppPassDialog(category: String) {
        val customView: View = LayoutInflater.from(MyApplication.context)
            .inflate(R.layout.alertdialog_pass, null)
        val editText: EditText = customView.findViewById(R.id.et_a_p_pass)
        val span = SpannableString("请输入验证密码")
        // `true` makes the size 18 in density-independent units, so the hint looks the same size
        // on every screen density.
        span.setSpan(AbsoluteSizeSpan(18, true), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val span1 = SpannedString(span)
        editText.hint = span1
        // Both buttons start with null listeners; the close button just dismisses the dialog.
        val inputDialog: AlertDialog = AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(customView)
            .setNegativeButton("关闭", null)
            .setPositiveButton("确定", null).create()
        inputDialog.show()
        // Setting the listener after `show()` replaces the default handling that would dismiss the
        // dialog, so it stays open on a blank or wrong password and the user can retry.
        inputDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (editText.text.toString().isBlank()) {
                showToast("密码不能为空！", MyApplication.context)
                return@setOnClickListener
            }
            appPass = editText.text.toString()
            getAppPass(category, inputDialog)
        }
    }

    /**
     * Fetches the stored password for a category and compares it with `appPass`; only a match
     * dismisses the dialog and moves on.
     */
    private fun getAppPass(category: String, inputDialog: AlertDialog) {
        // The platform-password screen is checked against the `config_sub_account` password, so
        // both rows accept the same password; the original category still picks the screen.
        RetrofitUtils.create(AppPassService::class.java)
            .getAppPass(
                if ("update_platform_pass" == category) "config_sub_account" else category
            ).enqueue(object : Callback<HttpResult<AppPass>> {
                override fun onResponse(
                    call: Call<HttpResult<AppPass>>,
                    response: Response<HttpResult<AppPass>>
                ) {
                    val httpResult = response.body()
                    if (httpResult == null) {
                        showToast("验证密码失败", MyApplication.context)
                        return
                    }
                    if (httpResult.message != null) {
                        httpResult.message?.let { showToast(it, MyApplication.context) }
                        return
                    }
                    val appPassBean = httpResult.data
                    // A missing password record counts as a mismatch.
                    if (appPassBean == null || appPassBean.pass != appPass) {
                        appPass = null
                        showToast("密码输入错误", MyApplication.context)
                        return
                    }
                    // Cleared before dismissing so the typed password is not kept after a
                    // successful check.
                    appPass = null
                    inputDialog.dismiss()
                    gotoActivity(category)
                }

                override fun onFailure(call: Call<HttpResult<AppPass>>, t: Throwable) {
                    showToast("验证密码失败，请稍后再试", MyApplication.context)
                }
            })
    }

    /**
     * A category not listed here opens nothing.
     */
    private fun gotoActivity(category: String) {
        when (category) {
            "config_sub_account" ->
                startActivity(Intent(MyApplication.context, LoginInfoConfigActivity::class.java))
            "update_platform_pass" ->
                startActivity(Intent(MyApplication.context, UpdatePlatformPassActivity::class.java))
            "led_debug" -> startActivity(Intent(MyApplication.context, LedDebugActivity::class.java))
            "led_produce" ->
                startActivity(Intent(MyApplication.context, ProduceLedConfigActivity::class.java))
            "led_warn" ->
                startActivity(Intent(MyApplication.context, WeatherWarningConfigActivity::class.java))
        }
    }

    private fun initPhoto() {
        iv?.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setTitle("获取图片方式")
                .setItems(arrayOf("拍照", "相册")) { dialog, which ->
                    when (which) {
                        0 -> startActivityForResult(
                            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                            200
                        )
                        1 -> startActivityForResult(
                            Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            ), 100
                        )
                    }
                }.create().show()
        }
    }

    /**
     * Runs the config request on a worker thread, since `getSysConfigByCategory` returns its
     * result directly, then handles the result on the UI thread.
     */
    private fun getLatestAppVersion() {
        thread {
            val httpResult: HttpResult<AppConfigCategory>? =
                AppConfigUtils.getSysConfigByCategory(SysConfigCategoryEnum.version)
            // If the fragment is detached, `activity` is null and the result is dropped.
            activity?.runOnUiThread(Runnable {
                try {
                    // Only a result with code 200, no message and non-null data is used; anything
                    // else leaves the stored config untouched.
                    if (httpResult == null || httpResult.data == null || httpResult.code != 200 || httpResult.message != null) {
                        return@Runnable
                    }
                    // A `value` that does not parse as a number becomes 0, so it never shows as
                    // newer than the installed build.
                    var vc: Long
                    try {
                        vc = httpResult.data!!.value.toLong()
                    } catch (e: Exception) {
                        vc = 0
                    }
                    // A missing label is stored as an empty version name.
                    val vn = if (httpResult.data!!.label == null) "" else httpResult.data!!.label!!
                    val ac: AppConfig =
                        AppConfigUtils.get()
                    // Only the version code and name change; every other field is copied, with
                    // null strings replaced by "".
                    val newAc= AppConfig(
                        ac.id ?: "",
                        vc,
                        vn,
                        ac.loginUrl ?: "",
                        ac.downloadUrl ?: "",
                        ac.probation,
                        ac.produceVideoUrl ?: "",
                        ac.publicVideoUrl ?: "",
                        ac.officialWebsite ?: "",
                        ac.shareUrl ?: ""
                    )
                    AppConfigUtils.save(newAc)
                    // E.g. installed code 12 and server value "15" show the badge; equal or lower
                    // codes add nothing.
                    if (VersionUtils.getVersionCode() < newAc.versionCode) {
                        val qBadgeView = QBadgeView(MyApplication.context)
                        qBadgeView.bindTarget(requireView().findViewById<TextView>(R.id.fnt_tv_versionName))
                            .setGravityOffset(0f, -1f, true)
                            .setBadgeText("new")
                        // The badge and the version text both start the same update flow with the
                        // current activity.
                        qBadgeView.setOnClickListener {
                            val aus = AppUpdateServer(requireActivity(),
                                this
                            )
                            aus.triggerDownload()
                            aus.appUpdatePopWin.download()
                        }
                        requireView().findViewById<TextView>(R.id.fnt_tv_versionName).setOnClickListener {
                            val aus = AppUpdateServer(requireActivity(),
                                this)
                            aus.triggerDownload()
                            aus.appUpdatePopWin.download()
                        }
                    }
                } catch (e: Exception) {
                }
            })
        }
    }

    /**
     * Runs each time the fragment becomes visible again, e.g. after returning from a screen opened
     * by a row, and resets every row to the normal drawable, undoing the gray set on tap.
     */
    override fun onStart() {
        super.onStart()
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_faultDataAlarmCycleConfig).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_loginInfoConfig).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_produceLedConfig).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_showProduceLed).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_learn).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_persist).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_niumowang).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_privacy).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_config).background=resources.getDrawable(R.drawable.layerlist_b)
        requireView().findViewById<LinearLayout>(R.id.fnt_ll_logout).background=resources.getDrawable(R.drawable.layerlist_b)
    }
}
