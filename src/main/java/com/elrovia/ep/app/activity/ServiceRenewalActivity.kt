/*
 * Shows the company's membership expiry and plan list from ServiceRenewalViewModel, lets the user
 * pick a plan and a payment type, and pays with Alipay. Plans, membership, contact details and the
 * Alipay order string all arrive as LiveData observed in initViewModelData. Confirming a purchase
 * asks the view model for an order string, and its arrival starts PayTask on a worker thread.
 * mHandler then checks the result on the main thread and reloads the membership. Companies whose
 * district id starts with 37 see a different section and also fetch the bank-transfer contact.
 */
package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elrovia.ep.app.adapter.VipPackageAdapter
import com.elrovia.ep.app.databinding.ActivityServiceRenewalBinding
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.MemberPlan
import com.elrovia.ep.app.pojo.entity.PayResult
import com.elrovia.ep.app.pojo.param.BuildPayInfoParam
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.viewmodel.ServiceRenewalViewModel
import org.json.JSONObject

/**
 * 会员续费：选择会员套餐，用支付宝支付（或对公转账联系客户经理），支付后刷新会员到期时间。
 */
class ServiceRenewalActivity : BaseActivity() {

    private val viewModel: ServiceRenewalViewModel by viewModels()
    private lateinit var binding: ActivityServiceRenewalBinding

    private var company: Company? = null
    /**
     * True when the district id begins with 37. It chooses which of the two sections is visible
     * and whether the bank-transfer contact is fetched.
     */
    private var isShanDong = false
    /**
     * Tags for the two payment choices, compared in selectPayType and in the pay button handler.
     */
    private val zfbPay = "ZFBPay"
    private val dgzzPay = "dgzzPay"
    private var currentPayType = zfbPay
    /**
     * The plan the pay button buys. It is null when the plan list is empty, and the pay button
     * then asks for a selection.
     */
    private var currentMemberPlan: MemberPlan? = null
    private val memberPlanList = ArrayList<MemberPlan>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityServiceRenewalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        company = CompanyUtils.get()
        // A missing company or district counts as not matching.
        isShanDong = company?.districtId?.startsWith("37") == true
        binding.tvAsrComName1.text = company?.name ?: "获取企业信息失败"
        binding.llAsrShandong.visibility = if (isShanDong) View.VISIBLE else View.GONE
        binding.llAsrOther.visibility = if (isShanDong) View.GONE else View.VISIBLE
        selectPayType(zfbPay)

