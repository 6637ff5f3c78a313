/*
 * Loads the current company's LED screens from the server, lists them, and builds a form that
 * sends a text message to the screen the user picks. Control runs from init to initLedData; if a
 * non-empty list comes back, initLedView shows the list and initSdkDictionary fetches option
 * lists, which initOperateView turns into spinners, an audio switch, a link and a send button. The
 * chosen options are kept in the fragment's fields. The send button reads those fields when it is
 * clicked. A swipe refresh or a REFRESH_LED broadcast reruns init, which rebuilds every adapter
 * and resets each choice to its first option.
 */
package com.elrovia.ep.app.ui.led

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jaredrummler.materialspinner.MaterialSpinner
import com.kyleduo.switchbutton.SwitchButton
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.WebViewActivity
import com.elrovia.ep.app.adapter.LedAdapterTwo
import com.elrovia.ep.app.constant.BroadcastActionEnum
import com.elrovia.ep.app.network.LedService
import com.elrovia.ep.app.pojo.bo.IntValueLabelBO
import com.elrovia.ep.app.pojo.bo.SdkDictionaryBo
import com.elrovia.ep.app.pojo.bo.ShowDataMessageBo
import com.elrovia.ep.app.pojo.bo.StrValueLabelBO
import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Led
import com.elrovia.ep.app.pojo.query.LedQuery
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * LED 屏幕 Fragment
 */
class LedFragment : Fragment() {
    /**
     * Registered with the activity in onResume and unregistered in onDestroy; the isInitialized
     * check in onResume makes registration happen only once.
     */
    lateinit var receiver: MyReceiver

    /**
     * Set in init before any request starts, so it holds a value by the time the link button built
     * in initOperateView can read it.
     */
    private lateinit var appConfig: AppConfig
    // 电子屏列表
    private var ledList: List<Led> = ArrayList()
    // 选中电子屏的ID
    private var ledId: String = ""
    // 屏幕序号
    private var screenIndex: Int = 0
    // 颜色
    private var color: Int = 1
    // 特技效果
    private var effect: Int = 0
    // 运动速度
    private var speed: Int = 0
    // 停留时间
    private var stopTime: Int = 0
    // 是否开启语音
    private var audio: Int = 0

    /**
     * Only inflates the layout; the listeners and data loading are set up in onActivityCreated,
     * once the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_led, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Clears the spinner as soon as init has queued its requests, not when they answer,
        // because the network calls are asynchronous.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fl_srl)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    init()
                    requireView().findViewById<SwipeRefreshLayout>(R.id.fl_srl).isRefreshing = false
                }
            })
        // First load; later reloads come from the swipe gesture or the broadcast receiver.
        init()
    }

    /**
     * 初始化
     */
    fun init() {
        // Re-reads the config on every reload, so a refresh also picks up a changed video link.
        appConfig = AppConfigUtils.get()
        initLedData()
    }

