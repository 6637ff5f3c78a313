/*
 * Renders CompanyPay payment records into company_pay_log_list_item rows. onCreateViewHolder
 * inflates a row, and ViewHolder looks up its views once. onBindViewHolder fills the labelled
 * texts, using a dash for any missing value, then switches styling on the payment state. Paid
 * records show payment details and a download card that calls back into the hosting activity. The
 * adapter must therefore be built with a ServiceRenewalLogActivity for that click to work.
 */
package com.elrovia.ep.app.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.ServiceRenewalLogActivity
import com.elrovia.ep.app.pojo.entity.CompanyPay
import com.elrovia.ep.app.util.MyDateUtils

class CompanyPayLogAdapter(
    val activity: Activity,
    val datas: ArrayList<CompanyPay>
) : RecyclerView.Adapter<CompanyPayLogAdapter.ViewHolder>() {

    val tag = "CompanyPayLogAdapter"

    //每个ViewHolder缓存每一项子项的View
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: LinearLayout = view.findViewById(R.id.rootView)
        val subject: TextView = view.findViewById(R.id.tv_cplli_subject)
        val payState: TextView = view.findViewById(R.id.tv_cplli_state)
        val outTradeNo: TextView = view.findViewById(R.id.tv_cplli_outTradeNo)
        val createTime: TextView = view.findViewById(R.id.tv_cplli_createTime)
        val totalAmount: TextView = view.findViewById(R.id.tv_cplli_totalAmount)
        val payType: TextView = view.findViewById(R.id.tv_cplli_payType)
        val payTime: TextView = view.findViewById(R.id.tv_cplli_payTime)
        val memberEnd: TextView = view.findViewById(R.id.tv_cplli_memberEnd)
        val download: MaterialCardView = view.findViewById(R.id.mcv_cplli_download)
    }

    //用于创建每一个子项的View，并创建ViewHolder实例
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(this.activity).inflate(R.layout.company_pay_log_list_item, parent, false)
        return ViewHolder(view)
    }

    //用于对子项的数据进行赋值，在每个子项被滚动到屏幕内的时候执行
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = datas[position]
        // Placeholder shown whenever a field or a formatted date is null.
        val memberEndStr1 = "——"
        holder.subject.text = data.subject ?: memberEndStr1
        val outTradeNoStr = "订  单  号：${data.outTradeNo ?: memberEndStr1}"
        val createTimeStr = "下单时间：${data.createTimeStr ?: memberEndStr1}"
        val totalAmount = "支付金额：${data.totalAmount ?: memberEndStr1}元"
        // A null result from MyDateUtils.formatTime falls back to the dash.
        val payTime = "支付时间：${MyDateUtils.formatTime(data.payTime) ?: memberEndStr1}"
        val payType = "支付方式：${data.payType ?: memberEndStr1}"
        // Shows the membership end date before and after the renewal, both taken from comMemberLog
        // in the given pattern. Each half falls back to the dash on its own when formatTime
        // returns null.
        val memberEndStr =
            "会员日期：${MyDateUtils.formatTime(
                data.comMemberLog?.memberEndOld,
                "yyyy年MM月dd日"
            ) ?: memberEndStr1}" +
                    "  延长至  ${
                        MyDateUtils.formatTime(
                            data.comMemberLog?.memberEnd ?: null,
                            "yyyy年MM月dd日"
                        ) ?: memberEndStr1
                    }"

        holder.outTradeNo.text = outTradeNoStr
        holder.createTime.text = createTimeStr
        holder.totalAmount.text = totalAmount
        holder.payTime.text = payTime
        holder.payType.text = payType
        holder.memberEnd.text = memberEndStr

        // Only state 1 counts as paid. Every other value, including unknown ones, takes the unpaid
        // branch.
        if (data.state == 1) {
            holder.payState.text = "续费成功"
            holder.payState.setTextColor(Color.parseColor("#ecac7d"))
            holder.payTime.visibility = View.VISIBLE
            holder.payType.visibility = View.VISIBLE
            holder.memberEnd.visibility = View.VISIBLE
            holder.download.visibility = View.VISIBLE
            // The cast throws if the adapter's activity is not a ServiceRenewalLogActivity.
            // outTradeNo is passed as it is and may be null.
            holder.download.setOnClickListener { _ ->
                val log = this.activity as ServiceRenewalLogActivity
                log.downloadPDF(data.outTradeNo)
            }
        } else {
            holder.payState.text = "未  支  付"
            holder.payState.setTextColor(ContextCompat.getColor(activity, R.color.colorGray))
            // Both branches set every visibility and text color. This is needed because recycled
            // holders otherwise keep the previous row's state.
            holder.payTime.visibility = View.GONE
            holder.payType.visibility = View.GONE
            holder.memberEnd.visibility = View.GONE
            holder.download.visibility = View.GONE
        }
    }

    //获取子项的总数
    override fun getItemCount(): Int {
        // Reads the backing list directly, so changes to datas only appear after a notify call.
        return datas.size
    }
}
