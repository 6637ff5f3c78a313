package com.elrovia.ep.app.ui.home

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.hutool.core.date.DateUtil
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.CompanyMemberUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallRefreshUtils
import com.elrovia.ep.app.util.ServerTimeOffsetUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.OutfallDataDetailsPopWin
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Builds or refreshes one card per outfall inside fh_ll_outfalls; each card's view tag holds the
 * outfall id, which is how later calls find it again.
 */
class HomeFragment : Fragment() {

    private var tag : String = HomeFragment::class.java.simpleName

    //服务端超时界面数据
    private val serverTimeoutConfirmedMap = mutableMapOf<String, Boolean>()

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

    private fun handleOutfallData(
        outfallData: OutfallLiveData?,
        outfall: Outfall,
        noPlatformData: Boolean = false
    ) {
        try {
            //保存服务器当前时间
            if (outfallData != null) {
                // The server time offset is saved before the membership check, so it is updated
                // even when that check then logs the user out.
                ServerTimeOffsetUtils.update(outfallData.jcsj)
            }

            // A failed check on the data time logs out and stops before any view work. Null data
            // skips both this check and the offset update.
            if (outfallData != null && !CompanyMemberUtils.check(outfallData.jcsj)) {
                AppConfigUtils.logout(false)
                return
            }

            var oldOutfallView: View? = null
            // Looks for a card already tagged with this outfall's id, so repeated refreshes update
            // that card instead of adding a second one.
            if (requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls) != null) {
                for (i in 0 until requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls).childCount) {
                    val view = requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls)
                        ?.getChildAt(i)
                    if (view?.tag != null && view.tag == outfall.id) {
                        oldOutfallView = requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls)
                            ?.getChildAt(i)
                        break
                    }
                }
            }

            // View lookup runs on the calling thread, but all view changes are posted to the UI
            // thread. With no activity attached, nothing is drawn.
            if (activity != null) {
                (activity as MainActivity).runOnUiThread {

                    //如果是新添加的cardview则构造一个，否则使用旧的
                    val outfallView =
                        oldOutfallView ?: View.inflate(
                            MyApplication.context,
                            R.layout.home_outfall,
                            null
                        )

                    // Set on new and reused cards alike so the next call's tag search matches.
                    outfallView.tag = outfall.id

                    //点击cardview，显示排放口数据详情
                    outfallView.setOnClickListener {
                        // Ignores clicks that arrive after the fragment has lost its activity.
                        if (activity == null) {
                            return@setOnClickListener
                        }
                        // 进入详情前：确保最近1小时缓存
                        try {
                            // Failures here are swallowed so the details popup still opens.
                            OutfallRefreshUtils.ensureLastHourData(outfall)
                        } catch (_: Exception) {}
                        // 若无“昨天”的日数据，则在后台加载一次
                        try {
                            val yesterday = MyDateUtils.formatTime(DateUtil.yesterday(), "yyyy-MM-dd")
                            val dayData = OutfallDataCache.getOutfallDayData(outfall.id)
                            // Yesterday counts as present when any day record's jcsj starts with
                            // yesterday's "yyyy-MM-dd" string.
                            val hasYesterday = dayData?.any { it.jcsj?.startsWith(yesterday) == true } == true
                            if (!hasYesterday) {
                                // The popup opens at once without waiting for this background
                                // load.
                                GlobalScope.launch(Dispatchers.IO) {
                                    // 日数据
                                    loadOutfallDayData(outfall)
                                }
                            }
                        } catch (_: Exception) {}
                        val outfallDataDetailsPopWin = OutfallDataDetailsPopWin(
                            requireActivity(),
                            outfall
                        )
                        outfallDataDetailsPopWin.showAtLocation(
                            requireView().findViewById<ConstraintLayout>(R.id.home_page),
                            Gravity.BOTTOM, 0, 0
                        )
                    }

                    val outfallName =
                        outfallView.findViewById<TextView>(R.id.ho_tv_outfallName)
                    outfallName?.text = outfall.name

                    // Type "6" with ycState "0" gets the 反吹 suffix on its name.
                    if(outfall.type == "6" && outfallData?.ycState == "0"){
                        //反吹中
                        outfallName?.text = "${outfall.name}（反吹）"
                    }

                    //分享图标
                    val shareIcon = outfallView.findViewById<ImageView>(R.id.ho_iv_share)
                    //分享数据文本
                    val shareDetails = outfallView.findViewById<TextView>(R.id.ho_tv_share)

                    var shareData = ""


                    //时间
                    val tvTime =
                        outfallView.findViewById<TextView>(R.id.ho_tv_time)

                    //xxxx-xx-xx xx:xx
                    val time : String = outfallData?.jcsj?.let {
                        // Keeps the first 16 characters, the "yyyy-MM-dd HH:mm" form, matching
                        // phoneTime so the two can be compared. Shorter values show a placeholder.
                        if (it.length >= 16) {
                            it.substring(0, 16)
                        } else {
                            "[数据不完整]"
                        }
                    } ?: "暂无数据"

                    val phoneTime = MyDateUtils.formatTime(Date(), "yyyy-MM-dd HH:mm")

                    tvTime.text = "平台时间：$time\n手机时间：$phoneTime"

                    // 检查数据加载状态
                    val linearHomeHasData  = outfallView.findViewById<LinearLayout>(R.id.ho_ll_has_data)
                    val linearHomeNoData = outfallView.findViewById<LinearLayout>(R.id.ho_ll_no_data)
                    val textHomeNoData = linearHomeNoData?.getChildAt(0) as? TextView

                    // 平台时间与手机时间相差过大时视为加载中
                    val isLoading  = outfallData != null && time != "暂无数据" && compareTimes(time, phoneTime)
                    // Order of precedence: a confirmed server timeout, then noPlatformData, then
                    // loading, otherwise the data panel.
                    if (serverTimeoutConfirmedMap[outfall.id] == true) {
                        linearHomeHasData.visibility = View.GONE
                        linearHomeNoData.visibility = View.VISIBLE
                        textHomeNoData?.text = "数采仪超过半小时未上报平台数据!请联系第三方在线运维人员处理!"
                    } else {
                        when {
                            noPlatformData -> {
                                linearHomeHasData.visibility = View.GONE
                                linearHomeNoData.visibility = View.VISIBLE
                                textHomeNoData?.text = "数采仪近半小时未上传数据"
                            }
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
                    val valueTitle = outfallView.findViewById<TextView>(R.id.ho_tv_valueTitle)
                    // A new ref is made on every call and starts false, so the value toggle resets
                    // on each refresh. The click handler and the rows built below share this one
                    // ref.
                    val isShowRealValue = Ref.BooleanRef()

                    // 标题显示
                    if(outfall.type == "6"){
                        valueTitle.text = "实测值/折算值"

                        val blackForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(MyApplication.context, R.color.black))
                        val grayForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(MyApplication.context,R.color.colorGray))
                        val builder: SpannableStringBuilder = SpannableStringBuilder(valueTitle.text.toString())

                        // "实测值/折算值" has 7 characters, so characters 0–3 (实测值) are gray and 3–7 are
                        // black.
                        var endIndex = 3
                        if (builder.length > 0) {
                            if (builder.length < endIndex) {
                                endIndex = builder.length
                            }
                            builder.setSpan(grayForegroundColorSpan, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            if (builder.length > endIndex) {
                                builder.setSpan(blackForegroundColorSpan, endIndex, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            } else {
                                // Reached only when the title is 3 characters or fewer; it lays
                                // black over the last character.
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

                        shareDetails.text = handleShareData(outfallData, outfall)

                        //数据分享，再加软件的水印
                        shareData = shareDetails.text.toString() + "\n（数据来自示例监测APP，关注“示例科技”微信公众号免费下载）"

                        // The ref is still false here, since its click listener cannot run before
                        // this line.
                        val pollutantDataList = handlePollutantData(outfallData, outfall, isShowRealValue.element)
                        // A null list leaves the rows from the previous refresh in place.
                        if(pollutantDataList != null) {
                            llPollutant?.removeAllViews()
                            pollutantDataList.forEach {
                                llPollutant.addView(it)
                            }
                        }
                    } else {
                        //数据为null时也可以分享，这里手工设置一下，保持样式一致
                        llPollutant?.removeAllViews()
                        // With no data, only the time lines plus the watermark are shared, and the
                        // no-data panel is forced regardless of the branch above.
                        shareData = tvTime.text.toString() + "\n（数据来自示例监测APP，关注“示例科技”微信公众号免费下载）"

                        linearHomeHasData.visibility = View.GONE
                        linearHomeNoData.visibility = View.VISIBLE
                    }


                    // 只在类型6的排放口上添加点击事件
                    if(outfall.type == "6") {
                        valueTitle.setOnClickListener {
                            handleValueTitleClick(
                                isShowRealValue,
                                valueTitle,
                                outfallData,
                                this,
                                outfall,
                                llPollutant,
                                it
                            )

                        }
                    }

                    shareIcon.setOnClickListener {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, shareData)// 内容
                        // NEW_TASK is set on the share intent before it is wrapped in the chooser.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(Intent.createChooser(intent, "选择应用"))
                    }


                    try{
                        //第一次，初始化
                        if (oldOutfallView == null) {
                            val lfhOutfalls =
                                requireView().findViewById<LinearLayout>(R.id.fh_ll_outfalls)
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
}