        initViewModelData()
        initListener()
        // A missing company id is sent as an empty string.
        viewModel.refresh(this, company?.id ?: "", isShanDong)
        if (isShanDong) viewModel.getContactConfig_2()
    }

    private fun initViewModelData() {
        // Each new list rebuilds the adapter and resets the selection to the first plan.
        viewModel.memberPlanList.observe(this) {
            memberPlanList.clear()
            it?.let { plans -> memberPlanList.addAll(plans) }
            initPlanView()
        }
        viewModel.companyMember.observe(this) { member ->
            if (member != null && member.companyId == company?.id) {
                binding.tvAsrVipTime.text = "服务至" + MyDateUtils.formatTime(member.memberEnd, "yyyy年MM月dd日")
            }
        }
        viewModel.contactConfig.observe(this) {
            if (it != null) {
                binding.tvAsrDgzhPhone.text = "电    话：${it.name} ${it.phone}"
            }
        }
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread; the result comes back through mHandler.
        viewModel.aliPayOrderInfo.observe(this) { orderInfo ->
            if (orderInfo != null) {
                Thread {
                    val result: Map<String, String> = PayTask(this).payV2(orderInfo, true)
                    mHandler.sendMessage(Message.obtain(mHandler, SDK_PAY_FLAG, result))
                }.start()
            }
        }
    }

    private fun initListener() {
        binding.asrSrl.setOnRefreshListener {
            // The spinner stops at once while the view model reloads.
            binding.asrSrl.isRefreshing = false
            viewModel.refresh(this, company?.id ?: "", isShanDong)
        }
        binding.llAsrZfb.setOnClickListener { selectPayType(zfbPay) }
        binding.llAsrDgz.setOnClickListener { selectPayType(dgzzPay) }
        binding.mcvAsrCopy.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the whole phone line text, including its label.
            clipboard.setPrimaryClip(ClipData.newPlainText("contact", binding.tvAsrDgzhPhone.text))
            "已复制到剪贴板".showToast(this)
        }
        binding.mcvAsrPay.setOnClickListener {
            // Checks run in order: agreement, then a plan, then the payment type. Bank transfer
            // only shows a contact dialog and does not create an order.
            if (!binding.checkboxAgree.isChecked) {
                "请先阅读并同意会员服务协议".showToast(this)
                return@setOnClickListener
            }
            val plan = currentMemberPlan
            if (plan == null) {
                "请选择会员套餐".showToast(this)
                return@setOnClickListener
            }
            if (currentPayType == dgzzPay) {
                AlertDialog.Builder(this).setTitle("对公转账")
                    .setMessage("请联系客户经理办理对公转账：\n" + binding.tvAsrDgzhPhone.text)
                    .setPositiveButton("确定", null).show()
                return@setOnClickListener
            }
            AlertDialog.Builder(this)
                .setTitle("您确认要购买示例科技环保会员服务？")
                .setMessage("${plan.title}：${plan.price}元\n注：不提供自动续费服务，到期后如果想继续使用，请再次购买。")
                .setPositiveButton("确定") { _, _ ->
                    viewModel.getAlipayOrderInfo(BuildPayInfoParam(company?.id ?: "", plan.id))
                }
                .setNegativeButton("取消", null).show()
        }
        // One listener is shared by the text and the icon, so either opens the payment log.
        val openPayLog = View.OnClickListener { startActivity(Intent(this, ServiceRenewalLogActivity::class.java)) }
        binding.tvAsrPayLog.setOnClickListener(openPayLog)
        binding.ivAsrPayLog.setOnClickListener(openPayLog)
    }

    private fun selectPayType(type: String) {
        currentPayType = type
        // INVISIBLE rather than GONE keeps the tick's space, so the rows don't shift when
        // switching.
        binding.ivAsrZfb.visibility = if (type == zfbPay) View.VISIBLE else View.INVISIBLE
        binding.ivAsrDgz.visibility = if (type == dgzzPay) View.VISIBLE else View.INVISIBLE
    }

    private fun showPlan(plan: MemberPlan) {
        currentMemberPlan = plan
        binding.tvASRDescription.text = plan.description
        if (plan.imgUrl != null) {
            binding.ivASRDeviceImg.visibility = View.VISIBLE
            // Memory and disk caches are both skipped, so the plan image is fetched again each
            // time it is shown.
            Glide.with(binding.ivASRDeviceImg).load(plan.imgUrl)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.ivASRDeviceImg)
        } else {
            binding.ivASRDeviceImg.visibility = View.GONE
        }
    }

    private fun initPlanView() {
        // Flags are cleared and then the first plan is selected, so exactly one plan is marked
        // after every non-empty reload.
        memberPlanList.forEach { it.select = false }
        if (memberPlanList.isNotEmpty()) {
            memberPlanList[0].select = true
            showPlan(memberPlanList[0])
        } else {
            currentMemberPlan = null
        }
        // A new adapter replaces the old one on each reload. It wraps the same memberPlanList,
        // which is changed in place.
        binding.rvASRVipList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val adapter = VipPackageAdapter(this, memberPlanList)
        binding.rvASRVipList.adapter = adapter
        // A tap moves the single selection to that position and redraws the whole list.
        adapter.setOnItemClickListener { _, position ->
            memberPlanList.forEach { it.select = false }
            memberPlanList[position].select = true
            showPlan(memberPlanList[position])
            adapter.notifyDataSetChanged()
        }
    }

    private val SDK_PAY_FLAG = 1

    /**
     * resultStatus 9000 is a paid order: its out_trade_no is checked with the backend. Either way the membership is
     * reloaded afterwards.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == SDK_PAY_FLAG) {
            @Suppress("UNCHECKED_CAST")
            val payResult = PayResult(msg.obj as Map<String?, String?>)
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show()
                // For status 9000 a missing alipay_trade_app_pay_response object or a blank
                // out_trade_no skips the trade-state check, but the membership is still reloaded.
                val response = JSONObject(payResult.getResult()).optJSONObject("alipay_trade_app_pay_response")
                val outTradeNo = response?.optString("out_trade_no")
                if (!outTradeNo.isNullOrBlank()) {
                    viewModel.getAlipayTradeState(outTradeNo)
                }
            } else {
                Toast.makeText(this, "支付未完成！", Toast.LENGTH_LONG).show()
            }
            // Reloaded two seconds later, after the backend has had the trade state to record the payment.
            Handler(Looper.getMainLooper()).postDelayed({ viewModel.getCompanyMember(company?.id ?: "") }, 2000)
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        false
    }
}
