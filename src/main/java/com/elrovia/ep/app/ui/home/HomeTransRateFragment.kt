/*
 * Shows transmission-rate figures for the gf42 platform on the home screen, for one selected day
 * or month. On view creation, init checks whether any configured platform has a logged-in gf42
 * user and shows either the data panel or a panel for submitting an account. In the data panel,
 * the radio group and date picker update dateData and call refresh. refresh fetches on a worker
 * thread, then hands the result to setViewData on the UI thread. setViewData rebuilds one summary
 * card and one card per monitoring point.
 */
package com.elrovia.ep.app.ui.home

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.GfTransRateDateType
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.PlatformTransRateDataService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.gf42.Gf42TransRateData
import com.elrovia.ep.app.pojo.gf42.Gf42TransRateMpInfoData
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.widget.UploadGfUserPopWin
import java.util.Calendar
import java.util.Date
import kotlin.concurrent.thread

class HomeTransRateFragment: Fragment() {

    /**
     * Set to true each time refresh starts a fetch; it is not read in this class.
     */
    var isGetData: Boolean = false
    /**
     * Stays null until initDatePicker builds it, so a tap on the date row before then does
     * nothing.
     */
    var datePicker: TimePickerView? = null
    /**
     * The day or month sent with each request; initDatePicker resets it, and the picker callback
     * overwrites it.
     */
    var dateData: Date = Date()
    /**
     * Turns true once init finds a gf42 user; refresh uses it to choose between fetching and
     * calling init again.
     */
    var isHasGf = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_home_trans_rate, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //默认日期：12点后为前一天，否则为前两天
        var calendar = Calendar.getInstance()
        // The hour check uses HOUR_OF_DAY (0–23), so at 12:59 the hour is 12 and the date goes
        // back two days, while at 13:00 it goes back one.
        calendar.time = Date()
        if (calendar.get(Calendar.HOUR_OF_DAY) > 12)
            calendar.add(Calendar.DAY_OF_MONTH, -1)//日
        else
            calendar.add(Calendar.DAY_OF_MONTH, -2)//日
        dateData = calendar.time
        // setDate needs the view, so this must run after the view exists, which is why it is done
        // here rather than in onCreateView.
        setDate(GfTransRateDateType.day, dateData)
        init()//视图
    }

    private fun init(){
        // A platform counts when its string contains the gf42 value and has a logged-in user; one
        // match is enough to set isHasGf.
        for(pt in OutfallPlatformUtils.getPlatformList()) {
            if(pt.contains(PlatformTypeEnum.gf42.value)) {
                val user = LoginUserUtils.getUserByPlatform(pt)
                if(user != null)
                    isHasGf = true
            }
        }
        if(isHasGf) {
            requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_is_has_gf).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_upload_gf_user).visibility = View.GONE
            //设置日期
            requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_date).setOnClickListener {
                datePicker?.show()
            }

            //点击监听
            requireView().findViewById<RadioGroup>(R.id.rg_f_h_t_r_all).setOnCheckedChangeListener{ _, checkId ->
                radioButtonClick(checkId)
            }
            //刷新数据
            requireView().findViewById<android.widget.TextView>(R.id.tv_f_h_t_r_refresh).setOnClickListener {
                refresh()
            }
            //初始化日期组件
            initDatePicker(GfTransRateDateType.day)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_is_has_gf).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_upload_gf_user).visibility = View.VISIBLE
            //刷新
            requireView().findViewById<android.widget.TextView>(R.id.tv_f_h_t_r_refresh2).setOnClickListener {
                refresh()
            }
            // If an account was already submitted, only a waiting message shows and the upload
            // card is hidden, so it cannot be submitted twice.
            if(CompanyUtils.isSubmitGfAccount()) {
                requireView().findViewById<android.widget.TextView>(R.id.mcv_f_h_t_r_hint)
                    .text = "您已提交过国发平台帐号\n请等待人工处理！"
                requireView().findViewById<MaterialCardView>(R.id.mcv_f_h_t_r_upload_gf_user).visibility =
                    View.GONE
            }
            else {
                requireView().findViewById<android.widget.TextView>(R.id.mcv_f_h_t_r_hint).text = "您未使用国发4.2平台帐号登录！"
                requireView().findViewById<MaterialCardView>(R.id.mcv_f_h_t_r_upload_gf_user).visibility = View.VISIBLE
                //添加用户
                requireView().findViewById<MaterialCardView>(R.id.mcv_f_h_t_r_upload_gf_user).setOnClickListener {
                    if(activity != null) {
                        // Closing the popup calls refresh; while isHasGf is still false, that runs
                        // init again, so a newly added gf42 login switches the screen to the data
                        // panel.
                        val menuWindowAddUser = UploadGfUserPopWin(requireActivity())
                        menuWindowAddUser.showAtLocation(requireView().findViewById<LinearLayout>(R.id.rootView), Gravity.BOTTOM, 0, 0)
                        menuWindowAddUser.setOnDismissListener {
                            refresh()
                        }
                    }
                }
            }
        }
    }

    /**
     * Switching between day and month rebuilds the picker, which resets dateData to that mode's
     * default, then fetches again for the new mode.
     */
    private fun radioButtonClick(id: Int){
        when(id) {
            //日
            R.id.rb_f_h_t_r_day -> initDatePicker(GfTransRateDateType.day)
            //月
            R.id.rb_f_h_t_r_month -> initDatePicker(GfTransRateDateType.month)
        }
        refresh()
    }

    private fun initDatePicker(dateType: GfTransRateDateType) {
        try {
            //起始时间
            val startDate = Calendar.getInstance()
            // Sets the calendar to 1990-01-01 with the three-argument Calendar.set, so the lower
            // bound of the picker range is January 1, 1990.
            startDate[1990, 0] = 1


            //注意：月份是从0 开始的
            //终止时间
            val endDate = Calendar.getInstance()
            endDate.time = Date()

            //默认时间
            val defaultDate = Calendar.getInstance()
            defaultDate.time = Date()

            val type: BooleanArray
            //时间类型
            if (dateType == GfTransRateDateType.day) {
                // In day mode, the latest day you can pick is yesterday; in month mode, the end
                // date is left at today, so the current month can be picked.
                endDate.add(Calendar.DAY_OF_MONTH,-1)//终止时间为昨天
                //12点后默认为昨天，否则为前天
                if(defaultDate.get(Calendar.HOUR_OF_DAY) > 12)
                    defaultDate.add(Calendar.DAY_OF_MONTH, -1)
                else
                    defaultDate.add(Calendar.DAY_OF_MONTH, -2)
                // In the pickerview library, the six flags are year, month, day, hour, minute and
                // second; day mode shows the first three, and month mode shows only year and
                // month.
                type = booleanArrayOf(true, true, true, false, false, false)
            } else {//月
                type = booleanArrayOf(true, true, false, false, false, false)
            }
            dateData = defaultDate.time
            setDate(dateType, dateData)
            // Each call builds a new picker, replacing the old one; the callback stores the chosen
            // date, updates the label and fetches again, using the dateType captured when the
            // picker was built.
            datePicker = TimePickerBuilder(requireActivity()) { date: Date, v: View? ->
                dateData = date
                setDate(dateType, date)
                //重新获取数据
                refresh()
            }
                .setTitleText("选择日期")
                .setLineSpacingMultiplier(2.0f)
                .setType(type)
                .setRangDate(startDate, endDate)
                .setDate(defaultDate)
                .isDialog(true)
                .build()
        }
        catch(e: Exception) {

        }
    }

    /**
     * Only a result with no message, code 200 and a non-null body counts as success; anything else
     * shows the server message, or a fixed failure text when the result or its message is null.
     */
    fun setViewData(data: HttpResult<Gf42TransRateData>?) {
        try {
            if(data != null && data.message == null && data.code == 200 && data.data != null) {
                //系统数据是否缺失
                if(data.data!!.isKao != 1) {
                    requireView().findViewById<TextView>(R.id.tv_f_h_t_r_hint)?.text = "未查询到当前日期传输率数据！"
                    requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_data)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_f_h_t_r_hint)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_f_h_t_r_hint)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_data)?.visibility = View.VISIBLE
                    //全口径
                    requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_company)?.removeAllViews()
                    //排口
                    requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_outfall)?.removeAllViews()
                    //设置全口径数据
                    setCompanyTransRateData(data.data!!)
                    //排口无监测点
                    if(data.data!!.transMpInfoList == null || data.data!!.transMpInfoList!!.isEmpty()) {
                        // An empty or missing point list still adds one card, showing its no-data
                        // view, so the outfall section is never left blank.
                        setOutfallTransRateData(null)
                    } else {
                        //填充排口数据
                        for(m in data.data!!.transMpInfoList!!)
                            setOutfallTransRateData(m)
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_f_h_t_r_hint)?.text = data?.message ?: "传输率数据获取失败，请稍后再试！"
                requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_data)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_f_h_t_r_hint)?.visibility = View.VISIBLE
            }
        } catch (e: Exception) {

        }
    }

    private fun setCompanyTransRateData(data: Gf42TransRateData) {
        try {
            // Rebuilds a new card each call; setViewData clears the container first, so repeated
            // refreshes do not stack cards.
            val view = View.inflate(MyApplication.context, R.layout.home_trans_rate_info, null)
            //控件
            val llHasGfModel = view.findViewById<LinearLayout>(R.id.tv_h_t_r_i_hasdata)
            val tvNoMpData = view.findViewById<TextView>(R.id.tv_h_t_r_i_nodata)
            val tvModelName = view.findViewById<TextView>(R.id.tv_h_t_r_i_name)
            val tvEntityNo = view.findViewById<TextView>(R.id.tv_h_t_r_i_realtime_data)
            val tvRegionName = view.findViewById<TextView>(R.id.tv_h_t_r_i_realtime_time)
            val tvMpName = view.findViewById<TextView>(R.id.tv_h_t_r_i_comple_data)
            val tvMpType = view.findViewById<TextView>(R.id.tv_h_t_r_i_comple_time)
            //单位无传输率数据
            if(data.comple == null && data.realtime == null) {
                llHasGfModel.visibility = View.GONE
                tvNoMpData.visibility = View.VISIBLE
            } else {
                //名称
                if(tvModelName != null)
                    tvModelName.text = data.psName ?: ""
                //即时传输率
                tvEntityNo.text = if(data.realtime?.transRate != null && data.realtime.transRate != "--") {
                    "即时：${data.realtime.transRate}%"
                } else "即时：${data.realtime?.transRate ?: "-"}"
                //即时传输率更新时间
                tvRegionName.text = data.realtime?.updatedTime ?: ""
                //补全传输率
                tvMpName.text = if(data.comple?.transRate != null && data.comple.transRate != "--") {
                    "补全：${data.comple.transRate}%"
                } else "补全：${data.comple?.transRate ?: "-"}"
                //补全传输率更新时间
                tvMpType.text = data.comple?.updatedTime ?: ""
            }
            //填充传输率信息
            requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_company)?.addView(view)
        } catch (e: Exception) {

        }
    }

    private fun setOutfallTransRateData(data: Gf42TransRateMpInfoData?) {
        // The card is inflated before the try, and it is added after the try, so the card is still
        // added even if filling its text throws.
        val view = View.inflate(MyApplication.context, R.layout.home_trans_rate_info, null)
        try {
            //控件
            val llHasGfModel = view.findViewById<LinearLayout>(R.id.tv_h_t_r_i_hasdata)
            val tvNoMpData = view.findViewById<TextView>(R.id.tv_h_t_r_i_nodata)
            val tvModelName = view.findViewById<TextView>(R.id.tv_h_t_r_i_name)
            val tvEntityNo = view.findViewById<TextView>(R.id.tv_h_t_r_i_realtime_data)
            val tvRegionName = view.findViewById<TextView>(R.id.tv_h_t_r_i_realtime_time)
            val tvMpName = view.findViewById<TextView>(R.id.tv_h_t_r_i_comple_data)
            val tvMpType = view.findViewById<TextView>(R.id.tv_h_t_r_i_comple_time)
            //排口无传输率数据
            if(data == null) {
                llHasGfModel.visibility = View.GONE
                tvNoMpData.visibility = View.VISIBLE
            } else {
                //监测点名称
                if(tvModelName != null)
                    tvModelName.text = data.mpName ?: ""
                //即时传输率
                tvEntityNo.text = if(data.realtime?.transRate != null && data.realtime.transRate != "--") "即时：${data.realtime.transRate}%" else "即时：${data.realtime?.transRate ?: "-"}"
                //即时传输率更新时间
                tvRegionName.text = data.realtime?.updatedTime ?: ""
                //补全传输率
                tvMpName.text = if(data.comple?.transRate != null && data.comple.transRate != "--") "补全：${data.comple.transRate}%" else "补全：${data.comple?.transRate ?: "-"}"
                //补全传输率更新时间
                tvMpType.text = data.comple?.updatedTime ?: ""
            }
        } catch (e: Exception) {

        }
        //填充传输率信息
        requireView().findViewById<LinearLayout>(R.id.ll_f_h_t_r_outfall)?.addView(view)
    }

    /**
     * 设置日期
     */
    private fun setDate(dateType: GfTransRateDateType, date: Date) {

        // The label format follows the mode, for example "2023-04-05" for a day and "2023-04" for
        // a month; MyDateUtils does the formatting.
        when (dateType) {
            //日
            GfTransRateDateType.day -> requireView().findViewById<TextView>(R.id.tv_f_h_t_r_date).text = MyDateUtils.formatTime(date, "yyyy-MM-dd")
            //月
            GfTransRateDateType.month -> requireView().findViewById<TextView>(R.id.tv_f_h_t_r_date).text = MyDateUtils.formatTime(date,"yyyy-MM")
        }

    }

    /**
     * 刷新数据
     */
    fun refresh() {
        if(isHasGf) {
            isGetData = true
            //更新数据
            try {
                // The loading dialog is shown only while the fragment is attached; the cast
                // requires the host to be MainActivity.
                if (activity != null) {
                    LoadingUtils.showMyDialog(requireActivity() as MainActivity)
                }
                // The network call runs off the main thread; the radio buttons are read here to
                // choose between day and month, and dateData is read when the request is made.
                thread {
                    var data: HttpResult<Gf42TransRateData>? = null
                    try {
                    //日报
                    val rb_f_h_t_r_day = requireView().findViewById<RadioButton>(R.id.rb_f_h_t_r_day)
                    if (rb_f_h_t_r_day != null && rb_f_h_t_r_day.isChecked) {
                        //获取数据
                        data = PlatformTransRateDataService.getTransRate(
                            GfTransRateDateType.day,
                            dateData
                        )
                    } else {
                        //月报
                        val rb_f_h_t_r_month = requireView().findViewById<RadioButton>(
                            R.id.rb_f_h_t_r_month
                        )
                        // If neither radio button is checked, data stays null, and setViewData
                        // then shows the generic failure text.
                        if (rb_f_h_t_r_month != null && rb_f_h_t_r_month.isChecked) {
                            //获取数据
                            data = PlatformTransRateDataService.getTransRate(
                                GfTransRateDateType.month,
                                dateData
                            )
                        } else data = null
                    }
                    } catch (e: Exception) {
                        data = null
                    }
                    // If the fragment has already lost its activity, this block is skipped, so the
                    // dialog is not closed and the result is dropped.
                    activity?.runOnUiThread {
                        //关闭加载动画
                        LoadingUtils.closeMyDialog()
                        //填充数据
                        setViewData(data)
                    }
                }
            } catch (e: Exception){}
        } else {
            // With no gf42 user yet, refresh does not fetch; it runs init again to check the
            // logins and the submit state.
            init()
        }
    }
}
