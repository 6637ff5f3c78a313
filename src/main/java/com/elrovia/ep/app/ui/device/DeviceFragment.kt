/*
 * Shows the company's devices and lets the user send text or a preset tune to a screen or audio
 * device and set an audio device's volume level. onViewCreated calls init, which loads config and
 * company, attaches observers, requests the device list and SDK dictionary, and wires the click
 * handlers. Each device-list emission rebuilds the list, the device spinner and the option
 * controls. The first time a relay_type7 device shows up after entering, outfall data is fetched,
 * stored in local caches, and the device list is requested again. Spinner and popup listeners
 * write the selection fields, and sendTxtMsg, playMusic and updateVolume read them at click time.
 */
package com.elrovia.ep.app.ui.device

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.hutool.core.util.NumberUtil

import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaredrummler.materialspinner.MaterialSpinner
import com.kyleduo.switchbutton.SwitchButton
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.WebViewActivity
import com.elrovia.ep.app.adapter.DeviceAdapter
import com.elrovia.ep.app.cache.OutfallAboutCache
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.bo.IntValueLabelBO
import com.elrovia.ep.app.pojo.bo.SdkDictionaryBo
import com.elrovia.ep.app.pojo.bo.ShowTxtDataMessageBo
import com.elrovia.ep.app.pojo.bo.StrValueLabelBO
import com.elrovia.ep.app.pojo.bo.UpdateAudioBO
import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.pojo.entity.ValueLabel
import com.elrovia.ep.app.request.makeGetRequestWithToken
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.DropDownPopWin

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeviceFragment : Fragment() {

    /**
     * Scoped to this fragment; its deviceList and sdkDictionary LiveData feed the observers in
     * initViewModelData.
     */
    private val viewModel: DeviceViewModel by viewModels()

    /**
     * Assigned in init() before any listener is attached, so the link click can read
     * produceVideoUrl.
     */
    private lateinit var appConfig: AppConfig
    /**
     * When null, the outfall refresh methods log and return without a request.
     */
    private var company: Company? = null

    /**
     * Stays null until the dictionary LiveData emits; initOperateView treats null as a reason to
     * request it again and stop.
     */
    private var sdkDictionary: SdkDictionaryBo? = null
    /**
     * Replaced with a new list on every emission, and that instance is handed to DeviceAdapter.
     */
    private var deviceList = ArrayList<Device>()

    // 单个设备操作相关变量
    private var screenDevice: Device? = null
    /**
     * Selection fields copied into ShowTxtDataMessageBo when sending; each init*Spinner resets its
     * field to the first option and its listener overwrites it, so the defaults here only hold
     * until the dictionary arrives.
     */
    private var screenIndex = 0
    private var color = 1
    private var effect = 0
    private var speed = 0
    private var stopTime = 0
    /**
     * 1 while the audio switch is checked, 0 otherwise; used only in the non-audio-only branch of
     * sendTxtMsg.
     */
    private var audio = 0

    // 音响设备
    private var musicValue = ""

    /**
     * The audio device picked in the volume dropdown; initVolumeDevicePopWin keeps it across
     * rebuilds by matching its id.
     */
    private var volumeDevice: Device? = null
    /**
     * Level 1 to 16, checked in updateVolume; 8 is used when the chosen device has no devAudio.
     */
    private var volumeNum = 8

    /**
     * Created lazily on click or eagerly by initOperateView; each init call replaces the previous
     * instance.
     */
    private var volumeDevicePopWin: DropDownPopWin<Device>? = null
    
    private var volumeNumPopWin: DropDownPopWin<Int>? = null

    /**
     * Message code given to DeviceAdapter together with the handler so the adapter can ask for a
     * delayed device reload.
     */
    private val REFRESH_DEVICE = 660

    /**
     * Message code that makes the handler re-sync outfall data and then reload the devices.
     */
    private val REFRESH_ALL_DATA = 661
    /**
     * Guards the relay_type7 auto-sync; set before the request, so the device-list emission caused
     * by the sync's own reload does not start another sync. initData and onResume clear it.
     */
    private var fillingSyncedOnce = false // 本次进入页面只同步一次

    /**
     * Runs on the main looper; returning false lets Handler.handleMessage see the message after
     * this callback.
     */
    val handler = Handler(Looper.getMainLooper()) {
        if (it.what == REFRESH_DEVICE) {
            lifecycleScope.launch {
                // Waits one second inside a coroutine, so the main thread is not blocked, and the
                // wait is cancelled with the fragment's lifecycle.
                delay(1000)
                viewModel.getDeviceList(false)
            }
        } else if (it.what == REFRESH_ALL_DATA) {
            refreshOutfallDataAndThenDevices() // 刷新工具类缓存后再拉取设备
        }
        false
    }

    /**
     * Gson target for the outfall response; only data is read and other fields are ignored.
     */
    private data class OutfallAboutResponse(
        val data: OutfallAboutData?
    )
    /**
     * Gson fills these by reflection, so a missing array arrives as null despite the non-null
     * types; groupBy then throws, and the surrounding catch logs it.
     */
    private data class OutfallAboutData(
        val outfallList: List<Outfall>,
        val outfallPollutantList: List<OutfallPollutant>
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        /**
         * attachToRoot is false because the fragment manager adds the view to the container
         * itself.
         */
        return inflater.inflate(R.layout.fragment_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh re-runs initData: it clears the sync flag and requests devices and the
        // dictionary again.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fd_srl).setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            initData()
            // The spinner is stopped right after the requests are issued, not when their results
            // arrive.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fd_srl).setRefreshing(false)
        })

        init()
    }

    /**
     * Config and company are read first because the link click and the outfall refresh need them;
     * observers are attached before initData issues the first requests.
     */
    private fun init() {
        appConfig = AppConfigUtils.get()
        company = CompanyUtils.get()

        initViewModelData()
        initData()
        initClickListener()
    }

    private fun initClickListener() {
        requireView().findViewById<MaterialCardView>(R.id.mcv_fd_play).setOnClickListener(View.OnClickListener {
            playMusic()
        })

        // Only the audio flag changes here; nothing is sent until the send card is clicked.
        requireView().findViewById<SwitchButton>(R.id.fd_sb_audio).setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            audio = if (isChecked) {
                1
            } else {
                0
            }
        })

        requireView().findViewById<TextView>(R.id.fd_t_link).setOnClickListener(View.OnClickListener {
            val intent = Intent(MyApplication.getContext(), WebViewActivity::class.java)
            intent.putExtra("url", appConfig.produceVideoUrl)
            startActivity(intent)
        })

        requireView().findViewById<MaterialCardView>(R.id.mcv_fd_send).setOnClickListener(View.OnClickListener {
            sendTxtMsg()
        })

        // Builds the popup if none exists yet, sizes it to the anchor's width and flips the arrow
        // while it is open; the dismiss listener sets the arrow back.
        requireView().findViewById<LinearLayout>(R.id.fd_ll_volume_device).setOnClickListener(View.OnClickListener { view->
            if (volumeDevicePopWin == null) {
                initVolumeDevicePopWin()
            }
            volumeDevicePopWin?.width = view.width
            requireView().findViewById<ImageView>(R.id.fd_iv_volume_device).rotation = 180f
            volumeDevicePopWin?.showAsDropDown(view)
        })

        requireView().findViewById<LinearLayout>(R.id.fd_ll_volume_num).setOnClickListener(View.OnClickListener { view->
            if (volumeNumPopWin == null) {
                initVolumeNumPopWin()
            }
            volumeNumPopWin?.width = view.width
            requireView().findViewById<ImageView>(R.id.fd_iv_volume_num).rotation = 180f
            volumeNumPopWin?.showAsDropDown(view)
        })

        requireView().findViewById<MaterialCardView>(R.id.mcv_fd_update_volume).setOnClickListener(View.OnClickListener {
            updateVolume()
        })
    }

    /**
     * Clearing the flag lets a pull-to-refresh trigger one more outfall sync if a relay_type7
     * device is still listed.
     */
    private fun initData() {
        fillingSyncedOnce = false // 每次进入页面重置flag
        viewModel.getDeviceList(false)

        // SDK相关枚举
        viewModel.getSdkDictionary_2()
    }

    override fun onResume() {
        super.onResume()
        // On first display both initData and onResume run, so the device list is requested twice
        // and the flag is cleared twice.
        fillingSyncedOnce = false // onResume也重置，确保每次返回都只同步一次
        viewModel.getDeviceList(false)
    }

    /**
     * Bound to viewLifecycleOwner, so callbacks stop when the view is destroyed and do not touch a
     * dead view.
     */
    private fun initViewModelData() {
        viewModel.deviceList.observe(viewLifecycleOwner, Observer { ret: ArrayList<Device>? ->
            deviceList = ret ?: ArrayList()
            initDeviceData() // 始终刷新UI

            // 存在relay_type7设备时同步一次排放口数据
            try {
                // Stops at the first match; for relays [relay_type3, relay_type7] it is set on the
                // second device. Devices with no devRelay never match.
                var hasType7 = false
                for (device in deviceList) {
                    if (device.devRelay != null && "relay_type7" == device.devRelay?.type) {
                        hasType7 = true
                        break
                    }
                }

                if (hasType7) {
                    // Each emission with a relay_type7 device reaches here, but only the first one
                    // after the flag is cleared starts a sync.
                    if (!fillingSyncedOnce) {
                        fillingSyncedOnce = true
                        refreshOutfallDataAndThenDevices() // 自动同步本地缓存
                    }
                }
            } catch (e: Exception) {
            }
        })

        // Only stores the value; the option spinners pick it up the next time initDeviceData runs
        // on a device-list emission.
        viewModel.sdkDictionary
            .observe(viewLifecycleOwner, Observer<SdkDictionaryBo?> { ret ->
                sdkDictionary = ret
            })
    }

    /**
     * An empty list shows the no-data panel, hides the operate and volume areas and greys the send
     * card; a non-empty list does the reverse and rebuilds every control.
     */
    private fun initDeviceData() {
        if (deviceList.isEmpty()) {
            // Looked up as nullable and used with ?., so a layout without these views is skipped
            // instead of throwing.
            val noDataLinear = requireView().findViewById<LinearLayout?>(R.id.fd_ll_no_data)
            noDataLinear?.setVisibility(View.VISIBLE)

            val operateRl = requireView().findViewById<RelativeLayout?>(R.id.fd_rl_operate)
            operateRl?.setVisibility(View.GONE)

            // 设备音量设置控件
            requireView().findViewById<RelativeLayout>(R.id.fd_rl_update_volume).setVisibility(View.GONE)

            // 发送按钮
            requireView().findViewById<MaterialCardView>(R.id.mcv_fd_send)
                .setCardBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.colorGray))

            viewModel.getNoUserHintData_2()
        } else {
            val relativeLayout = requireView().findViewById<LinearLayout?>(R.id.fd_ll_no_data)
            relativeLayout?.setVisibility(View.GONE)

            val rl = requireView().findViewById<RelativeLayout?>(R.id.fd_rl_operate)
            rl?.setVisibility(View.VISIBLE)

            // 设备列表
            initDeviceListView()

            // 发送按钮
            requireView().findViewById<MaterialCardView>(R.id.mcv_fd_send)
                .setCardBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.colorPrimary))
            //单个设备操作
            initScreenDeviceSpinner()
            // Runs even when initScreenDeviceSpinner has hidden the operate area because every
            // device is relay_type3.
            initOperateView()
        }
    }

    /**
     * Builds the option spinners and volume popups from the dictionary. If the dictionary has not
     * arrived, it requests it and returns, so the volume popups are not rebuilt either.
     */
    private fun initOperateView() {
        if (sdkDictionary == null) {
            viewModel.getSdkDictionary_2()
            return
        }
        // 停留时间
        initStopTimeSpinner()

        // 位置
        initScreenIndexSpinner(sdkDictionary?.screenIndexList)

        // 颜色
        initColorSpinner(sdkDictionary?.colorList)

        // 效果
        initEffectSpinner(sdkDictionary?.effectList)

        // 速度
        initSpeedSpinner(sdkDictionary?.speedList)

        // 初始化音乐播放相关控件
        initMusicPopWin()

        //初始化音量调节
        initVolumeDevicePopWin()
        // Built here so the volume device and level reflect the new device list before the user
        // opens either dropdown.
        initVolumeNumPopWin()
    }

    /**
     * Visibility rules: a device with an LED shows the text-to-audio and LED panels, an audio-only
     * device hides them, and a device with neither shows them. A signal that is null or below 1
     * greys the send card and shows the hint. For example, 0 greys it and 3 colours it; only the
     * colour changes, and sendTxtMsg does not check the signal.
     */
    private fun widgetShowConfig() {
        // 音频与文本
        requireView().findViewById<SwitchButton>(R.id.fd_sb_audio).setChecked(false)

        // 文字转语音
        // led屏幕
        if (screenDevice?.devLed == null) {
            if (screenDevice?.devAudio != null) {
                requireView().findViewById<RelativeLayout>(R.id.fd_fd_text_to_audio).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.ll_fd_led_show).setVisibility(View.GONE)
            } else {
                requireView().findViewById<RelativeLayout>(R.id.fd_fd_text_to_audio).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.ll_fd_led_show).setVisibility(View.VISIBLE)
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.fd_fd_text_to_audio).setVisibility(View.VISIBLE)
            requireView().findViewById<LinearLayout>(R.id.ll_fd_led_show).setVisibility(View.VISIBLE)
        }

        // 设备信号强度
        val signal = screenDevice?.devHeart?.signal
        if (signal == null || signal < 1) {
            // 发送按钮
            requireView().findViewById<MaterialCardView>(R.id.mcv_fd_send)
                .setCardBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.colorGray))

            requireView().findViewById<TextView>(R.id.fd_b_hint).setVisibility(View.VISIBLE)
        } else {
            // 发送按钮
            requireView().findViewById<MaterialCardView>(R.id.mcv_fd_send)
                .setCardBackgroundColor(ContextCompat.getColor(MyApplication.getContext(), R.color.colorPrimary))

            requireView().findViewById<TextView>(R.id.fd_b_hint).setVisibility(View.GONE)
        }
    }

    /**
     * Every device except relay_type3 can be chosen, including those with no devRelay, because
     * comparing "relay_type3" with null is not equal. The first eligible device becomes the
     * default selection.
     */
    private fun initScreenDeviceSpinner() {
        var screenDeviceList = ArrayList<Device>()
        for (device in deviceList) {
            if ("relay_type3" != device.devRelay?.type) {
                screenDeviceList.add(device)
            }
        }

        if (screenDeviceList.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.fd_rl_operate).setVisibility(View.GONE)
            return
        } else {
            requireView().findViewById<RelativeLayout>(R.id.fd_rl_operate).setVisibility(View.VISIBLE)
        }
        // Index 0 matches setSelectedIndex(0) below, so the field and the spinner agree before any
        // selection event.
        screenDevice = screenDeviceList[0]
        widgetShowConfig()

        var deviceOptions = ArrayList<StrValueLabelBO>()
        for (device in screenDeviceList) {
            // The option value is the device id as a string; the listener maps it back by
            // comparing strings.
            var option = StrValueLabelBO(device.id.toString(), device.name)
            deviceOptions.add(option)
        }

        val adapter = ArrayAdapter(
            MyApplication.getContext(),
            android.R.layout.simple_spinner_item,
            deviceOptions
        )
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_device_screen).setAdapter(adapter)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_device_screen).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_device_screen)
            .setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any?> { view, position, id, item ->
                Log.d(
                    tag,
                    "设备选中：" + deviceOptions[position].label
                )
                // Searches the full deviceList instead of the filtered one; if no id matches,
                // screenDevice keeps its previous value.
                for (device in deviceList) {
                    if (device.id.toString() == deviceOptions[position].value) {
                        screenDevice = device

                        break
                    }
                }
                widgetShowConfig()
            })
    }

    /**
     * Returns when the list is empty or the fragment is not attached; otherwise a new adapter
     * replaces the previous one on every emission.
     */
    private fun initDeviceListView() {
        if (deviceList.isEmpty() || context == null) {
            return
        }
        requireView().findViewById<RecyclerView>(R.id.fd_rv_devices).setVisibility(View.VISIBLE)

        val linearLayoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.fd_rv_devices).setLayoutManager(linearLayoutManager)

        // The adapter gets the handler and REFRESH_DEVICE so it can post a delayed reload back to
        // this fragment.
        val deviceAdapter = DeviceAdapter(requireContext(), deviceList, handler, REFRESH_DEVICE)
        requireView().findViewById<RecyclerView>(R.id.fd_rv_devices).setAdapter(deviceAdapter)
    }

    /**
     * GETs the company's outfall data with the cached token, stores the raw response in
     * OutfallAboutCache, parses it into the outfall and pollutant local caches, then requests the
     * device list. A null response shows a toast and does not reload.
     */
    private fun refreshOutfallDataAndThenDevices() {
        val token = TokenCache.getToken()
        val companyLocal = company
        if (token == null || companyLocal == null) {
            Log.e("DeviceFragment", "Token or company is null. Cannot refresh outfall data.")
            return
        }
        val companyId = companyLocal.id
        // The company id is appended as a query parameter to the configured server address.
        val urlAll = GlobalConsts.serverIp + "v1/outfalls/list/outfall/about?companyId=" + companyId
        makeGetRequestWithToken(token, urlAll) { response ->
            if (!isAdded) return@makeGetRequestWithToken
            // lifecycleScope runs on the main dispatcher, so parsing and cache writes happen on
            // the main thread, and the work is dropped if the lifecycle ends first.
            lifecycleScope.launch {
                if (response != null) {
                    // The raw string is cached before parsing, so the cache holds it even when
                    // parsing fails.
                    OutfallAboutCache.put(companyId, response)
                    try {
                        val gson = Gson()
                        val type = object : TypeToken<OutfallAboutResponse>() {}.type
                        val data = gson.fromJson<OutfallAboutResponse>(response, type).data
                        if (data != null) {
                            OutfallLocalUtils.save(data.outfallList)
                            // Groups pollutants per outfall. For example, outfallIds [5, 5, 7]
                            // give {5: [a, b], 7: [c]} and two saves. An outfall with no
                            // pollutants gets no save call.
                            val pollutantMap = data.outfallPollutantList.groupBy { it.outfallId }
                            for ((outfallId, pollutants) in pollutantMap) {
                                OutfallPollutantLocalUtils.save(outfallId, ArrayList(pollutants))
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("DeviceFragment", "同步本地工具类缓存失败", e)
                    }
                    // Outside the try, so the device list reloads even after a parse failure.
                    viewModel.getDeviceList(false)
                } else {
                    Log.e("DeviceFragment", "Failed to refresh outfall data.")
                    Toast.makeText(requireContext().applicationContext, "刷新排放口数据失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Same request and cache writes as refreshOutfallDataAndThenDevices, but without a device
     * reload or toast; here the cache write is inside the try.
     */
    private fun refreshOutfallAbout() {
        val token = TokenCache.getToken()
        val companyLocal = company
        if (token == null || companyLocal == null) return
        val companyId = companyLocal.id
        val urlAll = GlobalConsts.serverIp + "v1/outfalls/list/outfall/about?companyId=" + companyId
        makeGetRequestWithToken(token, urlAll) { response ->
            if (!isAdded) return@makeGetRequestWithToken
            lifecycleScope.launch {
                if (response != null) {
                    try {
                        OutfallAboutCache.put(companyId, response)
                        val gson = Gson()
                        val type = object : TypeToken<OutfallAboutResponse>() {}.type
                        val data = gson.fromJson<OutfallAboutResponse>(response, type).data
                        if (data != null) {
                            OutfallLocalUtils.save(data.outfallList)
                            val pollutantMap = data.outfallPollutantList.groupBy { it.outfallId }
                            for ((outfallId, pollutants) in pollutantMap) {
                                OutfallPollutantLocalUtils.save(outfallId, ArrayList(pollutants))
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("DeviceFragment", "刷新排放口about数据失败", e)
                    }
                } else {
                    Log.e("DeviceFragment", "刷新排放口数据失败(null)")
                }
            }
        }
    }

    /**
     * 101 options from 0 to 100, where the value counts tenths of a second. For example, i = 15
     * gives 1.5 and the label "1.5 秒". roundStr to one decimal turns 3 * 0.1 = 0.30000000000000004
     * into "0.3".
     */
    private fun initStopTimeSpinner() {
        var stopTimeData = ArrayList<IntValueLabelBO>()
        for (i in 0..100) {
            var t = i * 0.1
            var tStr = NumberUtil.roundStr(t, 1)
            stopTimeData.add(IntValueLabelBO(i, tStr + " 秒"))
        }
        stopTime = stopTimeData[0].value
        val adapter = ArrayAdapter(
            MyApplication.getContext(),
            android.R.layout.simple_spinner_item,
            stopTimeData
        )
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_stop_time).setAdapter(adapter)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_stop_time).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_stop_time)
            .setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any?> { view, position, id, item ->
                Log.d(
                    tag,
                    "停留时间：" + stopTimeData[position].label
                )
                stopTime = stopTimeData[position].value
            })
    }

    /**
     * A null or empty dictionary list returns early, leaving the previous screenIndex and spinner
     * contents unchanged; the same rule holds for the color, effect and speed spinners.
     */
    private fun initScreenIndexSpinner(screenIndexList: List<IntValueLabelBO>?) {
        if (screenIndexList == null || screenIndexList.isEmpty()) {
            return
        }
        screenIndex = screenIndexList[0].value
        val adapter = ArrayAdapter(
            MyApplication.getContext(),
            android.R.layout.simple_spinner_item,
            screenIndexList
        )
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_screen_index).setAdapter(adapter)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_screen_index).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_screen_index)
            .setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any?> { view, position, id, item ->
                Log.d(
                    tag,
                    "位置：" + screenIndexList[position].label
                )
                screenIndex = screenIndexList[position].value
            })
    }

    private fun initColorSpinner(colorList: List<IntValueLabelBO>?) {
        if (colorList == null || colorList.isEmpty()) {
            return
        }
        // Replaces the field's default of 1 with the dictionary's first color value.
        color = colorList[0].value
        val adapter = ArrayAdapter(
            MyApplication.getContext(),
            android.R.layout.simple_spinner_item,
            colorList
        )
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_color).setAdapter(adapter)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_color).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_color)
            .setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any?> { view, position, id, item ->
                color = colorList[position].value
            })
    }

    private fun initEffectSpinner(effectList: List<IntValueLabelBO>?) {
        if (effectList == null || effectList.isEmpty()) {
            return
        }
        effect = effectList[0].value
        val adapter = ArrayAdapter(
            MyApplication.getContext(),
            android.R.layout.simple_spinner_item,
            effectList
        )
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_effect).setAdapter(adapter)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_effect).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_effect)
            .setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any?> { view, position, id, item ->
                effect = effectList[position].value
            })
    }

    private fun initSpeedSpinner(speedList: List<IntValueLabelBO>?) {
        if (speedList == null || speedList.isEmpty()) {
            return
        }
        speed = speedList[0].value
        val adapter = ArrayAdapter(
            MyApplication.getContext(),
            android.R.layout.simple_spinner_item,
            speedList
        )
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_speed).setAdapter(adapter)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_speed).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_speed)
            .setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any?> { view, position, id, item ->
                speed = speedList[position].value
            })
    }

    /**
     * A fixed list of 15 tunes; the value code is sent as message content by playMusic, and the
     * label is shown in the spinner.
     */
    private fun initMusicPopWin() {
        var musicData: java.util.ArrayList<StrValueLabelBO> =
            java.util.ArrayList<StrValueLabelBO>()
        musicData.add(StrValueLabelBO("ringa", "北国之春"))
        musicData.add(StrValueLabelBO("ringb", "军港之夜"))
        musicData.add(StrValueLabelBO("ringc", "茉莉花"))
        musicData.add(StrValueLabelBO("ringd", "绿岛小夜曲"))
        musicData.add(StrValueLabelBO("ringe", "同桌的你"))
        musicData.add(StrValueLabelBO("ringf", "十五的月亮"))
        musicData.add(StrValueLabelBO("ringg", "心愿"))
        musicData.add(StrValueLabelBO("ringh", "红梅花儿开"))
        musicData.add(StrValueLabelBO("ringi", "生日快乐"))
        musicData.add(StrValueLabelBO("ringj", "江南水乡"))
        musicData.add(StrValueLabelBO("ringk", "找朋友"))
        musicData.add(StrValueLabelBO("ringl", "挪威的森林"))
        musicData.add(StrValueLabelBO("ringm", "雨中的节奏"))
        musicData.add(StrValueLabelBO("ringn", "字母歌"))
        musicData.add(StrValueLabelBO("ringo", "轻音乐"))
        // musicValue stays empty until this runs, which playMusic checks for.
        musicValue = musicData[0].value
        val adapter = ArrayAdapter(
            MyApplication.getContext(),
            android.R.layout.simple_spinner_item,
            musicData
        )
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_music).setAdapter(adapter)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_music).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fd_s_music)
            .setOnItemSelectedListener(MaterialSpinner.OnItemSelectedListener<Any?> { view, position, id, item ->
                musicValue = musicData[position].value
            })
    }

    /**
     * Needs a chosen tune and a screen device. It sends through the same view-model call as text
     * messages, using the current color, effect, speed and stop time.
     */
    private fun playMusic() {
        if (musicValue.length <= 0 || screenDevice == null) {
            showToast("音乐播放指令下发错误！", MyApplication.getContext())
            return
        }

        // Puts 15 in the slot where sendTxtMsg passes screenIndex, the tune code as content, and 1
        // as the audio flag, regardless of the switch.
        var textData =
            ShowTxtDataMessageBo(screenDevice!!.id.toString(), 15, color, effect, speed, stopTime, musicValue, 1)
        viewModel.sendTxtMsgData(textData)
    }

    private fun sendTxtMsg() {
        // The text is sent as typed; whitespace-only input passes the isEmpty check below.
        var content = requireView().findViewById<EditText>(R.id.fd_et_content).getText().toString()
        if (screenDevice == null) {
            showToast("请先选择需要发送的设备！", MyApplication.getContext())
            return
        }
        if (content.isEmpty()) {
            showToast("请输入发送文本！", MyApplication.getContext())
            return
        }

        // An audio-only device gets -1 for every display parameter and audio flag 1. Any other
        // device, with or without an LED, gets the current selections and the switch state, so
        // both remaining branches build the same payload.
        var textData: ShowTxtDataMessageBo = if (screenDevice?.devLed == null) {
            if (screenDevice?.devAudio != null) {
                ShowTxtDataMessageBo(screenDevice!!.id.toString(), -1, -1, -1, -1, -1, content, 1)
            } else {
                ShowTxtDataMessageBo(
                    screenDevice!!.id.toString(),
                    screenIndex,
                    color,
                    effect,
                    speed,
                    stopTime,
                    content,
                    audio
                )
            }
        } else {
            ShowTxtDataMessageBo(
                screenDevice!!.id.toString(),
                screenIndex,
                color,
                effect,
                speed,
                stopTime,
                content,
                audio
            )
        }

        viewModel.sendTxtMsgData(textData)
    }

    /**
     * Lists only devices with devAudio and shows the volume area only if there is one. The
     * previous volumeDevice is kept if its id is still present; otherwise the first audio device
     * is chosen. An empty list clears the label and sets volumeDevice to null.
     */
    private fun initVolumeDevicePopWin() {
        // 筛选音响设备
        var volumeList = ArrayList<Device>()
        for (d in deviceList) {
            if (d.devAudio != null) {
                volumeList.add(d)
            }
        }

        if (volumeList.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.fd_rl_update_volume).setVisibility(View.GONE)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.fd_rl_update_volume).setVisibility(View.VISIBLE)
        }

        var selectedDevice = false
        var volumePop = ArrayList<ValueLabel<Device>>()
        for (d in volumeList) {
            volumePop.add(ValueLabel<Device>(d.name, d, false))
        }
        if (!volumePop.isEmpty()) {
            if (volumeDevice != null) {
                for (vd in volumePop) {
                    // There is no break, so if ids repeat, the last match becomes volumeDevice and
                    // every match is marked selected.
                    if (volumeDevice != null && vd.value.id == volumeDevice!!.id) {
                        requireView().findViewById<TextView>(R.id.fd_tv_volume_device).setText(vd.label)
                        volumeDevice = vd.value
                        selectedDevice = true
                        vd.selected = true
                    }
                }
            }
            if (!selectedDevice) {
                volumePop.get(0).selected = true
                requireView().findViewById<TextView>(R.id.fd_tv_volume_device).setText(volumePop.get(0).label)
                // Same device as volumePop[0].value, since both lists are built in the same order.
                volumeDevice = volumeList.get(0)
            }
        } else {
            requireView().findViewById<TextView>(R.id.fd_tv_volume_device).setText("")
            volumeDevice = null
        }
        // A new popup replaces any earlier one on every call.
        volumeDevicePopWin = DropDownPopWin<Device>(requireActivity(), volumePop)
        volumeDevicePopWin?.setOnItemSelectedListener { position, data ->
            if (volumeDevice == null || data.value.id != volumeDevice!!.id) {
                volumeDevice = data.value
                requireView().findViewById<TextView>(R.id.fd_tv_volume_device).setText(data.value.name)

                volumeDevicePopWin?.dismiss()
                initVolumeNumPopWin()
            }
        }
        // Sets the arrow back whenever the popup closes, whether by selection or by touching
        // outside.
        volumeDevicePopWin?.setOnDismissListener {
            requireView().findViewById<ImageView>(R.id.fd_iv_volume_device).rotation = 0f
            volumeDevicePopWin?.dismiss()
        }
    }

    /**
     * Offers levels 1 to 16 labelled like "5级". The starting level is the device's
     * devAudio.volume, or 8 when there is no audio device.
     */
    private fun initVolumeNumPopWin() {
        val volumePop = ArrayList<ValueLabel<Int>>()
        for (i in 1..16) {
            volumePop.add(ValueLabel<Int>(i.toString() + "级", i, false))
        }

        var volume = 8
        val devAudio = volumeDevice?.devAudio
        if (devAudio != null) {
            volume = devAudio.volume
        }
        volumeNum = volume
        requireView().findViewById<TextView>(R.id.fd_tv_volume_num).setText(volumeNum.toString() + "级")
        // 在重新创建前的弹窗数据中标记当前音量
        volumeNumPopWin?.data?.getOrNull(volumeNum - 1)?.selected = true

        volumeNumPopWin = DropDownPopWin<Int>(requireActivity(), volumePop)
        volumeNumPopWin?.setOnItemSelectedListener { position, data ->
            if (data.value != volumeNum) {
                volumeNum = data.value

                requireView().findViewById<TextView>(R.id.fd_tv_volume_num).setText(volumeNum.toString() + "级")

                volumeNumPopWin?.dismiss()
            }
        }
        volumeNumPopWin?.setOnDismissListener {
            requireView().findViewById<ImageView>(R.id.fd_iv_volume_num).rotation = 0f
            volumeNumPopWin?.dismiss()
        }
    }

    /**
     * Rejects a missing device and levels outside 1 to 16; a device whose stored volume is 0 will
     * fail here until a level is picked.
     */
    private fun updateVolume() {
        if (volumeDevice == null) {
            showToast("未选择音响设备！", MyApplication.getContext())
            return
        }
        if (volumeNum <= 0 || volumeNum > 16) {
            showToast("音量等级需在1~16之间！", MyApplication.getContext())
            return
        }

        // volumeDevice is non-null after the check above, so its id is sent as a string with the
        // level.
        val updateAudioBO = UpdateAudioBO(volumeDevice?.id.toString(), volumeNum)
        viewModel.updateVolume(updateAudioBO)
    }
}
