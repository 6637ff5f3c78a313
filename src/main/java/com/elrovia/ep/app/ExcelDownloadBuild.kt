/*
 * Makes downloads land in an nmw folder under the public Downloads directory, using the given name
 * as the file name.
 */
package com.elrovia.ep.app

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.elrovia.ep.app.util.download.DowloadBuild
import java.io.File

/**
 * Excel文件下载到公共下载目录
 */
class ExcelDownloadBuild(val name:String, context: Context): DowloadBuild(context){
    override fun getUri(contentType: String): Uri {
        // The content type is ignored; a name of report.xlsx gives a file URI for
        // Downloads/nmw/report.xlsx.
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path+ File.separator + "nmw" + File.separator + name
        return Uri.fromFile(File(
                path
            ))
    }
}
