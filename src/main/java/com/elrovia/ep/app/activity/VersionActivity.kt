/*
 * Shows the app's current version on a simple screen. onCreate sets the layout, then init stores
 * the system configuration from AppConfigUtils in appConfig and writes the version name into the
 * text view.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.VersionUtils
import kotlinx.android.synthetic.main.activity_version.*

class VersionActivity : BaseActivity() {

    /**
     * 系统配置
     */
    private var appConfig : AppConfig?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)
        init()
    }

    // Data is read before the view is filled.
    private fun init() {
        initData()
        initView()
    }


    /**
     * 初始化数据
     */
    private fun initData(){
        appConfig=AppConfigUtils.get()//获取系统配置
    }

    /**
     * 初始化View
     */
    private fun initView(){
        val versionName = VersionUtils.getVersionName()//获取系统当前版本
        // For example, version name "1.2" is shown as 当前版本1.2.
        av_tv_version_name.text="当前版本${versionName}"
    }




}
