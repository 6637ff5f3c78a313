/*
 * Hosts the app's main screen. It builds the bottom navigation for either guest mode (launch extra
 * USER_MODE equal to "youke") or normal mode, then init() spreads startup work over background
 * threads that sleep between steps and post view work back with runOnUiThread. That work covers
 * permission prompts, starting services, update and usage hints, daily platform-password checks,
 * cache preloading, a silent re-login that rewrites SharedPreferences and the outfall helpers, and
 * a heartbeat loop that runs once a minute. Bottom-tab badges are kept per tab position in
 * badgeViewMap, while the two header cloud icons get lazily created badges that checkCloud
 * rebuilds from stored platform and user data, and again whenever handleComHeart applies new data.
 * Background loops read shared flags (isFlicker, gfFlicker, sxFlicker, mainIsDestroy) that UI code
 * clears to stop them, and onDestroy sets mainIsDestroy and frees the speech helper, media player
 * and wake lock.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.widget.ServiceRenewalAlertPopWin
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.activity.ServiceRenewalActivity
import com.elrovia.ep.app.network.platform.PlatformUpdatePassService
import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.lifecycle.asLiveData
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.elrovia.ep.app.Fragment.UpdateDialogFragment
import com.elrovia.ep.app.activity.BackRunSettingActivity
import com.elrovia.ep.app.activity.BaseActivity
import com.elrovia.ep.app.activity.ExcelFileActivity
import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.AppUrlCategoryEnum
import com.elrovia.ep.app.constant.ContactConfigCategoryEnum
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.HintConfigCategoryEnum
import com.elrovia.ep.app.constant.SysConfigCategoryEnum
import com.elrovia.ep.app.network.AppUrlService
import com.elrovia.ep.app.network.AuthService
import com.elrovia.ep.app.network.ComHeartService
import kotlin.jvm.internal.Ref
import com.elrovia.ep.app.network.CompanyUserService
import com.elrovia.ep.app.network.ContactConfigService
import com.elrovia.ep.app.network.HintConfigService
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.dto.ComHeartDTO
import com.elrovia.ep.app.pojo.dto.CompanyUserLoginDTO
import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.pojo.entity.AppConfigCategory
import com.elrovia.ep.app.pojo.entity.AppUrl
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.ContactConfig
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.HintConfig
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.platform.VerifyPassword
import com.elrovia.ep.app.service.MyNotificationListenerService
import com.elrovia.ep.app.service.MyService
import com.elrovia.ep.app.ui.home.HomeFragment
import com.elrovia.ep.app.ui.personal.PersonalViewModel
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.AppVesionCheckTimeUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PermissionUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.SystemUtil
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.util.TodayFirstCheckPassUtils
import com.elrovia.ep.app.util.UseNoticeUtils
import com.elrovia.ep.app.util.VersionUtils
import com.elrovia.ep.app.util.VipWatcher
import com.elrovia.ep.app.util.VoiceHelper
import com.elrovia.ep.app.util.download.DowloadStatus
import com.elrovia.ep.app.util.download.download
import com.elrovia.ep.app.widget.AppUpdateServer
import com.elrovia.ep.app.widget.AutoStartPopWin
import com.elrovia.ep.app.widget.UploadGfUserPopWin
import com.elrovia.ep.app.widget.UploadSxUserPopWin

import java.util.Calendar
import java.util.Date

import kotlin.concurrent.thread

import okhttp3.ResponseBody

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BaseActivity() {
    /**
     * Supplies the companyMember LiveData that init observes with ServiceRenewalCheck, after a
     * delay, to decide whether to show the renewal popup.
     */
    private val personalViewModel by viewModels<PersonalViewModel>()
    /**
     * Both cloud-icon badges stay null until initGfQBV or initSxQBV first needs them, so every use
     * elsewhere goes through a null-safe call.
     */
    var gfQBV: QBadgeView? = null
    var sxQBV: QBadgeView? = null


    /**
     * Assigned only inside the UI block that init posts after its first 500 ms sleep; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var appUpdateServer: AppUpdateServer
    /**
     * Created once per activity and reused by updatePlatformPass for every save request.
     */
    private val companyUserService = RetrofitUtils.create(CompanyUserService::class.java)

    /**
     * PlatformPassUpdateCallback saves the user with rightPass 1 on success (code 200, no message).
     * Failures leave the stored user unchanged.
     */
    fun updatePlatformPass(loginUser: CompanyUser) {
        // The same VerifyPassword instance is handed to the callback, so on success the callback
        // can match its username against the stored member user and copy its password there.
        val verifyPassword = VerifyPassword(
            loginUser.companyId,
            loginUser.username,
            loginUser.password,
            loginUser.category
        )
        companyUserService.updatePlatformPass(verifyPassword).enqueue(PlatformPassUpdateCallback(loginUser, verifyPassword))
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        LoadingUtils.closeMyDialog()

        VipWatcher.bind(this)

        val navController = findNavController(R.id.nav_host_fragment)
        /**
         * 配置顶级目录，这些目录下的切换，返回键直接回退到上一个目录，底部导航才显示
         * 如果不配置顶级目录，切换目录时会回退到回退在该目录前进入的第一个页面
         */
        // 从启动页的传参中，获取是否是从“游客进入”按钮进入的标识
        val mode = intent.getStringExtra("USER_MODE")
        // Only the exact string "youke" selects guest mode; a missing extra gives null, which
        // makes this false and selects the normal layout.
        val isYouKeMode = mode == "youke"

        // Destinations in this set count as top level, so the action bar shows no Up arrow on
        // them. The guest set has four entries including the map tab and no analyse or personal
        // tab; the normal set has five.
        val topLevelIds = if (isYouKeMode) {
            setOf(R.id.navigation_home, R.id.navigation_device, R.id.navigation_shop, R.id.navigation_ditu)
        } else {
            setOf(R.id.navigation_home, R.id.navigation_analyse, R.id.navigation_shop, R.id.navigation_device, R.id.navigation_personal)
        }

        // Each branch inflates its menu before removing items, because removeItem can only act on
        // items that are already in the menu; removing an id that is not present does nothing.
        if (isYouKeMode) {
            // 游客菜单"bottom_nav_youke.xml"
            findViewById<BottomNavigationView>(R.id.nav_view).inflateMenu(R.menu.bottom_nav_youke)
            // Both modes load the same navigation graph; only the menu and the top-level set
            // differ.
            navController.setGraph(navController.navInflater.inflate(R.xml.mobile_navigation))
            // 游客模式使用单独的 Configuration 对象
            val youkeAppBarConfig = AppBarConfiguration.Builder(topLevelIds)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
            // setOpenableLayout(null) means there is no drawer. The fallback listener returns
            // false, so a navigate-up that the controller cannot handle is reported as not
            // handled.
            setupActionBarWithNavController(
                navController,
                youkeAppBarConfig
            )
            // Strips the personal and analyse tabs in case the guest menu contains them, so guests
            // only see the tabs listed in the guest top-level set.
            findViewById<BottomNavigationView>(R.id.nav_view).menu.removeItem(R.id.navigation_personal)
            findViewById<BottomNavigationView>(R.id.nav_view).menu.removeItem(R.id.navigation_analyse)
        } else {
            findViewById<BottomNavigationView>(R.id.nav_view).inflateMenu(R.menu.bottom_nav_menu)
            navController.setGraph(navController.navInflater.inflate(R.xml.mobile_navigation))
            // The normal menu drops the map tab, which only guest mode uses.
            findViewById<BottomNavigationView>(R.id.nav_view).menu.removeItem(R.id.navigation_ditu)
            /**
             * 配置顶级目录，这些目录下的切换，返回键直接回退到上一个目录，底部导航才显示
             * 如果不配置顶级目录，切换目录时会回退到回退在该目录前进入的第一个页面
             */
            val appBarConfiguration = AppBarConfiguration.Builder(topLevelIds)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
            setupActionBarWithNavController(navController, appBarConfiguration)
        }

        // 添加目的地变化监听器
        navController.addOnDestinationChangedListener { _, destination, _ ->
            try {
                // Copies each destination's label into the custom header title. If the header view
                // is missing, the null returned by findViewById throws here and the catch ignores
                // it, so navigation keeps working.
                findViewById<TextView>(R.id.tv_a_m_head_title).setText(destination.label)
            } catch (e: Exception) {

            }
        }

        // 让底部导航与导航组件联动
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // Runs after the menu and graph are set, so tapping a tab navigates and the selected tab
        // follows the current destination.
        navView.setupWithNavController(navController)

        // init starts the delayed startup threads; the shop badge below is added right away on the
        // UI thread without waiting for them.
        init()

        // 在展示“商 城”红色角标
        addRedBadgeToShopMenuItem()
    }

    // 添加“商城”红色角标
    private fun addRedBadgeToShopMenuItem() {
        // 1. 获取底部导航栏实例
        val bottomNavView = findViewById<BottomNavigationView>(R.id.nav_view)

        // 2. 获取BottomNavigationMenuView（各菜单项的父容器）
        val bottomNavMenuView = bottomNavView.getChildAt(0) as BottomNavigationMenuView

        // 3. 遍历找到商城Item
        for (i in 0 until bottomNavMenuView.childCount) {
            // The menu view's children follow menu order, so child i is the i-th visible tab and
            // its view id equals the menu item id.
            val menuItemView = bottomNavMenuView.getChildAt(i) as BottomNavigationItemView
            // 匹配商城的菜单ID
            if (menuItemView.id == R.id.navigation_shop) {
                // 创建自定义角标
                val qBadgeTextView = TextView(this).apply {
                    // 配置角标样式
                    setText("2025")
                    // Pixel values are used as given (text size in sp, padding and margins in raw
                    // pixels), so the badge looks larger or smaller on different screen densities.
                    setTextColor(Color.WHITE)
                    textSize = 10f
                    // 角标背景
                    setBackgroundResource(R.drawable.red_circle)
                    setPadding(8, 4, 8, 4)
                    layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // 定位在右上角
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                        // 偏移量
                        setMargins(10, 4, 0, 0)
                    }
                }
                // Each call adds a new TextView to the shop tab; nothing here removes an earlier
                // one.
                menuItemView.addView(qBadgeTextView)
                // Stops at the first tab whose id matches, so only one shop badge is added per
                // call.
                break
            }
        }
    }

    /**
     * initActionBar runs first so the custom header is visible or hidden before any later step
     * calls checkCloud or binds badges to the header icons.
     */
    private fun init() {
        initActionBar()

        // One background thread staggers the startup steps: the permission check and service start
        // are posted at once, the update, hint and password steps follow 500 ms later, and battery
        // optimisation and the heartbeat follow 1000 ms after that. The sleeps block only this
        // worker thread, never the UI thread.
        thread {
            try {
                runOnUiThread {
                    //检查通知权限
                    PermissionUtils.checkNotification(this@MainActivity)
                }

                runOnUiThread {
                    startService()
                }

                Thread.sleep(500)

                runOnUiThread {
                    appUpdateServer = AppUpdateServer(this@MainActivity, this@MainActivity)
                    // Position 4 is the fifth tab. If the menu has fewer than five items, the
                    // range check in setBadgeText skips the badge.
                    if (appUpdateServer.checkUpdate()) {
                        setBadgeText(4, "new", 9f)
                    }

                    showUseHint()

                    checkPass()
                }

                Thread.sleep(1000)

                runOnUiThread {
                    //忽略电池优化
                    if (!PermissionUtils.isIgnoringBatteryOptimizations(this@MainActivity)) {
                        PermissionUtils.requestIgnoreBatteryOptimizations(this@MainActivity)
                    }

                    MyApplication.getApp().initQbSdk()
                    // Must run on the UI thread because it may show an update dialog fragment; the
                    // heartbeat loop itself runs on its own thread.
                    startComHeart()
                }
            } catch (e: Exception) {
                // Only covers errors thrown on this worker thread, such as an interrupted sleep.
                // Blocks posted with runOnUiThread run later on the main thread, so their
                // exceptions are not caught here.
                Log.e("MainActivity", "初始化过程中出错: ${e.message}")
            }
        }

        // 尽早预热登录页可能需要的缓存（隐私政策地址 / 无用户提示 / 经销商联系方式）
        thread {
            try {
                // Runs on its own thread so slow cache reads do not delay the other startup steps;
                // any exception is swallowed.
                preloadLoginPageCaches()
            } catch (_: Exception) {
            }
        }

        // 应用启动时尝试自动刷新 Token（依赖本地保存的账号与密码）
        thread {
            try {
                // Any failure, including one while building the login request, is swallowed so the
                // app keeps running with its existing stored data.
                maybeAutoRefreshTokenInBackground()
            } catch (_: Exception) {
            }
        }

        // thread expects a () -> Unit, and PlatformPassKeeper is one, so this lambda just calls
        // its invoke on the new thread.
        thread { PlatformPassKeeper() }

        thread {
            try {
                // Waits 1.5 s, then registers the observer before asking for the member data. The
                // observer is tied to this activity's lifecycle, and each member value emitted
                // goes to ServiceRenewalCheck.
                Thread.sleep(1500)

                runOnUiThread {
                    personalViewModel.companyMember.observe(this@MainActivity, ServiceRenewalCheck(this@MainActivity))
                    personalViewModel.getCompanyMember_2()
                }
            } catch (e: Exception) {
                Log.e("MainActivity", "获取会员信息出错: ${e.message}")
            }
        }
    }

    /**
     * 预拉取登录页可能需要展示的缓存数据：
     * 1. 隐私政策地址 AppUrl
     * 2. 登录页无用户提示 HintConfig
     * 3. 经销商联系方式 ContactConfig
     * 本地无缓存时访问一次网络，结果写入 ApiDataCache。
     */
    private fun preloadLoginPageCaches() {
        // The three blocks below are independent: a cached value skips the network, and a miss
        // sends one asynchronous request that fills the cache. Each block has its own try, so a
        // failure in one does not skip the others.
        val cache = ApiDataCache.getInstance()

        // 隐私政策 URL
        try {
            // The key strings must match the ones used by the readers of ApiDataCache, or the
            // cached value is never found.
            val cachedPrivacy = cache.getSimple(
                "privacy_policy_url",
                AppUrl::class.java
            )
            if (cachedPrivacy == null) {
                val appUrlService = RetrofitUtils.create(AppUrlService::class.java)
                appUrlService.getByCategory(AppUrlCategoryEnum.PRIVACY.value)
                    .enqueue(object : Callback<HttpResult<AppUrl>> {
                        override fun onResponse(
                            call: Call<HttpResult<AppUrl>>,
                            response: Response<HttpResult<AppUrl>>
                        ) {
                            val body = response.body()
                            // The safe call on body makes a null body fail the check. Only HTTP
                            // success with code 200 and non-null data is cached, so any failure
                            // leaves the entry empty and the next launch tries again.
                            if (response.isSuccessful && body?.code == 200 && body.data != null) {
                                cache.putSimple(
                                    "privacy_policy_url",
                                    body.data
                                )
                            }
                        }

                        // Network failures are ignored; because nothing is cached, the request is
                        // retried on the next launch.
                        override fun onFailure(call: Call<HttpResult<AppUrl>>, t: Throwable) {
                        }
                    })
            }
        } catch (_: Exception) {
        }

        // 登录页无用户提示
        try {
            // Same cache-or-fetch pattern, for the login-page hint used when no user exists.
            val cachedHint = cache.getSimple(
                "login_no_user_hint",
                HintConfig::class.java
            )
            if (cachedHint == null) {
                val hintConfigService = RetrofitUtils.create(HintConfigService::class.java)
                hintConfigService.getByCategory(HintConfigCategoryEnum.LOGIN_NO_USER.value)
                    .enqueue(object : Callback<HttpResult<HintConfig>> {
                        override fun onResponse(
                            call: Call<HttpResult<HintConfig>>,
                            response: Response<HttpResult<HintConfig>>
                        ) {
                            val body = response.body()
                            if (response.isSuccessful && body?.code == 200 && body.data != null) {
                                cache.putSimple(
                                    "login_no_user_hint",
                                    body.data
                                )
                            }
                        }

                        override fun onFailure(call: Call<HttpResult<HintConfig>>, t: Throwable) {
                        }
                    })
            }
        } catch (_: Exception) {
        }

        // 经销商售后联系方式
        try {
            // Same cache-or-fetch pattern, for the dealer's after-sales contact details.
            val cachedContact = cache.getSimple(
                "sales_manager_contact",
                ContactConfig::class.java
            )
            if (cachedContact == null) {
                val contactConfigService =
                    RetrofitUtils.create(ContactConfigService::class.java)
                contactConfigService.getByCategory(ContactConfigCategoryEnum.SALES_MANAGER.value)
                    .enqueue(object : Callback<HttpResult<ContactConfig>> {
                        override fun onResponse(
                            call: Call<HttpResult<ContactConfig>>,
                            response: Response<HttpResult<ContactConfig>>
                        ) {
                            val body = response.body()
                            if (response.isSuccessful && body?.code == 200 && body.data != null) {
                                cache.putSimple(
                                    "sales_manager_contact",
                                    body.data
                                )
                            }
                        }

                        override fun onFailure(call: Call<HttpResult<ContactConfig>>, t: Throwable) {
                        }
                    })
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 应用启动时尝试自动刷新 Token：
     * 本地存在账号密码且非游客时，按照 TokenCache 的策略重新登录获取新 Token 并保存登录数据；
     * 若会员已到期，则退出登录。
     */
    private fun maybeAutoRefreshTokenInBackground() {
        // The decision on whether a refresh is due, and the meaning of the argument 4, belong to
        // TokenCache; this method only proceeds when it returns true.
        if (!TokenCache.shouldAutoRefreshToken(4)) {
            return
        }

        val sp = getSharedPreferences(GlobalConsts.sharedFileName, MODE_PRIVATE)
        // A missing username or password ends the refresh silently, leaving the current token in
        // place.
        val username = sp.getString(GlobalConsts.username, null) ?: return
        val password = sp.getString(GlobalConsts.password, null) ?: return

        // The guest account is never refreshed here.
        if (username == "youke") {
            return
        }

        if (username.isBlank() || password.isBlank()) {
            return
        }

        // The stored password is hashed with MD5, and each digest byte is turned into text by
        // Md5ByteFormatter and joined with no separator. mobile is sent empty and isGuest false,
        // because guests returned earlier.
        val req = CompanyUserLoginDTO(
            username = username,
            password = java.security.MessageDigest.getInstance("MD5").digest(password.toByteArray()).joinToString("", transform = Md5ByteFormatter),
            loginType = "app",
            versionCode = VersionUtils.getVersionCode(),
            android = SystemUtil.getAndroidVersion(),
            mobile = "",
            isGuest = false
        )

        // Sent through RetrofitUtils.anonCreate instead of create. The response is handled
        // asynchronously, so this method returns before the login completes.
        RetrofitUtils.anonCreate(AuthService::class.java).login(req)
            .enqueue(object : Callback<HttpResult<AppUserBO>> {
                override fun onResponse(
                    call: Call<HttpResult<AppUserBO>>,
                    response: Response<HttpResult<AppUserBO>>
                ) {
                    // A null body, for example from a non-2xx response, ends handling without
                    // changing anything.
                    val body = response.body() ?: return
                    // Expiry is detected only by an exact match of the server message text. Any
                    // other message, including other errors, falls to the else branch, which still
                    // needs non-null data to do anything.
                    if (body.message == "您的会员已到期，请续费使用！") {
                        // Logout is posted to the UI thread.
                        runOnUiThread { AppConfigUtils.logout(false) }
                    } else {
                        val data = body.data ?: return
                        try {
                            // Each part is written as Gson JSON under its GlobalConsts key. A null
                            // part is stored as the JSON text "null" rather than removed.
                            val editor = sp.edit()
                            editor.putString(GlobalConsts.appConfig, Gson().toJson(data.appConfig))
                            editor.putString(
                                GlobalConsts.platformIpList,
                                Gson().toJson(data.platformIpList)
                            )
                            editor.putString(GlobalConsts.company, Gson().toJson(data.company))
                            editor.putString(
                                GlobalConsts.companyUser,
                                Gson().toJson(data.comUser)
                            )
                            editor.putString(
                                GlobalConsts.companyUserList,
                                Gson().toJson(data.comUserList)
                            )
                            editor.putString(
                                GlobalConsts.companyMember,
                                Gson().toJson(data.comMember)
                            )
                            editor.putString(
                                GlobalConsts.outfallPlatformArray,
                                Gson().toJson(data.outfallPlatformArray)
                            )
                            editor.putString(
                                GlobalConsts.pollutantList,
                                Gson().toJson(data.pollutantList)
                            )
                            editor.putString(GlobalConsts.appUrlList, Gson().toJson(data.appUrlList))
                            // apply writes asynchronously, so the token update and outfall saves
                            // below do not wait for the disk write.
                            editor.apply()

                            // 更新全局 Token
                            TokenCache.setToken(data.comUser?.token)

                            // The exception-data hour is overwritten only when the server sends a
                            // non-blank value; otherwise the previous value stays.
                            if (!data.sysConfig?.exception_data_hour.isNullOrBlank()) {
                                GlobalConsts.exceptionDataHour = data.sysConfig?.exception_data_hour!!
                            }

                            if (!data.outfallList.isNullOrEmpty()) {
                                // The outfalls go through OutfallLocalUtils first, and its result
                                // is what OutfallUtils stores. Pollutant settings are only saved
                                // when the outfall list is non-empty.
                                val outfalls = OutfallLocalUtils.saveByOutfall(data.outfallList!!)
                                OutfallUtils.save(outfalls)

                                if (!data.outfallPollutantList.isNullOrEmpty()) {
                                    // For each outfall the log lists only the pollutants whose
                                    // outfallId matches, joined by " | ". Two matches give
                                    // "pollutantId=a, warnValue=…, … | pollutantId=b, …". Both
                                    // save calls still receive the full pollutant list along with
                                    // the outfall.
                                    for (outfall in data.outfallList!!) {
                                        // 添加日志：打印每个排口的污染物配置信息
                                        val pollutantConfig = data.outfallPollutantList!!
                                            .filter { it.outfallId == outfall.id }
                                            .joinToString(" | ") { pollutant ->
                                                "pollutantId=${pollutant.pollutantId}, warnValue=${pollutant.warnValue}, " +
                                                "standValue=${pollutant.standValue}, lowWarnValue=${pollutant.lowWarnValue}, " +
                                                "lowStandValue=${pollutant.lowStandValue}, sort=${pollutant.pollutantSort}"
                                            }
                                        Log.d("Stand-Trace", "MainActivity下发污染物配置 - outfallId=${outfall.id}, outfallName=${outfall.name}, data=$pollutantConfig")
                                        println("Stand-Trace: MainActivity下发污染物配置 - outfallId=${outfall.id}, outfallName=${outfall.name}, data=$pollutantConfig")

                                        OutfallPollutantLocalUtils.save(
                                            outfall,
                                            data.outfallPollutantList!!
                                        )
                                        OutfallPollutantUtils.save(
                                            outfall,
                                            data.outfallPollutantList!!
                                        )
                                    }
                                }
                            }

                            // The app config is saved on a separate thread so the callback does
                            // not wait for it.
                            thread {
                                data.appConfig?.let { AppConfigUtils.save(it) }
                            }

                            // 记录检查时间
                            AppVesionCheckTimeUtils.saveTime()
                        } catch (_: Exception) {
                        }
                    }
                }

                override fun onFailure(call: Call<HttpResult<AppUserBO>>, t: Throwable) {
                    // 网络异常时忽略，不影响正常使用
                }
            })
    }

    // 启动前台服务及通知监听服务
    fun startService() {
        // From Android O onward a service started while the app may be in the background must be
        // started as a foreground service, and that service then has to call startForeground soon
        // after.
        val intent = Intent(this, MyService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(intent)
        } else {
            this.startService(intent)
        }
        // This one-argument call resolves to Context.startService(Intent), not to this no-argument
        // method, so there is no recursion.
        startService(Intent(this, MyNotificationListenerService::class.java))
    }

    /**
     * With a support action bar, the system bar is hidden, the custom header is shown and
     * checkCloud fills in its cloud icons. Without one, the custom header is hidden and checkCloud
     * is not called here. Any exception falls back to the system bar.
     */
    fun initActionBar() {
        try {
            if (supportActionBar == null) {
                findViewById<LinearLayout>(R.id.ll_a_m_head).visibility = View.GONE
            } else {
                supportActionBar?.hide()
                findViewById<LinearLayout>(R.id.ll_a_m_head).visibility = View.VISIBLE
                checkCloud()
            }
        } catch (e: Exception) {
            supportActionBar?.show()
            findViewById<LinearLayout>(R.id.ll_a_m_head).visibility = View.GONE
        }
    }

    /**
     * 今天首次打开APP时，校验账号平台密码
     */
    fun checkPass() {
        // A false result means today's check has not run yet. The date is saved before the work
        // starts, so another call later the same day skips it.
        val checkFirst = TodayFirstCheckPassUtils.check()
        if (!checkFirst) {
            TodayFirstCheckPassUtils.save(Date())
            thread {
                // 检验账号登录密码是否过期
                val companyUserList = LoginUserUtils.getLoginUserList() ?: return@thread
                // Logs in to each stored user's platform category in turn and stops as soon as
                // PlatformLoginService reports that a password dialog is showing, so at most one
                // such dialog is raised per run. A null list ends the thread, and an empty one
                // does nothing.
                for (companyUser in companyUserList) {
                    PlatformLoginService.platformLogin(companyUser.category, this)
                    if (PlatformLoginService.showPwsDialog){
                        break
                    }
                }
            }
        }
    }

    /**
     * Read by the blinking loop started in setDevMenuBadgeText; setting it to false ends that loop
     * within about two seconds.
     */
    private var isFlicker = true
    /**
     * Rebuilt from scratch on each getOfflineDevList call, so it holds only the latest set of
     * offline devices.
     */
    val offlineDevList = ArrayList<Device>()
    /**
     * Set to true when the device badge is first built; nothing in this class sets it back, so
     * later calls never start a second blinking loop.
     */
    private var isShowDevBadge = false
    /**
     * Released in onDestroy.
     */
    val mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * An empty or null list stops the blinking and hides the badge on tab 3. Otherwise each device
     * adds "<name>设备已离线、", so devices A and B give "A设备已离线、B设备已离线、".
     */
    fun getOfflineDevList(devList: List<Device>?, isPlayTts: Boolean = false) {
        try {
            offlineDevList.clear()
            if (devList.isNullOrEmpty()) {
                isFlicker = false
                setBadgeText(3, null)
            } else {
                var str = ""
                devList.forEach { dev ->
                    offlineDevList.add(dev)
                    str += "${dev.name}设备已离线、"
                }
                if (!isShowDevBadge) {
                    setDevMenuBadgeText()
                }
                if (isPlayTts) {
                    // The hour of day is in 0..23, and 8..20 allows 08:00 through 20:59: at 20:30
                    // the hour is 20 and speech plays, at 21:00 it is 21 and nothing plays. The
                    // loop speaks three times, sleeping 15 s after each, on its own thread.
                    val dayOfWeek2 = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
                    //每次进入软件，且时间在8-21点之间，则每15秒播放一次，一共播放三次
                    if (dayOfWeek2 in 8..20) {
                        thread {
                            for (i in 0..2) {
                                playTtsSound(str)
                                Thread.sleep(15 * 1000)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Reuses or creates the badge for tab 3 and stores it in badgeViewMap, so setBadgeText(3, …)
     * acts on the same view. A thread then alternates one second showing a blank dot and one
     * second hidden while isFlicker stays true.
     */
    private fun setDevMenuBadgeText() {
        //显示“设备”菜单右下角提示离线设备的 小红点徽标
        try {
            isShowDevBadge = true
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.nav_view)
            val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
            val qbv: QBadgeView
            if (badgeViewMap.containsKey(3)) {
                qbv = badgeViewMap[3]!!
            } else {
                // Tab 3 has no range check here. With fewer than four tabs the lookup fails, and
                // the outer catch drops the badge silently.
                val viewAtPosition3 = menuView.getChildAt(3) as BottomNavigationItemView
                qbv = QBadgeView(this).apply { bindTarget(viewAtPosition3) }
            }
            badgeViewMap[3] = qbv

            thread {
                while (isFlicker) {
                    runOnUiThread {
                        qbv.setBadgeTextSize(6f, true)
                            ?.setGravityOffset(6f, 2f, true)
                            ?.setBadgeText(" ")
                    }
                    Thread.sleep(1000)
                    runOnUiThread {
                        qbv.hide(false)
                    }
                    Thread.sleep(1000)
                }
            }
            // Starting to drag the badge shows a notice dialog, stops the blinking and hides the
            // badge; a completed drag also stops the blinking.
            qbv.setOnDragStateChangedListener { dragState, badge, targetView ->
                when (dragState) {
                    Badge.OnDragStateChangedListener.STATE_START -> {
                        val builder = AlertDialog.Builder(this@MainActivity)
                        builder.setTitle("设备离线提示")
                        builder.setMessage("当前存在离线设备，请注意查看！")
                        builder.setCancelable(false)
                        builder.setPositiveButton("确定") { _, _ ->
                        }
                        builder.show()

                        isFlicker = false
                        badge.hide(false)
                    }
                    Badge.OnDragStateChangedListener.STATE_SUCCEED -> {
                        isFlicker = false
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Keys are bottom-tab positions. Each position keeps one QBadgeView, so later calls reuse it
     * instead of binding another badge to the same tab.
     */
    val badgeViewMap = HashMap<Int, QBadgeView>()

    /**
     * A null flag hides the badge at that position; any other text is shown at the given size.
     * Valid positions are 0 to childCount-1, so with five tabs position 5 or -1 returns without
     * doing anything.
     */
    private fun setBadgeText(position: Int, flag: String?, textSize: Float = 8f) {
        try {
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.nav_view)
            //BottomNavigationView内部由BottomNavigationMenuView实现
            val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
            if (position < 0 || position > menuView.childCount - 1) {
                return
            }
            val qbv: QBadgeView
            if (badgeViewMap.containsKey(position)) {
                qbv = badgeViewMap[position]!!
            } else {
                val viewAtPosition = menuView.getChildAt(position) as BottomNavigationItemView
                qbv = QBadgeView(this).apply { bindTarget(viewAtPosition) }
            }
            badgeViewMap[position] = qbv
            if (flag != null) {
                qbv.setBadgeTextSize(textSize, true)
                    ?.setGravityOffset(6f, 2f, true)
                    ?.setBadgeText(flag)
            } else {
                qbv.hide(true)
            }
        } catch (e: Exception) {

        }
    }


    private fun playTtsSound(text: String) {
        try {
            // The completion callback is empty, so nothing runs after speech ends; failures are
            // only logged.
            VoiceHelper.getInstance().speak(this, text) { }
        } catch (e: Exception) {
            Log.e("MainActivity", "VoiceHelper播放错误: ${e.message}")
        }
    }

    /**
     * The loading dialog gets 1000 * 60L = 60,000 ms, since 60.toLong() binds before the
     * multiplication. The download flow becomes LiveData observed with this activity's lifecycle,
     * and each status goes to asStatus.
     */
    fun downloadExcelFile(call: Call<ResponseBody>, name: String) {
        var fileDownloadUrl = ExcelDownloadBuild(name, MyApplication.context)
        LoadingUtils.showMyDialog(this, "正在下载中...", 1000 * 60.toLong())
        val sync = download(call, fileDownloadUrl).asLiveData()
        sync.observe(this) { status ->
            asStatus(status)
        }
    }

    /**
     * Only the error and success states close the loading dialog. Success opens ExcelFileActivity,
     * and the progress-type states are ignored.
     */
    private fun asStatus(status: DowloadStatus) {
        when (status) {
            is DowloadStatus.DowloadErron -> {
                LoadingUtils.closeMyDialog()
                showToast("网络不稳定，文件下载错误，请稍后重试，或连接WiFi进行下载更新！", this)
            }
            is DowloadStatus.DowloadSchedule -> {
            }
            is DowloadStatus.DowloadSuccess -> {
                LoadingUtils.closeMyDialog()
                startActivity(Intent(this, ExcelFileActivity::class.java))
                showToast("文件下载完成！", MyApplication.context)
            }
            is DowloadStatus.DowloadProcess -> {
            }
            is DowloadStatus.DowloadLoading -> {

            }
        }
    }

    /**
     * The confirm button opens this app's details page in system settings, built from the settings
     * action and a "package:" URI, where the user can grant storage access by hand.
     */
    private fun alertDialog() {
        val builder = AlertDialog.Builder(this)
        // 设置对话框图标
        builder.setIcon(R.mipmap.ic_launcher)
        // 设置对话框标题
        builder.setTitle("未获得权限")
        // 设置对话框显示内容
        builder.setMessage("您未开启文件存储、读写权限，无法使用此功能，是否前往开启权限？")
        // 设置取消按钮
        builder.setNegativeButton("取消") { dialog, which -> }
        // 设置确定按钮
        builder.setPositiveButton("前往开启") { dialog, which ->
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivity(intent)
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Two results are read; -1 equals PackageManager.PERMISSION_DENIED. After a denial, a
        // false rationale flag means the system will not show the prompt again, so the settings
        // dialog is the only route left.
        if (requestCode == 999) {
            if (grantResults[0] == -1 || grantResults[1] == -1) {
                val flag1 =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                if (!flag1) {
                    alertDialog()
                }
            }
        }
    }

    /**
     * Acquired by the heartbeat thread in startComHeart and released in onDestroy.
     */
    var wakeLock: PowerManager.WakeLock? = null
    override // 点击的是返回键
    /**
     * Back sends a HOME intent and consumes the key, so the activity goes to the background
     * instead of finishing and its heartbeat and services keep running. Other keys get the default
     * handling.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 点击是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        LoadingUtils.closeMyDialog()

        // The version fetch runs only while AppVesionCheckTimeUtils reports that a popup is due,
        // and the time is saved first to record this check.
        if (AppVesionCheckTimeUtils.isShowPopWin) {
            AppVesionCheckTimeUtils.saveTime()
            getLatestAppVersion()
        }
    }

    /**
     * Fetches the version config on a worker thread and handles it on the UI thread. Null data
     * ends quietly, and only code 200 with no message proceeds. The value "125" parses to 125,
     * while a non-numeric value such as "1.2.5" becomes 0.
     */
    private fun getLatestAppVersion() {
        thread {
            val http = AppConfigUtils.getSysConfigByCategory(SysConfigCategoryEnum.version)
            runOnUiThread {
                try {
                    if (http?.data == null) {
                        return@runOnUiThread
                    }
                    val appConfigCategory = http.data as AppConfigCategory?
                    if (appConfigCategory == null || http.code != 200 || http.message != null) {
                    } else {
                        val versionCode = try {
                            appConfigCategory.value.toLong()
                        } catch (e: Exception) {
                            0L
                        }
                        // label becomes the server address, and the other AppConfig fields are
                        // copied from the stored config with nulls replaced by "".
                        val serverAddress = appConfigCategory.label ?: ""
                        val appConfig = AppConfigUtils.get()
                        val config = AppConfig(
                            appConfig.id ?: "",
                            versionCode,
                            serverAddress,
                            appConfig.loginUrl ?: "",
                            appConfig.downloadUrl ?: "",
                            appConfig.probation,
                            appConfig.produceVideoUrl ?: "",
                            appConfig.publicVideoUrl ?: "",
                            appConfig.officialWebsite ?: "",
                            appConfig.shareUrl ?: ""
                        )
                        AppConfigUtils.save(config)

                        //弹出软件更新窗口
                        AppUpdateServer(this, this).checkUpdate()
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    var mainIsDestroy = false
    private val comHeartService = RetrofitUtils.create(ComHeartService::class.java)
    /**
     * When updateKey is "1" and companyVersion is a number above the installed version code, an
     * update dialog shows the version with a dot between each character, so "125" becomes "1.2.5".
     */
    private fun startComHeart() {
        val com = CompanyUtils.get()
        val comUser = CompanyUserUtils.get()
        if (com?.updateKey == "1") {
            val currentVersion = VersionUtils.getVersionCode()
            val newVersion = com.companyVersion

            if (com?.updateKey == "1") {

                if (!newVersion.isNullOrEmpty() && newVersion.toLong() > currentVersion) {
                    val formattedVersion = newVersion.toCharArray().joinToString(".")
                    val updateContent = "1. 优化了用户体验。\n" +
                            "2. 修复了一些已知问题。"
                    val dialog = UpdateDialogFragment.newInstance(formattedVersion, updateContent)
                    dialog.show(supportFragmentManager, "UpdateDialog")

                }
            }

        }

        var comId = com?.id
        var comName = com?.name
        var districtId = com?.districtId
        // Only the guest account fills missing company id, name and district with fixed defaults;
        // for other users a missing field is sent as "".
        if (comUser?.username == "youke") {
            comId = comId ?: "fb49c5a4fac44affac783d14cc72239e"
            comName = comName ?: "游客账号"
            districtId = districtId ?: "3713"
        }
        val systemVersion = SystemUtil.getAndroidVersion()
        val app_version = VersionUtils.getVersionCode()
        val comHeartDTO = ComHeartDTO(
            comId ?: "",
            comName ?: "",
            districtId ?: "",
            systemVersion,
            app_version
        )

        // A partial wake lock with no timeout keeps the CPU awake for the whole loop. Each pass
        // enqueues one heartbeat and sleeps 60 s until mainIsDestroy turns true, so the loop can
        // outlive onDestroy by up to a minute.
        thread {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager?
            wakeLock = powerManager?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HomeFragment::class.java.name)
            wakeLock?.acquire()
            // The counter starts at 60 and is incremented before each request, so the first
            // request sees 61. The IntRef is shared with every ComHeartCallback, so changes made
            // there are seen by the next pass.
            val count = Ref.IntRef().apply { element = 60 }
            while (mainIsDestroy == false) {
                count.element++
                comHeartService.comHeart(comHeartDTO).enqueue(ComHeartCallback(this, count))
                Thread.sleep(1000 * 60 * 1)//1分钟
            }
        }
    }

    /**
     * Null data is ignored. Each part is saved only when present and non-empty, so missing parts
     * keep their stored values. checkCloud then redraws the cloud icons and touches views, so
     * callers need to be on the UI thread.
     */
    fun handleComHeart(data: AppUserBO?) {
        if (data == null) {
            return
        }
        if (!data.comUserList.isNullOrEmpty()) {
            LoginUserUtils.saveLoginUserList(data.comUserList!!)
        }
        if (!data.outfallPlatformArray.isNullOrEmpty()) {
            OutfallPlatformUtils.save(data.outfallPlatformArray!!)
        }
        if (!data.sysConfig?.exception_data_hour.isNullOrBlank()) {
            GlobalConsts.exceptionDataHour = data.sysConfig?.exception_data_hour!!
        }
        checkCloud()
    }

    /**
     * Does nothing once the badge exists, so every caller shares one badge bound to the header's
     * first cloud icon.
     */
    private fun initGfQBV() {
        if (gfQBV == null) {
            gfQBV = QBadgeView(this).apply {
                bindTarget(this@MainActivity.findViewById<ImageView>(R.id.iv_a_m_head_cloudGf))
                    ?.setBadgeTextSize(7f, true)
                    ?.setGravityOffset(2f, -2f, true)
            }
        }
    }

    private fun initSxQBV() {
        if (sxQBV == null) {
            sxQBV = QBadgeView(this).apply {
                bindTarget(this@MainActivity.findViewById<ImageView>(R.id.iv_a_m_head_cloudSx))
                    ?.setBadgeTextSize(7f, true)
                    ?.setGravityOffset(2f, -2f, true)
            }
        }
    }

    /**
     * True while a platform badge is in a warning state or blinking; cloudflicker checks it so it
     * does not blink over such a badge.
     */
    var gfFlicker = false
    var sxFlicker = false
    /**
     * For each platform, matched by the substring "gf42" and then "sx60", the badge is first
     * cleared of text, click handler, tint and flag. A missing platform IP hides the icon.
     * Otherwise the first matching case wins: no stored user shows "未提供", state 0 shows "错误", and
     * rightPass 0 tints the icon. If a platform has state 0 and its user has rightPass 0, only
     * "错误" is shown.
     */
    private fun checkCloud() {
        gfQBV?.hide(false)
        gfQBV?.setOnClickListener { }
        (gfQBV?.targetView as ImageView?)?.clearColorFilter()
        gfFlicker = false
        val gfPlatformIp = PlatformIpUtils.getPlatformIpByContains("gf42")
        if (gfPlatformIp == null) {
            findViewById<ImageView>(R.id.iv_a_m_head_cloudGf)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_a_m_head_cloudGf)?.visibility = View.VISIBLE
            val loginUser = LoginUserUtils.getUserByContains("gf42")
            when {
                loginUser == null -> {
                    initGfQBV()
                    gfQBV?.setBadgeText("未提供")
                    gfQBV?.setOnClickListener {
                        val upload = UploadGfUserPopWin(this@MainActivity)
                        upload.showAtLocation(it, Gravity.BOTTOM, 0, 0)
                    }
                    // Marks a persistent warning so later cloudflicker calls leave this badge
                    // alone.
                    gfFlicker = true
                }
                gfPlatformIp.state == 0 -> {
                    initGfQBV()
                    gfQBV?.setBadgeText("错误")
                    gfFlicker = true
                    gfQBV?.setOnClickListener {
                        val builder = AlertDialog.Builder(this@MainActivity)
                        builder.setTitle("提示").setMessage("当前国发4.2平台出现故障，暂时无法访问！")
                            .setPositiveButton(
                                "确定",
                                null
                            ).create().show()
                    }
                }
                // Here the flag stays false, so the grey-tinted icon can still be blinked by
                // cloudflicker. Tapping it opens the platform password dialog.
                loginUser.rightPass == 0 -> {
                    initGfQBV()
                    (gfQBV?.targetView as ImageView?)?.setColorFilter(
                        Color.parseColor("#33000000"),
                        PorterDuff.Mode.LIGHTEN
                    )
                    gfQBV?.setOnClickListener {
                        PlatformLoginService.updatePlatformPasswordDialog(
                            this@MainActivity,
                            gfPlatformIp.platform,
                            false
                        )
                    }
                }
            }
        }

        // Same reset-and-classify sequence as above, for the platform matched by "sx60".
        sxQBV?.hide(false)
        sxQBV?.setOnClickListener { }
        (sxQBV?.targetView as ImageView?)?.clearColorFilter()
        sxFlicker = false
        val sxPlatformIp = PlatformIpUtils.getPlatformIpByContains("sx60")
        if (sxPlatformIp == null) {
            findViewById<ImageView>(R.id.iv_a_m_head_cloudSx)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_a_m_head_cloudSx)?.visibility = View.VISIBLE
            val loginUser = LoginUserUtils.getUserByContains("sx60")
            when {
                loginUser == null -> {
                    initSxQBV()
                    sxQBV?.setBadgeText("未提供")
                    sxQBV?.setOnClickListener {
                        val upload = UploadSxUserPopWin(this@MainActivity)
                        upload.showAtLocation(it, Gravity.BOTTOM, 0, 0)
                    }
                    sxFlicker = true
                }
                sxPlatformIp.state == 0 -> {
                    initSxQBV()
                    sxQBV?.setBadgeText("错误")
                    sxFlicker = true
                    sxQBV?.setOnClickListener {
                        val builder = AlertDialog.Builder(this@MainActivity)
                        builder.setTitle("提示").setMessage("当前三希6.0平台出现故障，暂时无法访问！")
                            .setPositiveButton(
                                "确定",
                                null
                            ).create().show()
                    }
                }
                loginUser.rightPass == 0 -> {
                    initSxQBV()
                    (sxQBV?.targetView as ImageView?)?.setColorFilter(
                        Color.parseColor("#33000000"),
                        PorterDuff.Mode.LIGHTEN
                    )
                    sxQBV?.setOnClickListener {
                        PlatformLoginService.updatePlatformPasswordDialog(
                            this@MainActivity,
                            sxPlatformIp.platform,
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * A null source is ignored. "sx60" is tested first, so a string containing both substrings
     * only blinks that icon. Five cycles of 500 ms shown and 500 ms hidden take about 5 s, after
     * which the flag is cleared.
     */
    fun cloudflicker(dataSource: String?) {
        if (dataSource == null) return
        if (dataSource.contains("sx60")) {
            if (sxFlicker) return
            initSxQBV()
            thread {
                sxFlicker = true
                for (i in 0..4) {
                    runOnUiThread {
                        sxQBV?.setBadgeText(" ")
                    }
                    Thread.sleep(500)
                    runOnUiThread {
                        sxQBV?.hide(false)
                    }
                    Thread.sleep(500)
                }
                sxFlicker = false
            }
        } else if (dataSource.contains("gf42")) {
            if (gfFlicker) return
            initGfQBV()
            thread {
                gfFlicker = true
                for (i in 0..4) {
                    runOnUiThread {
                        gfQBV?.setBadgeText(" ")
                    }
                    Thread.sleep(500)
                    runOnUiThread {
                        gfQBV?.hide(false)
                    }
                    Thread.sleep(500)
                }
                gfFlicker = false
            }
        }
    }

    private fun showUseHint() {
        if (UseNoticeUtils.show()) {
            thread {
                // 1000 * 1 + 1000 / 2 is 1500 ms, so the hint appears 1.5 s after showUseHint is
                // called.
                Thread.sleep(1000 * 1 + 1000 / 2)
                runOnUiThread {
                    val win = AutoStartPopWin(this)
                    val root = findViewById<LinearLayout>(R.id.container)
                    win.showAtLocation(root, Gravity.BOTTOM, 0, 0)

                    // "course" opens the background-run settings screen and closes the popup;
                    // "setting" only closes it.
                    win.course.setOnClickListener {
                        startActivity(Intent(MyApplication.context, BackRunSettingActivity::class.java))
                        win.dismiss()
                    }
                    win.setting.setOnClickListener {
                        win.dismiss()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Set first so the heartbeat loop exits on its next check. Speech and playback are stopped
        // before the player is released, and stop() errors are ignored because release must still
        // run.
        mainIsDestroy = true
        try {
            VoiceHelper.getInstance().stop()
        } catch (e: Exception) {

        }
        try {
            mediaPlayer.stop()
        } catch (e: IllegalStateException) {

        }
        mediaPlayer.release()
        // Released only if the heartbeat thread has already acquired it.
        wakeLock?.release()
        super.onDestroy()
    }
}


/**
 * Carries the user and the exact VerifyPassword sent, so the response can be applied to the
 * matching stored records.
 */
private class PlatformPassUpdateCallback(val loginUser: CompanyUser,val param: VerifyPassword) : Callback<HttpResult<String>> {

    override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
        response.body()?.let {
            if (it.code == 200 && it.message==null) {
                loginUser.rightPass=1
                LoginUserUtils.save(loginUser)
                //同一用户时同步更新保存的密码
                val memUser=CompanyUserUtils.get()
                // The stored member user is updated only if username and category both match the
                // request, so saving one platform's password never changes another account.
                if(memUser!=null&& memUser.username==param.username&&memUser.category==loginUser.category){
                    memUser.rightPass=1
                    memUser.password=param.password
                    CompanyUserUtils.save(memUser)
                }
            } else {
                // Prefers the server's message. Without one, the fallback text names the platform
                // through CompanyUserUtils.updateHint. The application context lets the toast show
                // without an activity.
                val message = it.message ?: ("保存环保${CompanyUserUtils.updateHint(loginUser.category)}平台密码失败，请稍后再试！")
                showToast(message, MyApplication.context)
            }
        } ?: showToast("保存环保${CompanyUserUtils.updateHint(loginUser.category)}平台密码失败，请稍后再试！", MyApplication.context)
    }

    /**
     * A network failure shows the same fallback toast and saves nothing.
     */
    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
        showToast("保存环保${CompanyUserUtils.updateHint(loginUser.category)}平台密码失败，请稍后再试！", MyApplication.context)
    }


}


/**
 * 平台密码后台保持相同模块
 */
private object PlatformPassKeeper : () -> Unit {
    /**
     * Runs on whatever thread calls it and blocks that thread for 2 s before asking
     * PlatformUpdatePassService to keep passwords in step; errors are only logged.
     */
    override fun invoke() {
        try {
            Thread.sleep(2000)
            PlatformUpdatePassService.autoRemainSamePass()
        } catch (e: Exception) {
            Log.e("MainActivity", "平台密码保持出错: ${e.message}")
        }
    }

}


/**
 * 会员续费到期检测
 */
private class ServiceRenewalCheck(val activity: MainActivity) : (CompanyMember?) -> Unit {
    /**
     * Adds 15 days to now, so an end date 10 days away (or already past) shows the popup, while
     * one 20 days away does not. A null member or end date shows nothing, and the check repeats
     * each time the LiveData emits.
     */
    override fun invoke(member: CompanyMember?) {
        //获取当前时间
        val currentDate =Calendar.getInstance()
        currentDate.add(Calendar.DATE,15)
        val currentTime =currentDate.time
        member?.memberEnd?.let {
            if (currentTime > it) {
                //会员到期提醒
                ServiceRenewalAlertPopWin(activity).apply{
                    // The leading spaces indent the message, and the end date is formatted with
                    // the pattern "yyyy年MM月dd日".
                    this.hint.text ="      您的会员服务将于" + MyDateUtils.formatTime(
                        it,
                        "yyyy年MM月dd日"
                    ) + "到期，为了您的正常使用，请及时续费！"
                    button.setOnClickListener {
                        dismiss()
                        // Closes the popup first, then opens the renewal screen from the activity
                        // passed in.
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
