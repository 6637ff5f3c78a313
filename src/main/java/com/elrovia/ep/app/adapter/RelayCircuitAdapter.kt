/*
 * Shows an editable list of relay circuits, each tied to an outfall and a pollutant, and sends
 * manual on/off commands for one circuit to a relay HTTP endpoint. The adapter owns the shared
 * circuits list and a cooldown map keyed by circuit order. Each ViewHolder binds one circuit and
 * writes edits from dropdowns, the switch, radio buttons and text fields straight back into that
 * EditableCircuit object. Rows are shown sorted by factorOrder. That same value keys deletion and
 * cooldowns and is sent as relayOrder. A manual press starts a five-second lockout before the
 * request is queued, and a posted runnable ticks the countdown text until it expires.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.kyleduo.switchbutton.SwitchButton
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.PollutantUtils
import com.elrovia.ep.app.util.showToast

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

import java.io.IOException

/**
 * The circuits list is changed in place by addCircuit and by each row's remove button, so the
 * caller holding the list sees every addition, removal and field edit.
 */
class RelayCircuitAdapter(
    internal val context: Context,
    val circuits: MutableList<EditableCircuit>,
    private val allOutfalls: List<Outfall>,
    private val deviceSn: String // 设备SN
) : RecyclerView.Adapter<RelayCircuitAdapter.ViewHolder>() {

    companion object {
        /**
         * Lockout after a manual on/off press, measured on the elapsedRealtime clock, so
         * wall-clock changes do not shorten or extend it.
         */
        private const val MANUAL_COOLDOWN_MS = 5000L
    }

    /**
     * Built once, so dropdown entries follow allOutfalls order; a selection is mapped back by
     * name, so duplicate names resolve to the first matching outfall.
     */
    private val outfallNames = allOutfalls.map { it.name }
    /**
     * Maps a circuit's factorOrder to the elapsedRealtime instant when its manual buttons
     * re-enable. It lives on the adapter, so a running cooldown survives recycling and rebinding.
     * Entries are never removed here.
     */
    private val manualCooldownUntilMs = mutableMapOf<Int, Long>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_relay_circuit, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 根据 factorOrder 正序排列显示
        val sortedCircuits = circuits.sortedBy { it.factorOrder }
        // Sorting runs on every bind, so position counts in sorted order rather than list order;
        // with orders [3, 1, 2], position 0 shows order 1. sortedBy is stable, so equal orders
        // keep list order.
        val circuit = sortedCircuits[position]
        holder.bind(circuit)
    }

    override fun getItemCount(): Int = circuits.size

    override fun onViewRecycled(holder: ViewHolder) {
        // Cancels the countdown tick posted for the old circuit so it stops touching this row once
        // it is recycled.
        holder.clearCallbacks()
        super.onViewRecycled(holder)
    }

    /**
     * 新增线路
     * @param order 线路顺序
     */
    fun addCircuit(order: Int) {
        // With no outfalls there is no default to assign, so no circuit is added.
        if (allOutfalls.isEmpty()) return
        val defaultOutfall = allOutfalls[0]
        // The default pollutant is the first one stored locally for the first outfall; when there
        // is none, factorId and filling become empty strings.
        val defaultPollutant = OutfallPollutantLocalUtils.list(defaultOutfall.id).firstOrNull()

        circuits.add(
            EditableCircuit(
                factorOrder = order,
                outfallId = defaultOutfall.id,
                factorId = defaultPollutant?.pollutantId ?: "",
                filling = defaultPollutant?.filling ?: "",
                feedTime = "0",
                isAuto = true,
                relayType = 0
            )
        )
        // A full refresh is used because the new item's sorted position is not computed here.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tv_circuit_title)
        private val removeButton: ImageView = itemView.findViewById(R.id.iv_remove_circuit)
        private val outfallSpinner: AutoCompleteTextView = itemView.findViewById(R.id.spinner_outfall)
        private val pollutantSpinner: AutoCompleteTextView = itemView.findViewById(R.id.spinner_pollutant)
        private val fillingEditText: TextInputEditText = itemView.findViewById(R.id.et_filling)
        private val feedTimeEditText: TextInputEditText = itemView.findViewById(R.id.et_feed_time)
        private val autoSwitch: SwitchButton = itemView.findViewById(R.id.sb_auto_control)
        private val manualOnButton: MaterialButton = itemView.findViewById(R.id.btn_manual_on)
        private val manualOffButton: MaterialButton = itemView.findViewById(R.id.btn_manual_off)
        private val rbRealtime: RadioButton = itemView.findViewById(R.id.rb_realtime)
        private val rbMinute: RadioButton = itemView.findViewById(R.id.rb_minute)
        private var currentPollutants: List<OutfallPollutant> = emptyList()
        private var manualOnBaseText: String? = null
        private var manualOffBaseText: String? = null
        private var cooldownTickRunnable: Runnable? = null
        private var boundCircuitOrder: Int = -1

        fun bind(circuit: EditableCircuit) {
            boundCircuitOrder = circuit.factorOrder
            // Captured only on the first bind, while the buttons still show their layout text;
            // later binds may find countdown text there, so an existing value is kept.
            manualOnBaseText = manualOnBaseText ?: manualOnButton.text?.toString()
            manualOffBaseText = manualOffBaseText ?: manualOffButton.text?.toString()

            // 设置标题
            title.text = "线路 ${circuit.factorOrder}"

            // 删除按钮
            removeButton.setOnClickListener {
                // Removes every circuit with this order, not just this object, so two circuits
                // sharing an order disappear together.
                circuits.removeIf { it.factorOrder == circuit.factorOrder }
                notifyDataSetChanged()
            }

            // 手动控制按钮
            applyManualCooldownState(circuit.factorOrder)
            manualOnButton.setOnClickListener {
                // The cooldown starts before the request is sent and runs whatever the outcome.
                startManualCooldown(circuit.factorOrder)
                sendControlCommand(circuit.factorOrder, true)
            }
            manualOffButton.setOnClickListener {
                startManualCooldown(circuit.factorOrder)
                sendControlCommand(circuit.factorOrder, false)
            }

            // 自动控制开关
            autoSwitch.setOnCheckedChangeListener(null)
            autoSwitch.isChecked = circuit.isAuto
            autoSwitch.setOnCheckedChangeListener { _, isChecked ->
                circuit.isAuto = isChecked
            }

            // 继电器类型
            rbRealtime.setOnCheckedChangeListener(null)
            rbMinute.setOnCheckedChangeListener(null)
            // relayType 0 checks the realtime option and 1 checks the minute option; any other
            // value leaves both unchecked.
            rbRealtime.isChecked = circuit.relayType == 0
            rbMinute.isChecked = circuit.relayType == 1
            rbRealtime.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) circuit.relayType = 0
            }
            rbMinute.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) circuit.relayType = 1
            }

            // 排口选择
            val adapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, outfallNames)
            outfallSpinner.setAdapter(adapter)
            val currentOutfall = allOutfalls.find { it.id == circuit.outfallId }
            // When outfallId matches no outfall, the text is cleared with null.
            outfallSpinner.setText(currentOutfall?.name, false)
            outfallSpinner.setOnItemClickListener { parent, _, position, _ ->
                val selectedOutfallName = parent.getItemAtPosition(position) as String
                val selectedOutfall = allOutfalls.find { it.name == selectedOutfallName }
                // Picking the already selected outfall changes nothing; otherwise the pollutant
                // list reloads and factorId and filling reset to the first pollutant, or to empty.
                if (selectedOutfall != null && circuit.outfallId != selectedOutfall.id) {
                    circuit.outfallId = selectedOutfall.id
                    currentPollutants = OutfallPollutantLocalUtils.list(selectedOutfall.id)
                    val defaultPollutant = currentPollutants.firstOrNull()
                    circuit.factorId = defaultPollutant?.pollutantId ?: ""
                    circuit.filling = defaultPollutant?.filling ?: ""
                    updatePollutantSpinner(circuit)
                    // This fires the filling watcher, which writes the same value back into the
                    // circuit.
                    fillingEditText.setText(circuit.filling)
                }
            }

            // 污染物选择
            currentPollutants = OutfallPollutantLocalUtils.list(circuit.outfallId)
            updatePollutantSpinner(circuit)
            pollutantSpinner.setOnItemClickListener { _, _, position, _ ->
                if (position < currentPollutants.size) {
                    val selectedPollutant = currentPollutants[position]
                    if (circuit.factorId != selectedPollutant.pollutantId) {
                        circuit.factorId = selectedPollutant.pollutantId
                        // A null filling is stored as an empty string.
                        circuit.filling = selectedPollutant.filling ?: ""
                        fillingEditText.setText(circuit.filling)
                    }
                }
            }

            // 设置初始输入值（先移除上一次绑定的监听，避免写入旧线路）
            (fillingEditText.getTag(R.id.text_watcher_tag) as? TextWatcher)?.let { fillingEditText.removeTextChangedListener(it) }
            (feedTimeEditText.getTag(R.id.text_watcher_tag) as? TextWatcher)?.let { feedTimeEditText.removeTextChangedListener(it) }
            // The old watchers must be removed first, or this setText would write the new
            // circuit's text into the previously bound circuit.
            fillingEditText.setText(circuit.filling)
            feedTimeEditText.setText(circuit.feedTime)

            // Each watcher is stored in the view tag so the next bind can find and remove it.
            installTextWatcher(fillingEditText) { circuit.filling = it }
            installTextWatcher(feedTimeEditText) { circuit.feedTime = it }
        }

        fun clearCallbacks() {
            cooldownTickRunnable?.let { itemView.removeCallbacks(it) }
            cooldownTickRunnable = null
        }

        private fun startManualCooldown(circuitOrder: Int) {
            // Recorded even if this holder now shows another circuit; the buttons update only
            // while the holder is still bound to circuitOrder.
            manualCooldownUntilMs[circuitOrder] = SystemClock.elapsedRealtime() + MANUAL_COOLDOWN_MS
            if (boundCircuitOrder == circuitOrder) {
                applyManualCooldownState(circuitOrder)
            }
        }

        private fun applyManualCooldownState(circuitOrder: Int) {
            // A missing entry counts as expired. The seconds shown round up: 4001 ms shows 5, and
            // 1000 ms shows 1.
            val remainMs = (manualCooldownUntilMs[circuitOrder] ?: 0L) - SystemClock.elapsedRealtime()
            val enabled = remainMs <= 0L

            manualOnButton.isEnabled = enabled
            manualOffButton.isEnabled = enabled

            if (enabled) {
                manualOnBaseText?.let { manualOnButton.text = it }
                manualOffBaseText?.let { manualOffButton.text = it }
            } else {
                val remainSeconds = ((remainMs + 999) / 1000).toInt()
                manualOnButton.text = "${remainSeconds}秒"
                manualOffButton.text = "${remainSeconds}秒"
            }

            // Cancels any earlier tick, so each holder has at most one pending runnable.
            clearCallbacks()
            if (!enabled) {
                cooldownTickRunnable = Runnable {
                    // Skips the update if the holder was rebound to another circuit before the
                    // tick fired.
                    if (boundCircuitOrder != circuitOrder) return@Runnable
                    applyManualCooldownState(circuitOrder)
                }
                // The delay is capped at one second so the final tick lands when the cooldown
                // ends. For example, 2500 ms left posts 1000, then 1000, then 500, and that last
                // tick re-enables the buttons and restores their text.
                itemView.postDelayed(cooldownTickRunnable!!, minOf(1000L, remainMs))
            }
        }

        /**
         * Replaces whatever watcher the tag holds, so each field has only the latest one;
         * afterTextChanged passes the full text, with null as empty.
         */
        private fun installTextWatcher(editText: TextInputEditText, setter: (String) -> Unit) {
            val existing = editText.getTag(R.id.text_watcher_tag) as? TextWatcher
            existing?.let { editText.removeTextChangedListener(it) }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    setter(s?.toString().orEmpty())
                }
            }
            editText.addTextChangedListener(watcher)
            editText.setTag(R.id.text_watcher_tag, watcher)
        }

        private fun updatePollutantSpinner(circuit: EditableCircuit) {
            // Shows the raw pollutantId when PollutantUtils has no entry; the current text below
            // uses the same fallback.
            val pollutantNames = currentPollutants.map { pollutant ->
                PollutantUtils.get(pollutant.pollutantId)?.name ?: pollutant.pollutantId
            }
            val pollutantAdapter = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, pollutantNames)
            pollutantSpinner.setAdapter(pollutantAdapter)
            val currentPollutant = PollutantUtils.get(circuit.factorId)
            val currentPollutantName = currentPollutant?.name ?: circuit.factorId
            // The false argument sets the text without filtering the dropdown list.
            pollutantSpinner.setText(currentPollutantName, false)
        }

        /**
         * circuitNumber is the circuit's factorOrder, sent as relayOrder. OkHttp runs the
         * callbacks below after enqueue returns, off the calling thread.
         */
        private fun sendControlCommand(circuitNumber: Int, isOn: Boolean) {
            try {
                val jsonBody = JSONObject().apply {
                    put("sn", deviceSn)
                    put("relayOrder", circuitNumber)
                    put("open", isOn)
                }
                val requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonBody.toString()
                )
                // The base URL comes from the ep.relay.url system property or a built-in default,
                // and it must end with a slash because the path is appended directly.
                val request = Request.Builder()
                    .url(System.getProperty("ep.relay.url", "http://relay.example:8080/") + "servertcp/api/relay/command")
                    .post(requestBody)
                    .build()

                OkHttpClient().newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.e("RelayCircuitAdapter", "manual control failed", e)
                        showToast("连接失效", context)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        response.use {
                            // A failure while reading the body is treated as no body.
                            val responseBody = try {
                                response.body()?.string()
                            } catch (_: Exception) {
                                null
                            }

                            // The JSON field "code" decides success when present; a blank body, a
                            // missing field or unparsable text falls back to the HTTP status. An
                            // HTTP 200 with body {"code":500} counts as failure, while an HTTP 200
                            // with a non-JSON body counts as success.
                            val statusCode = try {
                                if (!responseBody.isNullOrBlank()) {
                                    JSONObject(responseBody).optInt("code", response.code())
                                } else {
                                    response.code()
                                }
                            } catch (_: Exception) {
                                response.code()
                            }

                            if (statusCode == 200) {
                                showToast("发送成功", context)
                                Log.d("RelayCircuitAdapter", "manual control success, code=$statusCode")
                            } else {
                                showToast("连接失效", context)
                                Log.e("RelayCircuitAdapter", "manual control failed, code=$statusCode, httpCode=${response.code()}")
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // Only errors while building or queueing the request land here; network errors
                // arrive in onFailure.
                Log.e("RelayCircuitAdapter", "sendControlCommand exception", e)
            }
        }
    }
}
