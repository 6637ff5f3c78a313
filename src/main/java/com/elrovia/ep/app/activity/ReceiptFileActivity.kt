/*
 * Lists PDF files from an "nmw" folder under the public Downloads directory, newest first, once
 * storage access is available. On Android 11 and later it needs all-files access, granted on a
 * system settings screen and re-checked in onActivityResult. Earlier versions request read and
 * write permissions at runtime and handle the answer in onRequestPermissionsResult. Both paths use
 * request code 999. onResume and pull-to-refresh reload the list whenever access is already held.
 */
package com.elrovia.ep.app.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.ReceiptFileAdapter
import java.io.File

class ReceiptFileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipt_file)

        // On a first open with access already granted, the list is built here and again by
        // onResume.
        init()
    }

    private fun init() {
        selectPermission()
        findViewById<SwipeRefreshLayout>(R.id.rfSrl).setOnRefreshListener {
            selectPermission()
            // getPDFList runs synchronously, so the refresh spinner can be cleared as soon as it
            // returns.
            findViewById<SwipeRefreshLayout>(R.id.rfSrl).isRefreshing = false
        }
    }

    fun getPDFList(){
        // Any exception is discarded, leaving whatever list was already shown.
        try {
            val pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/nmw"
            val file = File(pathName)
            // 文件名列表
            val fileList = arrayListOf<String>()
            // If the folder had to be created, no adapter is set on this pass, so the list stays
            // as it was.
            if (!file.exists()) {
                if(!file.mkdirs()) {
                    Log.e("pathName","文件夹创建失败")
                }else{
                    Log.e("pathName","文件夹创建成功")
                }
            } else {
                // listFiles returns null if the path is not a readable directory.
                val files = file.listFiles()
                if (files != null && files.isNotEmpty()) {
                    val list = mutableListOf<File>()
                    files.forEach {
                        list.add(it)
                    }
                    // 按修改时间降序排序
                    list.sortByDescending { it.lastModified() }
                    list.forEach {
                        // "bill.pdf" splits into two parts and is kept. "bill.v2.pdf" has three
                        // parts, and "bill.PDF" fails the case-sensitive check, so both are
                        // skipped.
                        val fileName = it.name.split(".")
                        if(fileName.size == 2 && fileName[1] == "pdf"){
                            // Adapter receives full paths, not bare names.
                            fileList.add("${pathName}/${it.name}")
                        }
                    }
                }
                // A new adapter replaces the old one on every reload.
                findViewById<RecyclerView>(R.id.rvRFFileList).layoutManager = LinearLayoutManager(MyApplication.context)
                findViewById<RecyclerView>(R.id.rvRFFileList).adapter = ReceiptFileAdapter(this, fileList)
            }
        }catch (e: Exception){
        }
    }

    /**
     * Loads the list right away when access is held; otherwise it asks for access the way the
     * running Android version requires.
     */
    private fun selectPermission(){
        // 申请权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){ // Android 11 以上版本
            if(Environment.isExternalStorageManager()){
                getPDFList()
            }else{
                AlertDialog.Builder(this)
                    .setTitle("未获得权限")
                    .setMessage("您未开启文件存储、读写权限，无法使用此功能，是否前往开启权限？")
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton("前往开启"){dialog, which ->
                        val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                        // The "package:" URI opens this app's own entry in the all-files-access
                        // settings.
                        intent.data = Uri.parse("package:" + MyApplication.context.packageName)
                        // The result comes back in onActivityResult under code 999.
                        startActivityForResult(intent, 999)
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消"){dialog, which ->
                    }
                    .create()
                    .show()
            }
        }else{ // Android 11 以下版本
            // Both read and write must be granted before the list is loaded.
            if (ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getPDFList()
            }else{
                // The answer arrives in onRequestPermissionsResult, in the same order as this
                // array.
                ActivityCompat.requestPermissions(this, arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), 999)
            }
        }
    }

    /**
     * Sends the user to this app's system details page. It is used only after a denial when the
     * system will no longer show the request dialog.
     */
    private fun alertDialog(){
        AlertDialog.Builder(this)
            .setTitle("未获得权限")
            .setMessage("您未开启文件存储、读写权限，无法使用此功能，是否前往开启权限？")
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton("前往开启"){dialog, which ->
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
            .setNegativeButton("取消"){dialog, which ->
            }
            .create()
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == 999){
            try{
                // Indexes follow the requested order, read then write. An empty result array from
                // an interrupted request throws, and the catch ignores it.
                if(grantResults[0] != PackageManager.PERMISSION_DENIED &&
                    grantResults[1] != PackageManager.PERMISSION_DENIED){
                    getPDFList()
                }else{
                    // This returns false once the user has chosen not to be asked again, so the
                    // settings-page dialog is offered instead.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)){
                        alertDialog()
                    }
                }
            }catch (e: Exception){
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The resultCode is ignored. Access is re-checked directly, because the settings screen
        // does not report a useful result.
        if(requestCode == 999){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(Environment.isExternalStorageManager()){
                    getPDFList()
                }
            }
        }
    }

    /**
     * Re-checks silently without prompting, so returning from either settings page refreshes the
     * list once access has been given.
     */
    override fun onResume() {
        super.onResume()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if(Environment.isExternalStorageManager()){
                getPDFList()
            }
        }else{
            if (ActivityCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getPDFList()
            }
        }
    }

}
