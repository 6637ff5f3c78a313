/*
 * Lists downloaded receipt files by path and lets the user open, share or delete each one. Opening
 * passes the path to the Tencent QbSdk file reader. Sharing first clears PDF files from the app's
 * external cache, then copies the chosen file there under a PDF name and offers it through a
 * FileProvider URI. Deleting asks for confirmation, removes the file and has the hosting
 * ReceiptFileActivity reload its list. The adapter never changes fileList itself.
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
import com.elrovia.ep.app.activity.ReceiptFileActivity
import com.elrovia.ep.app.util.MyDateUtils
import com.tencent.smtt.sdk.QbSdk

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel

class ReceiptFileAdapter(val activity: Activity,val fileList: ArrayList<String>) : RecyclerView.Adapter<ReceiptFileAdapter.ViewHolder>() {
    val tag = "ReceiptFileAdapter"
    inner class ViewHolder(view: View) :RecyclerView.ViewHolder(view){
        val ll: LinearLayout = view.findViewById(R.id.ll_r_f_l_item)
        val title: TextView = view.findViewById(R.id.tv_r_f_l_i_title)
        val date: TextView = view.findViewById(R.id.tv_r_f_l_i_date)
        val delete: MaterialCardView = view.findViewById(R.id.mcv_r_f_l_i_delete)
        val share: MaterialCardView = view.findViewById(R.id.mcv_r_f_l_i_share)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.receipt_file_list_item,parent,false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val path = fileList[position]
        // Each path must contain "nmw/", and the text after its first occurrence (up to any second
        // one) becomes the title; for example, /storage/x/nmw/report.pdf shows report.pdf.
        val name = path.split("nmw/")
        holder.title.text = name[1]
        val file  = File(path)
        // The date shown is the file's last-modified time, which the label presents as the
        // download time.
        holder.date.text = "下载时间："+MyDateUtils.formatTime(file.lastModified())
        val simpleDateFormat = DateFormat()
        
        //office打开文档
        holder.ll.setOnClickListener {
            QbSdk.openFileReader(activity, path, null, null)
        }
        //分享文档
        holder.share.setOnClickListener {
            //删除缓存目录里的pdf文件
            val fromFileExtend = File(activity.externalCacheDir?.toURI())
            // Only cache entries whose name has exactly one dot and the extension pdf are removed,
            // so a file named a.b.pdf stays in the cache.
            if (fromFileExtend.exists() && fromFileExtend.list() != null && fromFileExtend.list().isNotEmpty()) {
                for (fileName in fromFileExtend.list()) {
                    val chFile = fileName.split(".")
                    if (chFile.size == 2 && chFile[1]=="pdf") {
                        val delFile = File(activity.externalCacheDir?.path + "/" + fileName)
                        delFile.delete()
                    }
                }
            }
            // The copy keeps the title's base name only when the title splits into exactly two
            // parts ending in pdf. For example, report.pdf stays report.pdf, while a.b.pdf and
            // report.docx both become 未知文件.pdf.
            val fromName = name[1].split(".")
            var toName = "未知文件.pdf"
            if(fromName.isNotEmpty() && fromName.size==2 && fromName[1]=="pdf"){
                toName = fromName[0]+".pdf"
            }
            val outputFile =
                File(activity.externalCacheDir, toName)
            if (outputFile.exists()) {
                outputFile.delete()
            }
            outputFile.createNewFile()
            var inputChannel: FileChannel? = null
            var outputChannel: FileChannel? = null
            try {
                // The whole source file is copied in one transferFrom call. The finally block
                // closes both channels even when opening or copying throws, but the exception
                // still propagates out of the click handler.
                inputChannel = FileInputStream(File(path)).channel
                outputChannel = FileOutputStream(outputFile).channel
                outputChannel!!.transferFrom(inputChannel, 0, inputChannel.size())
            } finally {
                inputChannel?.close()
                outputChannel?.close()
            }
            //分享文件
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The cache copy is shared as a content URI rather than a raw path, and the authority
            // string must match a FileProvider declared for the app.
            var pdfUri = FileProvider.getUriForFile(
                MyApplication.context,
                "com.elrovia.ep.app.fileProvider",
                outputFile
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM,pdfUri)
            // The wildcard MIME type lets any app that accepts ACTION_SEND appear in the chooser.
            shareIntent.type = "*/*"
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivity(Intent.createChooser(shareIntent,"选择应用"))
        }
        holder.delete.setOnClickListener {
            //删除文档
            val dialog = AlertDialog.Builder(activity)
                .setTitle("删除")
                .setMessage("确认要删除此文件吗？")
                .setPositiveButton("确定") { _, _ ->
                    //删除文件
                    val file = File(path)
                    file.delete()
                    //重新加载列表
                    val activity = activity as ReceiptFileActivity
                    // The cast requires the host to be ReceiptFileActivity; any other activity
                    // throws ClassCastException here, after the file has already been deleted.
                    activity.getPDFList()
                }
                .setNegativeButton("取消"){_,_ ->
                }
                .create()
            dialog.show()
        }
    }
}
