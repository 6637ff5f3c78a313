/*
 * Renders the home screen: one card per producing outfall, built from cached live data, kept
 * current by refreshes and turned into notifications, counters and spoken alarms. Work starts in
 * onViewCreated and init. Cards are drawn at once; the pager and hint start at about 0.8 s, the
 * adverts and the media listener at 1.8 s, the alarm timer and refresh loop at 2.3 s, and the
 * offline-device marquee at 3 s. Data moves from OutfallDataCache or the platform through
 * getRealTimeData into handleOutfallData, which builds each card, and handlePollutantData, which
 * evaluates thresholds. handlePollutantData puts spoken text into audioMap, and the two-second
 * alarm timer reads it from there. The maps serverTimeoutConfirmedMap, guestDataLastUpdateTime and
 * audioMap hold state between calls, and so do the flags isRefresh and isManuallyRefresh.
 */
package com.elrovia.ep.app.ui.home

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.hutool.core.date.DateUtil
import cn.hutool.core.text.StrBuilder
import cn.hutool.core.util.NumberUtil
import cn.hutool.core.util.StrUtil
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.BackRunSettingActivity
import com.elrovia.ep.app.activity.FaultDataAlarmCycleConfig
import com.elrovia.ep.app.adapter.BannerImageAdapter
import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.AppAdvertService
import com.elrovia.ep.app.network.platform.OutfallNewestFromServer
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.network.platform.sx.Sx60Common
import com.elrovia.ep.app.pojo.entity.AppAdvert
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.pojo.entity.Pollutant
import com.elrovia.ep.app.ui.device.DeviceViewModel
import com.elrovia.ep.app.util.AnimationUtils
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.CompanyMemberUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.DataAlarmCycleUtils
import com.elrovia.ep.app.util.DisplayUtil
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.LocalConfigUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.NotificationUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallRealTimeDataCacheUtils
import com.elrovia.ep.app.util.OutfallRefreshUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.PollutantUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.ServerTimeOffsetUtils
import com.elrovia.ep.app.util.VoiceHelper
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.DynamicHeightViewPager
import com.elrovia.ep.app.widget.OutfallDataDetailsPopWin
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gongwen.marqueen.SimpleMF
import com.gongwen.marqueen.SimpleMarqueeView
import com.squareup.picasso.Picasso
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.stream.Collectors
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import q.rorbin.badgeview.QBadgeView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.HomeFuanFragment

/**
 * Keeps the page fragments, the alarm timer, the wake lock and the per-outfall status maps for its
 * whole lifetime. onDestroyView leaves them all in place, so the timer and the refresh loop
 * outlive any single view.
 */
class HomeFragment : Fragment() {
    /**
     * Guard against overlapping outfall refreshes. refreshOutfallData sets it before starting its
     * worker thread. While it stays true, refreshOutfallData and shouldPerformRefresh return
     * early, and a swipe does not start a refresh.
     */
    var isRefresh = false
    /**
     * Holds the fault, excess and warning counters that handlePollutantData increments. Its
     * refresh() is called by refresh() and by the background check in init.
     */
    private val viewModel: HomeViewModel by viewModels()
    internal val viewModel1: DeviceViewModel by viewModels()

