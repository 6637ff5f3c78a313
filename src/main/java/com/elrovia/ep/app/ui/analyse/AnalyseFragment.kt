/*
 * Drives a history-analysis screen for one outfall: the user picks an outfall, a time granularity
 * and a start and end time, and the query goes to AnalyseViewModel, whose LiveData results come
 * back through the observers in init. Each emitted row list becomes the full list. setData sorts
 * it into fault rows and excess rows and fills three RecyclerViews, and buildOption turns the rows
 * of the visible tab into a JSON chart option that is evaluated in a WebView running a bundled
 * HTML page. That page calls back through JsObject to store legend check states per outfall, and
 * later chart builds read them back. refresh and getExport rebuild paramBO from the current
 * pickers, load-more reuses it, and changing the outfall or granularity resets the times and
 * clears every result.
 */
package com.elrovia.ep.app.ui.analyse

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.hutool.core.util.NumberUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.ExcelFileActivity
import com.elrovia.ep.app.adapter.OutfallLiveDataAdapter
import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.PlatformDownloadExcelService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.echarts.Grid
import com.elrovia.ep.app.pojo.echarts.Legend
import com.elrovia.ep.app.pojo.echarts.Option
import com.elrovia.ep.app.pojo.echarts.SeriesItem
import com.elrovia.ep.app.pojo.echarts.Tooltip
import com.elrovia.ep.app.pojo.echarts.Xaxis
import com.elrovia.ep.app.pojo.echarts.Yaxis
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallHistory
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.pojo.entity.Pollutant
import com.elrovia.ep.app.pojo.entity.ValueLabel
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.NumberUtils
import com.elrovia.ep.app.util.OutfallHistoryLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PollutantUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.DropDownPopWin
import com.elrovia.ep.app.widget.MyViewPager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlin.concurrent.thread
import org.json.JSONObject
import q.rorbin.badgeview.QBadgeView

class AnalyseFragment : Fragment() {
    /**
     * Scoped to this fragment; its LiveData fields are observed in init with viewLifecycleOwner,
     * so updates stop when the view is destroyed.
     */
    private val viewModel: AnalyseViewModel by viewModels()

    /**
     * Set only by initOutfallTypePopWin when OutfallUtils returns a non-empty list.
     * clearQueryResult, getExport, refresh and load check isInitialized first, but setData,
     * setECharts and JsObject read it directly, so they must only run after an outfall is
     * selected.
     */
    private lateinit var outfall: Outfall
    private var outfallPopWin: DropDownPopWin<Outfall>? = null
    /**
     * Compared against DateTypeEnum values. initTimePicker, formatDate and buildOption treat any
     * value that is neither Day nor Hour as minute granularity, and a null item value from the
     * popup falls back to "minute".
     */
    private var timeTypeValue = "minute" //时间粒度 minute、hour、day
    private var timeTypePopWin: DropDownPopWin<String>? = null
    /**
     * Granularity-dependent display strings that are also sent in the query parameters, for
     * example a pattern like "yyyy-MM-dd HH:mm" for minute data; they are empty after
     * clearStartTime/clearEndTime.
     */
    var startTime = ""  //界面显示及查询用的时间
    var endTime = ""
    /**
     * Epoch milliseconds of the chosen times, used only by outfallHistoryParam to check that both
     * exist and are in order; null means "not chosen".
     */
    var startTimeLong:Long?=null
    var endTimeLong:Long?=null
    /**
     * Same instants formatted with '+' and '_' instead of space and colon (for example
     * "yyyy-MM-dd+HH_mm"), used only in the exported file name.
     */
    var formatStartTime = ""  //导出文件名用的时间
    var formatEndTime = ""
    /**
     * Rebuilt on every initTimePicker call so their visible columns and formatting match the
     * current granularity.
     */
    var pvStartTime: TimePickerView? = null
    var pvEndTime: TimePickerView? = null
    /**
     * Kept in step with viewModel.dataTotal and reset to 0 by clearQueryResult; getExport uses it
     * as the export page size so one request can cover every row.
     */
    private var dataTotalNum=0 //数据总数
    /**
     * Comes from viewModel.platform, with null mapped to ""; getExport passes it to the download
     * service and skips the local download step for the gf42 and gf42_v0 platforms.
     */
    private var platformStr="" //平台类型

    /**
     * The observer may replace this reference with the list the view model emitted. The excess and
     * fault lists are always subsets that setData rebuilds from it.
     */
    var outfallDataAllList = ArrayList<OutfallLiveData>()
    var outfallDataExcessList = ArrayList<OutfallLiveData>()
    var outfallDataFaultList = ArrayList<OutfallLiveData>()

    /**
     * Badges on the hour/day excess tab titles; their numbers are the sizes of the last non-null
     * hourExcessList and dayExcessList.
     */
    private var hourBadge: QBadgeView?=null
    private var dayBadge: QBadgeView?=null

    /**
     * Created once with this fragment and used both as ViewPager pages and as the targets of the
     * excess-list observers, so the page shown and the badge count come from the same data.
     */
    private val hourExcessFragment = HourExcessFragment()
    private val dayExcessFragment = DayExcessFragment()

