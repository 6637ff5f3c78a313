/*
 * Wraps Android TextToSpeech in a single process-wide instance that apps reach through
 * getInstance. init checks for an engine, creates it, and waits for the asynchronous init
 * callback. That callback picks Locale.CHINA, falls back to Locale.US, and reports the outcome
 * through OnTtsInitListener. speak, speakList and stop all depend on isInitialized, which only a
 * successful callback sets. Calls made before the callback arrives return early. release shuts the
 * engine down, and calling init again starts over from that state.
 */
package com.elrovia.ep.app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import java.util.Locale
import java.util.UUID

/**
 * The private constructor means getInstance is the only way to obtain an instance.
 */
class TtsManager private constructor() {

    companion object {
        private const val TAG = "支付宝"

        // 单例实例必须使用 @Volatile 注解，确保多线程环境下可见性
        @Volatile
        private var instance: TtsManager? = null

        @JvmStatic
        fun getInstance(): TtsManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second null check inside the lock stops two racing threads from each
            // creating one.
            return instance ?: synchronized(this) {
                instance ?: TtsManager().also { instance = it }
            }
        }
    }

    /**
     * Only init and release replace the engine, but callers can still read it to make calls that
     * this class does not wrap.
     */
    var tts: TextToSpeech? = null
        private set

    /**
     * Set only by a successful init callback and cleared by release or an init exception.
     */
    private var isInitialized = false

    /**
     * 1.0 is the engine's normal pitch; with no engine the setter only records the value.
     */
    private var pitch = 1.0f

    private var speechRate = 1.0f

    /**
     * Forwards to the engine that exists at call time; if there is none, only the stored field
     * changes.
     */
    fun setPitch(pitch: Float) {
        this.pitch = pitch
        tts?.setPitch(pitch)
    }

    fun setSpeechRate(rate: Float) {
        speechRate = rate
        tts?.setSpeechRate(rate)
    }

    /**
     * Receives the init outcome. onLanguageUnavailable means the engine works but was switched to
     * US English.
     */
    interface OnTtsInitListener {
        fun onSuccess()
        fun onError()
        fun onLanguageUnavailable()
    }

    /**
     * 初始化 TTS
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun init(context: Context, listener: OnTtsInitListener? = null) {
        // Shuts down any earlier engine before making a new one, so re-initializing never holds
        // two engines at once.
        if (tts != null) {
            release()
        }

        // 检测设备上是否有 TTS 引擎
        try {
            // 鸿蒙系统跳过此检查，直接尝试初始化 TextToSpeech
            if (!OsCompat.isHarmonyOs()) {
                // An empty result for ACTION_CHECK_TTS_DATA is taken to mean no engine is
                // installed; init then reports onError without creating anything.
                val intent = Intent().apply {
                    action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
                }
                val packageManager = context.packageManager
                val list = packageManager.queryIntentActivities(intent, 0)
                if (list.isEmpty()) {
                    listener?.onError()
                    return
                }
                Log.d(TAG, "设备上已安装TTS引擎: ${list.map { it.activityInfo.packageName }}")
            } else {
                Log.d(TAG, "HarmonyOS 设备，跳过 ACTION_CHECK_TTS_DATA 检查，直接初始化 TextToSpeech")
            }

            // The constructor returns at once and the lambda runs later, so speak calls made in
            // between are rejected by the isInitialized check.
            tts = TextToSpeech(context) { status ->
                isInitialized = (status == TextToSpeech.SUCCESS)
                if (isInitialized) {
                    val result = tts?.setLanguage(Locale.CHINA)
                    // Only these two codes trigger the fallback; every other setLanguage result
                    // counts as success.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        tts?.setLanguage(Locale.US)
                        listener?.onLanguageUnavailable()
                    } else {
                        listener?.onSuccess()
                    }
                } else {
                    when (status) {
                        TextToSpeech.ERROR_SERVICE -> Log.e(TAG, "TTS 初始化失败：ERROR_SERVICE（服务错误）")
                        TextToSpeech.ERROR_SYNTHESIS -> Log.e(TAG, "TTS 初始化失败：ERROR_SYNTHESIS（合成失败）")
                        TextToSpeech.ERROR_INVALID_REQUEST -> Log.e(TAG, "TTS 初始化失败：ERROR_INVALID_REQUEST（非法请求）")
                        TextToSpeech.ERROR_NETWORK -> Log.e(TAG, "TTS 初始化失败：ERROR_NETWORK（网络错误）")
                        TextToSpeech.ERROR_NETWORK_TIMEOUT -> Log.e(TAG, "TTS 初始化失败：ERROR_NETWORK_TIMEOUT（网络超时）")
                        TextToSpeech.ERROR_NOT_INSTALLED_YET -> Log.e(TAG, "TTS 初始化失败：ERROR_NOT_INSTALLED_YET（引擎未安装完成）")
                        TextToSpeech.ERROR_OUTPUT -> Log.e(TAG, "TTS 初始化失败：ERROR_OUTPUT（音频输出错误）")
                        else -> Log.e(TAG, "TTS 初始化失败：未知错误码 $status")
                    }
                    // Whatever the status code, the listener gets a single onError; the mapping
                    // above only changes the log text.
                    listener?.onError()
                }
            }
        } catch (e: Exception) {
            // Reached if the package query or the TextToSpeech constructor throws; tts stays null
            // because release already cleared it.
            Log.e(TAG, "TTS 初始化过程中发生异常: ${e.message}")
            Log.e(TAG, "异常详细信息: ", e)
            isInitialized = false
            listener?.onError()
            return
        }

        // This default listener only logs. A speak call with onComplete replaces it on the engine.
        tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                Log.d(TAG, "开始播放: $utteranceId")
            }

            override fun onDone(utteranceId: String?) {
                Log.d(TAG, "播放完成: $utteranceId")
            }

            override fun onError(utteranceId: String?) {
                Log.e(TAG, "播放出错: $utteranceId")
            }
        })
    }

    /**
     * 播放文本（支持回调）
     * @param text 要播放的文本
     * @param queueMode 播放模式：QUEUE_FLUSH 立即播放，QUEUE_ADD 排队播放
     * @param onComplete 播放完成回调
     */
    fun speak(text: String, queueMode: Int = TextToSpeech.QUEUE_FLUSH, onComplete: (() -> Unit)? = null) {
        Log.d(TAG, "speak: 收到播放请求，text=\"$text\"，queueMode=$queueMode，带回调=${onComplete != null}")

        // The callback still runs, synchronously, so callers that chain work on completion are not
        // left waiting.
        if (!isInitialized || tts == null) {
            Log.e(TAG, "TTS 尚未初始化")
            onComplete?.invoke()
            return
        }
        if (text.isEmpty()) {
            Log.w(TAG, "播放文本为空")
            onComplete?.invoke()
            return
        }

        // A fresh random id per request lets the callback listener tell its own utterance apart
        // from queued ones.
        val utteranceId = UUID.randomUUID().toString()
        Log.d(TAG, "speak: 生成 utteranceId = $utteranceId")

        // 如果有回调，替换为带回调的进度监听器
        if (onComplete != null) {
            Log.d(TAG, "speak: 使用带回调的进度监听器")
            // This replaces the engine-wide listener and is not restored afterwards. onDone and
            // onError compare ids, so onComplete runs only for this utterance. It runs on both
            // done and error.
            val callbackId = utteranceId
            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                    Log.d(TAG, "开始播放(带回调): $utteranceId")
                }

                override fun onDone(utteranceId: String?) {
                    Log.d(TAG, "播放完成(带回调): $utteranceId")
                    // Runs on the thread the engine uses for progress callbacks, which is not
                    // necessarily the main thread.
                    if (utteranceId == callbackId) onComplete.invoke()
                }

                override fun onError(utteranceId: String?) {
                    Log.e(TAG, "播放出错(带回调): $utteranceId")
                    if (utteranceId == callbackId) onComplete.invoke()
                }
            })
        } else {
            Log.d(TAG, "speak: 使用默认进度监听器")
        }

        // Progress callbacks fire only for utterances that carry KEY_PARAM_UTTERANCE_ID, so the id
        // must be set here.
        val params = HashMap<String, String>()
        params[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = utteranceId
        // 使用媒体音频流播放
        params[TextToSpeech.Engine.KEY_PARAM_STREAM] = AudioManager.STREAM_MUSIC.toString()
        Log.d(TAG, "speak: 调用 tts.speak，text=\"$text\"，queueMode=$queueMode，params=$params")
        @Suppress("DEPRECATION")
        tts?.speak(text, queueMode, params)
    }

    /**
     * 播放文本（不带回调）
     */
    fun speak(text: String) {
        speak(text, TextToSpeech.QUEUE_FLUSH, null)
    }

    /**
     * 播放字符串列表
     */
    fun speakList(textList: List<String>) {
        Log.d(TAG, "speakList: 收到播放列表请求，size=${textList.size}")

        // An empty list returns early, so it does not flush speech that is already playing.
        if (!isInitialized || tts == null || textList.isEmpty()) {
            Log.w(TAG, "speakList: TTS 未初始化或列表为空，直接返回，size=${textList.size}")
            return
        }

        for ((index, text) in textList.withIndex()) {
            // The first item cuts off current speech and the rest queue behind it: for three items
            // the modes are FLUSH, ADD, ADD.
            val queueMode = if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
            Log.d(TAG, "speakList: 准备播放第 ${index + 1} 条文本，queueMode=$queueMode，text=\"$text\"")
            speak(text, queueMode, null)
        }
    }

    /**
     * 播放模板
     */
    fun speakWithTemplate(template: VoiceTemplate) {
        // Plays the strings gen returns, in order, with the same flush-then-queue behaviour as
        // speakList.
        speakList(template.gen())
    }

    /**
     * 停止播放
     */
    fun stop() {
        if (tts != null && isInitialized) {
            Log.d(TAG, "stop: 停止当前 TTS 播放")
            // Stop also discards anything still queued, including the remaining items of a
            // speakList call.
            tts?.stop()
        } else {
            Log.d(TAG, "stop: 当前没有正在播放的 TTS 或未初始化")
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        Log.d(TAG, "release: 开始释放 TTS 资源")
        if (tts != null) {
            tts?.stop()
            // After shutdown the engine can't be reused; tts becomes null, and speak stays
            // rejected until init runs again.
            tts?.shutdown()
            tts = null
        }
        isInitialized = false
        Log.d(TAG, "release: 释放完成，isInitialized=$isInitialized")
    }

    /**
     * 是否正在播放
     */
    fun isSpeaking(): Boolean {
        // Reports false when no engine exists.
        return tts?.isSpeaking ?: false
    }
}
