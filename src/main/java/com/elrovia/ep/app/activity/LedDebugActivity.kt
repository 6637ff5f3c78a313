/*
 * Runs a debugging screen for LED displays on the local network. It starts a UDP controller with a
 * main-thread handler, sends discovery queries, and turns the handler's messages into a two-column
 * list of found displays, version updates and config results. Tapping a row copies that display's
 * settings into the form and spinners, and stores it in oldIp and updateLedConfig. The update card
 * checks the form and sends the new settings addressed to oldIp. clearLedData resets the form, the
 * spinner state and the list together, and is called before each new query, so every query starts
 * from an empty list.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.hutool.core.lang.Validator

import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.UdpLedAdapter
import com.elrovia.ep.app.interface_.OnRecyclerViewItemClickListener
import com.elrovia.ep.app.pojo.entity.LedVersion
import com.elrovia.ep.app.pojo.entity.UdpLed
import com.elrovia.ep.app.udp.controller.UdpController
import com.elrovia.ep.app.util.NetworkUtil
import com.elrovia.ep.app.util.showToast

import kotlin.concurrent.thread

class LedDebugActivity : BaseActivity() {
    /**
     * Rebuilt by udpLedList() on each newly discovered display, so it can be null until the first
     * message 0 arrives.
     */
    var adapter: UdpLedAdapter? = null
    var udpLedList: MutableList<UdpLed> = mutableListOf()

    /**
     * dp, lightMode and light hold the selected spinner position as a string, not the label. They
     * are null until a row is clicked and are reset by clearLedData; updateLedConfig refuses to
     * send while any is null.
     */
    var dp: String? = null
    var lightMode: String? = null
    var light: String? = null
    /**
     * Address the config command is sent to, which is the display's IP before editing. It is set
     * together with updateLedConfig and cleared together with it, so oldIp being non-null means
     * updateLedConfig is set too.
     */
    var oldIp: String? = null
    var updateLedConfig: UdpLed? = null

    val udp = UdpController()

    //0：发现电子屏，1：电子屏版本，2：修改配置结果
    var handler: Handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            0 -> {
                // Duplicate replies are dropped by serial number, so a display that answers a
                // query twice appears once.
                val exist = udpLedList.any { item ->
                    item.sn == (it.obj as UdpLed).sn
                }
                if (!exist) {
                    udpLedList.add(it.obj as UdpLed)

                    // Recreates the adapter and the item click listener each time; no incremental
                    // notify is used here.
                    udpLedList()
                }
            }
            1 -> {
                (it.obj as LedVersion).let { item ->
                    val list = udpLedList.iterator()
                    var index = 0
                    // The index moves in step with the iterator so the matching row can be written
                    // by position. Every row whose sourceIp equals the reply's ip gets the
                    // version, with one notify per match.
                    while (list.hasNext()) {
                        val next = list.next()
                        if (next.sourceIp == item.ip) {
                            udpLedList[index].version = item.version
                            adapter?.notifyDataSetChanged()
                        }
                        index++
                    }
                }
            }
            2 -> {
                // Only a true result acts: the form and list are cleared and a fresh query is sent
                // so the list shows the display's new settings. A false result is ignored with no
                // message.
                if (it.obj as Boolean) {
                    clearLedData()
                    udp.query()

                    showToast("修改配置成功！", this)
                }
            }
        }

        // Returning false lets the Handler also run its own handleMessage after this callback.
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_led_debug)

        // The controller gets the handler before init(), whose refresh() may already call
        // udp.query().
        udp.startUdp(handler)

        init()
    }

    private fun init() {
        findViewById<SwipeRefreshLayout>(R.id.ld_srl).setOnRefreshListener {
            refresh()
            // The spinner is stopped at once; replies to the query come later through the handler.
            findViewById<SwipeRefreshLayout>(R.id.ld_srl).isRefreshing = false
        }

        //查找电子屏
        findViewById<MaterialCardView>(R.id.mcv_db_l_find_led).setOnClickListener {
            // A null broadcast address is treated as not being on Wi-Fi, so no query is sent and
            // only the form is cleared.
            if (NetworkUtil.broadcast == null) {
                clearLedData()

                showToast("请打开WiFi，连入电子屏所在局域网！", this)
            } else {
                clearLedData()

                udp.query()
            }
        }

        //修改电子屏配置
        findViewById<MaterialCardView>(R.id.mcv_db_l_ud).setOnClickListener {
            updateLedConfig()
        }

        refresh()
    }

    //搜索到的电子屏列表
    private fun udpLedList() {
        // Any exception while building the list or handling a click is swallowed, and the
        // remaining steps in that block are skipped.
        try {
            findViewById<RecyclerView>(R.id.rv_db_l_ud_pledlist).layoutManager = GridLayoutManager(this, 2)

            adapter = UdpLedAdapter(this, udpLedList)

            findViewById<RecyclerView>(R.id.rv_db_l_ud_pledlist).adapter = adapter

            adapter?.setOnItemClickListener(object : OnRecyclerViewItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    try {
                        updateLedConfig = null
                        val config = udpLedList[position]
                        updateLedConfig = config
                        oldIp = config.ip

                        findViewById<TextView>(R.id.tv_db_l_ud_sn).text = config.sn

                        // Fills the IP and gateway fields, possibly with a new address on the
                        // phone's subnet instead of the display's current one.
                        autoConfigIp(config.ip, config.gateway)

                        findViewById<EditText>(R.id.et_db_l_ud_serverip).setText(config.serverIp)
                        findViewById<EditText>(R.id.et_db_l_ud_name).setText(config.name)
                        findViewById<EditText>(R.id.et_db_l_ud_width).setText(config.width)
                        findViewById<EditText>(R.id.et_db_l_ud_height).setText(config.height)

                        // These values are parsed as integers, so non-numeric text throws here and
                        // the spinners and isCheck update below are skipped.
                        initDP(config.dp.toInt())
                        initLightMode(config.lightMode.toInt())
                        initLight(config.light.toInt())

                        // Take a snapshot first, because the list is cleared before it is rebuilt.
                        // Afterwards only the clicked row has isCheck true.
                        val l = mutableListOf<UdpLed>()
                        val it = udpLedList.iterator()
                        while (it.hasNext()) {
                            val next = it.next()
                            l.add(next)
                        }
                        udpLedList.clear()
                        // Rebuilds every row as a copy with isCheck set only at the clicked
                        // position. With 3 rows and a click on 1, the flags become false, true,
                        // false.
                        for (i in 0 until l.size) {
                            val led = l[i]
                            if (i == position) {
                                val copy = led.copy(isCheck = true)
                                udpLedList.add(copy)
                            } else {
                                val copy = led.copy(isCheck = false)
                                udpLedList.add(copy)
                            }
                        }

                        adapter?.notifyDataSetChanged()
                    }catch (_:Exception){}
                }
            })
        }catch (_:Exception){}
    }

    //点频
    private fun initDP(check: Int) {
        val adapter = ArrayAdapter(
            MyApplication.context,
            R.layout.simple_spinner_item, arrayOf("4M", "5M", "6M")
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.s_db_l_ud_dp).adapter = adapter
        // dp is taken from the argument as given, while the selection below uses the same index.
        // Later user picks overwrite it with the chosen position.
        dp = check.toString()
        findViewById<Spinner>(R.id.s_db_l_ud_dp).setSelection(check, true)
        findViewById<Spinner>(R.id.s_db_l_ud_dp).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                dp = position.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    //亮度模式
    private fun initLightMode(check: Int) {
        // Only 0 and 1 are kept; any other stored mode shows and stores 0.
        val mode = if (check == 0 || check == 1) check else 0
        val adapter = ArrayAdapter(
            MyApplication.context,
            R.layout.simple_spinner_item, arrayOf("手动", "自动")
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.s_db_l_ud_light_mode).adapter = adapter
        lightMode = mode.toString()
        findViewById<Spinner>(R.id.s_db_l_ud_light_mode).setSelection(mode, true)
        findViewById<Spinner>(R.id.s_db_l_ud_light_mode).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    lightMode = position.toString()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    //亮度
    private fun initLight(check: Int) {
        // Values outside 0..16 fall back to 0, which is the first entry of the list. Positions
        // count from the top, so picking the third entry stores "2".
        val light = if (check in 0 until 17) check else 0
        val adapter = ArrayAdapter(
            MyApplication.context, R.layout.simple_spinner_item,
            arrayOf(
                "17级", "16级", "15级", "14级", "13级", "12级", "11级", "10级", "9级", "8级", "7级", "6级", "5级",
                "4级", "3级", "2级", "1级"
            )
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.s_db_l_ud_light).adapter = adapter
        this.light = light.toString()
        findViewById<Spinner>(R.id.s_db_l_ud_light).setSelection(light, true)
        findViewById<Spinner>(R.id.s_db_l_ud_light).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    this@LedDebugActivity.light = position.toString()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    //修改电子屏配置
    private fun updateLedConfig() {
        // Checks run in this order and the first failure shows its toast and returns without
        // sending: network, list, selection, then each form field and spinner value.
        if (NetworkUtil.broadcast == null) {
            clearLedData()

            showToast("请打开WiFi，连入电子屏所在局域网！", this)

            return
        }
        if (udpLedList.size < 1) {
            showToast("请先查找电子屏", this)
            return
        }
        if (oldIp == null) {
            showToast("请选择待修改电子屏", this)
            return
        }

        // The serial number comes from the read-only label filled on click, not from an editable
        // field.
        val sn = findViewById<TextView>(R.id.tv_db_l_ud_sn).text.toString()
        val ip = findViewById<EditText>(R.id.et_db_l_ud_ip).text.toString()
        val gateway = findViewById<EditText>(R.id.et_db_l_ud_gateway).text.toString()
        val serverIp = findViewById<EditText>(R.id.et_db_l_ud_serverip).text.toString()
        val name = findViewById<EditText>(R.id.et_db_l_ud_name).text.toString()
        val width = findViewById<EditText>(R.id.et_db_l_ud_width).text.toString()
        val height = findViewById<EditText>(R.id.et_db_l_ud_height).text.toString()
        if (ip.isEmpty()) {
            showToast("IP不能为空", this)
            return
        }
        // Empty text was already rejected above; this check rejects text that is not a dotted IPv4
        // address, such as a host name or a five-part address.
        if (!Validator.isIpv4(ip)) {
            showToast("IP地址格式错误！", this)
            return
        }
        if (gateway.isBlank()) {
            showToast("网关不能为空", this)
            return
        }
        if (!Validator.isIpv4(gateway)) {
            showToast("网关地址格式错误！", this)
            return
        }
        if (serverIp.isBlank()) {
            showToast("服务器地址不能为空", this)
            return
        }
        if (!Validator.isIpv4(serverIp)) {
            showToast("服务器地址格式错误！", this)
            return
        }
        if (name.isBlank()) {
            showToast("电子屏名称不能为空", this)
            return
        }
        if (width.isBlank()) {
            showToast("电子屏宽度不能为空", this)
            return
        }
        if (height.isBlank()) {
            showToast("电子屏长度不能为空", this)
            return
        }
        if (dp == null) {
            showToast("点频配置出错", this)
            return
        }
        if (lightMode == null) {
            showToast("亮度模式配置出错", this)
            return
        }
        if (light == null) {
            showToast("亮度配置出错", this)
            return
        }

        // Fields the form does not edit (sourceIp, originData, version) are carried over from the
        // clicked row. The !! is backed by the oldIp check above, because both are set and cleared
        // together.
        val led = UdpLed(
            sourceIp = updateLedConfig!!.sourceIp,
            ip = ip,
            sn = sn,
            name = name,
            width = width,
            height = height,
            gateway = gateway,
            serverIp = serverIp,
            isCheck = false,
            originData = updateLedConfig!!.originData,
            version = updateLedConfig!!.version,
            dp = dp!!,
            lightMode = lightMode!!,
            light = light!!
        )

        // The command goes to the old address while the payload carries the new ip, so a display
        // can be moved to another address.
        udp.config(oldIp!!, led)
    }

    private fun clearLedData() {
        try {
            // Removing the spinner adapters empties the selectors until a row is clicked again and
            // initDP and the others rebuild them.
            findViewById<Spinner>(R.id.s_db_l_ud_dp).adapter = null
            findViewById<Spinner>(R.id.s_db_l_ud_light).adapter = null
            findViewById<Spinner>(R.id.s_db_l_ud_light_mode).adapter = null

            findViewById<TextView>(R.id.tv_db_l_ud_sn).text = ""
            findViewById<EditText>(R.id.et_db_l_ud_ip).setText("")
            findViewById<EditText>(R.id.et_db_l_ud_gateway).setText("")
            findViewById<EditText>(R.id.et_db_l_ud_serverip).setText("")
            findViewById<EditText>(R.id.et_db_l_ud_name).setText("")
            findViewById<EditText>(R.id.et_db_l_ud_width).setText("")
            findViewById<EditText>(R.id.et_db_l_ud_height).setText("")

            dp = null
            lightMode = null
            light = null

            oldIp = null

            updateLedConfig = null

            udpLedList.clear()
            adapter?.notifyDataSetChanged()
        }catch (_:Exception){}
    }

    /**
     * Keeps the display's own ip and gateway when the phone's Wi-Fi address is unknown or the
     * first three octets already match. Otherwise it proposes an address on the phone's subnet.
     */
    private fun autoConfigIp(ip: String, gateway: String) {
        try {
            val wifiAddress = NetworkUtil.wifiAddress
            if (wifiAddress.isNullOrBlank() || wifiAddress == "0.0.0.0") {
                findViewById<EditText>(R.id.et_db_l_ud_ip).setText(ip)
                findViewById<EditText>(R.id.et_db_l_ud_gateway).setText(gateway)
            } else {
                val pIp = wifiAddress.split(".")
                val lIp = ip.split(".") //lIp为待配置IP地址
                if (pIp.isEmpty()) {
                    findViewById<EditText>(R.id.et_db_l_ud_ip).setText(ip)
                    findViewById<EditText>(R.id.et_db_l_ud_gateway).setText(gateway)
                } else if (lIp.isEmpty() || pIp.size != 4 || lIp.size != 4) {
                    findViewById<EditText>(R.id.et_db_l_ud_ip).setText(ip)
                    findViewById<EditText>(R.id.et_db_l_ud_gateway).setText(gateway)
                } else if (lIp[0] == pIp[0] && pIp[1] == lIp[1] && pIp[2] == lIp[2]) {
                    findViewById<EditText>(R.id.et_db_l_ud_ip).setText(ip)
                    findViewById<EditText>(R.id.et_db_l_ud_gateway).setText(gateway)
                } else {
                    //在手机所在网段中随机找一个ping不通的地址
                    thread {
                        var newIp = pIp[0] + "." + pIp[1] + "." + pIp[2] + "." + (50..200).random()
                        for (_i in 0 until 6) {
                            val r = NetworkUtil.ping(newIp)
                            if (r) {
                                newIp = pIp[0] + "." + pIp[1] + "." + pIp[2] + "." + (50..200).random()
                            }else{
                                // View updates from the background thread are posted back to the
                                // UI thread.
                                this@LedDebugActivity.runOnUiThread {
                                    findViewById<EditText>(R.id.et_db_l_ud_ip)?.setText(newIp)
                                }
                                break
                            }
                        }
                    }

                    findViewById<EditText>(R.id.et_db_l_ud_gateway).setText(pIp[0] + "." + pIp[1] + "." + pIp[2] + ".1")
                }
            }
        }catch (_:Exception){
            // On any failure in the steps above, the display's current ip and gateway are shown
            // unchanged.
            findViewById<EditText>(R.id.et_db_l_ud_ip).setText(ip)
            findViewById<EditText>(R.id.et_db_l_ud_gateway).setText(gateway)
        }
    }

    private fun refresh() {
        if (NetworkUtil.wifiAddress == "0.0.0.0" || NetworkUtil.wifiAddress == null) {
            findViewById<TextView>(R.id.tv_db_l_MobileIP).text = "未连接WIFI"
            findViewById<TextView>(R.id.tv_db_l_MobileGateway).text = ""
        }else{
            findViewById<TextView>(R.id.tv_db_l_MobileIP).text = NetworkUtil.wifiAddress
            findViewById<TextView>(R.id.tv_db_l_MobileGateway).text = NetworkUtil.wifiGateway
        }

        // Re-queries only when displays were already listed; with an empty list the form is just
        // cleared and no query is sent.
        if (udpLedList.size > 0) {
            clearLedData()

            udp.query()
        } else {
            clearLedData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Closed after super.onDestroy(); the handler is bound to the main looper, so messages
        // still queued could reach a finishing activity.
        udp.closeUdp()
    }
}
