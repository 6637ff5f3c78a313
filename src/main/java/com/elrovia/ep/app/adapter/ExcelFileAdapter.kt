/*
 * Shows downloaded file paths in a RecyclerView, one row per entry of fileList, with the name
 * after "nmw/" and the file's modification time. Tapping a row opens the file through QbSdk's file
 * reader. The share button copies the file into externalCacheDir under an .xls name and hands it
 * to a chooser as a FileProvider content Uri. The delete button confirms, removes the file and has
 * the hosting ExcelFileActivity reload its list, since the adapter itself never edits fileList.
 */
package com.elrovia.ep.app.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.activity.ExcelFileActivity
import com.elrovia.ep.app.util.MyDateUtils
import com.tencent.smtt.sdk.QbSdk
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

/**
 * Each fileList entry is a full file path that must contain "nmw/", or binding a row throws.
 */
class ExcelFileAdapter(val activity: Activity, val fileList: ArrayList<String>) :
    RecyclerView.Adapter<ExcelFileAdapter.ViewHolder>() {

    val tag = "ExcelFileAdapter"


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.excel_file_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fileName = fileList[position]
        // For "/x/nmw/report.html", split[1] is "report.html". If "nmw/" appears twice, only the
        // text between the first and second occurrence is used.
        val split = fileName.split("nmw/")
        holder.title.text = split[1]
        // File.lastModified() gives 0 for a missing file, so a vanished file shows the epoch time
        // instead of failing.
        holder.date.text = "下载时间："+ MyDateUtils.formatTime(File(fileName).lastModified())
        DateFormat()

        holder.ll.setOnClickListener {
            //通过QbSdk打开文件
            QbSdk.openFileReader(activity, fileName, null, null)
        }

        holder.share.setOnClickListener {
            //通过FileProvider创建一个content类型的Uri
            //删除cache下老文件
            val rootCache = File(activity.externalCacheDir?.toURI()!!)
            // Removes .xls copies left by earlier shares, so the cache holds only the file being
            // shared. Only names with exactly one dot are deleted: "a.xls" goes, "a.b.xls" stays.
            if (rootCache.exists() && rootCache.list() != null && rootCache.list().isNotEmpty()){
                for (name in rootCache.list()){
                    val parts = name.split(".")
                    if (parts.size == 2 && parts[1] == "xls") {
                        File(activity.externalCacheDir?.path+"/"+name).delete()
                    }
                }
            }

            val realFileName = split[1].split(".")
            var cacheName = "未知文件.xls"
            // "report.html" and "report.xls" both become "report.xls". A name with no dot, more
            // than one dot or another extension falls back to the fixed default name.
            if (realFileName.isNotEmpty() && realFileName.size == 2) {
                when(realFileName[1]) {
                    "html" -> cacheName = "${realFileName[0]}.xls"
                    "xls" -> cacheName = "${realFileName[0]}.xls"
                }
            }
            // Deleting and recreating the target ensures the copy starts from an empty file rather
            // than writing over older content.
            val outputFile = File(activity.externalCacheDir, cacheName)
            if (outputFile.exists()) {
                outputFile.delete()
            }
            outputFile.createNewFile()

            //复制stream流
            var inChannel: FileChannel? = null
            var outChannel: FileChannel? = null
            try {
                inChannel = FileInputStream(File(fileName)).channel
                outChannel = FileOutputStream(outputFile).channel
                // Copies all bytes in one call, from position 0 up to the source channel's size.
                outChannel.transferFrom(inChannel, 0, inChannel.size())
            } finally {
                inChannel?.close()
                outChannel?.close()
            }
            //现在文件已经复制好了
            val outUri = FileProvider.getUriForFile(
                MyApplication.context,
                "com.elrovia.ep.app.fileProvider",
                outputFile
            )
            //构建一个隐式意图，指定Action为android.intent.action.SEND,指定拓展类型
            val intent = Intent("android.intent.action.SEND").apply {
                //添加Uri
                putExtra(Intent.EXTRA_STREAM, outUri)
                //设置拓展类型
                type = "*/*"
                //添加Flag
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                //添加category -> DEFAULT
                addCategory(Intent.CATEGORY_DEFAULT)
            }
            // A chooser lets the user pick the receiving app each time.
            activity.startActivity(Intent.createChooser(intent, "选择应用"))
        }

        holder.delete.setOnClickListener {
            AlertDialog.Builder(activity)
                .setTitle("删除")
                .setMessage("确认要删除此文件吗？")
                .setPositiveButton("确定") { _, _ ->
                    File(fileName).delete()
                    // The cast requires the adapter to be hosted by ExcelFileActivity; any other
                    // Activity throws ClassCastException after the file is already deleted.
                    val activity = activity as ExcelFileActivity
                    // Reloading through the activity is the only way this row disappears, because
                    // fileList is not changed here.
                    activity.getExcelList()
                }
                .setNegativeButton("取消") { _, _ -> }
                .create().show()
        }
    }

    inner class ViewHolder(view: View) :RecyclerView.ViewHolder(view) {
        val ll: LinearLayout = view.findViewById(R.id.ll_e_f_l_item)
        val title: TextView = view.findViewById(R.id.tv_e_f_l_i_title)
        val date: TextView = view.findViewById(R.id.tv_e_f_l_i_date)
        val delete: MaterialCardView = view.findViewById(R.id.mcv_e_f_l_i_delete)
        val share: MaterialCardView = view.findViewById(R.id.mcv_e_f_l_i_share)
    }
}
