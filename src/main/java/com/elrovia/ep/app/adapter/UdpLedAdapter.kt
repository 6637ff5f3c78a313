/*
 * Shows found LED devices in a list, one card for each UdpLed with its network and screen details
 * and a check mark. The adapter itself is the click listener on every inflated row.
 * onBindViewHolder stores the row's position as the view tag, and onClick reads that tag back and
 * passes the view and the position to the optional listener.
 */
package com.elrovia.ep.app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.interface_.OnRecyclerViewItemClickListener
import com.elrovia.ep.app.pojo.entity.UdpLed

class UdpLedAdapter(val activity: Activity, val ledList: List<UdpLed>)
    : RecyclerView.Adapter<UdpLedAdapter.ViewHolder>(), View.OnClickListener {

    /**
     * Null until setOnItemClickListener is called, and clicks are dropped while it is null.
     */
    private var mOnItemClickListener : OnRecyclerViewItemClickListener? = null

    fun setOnItemClickListener(listener: OnRecyclerViewItemClickListener?) {
        mOnItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.udp_led_list_item, parent, false)
        // One shared listener serves all rows, so the position travels through the view tag
        // instead of through a closure for each row.
        view.setOnClickListener(this)
        val viewHolder =  ViewHolder(view)


        return viewHolder

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val udp: UdpLed = ledList.get(position)

            holder.ip.setText(udp.ip)
            holder.sn.setText(udp.sn)
            holder.name.setText(udp.name)
            holder.version.setText(udp.version)
            holder.gateway.setText(udp.gateway)
            holder.serverIp.setText(udp.serverIp)
            holder.width.setText(udp.width)
            holder.height.setText(udp.height)

            // GONE is used rather than INVISIBLE, so an unchecked row gives up the icon's space.
            if (udp.isCheck) holder.img.setVisibility(View.VISIBLE) else holder.img.setVisibility(View.GONE)

            // The dp code maps "0" to 4M, "1" to 5M and "2" to 6M; any other value leaves the
            // TextView's text unchanged.
            when (udp.dp) {
                "0" -> holder.dp.setText("4M")
                "1" -> holder.dp.setText("5M")
                "2" -> holder.dp.setText("6M")
            }

            // The tag is refreshed on every bind so that a recycled view reports its current
            // position to onClick.
            holder.itemView.setTag(position)
        } catch (e: Exception) {}

    }

    override fun getItemCount(): Int {
        return ledList.size
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val mcv: MaterialCardView = view.findViewById(R.id.mcv_u_l_l_item)
        val img: ImageView = view.findViewById(R.id.iv_u_l_l_i_check)
        val ip: TextView = view.findViewById(R.id.tv_u_l_l_i_ip)
        val sn: TextView = view.findViewById(R.id.tv_u_l_l_i_sn)
        val name: TextView = view.findViewById(R.id.tv_u_l_l_i_name)
        val version: TextView = view.findViewById(R.id.tv_u_l_l_i_version)
        val dp: TextView = view.findViewById(R.id.tv_u_l_l_i_dp)
        val width: TextView = view.findViewById(R.id.tv_u_l_l_i_width)
        val height: TextView = view.findViewById(R.id.tv_u_l_l_i_height)
        val gateway: TextView = view.findViewById(R.id.tv_u_l_l_i_gateway)
        val serverIp: TextView = view.findViewById(R.id.tv_u_l_l_i_serverip)
    }

    override fun onClick(v: View) {
        // The tag is the adapter position written in onBindViewHolder, cast back from Any to Int.
        mOnItemClickListener?.onItemClick(v, v.tag as Int)
    }
}
