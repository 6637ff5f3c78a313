/*
 * Installs itself as the process-wide uncaught exception handler and chains to whichever handler
 * was installed before. On a crash it builds a timestamped stack trace, queues an asynchronous
 * upload through Retrofit, posts a toast, and then waits 800 ms so the request can go out. After
 * that pause, main-thread crashes go on to the previous handler, while crashes on other threads
 * stop there. Nothing happens until init() is called.
 */
package com.elrovia.ep.app.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.network.ExceptLogService
import com.elrovia.ep.app.pojo.entity.ExceptLog
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date

object CrashHandler:Thread.UncaughtExceptionHandler {

    /**
     * This is read while the object initializes, which finishes before init() installs this
     * object, so it holds the earlier handler; if it is null, nothing is chained.
     */
    private  val mDefaultHandler:Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
    // Built for each report, so that it goes to the data service in use (the login may switch GlobalConsts.serverIp).
    private val exceptLogService get() = RetrofitUtils.create(ExceptLogService::class.java)


    fun init(){
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // 调用 handleException 方法来处理异常信息，如果返回 true 表示已处理，否则返回 false
        val handle = handleException(ex);
        // 判断异常是否发生在主线程
        val isMainThread = Looper.getMainLooper().getThread() === thread
        // handleException returns false only for a null throwable, so in practice the else branch
        // runs.
        if (!handle) {
            // 异常没有被处理，调用系统默认的异常处理器来处理
            mDefaultHandler?.uncaughtException(thread, ex);
        } else {
            if (isMainThread) {
                // 如果异常发生在主线程，也使用系统默认的异常处理器处理
                // Pause first so the queued upload has time to be sent before the process ends.
                try {
                    Thread.sleep(800)
                } catch (e: InterruptedException) {
                    // 忽略打断异常
                }
                // The earlier handler takes over here, and that is where the usual crash handling
                // and process termination happen.
                mDefaultHandler?.uncaughtException(thread, ex)
            } else {
                // 如果异常不是在主线程，让它休眠 800 毫秒
                try {
                    // Background-thread crashes are not passed on, so once this returns only that
                    // thread ends and the process keeps running.
                    Thread.sleep(800)
                } catch (e: InterruptedException) {
                    // 忽略打断异常
                }
            }
        }
    }


    /**
     * 处理异常的方法
     * @param ex 捕获到的异常
     * @return true，表示异常被成功处理；false，表示异常没有被处理
     */
    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) {
            return false;
        }

        // 记录异常信息到日志或上报服务器等操作
        uploadCrashInfo(ex)


        // 在主线程中显示一个 Toast 提示异常已记录
        Handler(Looper.getMainLooper()).post{
            Toast.makeText( MyApplication.context, "检测到异常，已记录日志。", Toast.LENGTH_SHORT).show()
        }
        return true;
    }


    private fun uploadCrashInfo(ex: Throwable) {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        ex.printStackTrace(printWriter)
        var cause = ex.cause
        while (cause != null) {
            // After the top-level trace, each nested cause is also printed as its own full trace,
            // walking down until cause is null.
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        val result = "发生异常时间：" + MyDateUtils.formatTime(Date())+ "\n" + stringWriter.toString()
        printWriter.close()
        val exceptLog = ExceptLog(content = result)
        // enqueue sends the request on a background thread, and both callbacks are empty, so
        // upload success and failure are ignored.
        exceptLogService.uploadExceptLog(exceptLog).enqueue(object : Callback<HttpResult<String?>?> {
            override fun onResponse(
                call: Call<HttpResult<String?>?>,
                response: Response<HttpResult<String?>?>
            ) {}

            override fun onFailure(call: Call<HttpResult<String?>?>, t: Throwable) {}
        })
    }

}
