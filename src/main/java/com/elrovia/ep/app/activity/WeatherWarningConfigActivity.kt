/*
 * Edits the weather-warning display settings of public display devices. On start it fills a fixed
 * rows-type spinner and fetches the company's devices, keeping those whose devLed type is
 * "public_type1". It then loads the first device's saved config from one of two endpoints, chosen
 * by the second-platform checkbox, and every load result goes through initDeviceView to fill the
 * form. Saving validates the form, converts the 1-based begin row to 0-based and posts a
 * DevWeather with logo 1 or 2. It then blanks the device's 16 rows and writes the unit text
 * through the view model. deviceId, rowsType and beginRow are shared state, written by spinner
 * listeners and network callbacks and read by save.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaredrummler.materialspinner.MaterialSpinner
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.DeviceService
import com.elrovia.ep.app.pojo.bo.ShowTxtDataMessageBo
import com.elrovia.ep.app.pojo.bo.StrValueLabelBO
import com.elrovia.ep.app.pojo.entity.DevWeather
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.ui.device.DeviceViewModel
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeatherWarningConfigActivity : BaseActivity() {

    /**
     * Zero or less means no device is selected; save, handleButtonClick and qingkong all refuse to
     * run until the device spinner sets a real id.
     */
    var deviceId: Long = 0
    private lateinit var weizhiButton: Button

    private val viewModel: DeviceViewModel by viewModels()
    /**
     * One Retrofit service instance serves every list, load and save call made by this activity.
     */
    val deviceService = RetrofitUtils.create(DeviceService::class.java)
    /**
     * Refilled with the filtered "public_type1" devices on each successful list load.
     */
    val deviceList: ArrayList<Device> = arrayListOf()

    /**
     * Holds the 1-based row typed by the user and is overwritten on every save; it is sent as
     * beginRow - 1.
     */
    var beginRow = 1
    /**
     * Mirrors the rows-type spinner's value, and save rejects anything other than these two keys.
     */
    var rowsType = "weather_type1";
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_warning_config)
        // loadDeviceList only enqueues a request, so the refresh indicator is cleared at once
        // rather than when the response arrives.
        findViewById<SwipeRefreshLayout>(R.id.awwc_srl).setOnRefreshListener {
            loadDeviceList()
            findViewById<SwipeRefreshLayout>(R.id.awwc_srl).isRefreshing = false
        }
        // init fills the rows-type spinner before loading devices, so rowsType and the spinner
        // have a default before any config response calls initDeviceView.
        init()
    }

    private fun init() {
        initShowRowsSpinner()
        loadDeviceList()
        findViewById<Button>(R.id.awwc_bt_save).setOnClickListener { save() }

        // This button writes row numbers onto the device so each position can be identified.
        weizhiButton = findViewById(R.id.mutton_weizhi) // 绑定按钮
        weizhiButton.setOnClickListener { handleButtonClick() } // 点击事件处理
    }

    /**
     * Sends one message per row, with 0-based offsetRow and a 1-based label; for example, i = 0
     * gives offsetRow 0 with text "第 1 行". Each message is a separate view-model call.
     */
    private fun handleButtonClick() {
        if (deviceId <= 0) {
            "请选择设备！".showToast(MyApplication.context)
            return
        }
        // 在 16 行中分别显示行号，便于确认位置
        var i = 0
        // Sixteen rows matches the 1~16 range that save enforces for the begin row.
        while (i < 16) {
            val num = i + 1
            var showTxtMsgData = ShowTxtDataMessageBo(
                deviceId = deviceId.toString(),
                offsetRow = i,
                beginRow = 0,
                onOff = 3,
                n = 0,
                m = 0,
                txt = "第 $num 行  "
            )

            viewModel.sendTxtMsgData(showTxtMsgData)

            i++
        }
    }

    /**
     * Passing null resets the form to defaults: single-row type, begin row 1, title space 1 and
     * only platform-send checked. A non-null value copies the stored flags, where 1 means checked.
     * Any exception from view lookups or setters is caught and ignored, leaving whichever fields
     * were already set.
     */
    private fun initDeviceView(devWeather: DevWeather?) {
        try {
            if (devWeather == null) {
                findViewById<MaterialSpinner>(R.id.awwc_s_rows_type).selectedIndex = 0
                rowsType = "weather_type1";
                findViewById<EditText>(R.id.awwc_et_begin_row).setText("1")
                findViewById<CheckBox>(R.id.awwc_cb_title).isChecked = false
                findViewById<EditText>(R.id.awwc_et_title_space).setText("1")
                findViewById<CheckBox>(R.id.awwc_cb_time_left).isChecked = false
                findViewById<CheckBox>(R.id.awwc_cb_platform_send).isChecked = true
            } else {
                findViewById<CheckBox>(R.id.awwc_cb_title).isChecked = devWeather.needTitle == 1;
                findViewById<CheckBox>(R.id.awwc_cb_time_left).isChecked = devWeather.beginTimeLeft == 1;
                findViewById<CheckBox>(R.id.awwc_cb_platform_send).isChecked = devWeather.platformSend == 1;
                findViewById<EditText>(R.id.awwc_et_title_space).setText(devWeather.titleSpace.toString())
                findViewById<EditText>(R.id.awwc_et_measure).setText(devWeather.measure ?: "")
                // The stored beginRow is 0-based and save subtracts one, so a stored 0 shows as
                // "1" here.
                findViewById<EditText>(R.id.awwc_et_begin_row).setText((devWeather.beginRow + 1).toString());
                // Any type other than "weather_type2", including null, selects index 0 and the
                // single-row key.
                if (devWeather.type == "weather_type2") {
                    findViewById<MaterialSpinner>(R.id.awwc_s_rows_type).selectedIndex = 1
                    rowsType = "weather_type2";
                } else {
                    findViewById<MaterialSpinner>(R.id.awwc_s_rows_type).selectedIndex = 0
                    rowsType = "weather_type1";
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * The checks run in order: device, rows type, begin row, then title space. The first failure
     * shows a toast and returns before any request or row message is sent.
     */
    private fun save() {
        if (deviceId <= 0) {
            "请选择设备！".showToast(MyApplication.context);
            return;
        }
        // rowsType can only come from the spinner or initDeviceView, and this guard keeps any
        // other value from being posted.
        if (rowsType.isNullOrBlank() || (rowsType != "weather_type1" && rowsType != "weather_type2")) {
            "请选择合适的展示行数！".showToast(MyApplication.context);
            return;
        }

        if (findViewById<EditText>(R.id.awwc_et_begin_row).text.isNullOrEmpty()) {
            "请输入起始位置，范围1~16！".showToast(MyApplication.context);
            return;
        }
        // The value must lie between 1 and 16 inclusive, so "16" passes and is later sent as row
        // 15.
        beginRow = findViewById<EditText>(R.id.awwc_et_begin_row).text.toString().toInt();
        if (beginRow < 1 || beginRow > 16) {
            "起始位置请输入1~16之间的数字".showToast(MyApplication.context);
            return;
        }

        var needTitle = if (findViewById<CheckBox>(R.id.awwc_cb_title).isChecked) 1 else 0;
        // A blank field gives 0, and only the upper limit of 256 is checked.
        var titleSpace = 0;
        if (!findViewById<EditText>(R.id.awwc_et_title_space).text.isNullOrBlank()) {
            titleSpace = findViewById<EditText>(R.id.awwc_et_title_space).text.toString().toInt();
        }
        if (titleSpace > 256) {
            "标题居中请输入0~256之间的数字".showToast(MyApplication.context);
            return;
        }
        var beginTimeLeft = if (findViewById<CheckBox>(R.id.awwc_cb_time_left).isChecked) 1 else 0;
        var platformSend = if (findViewById<CheckBox>(R.id.awwc_cb_platform_send).isChecked) 1 else 0;//发送平台
        // This second-platform checkbox chooses the save endpoint; the platform-send checkbox
        // above only fills the platformSend field.
        val isChecked: Boolean = findViewById<CheckBox>(R.id.awwc_cber_platform_send).isChecked
        // A blank unit is sent as null rather than an empty string.
        var measure: String? = null;//计量单位
        if (!findViewById<EditText>(R.id.awwc_et_measure).text.toString().isNullOrBlank()) {
            measure = findViewById<EditText>(R.id.awwc_et_measure).text.toString();
        }
        // The second-platform checkbox decides the target. When checked, the config goes to the
        // second endpoint with logo = 2. Otherwise it goes to the first endpoint with logo = 1.
        // Both requests carry the same fields.
        if (isChecked) {
            seterDeviceConfig(
                DevWeather(
                    id = 0,
                    devId = deviceId,
                    type = rowsType,
                    beginRow = beginRow - 1,
                    beginTimeLeft = beginTimeLeft,
                    platformSend = platformSend,
                    needTitle = needTitle,
                    titleSpace = titleSpace,
                    measure = measure,
                    logo = 2,
                )
            )
        } else {
            setDeviceConfig(
                DevWeather(
                    id = 0,
                    devId = deviceId,
                    type = rowsType,
                    beginRow = beginRow - 1,
                    beginTimeLeft = beginTimeLeft,
                    platformSend = platformSend,
                    needTitle = needTitle,
                    titleSpace = titleSpace,
                    measure = measure,
                    logo = 1,
                )
            )
        }
        // The save request has only been enqueued at this point, so the rows are cleared and the
        // unit is written whatever the save result turns out to be.
        qingkong();
        // The unit goes to the 0-based begin row; for example, begin row 3 is sent with offsetRow
        // 2.
        var showTxtMsgData = ShowTxtDataMessageBo(
            deviceId = deviceId.toString(),
            offsetRow = beginRow - 1,
            beginRow = 0,
            onOff = 3,
            n = 0,
            m = 0,
            txt = measure ?: ""
        )

        // When measure is null, the row receives an empty string.
        viewModel.sendTxtMsgData(showTxtMsgData)

    }

    /**
     * Overwrites all 16 rows, offsets 0 to 15, with a single space each, repeating the device
     * check because it can also be called on its own.
     */
    private fun qingkong() {
        if (deviceId <= 0) {
            "请选择设备！".showToast(MyApplication.context);
            return;
        }
        var i = 0
        while (i < 16) {
            var showTxtMsgData = ShowTxtDataMessageBo(
                deviceId = deviceId.toString(),
                offsetRow = i,
                beginRow = 0,
                onOff = 3,
                n = 0,
                m = 0,
                txt = " "
            )
            viewModel.sendTxtMsgData(showTxtMsgData)
            i++
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it builds id/name pairs, selects the first
     * device, sets deviceId from it and loads that device's config.
     */
    private fun initLedSpinner(led: ArrayList<Device>?) {
        try {
            led ?: return
            if (led.isEmpty()) return
            val devList = arrayListOf<StrValueLabelBO>()

            for (l in led) {
                devList.add(StrValueLabelBO(l.id.toString(), l.name))
            }
            val ledAdapter =
                ArrayAdapter(MyApplication.context, android.R.layout.simple_spinner_item, devList)
            findViewById<MaterialSpinner>(R.id.awwc_s_device_id).setAdapter(ledAdapter)
            findViewById<MaterialSpinner>(R.id.awwc_s_device_id).selectedIndex = 0
            // The value was built with id.toString(), so toLong returns the original id.
            deviceId = devList[0].value.toLong()

            val isChecked: Boolean = findViewById<CheckBox>(R.id.awwc_cber_platform_send).isChecked
            // The checkbox is read only here. The chosen endpoint, for both the first load and the
            // selection listener, stays in place until the device list is loaded again, so
            // toggling the checkbox later does not reload the config.
            if (isChecked) {
                geterDeviceConfig(deviceId.toString())
                findViewById<MaterialSpinner>(R.id.awwc_s_device_id)
                    .setOnItemSelectedListener { _, position, _, _ ->
                        Log.i("deviceData", "公开屏设备选中" + devList[position].value);
                        deviceId = devList[position].value.toLong();
                        geterDeviceConfig(devList[position].value);
                    }
            } else {
                getDeviceConfig(deviceId.toString())
                findViewById<MaterialSpinner>(R.id.awwc_s_device_id)
                    .setOnItemSelectedListener { _, position, _, _ ->
                        Log.i("deviceData", "公开屏设备选中" + devList[position].value);
                        deviceId = devList[position].value.toLong();
                        getDeviceConfig(devList[position].value);
                    }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Index 0 is "weather_type1" and index 1 is "weather_type2". initDeviceView depends on this
     * order when it sets selectedIndex from a stored type.
     */
    private fun initShowRowsSpinner() {
        val devList = arrayListOf<StrValueLabelBO>()

        devList.add(StrValueLabelBO("weather_type1", "单行显示"))
        devList.add(StrValueLabelBO("weather_type2", "多行显示"))

        val ledAdapter =
            ArrayAdapter(MyApplication.context, android.R.layout.simple_spinner_item, devList)
        findViewById<MaterialSpinner>(R.id.awwc_s_rows_type).setAdapter(ledAdapter)
        findViewById<MaterialSpinner>(R.id.awwc_s_rows_type).selectedIndex = 0
        rowsType = devList[0].value

        findViewById<MaterialSpinner>(R.id.awwc_s_rows_type)
            .setOnItemSelectedListener { _, position, _, _ ->
                Log.i("ledData", "行数选中" + devList[position].value);
                rowsType = devList[position].value
            }
    }

    /**
     * When there is no company or the company has no id, no request is made and no message is
     * shown.
     */
    fun loadDeviceList() {
        var company = CompanyUtils.get();
        company?.id?.let {
            deviceService.getDevList(it).enqueue(object :
                Callback<HttpResult<ArrayList<Device>>> {
                override fun onResponse(
                    call: Call<HttpResult<ArrayList<Device>>>,
                    response: Response<HttpResult<ArrayList<Device>>>
                ) {
                    val httpResult = response.body()
                    // 空结果
                    if (httpResult == null) {
                        "获取设备数据失败".showToast(MyApplication.context)
                        return
                    }

                    // A non-null message counts as an error and is shown as a toast, even when
                    // data is present.
                    if (httpResult.message != null) {
                        httpResult.message?.let { it.showToast(MyApplication.context) }
                        return
                    }
                    var ledList = arrayListOf<Device>()
                    val devices = httpResult.data
                    if (devices == null || devices.isEmpty()) {
                        "未接入设备！".showToast(MyApplication.context)
                        return
                    }

                    // The list is cleared only after non-empty data arrives, so earlier error
                    // paths keep the previous contents.
                    deviceList.clear()
                    for (device in devices) {
                        // Devices with no devLed, or with any other type, are left out of the
                        // spinner.
                        if (device.devLed?.type == "public_type1") {
                            deviceList.add(device)
                            ledList.add(device);
                        }
                    }

                    if (ledList.size > 0) {
                        initLedSpinner(ledList)
                    } else {
                        "未接入公开屏！".showToast(MyApplication.context)
                    }
                }

                override fun onFailure(call: Call<HttpResult<ArrayList<Device>>>, t: Throwable) {
                    "获取设备数据失败".showToast(MyApplication.context)
                }
            })
        }
    }

    /**
     * Loads the config from the first endpoint. A null body, a server message or a network failure
     * all reset the form through initDeviceView(null), so values from the previously selected
     * device do not remain.
     */
    private fun getDeviceConfig(deviceId: String) {

        deviceService.getWeatherWarningConfig(deviceId).enqueue(object : Callback<HttpResult<DevWeather>> {
            override fun onResponse(
                call: Call<HttpResult<DevWeather>>,
                response: Response<HttpResult<DevWeather>>
            ) {
                val httpResult = response.body()

                if (httpResult == null) {
                    "获取配置失败,响应为空".showToast(MyApplication.context)
                    initDeviceView(null)
                    return
                }
                if (httpResult.message != null) {
                    httpResult.message?.let { it.showToast(MyApplication.context) }
                    initDeviceView(null)
                    return
                }

                // Null data with no message also resets the form to defaults.
                val devWeather = httpResult.data
                initDeviceView(devWeather)

            }

            override fun onFailure(call: Call<HttpResult<DevWeather>>, t: Throwable) {
                "第一条获取配置失败,异常抛出".showToast(MyApplication.context)
                initDeviceView(null)
            }

        })
    }


    /**
     * Posts to the first save endpoint. A success toast appears only when code is 200 and data is
     * null; any other combination without a message shows nothing.
     */
    private fun setDeviceConfig(devWeather: DevWeather) {
        deviceService.setWeatherWarningConfig(devWeather)
            .enqueue(object : Callback<HttpResult<String>> {
                override fun onResponse(
                    call: Call<HttpResult<String>>,
                    response: Response<HttpResult<String>>
                ) {
                    val httpResult = response.body()

                    if (httpResult == null) {
                        "保存配置失败".showToast(MyApplication.context)
                        return
                    }
                    if (httpResult.message != null) {
                        httpResult.message?.let { it.showToast(MyApplication.context) }
                        return
                    }

                    if (httpResult.code == 200 && httpResult.data == null) {
                        "保存配置成功".showToast(MyApplication.context)
                        return
                    }
                }

                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    "保存配置失败".showToast(MyApplication.context)
                }

            })
    }

    /**
     * Has the same handling as getDeviceConfig but reads from getSecondDevWeather, and is used
     * when the second-platform checkbox was checked during initLedSpinner.
     */
    private fun geterDeviceConfig(deviceId: String) {

        deviceService.getSecondDevWeather(deviceId).enqueue(object : Callback<HttpResult<DevWeather>> {
            override fun onResponse(
                call: Call<HttpResult<DevWeather>>,
                response: Response<HttpResult<DevWeather>>
            ) {
                val httpResult = response.body()

                if (httpResult == null) {
                    "获取配置失败,响应为空".showToast(MyApplication.context)
                    initDeviceView(null)
                    return
                }
                if (httpResult.message != null) {
                    httpResult.message?.let { it.showToast(MyApplication.context) }
                    initDeviceView(null)
                    return
                }

                val devWeather = httpResult.data
                initDeviceView(devWeather)

            }

            override fun onFailure(call: Call<HttpResult<DevWeather>>, t: Throwable) {
                "第二条获取配置失败,异常抛出".showToast(MyApplication.context)
                initDeviceView(null)
            }

        })
    }

    /**
     * Posts to settwoWeatherWarningConfig with the same response rules as setDeviceConfig: a
     * message wins, and success is shown only for code 200 with null data.
     */
    private fun seterDeviceConfig(devWeather: DevWeather) {
        deviceService.settwoWeatherWarningConfig(devWeather)
            .enqueue(object : Callback<HttpResult<String>> {
                override fun onResponse(
                    call: Call<HttpResult<String>>,
                    response: Response<HttpResult<String>>
                ) {
                    val httpResult = response.body()

                    if (httpResult == null) {
                        "第二条预警配置保存失败".showToast(MyApplication.context)
                        return
                    }
                    if (httpResult.message != null) {
                        httpResult.message?.let { it.showToast(MyApplication.context) }
                        return
                    }

                    if (httpResult.code == 200 && httpResult.data == null) {
                        "第二条预警配置保存成功".showToast(MyApplication.context)
                        return
                    }
                }

                override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                    "第二条预警配置保存失败，抛出".showToast(MyApplication.context)
                }

            })
    }
}
