/*
 * Shows the purchase screen for a company's membership service: company name, current service end
 * date, a horizontal list of plans and a choice of payment rows. onCreate runs init, which reads
 * the company and its region flags, registers observers on ServiceRenewalViewModel, asks the model
 * to refresh and then wires click handlers. Each LiveData observer updates one part of the screen.
 * An order string from aliPayOrderInfo is paid on a worker thread, and the result is handed to
 * mHandler on the main looper. There the result is checked, the trade state is queried and the
 * membership is reloaded.
 */
package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.VipPackageAdapter
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.pojo.entity.ContactConfig
import com.elrovia.ep.app.pojo.entity.MemberPlan
import com.elrovia.ep.app.pojo.entity.PayResult
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.viewmodel.ServiceRenewalViewModel
import org.json.JSONObject

/**
 * Holds the region flags, payment choice and selected plan as mutable fields that the observers
 * and click handlers below read and write.
 */
class ServiceRenewalGoumai : BaseActivity() {

    private val viewModel: ServiceRenewalViewModel by viewModels()

    var isShanDong: Boolean = false//是否是山东企业
    var isShanXi: Boolean = false//是否是山西企业

    /**
     * Default contact, replaced whenever the view model's contactConfig emits a non-null value.
     */
    private var contactConfig: ContactConfig =
        ContactConfig("1", "张先生", "13800000000", "sales_manager")

    /**
     * Holds either dgzzPay or zfbPay, set by the two payment rows in initListener.
     */
    var currentPayType: String = "ZFBPay" //当前选择的支付方式

    val dgzzPay = "dgzzPay"
    val zfbPay = "ZFBPay"

