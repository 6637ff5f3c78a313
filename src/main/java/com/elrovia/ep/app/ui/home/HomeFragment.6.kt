package com.elrovia.ep.app.ui.home

import android.content.Context
import android.content.SharedPreferences
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.BannerImageAdapter
import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.AppAdvertService
import com.elrovia.ep.app.pojo.entity.AppAdvert
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.PollutantUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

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
        // Resetting the label drops the spans from the previous toggle before the builder copies
        // the plain text.
        view.text = "实测值/折算值"
        val span = ForegroundColorSpan(ContextCompat.getColor(MyApplication.context, R.color.black))
        val span1 = ForegroundColorSpan(ContextCompat.getColor(MyApplication.context, R.color.colorGray))
        val builder = SpannableStringBuilder(view.text.toString())
        // 当前选中的一项显示为黑色，另一项显示为灰色
        if (isShowRealValue.element) {
            // Spans index into the fixed seven-character label: 0..3 is the measured-value half, 3
            // is the slash, and 4..7 is the converted-value half.
            builder.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(span1, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            builder.setSpan(span1, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(span, 4, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = builder
        if (data != null) {
            // The item views are rebuilt from scratch for the new mode. Without live data, only
            // the title changes.
            val list = handlePollutantData(data, outfall, isShowRealValue.element)
            layout?.removeAllViews()
            for (itemView in list) {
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
        
        // A parse failure returns false, so an unreadable time never counts as delayed.
        try {
            // 解析时间字符串为Date对象
            val platformDate = formatter.parse(platformTime)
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
            return false
        }
    }
    
    /**
     * 初始化广告数据
     */
    private fun initAdvertData() {
        // 检查是否需要显示广告
        val sp = activity?.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // With no activity or no stored value, the advert is shown by default.
        val showHomeAd = sp?.getBoolean(GlobalConsts.showHomeAd, true) ?: true
        
        // 检查今日是否已关闭广告
        val closeDate = sp?.getString(GlobalConsts.closeHomeAdDate, "")
        val today = MyDateUtils.formatTime(Date(), "yyyy-MM-dd")
        // The close flag is stored as the day string, so the banner comes back on the next
        // calendar day.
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
        // A failed cache read is treated the same as a cache miss.
        val cachedAdverts = try {
            apiCache.getSimple("app_adverts_list", Array<AppAdvert>::class.java)?.toList()
        } catch (e: Exception) {
            Log.w("HomeFragment", "获取缓存广告数据失败", e)
            null
        }
        
        // An empty cached list also falls through to the network request.
        if (cachedAdverts != null && cachedAdverts.isNotEmpty()) {
            // 使用缓存数据
            Log.i("HomeFragment", "使用缓存广告数据，共${cachedAdverts.size}条")
            initAdvertView(cachedAdverts)
            setupCloseAdvertButton(sp)
            return
        }
        
        // 缓存无效时，从网络获取
        Log.d("HomeFragment", "缓存广告数据无效，开始请求网络数据")
        val req = RetrofitUtils.create(AppAdvertService::class.java)
        val call = req.list()
        
        // Responses can arrive after the view is destroyed. All view lookups go through view?, so
        // hiding or showing then does nothing.
        call.enqueue(object : Callback<HttpResult<List<AppAdvert>>> {
            override fun onResponse(call: Call<HttpResult<List<AppAdvert>>>, response: Response<HttpResult<List<AppAdvert>>>) {
                val result = response.body()
                Log.d("HomeFragment", "广告请求响应: code=${response.code()}, isSuccessful=${response.isSuccessful}")
                Log.d("HomeFragment", "响应体: $result")
                
                if (result == null) {
                    Log.w("HomeFragment", "广告响应体为空，隐藏广告容器")
                    hideAdvertContainer()
                    return
                }
                
                Log.d("HomeFragment", "广告数据: code=${result.code}, message=${result.message}, dataSize=${(result.data as? List<*>)?.size}")
                
                val msg = result.message
                // Any non-null message is treated as an error, even if data is also present.
                if (msg != null) {
                    // 返回了错误消息
                    Log.w("HomeFragment", "广告请求返回错误消息: $msg")
                    hideAdvertContainer()
                } else {
                    // 处理响应
                    val advertList = result.data as? List<AppAdvert>
                    if (!advertList.isNullOrEmpty()) {
                        Log.i("HomeFragment", "成功获取${advertList.size}条广告数据")
                        
                        // 缓存广告数据，24小时有效
                        try {
                            apiCache.putSimple("app_adverts_list", advertList.toTypedArray(), 24)
                            Log.d("HomeFragment", "广告数据已保存到缓存，有效期24小时")
                        } catch (e: Exception) {
                            Log.e("HomeFragment", "保存广告数据到缓存失败", e)
                        }
                        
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
        view?.findViewById<LinearLayout>(R.id.ll_g_h_close_ad)?.setOnClickListener {
            // 点击关闭按钮时，隐藏广告并记录今日关闭
            hideAdvertContainer()
            // Without preferences, the banner is still hidden for now, but the close is not
            // remembered.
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
        // Both the cache path and the network path only call this with a non-empty list. This
        // check also covers any other caller.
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
                // Tying the banner to this fragment's lifecycle lets the carousel follow the
                // fragment's start and stop.
                banner.addBannerLifecycleObserver(this)
                banner.setIndicator(CircleIndicator(context))
                banner.setBannerRound(20f)
                banner.setLoopTime(6000) // 设置轮播时间为6秒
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
        val shareText = StringBuilder()
            .append("${outfall.name}（平台时间：$jcsj）：")
        
        // 获取当前排口的污染物配置
        val outfallPollutants = OutfallPollutantUtils.list(outfall.id)
        
        // 遍历污染物配置
        for (outfallPollutant in outfallPollutants) {
            val pollutantId = outfallPollutant.pollutantId
            // Pollutant configurations whose pollutant cannot be resolved are left out of the text
            // entirely, without a separator.
            val pollutant = PollutantUtils.get(pollutantId) ?: continue
            
            val mark = PollutantUtils.getJcz(outfallData, pollutant)
            shareText.append("${pollutant.name}$mark")
            
            if (!mark.isBlank() && mark != "-") {
                val value = mark.toDouble()
                
                // 判断是否超标（标准值为空或为0时不判断）
                val standValue = outfallPollutant.standValue
                if (!standValue.isNullOrBlank()) {
                    val std = standValue.toDouble()
                    // Exceeding the limit takes priority over the warning check, and continue
                    // skips the separator on 319 because this text already ends with a full-width
                    // semicolon.
                    if (value >= std && std != 0.0) {
                        shareText.append("超标（标准值").append(standValue).append("）；")
                        continue
                    }
                }
                
                // 判断是否预警（预警值为空或为0时不判断）
                val warnValue = outfallPollutant.warnValue
                if (!warnValue.isNullOrBlank()) {
                    val warn = warnValue.toDouble()
                    if (value >= warn && warn != 0.0) {
                        shareText.append("预警（预警值").append(warnValue).append("）")
                    }
                }
            }
            // Every appended pollutant ends with exactly one full-width semicolon, so the final
            // substring only has to drop one character. With no pollutants listed, it drops the
            // header's trailing colon instead.
            shareText.append("；")
        }
        
        // 移除最后一个分号
        return shareText.substring(0, shareText.length - 1)
    }
}
