/*
 * Builds and saves a spreadsheet of an outfall's history readings, then opens ExcelFileActivity to
 * show the exported file. saveExcelData turns the paged server result into a grid of MyCellContent
 * rows: a header of pollutant names, then one row per reading, or a single red message row when
 * there is no usable data. It fetches a hint line through getHistoryExcelHint and writes three
 * merged banner rows above the grid. Any exception closes the loading dialog and shows an error
 * toast instead.
 */
package com.elrovia.ep.app.network.platform.gf.gf42_v0

import android.app.Activity
import android.content.Intent
import android.os.Environment
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.activity.ExcelFileActivity
import com.elrovia.ep.app.constant.HintConfigCategoryEnum
import com.elrovia.ep.app.network.HintConfigService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.excel.MyCellContent
import com.elrovia.ep.app.pojo.excel.MyCenterCell
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.ExcelUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.PollutantUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import java.io.File
import java.io.IOException
import java.util.stream.Collectors
import jxl.format.Colour
import jxl.write.WritableFont

object Gf42V0DownloadExcelService {

    /**
     * Public Downloads directory plus an "nmw" folder, ending in a separator so fileName can be
     * appended directly.
     */
    private val pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path.let {
        it + File.separator + "nmw" + File.separator
    }

    /**
     * 导出历史数据到excel
     */
    fun saveExcelData(httpResult: HttpResult<PageResult<OutfallLiveData>>, fileName: String, outfall: Outfall, outfallHistoryParam: OutfallHistoryParamBO, activity: Activity) {
        // Set only in the failure branch; the sheet builder reads it to merge the message row.
        var isNoData = false
        try {
            val company = CompanyUtils.get()
            val companyName = company?.name ?: "企业名称"
            //类型
            val dataType = outfallHistoryParam.dataType
            // "2" gives daily and "1" hourly; any other value, null included, is labelled
            // real-time.
            val dataTypeStr = "数据类型：" + if (dataType == "2") {
                "日数据"
            } else if (dataType == "1") {
                "小时数据"
            } else {
                "实时数据"
            }
            val outfallName = outfall.name
            val time = "  监控点：$outfallName  时间：${outfallHistoryParam.beginTime}至${outfallHistoryParam.endTime}"
            val dataTitle = dataTypeStr + time
            //标题
            val cellName = PollutantUtils.listHistoryPollutant(outfall).stream().map { MyCellContent(it.name) }.collect(Collectors.toList()) as ArrayList<MyCellContent>
            cellName.add(0, MyCellContent("监测时间"))
            //数据
            val dataList = ArrayList<ArrayList<MyCellContent>>()
            dataList.add(cellName)
            val data = httpResult.data
            // Rows count as data only with code 200, a null message and a non-empty row list.
            // Anything else falls to the message row.
            if (httpResult.code == 200 && httpResult.message == null && data != null && !data.rows.isNullOrEmpty()) {
                for (history in data.rows) {
                    val hisArrayList = ArrayList<MyCellContent>()
                    hisArrayList.add(MyCellContent(history.jcsj ?: "-"))
                    // Each row uses the same pollutant listing as the header, giving one cell per
                    // pollutant after the time cell.
                    for (pollutant in PollutantUtils.listHistoryPollutant(outfall)) {
                        var jcz = PollutantUtils.getJcz(history, pollutant)
                        val state = PollutantUtils.getState(history, pollutant)
                        //设置颜色
                        val font = WritableFont(WritableFont.ARIAL, 10)
                        // State "0" marks an abnormal reading. It gets a purple font and the "[异]"
                        // suffix.
                        if (state != null && state == "0") {
                            font.colour = Colour.DARK_PURPLE
                            jcz += "[异]"
                        }
                        hisArrayList.add(MyCellContent(jcz ?: "-", font))
                    }
                    dataList.add(hisArrayList)
                }
            } else {
                isNoData = true
                val dataArrayList = ArrayList<MyCellContent>()
                val font = WritableFont(WritableFont.ARIAL, 10)
                font.colour = Colour.RED
                dataArrayList.add(MyCellContent("暂无数据或数据请求失败，请稍后再试！", font))
                dataList.add(dataArrayList)
            }
            val hint = getHistoryExcelHint()
            // Rows 0 to 2 hold the company name, the type, point and time line, and the hint. The
            // grid starts at row 3.
            ExcelUtils.createSheet(pathName + fileName) {
                //第一列宽度
                setColumnView(0, 20)
                ExcelUtils.setColumnView(this, 1, cellName.size, 15)
                //第一行高度
                setRowView(0, 550)
                ExcelUtils.setRowView(this, 1, dataList.size + 3, 450)
                //企业名称标题
                addCell(MyCenterCell(0, 0, companyName, WritableFont(WritableFont.ARIAL, 16, WritableFont.BOLD)))
                mergeCells(0, 0, cellName.size - 1, 0)
                //数据类别、监控点、时间
                addCell(MyCenterCell(0, 1, dataTitle))
                mergeCells(0, 1, cellName.size - 1, 1)
                //提示信息
                val font = WritableFont(WritableFont.ARIAL, 10)
                font.colour = Colour.BLUE2
                addCell(MyCenterCell(0, 2, hint, font))
                mergeCells(0, 2, cellName.size - 1, 2)
                //数据
                for (i in dataList.indices) {
                    for (j in dataList[i].indices) {
                        // The three banner rows offset every grid row by 3.
                        addCell(MyCenterCell(j, i + 3, dataList[i][j].text, dataList[i][j].style))
                    }
                }
                //无数据时合并
                if (isNoData) {
                    // With no data, dataList holds the header and the message, so its size is 2.
                    // The message sits at row 1 + 3 = 4, which equals dataList.size + 2, and is
                    // merged across the header width.
                    mergeCells(0, dataList.size + 2, cellName.size - 1, dataList.size + 2)
                }
            }
            // The dialog is closed on both the success and the failure path.
            LoadingUtils.closeMyDialog(activity)
            activity.startActivity(Intent(activity, ExcelFileActivity::class.java))
            "文件导出成功！".showToast(MyApplication.context)
        } catch (e: Exception) {
            // IOException from the hint request also ends up here, so a failed hint fetch aborts
            // the whole export.
            LoadingUtils.closeMyDialog(activity)
            "文件导出发送错误！".showToast(MyApplication.context)
        }
    }

    @Throws(IOException::class)
    private fun getHistoryExcelHint(): String {
        // execute() is a synchronous Retrofit call and blocks the calling thread until the
        // response arrives.
        val response = RetrofitUtils.create(HintConfigService::class.java).getByCategory(HintConfigCategoryEnum.HISTORY_EXCEL.value).execute()
        val httpResult = response.body()
        // The server hint is used only when both the HTTP status and the body code are 200 and the
        // message is null. Otherwise, or when the hint is null, the default text is used.
        return if (response.isSuccessful && response.code() == 200 && httpResult != null && httpResult.message == null && httpResult.code == 200) {
            httpResult.data?.hint ?: "该数据由示例应用导出"
        } else {
            "该数据由示例应用导出"
        }
    }

}