    var company: Company? = null
    var currentMemberPlan: MemberPlan? = null
    /**
     * Cleared and refilled in place by the plan observer; the adapter built in initPlanView gets
     * this same list, and item clicks index into it by adapter position.
     */
    val memberPlanList: ArrayList<MemberPlan> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_goumai)

        currentPayType = zfbPay
        init()
    }

    /**
     * initView must come first because it sets company and isShanXi, which initData reads to build
     * the refresh request.
     */
    private fun init() {
        initView()
        initViewModelData()
        initData()
        initListener()
    }

    private fun initView() {
        company = CompanyUtils.get()
        // A null company or districtId makes the comparison false, so both flags stay false.
        isShanDong =
            company?.districtId?.startsWith("37") == true
        isShanXi =
            company?.districtId?.startsWith("1406") == true
        // When there is no company, only a toast is shown; later calls then use "" as the company
        // id.
        if (company == null) {
            "获取企业信息失败！".showToast(this)
        } else {
            findViewById<TextView>(R.id.tvAsrComName)?.text =
                company?.name ?: "获取企业信息失败"
        }

        // Only isShanXi alone shows llAsrOther; isShanDong or neither flag shows llAsrShandong.
        // Example: districtId "140602" gives isShanXi true and isShanDong false, so llAsrOther is
        // visible.
        if (isShanDong) {
            findViewById<LinearLayout>(R.id.llAsrShandong).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llAsrOther).visibility = View.GONE
        } else if (isShanXi) {
            findViewById<LinearLayout>(R.id.llAsrShandong).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llAsrOther).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llAsrShandong).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llAsrOther).visibility = View.GONE
        }
    }


    private fun initViewModelData() {
        // A null or empty emission leaves memberPlanList empty, yet initPlanView still runs and
        // binds an empty adapter.
        viewModel.memberPlanList.observe(this) {
            memberPlanList.clear()
            if (!it.isNullOrEmpty()) {
                it.forEach {
                    memberPlanList.add(it)
                }
            }
            initPlanView()
        }

        viewModel.companyMember.observe(this) {
            initMemberView(it)
        }

        // A null order info is ignored; a non-null one starts one payment attempt per emission.
        viewModel.aliPayOrderInfo.observe(this) {
            if (it != null) {

                // payV2 blocks until the payment UI returns, so it runs on a new thread; its
                // result map travels back in a Message tagged SDK_PAY_FLAG.
                val runnable = Runnable {
                    // 构造PayTask 对象
                    val alipay = PayTask(this)
                    // 调用支付接口，获取支付结果
                    val result: Map<String, String> = alipay.payV2(it, true)
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }

                val payThread = Thread(runnable)
                payThread.start()
            }
        }

        viewModel.contactConfig.observe(this) {
            // Null emissions keep the previous contact, starting with the default above.
            if (it != null) {
                contactConfig = it
                "电    话：${contactConfig.name} ${contactConfig.phone}"
            }
        }

    }

    /**
     * Only when isShanXi is true is the flag passed as a third argument.
     */
    private fun initData() {
        if (isShanXi) {
            viewModel.refresh(this, company?.id ?: "", isShanXi)
        } else {
            viewModel.refresh(this, company?.id ?: "")
        }
    }

    private fun initListener() {

        findViewById<SwipeRefreshLayout>(R.id.asrSrl).setOnRefreshListener {
            // The spinner is stopped right away, and the reload shows up through the observers
            // rather than the spinner.
            findViewById<SwipeRefreshLayout>(R.id.asrSrl).isRefreshing = false
            initData()
        }

        findViewById<LinearLayout>(R.id.llAsrDgz).setOnClickListener {
            clearPayType(dgzzPay)
            currentPayType = dgzzPay
        }

        findViewById<LinearLayout>(R.id.llAsrZfb).setOnClickListener {
            clearPayType(zfbPay)
            currentPayType = zfbPay
        }

        // Only the positive button calls pay(); cancelling leaves everything unchanged.
        findViewById<MaterialCardView>(R.id.mcvAsrPay).setOnClickListener {


            val builder = AlertDialog.Builder(this)
            builder.setTitle("您确认要购买示例科技环保会员服务？")
            builder.setMessage("注：示例科技不提供自动续费服务，到期后如果想继续使用，请再次购买。\n您确定要支付会员费用吗？")
            builder.setPositiveButton("确定") { dialog, which ->
                pay()
            }
            builder.setNegativeButton("取消") { dialog, which -> }
            builder.create().show()

        }

        // The text and the icon both open the same renewal log screen.
        findViewById<TextView>(R.id.tvAsrPayLog).setOnClickListener {
            startActivity(
                Intent(
                    this@ServiceRenewalGoumai,
                    ServiceRenewalLogActivity::class.java
                )
            )
        }
        findViewById<ImageView>(R.id.ivAsrPayLog).setOnClickListener {
            startActivity(
                Intent(
                    this@ServiceRenewalGoumai,
                    ServiceRenewalLogActivity::class.java
                )
            )
        }
    }

    /**
     * Updates the end date only when the membership belongs to the current company; a null or
     * mismatched record leaves the old text in place.
     */
    private fun initMemberView(comMember: CompanyMember?) {
        if (comMember != null) {

            if (comMember.companyId == company?.id) {

                val desc =
                    "服务至" + MyDateUtils.formatTime(
                        comMember.memberEnd,
                        "yyyy年MM月dd日"
                    )
                findViewById<TextView>(R.id.tvAsrVipTime)?.text = desc
            }

        }
    }

    /**
     * Each time the list arrives, the first plan is marked selected and shown, and the
     * RecyclerView gets a new layout manager and adapter.
     */
    private fun initPlanView() {

        if (memberPlanList.isNotEmpty()) {
            memberPlanList[0].select = true
            currentMemberPlan = memberPlanList[0]

            if (currentMemberPlan?.imgUrl != null) {
                findViewById<ImageView>(R.id.ivASRDeviceImg).visibility = View.VISIBLE
                // Memory and disk caching are both off, so every selection loads the image again.
                Glide.with(findViewById<ImageView>(R.id.ivASRDeviceImg))
                    .load(currentMemberPlan!!.imgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(findViewById<ImageView>(R.id.ivASRDeviceImg))
            } else {
                findViewById<ImageView>(R.id.ivASRDeviceImg).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tvASRDescription)?.text =
                currentMemberPlan?.description
        }

        findViewById<RecyclerView>(R.id.rvASRVipList).layoutManager =
            LinearLayoutManager(MyApplication.context, RecyclerView.HORIZONTAL, false)
        val adapter = VipPackageAdapter(this, memberPlanList)
        findViewById<RecyclerView>(R.id.rvASRVipList).adapter = adapter

        // Clears every select flag and then sets the tapped one, so exactly one plan is selected.
        // Example: tapping position 2 of three plans gives false, false, true.
        // notifyDataSetChanged then redraws the highlight.
        adapter.setOnItemClickListener { view, position ->

            memberPlanList.forEach {
                it.select = false
            }
            memberPlanList[position].select = true
            currentMemberPlan = memberPlanList[position]

            findViewById<TextView>(R.id.tvASRDescription)?.text =
                currentMemberPlan?.description
            if (memberPlanList[position].imgUrl != null) {
                findViewById<ImageView>(R.id.ivASRDeviceImg).visibility = View.VISIBLE
                Glide.with(findViewById<ImageView>(R.id.ivASRDeviceImg))
                    .load(memberPlanList[position].imgUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(findViewById<ImageView>(R.id.ivASRDeviceImg))
            } else {
                findViewById<ImageView>(R.id.ivASRDeviceImg).visibility = View.GONE
            }

            adapter.notifyDataSetChanged()
        }
    }

    private fun clearPayType(value: String) {
    }

    /**
     * 购买服务
     */
    private fun pay() {

        // Confirming here opens ServiceRenewalActivity; currentPayType and currentMemberPlan are
        // not passed along.
        startActivity(Intent(this, ServiceRenewalActivity::class.java))
    }

    /**
     * Must match the what value set on the Message built in the payment runnable.
     */
    private val SDK_PAY_FLAG = 1
    /**
     * Bound to the main looper so the toasts and view-model calls run on the UI thread. The
     * callback returns false, so the Handler's own handleMessage is also called.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            SDK_PAY_FLAG -> {


                // The runnable stores a Map<String, String> in obj, and PayResult reads the status
                // and result text from it.
                val map = msg.obj as Map<String?, String?>
                val payResult = PayResult(map)
                val resultInfo: String? = payResult.getResult()
                val resultStatus: String = payResult.getResultStatus()
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(this@ServiceRenewalGoumai, "支付成功！", Toast.LENGTH_LONG).show()

                    // The out_trade_no is read only when both the alipay_trade_app_pay_response
                    // object and its out_trade_no key are present; otherwise no trade-state query
                    // is made.
                    val responseJson = JSONObject(resultInfo)
                    if (responseJson.has("alipay_trade_app_pay_response")) {
                        if (responseJson.getJSONObject("alipay_trade_app_pay_response")
                                .has("out_trade_no")
                        ) {
                            val outTradeNo =
                                responseJson.getJSONObject("alipay_trade_app_pay_response")
                                    .getString("out_trade_no")

                            //查询该订单的支付宝交易状态
                            viewModel.getAlipayTradeState(outTradeNo)
                        }
                    }
                } else {
                    Toast.makeText(this@ServiceRenewalGoumai, "支付失败！", Toast.LENGTH_LONG).show()
                }

                // Whatever the outcome, the code waits 2000 ms and then reloads the membership, so
                // the companyMember observer can refresh the end date.
                Thread.sleep(2000)
                viewModel.getCompanyMember(company?.id ?: "")
            }

            else -> {}
        }
        false
    }

}
