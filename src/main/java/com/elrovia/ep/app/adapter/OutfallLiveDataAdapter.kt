/*
 * Renders a RecyclerView of live monitoring records for one outfall, one row per OutfallLiveData
 * with a shortened time and a grid of pollutant cells. Each holder fetches the outfall's history
 * pollutants once, and every bind builds one cell per pollutant linked to the outfall, marks
 * calibration or out-of-range values and lays the cells out three per row inside box. Rows added
 * by a previous bind are tracked in rows and removed first, so a recycled holder does not pile up
 * rows. A company-name check hides some labels and adds an extra emission cell for records with
 * short timestamps.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.hutool.core.util.NumberUtil

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.Pollutant
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.PollutantUtils

import kotlin.math.ceil

/**
 * 排口分析的 页面使用的 列表 适配器
 */
class OutfallLiveDataAdapter(
    val context: Context,
    val outfallDataList: ArrayList<OutfallLiveData>,
    val outfall: Outfall
) : RecyclerView.Adapter<OutfallLiveDataAdapter.ViewHolder>() {
    val tag = "OutfallLiveDataAdapter"

    override fun getItemCount(): Int {
        return outfallDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.outfall_analyse_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val outfallData = outfallDataList[position]
        // 日期显示的
        if (position == 0) {
            holder.view.visibility = View.VISIBLE
        }

        // 处理时间显示
        val jcsj = outfallData.jcsj
        // Drops the first five characters of jcsj; when it is longer than 13, characters 5 to 15
        // are kept and the space becomes a line break, so a 19-character value with a space at
        // index 10 splits into two lines of five characters each.
        holder.date.text = when {
            jcsj.isNullOrBlank() -> "-"
            jcsj.length > 13 -> jcsj.substring(5, 16).replace(" ", "\n")
            else -> jcsj.substring(5)
        }

        buildPollutantView(holder, outfallData)
    }

    /**
     * 构建污染物视图
     * @param holder ViewHolder
     * @param outfallLiveData 排口实时数据
     */
    private fun buildPollutantView(
        holder: ViewHolder, outfallLiveData: OutfallLiveData
    ) {
        val pollutantListLiveData = arrayListOf<View>()
        for (pollutant in holder.pollutantList) {
            // 企业定制化的 特殊处理
            val companyAdapter = CompanyUtils.get()?.name?.contains("威柯瑞装饰") == true
            // The company check reruns for every pollutant, and when it matches, the listed labels
            // are skipped for records whose jcsj is shorter than 14 characters, so those cells
            // appear only for longer timestamps.
            if (companyAdapter) {
                val noShowPollutantLabelList = listOf("排放量", "氧气", "烟气温度", "烟气湿度", "烟气压力")
                if (noShowPollutantLabelList.contains(pollutant.name) && outfallLiveData.jcsj!!.length < 14) {
                    continue
                }
            }
            // 根据污染物id取对应的值
            val pollutantView = View.inflate(MyApplication.context, R.layout.pollutant_list_item, null)
            val layout = pollutantView.findViewById<LinearLayout>(R.id.pollutant_list_item)
            val label = pollutantView.findViewById<TextView>(R.id.p_l_i_label)
            val value = pollutantView.findViewById<TextView>(R.id.p_l_i_value)
            layout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f
            )
            label.text = pollutant.name
            // The outfall's pollutant links are reloaded for each pollutant; a pollutant without a
            // matching link gets no cell at all, so the grid can hold fewer cells than
            // pollutantList.
            val outfallPollutantList = OutfallPollutantLocalUtils.list(outfall.id)
            // 排口关联的 污染物
            for (outfallPollutant in outfallPollutantList) {
                if (outfallPollutant.pollutantId == pollutant.id) {
                    // 监测值
                    val jcz = PollutantUtils.getJcz(outfallLiveData, pollutant)
                    value.text = jcz
                    // 状态 文字
                    val zt = PollutantUtils.getState(outfallLiveData, pollutant)
                    // 判断监测状态
                    if (zt == "0") {
                        // 数据 校准
                        value.text = "$jcz[校准]"
                        // A state of "0" takes priority: the value is tagged 校准 in purple and no
                        // limit check runs.
                        value.setTextColor(
                            ContextCompat.getColor(
                                MyApplication.context,
                                R.color.purple,
                            )
                        )
                    } else if (NumberUtil.isNumber(jcz)) {
                        // 是数字才判断
                        val dJcz = jcz.toDouble()
                        // 监测值 超标
                        val upperLimitMOrSiteStandardValue = outfallPollutant.standValue
                        val lowerStandardValue = outfallPollutant.lowStandValue
                        // Limits are stored as strings and compared only when numeric, and
                        // reaching the upper limit counts as exceeding, so value 50 against
                        // standValue "50" is tagged 超标.
                        if (NumberUtil.isNumber(upperLimitMOrSiteStandardValue)
                            && !upperLimitMOrSiteStandardValue.isNullOrBlank()
                            && dJcz >= upperLimitMOrSiteStandardValue.toDouble()
                        ) {
                            value.text = "$jcz[超标]"
                            // 字体颜色
                            value.setTextColor(Color.parseColor("#ff5734"))
                        }
                        // The lower check runs independently after the upper one, and a value at
                        // or below lowStandValue gets the same tag and colour, so 2 against "2" is
                        // tagged too.
                        if (NumberUtil.isNumber(lowerStandardValue)
                            && !lowerStandardValue.isNullOrBlank()
                            && dJcz <= lowerStandardValue.toDouble()
                        ) {
                            value.text = "$jcz[超标]"
                            // 字体颜色
                            value.setTextColor(Color.parseColor("#ff5734"))
                        }
                    }
                    pollutantListLiveData.add(pollutantView)
                    break
                }
            }
        }

        // 非甲排放量（fjwztPfl） 企业定制化的 特殊处理
        val companyAdapter = CompanyUtils.get()?.name?.contains("威柯瑞装饰") == true
        // For the same company and a jcsj shorter than 14 characters, one extra cell showing
        // fjwztPfl is appended after all pollutant cells.
        if (companyAdapter && outfallLiveData.jcsj != null && outfallLiveData.jcsj?.length!! < 14) {
            val pollutantView = View.inflate(MyApplication.context, R.layout.pollutant_list_item, null)
            val layout = pollutantView.findViewById<LinearLayout>(R.id.pollutant_list_item)
            val label = pollutantView.findViewById<TextView>(R.id.p_l_i_label)
            val value = pollutantView.findViewById<TextView>(R.id.p_l_i_value)
            layout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f
            )
            label.text = "非甲排放量"
            value.text = outfallLiveData.fjwztPfl
            pollutantListLiveData.add(pollutantView)
        }

        // 动态添加行，每行 3 项
        val numberOfRows = ceil(pollutantListLiveData.size / 3.0).toInt()
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 设置外边距 setMargins(left, top, right, bottom);
        layoutParams.setMargins(0, 0, 0, 0)

        // 移除之前绑定时添加的行
        for (row in holder.rows) {
            // The holder is recycled across positions, so rows from its previous bind are removed
            // before new ones are added; other children of box from the layout stay in place.
            holder.box.removeView(row)
        }
        holder.rows.clear()

        for (i in 0..<numberOfRows) {
            val container = LinearLayout(MyApplication.context).apply {
                orientation = LinearLayout.HORIZONTAL
                this.layoutParams = layoutParams
            }
            for (item in 1..3) {
                // Slot item 1..3 in row i maps to index i*3+item-1, so row 1 uses indices 3, 4 and
                // 5.
                val index = i * 3 + item - 1
                if (index < pollutantListLiveData.size) {
                    container.addView(pollutantListLiveData[index])
                } else {
                    // 当前项不存在时，用空视图占住 1/3 空间
                    val emptyView = View(MyApplication.context).apply {
                        // A weighted empty view keeps each cell in a short last row at one third
                        // of the width.
                        this.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1f
                        )
                    }
                    container.addView(emptyView)
                }
            }
            holder.box.addView(container)
            holder.rows.add(container)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val box: LinearLayout = view.findViewById(R.id.ll_o_a_l_i_box)
        val view: View = view.findViewById(R.id.view_o_a_l_item)
        val date: TextView = view.findViewById(R.id.tv_o_a_l_i_date)
        /**
         * 当前绑定时添加到 box 中的行
         */
        val rows: ArrayList<View> = arrayListOf()
        /**
         * Computed once when the holder is created, from the adapter's outfall, and reused for
         * every record bound to this holder.
         */
        val pollutantList: ArrayList<Pollutant> = PollutantUtils.listHistoryPollutant(outfall)
    }
}
