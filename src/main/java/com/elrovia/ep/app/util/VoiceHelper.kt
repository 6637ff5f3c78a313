/*
 * Speaks queued text through one shared instance, preferring the local TtsManager engine and
 * falling back to a remote HTTP text-to-speech request played with MediaPlayer. speak() appends to
 * speakQueue and calls processQueue(), which looks at the head item, hands it to whichever engine
 * is ready and re-enters itself from that engine's completion callback, so items play one at a
 * time in order. When the local engine is busy or still initializing, processing polls again on
 * the main looper every 500 ms. The flags isTtsInitialized, isTtsInitializing and isTtsInitFailed
 * are written by init(), retryInitTts() and the TtsManager listeners, and they decide which engine
 * gets each item. stop() halts both outputs and empties the queue, while release() frees the
 * MediaPlayer, which the remote path recreates when it next runs.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Only getInstance() can construct it, so every caller shares one queue, one MediaPlayer and one
 * set of engine flags.
 */
class VoiceHelper private constructor() {

    private val TAG = "VoiceHelper"
    /**
     * Set true when TtsManager reports success or an unavailable language, so in both cases
     * processQueue() sends text to the local engine; cleared on errors and after a speak
     * exception.
     */
    private var isTtsInitialized = false
    @Volatile
    private var isTtsInitializing = false // 添加标志位，表示TTS是否正在初始化中
    /**
     * Raised by init()'s onError or its catch, and it stops processQueue() from calling init()
     * again; the fallback branch clears it after handing one item to the remote path, so the next
     * item triggers a fresh init(). retryInitTts() never sets it.
     */
    @Volatile
    private var isTtsInitFailed = false

    /**
     * Created by init() or on demand by speakWithBaiduApi(), and reused for every remote clip;
     * release() nulls it.
     */
    private var mediaPlayer: MediaPlayer? = null
    
    // 播放队列相关
    private data class SpeakItem(val context: Context, val text: String, val onComplete: (() -> Unit)?)
    /**
     * Guarded by its own monitor. The head stays in place until it is handed to an engine, so
     * waiting on a busy or initializing engine keeps the order.
     */
    private val speakQueue = mutableListOf<SpeakItem>()
    /**
     * Delayed retries posted by processQueue() run only while this is true; it is cleared when
     * processQueue() finds the queue empty.
     */
    private var isProcessingQueue = false

