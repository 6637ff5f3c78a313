/*
 * Lists membership plans as selectable cards, marking the selected plan with a gold border and
 * recommended plans with a badge. Each row view gets this adapter as its click listener. The bind
 * step stores the position in the view tag, and onClick passes the view and the position to the
 * lambda set through setOnItemClickListener. The highlight changes only when a plan's select flag
 * changes and its row is bound again.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.MemberPlan

class VipPackageAdapter(val context: Context, val datas: ArrayList<MemberPlan>) : RecyclerView.Adapter<VipPackageAdapter.ViewHolder>(), View.OnClickListener {

    val tag:String = "VipPackageAdapter"

    private var mOnItemClickListener: ((View, Int) -> Unit)? = null

    fun  setOnItemClickListener (listener:(view:View, pos: Int)-> Unit)  {
        this.mOnItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.vip_package_list_item, parent, false)
        view.setOnClickListener(this)
        val viewHolder =  ViewHolder(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val memberPlan:MemberPlan = datas.get(position)

        // The position is stored here because onClick gets only the clicked view, not the holder.
        holder.itemView.setTag(position)

        if (memberPlan.select) {
            holder.view.setBackground(ContextCompat.getDrawable(context, R.drawable.gold_border))
        } else {
            holder.view.setBackground(ContextCompat.getDrawable(context, R.drawable.gray_border))
        }

        // Only state 2 shows the badge, and INVISIBLE keeps its space, so the row layout is the
        // same with or without it.
        if (memberPlan.state==2) {
            holder.recommend.visibility = View.VISIBLE
        } else {
            holder.recommend.visibility = View.INVISIBLE
        }

        holder.title.text = memberPlan.title
        holder.price.text = memberPlan.price
        // Both branches set the text, so a recycled row never keeps an old plan's original price;
        // for originalPrice "99" the line reads 原价￥99.
        if(memberPlan.originalPrice !=null ){
            holder.originalPrice.text = "原价￥" + memberPlan.originalPrice
        }else{
            holder.originalPrice.text = ""
        }


    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val view: LinearLayout = view.findViewById(R.id.ll_vpli_view)
        val recommend: MaterialCardView = view.findViewById(R.id.mcv_vpli_recommend)
        val title: TextView = view.findViewById(R.id.tv_vpli_title)
        val price: TextView = view.findViewById(R.id.tv_vpli_price)
        val originalPrice: TextView = view.findViewById(R.id.tv_vpli_originalPrice)
    }

    override fun onClick(v: View) {
        mOnItemClickListener?.invoke(v, v.tag as Int)
    }
}
