/*
 * A full-screen popup that shows one outfall's pollutant readings while a separate mask window
 * dims the activity behind it. On construction it reads the newest, hourly and daily records from
 * OutfallDataCache. It starts background fetches through PlatformHistoryDataService when the
 * hourly list lacks the previous full hour or the daily list lacks yesterday, and it registers a
 * local broadcast receiver that reloads all three records. Each path that changes the records ends
 * in handlePollutantData on the UI thread, which rebuilds the list from the current fields.
 * showAtLocation attaches the mask before showing, and dismiss removes the mask and unregisters
 * the receiver.
 */
package com.elrovia.ep.app.widget

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.hutool.core.date.DateUtil
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.OutfallDataDetailsAdapter
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import java.util.ArrayList
import java.util.Date
import kotlin.concurrent.thread

/**
 * The activity is used for inflation, for posting work to the UI thread and as the mask's context,
 * while outfall.id keys every cache read and write and the broadcast filter.
 */
class OutfallDataDetailsPopWin(val activity: Activity, val outfall: Outfall) : PopupWindow() {
    private val windowManager: WindowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val view = LayoutInflater.from(activity).inflate(R.layout.outfall_data_details_pop_win, null)
    private val ivCloseBtn: ImageView = view.findViewById(R.id.iv_oddpw_close)
    private val mcvCloseBtn: MaterialCardView = view.findViewById(R.id.mcv_oddpw_close)
    private val outfallNameView: TextView = view.findViewById(R.id.tv_oddpw_outfallName)
    private val dataTimeView: TextView = view.findViewById(R.id.tv_oddpw_dataTime)
    private val pollutantListView: RecyclerView = view.findViewById(R.id.rv_oddpw_data)
    /**
     * Set only by addMask and cleared only by removeMask, so a non-null value means the mask view
     * is currently added to the window manager.
     */
    private var maskView: View? = null

    /* ----------------------------------------------data------------------------------------------------ */
    internal var outfallNewestData: OutfallLiveData? = null
    /**
     * These fields are written by background threads and the receiver as well as the UI thread;
     * handlePollutantData hands whatever lists they hold at that moment to a new adapter.
     */
    internal var outfallHourData: ArrayList<OutfallLiveData>? = null
    internal var outfallDayData: ArrayList<OutfallLiveData>? = null

