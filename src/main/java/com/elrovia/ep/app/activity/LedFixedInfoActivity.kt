/*
 * Lets the user pick an LED-screen device, choose display options from a dictionary fetched
 * through DeviceViewModel, send a text to that device, and see the device's stored texts ordered
 * by row. initData only sends requests. The LiveData observers registered in initViewModelData
 * then rebuild the device dropdown, the option spinners and the text list as each reply arrives.
 * The selected device and the five option fields are shared state that configAndSend reads when it
 * builds the message. init registers the observers before it sends the first requests.
 */
package com.elrovia.ep.app.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.hutool.core.util.NumberUtil
import com.google.android.material.card.MaterialCardView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.DevTextAdapter
import com.elrovia.ep.app.pojo.bo.IntValueLabelBO
import com.elrovia.ep.app.pojo.bo.SdkDictionaryBo
import com.elrovia.ep.app.pojo.bo.ShowTxtDataMessageBo
import com.elrovia.ep.app.pojo.entity.DevText
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.ValueLabel
import com.elrovia.ep.app.ui.device.DeviceViewModel
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.DropDownPopWin
import java.util.Collections
import java.util.Comparator

class LedFixedInfoActivity : BaseActivity(){
    private val viewModel : DeviceViewModel by viewModels()
    /**
     * The device chosen in the dropdown. It stays null until a device list containing an LED
     * device arrives. It is the send target, and it filters which text lists get drawn.
     */
    private var device: Device? = null
    private var deviceList = ArrayList<Device>()
    private var sdkDictionary: SdkDictionaryBo? = null
    /**
     * color, effect, speed, stopTime and screenIndex are the option codes put into the message.
     * Each is reset to its list's first value when its spinner is built, and changes on selection.
     * Until then they keep these defaults.
     */
    private var color = 1
    private var effect = 0
    private var speed = 0
    private var stopTime = 0
    private var screenIndex = 0

