/*
 * Shows the current company's service renewal payment records in a list that supports
 * pull-to-refresh and load-more, and lets the user download a receipt PDF for a payment. The
 * company is read once in init. refresh and load pass its id and address to the view model, whose
 * companyPayList LiveData replaces the local list and rebuilds the adapter, while isLoadOver stops
 * further paging. downloadPDF first checks storage permission, which also creates the
 * Downloads/nmw folder. It then fetches a Call on a worker thread and hands it to downloadPDFFile
 * on the UI thread, which writes the file there. asStatus closes the loading dialog and, on
 * success, opens ReceiptFileActivity.
 */
package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.CompanyPayLogAdapter
import com.elrovia.ep.app.network.ReceiptDownloadService
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyPay
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.util.download.DowloadBuild
import com.elrovia.ep.app.util.download.DowloadStatus
import com.elrovia.ep.app.util.download.download
import com.elrovia.ep.app.viewmodel.ServiceRenewalLogViewModel
import kotlinx.android.synthetic.main.activity_service_renewal_log.*
import java.io.File
import java.util.Objects
import kotlin.concurrent.thread
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * 该类是服务续费界面
 */
class ServiceRenewalLogActivity : BaseActivity() {
    /**
     * Scoped to this activity; its LiveData is observed in initViewModelData before refresh sends
     * the first request.
     */
    private val viewModel: ServiceRenewalLogViewModel by viewModels()

    /**
     * 当前单位
     */
    var company: Company? = null

    /**
     * 服务续费记录
     */
    val companyPayList: ArrayList<CompanyPay> = ArrayList()


    /**
     * The layout must be set before init, because the listeners and observers use synthetic view
     * ids such as asrl_srl.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_renewal_log)
        init()
    }


    /**
     * company must be set before refresh, which returns early when company is null.
     */
    private fun init() {
        // If this returns null, refresh and load only close their spinners and no records are
        // requested.
        company=CompanyUtils.get()//获取单位
        initViewModelData()
        initListener()
        refresh()
    }

    /**
     * 初始化ViewModelData
     */
    private fun initViewModelData() {
        //获取数据
        viewModel.companyPayList.observe(
            this
        ) {
            // Each emission ends both spinners and replaces the whole list instead of appending,
            // so the view model's list is taken as everything shown so far.
            finishRefresh()
            finishLoadMore()
            companyPayList.clear()
            // A null or empty result leaves the list empty, which setData shows as the no-data
            // card.
            if (!(it.isNullOrEmpty())) {
                companyPayList.addAll(it)
            }
            setData()
        }

        //是否加载完成
        viewModel.isLoadOver.observe(
            this
        ) {
            // Only true stops paging; false emissions are ignored. refresh later calls
            // resetNoMoreData so paging works again.
            if (it) {
                finishRefresh()
                asrl_srl.finishLoadMoreWithNoMoreData()
            }
        }
    }

    private fun initListener() {
        asrl_srl.setOnRefreshListener {
            refresh()
        }

        asrl_srl.setOnLoadMoreListener {
            load()
        }

        //文件导出记录
        mcv_asrl_download_history.setOnClickListener {
            startActivity(Intent(this, ReceiptFileActivity::class.java))
        }
    }

    /**
     * 设置数据
     */
    private fun setData() {
        // An empty list shows the placeholder card and hides the RecyclerView; a non-empty list
        // does the reverse.
        if (companyPayList.isEmpty()) {
            mcv_asrl_no_data?.visibility = View.VISIBLE
            rv_asrl_list?.visibility = View.GONE
        } else {
            mcv_asrl_no_data?.visibility = View.GONE
            rv_asrl_list?.visibility = View.VISIBLE
            // A new layout manager and adapter are created on every update rather than notifying
            // an existing adapter.
            rv_asrl_list?.layoutManager = LinearLayoutManager(MyApplication.context)
            rv_asrl_list?.adapter = CompanyPayLogAdapter(this, companyPayList)
        }
    }


    /**
     * 刷新
     */
    fun refresh() {
        // Without a company, only the refresh header is closed.
        if (null==company) {
            asrl_srl.finishRefresh()
            return
        }
        // Plays the header animation only, without firing the refresh listener, which would call
        // refresh again.
        asrl_srl.autoRefreshAnimationOnly()
        // Sends the company id to viewModel.refresh and the address to viewModel.load; a null id
        // or address is passed as an empty string.
        viewModel.refresh(company?.id ?: "")//刷新服务续费记录
        viewModel.load(company?.address ?: "")//刷新服务续费记录
        // Clears the no-more-data state set by the isLoadOver observer, so load-more works again
        // after a refresh.
        asrl_srl.resetNoMoreData()
    }

    /**
     * 结束刷新
     */
    private fun finishRefresh() {
        // Any exception from the layout is caught and ignored.
        try {
            asrl_srl.finishRefresh()
        } catch (e: Exception) {
        }
    }

    /**
     * 加载
     */
    private fun load() {
        // Same guard as refresh, but it closes the load-more footer instead.
        if (null==company) {
            asrl_srl.finishLoadMore()
            return
        }
        // Calls viewModel.load twice, first with the company id and then with the address.
        viewModel.load(company?.id ?: "")
        viewModel.load(company?.address ?: "")
    }

