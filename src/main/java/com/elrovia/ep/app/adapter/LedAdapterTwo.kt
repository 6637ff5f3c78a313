/*
 * Shows one row per LED screen, with its id, a numbered name, its online state and signal icon,
 * its last heartbeat time, and the latest update and version responses. Each row also has two
 * buttons that ask the server to query the screen's version or to sync its time. A button sends an
 * asynchronous Retrofit call through LedService, shows the result as a toast, and broadcasts
 * REFRESH_LED so that whatever holds the list can reload it. The adapter only reads the list it is
 * given; refreshing the data is left to whoever receives the broadcast.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.BroadcastActionEnum
import com.elrovia.ep.app.network.LedService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Led
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast

import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LedAdapterTwo(val context: Context,
                    val ledList: List<Led>): RecyclerView.Adapter<LedAdapterTwo.ViewHolder>() {

    val tag = "LedAdapter2"

    /**
     * Looks up every row view once per inflated row, so later rebinds reuse these references
     * instead of calling findViewById again.
     */
    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        val id: TextView = view.findViewById(R.id.lt_tv_id)
        val name: TextView = view.findViewById(R.id.lt_tv_name)
        val sendVersionButton: Button = view.findViewById(R.id.lt_b_send_verion)
        val sendUpdateTimeButton: Button = view.findViewById(R.id.lt_b_send_update_time)
        val ledState: TextView= view.findViewById(R.id.lt_tv_ledState)
        val ledSignalImg: ImageView = view.findViewById(R.id.lt_iv_ledSignal)
        val ledHeartTime:TextView = view.findViewById(R.id.lt_tv_ledHeartTime)
        val responseResult: TextView = view.findViewById(R.id.lt_tv_response_result)
        val responseTime: TextView = view.findViewById(R.id.lt_tv_response_time)
        val versionResponseResult: TextView = view.findViewById(R.id.lt_tv_version_response_result)
        val versionResponseTime: TextView = view.findViewById(R.id.lt_tv_version_response_time)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.led_two, parent, false)
        return ViewHolder(view)
    }

    /**
     * Sends the broadcast through the application context, not the adapter's context, so it does
     * not depend on the activity that created the adapter.
     */
    private fun sendBroadcast(){
        //发送广播，刷新界面
        val intent = Intent(BroadcastActionEnum.REFRESH_LED.value)
        val context = MyApplication.context
        context.sendBroadcast(intent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val led = ledList[position]
        holder.id.text = led.id
        // Numbers rows from 1, so position 0 with name "A" shows as device 1: A.
        holder.name.text = "设备"+(position + 1) + "："+led.name

        // ----处理按钮----//
        //发送版本
        holder.sendVersionButton.setOnClickListener {
            // Reads the id from the row's TextView when the button is clicked. Because rows are
            // reused, this is the id of the LED currently bound to the row, not the LED that was
            // bound when the listener was first set.
            val id = holder.id.text.toString()
            val result: Call<HttpResult<String>> = RetrofitUtils.create(LedService::class.java).sendVersion(id)
            result.enqueue(object : Callback<HttpResult<String>>{
                override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                    val body = response.body()
                    // Broadcasts on every HTTP response, before the body is checked, so the list
                    // is refreshed even when the body is empty. onFailure does not broadcast.
                    sendBroadcast()
                    // Chooses the toast text: a null body gives the fixed failure text, a non-null
                    // message is shown as is, and otherwise the data field is shown.
                    if (body == null){
                        "电子屏查询版本失败！".showToast(MyApplication.context)
                    } else if (body.message != null) {
                        body.message!!.showToast(MyApplication.context)
                    } else {
                        body.data.showToast(MyApplication.context)
                    }
                }

                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    "电子屏查询版本失败".showToast(MyApplication.context)
                }

            })
        }
        //发送校时
        holder.sendUpdateTimeButton.setOnClickListener {
            val id = holder.id.text.toString()
            // Same flow as the version button, but it calls sendUpdateTime and shows its own
            // failure texts.
            val result: Call<HttpResult<String>> = RetrofitUtils.create(LedService::class.java).sendUpdateTime(id)
            result.enqueue(object : Callback<HttpResult<String>>{
                override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                    val body = response.body()
                    sendBroadcast()
                    if (body == null){
                        "电子屏校时失败！".showToast(MyApplication.context)
                    } else if (body.message != null) {
                        body.message!!.showToast(MyApplication.context)
                    } else {
                        body.data.showToast(MyApplication.context)
                    }
                }

                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    "电子屏校时错误！".showToast(MyApplication.context)
                }
            })
        }

        //----处理信号显示-----//
        val ledSignal = led.signal
        // Any signal below 1, negatives included, counts as offline; any value of 1 or more counts
        // as online.
        if (ledSignal < 1) {
            holder.ledState.text = "在线状态：离线"
        } else {
            holder.ledState.text = "在线状态：在线"
        }

        // Signals below 1 use the level-0 icon, and each whole value from 1 to 9 picks the
        // matching icon.
        if (ledSignal < 1) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal0)
        } else if (ledSignal == 1) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal1)
        } else if (ledSignal == 2) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal2)
        } else if (ledSignal == 3) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal3)
        } else if (ledSignal == 4) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal4)
        } else if (ledSignal == 5) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal5)
        } else if (ledSignal == 6) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal6)
        } else if (ledSignal == 7) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal7)
        } else if (ledSignal == 8) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal8)
        } else if (ledSignal == 9) {
            holder.ledSignalImg.setImageResource(R.drawable.led_signal9)
        }


        //-----处理通讯时间-----//
        val hearTime = led.heartTime
        // Formats with the device's default time zone and locale, and the same formatter is reused
        // for the heartbeat and both response times below.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // A heartbeat below 1 is shown as none. Any other value is read as epoch milliseconds, so
        // 1 becomes the first second of 1970 in UTC, shifted to the local zone.
        if(hearTime < 1){
            holder.ledHeartTime.text = "通讯时间：无"
        } else {
            val date = Date(hearTime)
            holder.ledHeartTime.text = "通讯时间："+sdf.format(date)
        }

        //-----下发更新结果-----//
        val updateResult = led.ledScreenResponseBO
        // With no update response, the time field is cleared and the result shows none. Otherwise
        // the time is shown inside full-width parentheses next to the result text.
        if (updateResult == null){
            holder.responseTime.text = ""
            holder.responseResult.text = "通讯结果：无"
        } else {
            val responseTime = Date(updateResult.responseTime)
            holder.responseTime.text = "（"+sdf.format(responseTime)+"）"
            holder.responseResult.text = "通讯结果："+updateResult.result
        }
        val versionResult = led.ledScreenVersionResponseBO
        // Handles the version response the same way as the update response, with the version
        // label.
        if (versionResult == null){
            holder.versionResponseTime.text = ""
            holder.versionResponseResult.text = "版本：无"
        } else {
            val responseTime = Date(versionResult.responseTime)
            holder.versionResponseTime.text = "（"+sdf.format(responseTime)+"）"
            holder.versionResponseResult.text = "版本："+versionResult.result
        }

        //----设置在线离线显示颜色
        if (ledSignal < 1) {
            holder.ledState.setTextColor(Color.GRAY)
            holder.ledHeartTime.setTextColor(Color.GRAY)
            holder.responseResult.setTextColor(Color.GRAY)
            holder.responseTime.setTextColor(Color.GRAY)
            holder.versionResponseResult.setTextColor(Color.GRAY)
            holder.versionResponseTime.setTextColor(Color.GRAY)
        }
    }

    override fun getItemCount(): Int = ledList.size
}