    /**
     * Lazy, so the same receiver instance created at registration is the one later passed to
     * unregisterReceiver.
     */
    private val dataUpdateReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) return
                try {
                    if (intent.action == null) return
                    // A broadcast without an outfall id extra applies to every open popup; only a
                    // non-null id different from this outfall's is ignored.
                    val targetId = intent.getStringExtra(GlobalConsts.EXTRA_OUTFALL_ID)
                    // 若有指定排口ID且不是当前排口，忽略
                    if (targetId != null && targetId != outfall.id) return
                    // 刷新三类数据到内存
                    try { outfallNewestData = OutfallDataCache.getOutfallNewestData(outfall.id) } catch (_: Exception) {}
                    // Each load has its own try, so if one throws, that field keeps its previous
                    // value while the other two still refresh.
                    try { outfallHourData = OutfallDataCache.getOutfallHourData(outfall.id) } catch (_: Exception) {}
                    try { outfallDayData = OutfallDataCache.getOutfallDayData(outfall.id) } catch (_: Exception) {}
                    // The adapter swap touches the RecyclerView, so it is posted to the UI thread.
                    activity.runOnUiThread { handlePollutantData() }
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * initData runs before the receiver is registered, so the initial load and fetch threads start
     * before any update broadcast can reach this popup.
     */
    init {
        contentView = view
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        // An empty ColorDrawable is set because older PopupWindow implementations only react to
        // outside touches when a background drawable is present.
        setBackgroundDrawable(ColorDrawable())
        initOnClick()
        initView()
        initData()
        registerDataUpdateReceiver()
    }

    private var stopThreadFlag = false

    /**
     * 注册本地广播，监听三类更新动作（小时/日/实时）。
     */
    private fun registerDataUpdateReceiver() {
        try {
            val filter = IntentFilter().apply {
                addAction(GlobalConsts.ACTION_HOUR_DATA_UPDATED)
                addAction(GlobalConsts.ACTION_DAY_DATA_UPDATED)
                addAction(GlobalConsts.ACTION_REALTIME_DATA_UPDATED)
            }
            // Registered with the application context rather than the activity; dismiss is the
            // only caller of unregisterDataUpdateReceiver.
            LocalBroadcastManager.getInstance(MyApplication.context).registerReceiver(dataUpdateReceiver, filter)
        } catch (_: Exception) {
        }
    }

    /**
     * 注销广播接收器，避免泄漏。
     */
    private fun unregisterDataUpdateReceiver() {
        try {
            LocalBroadcastManager.getInstance(MyApplication.context).unregisterReceiver(dataUpdateReceiver)
        } catch (_: Exception) {
        }
    }

    private fun initOnClick() {
        ivCloseBtn.setOnClickListener { dismiss() }
        mcvCloseBtn.setOnClickListener { dismiss() }
    }

    private fun initView() {
        // For example, a 10-character name shows its first 8 characters plus three dots, while an
        // 8-character name is shown whole.
        outfallNameView.text = if (outfall.name.length > 8) {
            outfall.name.subSequence(0, 8).toString() + "..."
        } else {
            outfall.name
        }
    }

    private fun initData() {
        // 使用排口ID作为缓存键
        if (OutfallDataCache.outfallNewestDataCache.containsKey(outfall.id)) {
            outfallNewestData = OutfallDataCache.outfallNewestDataCache[outfall.id]
        }
        // Unlike the newest record, daily data comes from the getter and may be null;
        // ensureYesterdayDayData then treats null as missing yesterday.
        outfallDayData = OutfallDataCache.getOutfallDayData(outfall.id)
        // 实时数据为空时，显示“数据时间：暂无数据”，不回退到小时数据
        if (outfallNewestData != null) {
            // The time string is shown exactly as stored, without reformatting.
            val startTime = outfallNewestData!!.jcsj
            dataTimeView.text = "数据时间：$startTime"
        } else {
            dataTimeView.text = "数据时间：暂无数据"
        }
        // 小时数据兜底与补抓
        handleHourData()
        // 兜底：若昨日日数据缺失，后台补抓
        ensureYesterdayDayData()
        // Draws the list once with what is already cached; the fetch threads started above redraw
        // it when their results arrive.
        handlePollutantData()
        // 初次打开即提示数据补抓状态（整点后缺失上一小时等）
        showLoadingHintsIfNeeded()
    }

    /**
     * Reads the hourly list straight from the cache map, drops it if stale, then starts a thread
     * that fetches the last 24 hours only when no usable list remains.
     */
    private fun handleHourData() {
        // 尝试加载小时数据，必要时触发后台异步补抓并立即刷新
        outfallHourData = OutfallDataCache.outfallHourDataCache[outfall.id]
        if (!outfallHourData.isNullOrEmpty()) {
            // 判断最新小时是否缺失上一完整小时，若缺失则标记为待补抓并清空使用状态
            val hourDates = outfallHourData!!.mapNotNull { data ->
                val time = parseToHourDate(data.jcsj)
                time
            }
            // Example: at 14:20 prevHour is 13:00; if the newest parsed entry is 12:00 the list is
            // dropped, while 13:00 or later keeps it. Entries with unparsable times are skipped by
            // mapNotNull, so a list with no parsable time is also dropped.
            val latestOk = hourDates.maxByOrNull { it.time }
            val prevHour = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1)
            if (latestOk == null || latestOk.time < prevHour.time) {
                // 最新小时缺失上一完整小时，视为无有效小时数据，触发补抓
                outfallHourData = null
            }
        }

        // The thread is always started, but the emptiness check inside means it does no network
        // work when the cached list was kept.
        thread {
            // 仅在没有有效小时数据时补抓
            if (outfallHourData.isNullOrEmpty()) {
                // 按最新数据的数据源名称获取数据
                val platformName = if (outfallNewestData?.dataSource.isNullOrBlank()) null else outfallNewestData?.dataSource
                val result = com.elrovia.ep.app.network.platform.PlatformHistoryDataService.getLast24HoursData(
                    outfall, platformName
                )
                val hourResult = result.hourDataResult
                // Hourly data is accepted only on code 200 with a non-empty list; the daily part
                // of the same result is saved with it before the refresh.
                if (hourResult.code == 200) {
                    if (!hourResult.data.isNullOrEmpty()) {
                        outfallHourData = hourResult.data!!
                        // 更新缓存
                        try { OutfallDataCache.saveOutfallHourData(outfall.id, outfallHourData) } catch (_: Exception) {}
                        try {
                            if (!result.dayData.isNullOrEmpty()) {
                                OutfallDataCache.saveOutfallDayData(outfall.id, result.dayData)
                            }
                        } catch (_: Exception) {}
                        // 重新读取日数据
                        outfallDayData = OutfallDataCache.getOutfallDayData(outfall.id)
                        activity.runOnUiThread { handlePollutantData() }
                    }
                }
                // 若小时补抓失败但日数据有效，仍更新日数据并刷新
                if (outfallHourData.isNullOrEmpty() && !result.dayData.isNullOrEmpty()) {
                    try {
                        OutfallDataCache.saveOutfallDayData(outfall.id, result.dayData)
                    } catch (_: Exception) {}
                    outfallDayData = OutfallDataCache.getOutfallDayData(outfall.id)
                    activity.runOnUiThread { handlePollutantData() }
                }
            }
        }
    }

    /**
     * 将小时缓存中的时间字符串解析为按整点对齐的 Date。
     * - 依次按 `yyyy-MM-dd HH:mm:ss`、`yyyy-MM-dd HH:mm`、`yyyy-MM-dd HH` 解析；
     * - 返回值统一使用 `DateUtil.beginOfHour` 作整点对齐，失败则返回 null。
     */
    private fun parseToHourDate(s: String?): Date? {
        if (s.isNullOrBlank()) return null
        val d = MyDateUtils.parseTime(s, "yyyy-MM-dd HH:mm:ss")
            ?: MyDateUtils.parseTime(s, "yyyy-MM-dd HH:mm")
            ?: MyDateUtils.parseTime(s, "yyyy-MM-dd HH")
        // beginOfHour drops minutes and seconds, so a reading at 13:45:10 becomes 13:00:00 before
        // the staleness comparison.
        return d?.let { DateUtil.beginOfHour(it) }
    }

    /**
     * 在详情页弹出时进行一次轻量提示，明确说明当前正在补抓的数据类型。
     * - gf42 数据源在整点后5分钟内缺失上一完整小时：提示可能延迟；
     * - 其他情况：提示小时/日数据正在获取。
     */
    private fun showLoadingHintsIfNeeded() {
        try {
            val now = java.util.Calendar.getInstance()
            val minutes = now.get(java.util.Calendar.MINUTE)
            // 上一完整小时（整点对齐）
            val prevHour = DateUtil.offsetHour(DateUtil.beginOfHour(Date()), -1)
            // Both sides are formatted as yyyy-MM-dd HH, so any entry inside the previous hour
            // matches regardless of its minutes.
            val prevKey = MyDateUtils.formatTime(prevHour, "yyyy-MM-dd HH")
            // When the field is null, for instance after handleHourData dropped a stale list, the
            // cache is consulted instead.
            val hours = outfallHourData ?: OutfallDataCache.getOutfallHourData(outfall.id)
            val hasPrevHour = hours?.any { od ->
                val d = MyDateUtils.parseTime(od.jcsj, "yyyy-MM-dd HH:mm:ss")
                    ?: MyDateUtils.parseTime(od.jcsj, "yyyy-MM-dd HH:mm")
                    ?: MyDateUtils.parseTime(od.jcsj, "yyyy-MM-dd HH")
                d != null && MyDateUtils.formatTime(d, "yyyy-MM-dd HH") == prevKey
            } == true
            // 昨日日数据是否存在
            val yesterday = DateUtil.yesterday()
            val yKey = MyDateUtils.formatTime(yesterday, "yyyy-MM-dd")
            val days = outfallDayData ?: OutfallDataCache.getOutfallDayData(outfall.id)
            // A daily entry counts when its jcsj begins with yesterday's yyyy-MM-dd key; a null
            // jcsj never matches.
            val hasYesterday = days?.any { it.jcsj?.startsWith(yKey) == true } == true

            val parts = mutableListOf<String>()
            if (!hasPrevHour) {
                // gf42协议特殊处理：整点后5分钟内允许延迟提示
                val isGf42 = outfallNewestData?.dataSource?.contains("gf42", ignoreCase = true) == true
                // Example: at 10:03 or 10:05 with a source containing gf42 the delay message is
                // used; at 10:06, or for any other source, the fetching message is used.
                if (minutes <= 5 && isGf42) {
                    parts.add("整点后5分钟内，上一小时数据可能延迟")
                } else {
                    parts.add("正在获取上一小时数据，稍候自动刷新")
                }
            }
            if (!hasYesterday) parts.add("正在获取昨日日数据，稍候自动刷新")
            if (parts.isNotEmpty()) {
                val msg = parts.joinToString("\n")
                // Both messages, when present, share one Snackbar separated by a newline; nothing
                // is shown when both checks pass.
                Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 确保“昨日”日数据存在。
     * 仅在缺失时触发后台补抓；失败不影响主流程。
     */
    private fun ensureYesterdayDayData() {
        // Checks the field assigned earlier in initData, so it must run after outfallDayData has
        // been loaded there.
        try {
            val yesterday = DateUtil.yesterday()
            val yKey = MyDateUtils.formatTime(yesterday, "yyyy-MM-dd")
            val days = outfallDayData
            val hasYesterday = days?.any { it.jcsj?.startsWith(yKey) == true } == true
            if (hasYesterday) return
            // Independent of the fetch in handleHourData; only the daily part of the result is
            // used, and an empty or failing result leaves the fields unchanged.
            thread {
                try {
                    val platformName = if (outfallNewestData?.dataSource.isNullOrBlank()) null else outfallNewestData?.dataSource
                    val result = com.elrovia.ep.app.network.platform.PlatformHistoryDataService.getLast24HoursData(
                        outfall, platformName
                    )
                    val newDay = result.dayData
                    if (!newDay.isNullOrEmpty()) {
                        OutfallDataCache.saveOutfallDayData(outfall.id, newDay)
                        outfallDayData = OutfallDataCache.getOutfallDayData(outfall.id)
                        activity.runOnUiThread { handlePollutantData() }
                    }
                } catch (_: Exception) {
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Creates a new layout manager and adapter on each call, so the list always reflects the three
     * fields as they are now; it must run on the UI thread, which is why background callers post
     * it through runOnUiThread.
     */
    internal fun handlePollutantData() {
        // 仅显示设置为显示状态的污染物因子
        val all = OutfallPollutantLocalUtils.list(outfall.id)
        // Pollutants whose show state is off are left out of the adapter.
        val filteredPollutants = ArrayList(all.filter { pollutant ->
            OutfallPollutantLocalUtils.getShowState(pollutant.outfallId, pollutant.pollutantId)
        })

        val layoutManager = LinearLayoutManager(MyApplication.context)
        pollutantListView.layoutManager = layoutManager
        val adapter = OutfallDataDetailsAdapter(outfall, filteredPollutants, outfallNewestData, outfallHourData, outfallDayData)
        pollutantListView.adapter = adapter
    }

    /**
     * Without a window token the show is retried once after 200 ms; if the token is still absent
     * then, the popup is not shown.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        if (parent.windowToken != null) {
            //如果当前activity线程已准备完毕
            val windowToken = parent.windowToken
            // The mask reuses the parent's window token, so it attaches to the activity's window.
            addMask(windowToken);
            super.showAtLocation(parent, gravity, x, y)
        } else {
            //如果当前activity线程未准备完毕,延迟200ms
            Handler(Looper.getMainLooper()).postDelayed({
                if (parent.windowToken != null) {
                    this.showAtLocation(parent, gravity, x, y)
                }
            }, 200)
        }
    }

    //添加遮罩层，遮罩层的范围是activity
    private fun addMask(windowToken: IBinder) {
        val lp = WindowManager.LayoutParams()
        //设置范围
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        //透明
        lp.format = PixelFormat.TRANSLUCENT
        // An application panel needs the token of an existing activity window, which is why
        // addMask is only reached once parent.windowToken is non-null.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        //设置flags，允许遮罩超出屏幕边界
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        lp.token = windowToken
        maskView = View(activity)
        maskView!!.fitsSystemWindows = true
        // The 0xbf alpha makes the black layer about 75% opaque.
        maskView!!.setBackgroundColor(0xbf000000.toInt())
        windowManager!!.addView(maskView, lp)
    }

    //当popwindow消失时,移除遮罩层
    private fun removeMask() {
        // After the first removal maskView is null, so later calls skip the block instead of
        // removing the view twice.
        maskView?.run {
            windowManager?.removeViewImmediate(this)
            maskView = null
        }
    }

    /**
     * The mask is removed before the popup closes so the dim layer does not remain visible, and
     * unregistering here stops broadcast-driven refreshes once the popup is closed.
     */
    override fun dismiss() {
        removeMask()
        stopThreadFlag = true
        // 注销广播接收器
        unregisterDataUpdateReceiver()
        super.dismiss()
    }
}