    var outfallNewestData: OutfallLiveData? = null
        private set
    /**
     * Set by a swipe refresh. The next tick of the refreshTask loop sees it, clears it and skips
     * that one scheduled refresh, so a manual refresh is not followed at once by a timed one.
     */
    var isManuallyRefresh = false
    private var isOutfallDataView1Initialized = false
    private var isRealtimeCacheRestored = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Age limit of 120 000 ms (2 minutes) for a cache entry's storage timestamp in
     * initOutfallDataView. Entries older than this are still shown, but they also trigger
     * requestLatestFromServer.
     */
    private val localCacheExpireMs = 2 * 60 * 1000L
    /**
     * Limit of 180 000 ms (3 minutes) between a server record's jcsj and now. Within it,
     * requestLatestFromServer skips the extra realtime request.
     */
    private val serverFreshThresholdMs = 3 * 60 * 1000L
    /**
     * Concurrent set of outfall ids with a requestLatestFromServer call in progress. add() returns
     * false for an id already present, which drops duplicate calls. The finally block removes the
     * id even when the sync throws.
     */
    private val initSyncingOutfalls = ConcurrentHashMap.newKeySet<String>()
    /**
     * Receives the hour, day and realtime update broadcasts sent by refreshHourAndDayData,
     * prefetchYesterdayDayDataAll and other senders. It is registered only between onStart and
     * onStop, so broadcasts sent while the fragment is stopped are never seen here.
     */
    private val dataUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                intent?.let {
                    if (it.action == GlobalConsts.ACTION_HOUR_DATA_UPDATED ||
                        it.action == GlobalConsts.ACTION_DAY_DATA_UPDATED ||
                        it.action == GlobalConsts.ACTION_REALTIME_DATA_UPDATED) {
                        // A broadcast with a missing or blank outfall id falls through to a full
                        // refresh().
                        val outfallId = it.getStringExtra(GlobalConsts.EXTRA_OUTFALL_ID)
                        if (outfallId != null && outfallId.isNotBlank() && isAdded) {
                            // May be null if nothing is cached. handleOutfallData then shows the
                            // no-data layout for that card.
                            val newestData = OutfallDataCache.getOutfallNewestData(outfallId)
                            // Only outfalls in the local list are re-rendered one at a time. An id
                            // that is not there, such as a removed outfall, falls through to a
                            // full refresh.
                            OutfallLocalUtils.list().find { o -> o.id == outfallId }?.let { outfall ->
                                activity?.runOnUiThread {
                                    handleOutfallData(newestData, outfall)
                                }
                                // Because let is inline, this returns from onReceive itself and
                                // skips the full refresh below.
                                return
                            }
                        }
                        // 未找到对应排放口时整体刷新
                        if (isAdded) {
                            // LocalBroadcastManager delivers on the main thread, so refresh() runs
                            // on the UI thread here.
                            refresh()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Freshness window for realtime data, 180 000 ms (3 minutes). It is used by
     * analyzeRefreshNeeds and getRealTimeData, which compare the data's own jcsj against the
     * current time.
     */
    private val REALTIME_DATA_FRESH_THRESHOLD_MS = 180000L
    /**
     * Per guest outfall, the time its last synthetic record was generated. getRealTimeData reuses
     * the cached record for 60 s after this time.
     */
    private val guestDataLastUpdateTime: MutableMap<String, Long> = LinkedHashMap()
    /**
     * Per outfall, whether the "no upload for over half an hour" message should replace the card
     * body. getRealTimeData writes it before each call to handleOutfallData, and that message
     * takes priority over every other status there.
     */
    private val serverTimeoutConfirmedMap: MutableMap<String, Boolean> = LinkedHashMap()

    /**
     * Written on the main thread in onResume and cleared in the IO coroutine's finally block. It
     * lets only one yesterday-day-data prefetch run at a time.
     */
    @Volatile
    private var isPrefetchingDayData = false

    /**
     * Read by the refreshTask worker thread as its loop condition, hence volatile. onViewCreated
     * clears it and onDestroy sets it.
     */
    @Volatile
    private var isFragmentDestroyed = false

    /**
     * Root view inflated in onCreateView. initAppHint and getOfflineDevList look up their marquee
     * views through it.
     */
    private var homeView: View? = null

    /**
     * Partial wake lock, acquired by the refreshTask thread without a timeout. It is released when
     * that loop exits and again in onDestroy; both places check isHeld first.
     */
    var wakeLock: PowerManager.WakeLock? = null

    /**
     * Daemon Timer that runs the two-second alarm tick. playAlarmTask cancels any previous
     * instance before creating a new one.
     */
    private var alarmTimer: Timer? = null

    /**
     * These page fragments are created once per HomeFragment. refresh() casts the first two to
     * their concrete types to call their refresh methods.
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
        // Kept in homeView as well as being returned, so background callbacks can reach views
        // through it.
        homeView = inflater.inflate(R.layout.fragment_home, container, false)

        return homeView;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Everything below needs the view to exist, because init and initOutfallDataView use
        // requireView() and view!!.
        super.onViewCreated(view, savedInstanceState)
        
        // 重置销毁标志
        isFragmentDestroyed = false

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.fh_srl)
        swipeRefreshLayout.setOnRefreshListener {
            // While a refresh is already running, a swipe only stops the spinner. In that case
            // isManuallyRefresh stays false and the next timed refresh is not skipped.
            if(!isRefresh) {
                isManuallyRefresh = true
                refresh()
            }

            //关闭 SwipeRefreshLayout
            requireView().findViewById<SwipeRefreshLayout>(R.id.fh_srl).isRefreshing = false
        }

        // Starts the card rendering synchronously and the staggered background batches. It runs
        // again each time the view is recreated.
        init()
    }


    override fun onStart() {
        super.onStart()
        // registerReceiver 包裹 try-catch，处理 Fragment detached 的情况
        try {
            // These three actions match the ones dataUpdatedReceiver handles. Any other action
            // would be ignored even if it were registered.
            val filter = IntentFilter().apply {
                addAction(GlobalConsts.ACTION_HOUR_DATA_UPDATED)
                addAction(GlobalConsts.ACTION_DAY_DATA_UPDATED)
                addAction(GlobalConsts.ACTION_REALTIME_DATA_UPDATED)
            }
            // Registration is paired with the unregister call in onStop, so card updates from
            // broadcasts only happen while the fragment is started.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(dataUpdatedReceiver, filter)
        } catch (e: Exception) {
        }
    }


    override fun onStop() {
        // unregisterReceiver 包裹 try-catch，处理 Fragment detached 或 Receiver 未注册的情况
        try {
            // If no receiver was registered, for example because onStart's try failed, the
            // unregister call throws and is ignored.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dataUpdatedReceiver)
        } catch (_: Exception) {
        }
        super.onStop()
    }


    /**
     * Cards are built synchronously first. The other work is spread over worker threads that sleep
     * and then post back through activity?.runOnUiThread, so nothing runs if the activity has
     * gone.
     */
    private fun init() {
        initOutfallDataView()
        
        // 后台检查：存在生产中且无缓存数据的排放口时，延迟后触发刷新
        thread {
            try {
                // This runs on a worker thread, so reading the local outfall list and the cache
                // here does not block the first frame.
                val allOutfall = OutfallLocalUtils.list()
                if (allOutfall.isNotEmpty()) {
                    // The check only counts outfalls in production (produceState > 0) that have no
                    // newest-data entry at all. Stale entries do not count.
                    val hasMissingData = allOutfall.any { it.produceState > 0 && OutfallDataCache.getOutfallNewestData(it.id) == null }
                    if (hasMissingData) {
                        // The 1.5 s delay gives the requestLatestFromServer calls started by
                        // initOutfallDataView a head start before the view model refresh.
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
                // Offsets from view creation: 0.8 s for the hint and pager, then 1.8 s for the
                // adverts and media listener, then 2.3 s for the timer and refresh loop. The media
                // listener is therefore installed before the first alarm tick can call
                // playAlarmSound.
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
                // The 3 s delay gives MainActivity time to fill offlineDevList before the marquee
                // reads it once. After that, only refresh() updates it.
                Thread.sleep(3000) // 延迟3秒
                activity?.runOnUiThread {
                    getOfflineDevList()
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "初始化设备列表时出错: ${e.message}")
            }
        }
    }


    /**
     * Builds or updates one card per outfall in production. Each card is drawn first from whatever
     * is cached and then, when needed, checked against the server in the background.
     */
    private fun initOutfallDataView() {
        // 启动时优先恢复实时缓存到内存
        restoreRealtimeCacheIfNeeded()
        // With no local outfalls the method returns before the hint visibility code, so the hint's
        // layout default stays in effect.
        val outfallList = OutfallLocalUtils.list()
        if (outfallList.isEmpty()) {
            return
        }
        // Clearing the container means every card is re-inflated by handleOutfallData, because it
        // looks up existing cards by tag.
        val v = view!!.findViewById<LinearLayout>(R.id.fh_ll_outfalls)
        if (v != null) {
            v.removeAllViews()
        }

        // 缓存命中率统计
        var cacheHitCount = 0
        var totalOutfallCount = 0
        var hasOpenOutfall = false

        // Outfalls with produceState 0 or below get no card and do not count toward the hit rate.
        for (outfall in outfallList) {
            if (outfall.produceState > 0) {
                //打开关系的排放口
                totalOutfallCount++ // 增加总排放口计数
                val main = activity
                // init is called on the main thread, so runOnUiThread runs this block immediately.
                // That is why cacheHitCount is already updated when the hit rate is computed
                // below.
                main?.runOnUiThread {

                    // 优先从本地缓存加载
                    val outfallNewestData = OutfallDataCache.getOutfallNewestData(outfall.id)

                    // A missing storage timestamp becomes 0. Such an entry is treated as never
                    // stored and therefore stale.
                    val cacheTimestamp = OutfallDataCache.outfallNewestDataStorageTimeMap[outfall.id] ?: 0
                    val nowTs = System.currentTimeMillis()
                    // Example: stored 90 s ago, so 90 000 ≤ 120 000 and the entry is fresh. Stored
                    // 150 s ago, it is stale. With no timestamp, Long.MAX_VALUE makes it stale
                    // too.
                    val isCacheFresh = (if (cacheTimestamp > 0) nowTs - cacheTimestamp else Long.MAX_VALUE) <= localCacheExpireMs

                    if (outfallNewestData != null) {
                        // 缓存命中，统计+1
                        cacheHitCount++
                        // 命中后补齐 map（若缺失时间戳则写入当前，避免后续判定为过期）
                        OutfallDataCache.outfallNewestDataCache[outfall.id] = outfallNewestData
                        // The timestamp is filled in after isCacheFresh was computed. This pass
                        // still treats the entry as stale and asks the server, but later passes
                        // within 2 minutes see it as fresh.
                        val ts = OutfallDataCache.outfallNewestDataStorageTimeMap[outfall.id]
                        if ((ts ?: 0) == 0L) {
                            OutfallDataCache.outfallNewestDataStorageTimeMap[outfall.id] = System.currentTimeMillis()
                        }
                        // The cached data is drawn before any network work, so the card appears at
                        // once.
                        handleOutfallData(outfallNewestData, outfall)

                        // 如果缓存已过期，发起快速校验请求：若服务端数据更新则覆盖
                        if (!isCacheFresh) {
                            // The cached jcsj is passed in so that requestLatestFromServer never
                            // replaces it with anything older.
                            requestLatestFromServer(outfall, outfallNewestData.jcsj)
                        }
                    } else {
                        // 初次渲染（无缓存）：先占位，再异步拉取最新数据
                        handleOutfallData(null, outfall)
                        // 启动初始化阶段的服务端同步
                        requestLatestFromServer(outfall, null)
                    }
                }
                hasOpenOutfall = true
            }
        }
        // 计算并输出缓存命中率统计信息
        if (totalOutfallCount > 0) {
            // Example: 4 outfalls in production with 1 cached gives 0.25. That is below 0.5, so
            // the warning is logged.
            val hitRate = cacheHitCount.toFloat() / totalOutfallCount
            // Only a log line is written. The hit rate does not change what gets loaded.
            if (hitRate < 0.5f) {
                Log.w("HomeFragment", "缓存命中率较低，可能需要优化缓存策略")
            }
        }

        // The hint is hidden as soon as at least one outfall is in production, whether or not its
        // data has loaded.
        if (view!!.findViewById<TextView>(R.id.fh_tv_outfall_hint) != null) {
            if (hasOpenOutfall) {
                view!!.findViewById<TextView>(R.id.fh_tv_outfall_hint).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.fh_tv_outfall_hint).visibility = View.VISIBLE
            }
        }
    }


    /**
     * Installs the onPrepared listener on MainActivity's shared MediaPlayer. playAlarmSound only
     * resets and prepares the player, so this listener must be installed before the first alarm
     * tick.
     */
    private fun initMediaPlay() {
        try {
            if (activity != null) {
                // The cast fails for any other host activity. The surrounding catch then swallows
                // it, and no listener is installed.
                val mediaPlayer = (activity as MainActivity?)?.mediaPlayer
                mediaPlayer?.// 设置MediaPlayer的onPrepared监听器
                    setOnPreparedListener { mp ->
                        thread {
                            // The listener body runs on a new thread each time the player is
                            // prepared.
                            MediaPlayAction(this, mp).invoke()
                        }
                    }
            }
        } catch (e: Exception) {

        }
    }


    /**
     * Starts the two-line scrolling hint at the top of the page. Each line opens its own settings
     * screen when tapped.
     */
    private fun initAppHint() {
        if(activity == null) return

        // The order of this list matters: the click handler below maps index 0 and index 1 to two
        // different settings activities.
        val msgs = mutableListOf<String>()
        msgs.add("请设置APP后台常驻运行，否则可能无法及时预警！                  点击查看教程")
        msgs.add("如需修改排放口数据语音报警，可以根据需要前往 “我的->系统设置->排放口数据语音报警周期设置” 进行设置！")

        // Looked up through homeView, so a missing view just leaves the hint inactive instead of
        // throwing.
        val appHint: SimpleMarqueeView? = homeView?.findViewById(R.id.smv_f_h_app_hint)
        var smf: SimpleMF<String> = SimpleMF(activity)
        smf.setData(msgs)
        appHint?.setMarqueeFactory(smf)
        appHint?.startFlipping()
        // The index given to the listener is the position in msgs. Any index other than 0 and 1
        // does nothing.
        appHint?.setOnItemClickListener { view, obj, i ->
            when(i) {
                0 -> startActivity(Intent(MyApplication.context, BackRunSettingActivity::class.java))
                1 -> startActivity(Intent(MyApplication.context, FaultDataAlarmCycleConfig::class.java))
            }
        }
    }


    /**
     * Key into audioMap of the message currently being spoken or sounded. The timer sets it to the
     * first key on each tick, and handlePollutantData sets it before an immediate TTS call.
     */
    internal var subid: String = ""

    /**
     * Log tag for the TTS and alarm-sound log lines in this class.
     */
    internal var tag = "ddddddddd"

    /**
     * Pending spoken messages keyed by outfall subid. handlePollutantData overwrites an outfall's
     * entry with its latest alarm text. playTtsSound removes an entry when speech finishes.
     */
    internal val audioMap: HashMap<String, String> = HashMap()



    // 播放
    private fun playAlarmTask() {
        // 定时检查待播报消息，按配置播放警报音或TTS语音
        alarmTimer?.cancel()  // 先取消现有任务
        // The timer runs on a daemon thread, so it does not keep the process alive by itself.
        alarmTimer = Timer("home-alarm-timer", true)  // 使用命名守护线程
        
        // Runs at once and then every 2000 ms. The task only posts to mainHandler, so all audioMap
        // reads and player calls happen on the main thread.
        alarmTimer?.schedule(object : TimerTask() {
            override fun run() {
                // 确保在主线程中执行UI相关操作
                mainHandler.post {
                    // 先检查是否有需要播放的音频
                    if (audioMap.isEmpty()) {
                        // With nothing queued, subid is cleared so a later TTS call finds no
                        // message.
                        subid = "";
                        return@post
                    }
                    // 获取第一个音频ID
                    for (key in audioMap.keys) {
                        // HashMap iteration order is not insertion order, so the outfall picked
                        // when several are queued is effectively arbitrary.
                        subid = key;
                        break
                    }

                    // 检查是否启用通知声音
                    if (!LocalConfigUtils.get().notificationSound) {
                        // When notification sound is off, subid is still updated but nothing
                        // plays, and the queued text stays in audioMap.
                        return@post
                    }

                    // 获取 SharedPreferences 对象
                    val sharedPreferences =
                        MyApplication.context.getSharedPreferences(
                            GlobalConsts.sharedFileName,
                            Context.MODE_PRIVATE
                        )

                    // 检查是否已配置报警声音
                    if (!sharedPreferences.contains(GlobalConsts.alarmSound)) {
                        // 如果不存在添加
                        val editor = sharedPreferences.edit()
                        // The key is written only once, on the first tick with the sound setting
                        // on. Later reads return the stored value rather than the getString
                        // default.
                        editor.putString(GlobalConsts.alarmSound, MyApplication.context.getString(R.string.baidu_tts_0))
                        editor.apply() // 提交保存。
                    }

                    // 播放声音
                    val resourceVoice = MyApplication.context.getString(R.string.alarm_sound)
                    // The alarm_sound string marks the bundled alarm file. Any other stored value
                    // is treated as a choice of TTS voice.
                    val tempVoice = sharedPreferences.getString(GlobalConsts.alarmSound, resourceVoice)

                    // A null preference value is treated as the alarm-sound choice.
                    if ((tempVoice ?: resourceVoice) == resourceVoice) {
                        // 使用警报音文件播放
                        // 检查Fragment是否仍然附加到Activity
                        if (!isAdded || activity == null) {
                            Log.d("HomeFragment", "playAlarmTask() 无活动Activity，跳过本次报警音播放")
                            return@post
                        }
                        // The alarm-file path needs a live MainActivity, because the player
                        // belongs to it. The TTS path below only needs the application context.
                        playAlarmSound()
                    } else {
                        // 使用TTS自定义语音播报
                        playTtsSound()
                    }
                }
            }
        }, 0, 2000)
    }


    /**
     * Shows the offline-device marquee when MainActivity reports offline devices, and hides the
     * row otherwise. Any error, such as a host that is not a MainActivity, is swallowed.
     */
    private fun getOfflineDevList() {
        try {
            val context = activity ?: return
            // Read from the host each time, so every refresh() call shows the host's current list.
            val arr = (context as MainActivity).offlineDevList
            if (!arr.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_f_h_offline_dev).visibility = View.VISIBLE
                val marqueeView: SimpleMarqueeView? = homeView?.findViewById(R.id.smv_f_h_offline_dev)
                val marqueeFactory = SimpleMF<String>(context)
                // Each device becomes one marquee line through OfflineDevLabel.
                marqueeFactory.setData(arr.stream().map { obj: Device -> OfflineDevLabel(obj) }.collect(Collectors.toList()))
                marqueeView?.let {
                    it.setMarqueeFactory(marqueeFactory)
                    it.startFlipping()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_f_h_offline_dev).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Starts the background refresh loop. Each pass waits 20–25 s, calls Sx60Common.isTimeout(),
     * waits another 15–20 s and then posts a refresh decision to the UI thread, so one cycle takes
     * 35–45 s.
     */
    private fun refreshTask(){
        if (activity != null) {
            thread {
                // This runs on the worker thread, so the activity may already be null. In that
                // case no wake lock is created and the loop below does not start.
                val powerManager = activity?.getSystemService(Context.POWER_SERVICE) as PowerManager?
                // 获取电源管理器对象
                wakeLock = powerManager?.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    HomeFragment::class.java.name
                )
                // Acquired with no timeout, so it stays held until the loop exits or onDestroy
                // releases it.
                wakeLock?.acquire() // 设置保持唤醒状态
                // The loop starts after a 3 s pause, so the first cycle ends no sooner than 38 s
                // after refreshTask is called.
                Thread.sleep(1000 * 3)
                // The condition is checked only once per cycle, so a destroyed fragment can still
                // post one more refresh decision before the loop ends.
                while (!isFragmentDestroyed && activity != null) {
                    // The random jitter keeps requests from falling on fixed boundaries.
                    Thread.sleep(1000 * (20..25).random().toLong())
                    Sx60Common.isTimeout()
                    // The second wait gives the timeout check some time before the refresh
                    // decision is made.
                    Thread.sleep(1000 * (15..20).random().toLong())
                    // 在主线程中执行UI相关操作
                    activity?.runOnUiThread(Runnable {
                        // 检查是否为手动刷新，如果是则跳过本次定时刷新
                        if (isManuallyRefresh) {
                            // A swipe refresh during this cycle consumes the flag here and cancels
                            // exactly one timed refresh.
                            isManuallyRefresh = false // 重置标志
                            return@Runnable
                        }
                        // shouldPerformRefresh also records the refresh time when it returns true.
                        // That affects the 30 s throttle of later calls.
                        if (shouldPerformRefresh()) {
                            Log.d("HomeFragment", "定时任务触发数据刷新")
                            refresh()
                        } else {
                            Log.d("HomeFragment", "跳过本次刷新 - 缓存数据仍然有效")
                        }
                    })
                }
                // 释放 WakeLock 在线程结束或 Fragment 销毁时
                if (wakeLock?.isHeld==true) {
                    wakeLock?.release()
                }
                wakeLock = null
            }
        }
    }


    /**
     * Builds the collapsible tabbed pager. Its page set depends on whether a platform address
     * containing "gf50" or "gf42v1" is configured.
     */
    private fun initViewPage() {
        // The pager may be built only while attached with a view, because everything below uses
        // requireView().
        if (!isAdded || view == null || activity == null) return

        // 初始时隐藏viewpager
        try {
            // The pager is hidden after layout has run, not at once. Both the toggle button and
            // tab selection test for View.GONE to decide whether to open it.
            requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).post {
                requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).visibility = View.GONE
            }
        } catch (e: Exception) {
            return
        }
        //viewpager中的展开关闭按钮
        requireView().findViewById<ImageView>(R.id.iv_f_h_page_show_close).setOnClickListener {
            // This guard matters because the click can arrive after the view is gone.
            if (!isAdded || view == null) return@setOnClickListener
            // The arrow rotates 0° to 180° when the pager opens and back when it closes, so its
            // angle always matches the pager state.
            if (requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).visibility == View.GONE) {
                // 之前关闭，现在打开
                requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).also {
                    // The open height is pageViewHeight converted from dp to pixels.
                    AnimationUtils.animateOpen(it, DisplayUtil.dip2px(MyApplication.context, requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).pageViewHeight))
                }
                requireView().findViewById<ImageView>(R.id.iv_f_h_page_show_close).also {
                    AnimationUtils.animationIv(it, 0f, 180f)
                }
            } else {
                // 之前打开，现在关闭
                requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).also {
                    AnimationUtils.animateClose(it)
                }
                requireView().findViewById<ImageView>(R.id.iv_f_h_page_show_close).also {
                    AnimationUtils.animationIv(it, 180f, 0f)
                }
            }
        }
        // 初始化viewpager的页面和标题
        val pageViewTitles: Array<String>
        val view_pages = ArrayList<Fragment>()
        // A separate transfer-rate page is created here instead of using the field. That same
        // instance is given to the page listener and to the tab coroutine, so all three refer to
        // the page actually shown.
        val homeTransRateFragment = HomeTransRateFragment()
        val homeFuanFragment = this.homeFuanFragment
        // 匹配到gf50或gf42v1平台时增加传输率页面
        val chengyang = PlatformIpUtils.getPlatformIpByContains("gf50") ?: PlatformIpUtils.getPlatformIpByContains("gf42v1")
        // The titles and page lists must line up index for index, because the tab layout maps
        // titles to adapter positions.
        if (chengyang != null) {
            pageViewTitles = arrayOf("排放口", "设备", "传输率", "空气质量")
            view_pages.add(homeOutfallFragment)
            view_pages.add(homeLedFragment)
            view_pages.add(homeTransRateFragment)
            view_pages.add(homeFuanFragment)
            // The page listener is added only in the four-page layout, where the transfer-rate
            // page exists.
            requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).addOnPageChangeListener(HomePageSelectListener(homeTransRateFragment))
        } else {
            pageViewTitles = arrayOf("排放口", "设备", "空气质量")
            view_pages.add(homeOutfallFragment)
            view_pages.add(homeLedFragment)
            view_pages.add(homeFuanFragment)
        }
        // pIp is null in the three-page layout. onTabSelectCoroutine receives it together with the
        // position.
        val pIp = chengyang
        // 切换事件
        requireView().findViewById<SlidingTabLayout>(R.id.view_pager_tab).setOnTabSelectListener(object : OnTabSelectListener {
            // Selecting any tab opens a collapsed pager first and then switches page, so picking a
            // tab never leaves the pager hidden.
            override fun onTabSelect(position: Int) {
                if (requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).visibility == View.GONE) {
                    // 之前关闭，现在打开
                    requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).also {
                        AnimationUtils.animateOpen(it, DisplayUtil.dip2px(MyApplication.context, requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).pageViewHeight))
                    }
                    requireView().findViewById<ImageView>(R.id.iv_f_h_page_show_close).also {
                        AnimationUtils.animationIv(it, 0f, 180f)
                    }
                }
                // The coroutine runs after the page switch and is not tied to the fragment's
                // lifecycle.
                requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).currentItem = position
                GlobalScope.launch {
                    onTabSelectCoroutine(pIp, position, homeTransRateFragment, homeFuanFragment)
                }
            }

            override fun onTabReselect(position: Int) {}
        })
        // The tabs are the only way to change pages.
        requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).setNoScroll(true)
        // With the limit equal to the page count, all pages stay alive after their first creation.
        requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).offscreenPageLimit = view_pages.size
        try {
            // Child fragments are hosted through childFragmentManager, so they belong to this
            // fragment. A failure here is only logged and leaves the pager empty.
            val adapter = HomePagerAdapter(view_pages, childFragmentManager)
            requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).adapter = adapter
            requireView().findViewById<SlidingTabLayout>(R.id.view_pager_tab).setViewPager(requireView().findViewById<DynamicHeightViewPager>(R.id.view_page), pageViewTitles)
        } catch (e: Exception) {
            Log.e("adapter", "初始化视图错误")
        }
    }


    /**
     * The full refresh order is: offline marquee, then the view model, then the outfall and device
     * pages, and finally the per-outfall data refresh on a worker thread. Only the last step is
     * skipped while isRefresh is true.
     */
    private fun refresh() {
        getOfflineDevList()
        // 刷新设备视图数据
        viewModel.refresh()
        // 刷新排放口和设备页面
        val homeOutfallFragment1 = homeOutfallFragment as HomeOutfallFragment
        // These casts rely on the fields being created as HomeOutfallFragment and HomeLedFragment.
        homeOutfallFragment1.refresh()
        val homeLedFragment1 = homeLedFragment as HomeLedFragment
        homeLedFragment1.refresh()
        // Returns at once when a refresh is already running. The earlier steps still run in that
        // case.
        refreshOutfallData()
    }


    /**
     * 启动初始化阶段的快速服务端同步：
     * 获取最新数据并写入缓存，数据不旧于本地缓存时刷新UI。
     * 在IO线程执行，不阻塞主界面。
     */
    private fun requestLatestFromServer(outfall: Outfall, cachedTime: String?) {
        // 初始化阶段防重：同一排放口同一时间只进行一个后台同步
        if (!initSyncingOutfalls.add(outfall.id)) return
        
        // GlobalScope is not cancelled with the fragment, so a sync can finish after the view is
        // gone. The isAdded check below then prevents the card update.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // No cached time parses to 0. Below, 0 means "no local baseline", and any server
                // result is then accepted.
                val localTs = parseTimeString(cachedTime ?: "")

                // The server record is written to both caches before its age is checked, so even
                // stale server data replaces the cache.
                val serverData = OutfallNewestFromServer.getByOutfallId(outfall.id)
                val serverTime = parseTimeString(serverData?.jcsj ?: "")
                var chosenData: OutfallLiveData? = serverData
                var needRealtime = true
                // 将服务端返回数据写入缓存
                if (serverData != null) {
                    OutfallDataCache.saveOutfallNewestData(outfall.id, serverData)
                    // 同步写入实时数据缓存
                    OutfallRealTimeDataCacheUtils.save(serverData)
                    // 服务端数据不够新时，再请求实时数据
                    val now = System.currentTimeMillis()
                    // Example: server jcsj 2 minutes old gives 120 000 ≤ 180 000, which is fresh,
                    // so the realtime request is skipped. With an unparseable time, serverTime is
                    // 0 and the request always goes out.
                    val isCacheFresh2 = (serverTime != 0L) && ((now - serverTime) <= serverFreshThresholdMs)
                    // Without server data, needRealtime keeps its initial true value.
                    needRealtime = !isCacheFresh2
                }
                // A realtime response is only a candidate for display here. It is never written to
                // the cache in this method.
                if (needRealtime) {
                    // 服务端数据较旧或不存在：查询真实实时数据
                    val realtimeResp = PlatformHistoryDataService.getRealTimeData(outfall, activity as? MainActivity)
                    // A response is used only if its jcsj passes OutfallDataCache.isRealTimeData.
                    // A response with a non-realtime time is logged in the branch below and
                    // discarded.
                    if (realtimeResp.code == 200 && realtimeResp.data != null && !realtimeResp.data!!.jcsj.isNullOrBlank() && OutfallDataCache.isRealTimeData(realtimeResp.data!!.jcsj!!)) {
                        // 使用网络实时数据替换服务端返回的数据
                        chosenData = realtimeResp.data
                    } else if (realtimeResp.code == 200 && realtimeResp.data != null) {
                        Log.w("HomeFragment", "初始化阶段收到非实时数据，忽略用于分钟渲染 - ${outfall.name}, jcsj=${realtimeResp.data!!.jcsj}")
                    }
                }

                // 有效的实时缓存优先使用
                val candidate = getValidRealtimeCache(outfall.id)
                // A cached entry that passes getValidRealtimeCache replaces whatever was chosen
                // above, including a fresh realtime response.
                if (candidate != null) {
                    chosenData = candidate
                }
                // A missing or unparseable time gives 0. With a local baseline in place, such data
                // is then never shown.
                val chosenTime = parseTimeString(chosenData?.jcsj ?: "")

                // 仅当数据不旧于本地缓存时才刷新界面
                if (chosenData != null && (localTs == 0L || chosenTime >= localTs) && isAdded) {
                    val dataToShow = chosenData
                    // Example: cached time 10:05, chosen time 10:03, so nothing is drawn. Chosen
                    // 10:05 or later, the card is updated. handleOutfallData is posted to the UI
                    // thread because this coroutine runs on an IO thread.
                    activity?.runOnUiThread {
                        handleOutfallData(dataToShow, outfall)
                    }
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "初始化阶段同步排放口数据失败 - ${outfall.name}", e)
            } finally {
                // Removed in finally, so an exception does not block later syncs for this outfall.
                initSyncingOutfalls.remove(outfall.id)
            }
        }
    }


    /**
     * 在后台线程刷新最新数据与缓存
     */
    private fun refreshOutfallData() {
        // Starts one background refresh over all local outfalls, unless one is already running.
        val outfallList = OutfallLocalUtils.list()
        if (outfallList.isEmpty()) {
            return
        } // 检查是否已有刷新在进行，避免重复执行
        // The flag is checked and set on the calling thread without a lock. The guard holds only
        // because callers run on the main thread.
        if (isRefresh) {
            Log.d("HomeFragment", "刷新进行中，跳过本次触发")
            return
        }
        // Set before the thread starts, so a second call made before the thread runs still sees
        // it.
        isRefresh = true
        // The whole outfall list and a fresh BooleanRef are handed to RefreshOutfallAction
        // together with this fragment.
        thread { RefreshOutfallAction(outfallList, Ref.BooleanRef(), this).invoke() }
    }


    /**
     * 启动时的实时缓存恢复：将已存在的真实实时数据加载到内存缓存。
     * 只在首次调用时执行，避免重复。
     */
    private fun restoreRealtimeCacheIfNeeded() {
        // The flag is set before the work runs, so a restore that fails partway is not retried.
        if (isRealtimeCacheRestored) return
        isRealtimeCacheRestored = true

        try {
            // Reads the persistent realtime store that getRealTimeData and requestLatestFromServer
            // write through OutfallRealTimeDataCacheUtils.save.
            val cachedList = OutfallRealTimeDataCacheUtils.getAll()
            if (cachedList.isNullOrEmpty()) return

            for (cached in cachedList) {
                val oid = cached.id
                if (oid.isNullOrBlank()) continue
                if (cached.jcsj.isNullOrBlank()) continue
                // Only entries whose jcsj passes isRealTimeData are loaded into memory. Other
                // entries are skipped and logged.
                if (!OutfallDataCache.isRealTimeData(cached.jcsj!!)) {
                    Log.w("HomeFragment", "跳过恢复非实时缓存: $oid, ${cached.jcsj}")
                    continue
                }
                try {
                    // Each entry is saved on its own, so one failure does not stop the rest.
                    OutfallDataCache.saveOutfallNewestData(oid, cached)
                } catch (e: Exception) {
                    Log.w("HomeFragment", "恢复实时缓存失败: $oid, ${cached.jcsj}", e)
                }
            }
        } catch (e: Exception) {
            Log.e("HomeFragment", "恢复实时缓存异常", e)
        }
    }



    /**
     * =============================================================================
     * 刷新决策与数据管理的辅助方法
     * =============================================================================
     */

    /**
     * 统一刷新小时与日数据（按排口一次调用分别广播两类更新）
     * 流程：
     * 1) 去重排口集合，避免短时间重复请求与广播
     * 2) 调用 PlatformHistoryDataService 获取近24小时小时数据和日数据
     * 3) 小时数据：保存到缓存 + 发送 ACTION_HOUR_DATA_UPDATED 广播（包含 outfallId）
     * 4) 日数据：发送 ACTION_DAY_DATA_UPDATED 广播（包含 outfallId）
     */
    internal fun refreshHourAndDayData(outfalls: List<Outfall>) {
        // Empty input returns at once. It sends no requests and no broadcasts.
        if (outfalls.isEmpty()) return
        // processed dedups ids within this call only. The same outfall passed in a later call is
        // fetched again.
        val processed = mutableSetOf<String>()
        for (o in outfalls) {
            val id = o.id ?: continue
            // Blank ids and repeats are skipped. add() returns false for an id that is already in
            // the set.
            if (id.isBlank() || !processed.add(id)) continue
            try {
                // This is a blocking network call, so callers run this method off the main thread,
                // as executeRefreshPlan does on Dispatchers.IO.
                val result = PlatformHistoryDataService.getLast24HoursData(o)
                val hourResult = result.hourDataResult
                val dayResult = result.dayData

                // 小时数据：保存与广播
                if (hourResult.code == 200 && !hourResult.data.isNullOrEmpty()) {
                    try {
                        // The save is wrapped on its own, so the broadcast still goes out when
                        // writing the cache fails.
                        OutfallDataCache.saveOutfallHourData(id, hourResult.data)
                    } catch (e: Exception) {
                        Log.w("HomeFragment", "写入小时缓存失败: outfallId=$id", e)
                    }
                    try {
                        // Receivers here, such as dataUpdatedReceiver, re-render the card
                        // identified by the outfall id extra.
                        val intentHour = Intent(GlobalConsts.ACTION_HOUR_DATA_UPDATED)
                        intentHour.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, id)
                        LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intentHour)
                    } catch (e: Exception) {
                        // 忽略广播失败
                    }
                }

                // 日数据：广播
                if (!dayResult.isNullOrEmpty()) {
                    // Day data is only broadcast, never saved here. prefetchYesterdayDayDataAll is
                    // the method in this file that saves it.
                    try {
                        val intentDay = Intent(GlobalConsts.ACTION_DAY_DATA_UPDATED)
                        intentDay.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, id)
                        LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intentDay)
                    } catch (e: Exception) {
                        // 忽略广播失败
                    }
                }

                /**
                 * 请求间隔，避免过于频繁请求导致接口压力。
                 */
                val sleepTime = (250..400).random().toLong()
                // The pause is inside the try block, so an exception thrown earlier for this
                // outfall skips the pause before the next one.
                Thread.sleep(sleepTime)
            } catch (e: Exception) {
                Log.e("HomeFragment", "统一刷新小时/日数据异常 - ${o.name}", e)
            }
        }
    }



    /**
     * 分析刷新需求
     * 逻辑：
     * 1. 检查实时数据是否新鲜（3分钟内）。如果过旧，需要请求。
     * 2. 检查小时数据是否缺失或过期（应为上个整点）。
     * 3. 检查日数据是否缺失（应为昨日）；昨日数据已存在时，是否刷新取决于小时数据是否过期。
     */
    internal fun analyzeRefreshNeeds(outfall: Outfall, currentTime: Long): RefreshPlan {
        // 1. 获取缓存
        val validRealtimeCache = getValidRealtimeCache(outfall.id)
        // The hour and day caches are read as they are. Only the realtime entry goes through the
        // realtime validation.
        val hourDataCache = OutfallDataCache.getOutfallHourData(outfall.id)
        val dayDataCache = OutfallDataCache.getOutfallDayData(outfall.id)

        val messages = StringBuilder()
        // Everything starts as "needs refresh". Each check below can only clear its own flag.
        var needRealTimeRequest = true
        var needHourRefresh = true
        var needDayRefresh = true
        var hourDataExpired = true

        // --- A. 检查实时数据 ---
        if (validRealtimeCache != null) {
            // 计算缓存时间差
            val realtimeTimeStr = validRealtimeCache.jcsj ?: ""
            // An unparseable jcsj gives 0 and lands in the "time missing" branch, so a realtime
            // request is still made.
            val cacheLatestTime = parseTimeString(realtimeTimeStr)
            if (cacheLatestTime > 0) {
                // Example: at 10:37:00 the cutoff is 10:34:00. Data stamped 10:35:10 is fresh,
                // data stamped 10:33:59 is not.
                val threeMinutesAgo = currentTime - REALTIME_DATA_FRESH_THRESHOLD_MS
                // Only a fresh realtime entry clears needHourRefresh. In every other case it stays
                // true, and that value becomes the plan's isUrgent.
                if (cacheLatestTime >= threeMinutesAgo) {
                    // 新鲜
                    needRealTimeRequest = false
                    // Both flags are cleared together, so a fresh realtime entry also marks the
                    // plan as not urgent.
                    needHourRefresh = false
                    messages.append("实时数据新鲜;")
                } else {
                    // 过期
                    messages.append("实时数据超过3分钟;")
                }
            } else {
                messages.append("实时数据时间缺失;")
            }
        } else {
            messages.append("无实时数据缓存;")
        }

        // --- B. 检查小时数据 ---
        if (!hourDataCache.isNullOrEmpty()) {
            // Any exception while scanning the hour rows marks hour data expired. A bad row
            // therefore forces a refresh and cannot block one.
            try {
                // 上一整点
                val previousHourTs = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1).time

                // 找出时间最新的一条小时数据（jcsj 可能为空）
                var latestHourData: OutfallLiveData? = null
                // Rows without jcsj or with an unparseable time never win, because their timestamp
                // of 0 is not above the starting value of 0.
                var latestTimestamp = 0L
                // Picks the newest parseable row. When rows share the same time, the first one
                // seen is kept.
                for (item in hourDataCache) {
                    val itemTime = item.jcsj ?: continue
                    val timestamp = parseTimeString(itemTime)
                    if (timestamp > latestTimestamp) {
                        latestHourData = item
                        latestTimestamp = timestamp
                    }
                }

                // No parseable row at all is treated as expired, so the cache gets rebuilt.
                if (latestHourData != null && latestTimestamp > 0) {
                    // Example: at 10:37 the previous full hour is 09:00. A newest row at 09:00
                    // exactly is current.
                    if (latestTimestamp == previousHourTs) {
                        // 最新数据正好是上一整点
                        hourDataExpired = false
                        messages.append("小时数据最新(等待下一小时)")
                    } else if (latestTimestamp < previousHourTs) {
                        // 最新数据早于上一整点：整点后20分钟起才重新请求
                        if (Calendar.getInstance().get(Calendar.MINUTE) >= 20) {
                            // Example: newest row 08:00 at 10:37. That is older than 09:00 and the
                            // minute is at least 20, so the data counts as expired. At 10:12 it
                            // would wait instead.
                            hourDataExpired = true
                            messages.append("小时数据过期(20分钟后重新请求)")
                        } else {
                            // 还没到20分，再等一下
                            hourDataExpired = false
                            messages.append("小时数据过期(等待20分钟后重新请求)")
                        }
                    } else {
                        // A newest row after the previous hour, such as 10:00 read at 10:37, is
                        // accepted as not expired.
                        hourDataExpired = false
                        messages.append("小时数据超前")
                    }
                } else {
                    // This branch runs when every row lacked a usable time.
                    messages.append("小时数据时间解析失败")
                    // 如果无法解析时间，主动刷新修复数据
                    hourDataExpired = true
                    Log.w("HomeFragment", "小时数据时间解析失败 - ${outfall.name}: 数据条数=${hourDataCache.size}")
                }
            } catch (e: Exception) {
                messages.append("小时数据解析异常: ${e.message}")
                Log.e("HomeFragment", "小时数据解析异常 - ${outfall.name}", e)
                if (!hourDataCache.isNullOrEmpty()) {
                    val sample = hourDataCache.first()
                }
                // 解析异常时，主动刷新修复数据
                hourDataExpired = true
            }
        } else {
            // 无小时数据缓存时总是标记刷新
            if (!needHourRefresh) {
                // Forces an hour refresh even when the realtime entry was fresh.
                needHourRefresh = true
            }
            messages.append("无小时数据缓存")
            hourDataExpired = true
        }

        // --- C. 检查日数据 ---
        // 检查是否包含昨天的数据
        try {
            // Yesterday is formatted as yyyy-MM-dd and matched as a prefix of each row's jcsj, so
            // both date-only and full timestamps count.
            val yesterdayStr = MyDateUtils.formatTime(DateUtil.yesterday(), "yyyy-MM-dd")
            // A null day cache counts as "no yesterday data".
            val hasYesterdayData = dayDataCache?.any {
                it.jcsj?.startsWith(yesterdayStr) == true
            } ?: false

            if (!hasYesterdayData) {
                needDayRefresh = true
                messages.append("; 缺少昨日日数据")
            } else {
                // With yesterday's row present, day data is refreshed only when hour data is
                // refreshed as well.
                needDayRefresh = hourDataExpired
                messages.append("; 昨日日数据已存在")
            }
        } catch (e: Exception) {
            // 检查失败则刷新
            needDayRefresh = true
            messages.append("; 昨日数据检查异常，触发刷新")
        }

        // Arguments are positional: needDayRefresh goes into needHourDayRequest, needHourRefresh
        // goes into isUrgent, and the messages text goes into cacheStatus. shouldPerformRefresh
        // therefore treats a missing fresh realtime entry, or a missing hour cache, as urgent.
        return RefreshPlan(
            needRealTimeRequest,
            needDayRefresh,
            needHourRefresh,
            messages.toString()
        )
    }


    /**
     * 验证并获取有效的实时缓存数据（过滤无效数据）
     * @param outfallId 排口ID
     * @return 有效的实时缓存数据，如果缓存无效则返回null
     */
    private fun getValidRealtimeCache(outfallId: String): OutfallLiveData? {
        // 第1步：获取缓存的实时数据
        val cachedNewest = OutfallDataCache.getOutfallNewestData(outfallId) ?: return null

        // 第2步：基本验证 - 检查时间戳
        val jcsj = cachedNewest.jcsj
        // A cached entry with no time cannot be checked for realtime status, so it counts as
        // invalid. It stays in the cache.
        if (jcsj.isNullOrBlank()) {
            return null
        }

        // 第3步：验证是否为实时数据
        if (!OutfallDataCache.isRealTimeData(jcsj)) {
            // 非实时数据的缓存视为无效
            Log.w("HomeFragment", "检测到非实时缓存，已忽略 - outfallId=$outfallId, jcsj=$jcsj")
            // 清除无效缓存
            try {
                // This removal is a side effect of the check. Any caller, including
                // analyzeRefreshNeeds in the timer path, evicts non-realtime entries from the
                // in-memory map.
                OutfallDataCache.outfallNewestDataCache.remove(outfallId)
            } catch (e: Exception) {
            }
            return null
        }

        // Age is not checked here. Callers compare jcsj with the current time themselves.
        return cachedNewest
    }


    /**
     * 解析时间字符串为时间戳
     */
    private fun parseTimeString(timeString: String): Long {
        // Callers treat the 0 returned for blank or unparseable input as "unknown time".
        if (timeString.isBlank()) return 0L
        // Formatters are created per call, so callers on the UI, worker and IO threads never share
        // a SimpleDateFormat instance.
        val dateFormats = listOf(
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()),
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()),
            SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault())
        )
        // Tried from the longest pattern to the shortest. The first one that parses wins.
        dateFormats.forEach { format ->
            try {
                // parse(String) does not need to consume the whole input. A seconds timestamp is
                // read by the first pattern, and an hour-only string falls through to the last.
                val date = format.parse(timeString)
                    if (date != null) {
                        Log.v("HomeFragment", "时间解析成功: $timeString -> ${date.time}")
                        return date.time
                    }
            } catch (e: Exception) {
                // 继续尝试下一个格式
            }
        }
        // Any string that none of the three patterns accepts ends here.
        return 0L
    }


    /**
     * 执行刷新计划
     * 调度实际的异步请求并处理回调
     */
    internal fun executeRefreshPlan(outfall: Outfall, plan: RefreshPlan) {
        // Called with the plan from analyzeRefreshNeeds. Only needRealTimeRequest is consulted.
        // Whenever cached data is shown, hour and day data are refreshed in the background
        // regardless of the plan's other fields.
        try {
            // getRealTimeData makes blocking network calls, so this method is expected to run off
            // the main thread.
            if (plan.needRealTimeRequest) {
                // 需要获取实时数据
                getRealTimeData(outfall)
            } else {
                // 使用缓存数据：验证数据完整性
                val cachedData = OutfallDataCache.getOutfallNewestData(outfall.id)
                // The plan can say "no request" when the realtime entry was valid at check time.
                // Here the cache is read again, because the entry may have been evicted since.
                if (cachedData != null) {
                    ensureDataIntegrity(cachedData, outfall.id)
                    handleOutfallData(cachedData, outfall)
                    // 异步刷新小时/日数据，不影响实时数据使用
                    GlobalScope.launch(Dispatchers.IO) {
                        // The hour and day refresh runs on an IO coroutine and does not delay
                        // showing the cached card.
                        refreshHourAndDayData(listOf(outfall))
                    }
                } else {
                    Log.w("HomeFragment", "缓存数据为空，尝试请求新数据 - ${outfall.name}")
                    getRealTimeData(outfall)
                }
            }
        } catch (e: Exception) {
            Log.e("HomeFragment", "执行刷新计划异常 - ${outfall.name}", e)
            // 降级：使用缓存数据
            val fallbackData = OutfallDataCache.getOutfallNewestData(outfall.id)
            // After a failure, a cached entry is still shown if there is one. Otherwise the card
            // is left as it was.
            if (fallbackData != null) {
                ensureDataIntegrity(fallbackData, outfall.id)
                handleOutfallData(fallbackData, outfall)
            }
        }
    }


    /**
     * 检查污染物日均值与剩余均值字段是否存在（仅检查，不修改数据）
     */
    private fun ensureDataIntegrity(currentData: OutfallLiveData, outfallId: String) {
        try {
            // 检查日均值字段是否存在
            val hasCompleteDailyAvg = !currentData.eyhlDailyAvg.isNullOrBlank() ||
                                      !currentData.dyhwDailyAvg.isNullOrBlank() ||
                                      !currentData.ycDailyAvg.isNullOrBlank() ||
                                      !currentData.hxxylDailyAvg.isNullOrBlank() ||
                                      !currentData.adDailyAvg.isNullOrBlank()

            // 检查剩余均值字段是否存在
            val hasCompleteRequiredRemainingAvg = !currentData.eyhlRequiredRemainingAvg.isNullOrBlank() ||
                                                  !currentData.dyhwRequiredRemainingAvg.isNullOrBlank() ||
                                                  !currentData.ycRequiredRemainingAvg.isNullOrBlank() ||
                                                  !currentData.hxxylRequiredRemainingAvg.isNullOrBlank() ||
                                                  !currentData.adRequiredRemainingAvg.isNullOrBlank()

        } catch (e: Exception) {
            Log.e("HomeFragment", "ensureDataIntegrity异常 - outfallId: $outfallId", e)
        }
    }

    /**
     * Only the two guest outfall ids use this interval. They get a new synthetic record at most
     * once per 60 s.
     */
    private val GUEST_DATA_UPDATE_INTERVAL = 60000L // 数据生成间隔：60秒


    // 单个排放口数据兜底逻辑
    private fun getRealTimeData(outfall: Outfall) {
        // 游客排放口直接生成数据，不进行网络请求
        if (outfall.id == "youke-outfall-001" || outfall.id == "youke-outfall-002") {
            // 使用缓存机制，60秒内不重新生成数据
            val currentTime = System.currentTimeMillis()
            // An id with no entry starts at 0, so the first call always generates data.
            val lastUpdateTime = guestDataLastUpdateTime[outfall.id] ?: 0L
            // Within the 60 s window the cached record is shown. If the cache has no entry,
            // generation continues below and restarts the window.
            if (currentTime - lastUpdateTime < GUEST_DATA_UPDATE_INTERVAL) {
                // 使用缓存数据，不重新生成
                val cachedData = OutfallDataCache.outfallNewestDataCache[outfall.id]
                // When the cache entry is missing, code falls through to generate a new record
                // even within the window.
                if (cachedData != null) {
                    handleOutfallData(cachedData, outfall)
                    return
                }
            }

            // 更新最后更新时间
            guestDataLastUpdateTime[outfall.id] = currentTime
            
            // 生成当前时间（精确到秒）
            val currentDateTime = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date())

            // 创建游客模式数据对象
            val guestData = OutfallLiveData().apply {
                // The record carries the outfall id, so cache keys and the card tag line up with
                // the guest outfall.
                id = outfall.id
                jcsj = currentDateTime

                // The first id gets the wastewater field set. Any other guest id gets the exhaust
                // set below.
                if (outfall.id == "youke-outfall-001") {
                    // 废水游客排放口
                    name = "游客废水排放口"
                    type = "51"
                    dataSource = "gf"

                    // 生成废水游客数据
                    ad = java.math.BigDecimal((0.2 + java.util.Random().nextDouble() * 0.1).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 0.200~0.300
                    adState = "1"
                    adHour = ad
                    adHourState = "0"
                    adlist = "44.0"

                    ph = java.math.BigDecimal((7.0 + java.util.Random().nextDouble() * 0.2).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 7.00~7.20
                    phState = "1"
                    phHour = java.math.BigDecimal((7.0 + java.util.Random().nextDouble() * 0.1).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 7.00~7.10
                    phHourState = "0"
                    phlist = "7.0"

                    hxxyl = java.math.BigDecimal((9.0 + java.util.Random().nextDouble() * 1.0).toString()).setScale(1, java.math.RoundingMode.HALF_UP).toString() // 9.0~10.0
                    hxxylState = "1"
                    hxxylHour = hxxyl
                    hxxylHourState = "0"
                    hxxyllist = "43.0"

                    zd = java.math.BigDecimal((20.0 + java.util.Random().nextDouble() * 1.0).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 20.000~21.000
                    zdState = "1"
                    zdHour = zd
                    zdHourState = "0"
                    zdlist = "44.0"

                    zl = java.math.BigDecimal((2.4 + java.util.Random().nextDouble() * 0.2).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 2.400~2.600
                    zlState = "1"
                    zlHour = zl
                    zlHourState = "0"
                    zllist = "44.0"

                    // This changes the passed Outfall object, so the guest outfall always counts
                    // as in production for this object.
                    outfall.produceState = 1
                } else {
                    // 废气游客排放口
                    name = "游客废气排放口"
                    type = "6"
                    dataSource = "sx"

                    // 生产相关数据
                    val random = java.util.Random()
                    eyhl = "${30 + random.nextInt(15)}" // 30~44
                    eyhlState = "1"
                    eyhlHour = "${28 + random.nextInt(12)}" // 28~39
                    eyhlHourState = "0"
                    eyhllist = "60.0"
                    eyhlReal = "${25 + random.nextInt(10)}" // 25~34

                    dyhw = "${40 + random.nextInt(20)}" // 40~59
                    dyhwState = "1"
                    dyhwHour = "${38 + random.nextInt(15)}" // 38~52
                    dyhwHourState = "0"
                    dyhwlist = "60.0"
                    dyhwReal = "${35 + random.nextInt(15)}" // 35~49

                    yc = java.math.BigDecimal((10.0 + java.util.Random().nextDouble() * 5.0).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 10.00~15.00
                    ycState = "1"
                    ycHour = java.math.BigDecimal((9.0 + java.util.Random().nextDouble() * 4.0).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 9.00~13.00
                    ycHourState = "0"
                    yclist = "60.0"
                    ycReal = java.math.BigDecimal((8.0 + java.util.Random().nextDouble() * 3.0).toString()).setScale(2, java.math.RoundingMode.HALF_UP).toString() // 8.00~11.00

                    // 烟气相关数据
                    yqhl = "${20 + random.nextInt(5)}" // 20~24
                    yqhlState = "1"
                    // eyhlReal, dyhwReal, ycReal 已在生产相关数据中生成
                    yqhlHourState = "0"
                    
                    // 流量相关数据：瞬时流量和排放量各自随机生成
                    ll = java.math.BigDecimal((100000.0 + java.util.Random().nextDouble() * 100000.0).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 100000.000~200000.000
                    llState = "1"
                    llHourState = "0"
                    lllist = "150000.0" // 瞬时流量
                    pfl = java.math.BigDecimal((100000.0 + java.util.Random().nextDouble() * 100000.0).toString()).setScale(3, java.math.RoundingMode.HALF_UP).toString() // 100000.000~200000.000
                    pflState = "1"
                    pfllist = "0"
                    pflHourState = "0"
                    
                    fx = "${random.nextInt(360)}" // 0~359度
                    wd = "${25 + random.nextInt(10)}" // 25~34°C
                    wdState = "1"
                    wdlist = "60.0"
                    
                    // This overwrites the "1" set above. About one record in ten then has ycState
                    // "0", which handleOutfallData shows as the "（反吹）" suffix on type "6" cards.
                    ycState = if (java.util.Random().nextInt(10) == 0) "0" else "1" // 10%概率为0（错误）
                    
                    // As above, this marks the caller's Outfall object as in production.
                    outfall.produceState = 1
                }
            }

            // 保存到缓存
            com.elrovia.ep.app.cache.OutfallDataCache.saveOutfallNewestData(outfall.id, guestData)

            // 保存实时数据缓存
            com.elrovia.ep.app.util.OutfallRealTimeDataCacheUtils.save(guestData)

            // 更新缓存
            com.elrovia.ep.app.cache.OutfallDataCache.outfallNewestDataCache[outfall.id] = guestData

            // 处理数据并更新UI
            handleOutfallData(guestData, outfall)
            // Guest outfalls never reach the platform request or the timeout bookkeeping below.
            return
        }
        // 实时数据缓存优先策略：3分钟内认为是新鲜数据，直接使用，不进行网络请求
        // 但检测到同排口存在故障平台时，绕过本地实时缓存，继续探测其它平台
        val cachedRealtime = getValidRealtimeCache(outfall.id)
        // hasCache records whether a valid realtime entry existed before the request. The timeout
        // flag below can only become true when it did not.
        val hasCache = cachedRealtime != null
        val currentTime = System.currentTimeMillis()
        val cacheCreateTimeStr = cachedRealtime?.jcsj ?: ""
        // A missing cached time gives 0, so the entry counts as not fresh and the network request
        // proceeds.
        val cacheCreateTime = parseTimeString(cacheCreateTimeStr)
        val cacheAge = currentTime - cacheCreateTime
        // Example: cached jcsj 2 minutes old gives 120 000 ≤ 180 000, which is fresh. At 4 minutes
        // it is stale, and the request goes out after the card shows the stale entry.
        val isFreshCache = cacheCreateTime > 0 && cacheAge <= REALTIME_DATA_FRESH_THRESHOLD_MS
        // When this returns true, even a fresh cached entry does not stop the network request.
        val bypassRealtimeCache = com.elrovia.ep.app.util.PlatformCircuitBreakerUtils.shouldBypassCacheForOutfall(outfall.id)
        // A valid cached entry is drawn before the request, so the card never waits on the network
        // when data is cached.
        if (cachedRealtime != null) {
            // 确保数据完整性
            ensureDataIntegrity(cachedRealtime, outfall.id)
            // 先显示缓存数据
            handleOutfallData(cachedRealtime, outfall)
            // 如果缓存数据太新（小于3分钟），直接返回，不进行网络请求
            if (isFreshCache && !bypassRealtimeCache) {
                // The timeout flag is not touched on this early return, so the card keeps whatever
                // status it had before.
                Log.d("HomeFragment", "缓存实时数据仍在3分钟内，跳过网络请求 - ${outfall.name}")
                return
            }
            // This branch only logs. The request below runs both for bypassed fresh entries and
            // for stale ones.
            if (isFreshCache) {
                Log.d("HomeFragment", "检测到同排口存在故障平台，绕过本地实时缓存继续探测其它平台 - ${outfall.name}")
            }
        }
        // This is a blocking call, so getRealTimeData must run off the main thread.
        try {
            Log.d("HomeFragment", "开始请求排放口实时数据 - 排放口: ${outfall.name}")
            // The cast gives null for a missing host and throws for a host that is not a
            // MainActivity. The throw lands in the catch below.
            val realTimeData = com.elrovia.ep.app.network.platform.PlatformHistoryDataService.getRealTimeData(outfall, activity as com.elrovia.ep.app.MainActivity?)
            // 判断服务器是否明确返回了"无实时数据"
            if (realTimeData.code == 204 && realTimeData.data == null) {
                // A 204 response with no data means the platform has no current record. The card
                // shows "近半小时未上传" instead of cached values.
                Log.w("HomeFragment", "平台返回无实时数据 - 排放口: ${outfall.name}")
                // 服务器明确告知无实时数据
                serverTimeoutConfirmedMap[outfall.id] = false // 不计为连续计数
                // The timeout flag is set to false just before this call, so the noPlatformData
                // message wins over the timeout message in handleOutfallData.
                handleOutfallData(null, outfall, noPlatformData = true)
                return
            }
            // Success needs all three: code 200, a body, and no message. A 200 response that
            // carries a message goes down the failure path.
            if (realTimeData.code == 200 && realTimeData.data != null && realTimeData.message == null) {
                Log.d("HomeFragment", "成功获取排放口数据 - 排放口: ${outfall.name}")
            } else {
                // 其他错误，fallback到缓存
                Log.w("HomeFragment", "请求失败，尝试使用缓存数据 - 排放口: ${outfall.name}, 错误码: ${realTimeData.code}")
                // 请求失败时，仅在没有实时缓存时标记为服务器超时
                serverTimeoutConfirmedMap[outfall.id] = !hasCache
                // This reads the raw newest entry, not the validated realtime one, so a cached
                // non-realtime record can still be shown here.
                val cachedOutfallNewestData = com.elrovia.ep.app.cache.OutfallDataCache.getOutfallNewestData(outfall.id)
                // 分钟数据过期时间为30分钟（半小时），超过则视为未上传
                var isUsableCache = false
                var isExpiredCache = false
                if (cachedOutfallNewestData != null && cachedOutfallNewestData.jcsj != null) {
                    // Only the yyyy-MM-dd HH:mm part is kept. Shorter strings count as an invalid
                    // time and end in the plain no-data card.
                    val cacheTimeStr = if (cachedOutfallNewestData.jcsj!!.length >= 16) cachedOutfallNewestData.jcsj!!.substring(0, 16) else null
                    if (cacheTimeStr != null) {
                        val phoneTime = com.elrovia.ep.app.util.MyDateUtils.formatTime(java.util.Date(), "yyyy-MM-dd HH:mm")
                        // compareTimes returns true when phone time is at least 30 minutes after
                        // the cached time. Example: cache 10:00 at phone time 10:29 is usable; at
                        // 10:31 it is expired.
                        val expired = compareTimes(cacheTimeStr, phoneTime)
                        // A parse failure inside compareTimes returns false, so an unparseable but
                        // long enough time counts as usable.
                        if (!expired) {
                            Log.d("HomeFragment", "使用有效缓存数据 - 排放口: ${outfall.name}, 缓存时间: $cacheTimeStr")
                            isUsableCache = true
                        } else {
                            Log.w("HomeFragment", "缓存数据已过期 - 排放口: ${outfall.name}, 缓存时间: $cacheTimeStr")
                            isExpiredCache = true
                        }
                    } else {
                        Log.w("HomeFragment", "缓存数据时间格式不合法 - 排放口: ${outfall.name}")
                    }
                } else {
                    Log.w("HomeFragment", "无可用缓存数据 - 排放口: ${outfall.name}")
                }
                // Outcomes for a failed request: a usable cache is shown; an expired cache shows
                // the upload message and clears the timeout flag; otherwise the card is empty.
                // With no valid realtime entry beforehand, the flag stays true and shows the
                // over-half-hour message.
                if (isUsableCache) {
                    handleOutfallData(cachedOutfallNewestData, outfall)
                } else if (isExpiredCache) {
                    // 缓存已过期（当前时间-缓存存储时间>30分钟）
                    Log.w("HomeFragment", "无有效数据可显示（缓存已超过半小时），视为数采仪近半小时未上传数据 - 排放口: ${outfall.name}")
                    // The flag is cleared so the noPlatformData text is shown instead of the
                    // timeout text.
                    serverTimeoutConfirmedMap[outfall.id] = false
                    handleOutfallData(null, outfall, noPlatformData = true)
                } else {
                    // 无缓存数据或缓存时间不合法
                    Log.w("HomeFragment", "无有效数据可显示 - 排放口: ${outfall.name}")
                    // With hasCache false the flag set earlier is true, so handleOutfallData shows
                    // the over-half-hour message here.
                    handleOutfallData(null, outfall)
                }
                return
            }
            // 平台数据时间超出有效期且没有实时缓存时，标记为服务器超时
            try {
                // From here on the response is a success, so data is non-null.
                val platformJcsj = realTimeData.data!!.jcsj
                // A platform time too short or missing cannot be compared, so the timeout flag is
                // cleared.
                if (platformJcsj.isNullOrBlank() || platformJcsj.length < 16) {
                    serverTimeoutConfirmedMap[outfall.id] = false
                } else {
                    val platformTimeStr = platformJcsj.substring(0, 16)
                    val phoneTime = com.elrovia.ep.app.util.MyDateUtils.formatTime(java.util.Date(), "yyyy-MM-dd HH:mm")
                    // Example: platform 09:50 at phone 10:25 is 35 minutes behind, so timedOut is
                    // true. The flag becomes true only if no valid realtime entry existed before
                    // the request.
                    val timedOut = compareTimes(platformTimeStr, phoneTime)
                    // Even when flagged, the data below is still saved and passed to
                    // handleOutfallData, where the flag makes the timeout message replace the
                    // values.
                    serverTimeoutConfirmedMap[outfall.id] = !hasCache && timedOut
                }
            } catch (e: Exception) {
                serverTimeoutConfirmedMap[outfall.id] = false
            }
            // 判断返回的数据是否是小时数据（数据表，应该放到cache表）
            // 如果返回的数据时间不是分钟格式，说明不应该放到cache表
            if (realTimeData.data!!.jcsj != null && com.elrovia.ep.app.cache.OutfallDataCache.isHourData(realTimeData.data!!.jcsj!!)) {
                // 返回的是小时数据，不应该放到cache表
                com.elrovia.ep.app.cache.OutfallDataCache.saveOutfallHourData(outfall.id, arrayListOf(realTimeData.data!!))
                // The hour-format record goes into the hour cache only. The realtime caches and
                // the card's values keep their previous data.
                Log.w("HomeFragment", "实时接口返回小时数据，不用于分钟表格 - 排放口: ${outfall.name}, jcsj=${realTimeData.data!!.jcsj}")
                // 使用缓存数据显示
                val cachedData = getValidRealtimeCache(outfall.id)
                // getValidRealtimeCache can evict here too. If nothing valid remains, the card
                // shows the "no upload" message.
                if (cachedData != null) {
                    handleOutfallData(cachedData, outfall)
                } else {
                    handleOutfallData(null, outfall, noPlatformData = true)
                }
                // Returns before the id assignment and the realtime saves, so an hour-format
                // record never lands in the minute caches.
                return
            }

            // 设置排放口id
            realTimeData.data!!.id = outfall.id
            // 使用OutfallDataCache缓存最新数据
            com.elrovia.ep.app.cache.OutfallDataCache.saveOutfallNewestData(outfall.id, realTimeData.data!!)

            // 保存实时数据缓存
            com.elrovia.ep.app.util.OutfallRealTimeDataCacheUtils.save(realTimeData.data!!)

            // 实时数据缓存到内存
            com.elrovia.ep.app.cache.OutfallDataCache.outfallNewestDataCache[outfall.id] = realTimeData.data!!

            // 处理数据并更新UI
            handleOutfallData(realTimeData.data, outfall)
        } catch (e: Exception) {
            // Any exception from the request or the saves ends here. The card falls back to the
            // raw cached entry.
            Log.e("HomeFragment", "获取实时数据异常 - 排放口: ${outfall.name}, 错误: ${e.message}", e)
            // 异常不认为是服务器延迟
            serverTimeoutConfirmedMap[outfall.id] = false
            // 异常时使用缓存数据
            val cachedOutfallNewestData = com.elrovia.ep.app.cache.OutfallDataCache.getOutfallNewestData(outfall.id)
            Log.d("HomeFragment", "异常情况下的缓存数据 - 时间: ${cachedOutfallNewestData?.jcsj}")
            // Unlike the failure path above, this fallback ignores age: any cached entry is shown,
            // however old.
            if (cachedOutfallNewestData != null) {
                handleOutfallData(cachedOutfallNewestData, outfall)
            } else {
                handleOutfallData(null, outfall)
            }
        }
    }


    /**
     *  获取排放口小时数据缓存
     */
    private fun hourResponse(outfall: Outfall) {
        val cachedHourData = OutfallDataCache.getOutfallHourData(outfall.id)
        if (cachedHourData != null) {
            return
        }
        OutfallDataCache.getOutfallHourData(outfall.id)
    }


    /**
     * Draws or updates one outfall card. The container search below runs on the calling thread;
     * building and binding the card is posted to the UI thread. The card is found by a tag equal
     * to the outfall id, so each outfall has at most one card per container.
     */
    private fun handleOutfallData(
        outfallData: OutfallLiveData?,
        outfall: Outfall,
        noPlatformData: Boolean = false
    ) {
        try {
            //保存服务器当前时间
            if (outfallData != null) {
                // Each non-null payload's jcsj is passed to ServerTimeOffsetUtils before the
                // membership check.
                ServerTimeOffsetUtils.update(outfallData.jcsj)
            }

            // When the membership check on the data time fails, the app logs out, nothing is
            // drawn, and the card is left as it was.
            if (outfallData != null && !CompanyMemberUtils.check(outfallData.jcsj)) {
                AppConfigUtils.logout(false)
                return
            }

            var oldOutfallView: View? = null
            // requireView() throws when the view is gone. The outer catch then shows the error
            // toast instead of crashing.
            if (requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls) != null) {
                for (i in 0 until requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls).childCount) {
                    val view = requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls)
                        ?.getChildAt(i)
                    // The tag match compares the card's tag with outfall.id, so a card reused here
                    // keeps its place in the list.
                    if (view?.tag != null && view.tag == outfall.id) {
                        oldOutfallView = requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls)
                            ?.getChildAt(i)
                        break
                    }
                }
            }

            // With no activity the call ends here and draws nothing.
            if (activity != null) {
                (activity as MainActivity).runOnUiThread {

                    //如果是新添加的cardview则构造一个，否则使用旧的
                    val outfallView =
                        oldOutfallView ?: View.inflate(
                            MyApplication.context,
                            R.layout.home_outfall,
                            null
                        )

                    // The tag is set on new and reused cards alike, so the next lookup finds this
                    // card.
                    outfallView.tag = outfall.id

                    //点击cardview，显示排放口数据详情
                    outfallView.setOnClickListener {
                        // This guard matters because the click can arrive after the fragment has
                        // detached.
                        if (activity == null) {
                            return@setOnClickListener
                        }
                        // 进入详情前：确保最近1小时缓存
                        try {
                            // Before the detail popup opens, this makes sure the last hour of data
                            // is cached. A failure is ignored and the popup still opens.
                            OutfallRefreshUtils.ensureLastHourData(outfall)
                        } catch (_: Exception) {}
                        // 若无“昨天”的日数据，则在后台加载一次
                        try {
                            // Yesterday's day data is matched by date prefix, as in
                            // analyzeRefreshNeeds. When it is missing, one background load is
                            // started without waiting for it.
                            val yesterday = MyDateUtils.formatTime(DateUtil.yesterday(), "yyyy-MM-dd")
                            val dayData = OutfallDataCache.getOutfallDayData(outfall.id)
                            val hasYesterday = dayData?.any { it.jcsj?.startsWith(yesterday) == true } == true
                            if (!hasYesterday) {
                                GlobalScope.launch(Dispatchers.IO) {
                                    // 日数据
                                    handleOutfallDataCoroutine(outfall)
                                }
                            }
                        } catch (_: Exception) {}
                        // The popup is anchored at the bottom of the home_page layout.
                        val outfallDataDetailsPopWin = OutfallDataDetailsPopWin(
                            requireActivity(),
                            outfall
                        )
                        outfallDataDetailsPopWin.showAtLocation(
                            requireView().findViewById<ConstraintLayout>(R.id.home_page),
                            Gravity.BOTTOM, 0, 0
                        )
                    }

                    // The name is set on every bind, so a card that was showing the backflush
                    // suffix gets the plain name back once ycState is no longer "0".
                    val outfallName =
                        outfallView.findViewById<TextView>(R.id.ho_tv_outfallName)
                    outfallName?.text = outfall.name

                    // Only exhaust cards (type "6") show the backflush suffix, and only when the
                    // current data's ycState is "0".
                    if(outfall.type == "6" && outfallData?.ycState == "0"){
                        //反吹中
                        outfallName?.text = "${outfall.name}（反吹）"
                    }

                    //分享图标
                    val shareIcon = outfallView.findViewById<ImageView>(R.id.ho_iv_share)
                    //分享数据文本
                    val shareDetails = outfallView.findViewById<TextView>(R.id.ho_tv_share)

                    // Assigned further down before the share listener is set. The listener
                    // captures the variable, so it shares whatever text was last assigned.
                    var shareData = ""


                    //时间
                    val tvTime =
                        outfallView.findViewById<TextView>(R.id.ho_tv_time)

                    //xxxx-xx-xx xx:xx
                    val time : String = outfallData?.jcsj?.let {
                        // The first 16 characters are the yyyy-MM-dd HH:mm part. Shorter times
                        // show "[数据不完整]", and null data or a null time shows "暂无数据".
                        if (it.length >= 16) {
                            it.substring(0, 16)
                        } else {
                            "[数据不完整]"
                        }
                    } ?: "暂无数据"

                    // Phone time uses the same minute format, so compareTimes can parse both
                    // sides.
                    val phoneTime = MyDateUtils.formatTime(Date(), "yyyy-MM-dd HH:mm")

                    // Both times are shown side by side so a lagging platform can be seen on the
                    // card itself.
                    tvTime.text = "平台时间：$time\n手机时间：$phoneTime"

                    // 检查数据加载状态
                    val linearHomeHasData  = outfallView.findViewById<LinearLayout>(R.id.ho_ll_has_data)
                    val linearHomeNoData = outfallView.findViewById<LinearLayout>(R.id.ho_ll_no_data)
                    // The first child of the no-data layout is expected to be a TextView. If it is
                    // not, the message text is just skipped.
                    val textHomeNoData = linearHomeNoData?.getChildAt(0) as? TextView

                    // 平台时间与手机时间相差过大时视为加载中
                    val isLoading  = outfallData != null && time != "暂无数据" && compareTimes(time, phoneTime)
                    // Priority order: the timeout flag wins, then noPlatformData, then platform
                    // time at least 30 minutes behind phone time (shown as "loading"), and only
                    // after that the values themselves.
                    if (serverTimeoutConfirmedMap[outfall.id] == true) {
                        linearHomeHasData.visibility = View.GONE
                        linearHomeNoData.visibility = View.VISIBLE
                        textHomeNoData?.text = "数采仪超过半小时未上报平台数据!请联系第三方在线运维人员处理!"
                    } else {
                        // "[数据不完整]" cannot be parsed by compareTimes, so such data is never
                        // treated as loading.
                        when {
                            noPlatformData -> {
                                linearHomeHasData.visibility = View.GONE
                                linearHomeNoData.visibility = View.VISIBLE
                                textHomeNoData?.text = "数采仪近半小时未上传数据"
                            }
                            // Example: platform 09:50 at phone 10:25 is 35 minutes behind, so the
                            // values are hidden behind "数据加载中".
                            isLoading  -> {
                                linearHomeHasData.visibility = View.GONE
                                linearHomeNoData.visibility = View.VISIBLE
                                textHomeNoData?.text = "数据加载中，请稍后"
                            }
                            else -> {
                                linearHomeHasData.visibility = View.VISIBLE
                                linearHomeNoData.visibility = View.GONE
                            }
                        }
                    }

                    // 污染物列表和值标题
                    val llPollutant = outfallView.findViewById<LinearLayout>(R.id.ho_ll_pollutant)
                    // The title is rebuilt on every bind. The value mode resets to converted
                    // values each time, because isShowRealValue is a new ref per call.
                    val valueTitle = outfallView.findViewById<TextView>(R.id.ho_tv_valueTitle)
                    // A heap-boxed flag, so the title click listener and toggleRealValueDisplay
                    // share and flip the same value for this card.
                    val isShowRealValue = Ref.BooleanRef()

                    // 标题显示
                    if(outfall.type == "6"){
                        // Exhaust cards offer both measured and converted values. Other types show
                        // a single measured value.
                        valueTitle.text = "实测值/折算值"

                        val blackForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(MyApplication.context, R.color.black))
                        val grayForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(MyApplication.context,R.color.colorGray))
                        val builder: SpannableStringBuilder = SpannableStringBuilder(valueTitle.text.toString())

                        // For the seven-character title, characters 0–2 ("实测值") are gray and the
                        // rest ("/折算值") black, which marks converted values as the current mode.
                        var endIndex = 3
                        if (builder.length > 0) {
                            if (builder.length < endIndex) {
                                endIndex = builder.length
                            }
                            // endIndex is limited to the text length, so the span indices stay in
                            // range for any title text.
                            builder.setSpan(grayForegroundColorSpan, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            if (builder.length > endIndex) {
                                builder.setSpan(blackForegroundColorSpan, endIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            } else {
                                // This branch only runs when the text is three characters or
                                // shorter. It recolors the last character black.
                                builder.setSpan(blackForegroundColorSpan, builder.length - 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                        valueTitle.text = builder
                    } else {
                        valueTitle.text = "检测值"
                    }


                    //没有数据不显示
                    if (outfallData != null) {

                        (activity as? MainActivity)?.cloudflicker(outfallData.dataSource)

                        // handleShareData can throw on a non-numeric value. The outer catch then
                        // turns that into the error toast.
                        shareDetails.text = handleShareData(outfallData, outfall)

                        //数据分享，再加软件的水印
                        shareData = shareDetails.text.toString() + "\n（数据来自示例监测APP，关注“示例科技”微信公众号免费下载）"

                        // This also runs the alarm checks and notifications for the outfall, so
                        // every bind with data re-evaluates alarms.
                        val pollutantDataList = handlePollutantData(outfallData, outfall, isShowRealValue.element)
                        // A null list means the pollutant pass threw. The old pollutant rows are
                        // then kept instead of clearing the card.
                        if(pollutantDataList != null) {
                            llPollutant?.removeAllViews()
                            pollutantDataList.forEach {
                                llPollutant.addView(it)
                            }
                        }
                    } else {
                        //数据为null时也可以分享，这里手工设置一下，保持样式一致
                        llPollutant?.removeAllViews()
                        // With no data, the share text is the time line, so the share button
                        // always has something to send.
                        shareData = tvTime.text.toString() + "\n（数据来自示例监测APP，关注“示例科技”微信公众号免费下载）"

                        // Null data always shows the no-data layout, even when the when-block
                        // above chose the values layout.
                        linearHomeHasData.visibility = View.GONE
                        linearHomeNoData.visibility = View.VISIBLE
                    }


                    // 只在类型6的排放口上添加点击事件
                    if(outfall.type == "6") {
                        // The listener captures this bind's data and flag, so toggling redraws the
                        // values this card was bound with.
                        valueTitle.setOnClickListener {
                            toggleRealValueDisplay(isShowRealValue, valueTitle, outfallData, outfall, llPollutant)

                        }
                    }

                    // FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, and the chooser
                    // opens from this fragment.
                    shareIcon.setOnClickListener {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, shareData)// 内容
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(Intent.createChooser(intent, "选择应用"))
                    }


                    // A new card is added once, at the end of the container. Reused cards are
                    // already attached, so they are not added again.
                    try{
                        //第一次，初始化
                        if (oldOutfallView == null) {
                            val lfhOutfalls =
                                requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls)
                            // This can throw if the card already has a parent. The catch ignores
                            // that, and the card is not added twice.
                            lfhOutfalls?.addView(outfallView)
                        }
                    }catch (e:Exception){
                        //java.lang.IllegalStateException:
                        // The specified child already has a parent. You must call removeView() on the child's parent first.
                    }

                }
            }
        } catch (e: java.lang.Exception) {
            //异常不抛到前端，只提示
            "排放口：${outfall.name} 数据展示错误！".showToast(MyApplication.context)
        }
    }


    /**
     * 处理实测值/折算值切换按钮点击事件：切换状态、刷新标题高亮并重新生成污染物数据视图
     */
    private fun toggleRealValueDisplay(
        isShowRealValue: Ref.BooleanRef,
        view: TextView,
        data: OutfallLiveData?,
        outfall: Outfall,
        layout: LinearLayout?
    ) {
        // 切换状态
        isShowRealValue.element = !isShowRealValue.element
        // The indices below assume this exact seven-character text, with the slash at index 3.
        view.text = "实测值/折算值"
        val span = ForegroundColorSpan(ContextCompat.getColor(MyApplication.context, R.color.black))
        val span1 = ForegroundColorSpan(ContextCompat.getColor(MyApplication.context, R.color.colorGray))
        val builder = SpannableStringBuilder(view.text.toString())
        // 当前选中的一项显示为黑色，另一项显示为灰色
        if (isShowRealValue.element) {
            // When true, measured values are selected: "实测值" (0–2) is black and "折算值" (4–6) is
            // gray. The slash at 3 keeps its default color.
            builder.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(span1, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            builder.setSpan(span1, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(span, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = builder
        // With null data only the title flips. No rows are rebuilt.
        if (data != null) {
            val list = handlePollutantData(data, outfall, isShowRealValue.element)
            layout?.removeAllViews()
            // A null list from handlePollutantData leaves the container empty after the
            // removeAllViews above.
            for (itemView in list.orEmpty()) {
                layout!!.addView(itemView)
            }
        }
    }

    
    /**
     * 比较两个时间字符串
     * @param platformTime 平台的时间字符串，格式为"yyyy-MM-dd HH:mm"
     * @param phoneTime 手机时间字符串，格式为"yyyy-MM-dd HH:mm"
     * @return 如果手机时间比平台时间晚至少半小时返回true，否则（包括解析失败）返回false
     */
    fun compareTimes(platformTime: String, phoneTime: String): Boolean {
        // 定义日期格式
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
        
        // The formatter is created per call. It uses the default locale and lenient parsing.
        try {
            // 解析时间字符串为Date对象
            val platformDate = formatter.parse(platformTime)
            // Example: platform 10:00 with phone 10:30 gives 1 800 000 ms, which equals half an
            // hour, so the method returns true. Phone 10:29 gives false.
            val phoneDate = formatter.parse(phoneTime)
            
            // 计算时间差（毫秒）
            val timeDiff = phoneDate.time - platformDate.time
            
            // 半小时 = 30 * 60 * 1000 毫秒
            val halfHourMs = 30 * 60 * 1000
            
            // 手机时间比平台时间晚至少半小时
            return timeDiff >= halfHourMs
        } catch (e: Exception) {
            // 解析失败
            e.printStackTrace()
            // Every caller reads this false as "not stale", so bad input never hides data.
            return false
        }
    }

    
    /**
     * 初始化广告数据
     */
    private fun initAdvertData() {
        // 检查是否需要显示广告
        val sp = activity?.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // With no activity, showHomeAd defaults to true and closeDate is null, so the checks below
        // still run.
        val showHomeAd = sp?.getBoolean(GlobalConsts.showHomeAd, true) ?: true
        
        // 检查今日是否已关闭广告
        val closeDate = sp?.getString(GlobalConsts.closeHomeAdDate, "")
        val today = MyDateUtils.formatTime(Date(), "yyyy-MM-dd")
        // The close date is stored as yyyy-MM-dd, so a close hides adverts only until the date
        // changes.
        val hasClosedToday = !closeDate.isNullOrEmpty() && (today == closeDate)
        
        // 检查是否需要显示广告
        if (!showHomeAd || hasClosedToday) {
            // 如果设置为不显示或今日已关闭，则隐藏广告容器
            Log.d("HomeFragment", "广告设置关闭或今日已关闭，隐藏广告容器")
            hideAdvertContainer()
            return
        }
        
        // 优先尝试从缓存加载广告数据
        val apiCache = ApiDataCache.getInstance()
        // Any failure reading the cache counts as a miss and falls through to the network request.
        val cachedAdverts = try {
            apiCache.getSimple("app_adverts_list", Array<AppAdvert>::class.java)?.toList()
        } catch (e: Exception) {
            Log.w("HomeFragment", "获取缓存广告数据失败", e)
            null
        }
        
        // An empty cached list also counts as a miss, so an empty result is never served from
        // cache.
        if (cachedAdverts != null && cachedAdverts.isNotEmpty()) {
            // 使用缓存数据
            Log.i("HomeFragment", "使用缓存广告数据，共${cachedAdverts.size}条")
            initAdvertView(cachedAdverts)
            // The close button is wired on the cached path and, below, also on the network path,
            // where this happens before the response arrives.
            setupCloseAdvertButton(sp)
            return
        }
        
        // 缓存无效时，从网络获取
        Log.d("HomeFragment", "缓存广告数据无效，开始请求网络数据")
        // The request is asynchronous and its callbacks run later. hideAdvertContainer and
        // initAdvertView reach views through view?, so a response after the view is destroyed
        // changes nothing.
        val req = RetrofitUtils.create(AppAdvertService::class.java)
        val call = req.list()
        
        // Every failure outcome hides the container: no body, an error message, an empty list or a
        // transport failure.
        call.enqueue(object : Callback<HttpResult<List<AppAdvert>>> {
            override fun onResponse(call: Call<HttpResult<List<AppAdvert>>>, response: Response<HttpResult<List<AppAdvert>>>) {
                val result = response.body()
                Log.d("HomeFragment", "广告请求响应: code=${response.code()}, isSuccessful=${response.isSuccessful}")
                Log.d("HomeFragment", "响应体: $result")
                
                // A missing body counts the same as no adverts.
                if (result == null) {
                    Log.w("HomeFragment", "广告响应体为空，隐藏广告容器")
                    hideAdvertContainer()
                    return
                }
                
                Log.d("HomeFragment", "广告数据: code=${result.code}, message=${result.message}, dataSize=${(result.data as? List<*>)?.size}")
                
                // A non-null message means an error, whatever the data contains.
                val msg = result.message
                if (msg != null) {
                    // 返回了错误消息
                    Log.w("HomeFragment", "广告请求返回错误消息: $msg")
                    hideAdvertContainer()
                } else {
                    // 处理响应
                    val advertList = result.data as? List<AppAdvert>
                    // Only a non-empty list is cached. Empty results are requested again on the
                    // next call.
                    if (!advertList.isNullOrEmpty()) {
                        Log.i("HomeFragment", "成功获取${advertList.size}条广告数据")
                        
                        // 缓存广告数据，24小时有效
                        try {
                            // Stored as an array so the cache read above, which asks for
                            // Array<AppAdvert>, can restore it. The last argument is the 24-hour
                            // lifetime named in the log.
                            apiCache.putSimple("app_adverts_list", advertList.toTypedArray(), 24)
                            Log.d("HomeFragment", "广告数据已保存到缓存，有效期24小时")
                        } catch (e: Exception) {
                            Log.e("HomeFragment", "保存广告数据到缓存失败", e)
                        }
                        
                        // The banner is built after the cache write, and a failed write does not
                        // stop it.
                        initAdvertView(advertList)
                    } else {
                        Log.w("HomeFragment", "广告数据列表为空，隐藏广告容器")
                        hideAdvertContainer()
                    }
                }
            }

            override fun onFailure(call: Call<HttpResult<List<AppAdvert>>>, t: Throwable) {
                Log.e("HomeFragment", "广告加载失败", t)
                Log.e("HomeFragment", "错误信息: ${t.message}")
                // 加载失败时隐藏广告容器
                hideAdvertContainer()
            }
        })
        
        // 设置关闭广告的回调
        setupCloseAdvertButton(sp)
    }

    
    /**
     * 设置关闭广告按钮的回调
     */
    private fun setupCloseAdvertButton(sp: SharedPreferences?) {
        // The safe call means nothing happens when the view or button is missing.
        view?.findViewById<LinearLayout>(R.id.ll_g_h_close_ad)?.setOnClickListener {
            // 点击关闭按钮时，隐藏广告并记录今日关闭
            hideAdvertContainer()
            // Recording today's date makes initAdvertData hide adverts on every later call until
            // the date changes.
            if (sp != null) {
                sp.edit().apply {
                    val today = MyDateUtils.formatTime(Date(), "yyyy-MM-dd")
                    putString(GlobalConsts.closeHomeAdDate, today)
                    apply()
                }
            }
            Log.d("HomeFragment", "用户手动关闭广告")
        }
    }

    
    /**
     * 隐藏广告容器
     */
    private fun hideAdvertContainer() {
        // Safe to call after the view is gone: view? makes it do nothing.
        try {
            view?.findViewById<FrameLayout>(R.id.fl_f_h_home_ad)?.apply {
                visibility = View.GONE
            }
            Log.d("HomeFragment", "广告容器已隐藏")
        } catch (e: Exception) {
            Log.e("HomeFragment", "隐藏广告容器时出错: ${e.message}")
        }
    }

    
    /**
     * 初始化广告视图
     */
    private fun initAdvertView(advertList: List<AppAdvert>?) {
        // initAdvertData never passes an empty list, but null or empty input here still hides the
        // container.
        if (advertList.isNullOrEmpty()) {
            Log.w("HomeFragment", "广告列表为空，隐藏广告容器")
            hideAdvertContainer()
            return
        }

        try {
            Log.d("HomeFragment", "初始化广告视图，广告数量: ${advertList.size}")
            
            // 显示广告容器
            view?.findViewById<FrameLayout>(R.id.fl_f_h_home_ad)?.apply {
                visibility = View.VISIBLE
            }

            // 创建适配器
            val adapter = BannerImageAdapter(advertList)

            // 找到Banner并设置配置
            val banner = view?.findViewById<Banner<AppAdvert, BannerImageAdapter>>(R.id.fh_b_advert)
            if (banner != null) {
                // The lifecycle observer ties banner auto-play to this fragment's lifecycle.
                banner.addBannerLifecycleObserver(this)
                banner.setIndicator(CircleIndicator(context))
                banner.setBannerRound(20f)
                banner.setLoopTime(6000) // 设置轮播时间为6秒
                // The adapter is set last, after all the settings above are in place.
                banner.setAdapter(adapter)
                
                Log.d("HomeFragment", "广告Banner初始化完成")
            } else {
                Log.e("HomeFragment", "Banner视图为空，无法初始化广告")
                hideAdvertContainer()
            }
        } catch (e: Exception) {
            Log.e("HomeFragment", "初始化广告视图时出错: ${e.message}", e)
            hideAdvertContainer()
        }
    }

    
    /**
     * 处理分享数据
     */
    private fun handleShareData(
        outfallData: OutfallLiveData,
        outfall: Outfall
    ): String {
        // 构建基础分享文本
        val jcsj = outfallData.jcsj
        // Output looks like "name（平台时间：…）：COD12.5；NH3 0.4超标（标准值0.3）", with the last character
        // removed at the end.
        val shareText = StringBuilder()
            .append("${outfall.name}（平台时间：$jcsj）：")
        
        // 获取当前排口的污染物配置
        val outfallPollutants = OutfallPollutantUtils.list(outfall.id)
        
        // 遍历污染物配置
        for (outfallPollutant in outfallPollutants) {
            // Each configured pollutant is read once. Ids that PollutantUtils does not know are
            // skipped.
            val pollutantId = outfallPollutant.pollutantId
            val pollutant = PollutantUtils.get(pollutantId) ?: continue
            
            // The value is appended right after the name with no separator.
            val mark = PollutantUtils.getJcz(outfallData, pollutant)
            shareText.append("${pollutant.name}$mark")
            
            // A blank mark or "-" is shared as it is, with no threshold check.
            if (!mark.isBlank() && mark != "-") {
                // Any other non-numeric mark throws here. The exception reaches
                // handleOutfallData's catch.
                val value = mark.toDouble()
                
                // 判断是否超标（标准值为空或为0时不判断）
                val standValue = outfallPollutant.standValue
                // Example: value 0.4 and stand "0.3" gives "超标（标准值0.3）；". A stand of "0" is never
                // treated as exceeded.
                if (!standValue.isNullOrBlank()) {
                    val std = standValue.toDouble()
                    // Exceeding the standard takes precedence, and continue skips the warning
                    // check for this pollutant.
                    if (value >= std && std != 0.0) {
                        shareText.append("超标（标准值").append(standValue).append("）；")
                        // This branch appends its own "；", so the shared "；" at the end of the
                        // loop is skipped.
                        continue
                    }
                }
                
                // 判断是否预警（预警值为空或为0时不判断）
                val warnValue = outfallPollutant.warnValue
                // The warning text is added only when the standard was not exceeded. It uses ≥
                // like the standard check.
                if (!warnValue.isNullOrBlank()) {
                    val warn = warnValue.toDouble()
                    if (value >= warn && warn != 0.0) {
                        shareText.append("预警（预警值").append(warnValue).append("）")
                    }
                }
            }
            // Each entry ends with "；", and the substring at the return drops the last one. With
            // no pollutants configured, it drops the trailing "：" instead.
            shareText.append("；")
        }
        
        // 移除最后一个分号
        return shareText.substring(0, shareText.length - 1)
    }


    /**
     * 根据污染物数据生成视图，判断超标、预警并发送通知和语音播报
     */
    private fun handlePollutantData(
        outfallData: OutfallLiveData?,
        outfall: Outfall,
        isShowRealValue: Boolean
    ): MutableList<View>? {
        // Builds one row per displayed pollutant, evaluates thresholds, and collects notification
        // text and spoken text. The flags below are gathered across all pollutants and turned into
        // one notification and one audio entry after the loop. Any exception gives null.
        val viewList = mutableListOf<View>()
        val isOutfalloffline: Boolean
        var isState = false
        var isFault = false
        var isexceed = false
        var isWarn = false
        var isHg = false
        var isFaultTime = false
        var isWarnTime = false
        // 标准值提示
        val pollutantstr: StrBuilder
        // Collects "name：stand；" for every displayed pollutant, or "name：无；" when no numeric stand
        // exists. OutfallUtils.saveStandTip stores it.
        pollutantstr = StrBuilder.create()
        // 通知内容
        val samonitorstr: StrBuilder
        samonitorstr = StrBuilder.create()
        // 播报文本
        val audiostr: StrBuilder
        audiostr = StrBuilder.create()

        // Replacement pollutant configs built for autoUpdate entries. After the loop they are
        // saved locally and sent to the server.
        val list = ArrayList<OutfallPollutant>()
        try {
            // The previous notification with id sort + 1 is cleared first, so an outfall that is
            // back to normal loses its old alert.
            val notificationManager: NotificationManager =
                MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 取消该排口之前的通知
            notificationManager.cancel(outfall.sort + 1)
            //获取排口名称
            var preappellation = outfall.name
            //处理排口名称，便于播报
            preappellation = preappellation.replace("#", "号")
            // Runs of two or more digits are wrapped in double quotes.
            val regex = "[0-9]{2,}"
            val pattern: Pattern = Pattern.compile(regex)
            val matcher: Matcher = pattern.matcher(preappellation)
            // Each match is replaced through String.replace, which changes every occurrence of
            // that digit run at once.
            while (matcher.find()) {
                val group = matcher.group()
                preappellation = preappellation.replace(group, '"' + group + '"')
            }
            // 非字母后面的t/T读作“吨”
            val builder = StringBuilder(preappellation)
            // Each replacement swaps one character for one character, so the builder keeps the
            // same length and the indices of the original string stay valid.
            for (idx in preappellation.indices) {
                val c = builder[idx]
                // Example: "2T锅炉" becomes "2吨锅炉". In "AT" the T follows a letter and is kept. A t
                // at index 0 is never replaced.
                if ((c == 't' || c == 'T') && idx > 0 && builder[idx - 1] !in 'a'..'z' && builder[idx - 1] !in 'A'..'Z') {
                    builder.replace(idx, idx + 1, "吨")
                }
            }
            // The processed name is used only in the spoken text. The notification and the card
            // use outfall.name.
            preappellation = builder.toString()
            // Row order follows this list. Its entries can be replaced by autoUpdate copies within
            // this call.
            val localPollutantList = OutfallPollutantLocalUtils.list(outfall.id)
            // Controls whether fault timing is recorded, and together with isState it decides
            // whether everything is reduced to one "故障" announcement.
            isOutfalloffline = DataAlarmCycleUtils.isFaultAlarm(outfall.id)
            // isState is true when at least one shown, unmuted pollutant has state "0". If the
            // check throws, isState stays false.
            if (isOutfalloffline) {
                try {
                    isState = localPollutantList.any { lp ->
                        if (!OutfallPollutantLocalUtils.getShowState(lp.outfallId, lp.pollutantId)) return@any false
                        if (OutfallPollutantLocalUtils.isVoiceMuted(lp.outfallId, lp.pollutantId)) return@any false
                        val pollutant = PollutantUtils.get(lp.pollutantId) ?: return@any false
                        PollutantUtils.getState(outfallData, pollutant) == "0"
                    }
                } catch (_: Exception) {
                    // 异常时按无故障处理
                }
            }
            //获取生成每个污染物视图
            for (localPollutant in localPollutantList) {
                // Hidden pollutants get no row, no stand tip and no alarm checks.
                if (!OutfallPollutantLocalUtils.getShowState(localPollutant.outfallId, localPollutant.pollutantId)) continue
                var lp = localPollutant
                // Ids with no Pollutant definition are skipped completely.
                val pollutant = PollutantUtils.get(lp.pollutantId) ?: continue
                // The stand value is captured before any autoUpdate replacement, so the tip and
                // the replacement both use the configured value.
                val standOrigin = lp.standValue
                Log.d(
                    "Stand-Trace",
                    "首页污染物标准值来源 - outfallId=" + outfall.id +
                        ", outfallName=" + outfall.name +
                        ", pollutantId=" + lp.pollutantId +
                        ", pollutantName=" + pollutant.name +
                        ", stand=" + lp.standValue +
                        ", warn=" + lp.warnValue +
                        ", lowStand=" + lp.lowStandValue +
                        ", autoUpdate=" + lp.autoUpdate
                )
                println("Stand-Trace: 首页污染物标准值来源 - outfallId=" + outfall.id + ", outfallName=" + outfall.name + ", pollutantId=" + lp.pollutantId + ", pollutantName=" + pollutant.name + ", stand=" + lp.standValue + ", warn=" + lp.warnValue + ", lowStand=" + lp.lowStandValue + ", autoUpdate=" + lp.autoUpdate)
                // The stand tip follows display order and uses ":" and ";" separators, as in
                // "COD：50；".
                pollutantstr.append(pollutant.name.toString()).append("：")
                // NumberUtil.isNumber decides both which tip is written and which replacement is
                // built below.
                if (!standOrigin.isNullOrBlank() && NumberUtil.isNumber(standOrigin)) {
                    pollutantstr.append(standOrigin)
                    // A replacement is built only when autoUpdate is above 0. It takes over for
                    // the rest of this loop pass and is also queued in list.
                    if (lp.autoUpdate > 0) {
                        // Example: stand "100" with a non-numeric warn value gives warnValue
                        // "80.0" (100 × 0.8). A numeric warn value is kept as it is.
                        val autoUpdate = OutfallPollutant(
                            lp.outfallId,
                            lp.pollutantId,
                            1,
                            lp.cvt,
                            lp.hengzhiwarn,
                            lp.hengzhiwarnValue,
                            if (NumberUtil.isNumber(lp.warnValue)) lp.warnValue else (standOrigin.toDouble() * 0.8).toString(),
                            standOrigin,
                            lp.lowWarnValue,
                            lp.lowStandValue,
                            lp.pollutantSort,
                            lp.filling, 0
                        )
                        list.add(autoUpdate)
                        lp = autoUpdate
                    }
                } else {
                    // With no usable stand, the tip shows "无".
                    pollutantstr.append("无")
                    // Without a usable stand, the replacement clears all threshold strings, so no
                    // limit checks can fire below.
                    if (lp.autoUpdate > 0) {
                        // This replacement has 0 in the third argument, where the branch above has
                        // 1, and empty threshold strings.
                        val autoUpdate = OutfallPollutant(
                            lp.outfallId,
                            lp.pollutantId,
                            0,
                            lp.cvt,
                            0,
                            "",
                            "",
                            "",
                            "",
                            "",
                            lp.pollutantSort,
                            lp.filling, 0
                        )
                        list.add(autoUpdate)
                        lp = autoUpdate
                    }
                }
                // Every pollutant entry in the tip ends with "；".
                pollutantstr.append("；")

                //加载主界面污染物视图
                val pollutantView = View.inflate(MyApplication.context, R.layout.home_outfall_pollutant, null)
                // The row is added before any check, so a row whose warning is disabled (warn ≤ 0)
                // still shows its value.
                viewList.add(pollutantView)
                val hop_tv_name = pollutantView.findViewById<View>(R.id.hop_tv_name) as TextView
                val hop_tv_jcz = pollutantView.findViewById<View>(R.id.hop_tv_jcz) as TextView
                val hop_tv_stand = pollutantView.findViewById<View>(R.id.hop_tv_stand) as TextView
                val hop_tv_avg = pollutantView.findViewById<View>(R.id.hop_tv_avg) as TextView
                // 声音按钮
                val hop_tv_png = pollutantView.findViewById<View>(R.id.hop_tv_png) as ImageView
                //污染物名称
                hop_tv_name.text = pollutant.name

                //预警状态
                val remindPic: Drawable?
                if (lp.warn == 1) {
                    remindPic = ContextCompat.getDrawable(MyApplication.context, R.drawable.remind)
                } else {
                    remindPic = ContextCompat.getDrawable(MyApplication.context, R.drawable.close_remind)
                }

                // Badges are created from the Fragment's context, which may be null after detach.
                // A new badge is bound on every rebuild.
                val badge = QBadgeView(context).bindTarget(hop_tv_name).setBadgeBackground(remindPic)
                    .setBadgeText("")
                    .setBadgeGravity(Gravity.END or Gravity.TOP).setGravityOffset(8F, false)
                    .setBadgePadding(15f, false)
                //预警按键点击事件
                val p = lp
                // The listener reads p as it was at bind time. Each click therefore acts on the
                // state shown when the row was built, and refresh() then rebuilds the rows.
                hop_tv_name.setOnClickListener {
                    // Disabling the warning also mutes the pollutant's voice. Enabling it unmutes.
                    if (p.warn == 1) {
                        Toast.makeText(context, "已取消“" + pollutant.name.toString() + "”预警", Toast.LENGTH_SHORT).show()
                        OutfallPollutantLocalUtils.updateWarn(p.outfallId, p.pollutantId, 0)
                        OutfallPollutantLocalUtils.setVoiceMute(p.outfallId, p.pollutantId, true)
                        badge.setBadgeBackground(
                            ContextCompat.getDrawable(
                                MyApplication.context, R.drawable.close_remind))
                        // refresh() re-runs the outfall refresh, so the new warning setting takes
                        // effect on the next evaluation.
                        refresh()
                    } else {
                        Toast.makeText(context, "已打开“" + pollutant.name.toString() + "”预警", Toast.LENGTH_SHORT).show()
                        OutfallPollutantLocalUtils.updateWarn(p.outfallId, p.pollutantId, 1)
                        OutfallPollutantLocalUtils.setVoiceMute(p.outfallId, p.pollutantId, false)
                        badge.setBadgeBackground(
                            ContextCompat.getDrawable(
                                MyApplication.context, R.drawable.remind))
                        refresh()
                    }
                }
                //监测值（风向单独处理）
                var jcz = PollutantUtils.getJcz(outfallData, pollutant)
                // Both values are looked up. isShowRealValue picks which one is shown and which
                // one the sound button sends.
                val real = PollutantUtils.getReal(outfallData, pollutant)
                // In measured-value mode the wind-direction special case does not apply, and real
                // is shown as it is.
                if (isShowRealValue) {
                    hop_tv_jcz.text = real
                } else {
                    // 风向取fx
                    if (pollutant.name.equals("风向")) {
                        // Wind direction uses fx instead of the value PollutantUtils.getJcz
                        // returns for it.
                        jcz = outfallData?.fx.toString()
                    }
                    hop_tv_jcz.text = jcz
                }
                // These come from lp, so an autoUpdate replacement's values are used for display
                // and checks.
                val warn = lp.warnValue
                val lowWarn = lp.lowWarnValue
                val stand = lp.standValue
                val lowStand = lp.lowStandValue
                val hengzhiwarnValue = lp.hengzhiwarnValue
                // 标准值，例如 100 或 60 / 100
                hop_tv_stand.text = if (NumberUtil.isNumber(lowStand) && NumberUtil.isNumber(stand)) {
                    "$lowStand / $stand"
                } else if (NumberUtil.isNumber(lowStand) && !NumberUtil.isNumber(stand)) {
                    "$lowStand/-"
                } else {
                    // Example: lowStand "6" and stand "9" shows "6 / 9". Lowstand only shows
                    // "6/-". Otherwise the stand text is shown, or an empty string.
                    stand ?: ""
                }
                Log.d(
                    "Stand-Trace",
                    "首页污染物标准值展示 - outfallId=" + outfall.id +
                        ", outfallName=" + outfall.name +
                        ", pollutantId=" + lp.pollutantId +
                        ", pollutantName=" + pollutant.name +
                        ", display=" + hop_tv_stand.text +
                        ", stand=" + stand +
                        ", lowStand=" + lowStand +
                        ", warn=" + warn
                )
                println("Stand-Trace: 首页污染物标准值展示 - outfallId=" + outfall.id + ", outfallName=" + outfall.name + ", pollutantId=" + lp.pollutantId + ", pollutantName=" + pollutant.name + ", display=" + hop_tv_stand.text + ", stand=" + stand + ", lowStand=" + lowStand + ", warn=" + warn)

                // 预计小时均值
                val hourAvg = PollutantUtils.getHourAvg(outfallData, pollutant)
                // Stays null for a missing or non-numeric hour average, which skips the whole
                // hour-average check below.
                var hourAvgVal: Double? = null
                // The average text keeps its layout default when there is no numeric value.
                if (!hourAvg.isNullOrBlank() && NumberUtil.isNumber(hourAvg)) {
                    hop_tv_avg.text = hourAvg
                    hourAvgVal = hourAvg.toDouble()
                }
                // 声音按钮
                val state = PollutantUtils.getState(outfallData, pollutant)
                // Shows a toast and sends the alarm text to the audio devices. The over-standard
                // check is made before the warning check, so both can appear. hourAvg 90, stand 80 and warn 60
                // give "当前小时均值：90 超过当前参数超标；当前参数预警；". A warn value of 0 is ignored.
                hop_tv_png.setOnClickListener {
                    // Built fresh on each click, so repeated clicks do not add to each other's
                    // text.
                    val builder = StringBuilder()
                    if (!hourAvg.isNullOrBlank() && NumberUtil.isNumber(hourAvg)) {
                        if (NumberUtil.isNumber(stand) && !stand.isNullOrBlank()) {
                            //标准值，超标
                            if (hourAvg.toDouble() >= stand.toDouble()) {
                                builder.append("当前参数超标")
                                builder.append("；")
                            }
                        }
                        if (NumberUtil.isNumber(warn) && !warn.isNullOrBlank() &&
                            hourAvg.toDouble() >= warn.toDouble() && warn.toDouble() != 0.0
                        ) {
                            //预警值，预警
                            builder.append("当前参数预警")
                            builder.append("；")
                        }
                    }
                    if (!builder.isNullOrBlank()) {
                        builder.insert(0, "当前小时均值：$hourAvg 超过")
                        Toast.makeText(MyApplication.context, builder.toString(), Toast.LENGTH_SHORT).show()
                        Log.d("声音播放", builder.toString());
                    } else if (!hourAvg.isNullOrBlank()) {
                        if (state != "0") {
                            builder.append("当前小时均值：$hourAvg 的数据标识正常")
                        } else {
                            builder.append("当前数据标识异常，禁播")
                        }
                        Toast.makeText(MyApplication.context, builder.toString(), Toast.LENGTH_SHORT).show()
                        Log.d("声音播放", builder.toString());
                    }
                    // 下发报警文本到音响设备
                    val minuteValue = Ref.ObjectRef<String>().apply { element = (if (isShowRealValue) real else jcz) ?: "-" }
                    // A blank hour average is sent as "-", which onPollutantAlarmClick reads as
                    // "no hour average".
                    onPollutantAlarmClick(this, hourAvg.ifBlank { "-" }, stand, warn, minuteValue, state, outfall, pollutant, it)
                }

                // 字母后加点，便于逐个字母播报
                val bufferString = StringBuffer()
                // Dots go after each ASCII letter so the speech engine spells them. Example: "NH3"
                // becomes "N.H.3".
                val name = pollutant.name
                name.forEach { c ->
                    bufferString.append(c)
                    if (c in 'a'..'z' || c in 'A'..'Z') {
                        bufferString.append('.')
                    }
                }
                // Used in the spoken hour-average and missing-data messages. The spoken
                // minute-value messages use the plain name.
                val pollutantaudio = bufferString.toString()
                // 数据标识异常
                if (state == "0") {
                    // A state of "0" shows the value in purple and puts a fault line in the
                    // notification. None of the threshold checks run for that pollutant.
                    hop_tv_jcz.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.purple))
                    samonitorstr.append(pollutant.name.toString()).append("：").append("故障；")
                    // isFault sets the notification title and the fault counter. isFaultTime is
                    // set only when DataAlarmCycleUtils reports the fault alarm as due.
                    isFault = true
                    if (isOutfalloffline) {
                        isFaultTime = true
                    }
                } else {
                    // The return value is not used here.
                    DataAlarmCycleUtils.getOutfallLEDDataAlarmCycle()
                    val p: Pattern = Pattern.compile("\\d{2}:(\\d{2}):\\d{2}")
                    val m: Matcher = p.matcher(outfallData?.jcsj ?: "")
                    var data: Int? = null
                    if (m.find()) {
                        data = m.group(1).toInt()
                    }

                    // Pollutants with warnings turned off skip every check below, so they produce
                    // no notification or audio.
                    if (lp.warn <= 0) continue

                    //判断数据是否缺失
                    val jczgq = (if (isShowRealValue) real else jcz)?.trim()
                    // Blank, "-" and "--" all count as missing.
                    val isBlankValue = jczgq.isNullOrBlank() || jczgq == "-" || jczgq == "--"
                    // Missing data is reported only when at least one threshold is a non-zero
                    // number.
                    val isConfig = handlePollutantDataIsConfiguredThreshold(warn) ||
                        handlePollutantDataIsConfiguredThreshold(stand) ||
                        handlePollutantDataIsConfiguredThreshold(lowWarn) ||
                        handlePollutantDataIsConfiguredThreshold(lowStand)
                    // Missing data counts as a warning. Its spoken form uses the dotted name.
                    if (isConfig && isBlankValue) {
                        samonitorstr.append(pollutant.name.toString()).append("：").append("数据缺失；")
                        // Every audio append below uses this same gate: the outfall is not in the
                        // combined fault state, the warn alarm is due, and the pollutant is not
                        // muted. The notification line is added either way.
                        if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                            !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                        ) {
                            audiostr.append(pollutantaudio).append("数据缺失，")
                            isWarnTime = true
                        }
                        // isWarn is set even when the audio gate fails, so the notification title
                        // and counter still show a warning.
                        isWarn = true
                    }

                    //预计小时均值超标或预警
                    if (hourAvgVal != null) {
                        // aud makes sure at most one hour-average message per pollutant. The order
                        // is upper standard, lower standard, upper warning, lower warning.
                        var aud = false
                        // Example: hour average 55 with stand 50 is exceeded. A stand of "0" makes
                        // any non-negative average count as exceeded here, unlike the minute-value
                        // check.
                        if (NumberUtil.isNumber(stand) && !stand.isNullOrBlank()) {
                            //超标
                            if (hourAvgVal >= stand.toDouble()) {
                                // -0x10000 is the ARGB value for opaque red.
                                hop_tv_avg.setTextColor(-0x10000)
                                samonitorstr.append(pollutant.name.toString())
                                    .append("预计小时均值：").append(hourAvg).append("超标；")
                                // The same gate as described at the missing-data check.
                                if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                    !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                                ) {
                                    audiostr.append(pollutantaudio).append(":预计小时均值:")
                                        .append(hourAvg).append(":").append("超标，")
                                    isWarnTime = true
                                }
                                // Setting aud stops the lower-standard and warning checks for this
                                // pollutant's hour average.
                                aud = true
                                isexceed = true
                            }
                        }
                        // The lower standard applies only when the upper one did not fire. Values
                        // at or below it count as exceeded.
                        if (NumberUtil.isNumber(lowStand) && !lowStand.isNullOrBlank()) {
                            //超标
                            if (!aud) {
                                // Example: lowStand "6" and hour average 5.8 gives an exceeded
                                // message.
                                if (hourAvgVal <= lowStand.toDouble()) {
                                    hop_tv_avg.setTextColor(-0x10000)
                                    samonitorstr.append(pollutant.name.toString())
                                        .append("预计小时均值：").append(hourAvg).append("超标；")
                                    if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                        !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                                    ) {
                                        audiostr.append(pollutantaudio)
                                            .append(":预计小时均值:").append(hourAvg).append(":")
                                            .append("超标，")
                                        isWarnTime = true
                                    }
                                    aud = true
                                    isexceed = true
                                }
                            }
                        }
                        // The upper warning is checked only when no standard fired, and a warning
                        // value of 0 is ignored.
                        if (NumberUtil.isNumber(warn) && !warn.isNullOrBlank()) {
                            //预警
                            if (!aud) {
                                // Example: warn 40 with hour average 42 gives a warning. With warn
                                // 0 nothing fires.
                                if (hourAvgVal >= warn.toDouble() && warn.toDouble() != 0.0) {
                                    hop_tv_avg.setTextColor(-0x10000)
                                    samonitorstr.append(pollutant.name.toString())
                                        .append("预计小时均值：").append(hourAvg).append("预警；")
                                    if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                        !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                                    ) {
                                        audiostr.append(pollutantaudio)
                                            .append(":预计小时均值:").append(hourAvg).append(":")
                                            .append("预警，")
                                        isWarnTime = true
                                    }
                                    aud = true
                                    isWarn = true
                                }
                            }
                        }
                        // The lower warning is the last check. Unlike the upper warning, a value
                        // of 0 is not excluded here.
                        if (NumberUtil.isNumber(lowWarn) && !lowWarn.isNullOrBlank()
                        ) {
                            //预警
                            if (!aud) {
                                // Example: lowWarn "6.5" and hour average 6.2 gives a warning.
                                if (hourAvgVal <= lowWarn.toDouble()) {
                                    hop_tv_avg.setTextColor(-0x10000)
                                    samonitorstr.append(pollutant.name.toString())
                                        .append("预计小时均值：").append(hourAvg).append("预警；")
                                    if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                        !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)
                                    ) {
                                        audiostr.append(pollutantaudio)
                                            .append(":预计小时均值:").append(hourAvg).append(":")
                                            .append("预警，")
                                        isWarnTime = true
                                    }
                                    aud = true
                                    isWarn = true
                                }
                            }
                        }
                    }

                    //监测值超标或预警
                    if (!jcz.isBlank() && jcz != "-") {
                        // A non-numeric value other than "-" throws here. The whole method then
                        // returns null and handleOutfallData keeps the old rows.
                        val aDLuo = jcz.toDouble()
                        //超标
                        if (NumberUtil.isNumber(stand) && !stand.isNullOrBlank() && aDLuo >= stand.toDouble() && stand.toDouble() != 0.0
                        ) {
                            samonitorstr.append(pollutant.name.toString()).append("：")
                                .append(jcz).append("超标；")

                            if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                audiostr.append(pollutant.name.toString()).append(":")
                                    .append(jcz).append(":").append("超标，")
                                isWarnTime = true
                            }
                            hop_tv_jcz.setTextColor(-0x10000)
                            isexceed = true
                            // continue skips the warning, constant-value and remaining-average
                            // steps for this pollutant, and skips the isWarn line at the end.
                            continue
                        }
                        //超标
                        if (NumberUtil.isNumber(lowStand) && !lowStand.isNullOrBlank() && aDLuo <= lowStand.toDouble()
                        ) {
                            samonitorstr.append(pollutant.name.toString()).append("：")
                                .append(jcz).append("超标；")

                            if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                audiostr.append(pollutant.name.toString()).append(":")
                                    .append(jcz).append(":").append("超标，")
                                isWarnTime = true
                            }
                            hop_tv_jcz.setTextColor(-0x10000)
                            isexceed = true
                            // Same as the upper-standard branch: the lower standard ends the
                            // pollutant's checks.
                            continue
                        }
                        //预警
                        if (NumberUtil.isNumber(warn) && !warn.isNullOrBlank() && aDLuo >= warn.toDouble() &&
                            warn.toDouble() != 0.0) {
                            samonitorstr.append(pollutant.name.toString()).append("：")
                                .append(jcz).append("预警；")

                            if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                audiostr.append(pollutant.name.toString()).append(":")
                                    .append(jcz).append(":").append("预警，")
                                isWarnTime = true
                            }
                            // When the upper warning fires, the else branch is skipped: no
                            // lower-warning, constant-value or remaining-average step. isWarn is
                            // set at the end of the block.
                            hop_tv_jcz.setTextColor(-0x10000)
                        } else {
                            // The lower warning fires only when the upper one did not.
                            if (NumberUtil.isNumber(lowWarn) && !lowWarn.isNullOrBlank() && aDLuo <= lowWarn.toDouble()) {
                                samonitorstr.append(pollutant.name.toString()).append("：")
                                    .append(jcz).append("预警；")

                                if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                    !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                    audiostr.append(pollutant.name.toString()).append(":")
                                        .append(jcz).append(":").append("预警，")
                                    isWarnTime = true
                                }
                                hop_tv_jcz.setTextColor(-0x10000)
                                isWarn = true
                            }
                            // Constant-value warning ends this pollutant when it fires. Its value
                            // must be a positive number.
                            if (lp.hengzhiwarn > 0) {
                                //恒值预警
                                val jcz1 = PollutantUtils.getJczlist(outfallData, pollutant)
                                // The constant-value check compares the value from getJczlist, not
                                // the displayed value. Both the threshold and that value must be
                                // numeric.
                                if (NumberUtil.isNumber(hengzhiwarnValue) && !hengzhiwarnValue.isNullOrBlank() &&
                                    !jcz1.isNullOrBlank() &&
                                    jcz1 != "-" &&
                                    NumberUtil.isNumber(jcz1) && jcz1.toDouble() >= hengzhiwarnValue.toDouble() && hengzhiwarnValue.toDouble() > 0
                                ) {
                                    samonitorstr.append(pollutant.name.toString()).append("：")
                                        .append(jcz).append("恒值预警；")

                                    if (!(isState && isOutfalloffline) && DataAlarmCycleUtils.isWarnAlarm(outfall.id) &&
                                        !OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                        audiostr.append(pollutant.name.toString()).append(":")
                                            .append(jcz).append(":").append("恒值预警，")
                                        isWarnTime = true
                                    }
                                    hop_tv_jcz.setTextColor(-0x10000)
                                    isHg = true
                                    // As its comment says, a fired constant-value warning ends the
                                    // pollutant. isHg, not isWarn, marks it.
                                    continue
                                }
                            }
                            // 当前分钟在排口LED数据报警周期内时，计算本小时剩余时间需控制的均值
                            val outfallLEDDataAlarmCycleSet = context?.let {
                                // With no context the set is null. The check below then skips the
                                // remaining-average step.
                                DataAlarmCycleUtils.getOutfallLEDDataAlarmCycleSet(it)
                            }
                            // The minute is taken from the HH:mm:ss part of jcsj. A jcsj without
                            // seconds gives no minute and skips the step.
                            val minuteMatcher: Matcher = Pattern.compile("\\d{2}:(\\d{2}):\\d{2}")
                                .matcher(outfallData?.jcsj ?: "")
                            var minute: Int? = null
                            if (minuteMatcher.find()) {
                                minute = minuteMatcher.group(1).toInt()
                            }
                            // The step runs only when the configured minute set does not contain 0
                            // and does contain the current minute. Example: set {30, 45} at minute
                            // 45 runs; at minute 40 it is skipped.
                            if ((outfallLEDDataAlarmCycleSet?.contains(0) ?: false) ||
                                !(outfallLEDDataAlarmCycleSet != null && outfallLEDDataAlarmCycleSet.contains(minute))
                            ) {
                                // Every skip here also bypasses the isWarn line below.
                                continue
                            }
                            // Re-read here, so the step uses the raw hour average even when the
                            // displayed one failed the numeric check.
                            val hourAvg1 = PollutantUtils.getHourAvg(outfallData, pollutant)
                            val hourStartAvg = PollutantUtils.getHourStartAvg(outfallData, pollutant)
                            // The start marker must be numeric, because it gives the first minute
                            // counted in the hour.
                            if (!NumberUtil.isNumber(hourStartAvg)) continue
                            if (hourAvg1.isNullOrBlank() || !NumberUtil.isNumber(hourAvg1)) continue
                            // Minutes 1–59 keep remainMinutes between 1 and 59, so the division
                            // below never divides by zero.
                            if (stand.isNullOrBlank() || !NumberUtil.isNumber(stand) ||
                                minute == null || minute <= 0 || minute >= 60
                            ) {
                                continue
                            }
                            // Counts the minutes from the start marker through the current minute,
                            // inclusive. Example: start 0 and minute 40 gives 41.
                            val passedMinutes = minute - hourStartAvg!!.toInt() + 1
                            // Example: average 45 over 41 minutes gives a total of 1845.
                            val passedTotal = hourAvg1.toDouble() * passedMinutes
                            // Example: minute 40 leaves 20 minutes.
                            val remainMinutes = 60 - minute
                            // minute + (60 − minute) is always 60.
                            val hourMinutes = minute + remainMinutes
                            // Average the rest of the hour must stay under to keep the full hour
                            // at the standard. Example: stand 50 gives (3000 − 1845) / 20 = 57.75.
                            val remainAvg = (stand!!.toDouble() * hourMinutes - passedTotal) / remainMinutes
                            // At most two decimals, and trailing zeros dropped. Example: 57.75
                            // stays "57.75", and 58.0 prints as "58".
                            val format = DecimalFormat("#.##")
                            format.maximumFractionDigits = 2
                            var formatted = format.format(remainAvg)
                            // Example: average 80 at minute 50 with start 0 gives (3000 − 4080) /
                            // 10 = −108, which prints as "已无法控制".
                            if (formatted.toDouble() < 0.0) {
                                formatted = "已无法控制"
                            }
                            // The notification line joins the average and the result with no
                            // separator.
                            samonitorstr.append(pollutant.name.toString()).append("预计小时均值：")
                                .append(hourAvg1).append(formatted)
                            // Only the mute check applies to this audio, not the fault or
                            // alarm-cycle checks that gate the other branches.
                            if (!OutfallPollutantLocalUtils.isVoiceMuted(outfall.id, lp.pollutantId)) {
                                audiostr.append(pollutant.name.toString()).append("预计小时均值：")
                                    .append(hourAvg1).append("小时剩余均值:").append(formatted)
                                isWarnTime = true
                            }
                        }
                        // Reached only after the upper warning fired or after the
                        // remaining-average text was added, since every other path ends in
                        // continue.
                        isWarn = true
                    }
                }
            }

            // Fault, exceedance, warning and missing data each add a line, so a non-blank text
            // means at least one alarm this pass.
            if (!samonitorstr.isBlank()) {
                // Later flags overwrite the title. Priority runs fault, then exceeded, then
                // warning. Example: exceeded plus warning gives "…预警".
                var title = outfall.name
                // Each flag adds 1 to its view model counter. A null or negative counter value is
                // left unchanged.
                if (isFault) {
                    val value = viewModel.getFaultCount().value
                    if (value != null && value >= 0) {
                        viewModel.setFaultCount(value + 1)
                    }
                    title = outfall.name + "故障"
                }
                if (isexceed) {
                    val value = viewModel.getExcessCount().value
                    if (value != null && value >= 0) {
                        viewModel.setExcessCount(value + 1)
                    }
                    title = outfall.name + "超标"
                }
                if (isWarn) {
                    val value = viewModel.getWarnCount().value
                    if (value != null && value >= 0) {
                        viewModel.setWarnCount(value + 1)
                    }
                    title = outfall.name + "预警"
                }
                // The constant-value warning counts and titles as a warning. An outfall with both
                // isWarn and isHg adds 2 to the warning counter.
                if (isHg) {
                    val value = viewModel.getWarnCount().value
                    if (value != null && value >= 0) {
                        viewModel.setWarnCount(value + 1)
                    }
                    title = outfall.name + "预警"
                }
                // An integer subid is used as the notification id. Otherwise sort + 1 is used,
                // which matches the id cancelled at the start of this method.
                if (NumberUtil.isInteger(outfall.subid)) {
                    NotificationUtils.notify(
                        "com.elrovia.ep.hbjc.warn", "环保监测报警",
                        outfall.subid.toInt(), title, samonitorstr.toString()
                    )
                } else {
                    NotificationUtils.notify(
                        "com.elrovia.ep.hbjc.warn", "环保监测报警",
                        outfall.sort + 1, title, samonitorstr.toString()
                    )
                }
                // Timing is saved only when an announcement was due. DataAlarmCycleUtils uses it
                // for the next cycle check.
                if (isFaultTime) {
                    DataAlarmCycleUtils.saveFaultDataTime(outfall.id)
                }
                if (isWarnTime) {
                    DataAlarmCycleUtils.saveWarnDataTime(outfall.id)
                }
                // 播报文本：排口名称在前，去掉末尾的逗号
                val audioText: String? = if (isState && isOutfalloffline) {
                    // In the combined fault state the announcement is just the spoken name plus
                    // "，故障", and per-pollutant details are dropped.
                    preappellation + "，故障"
                } else if (!audiostr.isBlank()) {
                    audiostr.insert(0, preappellation + "：")
                    // Removes the trailing "，" left by the last appended message.
                    audiostr.subString(0, audiostr.length - 1).toString()
                } else {
                    null
                }
                // Only non-blank text is queued. Outfalls with no announcement keep any older
                // entry they had in audioMap.
                if (!audioText.isNullOrBlank()) {
                    // One entry per subid: a newer pass for the same outfall replaces text that
                    // has not been spoken yet.
                    audioMap[outfall.subid] = audioText
                    try {
                        //开启提示音时
                        if (LocalConfigUtils.get().notificationSound) {
                            //获取用户的提示音
                            val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
                            // As in playAlarmTask, the alarm_sound string marks the alarm-file
                            // choice. Any other stored value is a TTS voice.
                            val soundPath = MyApplication.context.getString(R.string.alarm_sound)
                            val noicefile = sp.getString(GlobalConsts.alarmSound, soundPath)
                            // With a TTS voice selected, the text is spoken now instead of waiting
                            // up to 2 s for the timer tick.
                            if ((noicefile ?: soundPath) != soundPath) {
                                // Setting subid first makes playTtsSound look up the entry just
                                // queued.
                                this.subid = outfall.subid
                                Log.d(
                                    tag,
                                    "enqueueTtsAlarm() 直接触发TTS播报，subid=" + this.subid + " 文本=" + audioText
                                )
                                playTtsSound()
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(tag, "enqueueTtsAlarm() 触发TTS播报异常: " + e.message, e)
                    }
                }
            } else if (isFault) {
                val value = viewModel.getFaultCount().value
                if (value != null && value >= 0) {
                    viewModel.setFaultCount(value + 1)
                }
            }

            //保存标准值提示
            if (!pollutantstr.isBlank()) {
                // The tip is saved once per pass, after all pollutants were read.
                OutfallUtils.saveStandTip(outfall.subid, pollutantstr.toString())
            }
            //自动配置更新
            if (list.isNotEmpty()) {
                // Replacements are saved locally first and then sent to the server, so the next
                // pass reads the updated config.
                OutfallPollutantLocalUtils.autoConfig(outfall.id, list)
                OutfallPollutantUtils.updateServer(list)
            }
        } catch (e: Exception) {
            // Any exception drops the whole row list. Counters and notifications reached before
            // the failure keep their effect.
            return null
        }
        return viewList
    }


    /**
     * 拼接排口污染物的当前分钟值、小时均值及超标、预警、异常标识，并发送播报
     */
    private fun onPollutantAlarmClick(
        fragment: HomeFragment,
        lastOneHourAverage: String,
        waterExceedStandardValue: String?,
        warnStandardValue: String?,
        waterMinuteRealValue: Ref.ObjectRef<String>,
        exceptionIndex: String,
        it: Outfall,
        time: Pollutant,
        view: View?
    ) {
        // Each msg part is kept or blanked and then joined into one sentence.
        var msg: String = "  小时均值超标"
        var msg1: String = "  小时均值预警"
        var msg2: String = "  当前分钟值超标"
        var msg3: String = "  当前分钟值预警"
        var msg4: String = "  当前分钟数据异常"
        var msg5: String = "  小时预计"
        // The dialog is not cancelable. In this file, only the confirm button of showCustomDialog
        // closes it.
        LoadingUtils.showMyDialog(fragment.activity, "发送中...", cancelable = false)

        // A "-" hour average, a null stand or warn, or a blank stand or hour average blanks all
        // hour parts, including the "小时预计" label.
        if (lastOneHourAverage == "-" || waterExceedStandardValue == null || warnStandardValue == null || waterExceedStandardValue == "" || lastOneHourAverage == "") {
            msg = ""
            msg1 = ""
            msg5 = ""
        } else {
            // These comparisons are strict (>), unlike the ≥ checks in handlePollutantData, so a
            // value equal to the standard is not reported as exceeded here.
            if (lastOneHourAverage.toDouble() > waterExceedStandardValue.toDouble()) {
                msg1 = ""
            } else if (lastOneHourAverage.toDouble() >   warnStandardValue.toDouble()) {
                msg = ""
            } else {
                // At or below the warning value, neither hour part is kept.
                msg1 = ""
                msg = ""
            }
        }
        // The minute parts need a displayed value and a stand. A blank warn value is not checked
        // here.
        if (waterMinuteRealValue.element.isNullOrBlank() || waterMinuteRealValue.element == "-" || waterMinuteRealValue.element == "--" ||
            (waterExceedStandardValue == null || warnStandardValue == null || waterExceedStandardValue == "") // 未配置超标值
        ) {
            msg2 = ""
            msg3 = ""
        } else {
            // Example: minute 55, stand 50, warn 40 keeps "  当前分钟值超标". A minute value of 45 would
            // keep "  当前分钟值预警".
            if (waterMinuteRealValue.element!!.toDouble() > waterExceedStandardValue.toDouble()) {
                msg3 = ""
            } else if (waterMinuteRealValue.element!!.toDouble() > warnStandardValue.toDouble()) {
                msg2 = ""
            } else {
                msg3 = ""
                msg2 = ""
            }
        }
        // The anomaly part stays only when the state is "0".
        if (exceptionIndex == "0") { // 异常值

        } else {
            msg4 = ""
        }
        // Example: outfall "排口A", pollutant "COD", minute 55, hour average 52, stand 50, warn 40,
        // state "1" gives "排口ACOD55  小时预计52  当前分钟值超标  小时均值超标".
        val msgTxt = it.name + time.name + waterMinuteRealValue.element + msg5 + lastOneHourAverage +
                msg2 + msg3 + msg + msg1 + msg4

        // The device list request is asynchronous and independent of the coroutine below, so the
        // send does not wait for it.
        fragment.getbofangDeviceList()

        // Failures in the coroutine are swallowed.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                handlePollutantDataCoroutine(fragment, msgTxt)
            } catch (e: Exception) {
                // 处理发送异常
            }
        }
    }


    /**
     * 判断传入的字符串是否是已配置限值
     * @return true 	已配置限值
     */
    private fun handlePollutantDataIsConfiguredThreshold(value: String?): Boolean {
        // Whitespace is trimmed first, so " 12 " counts as configured.
        val trimmed = value?.trim()
        // Examples: null, "", "abc" and "0" give false; "0.5" gives true.
        return if(trimmed.isNullOrBlank() || !NumberUtil.isNumber(trimmed)){
            false
        }else{
            try{
                (!(trimmed.toDouble() == 0.0))
            }catch(e: Exception){
                false
            }
        }
    }

    
    /**
     * 检查是否需要执行刷新
     * 基于缓存数据的新鲜度和失效状态来决定是否刷新
     */
    private fun shouldPerformRefresh(): Boolean {
        // 如果正在刷新中，跳过本次检查
        if (isRefresh) {
            // While a refresh runs, the timer and onResume do no refresh, and the throttle time is
            // not updated.
            Log.d("HomeFragment", "刷新进行中，跳过刷新判断")
            return false
        }
        
        // Only local outfalls with produceState above 0 are checked.
        val outfalls = OutfallLocalUtils.list()
        if (outfalls.isEmpty()) {
            return false
        }
        
        // One timestamp serves every outfall, so all plans use the same cutoff.
        val currentTime = System.currentTimeMillis()
        var hasUrgentDataNeed = false
        var hasAnyDataNeed = false
        
        // 检查每个排口的缓存状态
        for (outfall in outfalls) {
            if (outfall.produceState > 0) { // 只检查启用的排口
                // analyzeRefreshNeeds can evict non-realtime cache entries through
                // getValidRealtimeCache, so even a check that refreshes nothing can change the
                // cache.
                val refreshPlan = analyzeRefreshNeeds(outfall, currentTime)
                
                // 检查是否有紧急刷新需求
                if (refreshPlan.isUrgent) {
                    // isUrgent holds the plan's hour flag. Any producing outfall without a fresh
                    // realtime entry, or without an hour cache, makes the refresh urgent.
                    hasUrgentDataNeed = true
                    Log.d("HomeFragment", "发现紧急刷新需求 - ${outfall.name}: ${refreshPlan.cacheStatus}")
                    break
                }
                
                // 检查是否有任何数据需求
                if (refreshPlan.needRealTimeRequest || refreshPlan.needHourDayRequest) {
                    // Only outfalls checked before an urgent one count here, because the loop
                    // breaks on the first urgent plan.
                    hasAnyDataNeed = true
                }
            }
        }
        
        // An urgent refresh ignores the 30 s throttle but still records its time.
        if (hasUrgentDataNeed) {
            Log.d("HomeFragment", "需要执行紧急刷新")
            recordRefreshTime()
            return true
        } else if (hasAnyDataNeed) {
            // 控制一般刷新频率，避免过于频繁
            val lastRefreshTime = getLastRefreshTime()
            
            // Example: last refresh 25 s ago is skipped; 31 s ago goes ahead. A missing record
            // reads 0, so the first check always passes.
            if (currentTime - lastRefreshTime > 30000) { // 30秒间隔
                Log.d("HomeFragment", "需要执行一般刷新")
                recordRefreshTime()
                return true
            } else {
                Log.d("HomeFragment", "距离上次刷新时间过短，跳过本次刷新")
                return false
            }
        } else {
            Log.d("HomeFragment", "所有数据都是新鲜的，无需刷新")
            return false
        }
    }

    
    /**
     * 获取上次刷新时间
     */
    private fun getLastRefreshTime(): Long {
        // Stored in the "home_fragment" preferences, so the throttle carries over across fragment
        // instances and app restarts.
        return context?.getSharedPreferences("home_fragment", Context.MODE_PRIVATE)
            ?.getLong("last_refresh_time", 0) ?: 0
    }

    
    /**
     * 记录刷新时间
     */
    private fun recordRefreshTime() {
        // apply() writes in the background. A read right after still sees the new value, because
        // SharedPreferences updates its memory copy at once.
        context?.getSharedPreferences("home_fragment", Context.MODE_PRIVATE)
            ?.edit()
            ?.putLong("last_refresh_time", System.currentTimeMillis())
            ?.apply()
    }



    /**
     * Speaks audioMap's entry for the current subid. That subid comes from the timer tick or from
     * handlePollutantData's direct call.
     */
    private fun playTtsSound() {
        try {
            // 取出当前待播报的语音消息
            var msgSrc: String? = null
            // The lookup is done under the audioMap lock. The completion callback below takes the
            // same lock.
            synchronized(audioMap) {
                msgSrc = subid?.let { audioMap[it] }
            }
            // A missing entry or an empty subid makes this a no-op.
            if (StrUtil.isBlank(msgSrc)) {
                return
            }
            // 语音合成播报，结束后移除该消息
            VoiceHelper.getInstance().speak(MyApplication.context, msgSrc.toString()) {
                // The removal uses subid as it is when speech finishes. The timer may have changed
                // it since speaking started.
                synchronized(audioMap) {
                    subid?.let { audioMap.remove(it) }
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "VoiceHelper播放错误: ${e.message}", e)
        }
    }


    /**
     * Loads the bundled alarm.mp3 into MainActivity's player and prepares it. The onPrepared
     * listener from initMediaPlay takes over from there.
     */
    private fun playAlarmSound() {
        try {
            // 检查Activity是否可用
            if (activity == null) {
                return
            }
            
            // This fails with any other host activity. The catch then logs it.
            val activity = activity as MainActivity
            
            // 检查是否正在播放
            if (activity.mediaPlayer.isPlaying) {
                // 已经在播放，不重复播放
                return
            }
            
            // The file descriptor stays open. setDataSource uses its offset and length to read the
            // asset.
            val fd = MyApplication.context.assets.openFd("alarm.mp3")
            // 播放警报声
            activity.mediaPlayer.reset()  // 重置播放器状态
            // reset() comes first, because setDataSource is only allowed on an idle player.
            activity.mediaPlayer.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            // prepare() is synchronous. It runs on the main thread here, because playAlarmTask
            // posts through mainHandler.
            activity.mediaPlayer.prepare()
        } catch (e: Exception) {
            Log.e(tag, "播放警报声错误")
        }
    }


    private fun showCustomDialog() {
        // 使用LayoutInflater来加载自定义的布局
        val inflater: LayoutInflater = layoutInflater
        // The dialog uses the custom layout with two images loaded by Picasso and one confirm
        // button.
        val dialogView = inflater.inflate(R.layout.dialog_custom, null)

        // 初始化Dialog的UI组件
        val image1: ImageView = dialogView.findViewById(R.id.dialog_image)
        val image2: ImageView = dialogView.findViewById(R.id.left_image)
        Picasso.get().load("https://www.vendor-site.example/img/android/shengchan.png").into(image1)
        Picasso.get().load("https://www.vendor-site.example/img/android/gongkai.png").into(image2)
        val confirmButton: Button = dialogView.findViewById(R.id.dialog_confirm_button)

        // 创建AlertDialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(false) // 这会设置点击屏幕外部不会关闭对话框

        // The dialog is not cancelable, so the confirm button is the only way to close it.
        val dialog: AlertDialog = builder.create()

        // 设置确定按钮的点击事件
        confirmButton.setOnClickListener { v ->
            dialog.dismiss() // 关闭对话框
            // Also closes the "发送中..." dialog that onPollutantAlarmClick showed.
            LoadingUtils.closeMyDialog()
        }

        // 显示Dialog
        dialog.show()
    }


    /**
     * 获取播放设备
     */
    fun getbofangDeviceList() {
        // Nothing happens without a stored company and its id. The loading dialog from
        // onPollutantAlarmClick then stays up.
        val company = CompanyUtils.get() ?: return
        val companyId = company.id ?: return
        // The request is asynchronous, and its callbacks only show toasts, a dialog, or update
        // CompanyUserUtils.deviceList.
        CompanyUserUtils.deviceService.getDevList(companyId)
            .enqueue(object : Callback<HttpResult<ArrayList<Device>>> {
                override fun onResponse(call: Call<HttpResult<ArrayList<Device>>>, response: Response<HttpResult<ArrayList<Device>>>) {
                    val body = response.body()
                    // An empty body gets a toast and leaves the device list as it was.
                    if (body == null) {
                        "获取设备数据失败".showToast(MyApplication.context)
                        return
                    }
                    // A non-null message is shown as it is and leaves the device list unchanged.
                    if (body.message != null) {
                        body.message?.showToast(MyApplication.context)
                    } else {
                        val deviceLedList = ArrayList<Device>()
                        if (body.data.isNullOrEmpty()) {
                            // An empty device list opens the custom dialog, whose confirm button
                            // closes the loading dialog.
                            showCustomDialog()
                            return
                        }
                        // The shared list is replaced, not merged, so it reflects only this
                        // response.
                        CompanyUserUtils.deviceList.clear()
                        for (d in body.data!!) {
                            // Only devices with a devLed entry are kept, and the shared list holds
                            // nothing else.
                            if (d.devLed != null) {
                                CompanyUserUtils.deviceList.add(d)
                                deviceLedList.add(d)
                            }
                        }
                        // Speaker devices are the ones with devLed, and the toast reports that
                        // there are none.
                        if (deviceLedList.size <= 0) {
                            "未接入音箱设备！".showToast(MyApplication.context)
                        }
                    }
                }

                override fun onFailure(call: Call<HttpResult<ArrayList<Device>>>, t: Throwable) {
                    "获取设备数据失败".showToast(MyApplication.context)
                }
            })
    }


    override fun onResume() {
        super.onResume()
        try {
            // Clears the stored alarm times on every resume, so the next evaluation treats fault
            // and warning alarms by the empty-record rules of DataAlarmCycleUtils.
            DataAlarmCycleUtils.clearAllAlarmTimesForDebug()
        } catch (e: Exception) {
            // 忽略异常
        }
        // 智能判断是否需要刷新
        if (shouldPerformRefresh()) {
            // Uses the same check as the timer loop, including the 30 s throttle and the urgent
            // bypass.
            Log.d("HomeFragment", "onResume() 触发自动刷新")
            refresh()
        }
        // Runs on every resume, whether or not a refresh was triggered. The flag inside lets only
        // one prefetch run at a time.
        prefetchYesterdayDayDataAll()
    }


    /**
     * Nothing is torn down here: the alarm timer, the refresh thread and its wake lock stay alive
     * until onDestroy or until the loop sees no activity.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 仅销毁视图：不中断语音播报和报警定时任务
        Log.d("HomeFragment", "onDestroyView() 被调用，仅销毁视图，不中断语音播报和报警定时任务")
    }


    /**
     * 静默预取所有排口的昨日日数据。
     * 条件与范围：仅对状态正常的排口 `produceState>0` 且缓存中没有昨日日数据时进行预取。
     * 策略：后台顺序抓取并随机延时；成功后写入 `OutfallDataCache` 并发送广播。
     */
    private fun prefetchYesterdayDayDataAll() {
        // Checked and set on the main thread, so two onResume calls cannot both start a prefetch.
        if (isPrefetchingDayData) return
        isPrefetchingDayData = true

        // GlobalScope means the prefetch continues after the fragment is destroyed, until every
        // outfall has been tried.
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                Log.d("HomeFragment", "开始预取昨日日数据任务")
                val outfallList = OutfallLocalUtils.list()
                // The return goes through finally, so the flag is cleared even when the list is
                // empty.
                if (outfallList.isEmpty()) return@launch

                // Yesterday is computed once, so a run that crosses midnight keeps checking for
                // the same date.
                val yesterdayDate = DateUtil.yesterday()
                val ymd = MyDateUtils.formatTime(yesterdayDate, "yyyy-MM-dd")
                for (outfall in outfallList) {
                    if (outfall.produceState <= 0) continue
                    try {
                        val cachedDay = OutfallDataCache.getOutfallDayData(outfall.id)
                        // A row counts as yesterday's when its jcsj starts with the yyyy-MM-dd
                        // date, the same match used by analyzeRefreshNeeds and the card click.
                        val hasYesterday = cachedDay?.any { it.jcsj?.startsWith(ymd) == true } == true
                        // Outfalls that already have yesterday's row are skipped without a request
                        // or a pause.
                        if (hasYesterday) continue

                        //使用公共服务获取最近24小时的日数据和小时数据
                        val result = PlatformHistoryDataService.getLast24HoursData(outfall)
                        val dayData = result.dayData
                        val hourDataResult = result.hourDataResult

                        // Day data is saved and then broadcast. dataUpdatedReceiver re-renders the
                        // matching card if the fragment is started.
                        if (!dayData.isNullOrEmpty()) {
                            try { OutfallDataCache.saveOutfallDayData(outfall.id, dayData) } catch (_: Exception) {}
                            try {
                                val intent = Intent(GlobalConsts.ACTION_DAY_DATA_UPDATED)
                                intent.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, outfall.id)
                                LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intent)
                            } catch (_: Exception) {}
                        }

                        //处理小时数据
                        if (hourDataResult.code == 200 && !hourDataResult.data.isNullOrEmpty()) {
                            // Hour rows need code 200 and a non-empty list, the same rule as
                            // refreshHourAndDayData.
                            try { OutfallDataCache.saveOutfallHourData(outfall.id, hourDataResult.data) } catch (_: Exception) {}
                            try {
                                val intent = Intent(GlobalConsts.ACTION_HOUR_DATA_UPDATED)
                                intent.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, outfall.id)
                                LocalBroadcastManager.getInstance(MyApplication.context).sendBroadcast(intent)
                            } catch (_: Exception) {}
                        }
                        // The random 200–400 ms pause between outfalls spreads out the requests.
                        try { Thread.sleep((200..400).random().toLong()) } catch (_: Exception) {}
                    } catch (e: Exception) {
                        Log.w("HomeFragment", "预取昨日日数据失败: ${outfall.name}", e)
                    }
                }
            } catch (e: Exception) {
                Log.e("HomeFragment", "预取昨日日数据任务异常", e)
            } finally {
                // Cleared in finally, so even an aborted run lets the next onResume start a new
                // prefetch.
                isPrefetchingDayData = false
            }
        }
    }


    /**
     * Ends the background work owned by this instance: the refresh loop stops at its next
     * condition check, and the wake lock is released if still held.
     */
    override fun onDestroy() {
        Log.d("HomeFragment", "onDestroy() 被调用，标记 Fragment 已销毁（语音播报由宿主Activity统一管理）")

        // Set before super.onDestroy, so the worker thread sees it as early as possible. It can
        // still post one more refresh while its current sleep finishes.
        isFragmentDestroyed = true  // 标记Fragment已销毁
        super.onDestroy()
        //释放防休眠锁
        wakeLock?.let {
            // Either this release or the worker thread's release runs first; the other finds the
            // lock no longer held and skips it.
            if (it.isHeld) it.release()
        }
        wakeLock = null

    }


    // ====== 刷新计划 ======
    internal data class RefreshPlan(
        val needRealTimeRequest: Boolean,
        val needHourDayRequest: Boolean,
        val isUrgent: Boolean,
        val cacheStatus: String
    )
}