    /**
     * 关闭加载
     */
    private fun finishLoadMore() {
        try {
            asrl_srl.finishLoadMore()
        } catch (e: Exception) {
        }
    }


    /**
     * 下载PDF
     */
    fun downloadPDF(outTradeNo: String){
        // Without permission it returns at once. The prompt is shown, and nothing in this method
        // resumes the download after a grant.
        if (!selectPermission()){
            return
        }
        // For example, outTradeNo "A1" gives "A1.pdf", saved under Downloads/nmw.
        val fileName = "$outTradeNo.pdf"
        thread {
            // The request runs on a worker thread started by thread {}, so the UI thread is not
            // blocked.
            val data = ReceiptDownloadService.downloadPDF(outTradeNo)//获取要下载的文件流
            // A null result shows a failure toast and ends the thread.
            if (Objects.isNull(data)) {
                "文件导出失败！".showToast(MyApplication.context)
                return@thread
            }
            // Moves to the UI thread, because downloadPDFFile shows a dialog and observes LiveData
            // with this activity as owner.
            runOnUiThread {
                downloadPDFFile(data!!, fileName)
            }
        }
    }

    /**
     * 下载pdf文件
     */
    fun downloadPDFFile(call: Call<ResponseBody>, name: String) {
        // The target path is the same for every contentType.
        val downloadBuild = object :
            DowloadBuild(MyApplication.context) {
            override fun getUri(contentType: String): Uri {
                // This is the folder that createFile makes, so the result is Downloads/nmw/<name>.
                val pathName: String =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + File.separator + "nmw" + File.separator + name
                val uri = Uri.fromFile(File(pathName))
                return uri
            }
        }
        // The timeout is 60000 ms, that is 60 seconds; asStatus closes the dialog on error or
        // success.
        LoadingUtils.showMyDialog(
            this,
            "正在下载中...",
            60000L
        )
        // The download flow becomes LiveData observed with this activity as lifecycle owner, so
        // statuses stop arriving after destroy.
        var startDownload = call.download(downloadBuild).asLiveData()
        startDownload.observe(
            this
        ) {
            asStatus(it)
        }
    }


    private fun asStatus(it: DowloadStatus){
        // Only error and success are handled; any other status leaves the dialog open.
        if (it is DowloadStatus.DowloadErron) {
            LoadingUtils.closeMyDialog()
            "网络不稳定，文件下载错误，请稍后重试，或连接WiFi进行下载更新！".showToast(
                this@ServiceRenewalLogActivity
            )
        } else if (it is DowloadStatus.DowloadSuccess) {
            LoadingUtils.closeMyDialog()
            // Opens the export record screen so the user sees the downloaded file.
            startActivity(
                Intent(
                    this,
                    ReceiptFileActivity::class.java
                )
            )
            "文件下载完成！".showToast(
                MyApplication.context
            )
        }

    }




    /**
     * 判断app是否有读写权限
     */
    fun selectPermission(): Boolean {
        // API 30 and above needs all-files access; lower versions need the READ and WRITE runtime
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//Android11以上
            if (Environment.isExternalStorageManager()) {//Android11以上
                // The folder is created only on granted paths, so a download that goes ahead finds
                // Downloads/nmw.
                createFile()
                return true
            } else {
                val normalDialog = AlertDialog.Builder(this)
                normalDialog.setTitle("未获得权限")
                normalDialog.setMessage("您未开启文件存储、读写权限，无法使用此功能，是否前往开启权限？")
                normalDialog.setIcon(R.mipmap.ic_launcher)
                normalDialog.setPositiveButton(
                    "前往开启"
                ) { dialog, _ ->
                    val intent = Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)//Android11以上
                    intent.data = Uri.parse("package:${MyApplication.context.packageName}")
                    // Opens the settings page with request code 999; the method still returns
                    // false for this attempt.
                    startActivityForResult(intent, 999)
                    dialog.dismiss()
                }
                normalDialog.setNegativeButton(
                    "取消"
                ) { _, _ -> }
                normalDialog.create().show()

            }
            // Reached only when all-files access is not granted on API 30 and above.
            return false
        } else {//Android11以下
            // Both permissions must be granted; if either is missing, both are requested.
            if (ActivityCompat.checkSelfPermission(
                    MyApplication.context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED//Android11以下
                && ContextCompat.checkSelfPermission(
                    MyApplication.context,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED//Android11以下
            ) {
                createFile()
                return true
            } else {
                // The request is asynchronous, so execution falls through to return false.
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 999
                )//Android11以下
            }

        }
        return false
    }

    /**
     * 创建文件夹
     */
    fun createFile(){
        // The same folder path that getUri builds.
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path+"/nmw"
        val file = File(path)
        // The mkdirs result is only logged; a failure does not stop the caller.
        if (!file.exists()) {
            val mkdirs = file.mkdirs()
            if (mkdirs) {
                Log.e("pathName", "文件夹创建成功")
            } else {
                Log.e("pathName", "文件夹创建失败")
            }
        }
    }

}
