package com.elrovia.ep.app.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gongwen.marqueen.SimpleMF
import com.gongwen.marqueen.SimpleMarqueeView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.BackRunSettingActivity
import com.elrovia.ep.app.activity.FaultDataAlarmCycleConfig
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.ui.device.DeviceViewModel
import com.elrovia.ep.app.util.OutfallLocalUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import unnamed.HomeFuanFragment

class HomeFragment : Fragment() {
    var isRefresh = false
    private val viewModel: HomeViewModel by viewModels()
    internal val viewModel1: DeviceViewModel by viewModels()

    var outfallNewestData: OutfallLiveData? = null
        private set
    var isManuallyRefresh = false
    private var isOutfallDataView1Initialized = false
    private var isRealtimeCacheRestored = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 2 * 60 * 1000 = 120000 ms, i.e. 2 minutes.
     */
    private val localCacheExpireMs = 2 * 60 * 1000L
    private val serverFreshThresholdMs = 3 * 60 * 1000L
    /**
     * Concurrent set because several background threads may touch it at once.
     */
    private val initSyncingOutfalls = ConcurrentHashMap.newKeySet<String>()
    private val dataUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                intent?.let {
                    if (it.action == GlobalConsts.ACTION_HOUR_DATA_UPDATED ||
                        it.action == GlobalConsts.ACTION_DAY_DATA_UPDATED ||
                        it.action == GlobalConsts.ACTION_REALTIME_DATA_UPDATED) {
                        val outfallId = it.getStringExtra(GlobalConsts.EXTRA_OUTFALL_ID)
                        // Broadcasts can arrive while the fragment is detached; isAdded keeps
                        // activity-dependent work from running then.
                        if (outfallId != null && outfallId.isNotBlank() && isAdded) {
                            val newestData = OutfallDataCache.getOutfallNewestData(outfallId)
                            OutfallLocalUtils.list().find { o -> o.id == outfallId }?.let { outfall ->
                                activity?.runOnUiThread {
                                    handleOutfallData(newestData, outfall)
                                }
                                // Non-local return out of onReceive: once the outfall is found
                                // locally, only that outfall is updated and the full refresh()
                                // below is skipped.
                                return
                            }
                        }
                        // 未找到对应排放口时整体刷新
                        if (isAdded) {
                            refresh()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * 180000 ms = 3 minutes, the same span as serverFreshThresholdMs.
     */
    private val REALTIME_DATA_FRESH_THRESHOLD_MS = 180000L
    private val guestDataLastUpdateTime: MutableMap<String, Long> = LinkedHashMap()
    private val serverTimeoutConfirmedMap: MutableMap<String, Boolean> = LinkedHashMap()

    @Volatile
    private var isPrefetchingDayData = false

    @Volatile
    private var isFragmentDestroyed = false

    private var homeView: View? = null

    var wakeLock: PowerManager.WakeLock? = null

    private var alarmTimer: Timer? = null

    /**
     * Child fragments are created once per HomeFragment instance and reused by homeSetFragment and
     * the refresh calls.
     */
    private val homeOutfallFragment: Fragment = HomeOutfallFragment()
    private val homeLedFragment: Fragment = HomeLedFragment()
    private val homeTransRateFragment: Fragment = HomeTransRateFragment()
    private val homeFuanFragment: Fragment = HomeFuanFragment()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        homeView = inflater.inflate(R.layout.fragment_home, container, false)

        return homeView;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 重置销毁标志
        isFragmentDestroyed = false

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.fh_srl)
        swipeRefreshLayout.setOnRefreshListener {
            // A swipe during an ongoing refresh is ignored, but the spinner is still hidden below.
            if(!isRefresh) {
                isManuallyRefresh = true
                refresh()
            }

            //关闭 SwipeRefreshLayout
            requireView().findViewById<SwipeRefreshLayout>(R.id.fh_srl).isRefreshing = false
        }

        init()
    }

    override fun onStart() {
        super.onStart()
        // registerReceiver 包裹 try-catch，处理 Fragment detached 的情况
        try {
            val filter = IntentFilter().apply {
                addAction(GlobalConsts.ACTION_HOUR_DATA_UPDATED)
                addAction(GlobalConsts.ACTION_DAY_DATA_UPDATED)
                addAction(GlobalConsts.ACTION_REALTIME_DATA_UPDATED)
            }
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(dataUpdatedReceiver, filter)
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        // unregisterReceiver 包裹 try-catch，处理 Fragment detached 或 Receiver 未注册的情况
        try {
            // Pairs with registration in onStart; unregistering a receiver that was never
            // registered is absorbed by the catch.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dataUpdatedReceiver)
        } catch (_: Exception) {
        }
        super.onStop()
    }

    private fun init() {
        initOutfallDataView()
        
        // 后台检查：存在生产中且无缓存数据的排放口时，延迟后触发刷新
        thread {
            try {
                val allOutfall = OutfallLocalUtils.list()
                if (allOutfall.isNotEmpty()) {
                    // An outfall counts as producing when produceState > 0. One such outfall with
                    // no cached newest data is enough to trigger a refresh.
                    val hasMissingData = allOutfall.any { it.produceState > 0 && OutfallDataCache.getOutfallNewestData(it.id) == null }
                    if (hasMissingData) {
                        // Waits 1.5 s before refreshing the view model.
                        Thread.sleep(1500)
                        activity?.runOnUiThread {
                            viewModel.refresh()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "预加载数据时出错: ${e.message}")
            }
        }

        if (!isOutfallDataView1Initialized) {
            isOutfallDataView1Initialized = true
        }

        // 分批初始化各组件，避免阻塞主线程
        // 第一批：应用提示和页面
        thread {
            try {
                Thread.sleep(800)
                activity?.runOnUiThread {
                    initAppHint()
                    initViewPage()
                }
                
                // 第二批：轮播图和语音播报
                Thread.sleep(1000)
                activity?.runOnUiThread {
                    initAdvertData()
                    initMediaPlay()
                }
                
                // 第三批：周期播报和自动刷新
                Thread.sleep(500)
                activity?.runOnUiThread {
                    playAlarmTask()
                    refreshTask()
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "初始化非关键组件时出错: ${e.message}")
            }
        }
        
        // 设备列表初始化
        thread {
            try {
                // Runs about 3 s after init, after the first auto refresh posted by refreshTask.
                Thread.sleep(3000) // 延迟3秒
                activity?.runOnUiThread {
                    getOfflineDevList()
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "初始化设备列表时出错: ${e.message}")
            }
        }
    }

    private fun initOutfallDataView() {
        if (activity == null) return
        
        // 延迟执行，避免阻塞主线程
        thread {
            // Child fragments are attached 0.8 s after the view is created, so they are not yet in
            // place when the view first appears.
            Thread.sleep(800) // 延迟0.8秒，避免阻塞界面
            activity?.runOnUiThread {
                homeSetFragment(R.id.fh_fi_1, homeOutfallFragment)
                homeSetFragment(R.id.fh_fi_2, homeLedFragment)
                homeSetFragment(R.id.fh_fi_3, homeTransRateFragment)
            }
        }
    }

    private fun initMediaPlay() {
        SpeechUtils.init(MyApplication.context)
        SpeechUtils.speak("执行初始化！")
    }

    private fun initAppHint() {
        if(activity == null) return

        val msgs = mutableListOf<String>()
        msgs.add("请设置APP后台常驻运行，否则可能无法及时预警！                  点击查看教程")
        msgs.add("如需修改排放口数据语音报警，可以根据需要前往 “我的->系统设置->排放口数据语音报警周期设置” 进行设置！")

        val appHint: SimpleMarqueeView? = homeView?.findViewById(R.id.smv_f_h_app_hint)
        var smf: SimpleMF<String> = SimpleMF(activity)
        smf.setData(msgs)
        appHint?.setMarqueeFactory(smf)
        appHint?.startFlipping()
        // The index i follows the order of msgs: 0 is the background-run hint, 1 is the
        // alarm-cycle hint.
        appHint?.setOnItemClickListener { view, obj, i ->
            when(i) {
                0 -> startActivity(Intent(MyApplication.context, BackRunSettingActivity::class.java))
                1 -> startActivity(Intent(MyApplication.context, FaultDataAlarmCycleConfig::class.java))
            }
        }
    }

    internal var subid: String = ""
    internal var tag = "ddddddddd"
    internal val audioMap: HashMap<String, String> = HashMap()
    
    /**
     * 播放警报任务
     */
    private fun playAlarmTask() {
        try {
            // 取消旧的定时器，避免重复启动
            alarmTimer?.cancel()
            alarmTimer = null
            
            Settings.init()
            // Periodic announcements are scheduled only when iffs equals 1; otherwise no timer
            // exists after this call.
            if(Settings.systemSettings?.iffs == 1) {
                var outfallAlarmInterval = GlobalConsts.ALARM_DEF_INTERVAL
                try {
                    // If the setting is null the default is used; if conversion throws, the catch
                    // below also falls back to the default.
                    outfallAlarmInterval = Settings.systemSettings?.dapci?.toLong() ?: GlobalConsts.ALARM_DEF_INTERVAL
                } catch (e: Exception) {
                    outfallAlarmInterval = GlobalConsts.ALARM_DEF_INTERVAL
                }

                var timer = Timer()
                alarmTimer = timer
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        SpeechUtils.speakImmediately("执行初始化！")
                    }
                }, outfallAlarmInterval * 60 * 1000, outfallAlarmInterval * 60 * 1000)
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    private fun getOfflineDevList() {
        // 在后台线程查询离线排放口
        thread {
            try {
                val offlineOutfalls = ArrayList<Outfall>()
                val offlineIds = getCurrentOfflineOutfallIds()

                if (offlineIds.isNotEmpty()) {
                    val localList = OutfallLocalUtils.list()
                    val fromLocal = localList.filter { offlineIds.contains(it.id) }

                    if (fromLocal.isNotEmpty()) {
                        // 记录缺少父流域ID的排放口
                        val errorOutfalls = fromLocal.filter { it.subId.isNullOrBlank() || it.subId == "[NULL]" }
                        if (errorOutfalls.isNotEmpty()) {
                            Log.w("OfflineDevList", "发现 ${errorOutfalls.size} 个排放口缺少父流域ID: ${errorOutfalls.map { it.id }}")
                        }

                        // 过滤掉缺少父流域ID的排放口
                        offlineOutfalls.addAll(fromLocal.filter { !it.subId.isNullOrBlank() && it.subId != "[NULL]" })
                    }
                }

                // 主动清理本地缓存中的离线记录
                Settings.pendingOfflineAlarms?.clear()

                // postValue because this runs on a background thread; an empty list is still
                // posted so observers see the cleared state.
                viewModel1.offlineAlarmOutfallList.postValue(offlineOutfalls)
            } catch (e: Exception) {
                Log.e("OfflineDevList", "查询离线设备出错: ${e.message}")
            }
        }
    }

    private fun refreshTask() {
        // 定时刷新
        val refreshHandler = Handler(Looper.getMainLooper())
        
        // One-shot refresh posted 500 ms after refreshTask starts, skipped if the fragment is
        // destroyed or a refresh is flagged.
        val initialRefreshRunnable = object : Runnable {
            override fun run() {
                if (isFragmentDestroyed) return
                
                if (!isRefresh) {
                    // 在后台线程获取离线设备列表
                    thread {
                        getOfflineDevList()
                        activity?.runOnUiThread {
                             viewModel.refresh()
                        }
                    }
                }
            }
        }
        
        // 首次执行
        refreshHandler.postDelayed(initialRefreshRunnable, 500)
        
        // 循环轮询
        Thread {
            // The first poll runs 15 s after start. Later polls wait 6 * 60 * 60 * 1000 = 21600000
            // ms, 6 hours, which still fits in an Int.
            Thread.sleep(15 * 1000)
            // The loop ends only once isFragmentDestroyed is set; it is checked again inside the
            // UI block because the post runs later.
            while (!isFragmentDestroyed) {
                try {
                    activity?.runOnUiThread {
                        if(!isFragmentDestroyed && !isRefresh) {
                            isManuallyRefresh = false
                            // 执行视图刷新
                            (homeOutfallFragment as? HomeOutfallFragment)?.refresh()
                            (homeLedFragment as? HomeLedFragment)?.refresh()
                            (homeTransRateFragment as? HomeTransRateFragment)?.refresh()
                            viewModel1.refreshFragmentFuan()
                        }
                    }
                    
                    // 每 6 小时执行一次
                    Thread.sleep(6 * 60 * 60 * 1000)
                    
                    // 触发后台更新
                    UpdateApp.init(null)
                } catch (e: Exception) {
                    // After an exception the loop waits 1 minute before the next pass.
                    Thread.sleep(60 * 1000) // 出错后稍后重试
                }
            }
        }.start()
    }

    private fun initViewPage() {
    }

    private fun refresh() {
        if(isRefresh) {
            return
        }

        // 在后台线程获取离线设备列表
        thread {
            getOfflineDevList()
            // 在UI线程触发刷新
            activity?.runOnUiThread {
                viewModel.refresh()
            }
        }
        
        // 刷新各个组件数据
        (homeOutfallFragment as HomeOutfallFragment).refresh()
        (homeLedFragment as HomeLedFragment).refresh()
        (homeTransRateFragment as HomeTransRateFragment).refresh()
        viewModel1.refreshFragmentFuan()
        
        // isRefresh is cleared 2 s after each refresh call.
        Handler(Looper.getMainLooper()).postDelayed({
            this@HomeFragment.isRefresh = false
        }, 2000) // 2秒后取消刷新标志
    }

}
