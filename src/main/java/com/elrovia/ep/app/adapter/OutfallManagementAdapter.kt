/*
 * Binds outfall records into RecyclerView rows, turning coded type and production-state values
 * into Chinese labels and summarizing each outfall's pollutants. For each row, onBindViewHolder
 * looks up the outfall's pollutant links through OutfallPollutantUtils and resolves each link's
 * pollutantId to a name through PollutantUtils. A row click hands the outfall back to the caller's
 * onItemClick callback. The list is kept as given and is never modified here.
 */
package com.elrovia.ep.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.PollutantUtils

class OutfallManagementAdapter(
    private val outfallList: List<Outfall>,
    private val onItemClick: (Outfall) -> Unit
) : RecyclerView.Adapter<OutfallManagementAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOutfallName: TextView = itemView.findViewById(R.id.tv_outfall_name)
        val tvOutfallId: TextView = itemView.findViewById(R.id.tv_outfall_id)
        val tvOutfallType: TextView = itemView.findViewById(R.id.tv_outfall_type)
        val tvPollutantCount: TextView = itemView.findViewById(R.id.tv_pollutant_count)
        val tvProduceState: TextView = itemView.findViewById(R.id.tv_produce_state)
        val tvPollutantInfo: TextView = itemView.findViewById(R.id.tv_pollutant_info)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_outfall_management, parent, false)
        return ViewHolder(view)
    }

    /**
     * Type codes other than 1, 2 and 3 show the raw code, so type "5" becomes 未知类型(5); any
     * produceState other than 0 or 1 falls back to 未知状态.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val outfall = outfallList[position]

        holder.tvOutfallName.text = outfall.name
        holder.tvOutfallId.text = "ID: ${outfall.id}"

        // 设置排放口类型
        val typeText = when (outfall.type) {
            "1" -> "废水排放口"
            "2" -> "废气排放口"
            "3" -> "噪声排放口"
            else -> "未知类型(${outfall.type})"
        }
        holder.tvOutfallType.text = "类型: $typeText"

        // 设置生产状态
        val produceStateText = when (outfall.produceState) {
            0 -> "停产"
            1 -> "生产中"
            else -> "未知状态"
        }
        holder.tvProduceState.text = "状态: $produceStateText"

        // 查找该排放口的污染物
        val outfallPollutants = OutfallPollutantUtils.list(outfall.id)
        // The count covers every link returned for the outfall, including links whose pollutant
        // cannot be resolved to a name below.
        holder.tvPollutantCount.text = "污染物数量: ${outfallPollutants.size}"

        // 显示污染物详细信息
        if (outfallPollutants.isNotEmpty()) {
            val pollutantNames = mutableListOf<String>()
            // Only the first three links are named, and a link whose lookup returns null is
            // skipped, so fewer than three names can appear.
            for (i in 0 until minOf(3, outfallPollutants.size)) { // 只显示前3个
                val pollutant = PollutantUtils.get(outfallPollutants[i].pollutantId)
                pollutant?.let {
                    pollutantNames.add(it.name)
                }
            }
            // The ellipsis depends on the link count, not on how many names were collected: with
            // five links, three names are joined and "..." is appended.
            val pollutantInfo = if (outfallPollutants.size> 3) {
                pollutantNames.joinToString(", ") + "..."
            } else {
                pollutantNames.joinToString(", ")
            }
            holder.tvPollutantInfo.text = "污染物: $pollutantInfo"
            holder.tvPollutantInfo.visibility = View.VISIBLE
        } else {
            holder.tvPollutantInfo.text = "暂无污染物数据"
            holder.tvPollutantInfo.visibility = View.VISIBLE
        }

        // The listener is set again on every bind, so a recycled row always reports the outfall
        // now at this position.
        holder.itemView.setOnClickListener {
            onItemClick(outfall)
        }
    }

    override fun getItemCount(): Int = outfallList.size
}
