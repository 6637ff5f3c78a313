package com.elrovia.ep.app.ui.home

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import cn.hutool.core.util.NumberUtil
import cn.hutool.core.util.StrUtil
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.platform.sx.Sx60Common
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.Pollutant
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.LocalConfigUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.VoiceHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    var subid: String? = null

    var tag: String? = null
    val audioMap: HashMap<String, String> = HashMap()

    private var alarmTimer: Timer? = null
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    var wakeLock: PowerManager.WakeLock? = null
    @Volatile
    private var isFragmentDestroyed = false

    // 定时任务中频繁刷新 相同数据 鬼刷新 这个锁避免重复刷新
    private var isRefresh: Boolean = false
    
    // 标记是否为手动刷新，用于避免在手动刷新后立即执行定时刷新
    var isManuallyRefresh: Boolean = false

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
        var msg: String = "  小时均值超标"
        var msg1: String = "  小时均值预警"
        var msg2: String = "  当前分钟值超标"
        var msg3: String = "  当前分钟值预警"
        var msg4: String = "  当前分钟数据异常"
        var msg5: String = "  小时预计"
        LoadingUtils.showMyDialog(fragment.activity, "发送中...", cancelable = false)

        if (lastOneHourAverage == "-" || waterExceedStandardValue == null || warnStandardValue == null || waterExceedStandardValue == "" || lastOneHourAverage == "") {
            msg = ""
            msg1 = ""
            msg5 = ""
        } else {
            // At most one of the hour exceed/warn suffixes survives. With exceed 10 and warn 8:
            // average 12 keeps "超标", 9 keeps "预警", 7 keeps neither.
            if (lastOneHourAverage.toDouble() > waterExceedStandardValue.toDouble()) {
                msg1 = ""
            } else if (lastOneHourAverage.toDouble() >   warnStandardValue.toDouble()) {
                msg = ""
            } else {
                msg1 = ""
                msg = ""
            }
        }
        // The minute value follows the same rule, but msg2 is the exceed text and msg3 the warn
        // text, so the branches clear them in the opposite order from the hour case.
        if (waterMinuteRealValue.element == "-" ||
            (waterExceedStandardValue == null || warnStandardValue == null || waterExceedStandardValue == "") // 未配置超标值
        ) {
            msg2 = ""
            msg3 = ""
        } else {
            if (waterMinuteRealValue.element!!.toDouble() > waterExceedStandardValue.toDouble()) {
                msg3 = ""
            } else if (waterMinuteRealValue.element!!.toDouble() > warnStandardValue.toDouble()) {
                msg2 = ""
            } else {
                msg3 = ""
                msg2 = ""
            }
        }
        // Only exceptionIndex "0" keeps the abnormal-data suffix; any other value drops it.
        if (exceptionIndex == "0") { // 异常值

        } else {
            msg4 = ""
        }
        // The order is fixed: outfall, pollutant, minute value, then the hour average and its
        // suffixes. Cleared suffixes add nothing.
        val msgTxt = it.name + time.name + waterMinuteRealValue.element + msg5 + lastOneHourAverage +
                msg2 + msg3 + msg + msg1 + msg4

        fragment.getbofangDeviceList()

        GlobalScope.launch(Dispatchers.IO) {
            try {
                sendPollutantMessage(fragment, msgTxt)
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
        // Returns true only for a non-blank numeric string that is not zero. For example, " 5 "
        // gives true, while "0.00" and "abc" give false.
        val trimmed = value?.trim()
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


    // 播放
    private fun playAlarmTask() {
        // 定时检查待播报消息，按配置播放警报音或TTS语音
        alarmTimer?.cancel()  // 先取消现有任务
        // The old timer is cancelled first so two timers never poll at once. The daemon thread
        // does not keep the process alive.
        alarmTimer = Timer("home-alarm-timer", true)  // 使用命名守护线程
        
        // This runs immediately and then every 2000 ms. Each tick is posted to the main thread,
        // where audioMap, subid and fragment state are read.
        alarmTimer?.schedule(object : TimerTask() {
            override fun run() {
                // 确保在主线程中执行UI相关操作
                mainHandler.post {
                    // 先检查是否有需要播放的音频
                    if (audioMap.isEmpty()) {
                        subid = "";
                        return@post
                    }
                    // 获取第一个音频ID
                    for (key in audioMap.keys) {
                        subid = key;
                        break
                    }

                    // 检查是否启用通知声音
                    if (!LocalConfigUtils.get().notificationSound) {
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
                        // This writes the default once, so later reads of alarmSound always find a
                        // stored value.
                        editor.putString(GlobalConsts.alarmSound, MyApplication.context.getString(R.string.baidu_tts_0))
                        editor.apply() // 提交保存。
                    }

                    // 播放声音
                    val resourceVoice = MyApplication.context.getString(R.string.alarm_sound)
                    val tempVoice = sharedPreferences.getString(GlobalConsts.alarmSound, resourceVoice)

                    // A null preference falls back to the alarm file, the same as an explicit
                    // alarm_sound choice.
                    if ((tempVoice ?: resourceVoice) == resourceVoice) {
                        // 使用警报音文件播放
                        // 检查Fragment是否仍然附加到Activity
                        if (!isAdded || activity == null) {
                            Log.d("HomeFragment", "playAlarmTask() 无活动Activity，跳过本次报警音播放")
                            return@post
                        }
                        playAlarmSound()
                    } else {
                        // 使用TTS自定义语音播报
                        playTtsSound()
                    }
                }
            }
        }, 0, 2000)
    }

    private fun refreshTask(){
        if (activity != null) {
            thread {
                // A partial wake lock keeps the CPU running with the screen off, so the loop
                // continues in the background.
                val powerManager = activity?.getSystemService(Context.POWER_SERVICE) as PowerManager?
                // 获取电源管理器对象
                wakeLock = powerManager?.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    HomeFragment::class.java.name
                )
                wakeLock?.acquire() // 设置保持唤醒状态
                // This first waits 3 s. After that, each cycle sleeps 20–25 s, runs the timeout
                // check, then sleeps 15–20 s, so attempts come 35–45 s apart.
                Thread.sleep(1000 * 3)
                // The exit condition is checked once per cycle, so the thread can outlive
                // destruction by up to about 45 s.
                while (!isFragmentDestroyed && activity != null) {
                    Thread.sleep(1000 * (20..25).random().toLong())
                    Sx60Common.isTimeout()
                    Thread.sleep(1000 * (15..20).random().toLong())
                    // 在主线程中执行UI相关操作
                    activity?.runOnUiThread(Runnable {
                        // 检查是否为手动刷新，如果是则跳过本次定时刷新
                        if (isManuallyRefresh) {
                            isManuallyRefresh = false // 重置标志
                            return@Runnable
                        }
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
     * 检查是否需要执行刷新
     * 基于缓存数据的新鲜度和失效状态来决定是否刷新
     */
    private fun shouldPerformRefresh(): Boolean {
        // 如果正在刷新中，跳过本次检查
        if (isRefresh) {
            Log.d("HomeFragment", "刷新进行中，跳过刷新判断")
            return false
        }
        
        val outfalls = OutfallLocalUtils.list()
        if (outfalls.isEmpty()) {
            return false
        }
        
        val currentTime = System.currentTimeMillis()
        var hasUrgentDataNeed = false
        var hasAnyDataNeed = false
        
        // 检查每个排口的缓存状态
        for (outfall in outfalls) {
            // Only outfalls with produceState above 0 are considered.
            if (outfall.produceState > 0) { // 只检查启用的排口
                val refreshPlan = analyzeRefreshNeeds(outfall, currentTime)
                
                // 检查是否有紧急刷新需求
                if (refreshPlan.isUrgent) {
                    hasUrgentDataNeed = true
                    Log.d("HomeFragment", "发现紧急刷新需求 - ${outfall.name}: ${refreshPlan.cacheStatus}")
                    // One urgent outfall is enough to refresh, so the rest are not scanned.
                    break
                }
                
                // 检查是否有任何数据需求
                if (refreshPlan.needRealTimeRequest || refreshPlan.needHourDayRequest) {
                    hasAnyDataNeed = true
                }
            }
        }
        
        if (hasUrgentDataNeed) {
            Log.d("HomeFragment", "需要执行紧急刷新")
            // An urgent refresh also restarts the 30 s window for ordinary refreshes.
            recordRefreshTime()
            return true
        } else if (hasAnyDataNeed) {
            // 控制一般刷新频率，避免过于频繁
            val lastRefreshTime = getLastRefreshTime()
            
            // The stored time defaults to 0, so the first ordinary check always passes.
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
        // The timestamp is kept in preferences, so the interval survives recreation of the
        // fragment.
        return context?.getSharedPreferences("home_fragment", Context.MODE_PRIVATE)
            ?.getLong("last_refresh_time", 0) ?: 0
    }
    
    /**
     * 记录刷新时间
     */
    private fun recordRefreshTime() {
        context?.getSharedPreferences("home_fragment", Context.MODE_PRIVATE)
            ?.edit()
            ?.putLong("last_refresh_time", System.currentTimeMillis())
            ?.apply()
    }


    private fun playTtsSound() {
        try {
            // 取出当前待播报的语音消息
            var msgSrc: String? = null
            // audioMap is locked because the speech callback removes entries, possibly off the
            // main thread.
            synchronized(audioMap) {
                msgSrc = subid?.let { audioMap[it] }
            }
            if (StrUtil.isBlank(msgSrc)) {
                return
            }
            // 语音合成播报，结束后移除该消息
            VoiceHelper.getInstance().speak(MyApplication.context, msgSrc.toString()) {
                // The entry is removed only when speech completes, so until then it stays pending.
                synchronized(audioMap) {
                    subid?.let { audioMap.remove(it) }
                }
            }
        } catch (e: Exception) {
            Log.e(tag, "VoiceHelper播放错误: ${e.message}", e)
        }
    }

    private fun playAlarmSound() {
        try {
            // 检查Activity是否可用
            if (activity == null) {
                return
            }
            
            // The host activity must be MainActivity, or this cast throws and the exception is
            // logged.
            val activity = activity as MainActivity
            
            // 检查是否正在播放
            if (activity.mediaPlayer.isPlaying) {
                // 已经在播放，不重复播放
                return
            }
            
            // openFd only works for assets stored uncompressed. The offset and length locate the
            // file inside the package.
            val fd = MyApplication.context.assets.openFd("alarm.mp3")
            // 播放警报声
            activity.mediaPlayer.reset()  // 重置播放器状态
            activity.mediaPlayer.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            activity.mediaPlayer.prepare()
        } catch (e: Exception) {
            Log.e(tag, "播放警报声错误")
        }
    }
}
