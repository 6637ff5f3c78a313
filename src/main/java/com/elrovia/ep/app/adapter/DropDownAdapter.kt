/*
 * Shows a list of ValueLabel items and reports taps to a single OnRecyclerViewItemClickListener.
 * The adapter is itself the click listener for every row. onCreateViewHolder attaches it to each
 * row view, onBindViewHolder stores the row's position in the view's tag, and onClick reads that
 * tag back to pass the tapped position on. Nothing here changes selection, so moving the highlight
 * means changing ValueLabel.selected and rebinding.
 */
package com.elrovia.ep.app.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.interface_.OnRecyclerViewItemClickListener
import com.elrovia.ep.app.pojo.entity.ValueLabel

class DropDownAdapter<T>(
    private val activity: Activity,
    private val dataList: ArrayList<ValueLabel<T>>
) : RecyclerView.Adapter<DropDownAdapter<T>.ViewHolder>(), View.OnClickListener {

    private var mOnItemClickListener: OnRecyclerViewItemClickListener? = null

    fun setOnItemClickListener(listener: OnRecyclerViewItemClickListener?) {
        this.mOnItemClickListener = listener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ly: LinearLayout = view.findViewById(R.id.ly_d_d_l_item)
        val label: TextView = view.findViewById(R.id.tv_d_d_l_i_label)
        val selected: ImageView = view.findViewById(R.id.iv_d_d_l_i_selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.drop_down_list_item, parent, false)
        // All rows share this one listener and tell themselves apart only by the tag set in
        // onBindViewHolder.
        itemView.setOnClickListener(this)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val valueLabel = dataList[position]
        try {
            // The tag is rewritten on every bind, so a reused view reports its current position.
            // onClick casts this tag to Int.
            holder.itemView.tag = position
            holder.label.text = valueLabel.label
            // Both branches set the icon visibility and the text color, so a reused row never
            // keeps the previous item's selected styling.
            if (valueLabel.selected) {
                holder.selected.visibility = View.VISIBLE
                holder.label.setTextColor(Color.parseColor("#67ccc4"))
            } else {
                holder.selected.visibility = View.GONE
                holder.label.setTextColor(
                    ContextCompat.getColor(
                        MyApplication.context,
                        R.color.black
                    )
                )
            }
        } catch (ignored: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onClick(v: View) {
        // Taps before a listener is registered are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener?.onItemClick(v, v.tag as Int)
        }
    }
}
