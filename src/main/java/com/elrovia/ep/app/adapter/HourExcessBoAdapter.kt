/*
 * Shows a list of ExcessBo records as a numbered table, one row per item, with each field as a
 * text column. dataList is only read, and each null field is shown as empty text.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.bo.ExcessBo

/**
 * Rows follow dataList order. Changes to the list appear only after the caller notifies the
 * adapter.
 */
class HourExcessBoAdapter(val context: Context, val dataList: ArrayList<ExcessBo>) :
    RecyclerView.Adapter<HourExcessBoAdapter.ViewHolder>() {

    val tag = "HourExcessBoAdapter"


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.hour_excess_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        // Only the row at position 0 sets this view visible. Other rows are not touched, so they
        // keep the visibility of the view they were bound to.
        if (position == 0) {
            holder.view.visibility = View.VISIBLE
        }
        // The row number is 1-based: position 0 shows "1".
        holder.index.text = (position+1).toString()
        holder.index.text = (position+1).toString()
        // The Elvis fallback clears text left over from a recycled row when this item's field is
        // null.
        holder.sSubName.text = item.sSubName ?: ""
        holder.sSuperscalar.text = item.sSuperscalar ?: ""
        holder.sItem.text = item.sItem?: ""
        holder.sValue.text = item.sValue?: ""
        holder.stdvalue.text = item.stdvalue?: ""
        holder.sDateTime.text = item.sDateTime?: ""
    }

    /**
     * The property view refers to the child view_h_e_l_item, not to the row root passed in. The
     * other lookups use the constructor parameter, which is the row root.
     */
    inner class ViewHolder(view: View) :RecyclerView.ViewHolder(view) {
        val view: View = view.findViewById(R.id.view_h_e_l_item)
        val index: TextView = view.findViewById(R.id.tv_h_e_l_i_index)
        val sSubName: TextView = view.findViewById(R.id.tv_h_e_l_i_sSubName)
        val sSuperscalar: TextView = view.findViewById(R.id.tv_h_e_l_i_sSuperscalar)
        val sItem: TextView = view.findViewById(R.id.tv_h_e_l_i_sItem)
        val sValue: TextView = view.findViewById(R.id.tv_h_e_l_i_sValue)
        val stdvalue: TextView = view.findViewById(R.id.tv_h_e_l_i_Stdvalue)
        val sDateTime: TextView = view.findViewById(R.id.tv_h_e_l_i_sDateTime)
    }
}
