/*
 * Binds a list of outfalls into RecyclerView rows, each with a switch for production state and a
 * nested list of pollutant rows holding four editable thresholds. onBindViewHolder paints a row
 * from its Outfall, then attaches a switch listener that updates the row and the Outfall object at
 * once and sends the new state through OutfallService. buildPollutantView reads the outfall's
 * pollutants from OutfallPollutantUtils, and each threshold field sends its value when it loses
 * focus. In every request the local cache (OutfallUtils or OutfallPollutantUtils) is updated only
 * when the reply body carries a null message; a non-null message is shown as a toast, and a
 * transport failure is logged and toasted.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.hutool.core.util.NumberUtil

import com.kyleduo.switchbutton.SwitchButton
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.OutfallService
import com.elrovia.ep.app.pojo.dto.OutfallPollutantLowStandValueDTO
import com.elrovia.ep.app.pojo.dto.OutfallPollutantLowWarnValueDTO
import com.elrovia.ep.app.pojo.dto.OutfallPollutantStandValueDTO
import com.elrovia.ep.app.pojo.dto.OutfallPollutantWarnValueDTO
import com.elrovia.ep.app.pojo.dto.OutfallProduceStateDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PollutantUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast

import java.math.BigDecimal

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 排放口生产状态设置
 */
