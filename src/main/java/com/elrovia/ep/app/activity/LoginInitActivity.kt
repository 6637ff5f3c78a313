/*
 * Registers a backend account for a company that has none, using the company's
 * environmental-platform credentials. startRegister tries each authorised platform on a background
 * thread, and the first successful login hands off to GetOutfallListAction. getCompany and
 * register are the later steps: they carry the outfall list and then the platform's company record
 * to the backend, and on success the screen returns to LoginActivity. isRegister blocks a second
 * run while one is in progress. currentIp and currentUser remember the platform that worked, so
 * listOutfall can resume after a verification-code login.
 */
package com.elrovia.ep.app.activity

import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elrovia.ep.app.LoginActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.CompanyService
import com.elrovia.ep.app.network.platform.PlatformRegisterService
import com.elrovia.ep.app.pojo.dto.AppUserRegisterDTO
import com.elrovia.ep.app.pojo.dto.ComUserRegisterParamDTO
import com.elrovia.ep.app.pojo.dto.OutfallRegisterParamDTO
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.District
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.request.register
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

/**
 * 首次登录初始化：后台账号不存在时，用企业的环保平台账号登录平台，取得企业与排放口信息后注册。
 * 由 LoginActivity 启动，附带 username、password、platformIpList、districtList 与可选的 verifyPassword。
 */
class LoginInitActivity : BaseActivity() {
    val tag = "LoginInitActivity"

    /** 注册进行中 */
    var isRegister = false

