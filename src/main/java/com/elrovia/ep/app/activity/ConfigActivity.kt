/*
 * Hosts a settings screen that reads and writes preferences and plays a preview sound when an
 * alarm option is picked. initView binds the switches and the radio group to SharedPreferences and
 * LocalConfigUtils, and each change is written as soon as it happens. A radio choice plays either
 * the shared MediaPlayer, loaded from an asset, or a one-off streamed player. initMediaPlay must
 * run before playAlarm, and onDestroy releases the shared player. A button clears the anonymous
 * login cache and sends an asynchronous login request; on a 200 code it saves the result and
 * refreshes the cache text.
 */
package com.elrovia.ep.app.activity

import android.content.Context
import android.content.SharedPreferences
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.kyleduo.switchbutton.SwitchButton
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.AuthService
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.dto.CompanyUserLoginDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.AnonymousLoginCacheUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.LocalConfigUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfigActivity : BaseActivity() {
    //TAG
    private val tag = "ConfigActivity"

    /**
     * Created with the activity and reused for every alarm preview; it gets its data source in
     * initMediaPlay and is released in onDestroy, so it must not be used after that.
     */
    private val mediaPlayer = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        // 初始化swipeRefresh
        findViewById<SwipeRefreshLayout>(R.id.ac_srl).setOnRefreshListener {
            // Pulling to refresh only clears the spinner; no settings are reloaded.
            findViewById<SwipeRefreshLayout>(R.id.ac_srl).isRefreshing = false
        }
        init()
    }

    /**
     * init
     */
    private fun init() {
        //initView
        initView()
        // Prepares the shared player before any radio listener can call playAlarm.
        initMediaPlay()
        initCacheManagement()
    }

    /**
     * initView
     */
    private fun initView() {
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // The switch listener changes and re-saves this same config object, so each toggle writes
        // the whole config back.
        val config = LocalConfigUtils.get()
        findViewById<SwitchButton>(R.id.ac_sbNotificationSound).isChecked = config.notificationSound
        findViewById<SwitchButton>(R.id.ac_sbNotificationSound).setOnCheckedChangeListener { _, isChecked ->
            config.notificationSound = isChecked
            LocalConfigUtils.put(config)
        }
        val rg = findViewById<RadioGroup>(R.id.ac_rg)
        // Seeding the key first means a fresh install reads back baidu_tts_0 and checks ac_rb0.
        if (!sharedPreferences.contains(GlobalConsts.alarmSound)) {
            //没有这个key，初始化为百度TTS
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putString(GlobalConsts.alarmSound, MyApplication.context.getString(R.string.baidu_tts_0))
            editor.apply()
        }
        val alarmSound = sharedPreferences.getString(GlobalConsts.alarmSound, getString(R.string.alarm_sound))
        // A stored value that matches neither string leaves no button checked.
        if (alarmSound == getString(R.string.baidu_tts_0)) {
            rg.check(R.id.ac_rb0)
        } else if (alarmSound == getString(R.string.alarm_sound)) {
            rg.check(R.id.ac_rb5)
        }
        // Attached only after the initial check, so restoring the saved choice does not play a
        // sound.
        rg.setOnCheckedChangeListener { radioGroup, _ ->
            val selectedButton = radioGroup?.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
            if (selectedButton is RadioButton && selectedButton.isChecked) {
                // The button's visible text is what gets stored, so button labels must equal the
                // baidu_tts_0 or alarm_sound strings for the choice to be restored next time.
                val selectedText = selectedButton.text.toString()
                val editor: SharedPreferences.Editor = sharedPreferences.edit()
                editor.putString(GlobalConsts.alarmSound, selectedText)
                editor.apply()
                // The label equal to alarm_sound replays the bundled asset; any other label goes
                // to baiduTts with the value from getPer.
                if (MyApplication.context.getString(R.string.alarm_sound) == selectedText) {
                    playAlarm()
                } else {
                    baiduTts(getPer(selectedText))
                }
            }
        }
        
        // 初始化首页广告开关
        val showHomeAd = sharedPreferences.getBoolean("showHomeAd", true) // 默认开启
        findViewById<SwitchButton>(R.id.ac_sbShowHomeAd).isChecked = showHomeAd
        findViewById<SwitchButton>(R.id.ac_sbShowHomeAd).setOnCheckedChangeListener { _, isChecked ->
            sharedPreferences.edit().putBoolean("showHomeAd", isChecked).apply()
            // 用户主动重新打开广告开关时，清除关闭记录
            if (isChecked) {
                // Only switching on clears closeHomeAdDate; switching off leaves any existing
                // record in place.
                sharedPreferences.edit().remove("closeHomeAdDate").apply()
                Log.d(tag, "用户重新打开广告开关，清除关闭记录")
            }
        }
    }

    private fun initMediaPlay() {
        // 初始化MediaPlayer
        val afd = MyApplication.context.assets.openFd("alarm.mp3")
        mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        // The synchronous prepare leaves the player in the Prepared state, so playAlarm can call
        // start() directly.
        mediaPlayer.prepare()
    }

    /**
     * 获取baidu tts per
     * @param per 值
     */
    private fun getPer(per: String): String {
        // Both branches return "0", so every label maps to "0"; the alarm_sound label, for
        // example, also yields "0".
        return when (per) {
            getString(R.string.baidu_tts_0) -> {
                "0"
            }
            else -> "0"
        }
    }

    /**
     * 播放TTS语音
     * @param per 值
     */
    private fun baiduTts(per: String) {
        // A fresh player is made for each call, so repeated selections can overlap; each player
        // releases itself in its completion listener.
        val player = MediaPlayer()
        try {
            player.setDataSource("https://dict.youdao.com/dictvoice?le=zh&audio=示例科技很高兴为您服务")
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Preparation runs off the calling thread; playback starts only in the prepared
            // callback.
            player.prepareAsync()
            player.setOnPreparedListener {
                it.start()
            }
            // Nothing else holds this player, so releasing it here ends its lifetime.
            player.setOnCompletionListener {
                Log.i(tag, "TTS播放完成")
                player.stop()
                player.release()
            }
        } catch (e: Exception) {
            // Only exceptions thrown synchronously during setup land here; errors during
            // asynchronous preparation do not.
            Log.e(tag, "百度TTS错误")
        }
    }

    /**
     * 播放alarm
     */
    private fun playAlarm() {
        try {
            // Once an earlier playback has completed, start() plays again from the beginning; a
            // press while the sound is playing is ignored instead of restarting it.
            if (!mediaPlayer.isPlaying) {
                mediaPlayer.start()
            }
        } catch (e: Exception) {
            Log.e(tag, "播放警报声错误")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the player cannot be prepared again, so a new activity instance builds its
        // own.
        mediaPlayer.stop()
        mediaPlayer.release()
    }

    /**
     * 初始化缓存管理
     */
    private fun initCacheManagement() {
        // 显示缓存信息
        updateCacheInfo()
        
        // 刷新缓存按钮
        findViewById<MaterialButton>(R.id.ac_btnRefreshCache).setOnClickListener {
            refreshAnonymousLoginCache()
        }
    }

    /**
     * 更新缓存信息显示
     */
    private fun updateCacheInfo() {
        // Shows whatever text AnonymousLoginCacheUtils builds; it runs at startup and again after
        // a successful refresh.
        val cacheInfo = AnonymousLoginCacheUtils.getCacheInfo()
        findViewById<TextView>(R.id.ac_tvCacheInfo).text = cacheInfo
    }

    /**
     * 刷新匿名登录缓存
     */
    private fun refreshAnonymousLoginCache() {
        // The dialog is cancelable, but the request keeps running and both callbacks still close
        // the dialog.
        LoadingUtils.showMyDialog(this, "正在刷新缓存...", cancelable = true)
        
        // 清除旧缓存
        AnonymousLoginCacheUtils.clearCache()
        // The old cache is cleared before the request is sent, so a failed request leaves no
        // cached login.
        Log.d(tag, "已清除旧的匿名登录缓存")
        
        // 重新获取游客User
        val youkeUser = CompanyUserLoginDTO(
            "youke",
            md5Encrypt(""),
            "app",
            com.elrovia.ep.app.util.VersionUtils.getVersionCode(),
            com.elrovia.ep.app.util.SystemUtil.getAndroidVersion(),
            "10000000000",
            true
        )
        
        // Enqueued asynchronously; Retrofit on Android delivers both callbacks on the main thread,
        // so they can touch views and show toasts directly.
        RetrofitUtils.anonCreate(AuthService::class.java).youkelogin(youkeUser)
            .enqueue(object : Callback<HttpResult<AppUserBO>> {
                override fun onResponse(
                    call: Call<HttpResult<AppUserBO>?>,
                    response: Response<HttpResult<AppUserBO>?>
                ) {
                    LoadingUtils.closeMyDialog()
                    val result = response.body()
                    // A non-2xx HTTP status gives a null body, so result is null, the code check
                    // fails and the toast falls back to 未知错误.
                    if (result?.code == 200) {
                        AnonymousLoginCacheUtils.saveCache(result)
                        Log.d(tag, "匿名登录缓存刷新成功")
                        "缓存刷新成功！".showToast(this@ConfigActivity)
                        updateCacheInfo()
                    } else {
                        Log.e(tag, "匿名登录缓存刷新失败: ${result?.message}")
                        "缓存刷新失败: ${result?.message ?: "未知错误"}".showToast(this@ConfigActivity)
                    }
                }

                // Transport failures, such as having no network, end here, and the cache stays
                // cleared.
                override fun onFailure(call: Call<HttpResult<AppUserBO>?>, t: Throwable) {
                    LoadingUtils.closeMyDialog()
                    Log.e(tag, "匿名登录缓存刷新网络错误", t)
                    "缓存刷新失败: ${t.message}".showToast(this@ConfigActivity)
                }
            })
    }

    /**
     * MD5加密密码
     */
    private fun md5Encrypt(password: String): String {
        // Hex-encodes the MD5 digest: its 16 bytes become 32 lowercase characters, two per byte.
        return try {
            val md = MessageDigest.getInstance("MD5")
            val bytes = md.digest(password.toByteArray())
            val sb = StringBuilder()
            for (b in bytes) {
                // %02x on a Byte treats negative values as unsigned, so -1 becomes "ff" and 10
                // becomes "0a".
                sb.append(String.format("%02x", b))
            }
            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            // On failure an empty string is returned instead of a digest.
            Log.e(tag, "MD5加密失败", e)
            ""
        }
    }
}
