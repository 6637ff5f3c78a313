package com.elrovia.ep.app.ui.home

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gongwen.marqueen.SimpleMF
import com.gongwen.marqueen.SimpleMarqueeView
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.AnimationUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.DataAlarmCycleUtils
import com.elrovia.ep.app.util.DisplayUtil
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.DynamicHeightViewPager
import com.squareup.picasso.Picasso
import java.util.stream.Collectors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : Fragment() {

    private lateinit var homeOutfallFragment: Fragment
    private lateinit var homeLedFragment: Fragment
    private lateinit var homeFuanFragment: Fragment

    private var homeView: View? = null

    private fun initViewPage() {
        // requireView() throws once the view is gone, so this returns early whenever the fragment
        // is detached or has no view yet.
        if (!isAdded || view == null || activity == null) return

        // 初始时隐藏viewpager
        try {
            // Hiding is posted so it runs after the current layout pass. If it throws, setup stops
            // here and no listeners or adapter are attached.
            requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).post {
                requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).visibility = View.GONE
            }
        } catch (e: Exception) {
            return
        }
        //viewpager中的展开关闭按钮
        requireView().findViewById<ImageView>(R.id.iv_f_h_page_show_close).setOnClickListener {
            if (!isAdded || view == null) return@setOnClickListener
            if (requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).visibility == View.GONE) {
                // 之前关闭，现在打开
                requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).also {
                    // The page height is converted from dp to px before opening. The icon turns
                    // 0→180 on open and 180→0 on close, so its angle always matches the pager
                    // state.
                    AnimationUtils.animateOpen(it, DisplayUtil.dip2px(MyApplication.context, requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).pageViewHeight))
                }
                requireView().findViewById<ImageView>(R.id.iv_f_h_page_show_close).also {
                    AnimationUtils.animationIv(it, 0f, 180f)
                }
            } else {
                // 之前打开，现在关闭
                requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).also {
                    AnimationUtils.animateClose(it)
                }
                requireView().findViewById<ImageView>(R.id.iv_f_h_page_show_close).also {
                    AnimationUtils.animationIv(it, 180f, 0f)
                }
            }
        }
        // 初始化viewpager的页面和标题
        val pageViewTitles: Array<String>
        val view_pages = ArrayList<Fragment>()
        val homeTransRateFragment = HomeTransRateFragment()
        val homeFuanFragment = this.homeFuanFragment
        // 匹配到gf50或gf42v1平台时增加传输率页面
        val chengyang = PlatformIpUtils.getPlatformIpByContains("gf50") ?: PlatformIpUtils.getPlatformIpByContains("gf42v1")
        if (chengyang != null) {
            // Titles and pages must stay in the same order, because the tab position indexes both.
            pageViewTitles = arrayOf("排放口", "设备", "传输率", "空气质量")
            view_pages.add(homeOutfallFragment)
            view_pages.add(homeLedFragment)
            view_pages.add(homeTransRateFragment)
            view_pages.add(homeFuanFragment)
            // The page change listener exists only in the four-page layout, where the
            // transfer-rate page is present.
            requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).addOnPageChangeListener(HomeFragmentPageChangeListener(homeTransRateFragment))
        } else {
            pageViewTitles = arrayOf("排放口", "设备", "空气质量")
            view_pages.add(homeOutfallFragment)
            view_pages.add(homeLedFragment)
            view_pages.add(homeFuanFragment)
        }
        val pIp = chengyang
        // 切换事件
        requireView().findViewById<SlidingTabLayout>(R.id.view_pager_tab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tapping a tab while the pager is collapsed expands it first, the same way the
                // toggle button does.
                if (requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).visibility == View.GONE) {
                    // 之前关闭，现在打开
                    requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).also {
                        AnimationUtils.animateOpen(it, DisplayUtil.dip2px(MyApplication.context, requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).pageViewHeight))
                    }
                    requireView().findViewById<ImageView>(R.id.iv_f_h_page_show_close).also {
                        AnimationUtils.animationIv(it, 0f, 180f)
                    }
                }
                requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).currentItem = position
                // GlobalScope runs the tab action on the default dispatcher, not the main thread.
                // It is not cancelled when this fragment or its view is destroyed.
                GlobalScope.launch {
                    HomeFragmentTabAction(pIp, position, homeTransRateFragment, homeFuanFragment)
                }
            }

            override fun onTabReselect(position: Int) {}
        })
        requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).setNoScroll(true)
        // The limit equals the page count, so every page stays alive when switching. With four
        // pages the limit is 4.
        requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).offscreenPageLimit = view_pages.size
        try {
            val adapter = HomeFragmentPagerAdapter(view_pages, requireActivity().supportFragmentManager)
            requireView().findViewById<DynamicHeightViewPager>(R.id.view_page).adapter = adapter
            requireView().findViewById<SlidingTabLayout>(R.id.view_pager_tab).setViewPager(requireView().findViewById<DynamicHeightViewPager>(R.id.view_page), pageViewTitles)
        } catch (e: Exception) {
            Log.e("adapter", "初始化视图错误")
        }
    }

    private fun getOfflineDevList() {
        try {
            val context = activity ?: return
            // Any failure here, including a non-MainActivity host or a missing view, falls into
            // the empty catch and is ignored.
            val arr = (context as MainActivity).offlineDevList
            if (!arr.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.ll_f_h_offline_dev).visibility = View.VISIBLE
                val marqueeView: SimpleMarqueeView? = homeView?.findViewById(R.id.smv_f_h_offline_dev)
                val marqueeFactory = SimpleMF<String>(context)
                // Each offline device becomes one marquee entry. If the marquee view is not found,
                // the row is shown but nothing flips.
                marqueeFactory.setData(arr.stream().map { obj: Device -> OfflineDevDatas(obj) }.collect(Collectors.toList()))
                marqueeView?.let {
                    it.setMarqueeFactory(marqueeFactory)
                    it.startFlipping()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_f_h_offline_dev).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Both child fragments must be initialised, and must be the cast types, before this runs.
     * Otherwise the lateinit access or the cast throws.
     */
    private fun refresh() {
        getOfflineDevList()
        // 刷新设备视图数据
        viewModel.refresh()
        // 刷新排放口和设备页面
        val homeOutfallFragment1 = homeOutfallFragment as HomeOutfallFragment
        homeOutfallFragment1.refresh()
        val homeLedFragment1 = homeLedFragment as HomeLedFragment
        homeLedFragment1.refresh()
        refreshOutfallData()
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. Only the confirm button closes it, and
     * that also closes the loading dialog.
     */
    private fun showCustomDialog() {
        // 使用LayoutInflater来加载自定义的布局
        val inflater: LayoutInflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_custom, null)

        // 初始化Dialog的UI组件
        val image1: ImageView = dialogView.findViewById(R.id.dialog_image)
        val image2: ImageView = dialogView.findViewById(R.id.left_image)
        Picasso.get().load("https://www.vendor-site.example/img/android/shengchan.png").into(image1)
        Picasso.get().load("https://www.vendor-site.example/img/android/gongkai.png").into(image2)
        val confirmButton: Button = dialogView.findViewById(R.id.dialog_confirm_button)

        // 创建AlertDialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(false) // 这会设置点击屏幕外部不会关闭对话框

        val dialog: AlertDialog = builder.create()

        // 设置确定按钮的点击事件
        confirmButton.setOnClickListener { v ->
            dialog.dismiss() // 关闭对话框
            LoadingUtils.closeMyDialog()
        }

        // 显示Dialog
        dialog.show()
    }

    /**
     * 获取播放设备
     */
    fun getbofangDeviceList() {
        // Returns silently when there is no company or company id.
        val company = CompanyUtils.get() ?: return
        val companyId = company.id ?: return
        CompanyUserUtils.deviceService.getDevList(companyId)
            .enqueue(object : Callback<HttpResult<ArrayList<Device>>> {
                override fun onResponse(call: Call<HttpResult<ArrayList<Device>>>, response: Response<HttpResult<ArrayList<Device>>>) {
                    val body = response.body()
                    if (body == null) {
                        "获取设备数据失败".showToast(MyApplication.context)
                        return
                    }
                    // A non-null message is treated as an error. It is shown and the data is
                    // ignored.
                    if (body.message != null) {
                        body.message?.showToast(MyApplication.context)
                    } else {
                        val deviceLedList = ArrayList<Device>()
                        // Null or empty data shows the dialog and leaves the shared device list
                        // unchanged.
                        if (body.data.isNullOrEmpty()) {
                            showCustomDialog()
                            return
                        }
                        // The shared list is cleared and then refilled only with devices that have
                        // devLed. deviceLedList holds the same items and is used only for the
                        // count check below.
                        CompanyUserUtils.getDeviceList().clear()
                        for (d in body.data!!) {
                            if (d.devLed != null) {
                                CompanyUserUtils.getDeviceList().add(d)
                                deviceLedList.add(d)
                            }
                        }
                        if (deviceLedList.size <= 0) {
                            "未接入音箱设备！".showToast(MyApplication.context)
                        }
                    }
                }

                override fun onFailure(call: Call<HttpResult<ArrayList<Device>>>, t: Throwable) {
                    "获取设备数据失败".showToast(MyApplication.context)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        try {
            DataAlarmCycleUtils.clearAllAlarmTimesForDebug()
        } catch (e: Exception) {
            // 忽略异常
        }
        // 智能判断是否需要刷新
        if (shouldPerformRefresh()) {
            Log.d("HomeFragment", "onResume() 触发自动刷新")
            refresh()
        }
        prefetchYesterdayDayDataAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 仅销毁视图：不中断语音播报和报警定时任务
        Log.d("HomeFragment", "onDestroyView() 被调用，仅销毁视图，不中断语音播报和报警定时任务")
    }
}
