/*
 * Shows a list of ExcessBo records in a RecyclerView, one row per record, with a 1-based row
 * number and six text fields. onCreateViewHolder inflates day_excess_list_item, and the ViewHolder
 * looks up its views once per row. onBindViewHolder then copies the record at the bound position
 * into those views. getItemCount reads dataList directly, so rows reflect whatever the list holds
 * when they are bound.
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

class DayExcessBoAdapter(val context: Context, val dataList: ArrayList<ExcessBo>) :
    RecyclerView.Adapter<DayExcessBoAdapter.ViewHolder>() {

    val tag = "ExcessBoAdapter"

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = view.findViewById(R.id.view_d_e_l_item)
        val index: TextView = view.findViewById(R.id.tv_d_e_l_i_index)
        val sSubName: TextView = view.findViewById(R.id.tv_d_e_l_i_sSubName)
        val sControlLevel: TextView = view.findViewById(R.id.tv_d_e_l_i_sControlLevel)
        val sItem: TextView = view.findViewById(R.id.tv_d_e_l_i_sItem)
        val sValue: TextView = view.findViewById(R.id.tv_d_e_l_i_sValue)
        val stdvalue: TextView = view.findViewById(R.id.tv_d_e_l_i_Stdvalue)
        val sDateTime: TextView = view.findViewById(R.id.tv_d_e_l_i_sDateTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.day_excess_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val excessBo = dataList[position]
        // Only position 0 sets view_d_e_l_item visible, and no branch here hides it.
        if (position == 0) {
            holder.view.visibility = View.VISIBLE
        }
        // Row numbers are 1-based, so position 0 shows "1".
        holder.index.text = (position + 1).toString()
        // A null field is written as empty text rather than skipped, so a reused holder does not
        // keep the previous record's value.
        holder.sSubName.text = excessBo.sSubName ?: ""
        holder.sControlLevel.text = excessBo.sControlLevel ?: ""
        holder.sItem.text = excessBo.sItem ?: ""
        holder.sValue.text = excessBo.sValue ?: ""
        holder.stdvalue.text = excessBo.stdvalue ?: ""
        holder.sDateTime.text = excessBo.sDateTime ?: ""
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

}
