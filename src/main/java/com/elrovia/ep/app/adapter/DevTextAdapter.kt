/*
 * Lists a device's text configurations, one per row, and lets the user send or delete each one
 * over the network. onBindViewHolder formats the stop time and maps the color, effect and speed
 * codes to labels from the optional SdkDictionaryBo. It also wires the two buttons: send calls
 * sendDevText at once, while delete first asks for confirmation. Both requests run asynchronously
 * through deviceService and report their outcome with a toast. After any delete response or
 * failure, the adapter passes the device id to the listener set through
 * setOnRefreshTextListListener, so the owner can reload the list.
 */
package com.elrovia.ep.app.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.hutool.core.util.NumberUtil

import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.DeviceService
import com.elrovia.ep.app.pojo.bo.DeleteDevTextBO
import com.elrovia.ep.app.pojo.bo.SdkDictionaryBo
import com.elrovia.ep.app.pojo.entity.DevText
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DevTextAdapter(val context: Context, val devTextList: List<DevText>, val sdkDictionary: SdkDictionaryBo?) :
    RecyclerView.Adapter<DevTextAdapter.ViewHolder>() {

    /**
     * Stays null until setOnRefreshTextListListener runs, and is invoked with devText.devId after
     * every delete attempt, whether it succeeds or fails.
     */
    private var onRefreshTextListListener: ((Long) -> Unit)? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowNumTv: TextView = view.findViewById(R.id.dti_tv_rowNum)
        val stopTimeTv: TextView = view.findViewById(R.id.dti_tv_stopTime)
        val colorTv: TextView = view.findViewById(R.id.dti_tv_color)
        val effectTv: TextView = view.findViewById(R.id.dti_tv_effect)
        val speedTv: TextView = view.findViewById(R.id.dti_tv_speed)
        val contentTv: TextView = view.findViewById(R.id.dti_tv_content)
        val sendBt: MaterialCardView = view.findViewById(R.id.mcv_dti_send)
        val deleteBt: MaterialCardView = view.findViewById(R.id.mcv_dti_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.dev_text_item, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val devText = devTextList[position]
        // rowNum is 0-based, so the label shows it plus one.
        val rowNum = "位置${devText.rowNum + 1}显示信息"
        holder.rowNumTv.text = rowNum
        holder.contentTv.text = devText.content
        // stopTime is stored in tenths of a second
        val stopTime = NumberUtil.roundStr(devText.stopTime * 0.1, 1) + "秒"
        // The raw numeric code stays as the displayed text when there is no dictionary, no list,
        // or no matching entry.
        var color = devText.color.toString()
        var effect = devText.effect.toString()
        var speed = devText.speed.toString()
        // Each list is scanned to the end with no break, so if several entries share a value, the
        // last match wins.
        sdkDictionary?.colorList?.forEach { item ->
            if (item.value == devText.color) {
                color = item.label
            }
        }
        sdkDictionary?.speedList?.forEach { item ->
            if (item.value == devText.speed) {
                speed = item.label
            }
        }
        sdkDictionary?.effectList?.forEach { item ->
            if (item.value == devText.effect) {
                effect = item.label
            }
        }
        holder.stopTimeTv.text = stopTime
        holder.colorTv.text = color
        holder.effectTv.text = effect
        holder.speedTv.text = speed
        // Listeners are set again on every bind, so a reused holder acts on the DevText now shown
        // in it.
        holder.sendBt.setOnClickListener {
            sendDevText(devText)
        }
        holder.deleteBt.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("删除")
            builder.setMessage("确定要删除此配置吗？")
            builder.setCancelable(false)
            // The delete request is sent only from the confirm button. Cancel does nothing, and
            // setCancelable(false) blocks dismissing the dialog by other means.
            builder.setPositiveButton("确定") { _: DialogInterface, _: Int ->
                deleteDevText(devText)
            }
            builder.setNegativeButton("取消") { _: DialogInterface, _: Int ->
            }
            builder.show()
        }
    }

    override fun getItemCount(): Int {
        return devTextList.size
    }

    private fun sendDevText(devText: DevText) {
        // Both parameters are sent as strings: the device id and the 0-based row index.
        val map: MutableMap<String, String> = HashMap()
        map["deviceId"] = devText.devId.toString()
        map["index"] = devText.rowNum.toString()
        val httpReq = deviceService.sendDevText(map)
        httpReq.enqueue(object : Callback<HttpResult<String>> {
            override fun onResponse(
                call: Call<HttpResult<String>>,
                response: Response<HttpResult<String>>
            ) {
                try {
                    val httpResult = response.body()
                    if (httpResult == null) {
                        showToast("下发文本失败！", MyApplication.context)
                    } else {
                        // A non-null server message replaces the fixed success text, so whatever
                        // the server reports is what the user sees.
                        if (httpResult.message != null) {
                            httpResult.message?.let { showToast(it, MyApplication.context) }
                        } else {
                            showToast("下发文本成功！", MyApplication.context)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception thrown while reading the response is reported as a failed
                    // send.
                    showToast("下发文本失败！", MyApplication.context)
                }
            }

            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                showToast("下发文本失败", MyApplication.context)
            }
        })
    }

    private fun deleteDevText(devText: DevText) {
        val deleteDevTextBO = DeleteDevTextBO(devText.devId, devText.rowNum)
        val httpReq = deviceService.deleteDevText(deleteDevTextBO)
        httpReq.enqueue(object : Callback<HttpResult<String>> {
            override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                // The refresh runs before the body is inspected, so the list reloads even when the
                // body is null or reading it throws.
                onRefreshTextListListener?.invoke(devText.devId)
                try {
                    val httpResult = response.body()
                    if (httpResult == null) {
                        showToast("删除配置失败！", MyApplication.context)
                    } else {
                        if (httpResult.message != null) {
                            httpResult.message?.let { showToast(it, MyApplication.context) }
                        } else {
                            showToast("删除配置成功！", MyApplication.context)
                        }
                    }
                } catch (e: Exception) {
                    showToast("删除配置失败！", MyApplication.context)
                }
            }

            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                // A transport failure also triggers the refresh, so the owner reloads after every
                // delete attempt.
                onRefreshTextListListener?.invoke(devText.devId)
                showToast("删除配置失败！", MyApplication.context)
            }
        })
    }

    fun setOnRefreshTextListListener(listener: (Long) -> Unit) {
        // A later call replaces the earlier listener, and only one is kept.
        this.onRefreshTextListListener = listener
    }

    val tag = "DevTextAdapter"
    /**
     * Property initializers run at construction, so deviceService exists before any row is bound
     * or clicked, even though it is declared after the methods.
     */
    val deviceService = RetrofitUtils.create(
        DeviceService::class.java
    )
}