class OutfallProduceLedAdapter(val context: Context, val outfallList: List<Outfall>) :
    RecyclerView.Adapter<OutfallProduceLedAdapter.ViewHolder>() {

    /**
     * Log tag shared by every onFailure callback in this adapter, including those created in
     * buildPollutantView.
     */
    val tag: String = "OplAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to itself; parent is passed
        // only so the row's layout params resolve.
        val view = LayoutInflater.from(context).inflate(R.layout.outfall_produce_led, parent, false)
        return ViewHolder(view)
    }

    /**
     * Paints one outfall row, wires its switch to the server, and rebuilds the nested pollutant
     * rows from scratch on every bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val outfall = outfallList[position]
        // A recycled holder still carries the previous item's listener
        holder.produceStateSwitch.setOnCheckedChangeListener(null)
        holder.outfallId.text = outfall.id
        holder.outfallName.text = outfall.name
        holder.outfallName.setTextColor(Color.BLUE)
        // Any produceState above zero counts as producing; zero or negative shows the gray label,
        // gray name and visible hint. isChecked is set here while the listener is still null, so
        // restoring state on bind sends no request.
        if (outfall.produceState > 0) {
            holder.produceStateSwitch.isChecked = true
            holder.produceState.text = "生产"
            holder.produceState.setTextColor(Color.GREEN)
            holder.hint.visibility = View.GONE

            holder.outfallName.setTextColor(Color.BLUE)
        } else {
            holder.produceStateSwitch.isChecked = false
            holder.produceState.text = "停产"
            holder.produceState.setTextColor(Color.GRAY)
            holder.hint.visibility = View.VISIBLE

            holder.outfallName.setTextColor(Color.GRAY)
        }
        // A single var is captured by both the switch listener and its network callback, so the
        // callback reads whatever value it holds when the response arrives, not when the request
        // was sent.
        var produceState: Int = 1
        holder.produceStateSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                holder.produceState.text = "生产"
                holder.produceState.setTextColor(Color.GREEN)
                holder.hint.visibility = View.GONE
                produceState = 1
                // Writes into the Outfall held in outfallList, so scrolling away and rebinding
                // shows the new state even before the server replies, and it stays so whatever the
                // server answers.
                outfall.produceState = 1
                holder.outfallName.setTextColor(Color.BLUE)
            } else {
                holder.produceState.text = "停产"
                holder.produceState.setTextColor(Color.GRAY)
                holder.hint.visibility = View.VISIBLE
                produceState = 0
                outfall.produceState = 0
                holder.outfallName.setTextColor(Color.GRAY)
            }
            // The DTO carries only 1 or 0, never the original produceState value from the model.
            val dto = OutfallProduceStateDTO(outfall.id, produceState)
            val outfallService: OutfallService = RetrofitUtils.create(OutfallService::class.java)
            // Retrofit enqueue runs the request off the main thread and delivers onResponse or
            // onFailure back for UI work such as the toasts.
            outfallService.updateProduceState(dto).enqueue(object : Callback<HttpResult<String>> {
                override fun onResponse(
                    call: Call<HttpResult<String>>, response: Response<HttpResult<String>>
                ) {
                    // A null body, as with an error HTTP status, skips both branches: no toast, no
                    // cache update, and the switch keeps its new position.
                    response.body()?.let { result ->
                        if (result.message != null) {
                            result.message?.let { message ->
                                message.showToast(MyApplication.context)
                            }
                        } else {
                            // The cache is written only when the server returns no message; a
                            // message is treated as a rejection and only toasted.
                            OutfallUtils.updateProduceState(outfall.id, produceState)
                        }
                    }
                }

                // Called for transport errors; the switch and the Outfall object keep the toggled
                // state, so the row no longer matches the cached value.
                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    Log.e(tag, "修改排放口生产状态错误" + t.message)
                    "修改排放口生产状态错误，请稍后再试！".showToast(MyApplication.context)
                }

            })
        }
        // The pollutant views are built before clearing, and removeAllViews runs before adding
        // because a recycled holder still holds the previous outfall's pollutant rows.
        val pollutantViews = buildPollutantView(outfall)
        holder.pollutantsLayout.removeAllViews()
        pollutantViews.forEach { holder.pollutantsLayout.addView(it) }
    }

    override fun getItemCount(): Int {
        return outfallList.size
    }

    /**
     * Builds one detached view per pollutant of the outfall, each with four threshold fields that
     * save themselves on blur; an outfall with no pollutants yields an empty list.
     */
    private fun buildPollutantView(outfall: Outfall): MutableList<View> {
        val viewList = mutableListOf<View>()
        // Pollutants are read from the local cache by outfall id, not fetched from the server.
        val pollutantList: List<OutfallPollutant> = OutfallPollutantUtils.list(outfall.id)
        for (pollutant in pollutantList) {
            val sysPollutant = PollutantUtils.get(pollutant.pollutantId)
            // Pollutants unknown to PollutantUtils are dropped silently, so the nested list may be
            // shorter than pollutantList.
            if (sysPollutant == null) continue
            // Inflating with a null root means the layout's own root layout_ attributes are
            // ignored; addView in onBindViewHolder then applies the LinearLayout's default params.
            val pollutantView = View.inflate(MyApplication.context, R.layout.outfall_produce_led_pollutant, null)
            val outfallId = pollutantView.findViewById<TextView>(R.id.oplp_tv_outfallId)
            outfallId.text = pollutant.outfallId
            val pollutantId = pollutantView.findViewById<TextView>(R.id.oplp_tv_pollutantId)
            pollutantId.text = pollutant.pollutantId
            val pollutantName = pollutantView.findViewById<TextView>(R.id.oplp_tv_pollutantName)
            pollutantName.text = sysPollutant.name
            val warnState = pollutantView.findViewById<TextView>(R.id.oplp_tv_warnState)
            // Same threshold rule as produceState: a warn flag above zero shows the green warning
            // label, otherwise the gray one.
            if (pollutant.warn > 0) {
                warnState.text = "预警"
                warnState.setTextColor(Color.GREEN)
            } else {
                warnState.text = "不预警"
                warnState.setTextColor(Color.GRAY)
            }
            pollutant.hengzhiwarn
            val warnValueEditText = pollutantView.findViewById<TextView>(R.id.oplp_et_warn)
            warnValueEditText.text = pollutant.warnValue
            // The save runs on every loss of focus, whether or not the text changed, and nothing
            // is sent while the user is still typing.
            warnValueEditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    var newWarnValue = warnValueEditText.text.toString()
                    // Numeric text is normalized before sending, e.g. "12.500" becomes "12.5" and
                    // "100.0" becomes "100" (toPlainString avoids the "1E+2" form that
                    // stripTrailingZeros alone would print); text that isNumber rejects is sent
                    // exactly as typed.
                    if (NumberUtil.isNumber(newWarnValue)) newWarnValue =
                        BigDecimal(newWarnValue).stripTrailingZeros().toPlainString()

                    val warnValueDTO = OutfallPollutantWarnValueDTO(
                        pollutant.outfallId,
                        pollutant.pollutantId,
                        newWarnValue
                    )

                    val outfallPollutantService = RetrofitUtils.create(OutfallService::class.java)
                    // Reply handling mirrors the production switch: null body does nothing, a
                    // message is toasted, otherwise the cache is updated.
                    outfallPollutantService.updateOutfallPollutantWarnValue(warnValueDTO)
                        .enqueue(object : Callback<HttpResult<String>> {
                            override fun onResponse(
                                call: Call<HttpResult<String>>,
                                response: Response<HttpResult<String>>
                            ) {
                                response.body()?.let { result ->
                                    if (result.message != null) {
                                        result.message?.let { message ->
                                            message.showToast(MyApplication.context)
                                        }
                                    } else {
                                        // The cache receives the normalized string, so it can
                                        // differ from what the field still displays, e.g. field
                                        // "12.500" and cache "12.5".
                                        OutfallPollutantUtils.updateWarnValue(
                                            pollutant.outfallId, pollutant.pollutantId, newWarnValue
                                        )
                                    }
                                }
                            }

                            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                                Log.e(tag, "修改排放口-污染物预警值错误" + t.message)
                                "修改排放口-污染物预警值错误，请稍后再试！".showToast(MyApplication.context)
                            }
                        })
                }
            }

            // Same blur-save flow as the field above, but with the lower warning value, its own
            // DTO and OutfallPollutantUtils.updateLowWarnValue.
            val lowWarnValueEditText = pollutantView.findViewById<TextView>(R.id.oplp_et_lowWarn)
            lowWarnValueEditText.text = pollutant.lowWarnValue
            lowWarnValueEditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    var newWarnValue = lowWarnValueEditText.text.toString()
                    if (NumberUtil.isNumber(newWarnValue)) newWarnValue =
                        BigDecimal(newWarnValue).stripTrailingZeros().toPlainString()

                    val warnValueDTO = OutfallPollutantLowWarnValueDTO(
                        pollutant.outfallId,
                        pollutant.pollutantId,
                        newWarnValue
                    )

                    val outfallPollutantService = RetrofitUtils.create(OutfallService::class.java)
                    outfallPollutantService.updateOutfallPollutantLowWarnValue(warnValueDTO)
                        .enqueue(object : Callback<HttpResult<String>> {
                            override fun onResponse(
                                call: Call<HttpResult<String>>,
                                response: Response<HttpResult<String>>
                            ) {
                                response.body()?.let { result ->
                                    if (result.message != null) {
                                        result.message?.let { message ->
                                            message.showToast(MyApplication.context)
                                        }
                                    } else {
                                        OutfallPollutantUtils.updateLowWarnValue(
                                            pollutant.outfallId, pollutant.pollutantId, newWarnValue
                                        )
                                    }
                                }
                            }

                            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                                Log.e(tag, "修改排放口-污染物预警值错误" + t.message)
                                "修改排放口-污染物预警值错误，请稍后再试！".showToast(MyApplication.context)
                            }
                        })
                }
            }

            // Same blur-save flow for the standard value, using OutfallPollutantStandValueDTO and
            // OutfallPollutantUtils.updateStandValue on success.
            val standValueEditText = pollutantView.findViewById<TextView>(R.id.oplp_et_stand)
            standValueEditText.text = pollutant.standValue
            standValueEditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    var newStandValue = standValueEditText.text.toString()
                    if (NumberUtil.isNumber(newStandValue)) newStandValue =
                        BigDecimal(newStandValue).stripTrailingZeros().toPlainString()

                    val pollutantStandValueDTO = OutfallPollutantStandValueDTO(
                        pollutant.outfallId,
                        pollutant.pollutantId,
                        newStandValue
                    )

                    val outfallPollutantService = RetrofitUtils.create(OutfallService::class.java)
                    outfallPollutantService.updateOutfallPollutantStandValue(pollutantStandValueDTO)
                        .enqueue(object : Callback<HttpResult<String>> {
                            override fun onResponse(
                                call: Call<HttpResult<String>>,
                                response: Response<HttpResult<String>>
                            ) {
                                response.body()?.let { result ->
                                    if (result.message != null) {
                                        result.message?.let { message ->
                                            message.showToast(MyApplication.context)
                                        }
                                    } else {
                                        OutfallPollutantUtils.updateStandValue(
                                            pollutant.outfallId, pollutant.pollutantId, newStandValue
                                        )
                                    }
                                }
                            }

                            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                                Log.e(tag, "修改排放口-污染物标准值错误" + t.message)
                                "修改排放口-污染物标准值错误，请稍后再试！".showToast(MyApplication.context)
                            }
                        })
                }
            }

            // Same blur-save flow for the lower standard value, using
            // OutfallPollutantLowStandValueDTO and OutfallPollutantUtils.updateLowStandValue on
            // success.
            val lowStandValueEditText = pollutantView.findViewById<TextView>(R.id.oplp_et_lowStand)
            lowStandValueEditText.text = pollutant.lowStandValue
            lowStandValueEditText.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    var newStandValue = lowStandValueEditText.text.toString()
                    if (NumberUtil.isNumber(newStandValue)) newStandValue =
                        BigDecimal(newStandValue).stripTrailingZeros().toPlainString()

                    val pollutantStandValueDTO = OutfallPollutantLowStandValueDTO(
                        pollutant.outfallId,
                        pollutant.pollutantId,
                        newStandValue
                    )

                    val outfallPollutantService = RetrofitUtils.create(OutfallService::class.java)
                    outfallPollutantService.updateOutfallPollutantLowStandValue(pollutantStandValueDTO)
                        .enqueue(object : Callback<HttpResult<String>> {
                            override fun onResponse(
                                call: Call<HttpResult<String>>,
                                response: Response<HttpResult<String>>
                            ) {
                                response.body()?.let { result ->
                                    if (result.message != null) {
                                        result.message?.let { message ->
                                            message.showToast(MyApplication.context)
                                        }
                                    } else {
                                        OutfallPollutantUtils.updateLowStandValue(
                                            pollutant.outfallId, pollutant.pollutantId, newStandValue
                                        )
                                    }
                                }
                            }

                            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                                Log.e(tag, "修改排放口-污染物标准值错误" + t.message)
                                "修改排放口-污染物标准值错误，请稍后再试！".showToast(MyApplication.context)
                            }
                        })
                }
            }
            // Views are returned unattached; onBindViewHolder is responsible for adding them to
            // the row's pollutantsLayout.
            viewList.add(pollutantView)
        }
        return viewList
    }

    /**
     * Looks up the row's child views once per holder so each rebind only sets text, colors and
     * listeners; inner gives it access to the adapter instance.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val outfallId: TextView = view.findViewById(R.id.opl_tv_outfallId)
        val outfallName: TextView = view.findViewById(R.id.opl_tv_outfallName)
        val produceState: TextView = view.findViewById(R.id.opl_tv_produceState)
        /**
         * SwitchButton from the kyleduo library; its checked-change listener is the one cleared
         * and reattached on each bind.
         */
        val produceStateSwitch: SwitchButton = view.findViewById(R.id.opl_sb_produceState)
        val hint: TextView = view.findViewById(R.id.opl_tv_hint)
        /**
         * Container that receives the nested pollutant views; it is emptied on every bind before
         * new ones are added.
         */
        val pollutantsLayout: LinearLayout = view.findViewById(R.id.opl_ll_pollutants)
    }
}
