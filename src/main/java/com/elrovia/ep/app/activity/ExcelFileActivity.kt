/*
 * Lists .xls files from an nmw folder under the public Downloads directory, newest first, once
 * storage access is available. On Android 11 and later, access means all-files management, granted
 * through a system settings screen. On older versions it means the runtime read and write
 * permissions. Every path that confirms access calls getExcelList, which rebuilds the RecyclerView
 * adapter from scratch. Request code 999 is shared by the permission request and the settings
 * intent, and onResume repeats the check so the list refreshes when the user returns.
 */
package com.elrovia.ep.app.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.ExcelFileAdapter
import java.io.File
import java.util.Collections
import java.util.Comparator

class ExcelFileActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_excel_file)
        init()
    }

    private fun init() {
        // With access already granted, the list is built here and again in onResume on first
        // start.
        selectPermission()
        // 初始化swipeRefresh
        findViewById<SwipeRefreshLayout>(R.id.ef_srl).setOnRefreshListener {
            selectPermission()
            // The spinner is cleared at once, because the listing runs synchronously on the main
            // thread.
            findViewById<SwipeRefreshLayout>(R.id.ef_srl).isRefreshing = false
        }
    }

    /**
     * 获取excel列表
     */
    fun getExcelList() {
        // Any exception inside is caught and ignored, leaving the current list unchanged.
        try {
            val pathStr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/nmw"
            val pathFile = File(pathStr)
            // A missing folder is created but no adapter is set, so the list stays as it was until
            // a later call finds the folder.
            if (pathFile.exists() == false) {
                // 文件夹不存在
                val mkdir = pathFile.mkdirs()
                if (mkdir) {
                    // 创建文件夹成功
                    Log.e("pathName", "文件夹创建成功")
                } else {
                    Log.e("pathName", "文件夹创建失败")
                }
            } else {
                // 文件夹存在
                when (val excelFileList = ArrayList<String>()) {
                    else -> {
                        // A null or empty listing goes to the else branch, which binds an adapter
                        // with an empty list.
                        if (pathFile.listFiles() != null && pathFile.listFiles().isNotEmpty() == true) {
                            // 文件夹不为空
                            // sort files
                            val fileList = ArrayList<File>()
                            // The listing is copied into a list so it can be sorted newest first
                            // by lastModified.
                            for (file in pathFile.listFiles()) {
                                fileList.add(file)
                            }
                            // sort files by lastModifiedDate
                            Collections.sort(fileList, Comparator.comparing<File, Long>(File::lastModified).reversed())
                            // list stationNames
                            for (localFile in fileList) {
                                val stationName = localFile.name
                                val arr = stationName.split(".") // 文件名是.分隔符分隔
                                // Only names with exactly one dot and the extension xls pass.
                                // report.xls is kept, while a.b.xls (three parts) and report.xlsx
                                // are skipped; the match is case-sensitive, so report.XLS is
                                // skipped too.
                                if (arr.size == 2) {
                                    if (arr[1] == "xls") {
                                        // Full paths such as <Downloads>/nmw/report.xls are passed
                                        // to the adapter.
                                        excelFileList.add(pathStr + "/" + localFile.name)
                                    }
                                }
                            }
                            // 适配器适配stationName文件名
                            findViewById<RecyclerView>(R.id.rv_ef_file_list).layoutManager = LinearLayoutManager(MyApplication.context)
                            // A new adapter is created on each call instead of updating the
                            // existing one.
                            findViewById<RecyclerView>(R.id.rv_ef_file_list).adapter = ExcelFileAdapter(this, excelFileList)
                        } else {
                            // 适配器适配stationName文件名
                            findViewById<RecyclerView>(R.id.rv_ef_file_list).layoutManager = LinearLayoutManager(MyApplication.context)
                            findViewById<RecyclerView>(R.id.rv_ef_file_list).adapter = ExcelFileAdapter(this, excelFileList)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * select permission
     */
    private fun selectPermission() {
        // Android 11 and later check all-files access; earlier versions check both runtime
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager() == false) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("未获得权限").setMessage("您未开启文件存储、读写权限，无法使用此功能，是否前往开启权限？").setIcon(R.mipmap.ic_launcher).setPositiveButton("前往开启") { p0, p1 ->
                    val i = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    i.data = Uri.parse("package:" + MyApplication.context.packageName)
                    // The result comes back in onActivityResult under code 999.
                    startActivityForResult(i, 999)
                    p0.dismiss()
                }.setNegativeButton("取消") { p0, p1 -> }
                builder.create().show()
            } else {
                getExcelList()
            }
        } else {
            // Both read and write must be granted; otherwise both are requested under code 999.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getExcelList()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 999) //自定义的code
            }
        }
    }

    /**
     * alertDialog
     */
    private fun alertDialog() {
        // Opens the app details settings page; it is used when the system will no longer show the
        // permission prompt.
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("未获得权限").setMessage("您未开启文件存储、读写权限，无法使用此功能，是否前往开启权限？").setIcon(R.mipmap.ic_launcher).setPositiveButton("前往开启") { p0, p1 ->
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", getPackageName(), null)
            startActivity(intent)
        }.setNegativeButton("取消") { p0, p1 -> }
        builder.create().show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            if (requestCode == 999) {
                // -1 is PackageManager.PERMISSION_DENIED, and either denial counts as refusal.
                // Empty grantResults, as after a cancelled request, throw here and are swallowed
                // by the catch.
                if (grantResults[0] == -1 || grantResults[1] == -1) {
                    //拒绝
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    } else {
                        // Reached when no rationale should be shown, which includes the
                        // permanently denied case, so app settings are the only route left.
                        alertDialog()
                    }
                } else {
                    //允许
                    getExcelList()
                }
            }
        } catch (ex: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored, and the access state itself is read again instead.
        if (requestCode == 999) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    getExcelList()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Checked again on every resume, so returning from either settings screen refreshes
            // the list; no dialog is shown here if access is still missing.
            if (Environment.isExternalStorageManager() == true) {
                getExcelList()
            }
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getExcelList()
            }
        }
    }
}