    /**
     * Rebuilt on every device-list reply and null before the first one, so tapping the device row
     * before then does nothing.
     */
    private var devicePopWin : DropDownPopWin<Device>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_led_fixed_info)
        // A pull repeats both requests. The refresh indicator is hidden at once rather than when
        // the replies arrive.
        findViewById<SwipeRefreshLayout>(R.id.alfi_srl).setOnRefreshListener {
            initData()
            findViewById<SwipeRefreshLayout>(R.id.alfi_srl).isRefreshing = false
        }
        init()
    }

    private fun init() {
        initClickListener()
        initViewModelData()
        initData()
    }
    @SuppressLint("SetTextI18n")
    private fun initClickListener(){
        findViewById<LinearLayout>(R.id.ll_alfi_device).setOnClickListener {

            devicePopWin?.apply {
                // The popup is as wide as the tapped row, and the arrow is flipped to show it is
                // open. The dismiss listener turns the arrow back.
                this.width = it.width
                this@LedFixedInfoActivity.findViewById<ImageView>(R.id.iv_alfi_device).rotation = 180f
                showAsDropDown(it)
            }
        }
        findViewById<MaterialCardView>(R.id.mcv_alfi_ConfigAndSend).setOnClickListener {
            configAndSend()
        }
    }

    private fun initViewModelData() {
        this.viewModel.deviceList.observe(this) {
            // A null reply becomes an empty list, so initDevicePopWin shows its no-device toast.
            this.deviceList = it?: arrayListOf()
            initDevicePopWin()
        }
        this.viewModel.sdkDictionary.observe(this) {
            this.sdkDictionary = it
            // initOperateView re-requests the dictionary on a null reply, and the new reply comes
            // back to this observer.
            initOperateView()
        }
        this.viewModel.devTextList.observe(this){
            // An empty list, or one whose first entry belongs to the current device, is drawn, so a
            // reply for a previously selected device is dropped and deleting the last text clears
            // the shown list.
            if(it != null && (it.isEmpty() || (device != null && it[0].devId == device!!.id))){
                initTextListView(it)
            }
        }
    }

    private fun initData() {
        this.viewModel.getDeviceList()
        this.viewModel.getSdkDictionary_2()
    }


    @SuppressLint("SetTextI18n")
    private fun initDevicePopWin(){
        // Only devices with a non-null devLed are offered, and the first is selected. Each refresh
        // therefore resets the selection. For example, A without devLed and B, C with it gives a
        // popup of B and C with B selected.
        try{
            val devices = arrayListOf<Device>()
            val deviceValueLabelList = arrayListOf<ValueLabel<Device>>()
            for(item in deviceList){
                if(item.devLed != null){
                    devices.add(item)
                    deviceValueLabelList.add(ValueLabel(item.name,item,false))
                }
            }
            // On an empty result the previous device and popup are kept unchanged.
            if(devices.isEmpty()){
                showToast("暂未添加电子屏类型设备！",this)
                return
            }
            device = devices[0]
            findViewById<TextView>(R.id.tv_alfi_device).text = device?.name?:""
            // The device's embedded text list is drawn at once, without a request.
            initTextListView(device?.devTextList)
            this.devicePopWin = DropDownPopWin(this,deviceValueLabelList)
            devicePopWin!!.setOnItemSelectedListener { _, data ->
                findViewById<TextView>(R.id.tv_alfi_device).text = data.value.name
                device = data.value
                initTextListView(device?.devTextList)
                devicePopWin?.dismiss()
            }

            devicePopWin?.setOnDismissListener {
                findViewById<ImageView>(R.id.iv_alfi_device).rotation = 0f
                devicePopWin?.dismiss()
            }
        }catch (ex :Exception){
            // Any exception while building the selector ends with this toast, and whatever was
            // assigned before the failure stays.
            showToast("设备选择初始化失败",this)
        }
    }

    private fun initOperateView(){
        if (this.sdkDictionary == null) {
            this.viewModel.getSdkDictionary_2()
            return
        }
        initStopTimeSpinner()
        this.initScreenIndexSpinner(this.sdkDictionary?.screenIndexList)
        this.initColorSpinner(this.sdkDictionary?.colorList)
        this.initEffectSpinner(this.sdkDictionary?.effectList)
        this.initSpeedSpinner(this.sdkDictionary?.speedList)
    }
    private fun initStopTimeSpinner(){
        val list = ArrayList<IntValueLabelBO>()
        // Builds 101 entries whose value is the index and whose label is the index times 0.1,
        // rounded to one decimal. Index 25 is labelled 2.5 秒 and sets stopTime to 25.
        for (index in 0..100) {
            val value = index * 0.1
            list.add(IntValueLabelBO(index,NumberUtil.roundStr(value,1) + " 秒"))
        }
        stopTime = list[0].value
        val arrayAdapter = ArrayAdapter(
            MyApplication.context,
            android.R.layout.simple_spinner_item,
            list
        )
        findViewById<MaterialSpinner>(R.id.alfi_ms_stop_time).setAdapter(arrayAdapter)
        findViewById<MaterialSpinner>(R.id.alfi_ms_stop_time).selectedIndex = 0
        findViewById<MaterialSpinner>(R.id.alfi_ms_stop_time).setOnItemSelectedListener { _, position, _, _ ->
            stopTime = list[position].value
        }
    }

    private fun initScreenIndexSpinner(list: List<IntValueLabelBO>?){
        // A null or empty list leaves the spinner and screenIndex as they were.
        if (list == null || list.isEmpty()) {
            return
        }
        // Resets the field to the entry shown at position 0, so the field matches what is
        // displayed before any selection.
        screenIndex = list[0].value
        val arrayAdapter = ArrayAdapter(
            MyApplication.context,
            android.R.layout.simple_spinner_item,
            list
        )
        findViewById<MaterialSpinner>(R.id.alfi_ms_screen_index).setAdapter(arrayAdapter)
        findViewById<MaterialSpinner>(R.id.alfi_ms_screen_index).selectedIndex = 0
        findViewById<MaterialSpinner>(R.id.alfi_ms_screen_index).setOnItemSelectedListener { _, position, _, _ ->
            screenIndex = list[position].value
        }
    }
    /**
     * Same pattern as the screen-index spinner. Without a list, color keeps its last value, 1 at
     * startup.
     */
    private fun initColorSpinner(list: List<IntValueLabelBO>?){
        if (list == null || list.isEmpty()) {
            return
        }
        color = list[0].value
        val arrayAdapter = ArrayAdapter(
            MyApplication.context,
            android.R.layout.simple_spinner_item,
            list
        )
        findViewById<MaterialSpinner>(R.id.alfi_ms_color).setAdapter(arrayAdapter)
        findViewById<MaterialSpinner>(R.id.alfi_ms_color).selectedIndex = 0
        findViewById<MaterialSpinner>(R.id.alfi_ms_color).setOnItemSelectedListener { _, position, _, _ ->
            color = list[position].value
        }
    }


    /**
     * Same pattern for effect. Without a list, effect stays at its last value, 0 at startup.
     */
    private fun initEffectSpinner(list: List<IntValueLabelBO>?){
        if (list == null || list.isEmpty()) {
            return
        }
        effect = list[0].value
        val arrayAdapter = ArrayAdapter(
            MyApplication.context,
            android.R.layout.simple_spinner_item,
            list
        )
        findViewById<MaterialSpinner>(R.id.alfi_ms_effect).setAdapter(arrayAdapter)
        findViewById<MaterialSpinner>(R.id.alfi_ms_effect).selectedIndex = 0
        findViewById<MaterialSpinner>(R.id.alfi_ms_effect).setOnItemSelectedListener { _, position, _, _ ->
            effect = list[position].value
        }
    }

    /**
     * Same pattern for speed. Without a list, speed stays at its last value, 0 at startup.
     */
    private fun initSpeedSpinner(list: List<IntValueLabelBO>?){
        if (list == null || list.isEmpty()) {
            return
        }
        speed = list[0].value
        val arrayAdapter = ArrayAdapter(
            MyApplication.context,
            android.R.layout.simple_spinner_item,
            list
        )
        findViewById<MaterialSpinner>(R.id.alfi_ms_speed).setAdapter(arrayAdapter)
        findViewById<MaterialSpinner>(R.id.alfi_ms_speed).selectedIndex = 0
        findViewById<MaterialSpinner>(R.id.alfi_ms_speed).setOnItemSelectedListener { _, position, _, _ ->
            speed = list[position].value
        }
    }

    private fun configAndSend() {
        if (null == this.device){
            showToast("未选择设备！",this)
            return
        }
        val content = findViewById<EditText>(R.id.alfi_et_content).text.toString()
        // Whitespace-only input is rejected, but accepted content is sent as typed, untrimmed.
        if (content.isBlank()) {
            showToast("发送内容不能为空！",this)
            return
        }
        findViewById<RecyclerView>(R.id.alfi_rv_text_list).layoutManager = LinearLayoutManager(MyApplication.context)
        // The device id is sent as a string. The remaining values are whatever the spinners last
        // set, or the defaults if the dictionary never arrived.
        val dto = ShowTxtDataMessageBo(
            this.device!!.id.toString(),
            this.screenIndex,
            this.color,
            this.effect,
            this.speed,
            this.stopTime,
            content
        )
        // The text list is not redrawn here. It changes only through the devTextList observer or a
        // device switch.
        this.viewModel.configAndSendDevText(dto)
    }

    /**
     * Entries are shown only when the list is non-empty and its first entry's devId equals the
     * selected device's id. Only that first entry is checked. Otherwise an empty adapter is set,
     * which clears the view.
     */
    private fun initTextListView(devTextList: ArrayList<DevText>?){
        val textList = arrayListOf<DevText>()
        if(null != devTextList && devTextList.isNotEmpty() && null != device && devTextList[0].devId == device!!.id){
            for(item in devTextList){
                textList.add(item)
            }
            // 按行号排序
            Collections.sort(textList, Comparator.comparing(DevText::rowNum))
        }
        findViewById<RecyclerView>(R.id.alfi_rv_text_list).layoutManager = LinearLayoutManager(MyApplication.context)
        // Each call makes a new adapter holding the current sdkDictionary. If the dictionary is
        // still null, the adapter keeps null until the next redraw.
        val adapter = DevTextAdapter(this@LedFixedInfoActivity, textList,sdkDictionary)
        adapter.setOnRefreshTextListListener {
            // The adapter passes a value to getDevTextList, and the reply comes back through the
            // devTextList observer, which redraws this list.
            viewModel.getDevTextList(it)
        }
        findViewById<RecyclerView>(R.id.alfi_rv_text_list).adapter = adapter
    }
}
