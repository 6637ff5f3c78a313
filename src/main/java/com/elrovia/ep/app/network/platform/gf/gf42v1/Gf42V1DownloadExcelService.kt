/*
 * Builds an Excel export of an outfall's history records, then opens the Excel file screen.
 * saveExcelData turns the paged HTTP result into rows of cell content. The header row holds the
 * monitoring time plus one column per history pollutant. getHistoryExcelHint then makes a
 * synchronous network call for a hint line. After that, ExcelUtils.createSheet writes the title,
 * info, hint and data rows into a file under the public Downloads folder. Any exception while
 * building or writing closes the loading dialog and shows an error toast instead of opening the
 * screen.
 */
package com.elrovia.ep.app.network.platform.gf.gf42v1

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
import jxl.format.Colour
import jxl.write.WritableFont

object Gf42V1DownloadExcelService {

    /**
     * Files go into a fixed subfolder of the public Downloads directory; the path ends with a
     * separator so a file name can be appended directly.
     */
    private val pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + File.separator +
            "nmw" + File.separator

    fun saveExcelData(httpResult: HttpResult<PageResult<OutfallLiveData>>, fileName: String, outfall: Outfall, outfallHistoryParam: OutfallHistoryParamBO, activity: Activity) {
        try {
            val company = CompanyUtils.get()
            val companyName = company?.name ?: "企业名称"
            // dataType "0" gets the daily label and "1" the hourly label; any other value,
            // including null, is labelled as real-time data.
            val dataType = "数据类型：" + when(outfallHistoryParam.dataType) {
                "0" -> "日数据"
                "1" -> "小时数据"
                else -> "实时数据"
            }
            val outfallInfo = "$dataType  监控点：${outfall.name}  时间：${outfallHistoryParam.beginTime}至${outfallHistoryParam.endTime}"
            // The header row has one more cell than there are pollutants, so 3 pollutants give 4
            // columns; this count sets the span of every merged row.
            val cellName = PollutantUtils.listHistoryPollutant(outfall).map { MyCellContent(it.name) } as ArrayList<MyCellContent>
            cellName.add(0, MyCellContent("监测时间"))
            val dataList = ArrayList<ArrayList<MyCellContent>>().apply {
                add(cellName)
            }
            var isNoData = false
            val data = httpResult.data
            // A non-200 code, any message, missing data or empty rows all count as no data, and a
            // single red notice row replaces the data rows.
            if (httpResult.code != 200 || httpResult.message != null || data == null || data.rows.isNullOrEmpty()) {
                isNoData = true
                val cellFont = WritableFont(WritableFont.ARIAL, 10).apply {
                    setColour(Colour.RED)
                }
                dataList.add(arrayListOf(MyCellContent("暂无数据或数据请求失败，请稍后再试！", cellFont)))
            }else{
                data.rows.forEach {
                    val list = ArrayList<MyCellContent>()
                    // Each data row starts with the monitoring time, or "-" when it is null, so
                    // its cells line up with the header columns.
                    list.add(MyCellContent(it.jcsj ?: "-"))
                    PollutantUtils.listHistoryPollutant(outfall).forEach { pollutant ->
                        var jcz = PollutantUtils.getJcz(it, pollutant)
                        val state = PollutantUtils.getState(it, pollutant)
                        val cellFont = WritableFont(WritableFont.ARIAL, 10)
                        // Only state "0" marks a value: the suffix is appended and the cell turns
                        // dark purple, while other states keep the default font.
                        when (state) {
                            "0" -> {
                                jcz += "[异]"
                                cellFont.setColour(Colour.DARK_PURPLE)
                            }
                        }
                        list.add(MyCellContent(jcz ?: "-", cellFont))
                    }
                    dataList.add(list)
                }
            }

            // The hint is fetched before the sheet is written, so a slow hint request delays the
            // file write.
            val historyExcelHint = getHistoryExcelHint()

            ExcelUtils.createSheet(pathName + fileName) { val sheet = this
                // 设置宽度
                sheet.setColumnView(0, 20)
                ExcelUtils.setColumnView(sheet, 1, cellName.size, 15)
                // 设置高度
                sheet.setRowView(0, 550)
                ExcelUtils.setRowView(sheet, 1, dataList.size + 3, 450)
                // 标题
                val titleFont = WritableFont(WritableFont.ARIAL, 16, WritableFont.BOLD)
                sheet.addCell(MyCenterCell(0, 0, companyName, titleFont))
                // The title, info and hint rows each span all table columns, from 0 to
                // cellName.size - 1.
                sheet.mergeCells(0, 0, cellName.size - 1, 0)
                sheet.addCell(MyCenterCell(0, 1, outfallInfo))
                sheet.mergeCells(0, 1, cellName.size - 1, 1)
                sheet.addCell(MyCenterCell(0, 2, historyExcelHint, WritableFont(WritableFont.ARIAL, 10).apply {
                    setColour(Colour.BLUE2)
                }))
                sheet.mergeCells(0, 2, cellName.size - 1, 2)
                // 内容
                repeat(dataList.size) { row ->
                    repeat(dataList[row].size) { column ->
                        sheet.addCell(MyCenterCell(column, row + 3, dataList[row][column].text, dataList[row][column].style))
                    }
                }
                // Table row r is written to sheet row r + 3. With a header and a notice,
                // dataList.size is 2, so the notice sits at row 4 = dataList.size + 2 and is
                // merged across all columns.
                if (isNoData) {
                    sheet.mergeCells(0, dataList.size + 2, cellName.size - 1, dataList.size + 2)
                }
            }
            // The loading dialog is closed both here and in the catch, so it closes whether the
            // export succeeds or throws.
            LoadingUtils.closeMyDialog(activity)
            activity.startActivity(Intent(activity, ExcelFileActivity::class.java))
            showToast("文件导出成功！", MyApplication.context)
        }catch (e: java.lang.Exception) {
            LoadingUtils.closeMyDialog(activity)
            showToast("文件导出发送错误！", MyApplication.context)
        }
    }


    private fun getHistoryExcelHint(): String {
        // Each call creates a new service and request for the history-export hint category.
        val hintConfigCall = RetrofitUtils.create(HintConfigService::class.java).getByCategory(HintConfigCategoryEnum.HISTORY_EXCEL.value)
        val executeResult = try {
            hintConfigCall.execute()
        } catch (e: java.io.IOException) {
            // A network failure returns the fixed fallback text instead of failing the export.
            return "该数据由星河环保监测预警APP导出"
        }
        val httpResult = executeResult.body()
        // Any HTTP failure, non-200 status, empty body, set message or non-200 payload code also
        // returns the fallback text, and so does a null hint.
        return if (!executeResult.isSuccessful || executeResult.code() != 200 || httpResult == null || httpResult.message != null
            || httpResult.code != 200)
            "该数据由星河环保监测预警APP导出"
        else
            httpResult.data?.hint ?: "该数据由星河环保监测预警APP导出"
    }
}
