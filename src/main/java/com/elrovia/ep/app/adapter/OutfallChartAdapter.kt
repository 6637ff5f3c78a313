/*
 * Lists outfalls by name for the outfall line-chart screen and passes a tapped row's position to
 * one registered listener. The caller must call setOnItemClickListener before any row is tapped,
 * because the listener is lateinit and each row's click handler reads it directly.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.Outfall

/*
 * 排口折线图对应的适配器
 */
class OutfallChartAdapter(val context: Context,
                          val outfallList: List<Outfall>): RecyclerView.Adapter<OutfallChartAdapter.ViewHolder>() {
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val outfallName: TextView = view.findViewById(R.id.fo_tv_outfallName)
    }

    /**
     * Until this is set, a click throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: OutfallChartAdapter.OnItemClickListener
    interface OnItemClickListener{
        fun onItemClick(position: Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutfallChartAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.fa_outfalls, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: OutfallChartAdapter.ViewHolder, position: Int) {
        val outfall = outfallList[position]
        holder.outfallName.text = outfall.name
        // Captures the position given at bind time, so the listener receives the index into
        // outfallList that this row showed when it was last bound.
        holder.itemView.setOnClickListener {
            listener.onItemClick(position)
        }
    }

    override fun getItemCount() = outfallList.size

    /**
     * Replaces any earlier listener; every row reads the field when clicked, so all rows use the
     * newest one.
     */
    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
    }
}
