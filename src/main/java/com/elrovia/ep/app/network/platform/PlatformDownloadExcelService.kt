/*
 * Routes an outfall history Excel download to the handler for the outfall's platform. It resolves
 * the platform string through PlatformIpUtils, looks up the outfall's platform-side outfall and
 * company ids through OutfallPlatformUtils, and rewrites the caller's OutfallHistoryParamBO in
 * place. The app's Minute, Hour or Day data type becomes the platform's own code, and the begin
 * and end times are padded to full timestamps where the branch requires it. The GF-family branches
 * fetch the history and pass it to an Excel writer themselves, then return null. The sx60-family
 * and lyg branches return a Retrofit Call built by their download service.
 */
package com.elrovia.ep.app.network.platform

import android.app.Activity

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf.GfOutfallHistoryDataService
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42DownloadExcelService
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.gf.gf42_v0.Gf42V0DownloadExcelService
import com.elrovia.ep.app.network.platform.gf.gf42_v0.Gf42V0OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1DownloadExcelService
import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.gf.gf50.Gf50OutfallHistoryDataService
import com.elrovia.ep.app.network.platform.sulyg.SuLygDownloadExcelService
import com.elrovia.ep.app.network.platform.sx.sx60.Sx60DownloadExcelService
import com.elrovia.ep.app.network.platform.sx.sx60_v1.Sx60V1DownloadExcelService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.showToast

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Holds no state. Each branch below repeats the same steps: look up the outfall, convert the
 * params, then dispatch. Branches differ only in the type codes, the time padding and which
 * services they call.
 */