    private fun initLedData() {
        // With no current company nothing is requested and nothing is shown, not even a toast.
        val company: Company = CompanyUtils.get() ?: return
        val query = LedQuery(company.id)
        RetrofitUtils.create(
            LedService::class.java).listByQuery(query).enqueue(object :
            Callback<HttpResult<List<Led>>> {
            override fun onResponse(
                call: Call<HttpResult<List<Led>>>,
                response: Response<HttpResult<List<Led>>>
            ) {
                // Retrofit leaves body() null for non-2xx responses. A non-null message is treated
                // as a server error and takes priority over data.
                val httpResult = response.body()
                if (httpResult == null) {
                    showToast("获取电子屏数据失败", MyApplication.context)
                } else if (httpResult.message != null) {
                    showToast(httpResult.message!!, MyApplication.context)
                } else {
                    val ledList: List<Led>? = httpResult.data
                    // The answer can arrive after the fragment's view is gone; in that case every
                    // view update is skipped.
                    if (view == null) return
                    if (ledList.isNullOrEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.fl_ll_no_data).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.fl_ll_no_data).visibility = View.GONE
                        initLedView(ledList)
                        // The option dictionary is fetched only after a non-empty list. An empty
                        // or null list shows the no-data panel and leaves the form untouched.
                        initSdkDictionary()
                    }
                }
            }

            override fun onFailure(call: Call<HttpResult<List<Led>>>, t: Throwable) {
                showToast("获取电子屏数据失败", MyApplication.context)
            }
        })
    }

    /**
     * 初始化发送视图
     */
    private fun initLedView(ledList: List<Led>?) {
        // initLedData already filters out null and empty lists, so this return only matters for
        // other callers.
        if (ledList.isNullOrEmpty()) {
            return
        }
        requireView().findViewById<RecyclerView>(R.id.fl_rv_leds).visibility = View.VISIBLE
        this.ledList = ledList
        // The first screen decides the initial send state, matching the screen spinner, which
        // selects index 0. For example, signal 0 turns the button gray, shows the hint and hides
        // the send area, while signal 1 or more shows the send area with the primary color.
        if (ledList[0].signal < 1) {
            requireView().findViewById<Button>(R.id.fl_b_send).setBackgroundColor(
                resources.getColor(R.color.colorGray))
            requireView().findViewById<TextView>(R.id.fl_b_hint).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.fl_l_send).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.fl_b_send).setBackgroundColor(
                resources.getColor(R.color.colorPrimary))
            requireView().findViewById<TextView>(R.id.fl_b_hint).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.fl_l_send).visibility = View.VISIBLE
        }
        // A new layout manager and adapter are created on each reload, replacing the previous list
        // contents rather than merging with them.
        val layoutManager = LinearLayoutManager(MyApplication.context)
        requireView().findViewById<RecyclerView>(R.id.fl_rv_leds).layoutManager = layoutManager
        val adapter = LedAdapterTwo(MyApplication.context, ledList)
        requireView().findViewById<RecyclerView>(R.id.fl_rv_leds).adapter = adapter
    }

    private fun initSdkDictionary() {
        // Same result handling as initLedData: a null body or a non-null message shows a toast,
        // and only data with a live view builds the form.
        RetrofitUtils.create(
            LedService::class.java).listSdkDictionary().enqueue(object : Callback<HttpResult<SdkDictionaryBo>> {
            override fun onResponse(
                call: Call<HttpResult<SdkDictionaryBo>>,
                response: Response<HttpResult<SdkDictionaryBo>>
            ) {
                val httpResult: HttpResult<SdkDictionaryBo>? = response.body()
                if (httpResult == null) {
                    showToast("获取电子屏字典数据失败", MyApplication.context)
                } else if (httpResult.message != null) {
                    showToast(httpResult.message!!, MyApplication.context)
                } else {
                    val sdkDictionaryBo: SdkDictionaryBo? = httpResult.data
                    // Needs both a dictionary and a live view, because initOperateView calls
                    // requireView, which throws if the view has already been destroyed.
                    if (sdkDictionaryBo != null && view != null) {
                        initOperateView(sdkDictionaryBo)
                    }
                }
            }

            override fun onFailure(call: Call<HttpResult<SdkDictionaryBo>>, t: Throwable) {
                showToast("获取电子屏字典数据失败", MyApplication.context)
            }
        })
    }

    /**
     * 初始化操作视图
     */
    private fun initOperateView(sdkDictionaryBo: SdkDictionaryBo?) {
        if (sdkDictionaryBo == null) {
            return
        }
        // The screen spinner is filled first so that ledId is set before the other options. Each
        // option spinner returns without changes when its dictionary list is null or empty, so
        // that field keeps its earlier value (color starts at 1, the others at 0).
        requireView().findViewById<RelativeLayout>(R.id.fl_rl_operate).visibility = View.VISIBLE
        initLedScreenSpinner()
        initScreenIndexSpinner(sdkDictionaryBo.screenIndexList)
        initColorSpinner(sdkDictionaryBo.colorList)
        initEffectSpinner(sdkDictionaryBo.effectList)
        initSpeedSpinner(sdkDictionaryBo.speedList)
        initStopTimeSpinner()
        // Resets the switch to off on each rebuild; the listener then keeps audio at 0 for off and
        // 1 for on, which is the value sent with the message.
        requireView().findViewById<SwitchButton>(R.id.fl_sb_audio).setChecked(false)
        requireView().findViewById<SwitchButton>(R.id.fl_sb_audio)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        audio = 1
                    } else {
                        audio = 0
                    }
                }
            })
        /**
         * 链接点击：打开制作视频页面
         */
        requireView().findViewById<TextView>(R.id.fl_t_link).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                // Passes the video-making page address from the app config to the web view screen
                // under the "url" extra.
                intent.putExtra("url", appConfig.produceVideoUrl)
                startActivity(intent)
            }
        })
        /**
         * 发送
         */
        requireView().findViewById<Button>(R.id.fl_b_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The text is read only when the button is clicked; an empty field shows a toast
                // and sends nothing.
                val msg: EditText = requireView().findViewById(R.id.fl_et_content)
                val content: String = msg.text.toString()
                if (content.length < 1) {
                    showToast("请输入发送文本！", MyApplication.context)
                    return
                }
                // Packs the fields as they stand at click time, so the message carries whatever
                // the spinners and the switch last set.
                val showDataMessageBo = ShowDataMessageBo(
                    ledId, screenIndex, color, effect, speed, stopTime, content, audio)
                RetrofitUtils.create(
                    LedService::class.java).ledSendData(showDataMessageBo).enqueue(
                    object : Callback<HttpResult<String>> {
                    override fun onResponse(
                        call: Call<HttpResult<String>>,
                        response: Response<HttpResult<String>>
                    ) {
                        val httpResult: HttpResult<String>? = response.body()
                        if (httpResult == null) {
                            showToast("电子屏发送文本失败！", MyApplication.context)
                        } else if (httpResult.message != null) {
                            showToast(httpResult.message!!, MyApplication.context)
                        } else {
                            // On success the server's data string is shown to the user as the
                            // result text.
                            showToast(httpResult.data!!, MyApplication.context)
                        }
                    }

                    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                        showToast("电子屏发送文本失败", MyApplication.context)
                    }
                })
            }
        })
    }

    private fun initLedScreenSpinner() {
        // ledList is replaced in initLedView before this runs, so this reads the list that was
        // just loaded.
        if (ledList.isEmpty()) {
            return
        }
        // 获取led名称列表
        val ledNameList: MutableList<StrValueLabelBO> = ArrayList()
        for (item in ledList) {
            ledNameList.add(StrValueLabelBO(item.id, item.name))
        }
        // The default target is the first screen, matching the spinner selection and the send
        // state set in initLedView.
        ledId = ledNameList[0].value
        val adapter: ArrayAdapter<StrValueLabelBO> =
            ArrayAdapter(MyApplication.context, android.R.layout.simple_spinner_item, ledNameList)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_led_screen).setAdapter(adapter as ListAdapter)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_led_screen).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_led_screen).setOnItemSelectedListener(
                object :
                MaterialSpinner.OnItemSelectedListener<Any?> {
                override fun onItemSelected(
                    spinner: MaterialSpinner,
                    position: Int,
                    id: Long,
                    item: Any?
                ) {
                    Log.i(tag, "电子屏选中" + ledNameList[position].label)
                    // For example, picking position 2 sets ledId to the third screen's id and
                    // applies that screen's signal to the send button, the hint and the send area.
                    ledId = ledNameList[position].value
                    Log.d("LedFragment", ledList[position].signal.toString())
                    if (ledList[position].signal < 1) {
                        requireView().findViewById<Button>(R.id.fl_b_send).setBackgroundColor(
                            resources.getColor(R.color.colorGray))
                        requireView().findViewById<TextView>(R.id.fl_b_hint).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.fl_l_send).visibility = View.GONE
                    } else {
                        requireView().findViewById<Button>(R.id.fl_b_send).setBackgroundColor(
                            resources.getColor(R.color.colorPrimary))
                        requireView().findViewById<TextView>(R.id.fl_b_hint).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.fl_l_send).visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * 屏幕序号
     */
    private fun initScreenIndexSpinner(outList: List<IntValueLabelBO>?) {
        if (outList.isNullOrEmpty()) {
            return
        }
        // Like the color, effect and speed spinners, this takes the first entry's value as the
        // default and selects index 0, so the field and the visible choice match before the user
        // touches it.
        screenIndex = outList[0].value
        val adapter: ArrayAdapter<IntValueLabelBO> =
            ArrayAdapter(MyApplication.context, android.R.layout.simple_spinner_item, outList)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_screenIndex).setAdapter(adapter as ListAdapter)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_screenIndex).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_screenIndex).setOnItemSelectedListener(
                object :
                MaterialSpinner.OnItemSelectedListener<Any?> {
                override fun onItemSelected(
                    spinner: MaterialSpinner,
                    position: Int,
                    id: Long,
                    item: Any?
                ) {
                    // The position maps straight into outList because the adapter was built from
                    // that same list.
                    screenIndex = outList[position].value
                }
            })
    }

    /**
     * 颜色序号
     */
    private fun initColorSpinner(outList: List<IntValueLabelBO>?) {
        if (outList.isNullOrEmpty()) {
            return
        }
        color = outList[0].value
        val adapter: ArrayAdapter<IntValueLabelBO> =
            ArrayAdapter(MyApplication.context, android.R.layout.simple_spinner_item, outList)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_color).setAdapter(adapter as ListAdapter)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_color).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_color).setOnItemSelectedListener(
                object :
                MaterialSpinner.OnItemSelectedListener<Any?> {
                override fun onItemSelected(
                    spinner: MaterialSpinner,
                    position: Int,
                    id: Long,
                    item: Any?
                ) {
                    // Stores the dictionary value, not the position, so the numbers sent come from
                    // the server's list.
                    color = outList[position].value
                }
            })
    }

    /**
     * 特效类型序号
     */
    private fun initEffectSpinner(outList: List<IntValueLabelBO>?) {
        if (outList.isNullOrEmpty()) {
            return
        }
        effect = outList[0].value
        val adapter: ArrayAdapter<IntValueLabelBO> =
            ArrayAdapter(MyApplication.context, android.R.layout.simple_spinner_item, outList)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_effect).setAdapter(adapter as ListAdapter)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_effect).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_effect).setOnItemSelectedListener(
                object :
                MaterialSpinner.OnItemSelectedListener<Any?> {
                override fun onItemSelected(
                    spinner: MaterialSpinner,
                    position: Int,
                    id: Long,
                    item: Any?
                ) {
                    // Holds the effect value that the send button places into ShowDataMessageBo.
                    effect = outList[position].value
                }
            })
    }

    /**
     * 速度类型
     */
    private fun initSpeedSpinner(outList: List<IntValueLabelBO>?) {
        if (outList.isNullOrEmpty()) {
            return
        }
        speed = outList[0].value
        val adapter: ArrayAdapter<IntValueLabelBO> =
            ArrayAdapter(MyApplication.context, android.R.layout.simple_spinner_item, outList)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_speed).setAdapter(adapter as ListAdapter)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_speed).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_speed).setOnItemSelectedListener(
                object :
                MaterialSpinner.OnItemSelectedListener<Any?> {
                override fun onItemSelected(
                    spinner: MaterialSpinner,
                    position: Int,
                    id: Long,
                    item: Any?
                ) {
                    // Holds the speed value that the send button places into ShowDataMessageBo.
                    speed = outList[position].value
                }
            })
    }

    /**
     * 停留时间
     */
    private fun initStopTimeSpinner() {
        // 获取停留时间名称列表
        val stopTimeNameList: MutableList<IntValueLabelBO> = ArrayList()
        // The range 0..100 is inclusive, giving 101 entries whose value equals their label, so
        // position 5 means a stop time of 5.
        for (i in 0..100) {
            stopTimeNameList.add(IntValueLabelBO(i, i.toString()))
        }
        // Defaults to 0, the first entry, in step with setSelectedIndex(0) below.
        stopTime = stopTimeNameList[0].value
        val adapter: ArrayAdapter<IntValueLabelBO> =
            ArrayAdapter(MyApplication.context, android.R.layout.simple_spinner_item, stopTimeNameList)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_stop_time).setAdapter(adapter as ListAdapter)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_stop_time).setSelectedIndex(0)
        requireView().findViewById<MaterialSpinner>(R.id.fl_s_stop_time)
            .setOnItemSelectedListener(object : MaterialSpinner.OnItemSelectedListener<Any?> {
                override fun onItemSelected(
                    spinner: MaterialSpinner,
                    position: Int,
                    id: Long,
                    item: Any?
                ) {
                    Log.i(tag, "停留时间选中" + stopTimeNameList[position].label)
                    stopTime = stopTimeNameList[position].value
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the fragment; once the receiver exists, this guard
        // prevents it from being registered a second time.
        if (::receiver.isInitialized) return
        val intentFilter = IntentFilter()
        intentFilter.addAction(BroadcastActionEnum.REFRESH_LED.value)
        receiver = MyReceiver()
        // Registers on the hosting activity, and onDestroy unregisters from that same activity.
        if (activity != null) {
            (activity as MainActivity?)?.registerReceiver(receiver, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only unregisters when an activity is attached at destroy time.
        if (activity != null) {
            (activity as MainActivity?)?.unregisterReceiver(receiver)
        }
    }

    /**
     * Inner class, so it can call the fragment's init and read its activity.
     */
    inner class MyReceiver : BroadcastReceiver() {
        /**
         * Ignores the intent's contents; any broadcast that matches the REFRESH_LED filter
         * triggers a full reload.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (activity != null) {
                // init touches views, so it is posted to the main looper rather than called from
                // the receiver.
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                    override fun run() {
                        // Waits one second before reloading on the UI thread.
                        init()
                    }
                }, 1000)
            }
        }
    }
}
