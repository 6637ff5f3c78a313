/*
 * Renders one card per Device from the given list, filling online state, signal icon, heartbeat,
 * communication and version times, volume and, for relay_type7 relays, per-line factor names,
 * start thresholds and data types. onBindViewHolder first calls initButton to set each button's
 * visibility and click handler, then fills text and wires the offline-alarm switch. Buttons and
 * the switch send asynchronous DeviceService calls through one shared Retrofit service and report
 * results as toasts. Button responses post a Message with handlerType to the owner's Handler. A
 * saved relay dialog calls back into onConfigSaved, which posts REFRESH_ALL_DATA_MSG, leaving any
 * reload to the Handler's owner.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.kyleduo.switchbutton.SwitchButton
import com.elrovia.ep.app.Fragment.RelayConfigDialogFragment
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.DeviceService
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.param.UpdateOffLineAlarmParam
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * deviceList is read by position on every bind and nothing here calls notify methods, so changes
 * to the list only show once the owner refreshes the adapter. The adapter implements
 * OnConfigSavedListener so it can register itself on the relay dialogs it opens.
 */
class DeviceAdapter(
    private val context: Context,
    private val deviceList: List<Device>,
    handler: Handler,
    handlerType: Int
) :
    RecyclerView.Adapter<DeviceAdapter.ViewHolder>(),
    RelayConfigDialogFragment.OnConfigSavedListener
{

    // The owner's Handler receives every message this adapter posts; handlerType is the what code
    // used after version-query and time-sync responses.
    val handler=handler
    val handlerType=handlerType


    // 当对话框保存成功后的回调
    override fun onConfigSaved() {
        //更新数据
        val msg = Message()
        // Uses the fixed REFRESH_ALL_DATA_MSG code, not handlerType, so a saved relay config is
        // reported with its own message code.
        msg.what = REFRESH_ALL_DATA_MSG
        handler.sendMessage( msg )
    }


    // Log tag for the Log.e calls in onBindViewHolder and initButton.
    private val tag = "DeviceAdapter"

    // Created once per adapter and shared by the requests of all rows.
    private val service = RetrofitUtils.create(DeviceService::class.java)

    // Looks up every child view of device_item once when the row is inflated, so rebinding a
    // reused holder only sets values.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dataType: TextView = view.findViewById(R.id.di_tv_data_type)
        val name: TextView = view.findViewById(R.id.di_tv_name)
        val sendVersionButton: MaterialCardView = view.findViewById(R.id.mcv_di_send_version)
        val sendUpdateTimeButton: MaterialCardView = view.findViewById(R.id.mcv_di_send_update_time)
        val updateRelayConfigButton: MaterialCardView = view.findViewById(R.id.mcv_update_relay_config)
        val offLineAlarmText: TextView = view.findViewById(R.id.di_tv_offLineAlarm)
        val offLineAlarmState: SwitchButton = view.findViewById(R.id.di_sb_offLineAlarm)

        val deviceState: TextView = view.findViewById(R.id.di_tv_deviceState)
        val deviceSignalImg: ImageView = view.findViewById(R.id.di_iv_deviceSignal)
        val deviceHeartTime: TextView = view.findViewById(R.id.di_tv_deviceHeartTime)

        val responseResult: TextView = view.findViewById(R.id.di_tv_response_result)
        val responseTime: TextView = view.findViewById(R.id.di_tv_response_time)

        val versionResponseResult: TextView = view.findViewById(R.id.di_tv_version_response_result)
        val versionResponseTime: TextView = view.findViewById(R.id.di_tv_version_response_time)

        val volume: TextView = view.findViewById(R.id.di_tv_volume)
        val relayCode: TextView = view.findViewById(R.id.di_tv_relay_code)
        val filling: TextView = view.findViewById(R.id.filling)
        val feedTime: TextView = view.findViewById(R.id.feed_time)

    }

    // REFRESH_ALL_DATA_MSG is public so the Handler's owner can match it. The map is a fixed
    // factor-ID-to-display-name table used for both the threshold text and the relay line text;
    // any ID not in it shows as "未知因子".
    companion object {
        // 刷新全部数据的消息类型
        const val REFRESH_ALL_DATA_MSG = 661

        // 因子ID到名称的静态映射
        private val factorIdToNameMap: Map<String, String> = mapOf(
            "2c2e62aac0b2256c80bb99d0b00b31a7" to "氨氮",
            "75653618dc8046238c3c22f8061649ad" to "总砷",
            "10ab6c28bc2042ec89228f98ac330b7d" to "苯",
            "9396d239a24d48d3913d5f9bbca0bf06" to "总镉",
            "701f260fa0124f09a4945cc088cf6bd5" to "总铬",
            "e01d99de97f24a439a9ec70e590ef41f" to "铬(六价)",
            "6d2bdea298114a6f867f48bb43fc6b13" to "总铜",
            "edbd81706f73399fbae4212ca5e1748b" to "氮氧化物",
            "768298b0700f4372b92c66889470d965" to "二甲苯",
            "4ef3660b222fb20a834ee0ec44aa8e74" to "二氧化硫",
            "d719b05ce657a147af275cddc77e3ee2" to "非甲烷总烃",
            "96fe8b35853d43e083c52acbc45163dd" to "总汞",
            "4c4cec71db4399576f90896b15a0e525" to "化学需氧量",
            "5d51abef156747ad936f96bb8b81d7f6" to "甲苯",
            "769b7d1efaea11ec143f91b2571c2a0d" to "甲烷",
            "1625f78ae3434a2da055324406c6b478" to "氯化氢",
            "7fed9263898937cb5c1922179529a707" to "流量",
            "b169082429874090b783fe2b6095197d" to "分钟流量",
            "168c7f1cc667df5e8f6f8acca3791e5d" to "流速",
            "f22fa63a783a4698b7026ebb4555f9c9" to "总镍",
            "d8909d2a53bc4f5e84efaba67771e206" to "总铅",
            "106c995d9164d962ebbd6cd1c2fdff34" to "PH",
            "7f819df00e8152618f5600d7e02292ce" to "排放量",
            "56d009a2cde600c07d5f46834fdcc610" to "湿度",
            "9ec3126547304d4699f7f2434201f3e3" to "水温",
            "65561f63776b680b8e7715ebbc94f4e6" to "烟气温度",
            "3466d2907e07b9b27c483fad8f9e4403" to "烟尘",
            "9a245414566b6543afa2e88ff909e9c3" to "压力",
            "6a5f30ad35238f75aa3fbbbd1b94757b" to "氧气含量",
            "83e3bb28caa4417ebff61b99b70999bd" to "一氧化碳",
            "3cfa3795efbf38ced011ad8b39fd47e2" to "总氮",
            "bee5ac81311675f0c8e1467863acaeca" to "总磷",
            "8005f3fa4e4e4ea58391d89c810532e0" to "总锌",
            "1b5ca89f290e34d7ac386159fa0a81ca" to "总烃",
            "2d3aa89f290e34d7ac386159fa0a81bl" to "平均炉温",
            "ccc0f59ba76a4920b318630d977eb4cd" to "DCS温度",
            "560f29a15c0794e02a657c368d998c592" to "氨",
            "7470554e454a452ab8daa17886701c51" to "SX60炉温",
            "24ad4f5e5bc9465e91e769e6a998b910" to "T10",
            "24ad4f5e5bc9465e91e769e6a998b911" to "T11",
            "24ad4f5e5bc9465e91e769e6a998b912" to "T12",
            "24ad4f5e5bc9465e91e769e6a998b920" to "T20",
            "24ad4f5e5bc9465e91e769e6a998b921" to "T21",
            "54bb71e5d08d46c78515916ef139940e" to "氟化物",
            "4ddb265b8b0e4b138620b2e68877abd1" to "烟气动压",
            "24ad4f5e5bc9465e91e769e6a998b922" to "T22"
        )
    }

    /**
     * 为一个新项创建一个新的View并返回一个ViewHolder对象
     * @param viewType 项目视图的Type
     * @param parent 父视图
     *
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params apply.
        val view = LayoutInflater.from(context).inflate(R.layout.device_item, parent, false)
        return ViewHolder(view)
    }

    // Binds in a fixed order: buttons, offline-alarm switch, online state and signal, heartbeat,
    // communication and version times, greying, volume, and finally the relay section, which may
    // return early.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = deviceList[position]
        // The label is 1-based, so position 0 with name "A" shows "设备1：A".
        val name = "设备${position + 1}：${device.name}"
        holder.name.text = name

        // Runs before the text is filled; the relay section below also sets
        // updateRelayConfigButton visibility for the same relay_type7 test.
        initButton(holder, device)

        // 复用的 ViewHolder 上仍挂着上一个设备的监听器，先移除，避免设置状态时触发
        holder.offLineAlarmState.setOnCheckedChangeListener(null)
        // offLineAlarm is a Byte and only the value 1 counts as on; any other value, including 0,
        // shows the off state.
        if (device.offLineAlarm == 1.toByte()) {
            holder.offLineAlarmState.isChecked = true
            holder.offLineAlarmText.setText("设备离线提醒")
            holder.offLineAlarmText.setTextColor(Color.GREEN)
        } else {
            holder.offLineAlarmState.isChecked = false
            holder.offLineAlarmText.setText("关闭离线提醒")
            holder.offLineAlarmText.setTextColor(Color.GRAY)
        }
        // Captured by the listener and overwritten on each toggle before it is sent, so it always
        // carries the switch's new state.
        var offLineAlarmValue: Int = 1
        // Every toggle sends its new state to the server at once; the response only produces a
        // toast and does not move the switch back.
        holder.offLineAlarmState.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                holder.offLineAlarmText.setText("设备离线提醒")
                holder.offLineAlarmText.setTextColor(Color.GREEN)
                offLineAlarmValue = 1
            } else {
                holder.offLineAlarmText.setText("关闭离线提醒")
                holder.offLineAlarmText.setTextColor(Color.GRAY)
                offLineAlarmValue = 0
            }

            // The device id is sent as a string and the state as a Byte, 1 for on and 0 for off.
            val updateOffLineAlarmParam = UpdateOffLineAlarmParam(
                device.id.toString(), offLineAlarmValue.toByte()
            )

            service.updateOffLineAlarm(updateOffLineAlarmParam).enqueue(object :
                Callback<HttpResult<String>> {
                override fun onResponse(
                    call: Call<HttpResult<String>>,
                    response: Response<HttpResult<String>>
                ) {
                    // Retrofit gives a null body for non-2xx responses, so those and bodies
                    // without a message show no toast at all.
                    val result = response.body()
                    if (result != null && result.message != null) {
                        val message = result.message
                        if (message != null) {
                            showToast(
                                message,
                                MyApplication.getContext(),
                                0
                            )
                        }
                    }
                }

                // Runs on network or conversion errors; only a fixed error toast is shown.
                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    showToast(
                        "修改设备离线提醒状态错误，请稍后再试！",
                        MyApplication.getContext(),
                        0
                    )
                }
            })
        }

        // A device without heartbeat data has a null signal and is treated exactly like signal 0.
        val devHeart = device.devHeart
        // devHeart 为 null 时，signal 也为 null
        val signal = devHeart?.signal
        // Missing or below-1 signal means offline: signal 0 shows "离线", signal 3 shows "在线".
        if (signal == null || signal < 1) {
            holder.deviceState.text = "在线状态：离线"
        } else {
            holder.deviceState.text = "在线状态：在线"
        }

        // Signal 1 to 9 selects the matching drawable and null or below 1 selects led_signal0;
        // values above 9 set no image here.
        if (signal == null || signal < 1) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal0)
        } else if (signal == 1) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal1)
        } else if (signal == 2) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal2)
        } else if (signal == 3) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal3)
        } else if (signal == 4) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal4)
        } else if (signal == 5) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal5)
        } else if (signal == 6) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal6)
        } else if (signal == 7) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal7)
        } else if (signal == 8) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal8)
        } else if (signal == 9) {
            holder.deviceSignalImg.setImageResource(R.drawable.led_signal9)
        }

        // A missing devHeart or a missing time both show "无"; otherwise the time goes through
        // MyDateUtils.formatTime.
        val time = devHeart?.time
        if (time != null) {
            holder.deviceHeartTime.text = "心跳时间：" + MyDateUtils.formatTime(time)
        } else {
            holder.deviceHeartTime.text = "心跳时间：无"
        }

        val devShowUp = device.devShowUp
        // A null here covers both a missing devShowUp and a missing time; inside the true branch
        // devShowUp is known to be non-null, so result is read directly.
        val responseTime = devShowUp?.time
        if (responseTime != null) {
            holder.responseTime.text = "(" + MyDateUtils.formatTime(responseTime) + ")"
            holder.responseResult.text = "通讯结果：" + devShowUp.result
        } else {
            holder.responseTime.text = ""
            holder.responseResult.text = "通讯结果：无"
        }

        val devVersionUp = device.devVersionUp
        // Same null handling as the communication result, applied to the version report.
        val versionResponseTime = devVersionUp?.time
        if (versionResponseTime != null) {
            holder.versionResponseTime.text = "(" + MyDateUtils.formatTime(versionResponseTime) + ")"
            holder.versionResponseResult.text = "版本：" + devVersionUp.result
        } else {
            holder.versionResponseTime.text = ""
            holder.versionResponseResult.text = "版本：无"
        }

        // 离线时置灰
        if (signal == null || signal < 1) {
            // Offline devices grey these three labels using the same signal test as the online
            // text.
            holder.dataType.setTextColor(Color.GRAY)

            holder.feedTime.setTextColor(Color.GRAY)

            holder.filling.setTextColor(Color.GRAY)

        }

        // The volume row is removed from the layout, not just hidden, when there is no audio data
        // or no volume.
        val devAudio = device.devAudio
        val volume = devAudio?.volume

        if (volume != null) {
            holder.volume.visibility = View.VISIBLE
            holder.volume.text = "音量：" + volume + "级"
        } else {
            holder.volume.visibility = View.GONE
        }

        val devRelay = device.devRelay
        // Only relay_type7 shows the relay section; inside this branch devRelay is known to be
        // non-null.
        if (devRelay?.type == "relay_type7") {
            holder.relayCode.visibility = View.VISIBLE
            holder.feedTime.visibility = View.GONE
            holder.filling.visibility = View.VISIBLE
            holder.updateRelayConfigButton.visibility=View.VISIBLE

            // Each circuit carries a factorOrder (its line number), an outfallId and a factorId.
            val allCircuits = device.devOutfallFactorList
            // A comma-separated list of line numbers; it drives both the line text and the
            // data-type text below.
            val relayCodeString = devRelay.relayCode

            // 构建启动标值显示内容
            val fillingText = allCircuits?.sortedBy { it.factorOrder }
                ?.mapNotNull { circuit ->
                    val outfallId = circuit.outfallId
                    // The threshold text sorts circuits by factorOrder and keeps one "name:
                    // filling" entry per circuit whose factor is found in that outfall's local
                    // pollutant list.
                    val factorId = circuit.factorId

                    // Stays null when no pollutant matches or the lookup throws, so mapNotNull
                    // drops that circuit. For example, with circuits at orders 2 and 1, where only
                    // order 1 matches with filling 5, the result is "name: 5". A matched pollutant
                    // with a null filling shows "无".
                    var valueText: String? = null
                    try {
                        // 1. 从排放口污染物数据中查找对应因子
                        val pollutant = OutfallPollutantLocalUtils.list(outfallId).find { it.pollutantId == factorId }
                        if (pollutant != null) {
                            // 2. 使用静态映射表获取因子名称
                            val factorName = factorIdToNameMap[factorId] ?: "未知因子"
                            // 3. 格式化输出
                            valueText = "$factorName: ${pollutant.filling ?: "无"}"
                        }
                    } catch (e: Exception) {
                        // The outfall id is logged so a failing local lookup can be traced to its
                        // outfall.
                        Log.e(tag, "Error getting pollutant data for outfallId: $outfallId", e)
                    }

                    valueText
                }
                ?.joinToString(", ")

            // Blank when there are no circuits or none of them matched a pollutant.
            if (!fillingText.isNullOrBlank()) {
                holder.filling.text = "启动标值：$fillingText"
            } else {
                holder.filling.text = "启动标值：无数据显示"
            }


            // Past this guard, relayCodeString is split on commas and only integer tokens are
            // kept, so " 1, 3,x" gives [1, 3]. Each order maps to a factorId through the circuits'
            // factorOrder (the last circuit wins on duplicate orders) and then to a name, giving
            // "线1 A, 线3 B". An order with no circuit or an unnamed ID shows "未知因子".
            if (allCircuits.isNullOrEmpty() || relayCodeString.isNullOrBlank()) {
                // 如果任一为空，则显示简单的编号
                holder.relayCode.text = "使用线路：${devRelay.relayCode ?: "未知"}"
                // The early return skips only the line-text and data-type steps below, because the
                // relay branch is the last step of the method.
                holder.feedTime.visibility=View.GONE
                holder.dataType.visibility=View.GONE
                return
            }

            // 1. 创建一个从 order 到 factorId 的查询Map
            val orderToFactorIdMap = allCircuits.associateBy({ it.factorOrder }, { it.factorId })

            // 2. 将设备编号按逗号拆分，得到一个包含有效编号的列表
            val orders = relayCodeString.split(',').mapNotNull { it.trim().toIntOrNull() }

            // 3. 遍历有效的编号，构建 "线N 因子名称" 格式
            val relaysText = orders.mapNotNull { order ->
                // 通过 order 从Map中获取对应的 factorId
                val factorId = orderToFactorIdMap[order]
                // 通过 factorId 获取因子名称
                val factorName = factorIdToNameMap[factorId] ?: "未知因子"

                // 构建最终显示的字符串
                "线$order $factorName"
            }.joinToString(", ")

            // 4. 更新UI
            holder.relayCode.text = "使用线路：$relaysText"
            // The data type is read per order: orders 1 to 6 use relayNType, null becomes 0, and
            // other orders use 0. A value of 1 shows "小时" and anything else "实时". For example,
            // orders [1, 7] with relay1Type 1 give "线1 小时, 线7 实时". devRelay is re-read here as
            // nullable, so the safe calls are needed.
            try {
                val devRelay = device.devRelay
                val dataTypeText = orders.mapNotNull { order ->
                    val dataType = when (order) {
                        1 -> devRelay?.relay1Type ?: 0
                        2 -> devRelay?.relay2Type ?: 0
                        3 -> devRelay?.relay3Type ?: 0
                        4 -> devRelay?.relay4Type ?: 0
                        5 -> devRelay?.relay5Type ?: 0
                        6 -> devRelay?.relay6Type ?: 0
                        else -> 0
                    }
                    val typeName = if (dataType == 1) "小时" else "实时"
                    "线$order $typeName"
                }.joinToString(", ")

                // The text is blank only when relayCodeString had no integer tokens, because every
                // order yields one entry.
                if (dataTypeText.isNotBlank()) {
                    holder.dataType.visibility = View.VISIBLE
                    holder.dataType.text = "数据类型：$dataTypeText"
                } else {
                    holder.dataType.visibility = View.GONE
                }
            } catch (e: Exception) {
                // Any exception while building the text hides the data-type row instead of showing
                // partial text.
                holder.dataType.visibility = View.GONE
            }
            // feedTime is hidden on every relay_type7 path that reaches this point.
            holder.feedTime.visibility=View.GONE
        } else {
            // Devices that are not relay_type7 hide every relay row, including the config button
            // that initButton also hides.
            holder.relayCode.visibility = View.GONE
            holder.feedTime.visibility = View.GONE
            holder.filling.visibility = View.GONE
            holder.dataType.visibility = View.GONE
            holder.updateRelayConfigButton.visibility=View.GONE
        }
    }

    // One row per device in the list.
    override fun getItemCount(): Int {
        return deviceList.size
    }

    // Decides per device which command buttons appear and attaches their click handlers. Listeners
    // are set only on buttons made visible; buttons that are GONE keep whatever listener they had
    // before but cannot be tapped.
    private fun initButton(holder: ViewHolder, device: Device) {
        val devAudio = device.devAudio
        val devRelay = device.devRelay

        val audioType=devAudio?.type
        val relayType=devRelay?.type
        // The version query is hidden for audio_type2 audio or relay_type3 relays, along with both
        // version result labels.
        if (audioType == "audio_type2" || relayType == "relay_type3") {
            holder.sendVersionButton.visibility = View.GONE
            holder.versionResponseTime.visibility = View.GONE
            holder.versionResponseResult.visibility = View.GONE
        } else {
            holder.sendVersionButton.visibility = View.VISIBLE
            holder.sendVersionButton.setOnClickListener {
                service.sendVersion(device.id.toString()).enqueue(object : Callback<HttpResult<String>> {
                    override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                        val result = response.body()
                        // The message is posted on every HTTP response, even with a null body,
                        // before any toast; onFailure posts nothing.
                        val msg = Message()
                        msg.what = handlerType
                        handler.sendMessage(msg)
                        // A null body gives a failure toast; otherwise the message is shown, or
                        // the data when there is no message, or an empty string when both are
                        // null.
                        if (result == null) {
                            showToast("设备查询版本失败！", MyApplication.getContext(), 0)
                        } else {
                            if (result.message != null) {
                                result.message?.let { showToast(it, MyApplication.getContext(), 0) }
                            } else {
                                showToast(result.data ?: "", MyApplication.getContext(), 0)
                            }
                        }
                    }

                    // Network or conversion errors only show a toast and post no message.
                    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                        showToast("设备查询版本失败", MyApplication.getContext(), 0)
                    }
                })
            }
        }

        val devLed = device.devLed
        val ledType=devLed?.type
        // Time sync is offered only for LED devices of type public_type1.
        if (ledType == "public_type1") {
            holder.sendUpdateTimeButton.visibility = View.VISIBLE
            holder.sendUpdateTimeButton.setOnClickListener {
                service.sendUpdateTime(device.id.toString()).enqueue(object :
                    Callback<HttpResult<String>> {
                    override fun onResponse(
                        call: Call<HttpResult<String>>,
                        response: Response<HttpResult<String>>
                    ) {
                        // Same response handling as the version query: post handlerType, then
                        // toast the message, the data, or a failure text.
                        val result = response.body()
                        val msg = Message()
                        msg.what = handlerType
                        handler.sendMessage(msg)
                        if (result == null) {
                            showToast("设备校时失败！", MyApplication.getContext(), 0)
                        } else {
                            if (result.message != null) {
                                result.message?.let { showToast(it, MyApplication.getContext(), 0) }
                            } else {
                                showToast(result.data ?: "", MyApplication.getContext(), 0)
                            }
                        }
                    }

                    // A failed time-sync request shows an error toast and posts no message.
                    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                        showToast("设备校时错误！", MyApplication.getContext(), 0)
                    }
                })
            }
        } else {
            holder.sendUpdateTimeButton.visibility = View.GONE
        }

        // Re-read so a null relay type becomes "" and falls to the hidden branch.
        val devRelay2 = device.devRelay

        val relayType2=devRelay2?.type ?: ""
        if (relayType2 == "relay_type7") {
            holder.updateRelayConfigButton.visibility = View.VISIBLE
            holder.updateRelayConfigButton.setOnClickListener {
                // The local outfall list is passed to the dialog; when it is empty no dialog opens
                // and a short toast is shown instead.
                val allEnterprisesResult = OutfallLocalUtils.list()
                if (allEnterprisesResult.isNotEmpty()) {
                    val circuits = device.devOutfallFactorList
                    val relayData = device.devRelay
                    // Builds one EditableCircuit per circuit from the device's relay data. isAuto
                    // is true when relayNStatus equals 1 for orders 1 to 6, and true for any other
                    // order. filling comes from the local pollutant cache or "". feedTime is the
                    // stored value as text or "0". A null circuit list gives an empty mutable
                    // list.
                    val circuitList = circuits?.map { circuit ->
                        val outletStatus = when (circuit.factorOrder) {
                            1 -> relayData?.relay1Status == 1
                            2 -> relayData?.relay2Status == 1
                            3 -> relayData?.relay3Status == 1
                            4 -> relayData?.relay4Status == 1
                            5 -> relayData?.relay5Status == 1
                            6 -> relayData?.relay6Status == 1
                            else -> true
                        }
                        // Only orders 1–6 take their stored type here; any other order starts at 0
                        // in the dialog.
                        val dataType = when (circuit.factorOrder) {
                            1 -> relayData?.relay1Type ?: 0
                            2 -> relayData?.relay2Type ?: 0
                            3 -> relayData?.relay3Type ?: 0
                            4 -> relayData?.relay4Type ?: 0
                            5 -> relayData?.relay5Type ?: 0
                            6 -> relayData?.relay6Type ?: 0
                            else -> 0
                        }
                        EditableCircuit(
                            factorOrder = circuit.factorOrder,
                            outfallId = circuit.outfallId,
                            factorId = circuit.factorId,
                            filling = OutfallPollutantLocalUtils.list(circuit.outfallId)
                                .find { it.pollutantId == circuit.factorId }?.filling ?: "",
                            feedTime = circuit.feedTime?.toString() ?: "0",
                            isAuto = outletStatus,
                            relayType = dataType
                        )
                    }?.toMutableList()?: mutableListOf()

                    // A null sn is passed to the dialog as "".
                    val deviceId = device.id
                    val sn = device.sn ?: ""
                    val dialog = RelayConfigDialogFragment.newInstance(deviceId, sn, circuitList, allEnterprisesResult)
                    // Registering the adapter means a successful save reaches onConfigSaved, which
                    // posts REFRESH_ALL_DATA_MSG to the Handler.
                    dialog.setOnConfigSavedListener(this) // 设置监听器
                    // The dialog needs a FragmentActivity's fragment manager; any other Context
                    // type gets a long toast and an error log instead of the dialog.
                    val activity = context as? androidx.fragment.app.FragmentActivity
                    val fragmentManager = activity?.supportFragmentManager
                    if (fragmentManager != null) {
                        dialog.show(fragmentManager, "RelayConfigDialog")
                    } else {
                        Toast.makeText(context, "无法显示弹窗：上下文(Context)类型错误", Toast.LENGTH_LONG).show()
                        Log.e(tag, "Cannot show dialog: The provided context is not a FragmentActivity.")
                    }
                } else {
                    // Shown when the local outfall list is empty at click time.
                    Toast.makeText(context, "无法获取排放口数据", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Hidden for every relay type other than relay_type7, including when there is no relay
            // data.
            holder.updateRelayConfigButton.visibility = View.GONE
        }
    }
}
