/*
 * Shows a dialog where the user edits the relay circuits of one device, adds a circuit on a free
 * line number from 1 to 4, and sends the whole list to the server. newInstance packs the device
 * id, serial number, circuit list and outfall list into the arguments, and onCreate reads them
 * back. onViewCreated hands the circuits and outfalls to RelayCircuitAdapter, and from then on the
 * add and confirm handlers read the current list from adapter.circuits. Confirm checks every
 * circuit, maps it to a request parameter and posts it through DeviceService. Only a server code
 * of 200 notifies the listener and closes the dialog.
 */
package com.elrovia.ep.app.Fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.EditableCircuit
import com.elrovia.ep.app.adapter.RelayCircuitAdapter
import com.elrovia.ep.app.network.DeviceService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.param.RelayCircuitParam
import com.elrovia.ep.app.pojo.param.UpdateRelayConfigParam
import com.elrovia.ep.app.util.RetrofitUtils
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 反控继电器配置弹窗
 */
class RelayConfigDialogFragment : DialogFragment() {

    /**
     * devId stays 0 and deviceSn stays empty if the fragment has no arguments.
     */
    private var devId: Long = 0
    private var deviceSn: String = ""
    /**
     * Both lateinit lists are assigned only inside the arguments block of onCreate, so the
     * fragment must be built with arguments, as newInstance does, before onViewCreated reads them.
     */
    private lateinit var initialCircuits: MutableList<EditableCircuit>
    private lateinit var allOutfalls: List<Outfall>
    private lateinit var adapter: RelayCircuitAdapter
    /**
     * The listener is not part of the arguments, so a fragment rebuilt from saved state starts
     * with no listener until it is set again.
     */
    private var listener: OnConfigSavedListener? = null

    interface OnConfigSavedListener {
        fun onConfigSaved()
    }

