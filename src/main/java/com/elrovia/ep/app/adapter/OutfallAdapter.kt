/*
 * Shows one editable settings card per outfall. Each card carries a visibility switch, a rename
 * dialog and a nested list of pollutant rows with warning switches, threshold fields and sort
 * arrows. Every switch toggle and every field that loses focus is written straight to the local
 * stores through the OutfallLocalUtils and OutfallPollutantLocalUtils helpers. A rename first
 * calls the server, and only after success does it update the two local stores, the cached company
 * JSON, this adapter's list and the listener. Reordering a pollutant swaps stored sort values, and
 * then the whole pollutant section of that card is rebuilt.
 */
package com.elrovia.ep.app.adapter

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.hutool.core.util.NumberUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kyleduo.switchbutton.SwitchButton
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.cache.OutfallAboutCache
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.network.OutfallService
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PollutantUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import java.math.BigDecimal
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * At runtime outfallList must be a MutableList, because a successful rename casts it and replaces
 * an element in place.
 */
class OutfallAdapter(val context: Context,
                     private val outfallList: List<Outfall>) :

    RecyclerView.Adapter<OutfallAdapter.ViewHolder>() {

    val tag = "OutfallAdapter"
    
    /**
     * Called with the outfall id, and only after the server accepts a rename and every local copy
     * has been updated.
     */
    var onOutfallNameUpdated: ((String) -> Unit)? = null

    /**
     * Each item inflates the same outfall_setting layout, so there is a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.outfall_setting, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Looks up the card's child views once so that rebinding can reuse them; pollutantsLayout is
     * emptied and refilled on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val outfallId: TextView = itemView.findViewById(R.id.os_tv_outfallId)
        val outfallName: TextView = itemView.findViewById(R.id.os_tv_outfallName)
        val outfallEditName: TextView = itemView.findViewById(R.id.os_tv_editName)
        val produceState: TextView = itemView.findViewById(R.id.os_tv_produceState)
        val produceStateSwitch: SwitchButton = itemView.findViewById(R.id.os_sb_produceState)
        val hint: TextView = itemView.findViewById(R.id.os_tv_hint)
        val standHint: TextView = itemView.findViewById(R.id.os_tv_standHint)

        //因子布局
        val pollutantsLayout: LinearLayout = itemView.findViewById(R.id.os_ll_pollutants)
    }

    /**
     * Binding runs in this order: static text, then the visibility switch (listener removed, state
     * set, listener attached), then the pollutant section's visibility, then the rebuild of the
     * pollutant rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val outfall = outfallList[position]

        // 绑定排口 ID、名称
        holder.outfallId.text = outfall.id

        holder.outfallName.text = outfall.name

        // The lambda captures the position as it was at bind time, and the rename later writes to
        // that index.
        holder.outfallEditName.setOnClickListener {
            showEditNameDialog(holder, outfall, position)
        }
        
        // This is only a default; both branches below set the name colour again from produceState.
        holder.outfallName.setTextColor(Color.BLUE)
        // 复用视图时先移除旧监听，避免设置开关状态时回调到上一个排口
        holder.produceStateSwitch.setOnCheckedChangeListener(null)
        // Any positive produceState counts as shown, so a stored value of 2 also checks the
        // switch.
        if (outfall.produceState>0) {
            holder.produceStateSwitch.isChecked =true
            holder.produceState.text="显示"
            holder.produceState.setTextColor(Color.GREEN)
            holder.hint.visibility=View.GONE
            holder.outfallName.setTextColor(Color.BLUE)
        } else{
            holder.produceStateSwitch.isChecked=false
            holder.produceState.text="隐藏"
            holder.produceState.setTextColor(Color.GRAY)
            holder.hint.visibility=View.VISIBLE
            holder.outfallName.setTextColor(Color.GRAY)
        }
        // The listener is attached after isChecked has been set, so the programmatic state above
        // does not write back to storage. Only user toggles do, and they store exactly 1 or 0.
        holder.produceStateSwitch.setOnCheckedChangeListener { _, isChecked ->
            val produceState = if (isChecked) {
                holder.produceState.text="显示"
                holder.produceState.setTextColor(Color.GREEN)
                holder.hint.visibility=View.GONE
                val value = 1   //显示
                // This changes the bound Outfall object in memory as well, so a later rebind
                // without a reload shows the new state.
                outfall.produceState=value
                holder.outfallName.setTextColor(Color.BLUE)
                holder.pollutantsLayout.visibility=View.VISIBLE
                value
            } else {
                holder.produceState.text="隐藏"
                holder.produceState.setTextColor(Color.GRAY)
                holder.hint.visibility=View.VISIBLE
                val value = 0    //不显示
                outfall.produceState=value
                holder.outfallName.setTextColor(Color.GRAY)
                holder.pollutantsLayout.visibility=View.GONE
                value
            }
            // Persists the state under the outfall id; the server is not told.
            OutfallLocalUtils.updateProduceState(outfall.id,produceState)
        }
        
        // 修改标准功能文本提示
        holder.standHint.text = "可按实际标准进行修改，仅对本手机有效，不影响其他人，也不影响电子屏展示！如需全局配置，请前往\"我的\">\"生产预警屏报警阈值设置\"进行修改。"
        // The pollutant section follows the same rule as the switch: rows for a hidden outfall are
        // built but stay collapsed.
        if(outfall.produceState>0) {
            holder.pollutantsLayout.visibility=View.VISIBLE
        } else{
            holder.pollutantsLayout.visibility=View.GONE
        }
        // 添加因子视图
        addPollutantView(holder, outfall)
    }
    //获得因子视图
    private fun buildPollutantView(holder: ViewHolder, outfall: Outfall): List<View> {
        // Returns the row views in stored order. It does not attach them; addPollutantView does
        // that.
        val outfallPollutantList = mutableListOf<View>()
        // 按当前顺序重新生成sort(序号)并保存
        val list = OutfallPollutantLocalUtils.list(outfall.id)
        if(!list.isNullOrEmpty()) {
            var index = 0;
            list.forEach { pollutant ->
                pollutant.pollutantSort = index++
            }
            OutfallPollutantLocalUtils.save(outfall.id,list)
        }
        // The index comes from the full stored list and is used for the arrows. Rows skipped below
        // still occupy an index.
        list.forEachIndexed { index, pollutant ->
            val pollutant_ = PollutantUtils.get(pollutant.pollutantId)  ?: return@forEachIndexed
            // This shortens the displayed name by assigning to the object that PollutantUtils.get
            // returned.
            pollutant_.name = if (pollutant_.name == "非甲烷总烃") "非甲烷" else pollutant_.name
            // 从 outfall_setting_pollutant 布局创建一份视图
            val textView = View.inflate(MyApplication.context, R.layout.outfall_setting_pollutant, null)
            // 1、设置污染物名称
            textView.findViewById<TextView> (R.id.osp_tv_pollutantName).text = pollutant_.name
            // 2、设置预警状态
            val warnTV = textView.findViewById<TextView> (R.id.osp_tv_warnState)
            val warnSp= textView.findViewById<SwitchButton>(R.id.osp_sb_warnState)
            val showTV = textView.findViewById<TextView> (R.id.osp_tv_showState)
            val showSp = textView.findViewById<SwitchButton> (R.id.osp_sb_showState)
            
            //恒值报警
            val hengchangSp = textView.findViewById<SwitchButton>(R.id.osp_spinner_hengZhiSj)
            val hengZhi = textView.findViewById<TextView>(R.id.osp_tv_warnHengzhiState)
            // The initial warning switch state is set before its listener exists, so it triggers
            // no save.
            if (pollutant.warn >0) {
                warnTV.text="预警"
                warnTV.setTextColor(Color.GREEN)
                warnSp.setChecked(true)
            } else{
                warnTV.text="不预警"
                warnTV.setTextColor(Color.GRAY)
                warnSp.setChecked(false)
            }
            // Holds only the value of the latest toggle; the stored value is what matters.
            var warnState= 0//标记
            // 监听预警状态开关的变化
            warnSp.setOnCheckedChangeListener { _, isChecked ->
                warnState=if (isChecked) {
                    warnTV.text = "预警"
                    warnTV.setTextColor(Color.GREEN)
                    // 开启预警
                    1

                } else {
                    warnTV.text = "不预警"
                    warnTV.setTextColor(Color.GRAY)
                    // 关闭预警

                    0
                }
                // 保存预警状态到本地存储
                OutfallPollutantLocalUtils.updateWarn(
                    pollutant.outfallId, pollutant.pollutantId,warnState
                )
            }
            // 设置恒值报警
            var hengState = 0
            val hengZhiEt = textView.findViewById<TextView>(R.id.osp_et_hengzhibaojing)
            // The constant-value alarm uses the same pattern: state first, listener after. When
            // active it shows blue instead of green.
            if (pollutant.hengzhiwarn >0){
                hengZhi.text = "预警"
                hengZhi.setTextColor(Color.BLUE)
                hengchangSp.setChecked(true)
            }else{
                hengZhi.text = "不预警"
                hengZhi.setTextColor(Color.GRAY)
                hengchangSp.setChecked(false)
            }
            // Saves 1 or 0 through updateHengzhiWarn on every toggle.
            hengchangSp.setOnCheckedChangeListener { _, isChecked ->
                hengState = if (isChecked){
                    hengZhi.text = "预警"
                    hengZhi.setTextColor(Color.BLUE)
                    1
                }else{
                    hengZhi.text = "不预警"
                    hengZhi.setTextColor(Color.GRAY)
                    0
                }
                OutfallPollutantLocalUtils.updateHengzhiWarn(pollutant.outfallId,pollutant.pollutantId,hengState)
            }
            // 3、显示隐藏状态
            if(OutfallPollutantLocalUtils.getShowState(pollutant.outfallId,pollutant.pollutantId)) {
                showTV.text="显示"
                showTV.setTextColor(Color.GREEN)
                showSp.setChecked(true)
            } else {
                showTV.text="隐藏"
                showTV.setTextColor(Color.GRAY)
                showSp.setChecked(false)
            }
            // The Boolean is saved as given, without mapping it to 1/0.
            showSp.setOnCheckedChangeListener { _, isChecked ->
                // 更新UI显示
                if (isChecked) {
                    showTV.text="显示"
                    showTV.setTextColor(Color.GREEN)
                } else {
                    showTV.text="隐藏"
                    showTV.setTextColor(Color.GRAY)
                }
                // 保存显示状态到本地存储
                OutfallPollutantLocalUtils.saveShowState(
                    pollutant.outfallId,pollutant.pollutantId,isChecked)
            }
            
           
            
            //设置预警线
            val warnEt = textView.findViewById<TextView>(R.id.osp_et_warn)
            // Fills the field from the stored value. The value is written back only when focus
            // leaves the field.
            warnEt.text =pollutant.warnValue
            // On focus loss, numeric text is normalised: "1.500" becomes "1.5" and "2.0E1" becomes
            // "20". Text that is not numeric, including an empty field, is saved exactly as typed.
            warnEt.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    var warnvar = warnEt.text.toString()
                    if (NumberUtil.isNumber(warnvar)) {
                        // If BigDecimal cannot parse text that NumberUtil accepted, the elvis
                        // falls back to the raw text.
                        warnvar = warnvar.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: warnvar
                    }
                    OutfallPollutantLocalUtils.updateWarnValue(
                        pollutant.outfallId,
                        pollutant.pollutantId,
                        warnvar
                    )
                }
            }
            //设置排放标准
            val standEt = textView.findViewById<TextView>(R.id.osp_et_stand)
            // The standard value follows the same save-on-blur rule, but it converts with the
            // BigDecimal constructor directly and has no fallback.
            standEt.text = pollutant.standValue
            standEt.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    var standvar = standEt.text.toString()
                    if (NumberUtil.isNumber(standvar)) {
                        standvar = BigDecimal(standvar).stripTrailingZeros().toPlainString()
                    }
                    OutfallPollutantLocalUtils.updateStandValue(
                        pollutant.outfallId,
                        pollutant.pollutantId,
                        standvar
                    )
                }
            }
            //设置超低预警线
           val lowwarnEt = textView.findViewById<TextView>(R.id.osp_et_lowWarn)
            // The ultra-low warning line is normalised and saved the same way when focus leaves
            // it.
            lowwarnEt.text = pollutant.lowWarnValue
            lowwarnEt.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    var lowwarnvar = lowwarnEt.text.toString()
                    if (NumberUtil.isNumber(lowwarnvar)) {
                        lowwarnvar = BigDecimal(lowwarnvar).stripTrailingZeros().toPlainString()
                    }
                    OutfallPollutantLocalUtils.updateLowWarnValue(
                        pollutant.outfallId, pollutant.pollutantId, lowwarnvar
                    )
                }
            }
            //设置超底标准
            val lowstandEt = textView.findViewById<TextView>(R.id.osp_et_lowStand)
            // The ultra-low standard is also normalised and saved on blur.
            lowstandEt.text = pollutant.lowStandValue
            lowstandEt.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    var lowstandvar = lowstandEt.text.toString()
                    if (NumberUtil.isNumber(lowstandvar)) {
                        lowstandvar = BigDecimal(lowstandvar).stripTrailingZeros().toPlainString()
                    }
                    OutfallPollutantLocalUtils.updateLowStandValue(
                        pollutant.outfallId, pollutant.pollutantId, lowstandvar
                    )
                }
            }
            //设置恒值报警值
            hengZhiEt.text = pollutant.hengzhiwarnValue
            // The constant-value alarm threshold is normalised on blur and stored through
            // updateHengZhiWarnValue.
            hengZhiEt.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus){
                    var hengzhivar = hengZhiEt.text.toString()
                    if (NumberUtil.isNumber(hengzhivar)) {
                        hengzhivar = BigDecimal(hengzhivar).stripTrailingZeros().toPlainString()
                    }
                    OutfallPollutantLocalUtils.updateHengZhiWarnValue(
                        pollutant.outfallId, pollutant.pollutantId, hengzhivar
                    )
                }
            }



            // 每项的最上和最下的图标置灰禁用，其余与相邻项交换sort后刷新
            val upIv = textView.findViewById<ImageView>(R.id.iv_osp_sort_up)
            // The arrows reorder by swapping the sort values of two neighbours in storage and then
            // rebuilding the whole section.
            val downIv = textView.findViewById<ImageView>(R.id.iv_osp_sort_down)

            // The first slot gets no up-click handler; the grey tint only shows that it is
            // disabled.
            if(index==0) {
                upIv.setColorFilter(Color.parseColor("#dbdbdb"))
            } else {
                // 给上箭头加上事件
                upIv.setOnClickListener {
                    // Example: the row at index 2 has sort 2 and its predecessor has sort 1. The
                    // predecessor is given 2 and this row 1. The rebuild then reads the list again
                    // and renumbers it.
                    val frontPollutant = list[index - 1]
                    OutfallPollutantLocalUtils.updateSortValue(pollutant.outfallId,frontPollutant.pollutantId,pollutant.pollutantSort)
                    OutfallPollutantLocalUtils.updateSortValue(pollutant.outfallId,pollutant.pollutantId,frontPollutant.pollutantSort)
                    // The rebuild replaces every row view of this card, including the ones whose
                    // fields currently have focus.
                    addPollutantView(holder, outfall)
                }
            }
            // The last slot of the stored list gets no down handler, which mirrors the up arrow.
            if(index==list.size-1) {
                downIv.setColorFilter(Color.parseColor("#dbdbdb"))
            } else {
                downIv.setOnClickListener {
                    // This is the same swap with the following neighbour: this row's sort goes to
                    // the next entry, and the next entry's sort comes here.
                    val backPollutant = list[index + 1]
                    OutfallPollutantLocalUtils.updateSortValue(pollutant.outfallId,backPollutant.pollutantId,pollutant.pollutantSort)
                    OutfallPollutantLocalUtils.updateSortValue(pollutant.outfallId,pollutant.pollutantId,backPollutant.pollutantSort)
                    addPollutantView(holder, outfall)
                }
            }

            // Only rows with a resolved pollutant definition reach the result list.
            outfallPollutantList.add(textView)
        }
        return outfallPollutantList
    }
    /**
     * Clears pollutantsLayout first so a rebind or reorder never stacks duplicate rows, then adds
     * the freshly built ones in order.
     */
    fun addPollutantView(holder: ViewHolder, outfall: Outfall) {
        // 清空因子布局里面的所有视图
        holder.pollutantsLayout.removeAllViews()
        //生成视图List重新添加视图
        buildPollutantView(holder,outfall).forEach { holder.pollutantsLayout.addView(it) }
    }
    /**
     * Opens a dialog prefilled with the current name. The actual rename happens in
     * updateOutfallName.
     */
    private fun showEditNameDialog(holder: ViewHolder, outfall: Outfall, position: Int) {
        val context = context
        val edit = EditText(context).apply {
            setText(outfall.name)
            // Puts the cursor after the last character of the prefilled name.
            setSelection(outfall.name.length)
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle("修改排口名称")
            .setView(edit)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", null)
            .create()
        // The positive button only exists after show(). Replacing its click listener stops the
        // dialog from closing automatically, so blank input can keep it open.
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val newName = edit.text.toString().trim()
            // Input that is blank after trimming shows a toast and leaves the dialog open for
            // correction.
            if (newName.isBlank()) {
                "请输入排口名称".showToast(MyApplication.context)
                return@setOnClickListener
            }
            // An unchanged name closes the dialog without a network call.
            if (newName == outfall.name) {
                "排口名称未变化".showToast(MyApplication.context)
                dialog.dismiss()
                return@setOnClickListener
            }
            dialog.dismiss()
            updateOutfallName(holder, outfall, position, newName)
        }
    }

    /**
     * Does nothing without a stored token. Otherwise it sends the new abbreviation and updates
     * local state only inside the success branch of the asynchronous callback.
     */
    private fun updateOutfallName(holder: ViewHolder, outfall: Outfall, position: Int, newName: String) {
        val token = TokenCache.getToken()
        if (token.isNullOrBlank()) {
            "登录已失效，请重新登录".showToast(MyApplication.context)
            return
        }

        RetrofitUtils.create(OutfallService::class.java)
            .updateOutfallAbbreviation(outfall.id, newName)
            .enqueue(object : Callback<HttpResult<String>> {
                override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                    val body = response.body()
                    // A response with no body, for example a non-2xx status, is treated as a
                    // failure and nothing local changes.
                    if (body == null) {
                        "修改失败，请稍后重试".showToast(MyApplication.context)
                        return
                    }
                    // Only application code 200 counts as success. Otherwise the server's message
                    // is shown, or a generic one if there is none.
                    if (body.code != 200) {
                        (body.message ?: "修改失败，请稍后重试").showToast(MyApplication.context)
                        return
                    }
                    // A new Outfall is built with the new name and copies of the other fields. A
                    // null pollutantCodes becomes an empty string.
                    val updatedOutfall = Outfall(
                        id = outfall.id,
                        name = newName,
                        subid = outfall.subid,
                        type = outfall.type,
                        districtId = outfall.districtId,
                        pollutantCodes = outfall.pollutantCodes ?: "",
                        sort = outfall.sort,
                        produceState = outfall.produceState
                    )
                    // Local stores are updated before the list and the UI, so the rebind triggered
                    // below reads consistent data.
                    updateLocalOutfallName(outfall.id, newName)
                    updateCachedOutfallName(outfall.id, newName)
                    (outfallList as MutableList<Outfall>)[position] = updatedOutfall
                    holder.outfallName.text = newName
                    // Rebinds the card from the replaced entry; the direct text assignment above
                    // covers the moment before the rebind.
                    notifyItemChanged(position)
                    onOutfallNameUpdated?.invoke(outfall.id)
                    "修改成功".showToast(MyApplication.context)
                }

                // A transport failure only shows a toast, and every local copy keeps the old name.
                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    "修改失败，请稍后重试".showToast(MyApplication.context)
                }
            })
    }

    /**
     * Writes the new name to both OutfallUtils and OutfallLocalUtils so that each store agrees
     * with the server.
     */
    private fun updateLocalOutfallName(outfallId: String, newName: String) {
        OutfallUtils.updateName(outfallId, newName)
        OutfallLocalUtils.updateName(outfallId, newName)
    }

    /**
     * Patches the cached company response. It returns early without a current company, a cached
     * entry or an outfall list. The JSON is parsed as HttpResult<AppUserBO>, the first entry with
     * a matching id is replaced, and the cache is rewritten only if a match was found. A parse
     * failure leaves the cache as it was.
     */
    private fun updateCachedOutfallName(outfallId: String?, newName: String) {
        val companyId = CompanyUtils.get()?.id ?: return
        val json = OutfallAboutCache.get(companyId) ?: return
        try {
            val listType = object : TypeToken<HttpResult<AppUserBO>>() {}.type
            val result: HttpResult<AppUserBO> = Gson().fromJson(json, listType)
            val outfallList = result.data?.outfallList ?: return
            var changed = false
            for (index in outfallList.indices) {
                val item = outfallList[index]
                if (item.id == outfallId) {
                    val updated = Outfall(
                        id = item.id,
                        name = newName,
                        subid = item.subid,
                        type = item.type,
                        districtId = item.districtId,
                        pollutantCodes = item.pollutantCodes ?: "",
                        sort = item.sort,
                        produceState = item.produceState
                    )
                    // This needs outfallList inside the parsed data to be an indexable mutable
                    // list.
                    outfallList[index] = updated
                    changed = true
                    break
                }
            }
            if (changed) {
                OutfallAboutCache.put(companyId, Gson().toJson(result))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The count reads the list size directly, so the in-place rename replacement never changes it.
     */
    override fun getItemCount(): Int {
        return outfallList.size

    }
}