    /**
     * Parameters of the last query. refresh and getExport reassign it, and it becomes null when
     * validation fails, in which case load only stops the spinner.
     */
    var paramBO: OutfallHistoryParamBO? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_analyse, container, false)
    }

    /**
     * initViewPage and initBadge look up views through requireView, so they need the inflated
     * view. init runs last because it ends with clearQueryResult, which draws using the outfall
     * chosen inside init.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPage()
        initBadge()
        init()
    }

    private fun init() {
        viewModel.platform.observe(viewLifecycleOwner) {
            this.platformStr = it?:""
        }
        viewModel.dataTotal.observe(viewLifecycleOwner) {
            this.dataTotalNum=it?:0
        }
        // Both spinners are stopped first because either a refresh or a load-more request can be
        // what produced this emission.
        viewModel.outfallDataList.observe(viewLifecycleOwner) {
            finishRefresh()
            finishLoadMore()

            // An empty or null list clears the results. When replaced,
            // this field refers to the emitted list itself, so later clear() calls act on that
            // same list.
            if (it != null && it.size > 0) {
                this.outfallDataAllList = it
            } else {
                this.outfallDataAllList.clear()
            }
            // setData has to run before charting: it rebuilds the excess and fault lists that the
            // second and third branches read.
            setData()
            // The visible underline view marks the active tab; if none of the three is visible,
            // the chart is left unchanged.
            if (requireView().findViewById<View>(R.id.view_f_a_all).visibility == View.VISIBLE) {
                setECharts(this.outfallDataAllList)
            } else if (requireView().findViewById<View>(R.id.view_f_a_excess).visibility == View.VISIBLE) {
                setECharts(this.outfallDataExcessList)
            } else if (requireView().findViewById<View>(R.id.view_f_a_fault).visibility == View.VISIBLE) {
                setECharts(this.outfallDataFaultList)
            }
        }
        // Only true matters: it marks the end of paging, so load-more is switched off until
        // refresh or clearQueryResult calls resetNoMoreData.
        viewModel.isLoadOver.observe(viewLifecycleOwner) {
            when (it) {
                false -> {
                }
                true -> {
                    finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).finishLoadMoreWithNoMoreData()
                }
            }

        }
        // A null emission is ignored, so the badge and the page keep their previous contents.
        viewModel.hourExcessList.observe(viewLifecycleOwner) {
            if (it!=null){
                hourBadge?.setBadgeNumber(it.size)
                hourExcessFragment.setData(it)
            }
        }
        viewModel.dayExcessList.observe(viewLifecycleOwner) {
            if (it!=null){
                dayBadge?.setBadgeNumber(it.size)
                dayExcessFragment.setData(it)
            }
        }

        //下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).setOnRefreshListener {
            refresh()
        }
        //上拉加载
        requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).setOnLoadMoreListener {
            load()
        }

        requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_query)
            .setOnClickListener {
                //确认并执行查询
                refresh()
            }
        // The explanation dialog comes first; only the positive button reaches getExport, which
        // then checks storage permission itself.
        requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_export)
            .setOnClickListener {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle("提示")
                builder.setMessage("导出历史记录，需要保存到手机存储位置，该操作需获取手机自身存储权限,以储存导出的历史数据,查看导出历史记录时，也需要存储权限，点击确定可进行下一步操作")
                builder.setPositiveButton("确定") { dialogInterface: DialogInterface, wh: Int ->
                    getExport()
                    dialogInterface.dismiss()
                }
                builder.setNegativeButton("取消") { dialogInterface: DialogInterface, wh: Int ->
                    dialogInterface.dismiss()
                }
                builder.create().show()
            }
        requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_file)
            .setOnClickListener {
                checkFile()
            }
        //选择排口
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_outfall)
            .setOnClickListener { v: View ->
                if (outfallPopWin == null) {
                    initOutfallTypePopWin()
                }
                outfallPopWin?.setWidth(v.width)
                // The arrow is turned to 180 degrees while the popup is open; the popup's dismiss
                // listener turns it back to 0.
                requireView().findViewById<ImageView>(R.id.iv_f_a_outfall).setRotation(180f)
                outfallPopWin?.showAsDropDown(v)
            }
        //时间粒度
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_time_type)
            .setOnClickListener { v: View ->
                if (timeTypePopWin == null) {
                    initTimeTypePopWin()
                }
                timeTypePopWin?.setWidth(v.width)
                requireView().findViewById<ImageView>(R.id.iv_f_a_time_type).rotation = 180f
                timeTypePopWin?.showAsDropDown(v)
            }

        //开始时间
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_startTime)
            .setOnClickListener {
                pvStartTime?.show()
            }
        //结束时间
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_endTime)
            .setOnClickListener {
                pvEndTime?.show()
            }

        // *************** 报表tab相关 ***************
        requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_table)
            .setOnClickListener {
                requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_table)
                    .visibility = View.GONE
                requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_echarts)
                    .visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_f_a_gasBoList)
                    .visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_f_a_echarts).visibility =
                    View.GONE
            }
        requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_echarts)
            .setOnClickListener {
                requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_table)
                    .visibility = View.VISIBLE
                requireView().findViewById<MaterialCardView>(R.id.mcv_f_a_echarts)
                    .visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_f_a_gasBoList)
                    .visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_f_a_echarts)
                    .visibility = View.VISIBLE
            }

        //******************************************************
        selectTab()
        initWebView()
        initOutfallTypePopWin()
        initTimeTypePopWin()
        initTimePicker(timeTypeValue)
        clearQueryResult()
    }

    /**
    初始化ViewPage
     */
    private fun initViewPage() {
        // Returns early when the fragment is not attached, leaving the pager without an adapter.
        if (activity == null) return
        val lf: MutableList<Fragment> = java.util.ArrayList<Fragment>()
        lf.add(hourExcessFragment)
        lf.add(dayExcessFragment)
        requireView().findViewById<MyViewPager>(R.id.page_f_a).setNoScroll(true)
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // recreates them.
        requireView().findViewById<MyViewPager>(R.id.page_f_a).offscreenPageLimit = 2
        requireView().findViewById<MyViewPager>(R.id.page_f_a).adapter = object : FragmentPagerAdapter(
            childFragmentManager
        ) {
            // Index 0 is the hour page and index 1 the day page, matching the currentItem values
            // set by the two tab listeners below.
            override fun getItem(position: Int): Fragment = lf[position]

            override fun getCount(): Int = lf.size
        }
        //超限切换
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_hour_excess)
            .setOnClickListener {
                // Each tab click swaps which underline is visible, brightens its own title, dims
                // the other one to translucent white and moves the pager.
                requireView().findViewById<View>(R.id.view_f_a_hour_excess).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_f_a_day_excess).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_f_a_hour_excess)
                    .setTextColor(ContextCompat.getColor(MyApplication.context, R.color.colorWhite))
                requireView().findViewById<TextView>(R.id.tv_f_a_day_excess)
                    .setTextColor(Color.parseColor("#AAffffff"))
                requireView().findViewById<MyViewPager>(R.id.page_f_a).currentItem = 0
            }
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_day_excess).setOnClickListener {
            requireView().findViewById<View>(R.id.view_f_a_hour_excess).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.view_f_a_day_excess).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_f_a_hour_excess)
                .setTextColor(Color.parseColor("#AAffffff"))
            requireView().findViewById<TextView>(R.id.tv_f_a_day_excess)
                .setTextColor(ContextCompat.getColor(MyApplication.context, R.color.colorWhite))
            requireView().findViewById<MyViewPager>(R.id.page_f_a).currentItem = 1
        }
    }

    /**
     * 超标提醒初始化
     */
    private fun initBadge() {
        // Each badge is bound to its tab's title text view and nudged by the given offsets; its
        // number is set later by the excess-list observers.
        hourBadge = QBadgeView(MyApplication.context)
        hourBadge?.bindTarget(requireView().findViewById<TextView>(R.id.tv_f_a_hour_excess))?.setGravityOffset(
            -2f,
            2f,
            true
        )
        dayBadge = QBadgeView(MyApplication.context)
        dayBadge?.bindTarget(requireView().findViewById<TextView>(R.id.tv_f_a_day_excess))?.setGravityOffset(
            -2f,
            2f,
            true
        )
    }

    /**
     * Classifies every row in outfallDataAllList. A row goes to the fault list if any history
     * pollutant reports state "0"; otherwise it goes to the excess list if some configured
     * pollutant's reading breaks its standard; otherwise it goes to neither list. It then rebinds
     * all three RecyclerViews and toggles the active tab's list and no-data text.
     */
    private fun setData() {
        val outfallPollutants = PollutantUtils.listHistoryPollutant(outfall)
        outfallDataExcessList.clear()
        outfallDataFaultList.clear()
        for (e in outfallDataAllList) {
            // flag1 marks a fault (state "0") and flag2 marks an excess reading; both accumulate
            // over all pollutants of the row.
            var flag1 = false
            var flag2 = false
            for (outfallPollutant in outfallPollutants) {
                var jcz = ""
                // The reading is only fetched when the pollutant is configured for this outfall;
                // otherwise jcz stays "" and the numeric checks below are skipped. This lookup
                // runs for every row and pollutant pair.
                val outfallPollutantList =
                    OutfallPollutantUtils.list(outfall.id)
                for (outfallPollutant1 in outfallPollutantList) {
                    if (outfallPollutant1.pollutantId == outfallPollutant.id) {
                        jcz = PollutantUtils.getJcz(e, outfallPollutant)
                        break
                    }
                }
                val state = PollutantUtils.getState(e, outfallPollutant)
                if (state != null && state == "0") {
                    flag1 = true
                } else {
                    // Example: with standValue "50", a reading of "52.3" sets flag2 because 52.3
                    // >= 50. With no numeric standValue and lowStandValue "6", a reading of "5.8"
                    // sets flag2 because 5.8 <= 6.
                    if (NumberUtil.isNumber(jcz) && jcz.isNotBlank()) {
                        val outfallPollutant1 = OutfallPollutantUtils.get(outfall.id, outfallPollutant.id)
                        val standValue = outfallPollutant1?.standValue
                        val lowStandValue = outfallPollutant1?.lowStandValue
                        // The upper standard wins. The lower standard is consulted only when the
                        // upper one is missing, blank or not numeric, so a pollutant with both
                        // values is checked only against the upper one.
                        if (NumberUtil.isNumber(standValue) && standValue != null  && standValue.isNotBlank()) {
                            if (jcz.toDouble() >= standValue.toDouble()) {
                                flag2 = true
                            }
                        } else if (NumberUtil.isNumber(lowStandValue) && lowStandValue != null  && lowStandValue.isNotBlank()) {
                            if (jcz.toDouble() <= lowStandValue.toDouble()) {
                                flag2 = true
                            }
                        }
                    }
                }
            }
            // A fault takes precedence, so a row that is both faulty and over its standard appears
            // only in the fault list.
            if (flag1) {
                this.outfallDataFaultList.add(e)
            } else if (flag2) {
                this.outfallDataExcessList.add(e)
            }
        }
        // New adapters are created on every call because the observer may have swapped the list
        // object behind outfallDataAllList, and an old adapter would still hold the previous list.
        requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList).layoutManager =
            LinearLayoutManager(MyApplication.context)
        requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataExcessList).layoutManager =
            LinearLayoutManager(MyApplication.context)
        requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataFaultList).layoutManager =
            LinearLayoutManager(MyApplication.context)
        if (activity != null && view != null) {
            requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList).adapter =
                OutfallLiveDataAdapter(requireActivity(), outfallDataAllList, outfall)
            requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataExcessList).adapter =
                OutfallLiveDataAdapter(requireActivity(), outfallDataExcessList, outfall)
            requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataFaultList).adapter =
                OutfallLiveDataAdapter(requireActivity(), outfallDataFaultList, outfall)
        }

        when {
            requireView().findViewById<View>(R.id.view_f_a_all).visibility == View.VISIBLE -> {
                if (outfallDataAllList.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataAllList_noData)
                        .visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList)
                        .visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataAllList_noData)
                        .visibility = View.VISIBLE
                }
            }
            requireView().findViewById<View>(R.id.view_f_a_excess).visibility == View.VISIBLE -> {
                if (outfallDataExcessList.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataExcessList)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataExcessList_noData)
                        .visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataExcessList)
                        .visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataExcessList_noData)
                        .visibility = View.VISIBLE
                }
            }
            requireView().findViewById<View>(R.id.view_f_a_fault).visibility == View.VISIBLE -> {
                if (outfallDataFaultList.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataFaultList)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataFaultList_noData)
                        .visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataFaultList)
                        .visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataFaultList_noData)
                        .visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 初始化排口PopupWindow
     */
    private fun initOutfallTypePopWin() {
        // Builds the outfall drop-down. An empty list returns before outfall is set, which leaves
        // every isInitialized check false. Otherwise each call resets the selection and the label
        // to the first outfall.
        val outfallList = OutfallUtils.list()
        if (outfallList.isNullOrEmpty()) {
            return
        }
        val outfallValueLabelList: ArrayList<ValueLabel<Outfall>> = java.util.ArrayList<ValueLabel<Outfall>>()
        for (outfall in outfallList) {
            outfallValueLabelList.add(ValueLabel(outfall.name, outfall, false))
        }
        outfall = outfallList[0] //默认第一个
        requireView().findViewById<TextView>(R.id.tv_f_a_outfall).text = outfall.name
        this.outfallPopWin = DropDownPopWin<Outfall>(
            requireActivity(), outfallValueLabelList
        )
        // Choosing the current outfall returns without dismissing, so the popup stays open. A
        // different outfall updates the field and the label, clears old results and closes the
        // popup.
        outfallPopWin?.setOnItemSelectedListener { _, item ->
            if (item.value.id == outfall.id) {
                return@setOnItemSelectedListener
            } else {
                this.outfall = item.value
                requireView().findViewById<TextView>(R.id.tv_f_a_outfall)
                    .text = item.value.name
                clearQueryResult() //排口切换，清空查询结果
                outfallPopWin?.dismiss()
            }
        }
        outfallPopWin?.setOnDismissListener {
            requireView().findViewById<ImageView>(R.id.iv_f_a_outfall).setRotation(0f)
            outfallPopWin?.dismiss()
        }
    }

    /**
     * 时间粒度初始化
     */
    private fun initTimeTypePopWin() {
        // Minute is marked as the initially selected entry, matching the default timeTypeValue.
        val timeTypeList = ArrayList<ValueLabel<String>>()
        timeTypeList.add(ValueLabel(DateTypeEnum.Minute.label,DateTypeEnum.Minute.value, true))
        timeTypeList.add(ValueLabel(DateTypeEnum.Hour.label, DateTypeEnum.Hour.value, false))
        timeTypeList.add(ValueLabel(DateTypeEnum.Day.label, DateTypeEnum.Day.value, false))
        this.timeTypePopWin = DropDownPopWin<String>(
            requireActivity(), timeTypeList
        )
        // Selecting the current granularity does nothing. A change relabels the field, rebuilds
        // both pickers with that granularity's default window, and clears results that were
        // queried at the old granularity.
        timeTypePopWin?.setOnItemSelectedListener { _, item ->
            if (item.value != timeTypeValue) {
                val view = requireView().findViewById<TextView>(R.id.tv_f_a_time_type)
                view?.text = item.label
                timeTypeValue = item.value ?: "minute"
                //初始化
                initTimePicker(timeTypeValue)
                clearQueryResult() //查询结果清空
                timeTypePopWin?.dismiss()
            }
        }
        timeTypePopWin?.setOnDismissListener {
            val view = requireView().findViewById<ImageView>(R.id.iv_f_a_time_type)
            view?.setRotation(0f)
            timeTypePopWin?.dismiss()
        }
    }

    /**
     * 初始化时间选择器
     *  格式说明：
     *  年月日时分秒
     *  yyyy-MM-dd-HH-mm-ss  yyyy年-MM月-dd日-HH时-mm分-ss秒
     */
    private fun initTimePicker(
        timeType: String,
        startData: Date? = null,
        endDate: Date? = null
    ) {
        // Resets both times, then fills in a default window ending now: 30 days back for day, 24
        // hours for hour, and 60 minutes otherwise. For example, if it is 10:15 at minute
        // granularity, the window is 09:15 to 10:15. Explicit start and end dates override these
        // defaults.
        clearStartTime()
        clearEndTime()
        val startCalendar = Calendar.getInstance()
        val endCalendar = Calendar.getInstance()
        if (endDate != null) endCalendar.time = endDate //指定结束时间需求（目前可为空）
        // The six flags switch the picker's year, month, day, hour, minute and second columns on
        // or off.
        var type: BooleanArray? = null
        if (timeType == DateTypeEnum.Day.value) {
            if (startData != null) startCalendar.time = startData else  //指定开始时间需求（目前可为空）
                startCalendar.add(Calendar.DATE, -30) //最近30天
            //时间支持到 日
            type = booleanArrayOf(true, true, true, false, false, false)
        } else if (timeType == DateTypeEnum.Hour.value) {
            if (startData != null) startCalendar.time = startData else  //指定开始时间需求（目前可为空）
                startCalendar.add(Calendar.HOUR_OF_DAY, -24) //最近24小时
            //时间支持到 时
            type = booleanArrayOf(true, true, true, true, false, false)
        } else {
            if (startData != null) startCalendar.time = startData else  //指定开始时间需求（目前可为空）
                startCalendar.add(Calendar.MINUTE, -60) //最近60分钟
            //时间支持到 分
            type = booleanArrayOf(true, true, true, true, true, false)
        }
        // Written right after clearing, so the labels and query fields are never left empty after
        // a rebuild.
        setStartTime(timeType,startCalendar.time)
        setEndTime(timeType,endCalendar.time)

        // The callbacks capture timeType, so the pickers keep formatting at the granularity they
        // were built for. They do not check whether start is before end; outfallHistoryParam does
        // that at query time.
        pvStartTime = TimePickerBuilder(requireActivity()) { date: Date, _: View? ->
            setStartTime(timeType, date)
        }.setTitleText("开始时间").setLineSpacingMultiplier(2f)
            .setType(type)
            .setDate(startCalendar).isDialog(true).build()
        pvEndTime = TimePickerBuilder(requireActivity()) { date: Date, _: View? ->
            setEndTime(timeType,date)
        }.setTitleText("结束时间").setLineSpacingMultiplier(2f)
            .setType(type)
            .setDate(endCalendar).isDialog(true).build()
    }

    /**
     * Stores three forms of one instant: epoch millis for validation, a display and query string,
     * and a file-name string. The text turns black and is 13sp for day granularity or 11sp
     * otherwise, because the hour and minute strings are longer.
     */
    private fun setStartTime(timeType: String, date: Date){
        startTimeLong=date.time
        startTime = formatDate(timeType, date)
        formatStartTime = formatDate(timeType, date, true)
        requireView().findViewById<TextView>(R.id.tv_f_a_startTime)
            .text = startTime
        requireView().findViewById<TextView>(R.id.tv_f_a_startTime).setTextColor(Color.parseColor("#000000"))
        requireView().findViewById<TextView>(R.id.tv_f_a_startTime).textSize =
            (if (timeType == DateTypeEnum.Day.value) 13 else 11).toFloat()
    }

    private fun setEndTime(timeType: String, date: Date){
        endTimeLong=date.time
        endTime = formatDate(timeType, date)
        formatEndTime = formatDate(timeType, date, true)
        requireView().findViewById<TextView>(R.id.tv_f_a_endTime)
            .text = endTime
        requireView().findViewById<TextView>(R.id.tv_f_a_endTime).setTextColor(Color.parseColor("#000000"))
        requireView().findViewById<TextView>(R.id.tv_f_a_endTime).textSize =
            (if (timeType == DateTypeEnum.Day.value) 13 else 11).toFloat()
    }

    /**
     * Chooses the pattern passed to MyDateUtils.formatTime. Day uses "yyyy-MM-dd" in both modes.
     * Hour displays with a fixed ":00" suffix, and its file form is "yyyy-MM-dd+HH". Minute uses
     * "yyyy-MM-dd HH:mm", and its file form is "yyyy-MM-dd+HH_mm".
     */
    private fun formatDate(
        timeType: String, date: Date, formatType: Boolean = false
    ): String {
        var dateStr = ""
        try {
            if (timeType == DateTypeEnum.Day.value) {
                dateStr = "yyyy-MM-dd"
            } else if (timeType == DateTypeEnum.Hour.value) {
                dateStr = if (formatType) {
                    "yyyy-MM-dd+HH"
                } else {
                    "yyyy-MM-dd HH:00"
                }
            } else {
                dateStr =
                    if (formatType) "yyyy-MM-dd+HH_mm" else "yyyy-MM-dd HH:mm"
            }
        } catch (e: Throwable) {
        }
        return MyDateUtils.formatTime(date, dateStr)
    }

    /**
     * 清空开始时间
     */
    private fun clearStartTime() {
        // Clears the stored values and restores the grey 14sp placeholder style. The label text
        // itself is untouched; initTimePicker always overwrites it right after through
        // setStartTime.
        startTime = ""
        formatStartTime = ""
        startTimeLong=null
        requireView().findViewById<TextView>(R.id.tv_f_a_startTime).setTextColor(
            Color.parseColor("#8A000000")
        ) //默认颜色
        requireView().findViewById<TextView>(R.id.tv_f_a_startTime).textSize =
            14f
    }

    /**
     * 清空结束时间
     */
    private fun clearEndTime() {
        endTime = ""
        formatEndTime = ""
        endTimeLong=null
        requireView().findViewById<TextView>(R.id.tv_f_a_endTime).setTextColor(
            Color.parseColor("#8A000000")
        ) //默认颜色
        requireView().findViewById<TextView>(R.id.tv_f_a_endTime).textSize =
            14f
    }

    /**
     * 清空
     */
    private fun clearQueryResult() {
        // Empties all three row lists and the total. Views and the chart are redrawn only once an
        // outfall exists. resetNoMoreData turns load-more back on after an earlier end-of-data
        // signal.
        outfallDataAllList.clear()
        outfallDataExcessList.clear()
        outfallDataFaultList.clear()
        dataTotalNum = 0
        if (::outfall.isInitialized) {
            setData()
            buildOption(outfall)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).resetNoMoreData()
    }

    /**
     * Enables JavaScript and registers JsObject under the name "jsObject", which the asset page
     * uses to call back. The plain WebViewClient keeps page loads inside this WebView.
     */
    private fun initWebView() {
        requireView().findViewById<WebView>(R.id.fa_wv_analyse).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.fa_wv_analyse).webViewClient = WebViewClient()
        requireView().findViewById<WebView>(R.id.fa_wv_analyse).addJavascriptInterface(JsObject(), "jsObject")
        // 加载assets目录下的HTML文件
        requireView().findViewById<WebView>(R.id.fa_wv_analyse).loadUrl("file:///android_asset/analyse.html")
    }

    /**
     * 保存排口图例勾选状态
     */
    private fun setOutfallHistoryLocal(outfall: Outfall, data: String) {
        // Merges the legend states reported by the chart page into the stored OutfallHistory list
        // for this outfall. A key matching a history pollutant name updates that record, or adds
        // one if none exists, and then the whole list is saved. Keys matching no pollutant name
        // are ignored.
        val outfallId = outfall.id
        val httpOutfallHistoryList: MutableList<OutfallHistory> =
            OutfallHistoryLocalUtils.list(outfallId).filterNotNull().toMutableList()
        val outfallPollutantList: List<Pollutant> =
            PollutantUtils.listHistoryPollutant(outfall)
        val gson = Gson()
        // The JSON is parsed as a raw map whose values are expected to be booleans, for example
        // {"A":false}; each value is cast to Boolean below.
        val myEChartData = gson.fromJson(data, mutableMapOf<String, Boolean>().javaClass)
        for (entry in myEChartData.entries) {
            l@ for (outfallPollutant in outfallPollutantList) {
                if (outfallPollutant.name == entry.key) {
                    var flag = false
                    for (index in httpOutfallHistoryList.indices) {
                        //找到了
                        if (outfallId == httpOutfallHistoryList[index].outfallId && entry.key == httpOutfallHistoryList[index].pollutantName) {
                            httpOutfallHistoryList[index].select = entry.value as Boolean
                            flag = true
                            break
                        }
                    }
                    //没找到，新增
                    if (!flag) {
                        val outfallEChart = OutfallHistory(
                            outfallId,
                            entry.key,
                            entry.value as Boolean
                        )
                        httpOutfallHistoryList.add(outfallEChart)
                    }
                    OutfallHistoryLocalUtils.save(outfallId, httpOutfallHistoryList)
                    // Stops at the first pollutant with a matching name, so duplicate names cause
                    // only one update and one save per key.
                    break@l
                }
            }
        }
    }

    /**
     * 设置折线图
     */
    private fun setECharts(data: ArrayList<OutfallLiveData>?) {
        // Non-empty data gets the full line chart; null or empty data gets the no-data chart for
        // the current outfall.
        if (data != null && data.size > 0) {
            buildOption(data, outfall, timeTypeValue)
        } else {
            buildOption(outfall)
        }
    }

    /**
     * 无数据图表
     */
    private fun buildOption(outfall: Outfall) {
        if (activity != null) {
            (activity as MainActivity).runOnUiThread {
                // JSONObject.quote turns the name into an escaped JavaScript string literal, so
                // quotes in an outfall name cannot break the call. The WebView is touched only
                // inside runOnUiThread.
                requireView().findViewById<WebView>(R.id.fa_wv_analyse).evaluateJavascript("createChart(${JSONObject.quote(outfall.name)}, 'nodata')", null)
            }
        }
    }
    /**
     * 实时折线图
     */
    private fun buildOption(data: ArrayList<OutfallLiveData>?, outfall: Outfall, type: String) {
        // Builds an ECharts-style option from the rows: one line series per history pollutant, a
        // legend with check states, category x-axis labels cut from each row's jcsj, and
        // per-pollutant averages. The rows are plotted in the reverse of their list order.
        if (data == null || data.isEmpty()) return
        val list = data.reversed<OutfallLiveData>()

        val tooltipJO = Tooltip("axis")

        val outfallEChartList: List<OutfallHistory> = OutfallHistoryLocalUtils.list(outfall.id).filterNotNull()
        val pollutantList: List<Pollutant> = PollutantUtils.listHistoryPollutant(outfall)
        val legendData:MutableList<String> = mutableListOf<String>()
        val selectedMap:HashMap<String,Boolean> = HashMap<String,Boolean>()
        //此部分逻辑：如果本地不存在历史勾选项，则全部勾选除 排放量 间隔流量外
        // 如果本地存在，以本地存储的历史选择项勾选
        // 本地存储key-value: 排口id-(排口id、污染物name、勾选状态-boolean)
        if (outfallEChartList.isEmpty()) {
            for (pollutant in pollutantList
            ) {
                legendData.add(pollutant.name)
                selectedMap[pollutant.name] = (pollutant.name!="排放量" && pollutant.name!="间隔流量") //排放量、间隔流量默认不勾选
            }
        } else {
            for (pollutant in pollutantList
            ) {
                legendData.add(pollutant.name)
                for (history in outfallEChartList
                ) {
                    if (history.pollutantName == pollutant.name) {
                        selectedMap[pollutant.name] = history.select //以缓存中的勾选状态为准
                    }
                }
            }
        }
        val legendJO = Legend(legendData, selectedMap)
        val grid = Grid("2%", "4%","3%", true)

        val xAxisData = ArrayList<String>()
        for (outfallLiveData in list) {
            // Rows with a null jcsj add no x-axis label. For a value shaped like "yyyy-MM-dd
            // HH:mm:ss", day granularity keeps "MM-dd HH:mm:ss", hour keeps "dd HH:mm:ss" plus the
            // hour suffix, and minute keeps characters 8 to 16, "dd HH:mm". The length check
            // shortens the end index when the string has fewer than 16 characters.
            if (outfallLiveData.jcsj!=null){
                if (type == DateTypeEnum.Day.value) {
                    xAxisData.add(outfallLiveData.jcsj!!.substring(5))
                } else if (type == DateTypeEnum.Hour.value) {
                    xAxisData.add("${outfallLiveData.jcsj!!.substring(8)}时")
                } else {
                    xAxisData.add(outfallLiveData.jcsj!!.substring(8, if (outfallLiveData.jcsj!!.length < 16) outfallLiveData.jcsj!!.length else 16))
                }
            }
        }
        val xAxisJO = Xaxis("category", false, xAxisData)
        val yAxisJO = Yaxis("value")
        // Decides which readings feed the average; the line itself always plots every configured
        // reading.
        val isExceptionData: Boolean = GlobalConsts.exceptionDataHour == "0"
        val seriesData = ArrayList<SeriesItem>()
        //获取平均值需要的数据
        val avgData = JSONObject()
        for (pollutant in pollutantList
        ) {
            val tempData = ArrayList<Double>()
            val tempDataAvg = ArrayList<Double>()
            for (outfallLiveData in list) {
                //污染物过滤
                var jcz = ""
                var pollutantValue: String?
                val outfallPollutants: List<OutfallPollutant> =
                    OutfallPollutantUtils.list(outfall.id)
                l@ for (item in outfallPollutants
                ) {
                    //匹配上了则取对应的检测值，未匹配上则为"",图表中污染物默认都为折线
                    if (item.pollutantId == pollutant.id) {
                        pollutantValue = PollutantUtils.getJcz(outfallLiveData, pollutant)
                        // Blank and "-" readings are plotted as 0 so the line has a point for
                        // every row.
                        if (pollutantValue.isNullOrBlank() || pollutantValue=="-") pollutantValue ="0"
                        jcz = pollutantValue.toString()
                        //是否过滤异常数据 true-不过滤，false-只统计状态为"1"的数据
                        if (isExceptionData || PollutantUtils.getState(outfallLiveData, pollutant)=="1") {
                            tempDataAvg.add(jcz.toDouble())
                        }
                        break@l
                    }
                }
                //补0后数据,用于折线
                tempData.add(jcz.toDouble())
            }
            seriesData.add(SeriesItem(pollutant.name, "line", tempData))
            try {
                //求平均值
                if (tempDataAvg.size>0){
                    avgData.put(pollutant.name,NumberUtils.avgDoubleFormat(tempDataAvg.stream().mapToDouble { it.toDouble() }.average().asDouble))
                }else{
                    avgData.put(pollutant.name,"0")
                }
            } catch (e: Exception) {
            }
        }
        val optionJO = Option(tooltipJO, legendJO, grid, xAxisJO, yAxisJO, seriesData)
        val option = Gson().toJson(optionJO)
        if (activity != null) {
            (activity as MainActivity).runOnUiThread {
                // Averages are sent to the page only while the all-rows tab is active; the excess
                // and fault tabs call createChart with just the name and the option.
                if (requireView().findViewById<View>(R.id.view_f_a_all)
                        .visibility == View.VISIBLE
                ) {
                    requireView().findViewById<WebView>(R.id.fa_wv_analyse).evaluateJavascript("createChart(${JSONObject.quote(outfall.name)}, ${JSONObject.quote(option)}, ${JSONObject.quote(avgData.toString())})", null)
                }else{
                    requireView().findViewById<WebView>(R.id.fa_wv_analyse).evaluateJavascript("createChart(${JSONObject.quote(outfall.name)}, ${JSONObject.quote(option)})", null)
                }
            }
        }
    }

    /**
     * Wires the three result tabs. Each click calls clearTabStyle, highlights its own title and
     * underline, and shows its list or the no-data text. It then redraws the chart from that tab's
     * list, as last built by setData, without querying again.
     */
    private fun selectTab() {
        //查看所有排口 及tab切换
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_all)
            .setOnClickListener {
                clearTabStyle()
                requireView().findViewById<TextView>(R.id.tv_f_a_all)
                    .setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<View>(R.id.view_f_a_all)
                    .visibility = View.VISIBLE
                val size = outfallDataAllList.size
                if (size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataAllList_noData)
                        .visibility = View.GONE
                    buildOption(outfallDataAllList, outfall, timeTypeValue)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList)
                        .visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataAllList_noData)
                        .visibility = View.VISIBLE
                    buildOption(outfall)
                }
            }
        //查看超标排口
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_excess)
            .setOnClickListener {
                clearTabStyle()
                requireView().findViewById<TextView>(R.id.tv_f_a_excess)
                    .setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<View>(R.id.view_f_a_excess)
                    .visibility = View.VISIBLE
                val size = outfallDataExcessList.size
                if (size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataExcessList)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataExcessList_noData)
                        .visibility = View.GONE
                    buildOption(outfallDataExcessList, outfall, timeTypeValue)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataExcessList)
                        .visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataExcessList_noData)
                        .visibility = View.VISIBLE
                    buildOption(outfall)
                }
            }
        //查看运维排口
        requireView().findViewById<LinearLayout>(R.id.ll_f_a_fault)
            .setOnClickListener {
                clearTabStyle()
                requireView().findViewById<TextView>(R.id.tv_f_a_fault)
                    .setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<View>(R.id.view_f_a_fault)
                    .visibility = View.VISIBLE
                val size = outfallDataFaultList.size
                if (size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataFaultList)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataFaultList_noData)
                        .visibility = View.GONE
                    buildOption(outfallDataFaultList, outfall, timeTypeValue)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataFaultList)
                        .visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataFaultList_noData)
                        .visibility = View.VISIBLE
                    buildOption(outfall)
                }
            }
    }
    /**
     * Dims all three titles, hides all underlines, lists and no-data texts. The tab handler then
     * shows its own, so the single visible underline always marks the current tab that setData and
     * the observer check.
     */
    private fun clearTabStyle() {
        requireView().findViewById<TextView>(R.id.tv_f_a_all)
            .setTextColor(Color.parseColor("#AAffffff"))
        requireView().findViewById<View>(R.id.view_f_a_all)
            .visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList)
            .visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataAllList_noData)
            .visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_f_a_excess)
            .setTextColor(Color.parseColor("#AAffffff"))
        requireView().findViewById<View>(R.id.view_f_a_excess)
            .visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataExcessList)
            .visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataExcessList_noData)
            .visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_f_a_fault)
            .setTextColor(Color.parseColor("#AAffffff"))
        requireView().findViewById<View>(R.id.view_f_a_fault)
            .visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.rv_f_a_outfallDataFaultList)
            .visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_f_a_outfallDataFaultList_noData)
            .visibility = View.GONE
    }

    /**
     * 导出历史记录为excel文件
     */
    private fun getExport() {
        //判断是否获取到存储权限
        if (!selectPermission()) return
        // Parameters are rebuilt from the current pickers rather than reused, so an export
        // reflects what is on screen even if it was never queried.
        paramBO = if (::outfall.isInitialized) outfallHistoryParam(outfall) else null
        if (paramBO==null){
            "导出参数错误，请稍后再试！".showToast(MyApplication.context)
            return
        }
        // Example: a reported total of 135 rows asks for a page of 135; if no total has been
        // reported, it asks for 2000.
        paramBO!!.pageSize = if (dataTotalNum==0) 2000 else dataTotalNum
        var fileName = "${outfall.name}_${formatStartTime}至${formatEndTime}.xls"
        //特定公司导出文件名使用简称
        val company = CompanyUtils.get()
        // For a company whose name contains a fixed substring, the outfall name in the file name
        // is replaced by a fixed prefix.
        if (company?.name?.contains("示例建材") == true) {
            fileName = "示例_${formatStartTime}至${formatEndTime}.xls"
        }
        // The activity is captured on the main thread before the worker starts, so the worker does
        // not read activity itself.
        val mainActivity = activity as MainActivity
        thread {
            // The network call runs off the main thread. For platforms other than gf42 and
            // gf42_v0, a non-null result is handed to MainActivity.downloadExcelFile on the UI
            // thread.
            val call = PlatformDownloadExcelService.platformDownloadExcel(platformStr, outfall,paramBO!!,mainActivity,fileName)
            //gf42、gf42_v0 平台不在此处下载
            if (platformStr!=PlatformTypeEnum.gf42.value && platformStr!=PlatformTypeEnum.gf42_v0.value){
                if (call!=null){
                    activity?.runOnUiThread {
                        mainActivity.downloadExcelFile(call,fileName)
                    }
                }else{
                    "文件导出失败！".showToast(MyApplication.context)
                }
            }
        }
    }

    //历史记录查询以及导出参数配置信息
    private fun outfallHistoryParam(outfall: Outfall): OutfallHistoryParamBO? {
        // Returns null and shows a toast when a time is missing or start comes after end; equal
        // times pass because the check is strict. The last two constructor arguments are fixed at
        // 1 and 60, and getExport later overwrites pageSize.
        if (startTimeLong==null || endTimeLong==null) {
            "请选择开始或结束时间".showToast(MyApplication.context)
            return null
        }
        if (startTimeLong!! > endTimeLong!!) {
            "开始时间不可大于结束时间".showToast(MyApplication.context)
            return null
        }
        val outfallId = outfall.id
        return OutfallHistoryParamBO(outfallId,
            timeTypeValue,
            startTime,
            endTime, 1, 60)
    }

    /**
     * 刷新，下拉刷新和搜索数据
     */
    fun refresh() {
        // Validates the current selection and, if valid, shows the refresh animation and asks the
        // view model for fresh rows. Otherwise it just stops the pull spinner, and
        // outfallHistoryParam has already shown a toast for invalid times.
        paramBO = if (::outfall.isInitialized) outfallHistoryParam(outfall) else null
        if (::outfall.isInitialized && paramBO != null && activity!=null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).autoRefreshAnimationOnly()
            viewModel.refresh(activity as MainActivity,outfall,paramBO!!)
            // Load-more is switched back on because a new query may have more pages than the last
            // one.
            requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).resetNoMoreData()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).finishRefresh()
        }
    }

    private fun finishRefresh() {
        // requireView throws once the view is destroyed; the exception is swallowed so a late
        // result does not crash after the user leaves.
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).finishRefresh()
        } catch (e: Exception) {
        }
    }

    /**
     * 加载更多
     */
    private fun load() {
        // Reuses paramBO from the last refresh. If none is valid, because there was no refresh yet
        // or the last validation failed, only the load-more spinner is stopped.
        if (::outfall.isInitialized && activity != null && paramBO != null) { //初始化后才能请求数据
            viewModel.load(activity as MainActivity,outfall,paramBO!!)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).finishLoadMore()
        }
    }

    private fun finishLoadMore() {
        try {
            requireView().findViewById<SmartRefreshLayout>(R.id.fa_srl).finishLoadMore()
        } catch (e: Exception) {
        }
    }

    private fun checkFile() {
        // Opens the screen listing exported files; no permission check happens here.
        startActivity(Intent(MyApplication.context, ExcelFileActivity::class.java))
    }

    /**
     * Returns true only when storage access is already granted, and then makes sure the export
     * folder exists. Otherwise it asks for access and returns false, so getExport stops and the
     * user must start the export again after granting.
     */
    private fun selectPermission(): Boolean {
        // Android 11 以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //判断APP是否已经获取到全部文件存储权限，如果有，可以继续后续流程
            if (Environment.isExternalStorageManager()) {
                createFile()
                return true
            } else {
                // On Android 11 and later, all-files access can only be granted in system
                // settings, so the dialog opens that settings page for this package with request
                // code 999.
                AlertDialog.Builder(requireActivity())
                    .setTitle("未获得权限")
                    .setMessage("您未开启文件存储、读写权限，无法使用此功能，是否前往开启权限？")
                    .setIcon(R.mipmap.ic_launcher)
                    //点击按钮的监听事件：
                    .setPositiveButton("前往开启") { dialog: DialogInterface, which: Int ->
                        //跳转到 APP 相关设置界面，动态开启存储权限
                        val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                        intent.data =
                            Uri.parse("package:" + MyApplication.context.packageName)
                        startActivityForResult(intent, 999)
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog: DialogInterface, which: Int -> }
                    .create().show()
                return false
            }
        } else { //Android 11 以下版本
            //判断是否已经获取到存储权限
            var permission1 =
                ActivityCompat.checkSelfPermission(MyApplication.context, Manifest.permission.READ_EXTERNAL_STORAGE)
            var permission2 =
                ContextCompat.checkSelfPermission(MyApplication.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permission1 == PackageManager.PERMISSION_GRANTED
                && permission2 == PackageManager.PERMISSION_GRANTED
            ) {
                createFile()
                return true
            }
            //如果没有获取到权限，发起动态申请
            var permissionArr = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ActivityCompat.requestPermissions(requireActivity(), permissionArr, 999)
        }
        return false
    }

    private fun createFile() {
        // Target folder under the public Downloads directory. A failed mkdirs is only logged and
        // does not stop the export.
        val pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/nmw"
        val path =
            File(pathName)
        if (!path.exists()) {
            if (!path.mkdirs()) {
                Log.e("pathName", "文件夹创建失败")
            } else {
                Log.e("pathName", "文件夹创建成功")
            }
        }
    }

    /**
     * 供 analyse.html 中的图表回传图例勾选状态
     */
    inner class JsObject {
        /**
         * Android calls JavascriptInterface methods on a WebView background thread. This one only
         * updates stored legend states and touches no views, and it needs outfall to be set.
         */
        @JavascriptInterface //JS 调用的方法必须带此注解
        fun onMyChart(data: String) {
            //保存图例勾选状态
            setOutfallHistoryLocal(outfall, data)
        }
    }

}