object PlatformDownloadExcelService {
    /**
     * Returns a Call only for sx60-family and lyg platforms that have a configured outfall. Every
     * other path, including a completed GF-family download, returns null, so null alone does not
     * mean failure. The dataType, beginTime, endTime, outfallId and companyId of
     * outfallHistoryParam are overwritten.
     */
    fun platformDownloadExcel(
        platform: String,
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        activity: Activity,
        fileName: String
    ): Call<ResponseBody>? {
        // An unresolvable platform string ends here with no download and no toast.
        val platformIp = PlatformIpUtils.getPlatformIp(platform) ?: return null
        // The resolved platformIp.platform, not the raw argument, is compared against each
        // PlatformTypeEnum value in turn, and the first match wins.
        if (platformIp.platform == PlatformTypeEnum.gf42_v0.value) {
            // Null means this outfall has no mapping on the platform. Each branch checks this
            // before touching the params.
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                // The platform's own ids replace whatever the caller had in these two fields.
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                // There is no else branch, so a dataType matching none of Minute, Hour or Day is
                // sent unchanged with unpadded times.
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        // Here minute times stay unpadded, unlike the minute case of the other GF
                        // branches.
                        outfallHistoryParam.dataType = "4"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                        // Appends seconds, so a begin time T is sent as "T:00", and the end time
                        // likewise.
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Day.value -> {

                        outfallHistoryParam.dataType = "2"
                        // Day ranges become whole days: begin date D is sent as "D 00:00:00" and
                        // end date E as "E 23:59:59", so a one-day request covers that entire day.
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + " 00:00:00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + " 23:59:59"
                    }
                }
                // The progress dialog (text: downloading) opens before the fetch starts. This
                // method never dismisses it.
                LoadingUtils.showMyDialog(activity, "正在下载中...", 10000)
                // Every GF-family fetch in this method passes false as the third argument.
                val response = Gf42V0OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam,false)
                // The writer gets the response together with the already-converted params and the
                // target fileName.
                Gf42V0DownloadExcelService.saveExcelData(
                    response,
                    fileName,
                    outfall,
                    outfallHistoryParam,
                    activity
                )
                // The download is handled by the writer above, so the caller has no Call to run.
                return null
            } else {
                // The toast reads "outfall configuration not found, download failed". It uses the
                // application context, not the activity.
                showToast("未找到该排放口配置，下载失败！",MyApplication.context)
                return null
            }
        } else if (platformIp.platform == PlatformTypeEnum.gf42.value) {
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        outfallHistoryParam.dataType = "3"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Day.value -> {

                        outfallHistoryParam.dataType = "0"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + " 00:00:00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + " 23:59:59"
                    }
                }
                LoadingUtils.showMyDialog(activity, "正在下载中...", 10000)
                val response = Gf42OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam,false)
                Gf42DownloadExcelService.saveExcelData(
                    response,
                    fileName,
                    outfall,
                    outfallHistoryParam,
                    activity
                )
                return null
            } else {
                showToast("未找到该排放口配置，下载失败！",MyApplication.context)
                return null
            }
        } else if (platformIp.platform == PlatformTypeEnum.GF42_V1.value) {
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        outfallHistoryParam.dataType = "3"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Day.value -> {

                        outfallHistoryParam.dataType = "0"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + " 00:00:00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + " 23:59:59"
                    }
                }
                LoadingUtils.showMyDialog(activity, "正在下载中...", 10000)
                val response = Gf42V1OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam,false)
                Gf42V1DownloadExcelService.saveExcelData(
                    response,
                    fileName,
                    outfall,
                    outfallHistoryParam,
                    activity
                )
                return null
            } else {
                showToast("未找到该排放口配置，下载失败！",MyApplication.context)
                return null
            }
        } else if (platformIp.platform == PlatformTypeEnum.GF50.value) {
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        outfallHistoryParam.dataType = "2"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Day.value -> {

                        outfallHistoryParam.dataType = "0"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + " 00:00:00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + " 23:59:59"
                    }
                }
                LoadingUtils.showMyDialog(activity, "正在下载中...", 10000)
                val response = Gf50OutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam,false)
                // GF50 history is saved through the GF42_V1 Excel writer.
                Gf42V1DownloadExcelService.saveExcelData(
                    response,
                    fileName,
                    outfall,
                    outfallHistoryParam,
                    activity
                )
                return null
            } else {
                showToast("未找到该排放口配置，下载失败！",MyApplication.context)
                return null
            }
        } else if (platformIp.platform == PlatformTypeEnum.GF.value) {
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        outfallHistoryParam.dataType = "3"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Day.value -> {

                        outfallHistoryParam.dataType = "2"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + " 00:00:00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + " 23:59:59"
                    }
                }
                LoadingUtils.showMyDialog(activity, "正在下载中...", 10000)
                val response = GfOutfallHistoryDataService.getHistoryData(outfall, outfallHistoryParam,false)
                // GF history is also written with the GF42_V1 Excel writer.
                Gf42V1DownloadExcelService.saveExcelData(
                    response,
                    fileName,
                    outfall,
                    outfallHistoryParam,
                    activity
                )
                return null
            } else {
                showToast("未找到该排放口配置，下载失败！",MyApplication.context)
                return null
            }
        } else if (platformIp.platform == PlatformTypeEnum.sx60_v3.value) {
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        outfallHistoryParam.dataType = "-1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Day.value -> {

                        // For Day, the caller's begin and end times are sent as they came.
                        outfallHistoryParam.dataType = "2"
                    }
                }

                // The platform name is passed so that Sx60DownloadExcelService can serve sx60_v3,
                // sx60 and sx60_v2. This method does not execute the returned Call.
                return Sx60DownloadExcelService.downloadExcel(
                    platformIp.platform,
                    outfall,
                    outfallHistoryParam
                )
            } else {
                // A missing outfall mapping returns null here with no toast, so the caller cannot
                // tell it apart from an unknown platform.
                return null
            }
        } else if (platformIp.platform == PlatformTypeEnum.sx60.value || platformIp.platform == PlatformTypeEnum.sx60_v2.value) {
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        outfallHistoryParam.dataType = "0"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Day.value -> {

                        outfallHistoryParam.dataType = "2"
                    }
                }
                return Sx60DownloadExcelService.downloadExcel(
                    platformIp.platform,
                    outfall,
                    outfallHistoryParam
                )

            } else {
                return null
            }
        } else if (platformIp.platform == PlatformTypeEnum.sx60_v1.value) {
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        outfallHistoryParam.dataType = "-1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                        outfallHistoryParam.beginTime = outfallHistoryParam.beginTime + ":00"
                        outfallHistoryParam.endTime = outfallHistoryParam.endTime + ":00"
                    }

                    DateTypeEnum.Day.value -> {

                        outfallHistoryParam.dataType = "2"
                    }
                }
                return Sx60V1DownloadExcelService.downloadExcel(
                    platformIp.platform,
                    outfall,
                    outfallHistoryParam
                )

            } else {
                return null
            }
        } else if (platformIp.platform == PlatformTypeEnum.lyg.value) {
            val outfallById = OutfallPlatformUtils.getOutfallById(platformIp.platform, outfall)
            if (outfallById != null) {
                outfallHistoryParam.outfallId = outfallById.platformOutfallId
                outfallHistoryParam.companyId = outfallById.platformComId
                when (outfallHistoryParam.dataType) {
                    DateTypeEnum.Minute.value -> {

                        outfallHistoryParam.dataType = "0"
                    }

                    DateTypeEnum.Hour.value -> {

                        outfallHistoryParam.dataType = "1"
                    }

                    DateTypeEnum.Day.value -> {

                        outfallHistoryParam.dataType = "2"
                    }
                }
                // Unlike the sx60 services, SuLygDownloadExcelService is given no platform
                // argument.
                return SuLygDownloadExcelService.downloadExcel(
                    outfall,
                    outfallHistoryParam
                )

            } else {
                return null
            }
        } else {
            // The platform resolved but matched no branch above, so the method returns null
            // without any user feedback.
            return null
        }

    }

}