    companion object {
        private const val ARG_DEV_ID = "dev_id"
        private const val ARG_DEVICE_SN = "device_sn"
        private const val ARG_CIRCUITS = "circuits"
        private const val ARG_OUTFALLS = "outfalls"

        /**
         * The lists are stored with as? Serializable, so a list type that is not Serializable is
         * stored as null, and onCreate then falls back to an empty list.
         */
        fun newInstance(
            devId: Long, deviceSn: String,
            circuits: MutableList<EditableCircuit>,
            allOutfalls: List<Outfall>
        ): RelayConfigDialogFragment {
            return RelayConfigDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_DEV_ID, devId)
                    putString(ARG_DEVICE_SN, deviceSn)
                    putSerializable(ARG_CIRCUITS, circuits as? Serializable)
                    putSerializable(ARG_OUTFALLS, allOutfalls as? Serializable) // 传递排放口列表
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or wrongly typed entry falls back to an empty string or an empty list rather
        // than throwing.
        arguments?.let {
            devId = it.getLong(ARG_DEV_ID)
            deviceSn = it.getString(ARG_DEVICE_SN, "")
            @Suppress("UNCHECKED_CAST")
            initialCircuits = (it.getSerializable(ARG_CIRCUITS) as? MutableList<EditableCircuit>) ?: mutableListOf()
            @Suppress("UNCHECKED_CAST")
            allOutfalls = (it.getSerializable(ARG_OUTFALLS) as? List<Outfall>) ?: emptyList() // 接收排放口列表
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_relay_config, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets initialCircuits at creation, but the add and confirm handlers read
        // adapter.circuits rather than initialCircuits.
        val rvCircuits = view.findViewById<RecyclerView>(R.id.rv_circuits)
        val btnAdd = view.findViewById<Button>(R.id.btn_add_circuit)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)

        // 初始化 Adapter，并传入 allOutfalls 列表和 deviceSn
        adapter = RelayCircuitAdapter(requireContext(), initialCircuits, allOutfalls, deviceSn)
        rvCircuits.layoutManager = LinearLayoutManager(context)
        rvCircuits.adapter = adapter

        btnAdd.setOnClickListener {
            showSelectOrderDialog()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        btnConfirm.setOnClickListener {
            handleConfirm()
        }
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart because the dialog window exists by then; on a 1080 x 2400
        // screen this gives 972 x 1920 pixels.
        dialog?.window?.let {
            val displayMetrics = resources.displayMetrics
            val width = (displayMetrics.widthPixels * 0.9).toInt()
            val height = (displayMetrics.heightPixels * 0.8).toInt()
            it.setLayout(width, height)
        }
    }

    /**
     * 点击“新增”按钮后，弹出选择线路序号的对话框
     */
    private fun showSelectOrderDialog() {
        val allOrders = (1..4)
        val usedOrders = adapter.circuits.map { it.factorOrder }.toSet()
        val availableOrders = allOrders.filter { it !in usedOrders }

        if (availableOrders.isEmpty()) {
            Toast.makeText(context, "所有线路都已配置", Toast.LENGTH_SHORT).show()
            return
        }

        val items = availableOrders.map { "线路 $it" }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setTitle("选择要新增的线路")
            .setItems(items) { dialog, which ->
                val selectedOrder = availableOrders[which]
                // which indexes availableOrders, the same list the labels were built from, so the
                // chosen label and the added order always match.
                adapter.addCircuit(selectedOrder)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * 获取RecyclerView中所有Item的数据，回传给服务器接口
     */
    private fun handleConfirm() {
        // The check stops at the first bad circuit and shows one toast, and nothing is sent until
        // every circuit has non-blank outfall and factor ids and a feedTime that toIntOrNull
        // accepts, such as "30" but not "1.5". That check is why feedTime.toInt in the mapping
        // below cannot throw. An empty list passes the loop and sends an empty circuit list.
        val circuits = adapter.circuits

        // 校验逻辑
        for (circuit in circuits) {
            // 校验排放源(outfallId)和因子(factorId)
            if (circuit.outfallId.isBlank() || circuit.factorId.isBlank()) {
                Toast.makeText(context, "线路 ${circuit.factorOrder} 的关联排放口或关联指标不能为空", Toast.LENGTH_SHORT).show()
                return // 直接阻断提交
            }

            // 校验 feedTime
            if (circuit.feedTime.isBlank() || circuit.feedTime.toIntOrNull() == null) {
                Toast.makeText(context, "线路 ${circuit.factorOrder} 的填料时间必须为有效数字", Toast.LENGTH_SHORT).show()
                return // 直接阻断提交
            }
        }

        // 转换数据格式，从 EditableCircuit -> RelayCircuitParam，并包含 relayType
        val relayCircuitParams = circuits.map { circuit ->
            RelayCircuitParam(
                outfallId = circuit.outfallId,
                factorId = circuit.factorId,
                factorOrder = circuit.factorOrder,
                feedTime = circuit.feedTime.toInt(),
                filling = circuit.filling,
                relayStatus = if (circuit.isAuto) 1 else 0,
                relayType = circuit.relayType // 将继电器类型传给服务器
            )
        }

        // The request carries every circuit held by the adapter for devId, with isAuto sent as
        // relayStatus 1 or 0.
        val params = UpdateRelayConfigParam(devId, relayCircuitParams)
        RetrofitUtils.create(DeviceService::class.java)
            .updateRelayConfig(params)
            .enqueue(object : Callback<HttpResult<String>> {
                override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                    // The reply can arrive after the dialog is gone, and isAdded keeps the toasts
                    // and dismiss from running on a detached fragment.
                    if (!isAdded) return
                    // Success needs both an HTTP 2xx status and a body code of 200. Any other
                    // result shows the server message, or the fallback text when there is no body,
                    // and leaves the dialog open for another try.
                    if (response.isSuccessful && response.body()?.code == 200) {
                        Toast.makeText(context, "配置更新成功", Toast.LENGTH_SHORT).show()
                        listener?.onConfigSaved()
                        dismiss()
                    } else {
                        Toast.makeText(context, "错误: ${response.body()?.message ?: "更新失败"}", Toast.LENGTH_LONG).show()
                    }
                }
                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    if (!isAdded) return
                    Toast.makeText(context, "网络错误: ${t.message}", Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * 提供一个方法来设置监听器
     */
    fun setOnConfigSavedListener(listener: OnConfigSavedListener) {
        this.listener = listener
    }
}
