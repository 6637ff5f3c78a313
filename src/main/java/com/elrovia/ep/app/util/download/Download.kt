/*
 * Streams a Retrofit download to a place chosen by a DowloadBuild and reports the result as a flow
 * of DowloadStatus values. download runs the call synchronously and emits Loading, then Schedule
 * once a successful body exists, then Process fractions while copying, then Success with the Uri.
 * Any exception, including a non-successful HTTP response, ends the flow with a single Erron.
 * Subclasses override getUri to pick the destination, and openOutput writes file Uris directly and
 * other Uris through the ContentResolver.
 */
package com.elrovia.ep.app.util.download

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * 下载目标：getUri 决定文件保存位置，默认保存到应用的外部缓存目录。
 */
open class DowloadBuild(val context: Context) {
    /**
     * contentType is unused here; an override can use it to choose a name or extension.
     */
    open fun getUri(contentType: String): Uri =
        Uri.fromFile(File(context.externalCacheDir ?: context.cacheDir, "download_" + System.currentTimeMillis()))

    internal fun openOutput(uri: Uri): OutputStream? =
        if (uri.scheme == "file") {
            val file = File(uri.path!!)
            file.parentFile?.mkdirs()
            FileOutputStream(file)
        } else {
            context.contentResolver.openOutputStream(uri)
        }
}

/**
 * 下载状态：开始、已连接开始写入、进度（0~1）、成功（文件 Uri）、失败。
 */
sealed class DowloadStatus {
    object DowloadLoading : DowloadStatus()
    object DowloadSchedule : DowloadStatus()
    class DowloadProcess(val process: Float) : DowloadStatus()
    class DowloadSuccess(val uri: Uri) : DowloadStatus()
    class DowloadErron(val t: Throwable) : DowloadStatus()
}

/**
 * 执行下载请求，把响应体写到 build 给出的位置，并依次发出下载状态。
 */
fun download(call: Call<ResponseBody>, build: DowloadBuild): Flow<DowloadStatus> = flow {
    emit(DowloadStatus.DowloadLoading)
    val response = call.execute()
    val body = response.body()
    if (!response.isSuccessful || body == null) {
        throw IllegalStateException("下载失败：HTTP ${response.code()}")
    }
    emit(DowloadStatus.DowloadSchedule)
    val uri = build.getUri(body.contentType()?.toString() ?: "")
    val total = body.contentLength()
    body.byteStream().use { input ->
        (build.openOutput(uri) ?: throw IllegalStateException("无法写入 $uri")).use { output ->
            val buffer = ByteArray(8192)
            var written = 0L
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                output.write(buffer, 0, n)
                written += n
                // Progress is only sent when the length is known, because contentLength returns -1
                // otherwise. For example, 4096 of 16384 bytes written gives 0.25.
                if (total > 0) emit(DowloadStatus.DowloadProcess(written.toFloat() / total))
            }
        }
    }
    emit(DowloadStatus.DowloadSuccess(uri))
}.catch { emit(DowloadStatus.DowloadErron(it)) }.flowOn(Dispatchers.IO)

/**
 * The extension compiles to the same JVM signature as the top-level download(Call, DowloadBuild),
 * so it needs its own JVM name.
 */
@JvmName("downloadCall")
fun Call<ResponseBody>.download(build: DowloadBuild): Flow<DowloadStatus> = download(this, build)
