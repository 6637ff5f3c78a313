/*
 * Builds the personal tab, which shows the company name, outfall count, membership expiry and app
 * version, and wires each menu row to an activity, a dialog or a fragment switch. Data comes from
 * two sources. Cached values are read synchronously through the util objects when the view is
 * created. Fresh values are loaded by PersonalViewModel and delivered through LiveData observers.
 * The view renders the cached member first, then sets listeners and observers and fills static
 * text, and last asks the view model to fetch, which onResume repeats on every return to the tab.
 */
package com.elrovia.ep.app.ui.personal

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.MenuItemActivity
import com.elrovia.ep.app.activity.PhoneActivity
import com.elrovia.ep.app.activity.ServiceRenewalGoumai
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.ui.dashboard.DashboardFragmentTwo
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.CompanyMemberUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.VersionUtils
import com.elrovia.ep.app.widget.AppUpdateServer

import kotlinx.android.synthetic.main.fragment_personal.view.*

import q.rorbin.badgeview.QBadgeView

class PersonalFragment : Fragment() {

    private val viewModel: PersonalViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pull-to-refresh gesture only stops the spinner and reloads nothing; fresh data is
        // requested from initData instead.
        requireView().fp_srl.setOnRefreshListener {
            requireView().fp_srl.isRefreshing = false
        }
        init()
    }

    private fun init() {
        // The cached member is drawn before any request so the expiry date appears at once; the
        // companyMember observer overwrites it when the view model delivers a newer value.
        initCompanyMemberView(CompanyMemberUtils.get())
        initClickListener()
        initViewModelData()
        initView()
        initData()
    }

    private fun initClickListener() {
        // 续费
        requireView().mcv_fp_renewal.setOnClickListener {
            val company = CompanyUtils.get()
            // 行政区划代码不为4103
            if (!company?.districtId.equals("4103")) {
                val intent = Intent(MyApplication.context, ServiceRenewalGoumai::class.java)
                intent.putExtra("comId", company?.id)
                startActivity(intent)
            }
        }

        // 账号设置
        requireView().ll_fp_userConfigMenu.setOnClickListener {
            gotoMenuItemActivity("账号设置")
        }

        // 系统设置
        requireView().ll_fp_sysConfigMenu.setOnClickListener {
            gotoMenuItemActivity("系统设置")
        }

        // 使用教程
        requireView().ll_fp_useCourseMenu.setOnClickListener {
            gotoMenuItemActivity("使用教程")
        }

        // 常用工具
        requireView().ll_fp_commonToolsMenu.setOnClickListener {
            gotoMenuItemActivity("常用工具")
        }

        // 公司信息分享
        val menss = CompanyUtils.get()
        // menss is read once when listeners are set up, so this share uses the company name as it
        // was then, or an empty name if none was stored.
        requireView().ll_fp_commonToolsMenss.setOnClickListener {
            val companyName = menss?.name ?: ""
            if (activity == null) return@setOnClickListener
            CompanyUserUtils.share(requireActivity()!!, companyName)
        }

        // 按排口分享
        requireView().ll_fp_apple.setOnClickListener {
            if (activity == null) return@setOnClickListener

            // 获取全部排口数据
            // 用于显示的名称(排口名称)和对应的值(排口ID)
            val list = OutfallUtils.list()
            // Pairs keep display name and outfall id together so a checked row index maps back to
            // its id on confirm.
            val namesAndValues: MutableList<Pair<String, String>> = mutableListOf()
            list?.forEach {
                namesAndValues.add(Pair(it.name, it.id))
            }

            // 显示排口列表
            //按钮初始化
            val selectedStates = BooleanArray(namesAndValues.size) { false }
            var isAllSelected = false

            val dialog = AlertDialog.Builder(requireActivity())
                .setTitle("请选择要分享的排放口")

                .setNeutralButton("全选") { dialog, _ ->
                    if (!isAllSelected) {
                        for (i in selectedStates.indices) {
                            selectedStates[i] = true
                        }
                        isAllSelected = true
                    } else {
                        for (i in selectedStates.indices) {
                            selectedStates[i] = false
                        }
                        isAllSelected = false
                    }
                    (dialog as AlertDialog).listView?.let { listView ->
                        for (i in selectedStates.indices) {
                            listView.setItemChecked(i, selectedStates[i])
                        }
                    }
                }
                .setMultiChoiceItems(
                    namesAndValues.map { it.first }.toTypedArray(), selectedStates
                ) { _, which, isChecked ->
                    selectedStates[which] = isChecked
                }
                .setPositiveButton("确认") { _, _ ->
                    // 获取到的最终选中的排口的id
                    val outfallIds: ArrayList<String> = arrayListOf()
                    // Ids are collected in list order; with nothing checked an empty list is still
                    // passed on to share1.
                    namesAndValues.forEachIndexed { index, _ ->
                        if (selectedStates[index]) {
                            outfallIds.add(namesAndValues[index].second)
                        }
                    }

                    // 公司信息分享
                    val shareCompany = CompanyUtils.get() ?: menss ?: return@setPositiveButton
                    CompanyUserUtils.share1(requireActivity(), shareCompany.id, shareCompany.name, outfallIds)
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .create()

            // show() must run before the neutral button lookup below, because getButton only
            // returns buttons once the dialog is shown; the listener set there replaces the
            // builder's neutral handler, so toggling no longer closes the dialog.
            dialog.show()
            // 重设全选按钮的点击事件，点击后对话框不关闭
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener {
                // isAllSelected only tracks this button, so after every row is ticked by hand the
                // first press still sets all to true, and only the second clears them.
                if (!isAllSelected) {
                    for (i in selectedStates.indices) {
                        selectedStates[i] = true
                    }
                    isAllSelected = true
                } else {
                    for (i in selectedStates.indices) {
                        selectedStates[i] = false
                    }
                    isAllSelected = false
                }
                dialog.listView?.let { listView ->
                    for (i in selectedStates.indices) {
                        listView.setItemChecked(i, selectedStates[i])
                    }
                }
            }
        }

        // 绑定信息
        requireView().ll_fp_binding.setOnClickListener {
            val company = CompanyUtils.get()
            val companyId = company?.id ?: ""
            if (companyId.isEmpty()) {
                Toast.makeText(context, "无法获取公司ID", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Only the tail of the id is shown and copied; for example "abcdefghijkl" becomes
            // "cdefghijkl", and an id of ten or fewer characters is used whole.
            val last10Chars = companyId.takeLast(10)
            // 创建自定义布局
            val dialog = Dialog(requireContext())
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_binding_info_styled, null)
            // The transparent window background set next lets the styled layout's own shape show
            // instead of the default dialog frame.
            dialog.setContentView(view)
            // 去除窗口默认的背景
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // 找到视图中的各个组件
            val tvCompanyIdSuffix = view.findViewById<TextView>(R.id.tv_company_id_suffix)
            val btnCopyCompanyId = view.findViewById<TextView>(R.id.btn_copy_id)
            val btnClose = view.findViewById<TextView>(R.id.btn_close)
            tvCompanyIdSuffix.text = last10Chars
            // 设置复制按钮的点击事件
            btnCopyCompanyId.setOnClickListener {
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Company ID Suffix", last10Chars)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
            }
            // 设置关闭按钮的点击事件
            btnClose.setOnClickListener {
                dialog.dismiss()
            }
            // 显示对话框
            dialog.show()
        }

        requireView().ll_fp_pfkshezhi.setOnClickListener {
            val fragmentTwo = DashboardFragmentTwo()
            val transaction = parentFragmentManager.beginTransaction()
            // This fragment is hidden rather than replaced, and the back stack entry lets Back
            // remove DashboardFragmentTwo and show this fragment again with its views intact.
            transaction.hide(this) // 隐藏当前Fragment
            transaction.add(R.id.nav_host_fragment, fragmentTwo) // 添加新的Fragment
            transaction.addToBackStack(null)
            transaction.commit()
        }

        // LED调试，需输入密码
        requireView().fnt_ll_ledDebug.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("请输入密码")
            val input = EditText(context)
            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            builder.setView(input)
            builder.setPositiveButton("确定") { _, _ ->
                val password = input.text.toString()
                // The entered text is compared with a fixed literal; any other input only shows an
                // error toast.
                if (password == "168") {
                    val myIntent = Intent(MyApplication.context, PhoneActivity::class.java)
                    startActivity(myIntent)
                } else {
                    Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show()
                }
            }
            builder.setNegativeButton("取消") { dialog, _ -> dialog.cancel() }
            builder.show()
        }

        //退出登录
        requireView().mcv_fp_logout.setOnClickListener {
            logout()
        }
    }

    /**
     * 初始化观察者数据
     */
    private fun initViewModelData() {
        // 获取保存的最新app版本信息
        viewModel.appVersion.observe(viewLifecycleOwner) {
            // A missing version or value becomes 0, which no installed version code is below, so
            // no update badge is shown.
            initAppVersionView(it?.value?.toLong() ?: 0L)
        }
        // 获取会员信息，显示到期时间
        viewModel.companyMember.observe(viewLifecycleOwner) {
            initCompanyMemberView(it)
        }
    }

    /**
     * 初始化显示
     */
    private fun initView() {
        // 排口数量
        val outfallList = OutfallUtils.list()
        val outfallCount = outfallList.size
        // The count comes from the local outfall list, not from the view model, so it only changes
        // when the view is rebuilt.
        requireView().fp_tv_outfallCount.text = "共计:${outfallCount} 个排放口"
        // 公司
        // 首个排口为示例排口时显示游客公司信息
        val company = if (outfallList.firstOrNull()?.name == "示例排放口1") {
            // When the first outfall carries the sample name, a fixed guest Company is shown
            // instead of the stored one; otherwise a null stored company leaves the name blank.
            Company(
                "a2aa12cf66ad461e8d775e35013b82cd", "游客账号",
                "3713", "山东省临沂市", "游客", "环保负责人",
                "", "", "sx60v3",
                "fb49c5a4fac44affac783d14cc72239e", ""
                , "", 1
            )
        } else {
            CompanyUtils.get() ?: null
        }
        requireView().fp_tv_companyName.text = company?.name
        // 版本
        requireView().fp_tv_versionName.text = "版本:V${VersionUtils.getVersionName()}                                 "
    }

    /**
     * 获取最新的公司会员信息和app版本信息
     */
    private fun initData() {
        viewModel.getAppVersion_2()
        viewModel.getCompanyMember_2()
    }

    /**
     * 对比app版本信息并显示
     */
    private fun initAppVersionView(versionCode: Long) {
        // 如果是最新直接显示，其它显示发现新版本
        val currentVersionCode = VersionUtils.getVersionCode()
        // Example: installed code 12 and latest 13 adds the badge and update listeners; equal or
        // lower codes leave the version text plain.
        if (currentVersionCode < versionCode) {
            val badge = QBadgeView(MyApplication.context)
            badge.bindTarget(requireView().fp_tv_versionName)
                .setGravityOffset(0F, -1F, true)
                .setBadgeText("  发现新版本,点击更新  ")
            badge.setOnClickListener {
                // Badge and version text start the same download, each creating a new
                // AppUpdateServer on every tap.
                val appUpdate = AppUpdateServer(requireActivity(), this)
                appUpdate.triggerDownload()
                appUpdate.appUpdatePopWin.download()
            }
            requireView().fp_tv_versionName.setOnClickListener {
                val appUpdate = AppUpdateServer(requireActivity(), this)
                appUpdate.triggerDownload()
                appUpdate.appUpdatePopWin.download()
            }
        }
    }

    /**
     * 显示公司会员到期时间
     */
    private fun initCompanyMemberView(companyMember: CompanyMember?) {
        // A null member returns early and keeps whatever expiry text was shown before.
        if (companyMember == null) return
        // 到期时间
        val memberEndStr = MyDateUtils.formatTime(companyMember.memberEnd, "yyyy年MM月dd日")
        val s = "到期"
        requireView().fp_tv_vipTime.text = "${memberEndStr}${s}"
    }

    private fun gotoMenuItemActivity(menuTitle: String) {
        val intent = Intent(MyApplication.context, MenuItemActivity::class.java)
        // MenuItemActivity picks its content from this title extra; activity?. skips the start
        // when the fragment is detached.
        intent.putExtra("menuTitle", menuTitle)
        activity?.startActivity(intent)
    }

    /**
     * 退出登陆
     */
    private fun logout() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("退出")
        builder.setMessage("确定要退出登录吗！")
        builder.setCancelable(false)
        // The dialog cannot be cancelled, so the user must pick a button; the failure reminder is
        // reset before the login state is cleared.
        builder.setPositiveButton("确定") { _, _ ->
            // 重置报警提醒
            PlatformLoginService.resetPlatformFailureRemind()
            // 退出登录
            AppConfigUtils.logout()
        }
        builder.setNegativeButton("取消") { _, _ -> }
        builder.show()
    }

    /**
     * 每次界面可见时重新获取一次最新数据
     */
    override fun onResume() {
        super.onResume()
        // onViewCreated already called initData, so on first display both requests run twice;
        // later resumes refresh expiry and version.
        initData()
    }
}
