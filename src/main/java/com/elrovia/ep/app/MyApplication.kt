/*
 * Keeps the Application instance and its application context in companion fields set in onCreate,
 * so code without a Context reaches them through getContext or getApp. Crash handling and voice
 * output start at launch, while the X5 core loads only when initQbSdk is called.
 */
package com.elrovia.ep.app

import android.app.Application
import android.content.Context
import android.util.Log
import com.elrovia.ep.app.util.CrashHandler
import com.elrovia.ep.app.util.VoiceHelper
import com.tencent.smtt.sdk.QbSdk

/**
 * 应用入口：保存全局 Context，安装崩溃处理并初始化语音播报；X5 内核在用户同意隐私政策后才初始化。
 */
class MyApplication : Application() {

    companion object {
        /**
         * Renaming the property getter avoids a JVM signature clash with the getContext function
         * below, which would otherwise compile to the same method.
         */
        @get:JvmName("getAppContext")
        lateinit var context: Context

        private lateinit var app: MyApplication

        @JvmStatic
        fun getContext(): Context = context

        @JvmStatic
        fun getApp(): MyApplication = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        context = applicationContext
        CrashHandler.init()
        VoiceHelper.getInstance().init(this)
    }

    /**
     * 初始化腾讯 X5 内核（文件浏览），须在用户同意隐私政策之后调用。
     */
    fun initQbSdk() {
        QbSdk.initX5Environment(this, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {}

            override fun onViewInitFinished(isX5: Boolean) {
                Log.d("MyApplication", "X5 内核加载结果: $isX5")
            }
        })
    }
}