    companion object {
        @Volatile
        private var instance: VoiceHelper? = null

        @JvmStatic
        fun getInstance(): VoiceHelper {
            // Double-checked locking: the @Volatile read skips the lock once the instance exists,
            // and the second null check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: VoiceHelper().also { instance = it }
            }
        }
    }

        fun init(context: Context) {
            val appContext = context.applicationContext ?: context

            // 初始化本地TTS引擎
            val ttsManager = TtsManager.getInstance()
            try {
                // Marks initialization as in progress before release() and init(); if TtsManager
                // reports back later, processQueue() sees this flag and polls instead of falling
                // back.
                isTtsInitializing = true
                isTtsInitFailed = false

                // 释放之前的资源，确保完全重新初始化
                ttsManager.release()

                // 使用 application context 进行初始化
                ttsManager.init(appContext, object : TtsManager.OnTtsInitListener {
                    override fun onSuccess() {
                        isTtsInitialized = true
                        isTtsInitializing = false
                    }

                    override fun onError() {
                        isTtsInitialized = false
                        isTtsInitFailed = true
                        isTtsInitializing = false
                    }

                    override fun onLanguageUnavailable() {
                        // A missing language still counts as initialized, so the local engine is
                        // tried anyway.
                        isTtsInitialized = true
                        isTtsInitializing = false
                    }
                })
            } catch (e: Exception) {
                Log.e(TAG, "TTS 初始化过程中发生异常: ${e.message}")
                Log.e(TAG, "异常详细信息: ", e)
                isTtsInitialized = false
                isTtsInitFailed = true
                isTtsInitializing = false
            }

            // 初始化MediaPlayer
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
        }
    
    // 重试初始化TTS引擎
    private fun retryInitTts(initialContext: Context) {
        // 使用 applicationContext
        val context = initialContext.applicationContext ?: initialContext

        try {
            isTtsInitializing = true
            val ttsManager = TtsManager.getInstance()
            // Same sequence as init(), but it leaves isTtsInitFailed untouched, so an error here
            // still lets the next processQueue() call init() again.
            ttsManager.release()

            ttsManager.init(context, object : TtsManager.OnTtsInitListener {
                override fun onSuccess() {
                    isTtsInitialized = true
                    isTtsInitializing = false
                }

                override fun onError() {
                    isTtsInitialized = false
                    isTtsInitializing = false
                }

                override fun onLanguageUnavailable() {
                    isTtsInitialized = true
                    isTtsInitializing = false
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "TTS 重新初始化异常: ${e.message}")
            isTtsInitialized = false
            isTtsInitializing = false
        }
    }
    
    // 处理播放队列
    private fun processQueue() {
        Log.d(TAG, "processQueue() 被调用，当前是否正在处理: $isProcessingQueue")
        // The JVM monitor is reentrant, so a completion callback that calls processQueue() on the
        // same thread re-enters without blocking.
        synchronized(speakQueue) {
            if (speakQueue.isEmpty()) {
                Log.d(TAG, "processQueue() 队列为空，结束本轮处理")
                isProcessingQueue = false
                return
            }
            isProcessingQueue = true
            val item = speakQueue[0]
            Log.d(TAG, "processQueue() 取出待播放项，文本: ${item.text}，队列长度: ${speakQueue.size}")
            
            val currentlySupported = isTtsInitialized
            
            if (currentlySupported) {
                try {
                    val ttsManager = TtsManager.getInstance()

                    if (!ttsManager.isSpeaking()) {
                        Log.d(TAG, "processQueue() 使用本地TTS开始播放")
                        // The head is removed only once the engine is free; the completion lambda
                        // then runs the caller's onComplete and pulls the next item.
                        speakQueue.removeAt(0)

                        ttsManager.speak(item.text) {
                            Log.d(TAG, "TTS 播放完成: ${item.text}")
                            item.onComplete?.invoke()
                            processQueue() // 播放完成后继续处理下一个
                        }
                    } else {
                        // 本地TTS正在播放，暂停队列处理，等待本地TTS完成后再继续
                        Log.d(TAG, "processQueue() 本地TTS正在播放中，500ms后重试")
                        // With the engine busy, the same head is rechecked every 500 ms on the
                        // main thread.
                        Handler(Looper.getMainLooper()).postDelayed({
                            if (isProcessingQueue) processQueue()
                        }, 500)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "TTS 播放异常，准备重试初始化: ${e.message}", e)
                    // The failed item is dropped without its onComplete, the engine is marked
                    // unready and reinitialized, and a poll 500 ms later routes the next item by
                    // the new flags.
                    speakQueue.removeAt(0)
                    isTtsInitialized = false
                    retryInitTts(item.context)
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (isProcessingQueue) processQueue()
                    }, 500)
                }
            } else {
                Log.d(TAG, "processQueue() 本地TTS尚未就绪，isTtsInitialized=$isTtsInitialized, isTtsInitializing=$isTtsInitializing")
                // Example: the first speak() with all flags false calls init(). If the listener
                // answers later, isTtsInitializing stays true and the else branch polls every 500
                // ms. If init() returned with isTtsInitializing already false, whether by
                // immediate success or by failure, this item goes to the remote path.
                if (!isTtsInitializing && !isTtsInitFailed) {
                    init(item.context)
                }
                if (!isTtsInitializing) {
                    speakQueue.removeAt(0)
                    // Cleared so that a later item, after this fallback, attempts init() again.
                    isTtsInitFailed = false
                    Log.w(TAG, "processQueue() 本地TTS初始化失败，改用百度TTS播放当前文本")
                    speakWithBaiduApi(item.context, item.text) {
                        item.onComplete?.invoke()
                        processQueue() // 播放完成后继续处理下一个
                    }
                } else {
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (isProcessingQueue) processQueue()
                    }, 500)
                }
            }
        }
    }
    
    // 检查消息是否已在队列中（避免重复）
    private fun isTextInQueue(text: String): Boolean {
        // Only pending items are compared. The item now playing has already been removed, so the
        // same text spoken again while it plays is accepted.
        synchronized(speakQueue) {
            return speakQueue.any { it.text == text }
        }
    }
    
        fun speak(context: Context, text: String, onComplete: (() -> Unit)? = null) {
        // Empty text completes at once without touching the queue.
        if (text.isEmpty()) {
            onComplete?.invoke()
            return
        }
        
        // 使用 application context
        val appContext = context.applicationContext ?: context
        
        // 避免重复添加相同文本
        if (isTextInQueue(text)) {
            // A duplicate returns without ever calling its onComplete.
            Log.d(TAG, "speak() 文本已在队列中，避免重复添加: $text")
            return
        }
        
        synchronized(speakQueue) {
            speakQueue.add(SpeakItem(appContext, text, onComplete))
            Log.d(TAG, "speak() 添加播放项到队列，当前队列长度: ${speakQueue.size}，文本: $text")
        }
        
        // 无论当前是否正在处理，都调用 processQueue，Queue 内部会处理逻辑
        Log.d(TAG, "speak() 调用 processQueue() 触发播放流程，isProcessingQueue = $isProcessingQueue")
        processQueue()
    }
    
    // 清空播放队列
    fun clearQueue() {
        // Removes pending items only, and whatever is already playing continues. isProcessingQueue
        // stays true until the next processQueue() call finds the queue empty.
        synchronized(speakQueue) {
            speakQueue.clear()
        }
    }

    private fun speakWithBaiduApi(context: Context, text: String, onComplete: (() -> Unit)? = null) {
        try {
            Log.d(TAG, "使用百度 TTS API 播放: $text")

            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }

            // Stops a clip that is still playing so the player can be set up for this one.
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
                mediaPlayer?.reset()
            }

            // Percent-encodes the text, with spaces as '+', for the tex query parameter.
            val encodedText = URLEncoder.encode(text, "UTF-8")

            // 百度 TTS URL
            val url = "https://tts.baidu.com/text2audio?cuid=baiduid&lan=zh&ctp=1&per=0&pdt=301&tex=$encodedText"

            // A new client is built for each call. enqueue() runs the request off the caller's
            // thread, and the Callback methods run on an OkHttp worker thread, so the MediaPlayer
            // is configured from there.
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                .addHeader("Referer", "https://fanyi.baidu.com/")
                .build()

            // Every exit path below calls onComplete once. This is what lets processQueue() move
            // on to the next item after network, status, content-type or playback errors.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "百度API请求失败: ${e.message}")
                    onComplete?.invoke()
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val contentType = response.header("Content-Type")
                        // Only a Content-Type containing "audio" is played; any other type is
                        // logged and treated as done.
                        if (contentType != null && contentType.contains("audio")) {
                            val inputStream = response.body()?.byteStream()
                            if (inputStream != null) {
                                try {
                                    // Write to temporary file, then play it from there
                                    val tempFile = File.createTempFile("tts_audio", ".mp3", context.cacheDir)
                                    FileOutputStream(tempFile).use { fos ->
                                        inputStream.copyTo(fos)
                                    }

                                    // reset() returns the player to the idle state that
                                    // setDataSource() requires, even when the player last finished
                                    // a clip rather than being stopped.
                                    mediaPlayer?.reset()
                                    mediaPlayer?.setDataSource(tempFile.absolutePath)
                                    mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                    // prepareAsync() returns at once; playback starts from this
                                    // listener, and onComplete fires from the completion listener.
                                    mediaPlayer?.setOnPreparedListener { it.start() }
                                    mediaPlayer?.setOnCompletionListener {
                                        tempFile.delete()
                                        onComplete?.invoke()
                                    }
                                    mediaPlayer?.prepareAsync()
                                } catch (e: Exception) {
                                    Log.e(TAG, "播放百度TTS音频失败: ${e.message}")
                                    onComplete?.invoke()
                                }
                            } else {
                                Log.e(TAG, "Baidu TTS response body is empty")
                                onComplete?.invoke()
                            }
                        } else {
                            // Not an audio stream
                            Log.e(TAG, "Baidu TTS returned non-audio content: $contentType")
                            onComplete?.invoke()
                        }
                    } else {
                        Log.e(TAG, "百度TTS请求失败: ${response.code()}")
                        onComplete?.invoke()
                    }
                }
            })

        } catch (e: Exception) {
            Log.e(TAG, "百度TTS API调用异常: ${e.message}")
            onComplete?.invoke()
        }
    }

        fun stop() {
        Log.d(TAG, "stop() 被调用，停止本地TTS和MediaPlayer，并清空播放队列")
        TtsManager.getInstance().stop()
        // Only a playing MediaPlayer is stopped here; speakWithBaiduApi() resets it before the
        // next clip.
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
        // 清空播放队列
        clearQueue()
    }

    fun release() {
        // After this, speakWithBaiduApi() or init() creates a fresh MediaPlayer when it next runs.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun isSpeaking(): Boolean {
        val ttsManager = TtsManager.getInstance()
        val isTtsSpeaking = ttsManager.isSpeaking()
        // True if either the local engine or the remote clip's player is active.
        return isTtsSpeaking || (mediaPlayer?.isPlaying == true)
    }
}