    private var username = ""
    private var password = ""
    private var platformIpList = ArrayList<PlatformIp>()
    private var districtList = ArrayList<District>()
    /**
     * Set from the city field on each register click, before the comparator that was handed this
     * box sorts the platforms.
     */
    private val cityName = Ref.ObjectRef<String?>()
    /**
     * The platform and account whose login succeeded; listOutfall needs both and does nothing
     * until they are set.
     */
    private var currentIp: PlatformIp? = null
    private var currentUser: CompanyUser? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_init)
        // A missing extra becomes an empty string, and the username also prefills the platform
        // account field.
        username = intent.getStringExtra("username") ?: ""
        password = intent.getStringExtra("password") ?: ""
        // The lists arrive as Gson JSON strings. Without the extra a list stays empty, and an
        // empty platform list later stops registration with an error hint.
        intent.getStringExtra("platformIpList")?.let {
            platformIpList = Gson().fromJson(it, PlatformIpListType().type)
        }
        intent.getStringExtra("districtList")?.let {
            districtList = Gson().fromJson(it, DistrictListType().type)
        }
        findViewById<EditText>(R.id.et_a_l_i_username).setText(username)
        findViewById<TextView>(R.id.tv_a_l_i_location_hint_main).text =
            platformIpList.joinToString("\n", transform = PlatformIpLabel)
        // Pull-to-refresh has nothing to reload here, so the spinner is stopped at once.
        findViewById<SwipeRefreshLayout>(R.id.ali_srl).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.ali_srl).isRefreshing = false
        }
        findViewById<ImageView>(R.id.iv_a_l_i_eye_password).setOnClickListener {
            val et = findViewById<EditText>(R.id.et_a_l_i_password)
            // Each tap toggles between masked and plain text.
            et.transformationMethod = if (et.transformationMethod is PasswordTransformationMethod)
                HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }
        findViewById<android.view.View>(R.id.mcv_a_l_i_register).setOnClickListener { startRegister() }
    }

    /**
     * 依次用各授权平台登录（城市名与平台备注相符的优先），第一个登录成功的平台用于获取排放口。
     */
    private fun startRegister() {
        // A second tap while a run is in progress is ignored.
        if (isRegister) return
        val platformUsername = findViewById<EditText>(R.id.et_a_l_i_username).text.toString().trim()
        val platformPassword = findViewById<EditText>(R.id.et_a_l_i_password).text.toString()
        // The password is not trimmed, so inner and edge spaces count, but an all-space entry
        // still fails isBlank.
        if (platformUsername.isBlank() || platformPassword.isBlank()) {
            findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text = "请输入环保平台账号和密码"
            return
        }
        cityName.element = findViewById<EditText>(R.id.et_a_l_i_c_city_name).text.toString().trim()
        // Platforms are ordered by CityRemarkComparator using the typed city, so matching ones are
        // tried first. If the list is empty, nothing is started.
        val ips = platformIpList.sortedWith(CityRemarkComparator(cityName))
        if (ips.isEmpty()) {
            findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text = "当前地区暂无可用的环保平台"
            return
        }
        isRegister = true
        findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text = ""
        LoadingUtils.showMyDialog(this, "正在登录环保平台...")
        // The sorted list is stored through PlatformIpUtils, where platform services such as the
        // history data query look up the platform by type.
        PlatformIpUtils.save(ArrayList(ips))
        // 平台 Cookie 按企业保存：注册前还没有企业（get() 只给出无名的临时 id），先以待注册的帐号保存一个临时企业
        if (CompanyUtils.get()?.name.isNullOrEmpty()) {
            // A placeholder Company, built from the backend username and the first platform's
            // district, is written only when no named company is stored. A company that already
            // has a name is left as it is.
            getSharedPreferences(GlobalConsts.sharedFileName, MODE_PRIVATE).edit()
                .putString(GlobalConsts.company, Gson().toJson(Company("", username, ips.first().districtId, ""))).apply()
        }
        // Platform logins are blocking network calls, so the loop runs off the main thread and
        // posts every UI change back through runOnUiThread.
        thread {
            for (ip in ips) {
                // The account is rebuilt for each platform because districtId and category come
                // from that platform. Before each attempt it is saved as a one-item login-user
                // list.
                val user = CompanyUser(
                    districtId = ip.districtId, category = ip.platform,
                    username = platformUsername, password = platformPassword
                )
                LoginUserUtils.saveLoginUserList(arrayListOf(user))
                val result = PlatformRegisterService.login(user, ip)
                // The first success wins and the remaining platforms are not tried. The thread
                // goes on to fetch outfalls with isRegister still set and the loading dialog still
                // open.
                if (result.success) {
                    currentIp = ip
                    currentUser = user
                    runOnUiThread { findViewById<TextView>(R.id.tv_a_l_i_login_hint).text = "登录成功，开始获取排放口数据……" }
                    GetOutfallListAction(ip, this, user).invoke()
                    return@thread
                }
                // A failed platform's message is shown and the next one is tried, so only the last
                // failure message stays visible.
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_a_l_i_login_hint).text = result.message ?: "登录失败，请重新登录！"
                }
            }
            // Reached only when every platform failed. The flag and dialog are reset, and the hint
            // is given the first, preferred platform.
            runOnUiThread {
                isRegister = false
                LoadingUtils.closeMyDialog(this)
                val ip = ips.first()
                showRegisterHint(this, ip.platform, ip.districtId, "环保平台登录失败")
            }
        }
    }

    /** 平台登录成功后（验证码登录回调）获取排放口 */
    fun listOutfall() {
        // Returns silently if no platform login has succeeded yet.
        val ip = currentIp ?: return
        val user = currentUser ?: return
        thread { GetOutfallListAction(ip, this, user).invoke() }
    }

    /** 取得排放口后获取企业信息 */
    fun getCompany(user: CompanyUser, ip: PlatformIp, outfallList: ArrayList<OutfallRegisterParamDTO>) {
        thread { GetCompanyAction(ip, outfallList, this, user).invoke() }
    }

    /**
     * 用平台上的企业与排放口信息注册后台账号，成功后回到登录页用新账号登录。
     */
    fun register(user: CompanyUser, ip: PlatformIp, company: Company, outfallList: ArrayList<OutfallRegisterParamDTO>) {
        // The DTO combines the platform's company details with the backend username and password
        // from the intent, not the platform credentials typed on this screen.
        val dto = AppUserRegisterDTO(
            company.name, ip.districtId, company.address, ip.platform,
            company.epPerson, company.epPersonMobile, company.legalPerson, company.legalPersonMobile,
            ComUserRegisterParamDTO(username, password), outfallList
        )
        RetrofitUtils.anonCreate(CompanyService::class.java).register(dto).enqueue(object : Callback<HttpResult<String>> {
            override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                isRegister = false
                LoadingUtils.closeMyDialog(this@LoginInitActivity)
                val body = response.body()
                // Success needs code 200 and no message. Any message, even with code 200, is
                // treated as a failure and shown to the user.
                if (body != null && body.code == 200 && body.message == null) {
                    showToast("注册成功，请登录", this@LoginInitActivity)
                    startActivity(Intent(this@LoginInitActivity, LoginActivity::class.java))
                    finish()
                } else {
                    val message = body?.message ?: "注册失败，请稍后再试！"
                    findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text = message
                    // The failure reason is also reported through registerUser, without a phone
                    // number.
                    registerUser(ip.platform, ip.districtId, message)
                }
            }

            // A network failure only resets the screen and reports nothing, so the user can tap
            // register again.
            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                isRegister = false
                LoadingUtils.closeMyDialog(this@LoginInitActivity)
                findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text = "网络异常，注册失败！"
            }
        })
    }

    /**
     * 上报注册失败的原因（可附联系电话），便于工作人员联系处理。
     */
    fun registerUser(platform: String, districtId: String, errorCause: String, phone: String = "") {
        // Both callbacks are empty, so the outcome of the report is ignored.
        val param = register.UserRegistration(username, platform, districtId, errorCause, phone)
        RetrofitUtils.anonCreate(CompanyService::class.java).errorregister(param).enqueue(object : Callback<HttpResult<String>> {
            override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {}
            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {}
        })
    }

    /** 11 位大陆手机号 */
    fun isPhoneNumberValid(number: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(number)
}
