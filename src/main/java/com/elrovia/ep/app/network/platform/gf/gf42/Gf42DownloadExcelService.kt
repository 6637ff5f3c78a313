/*
 * Builds an Excel report of an outfall's history query, writes it under a "nmw" folder in the
 * public Downloads directory, then opens the Excel viewer screen. saveExcelData first builds an
 * in-memory grid: a header row with a time column followed by one column per pollutant from
 * PollutantUtils.listHistoryPollutant, then one row per record, or a single red placeholder row
 * when the response failed or had no rows. It then fetches the hint text through
 * getHistoryExcelHint, which makes a blocking Retrofit call on the calling thread. Finally it
 * writes three merged banner rows (company, query summary, hint) and places the grid from row
 * index 3. The loading dialog is closed on both success and failure.
 */
package com.elrovia.ep.app.network.platform.gf.gf42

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

/**
 * 国发4.2平台下载excel报表相关服务
 */
object Gf42DownloadExcelService {

    /**
     * excel保存路径
     */
    private val pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + File.separator + "nmw" + File.separator

    /**
     * 生成并保存excel文件
     * @param httpResult HttpResult<PageResult<OutfallLiveData>>:httpResult需要保存的结果
     * @param fileName String: 要保存的文件名
     * @param outfall Outfall: 点位信息
     * @param outfallHistoryParam OutfallHistoryParamBO: 查询参数
     * @param activity Activity: 页面活动
     */
    fun saveExcelData (httpResult: HttpResult<PageResult<OutfallLiveData>>, fileName: String,
                       outfall: Outfall, outfallHistoryParam: OutfallHistoryParamBO, activity: Activity) {

        // Any exception from building the grid, the hint request or writing the file lands in the
        // catch below, which closes the dialog and shows an error toast instead of opening the
        // viewer.
        try {
            //判断是否有数据返回
            var hasResult = true

            //获取当前企业名称
            val company = CompanyUtils.get()
            // A missing company falls back to a fixed placeholder name, so the first banner row is
            // never empty.
            val companyName = company?.name ?: "企业名称"

            //要显示的标题
            val dataType = outfallHistoryParam.dataType
            // dataType "0" is labelled daily and "1" hourly; any other value, null included, is
            // labelled real-time.
            val title = "数据类型：" + (if (dataType == "0") "日数据" else if(dataType == "1") "小时数据" else "实时数据") + "  监控点：" + outfall.name + "  时间：" + outfallHistoryParam.beginTime + "至" + outfallHistoryParam.endTime

            //根据点位获取要显示的表头项目
            val tableTitleList = PollutantUtils.listHistoryPollutant(outfall).map { MyCellContent(it.name) }.toMutableList()
            //添加时间表头
            tableTitleList.add(0, MyCellContent("监测时间"))
            //所有显示项目集合
            val dataList = mutableListOf(tableTitleList)

            //遍历数据列表，填充显示项目集合
            val resultData = httpResult.data
            val list = resultData?.rows

            // A non-200 code or any non-null message counts as a failure even when rows came back.
            // The placeholder then makes dataList exactly two entries: the header and one
            // single-cell row.
            if (httpResult.code != 200 || httpResult.message != null || list == null || list.isEmpty()) {
                hasResult = false
                val wfont = WritableFont(WritableFont.ARIAL, 10)
                wfont.colour = Colour.RED
                dataList.add(arrayListOf(MyCellContent("暂无数据或数据请求失败，请稍后再试！", wfont)))
            } else {
                list.forEach {
                    val arr = ArrayList<MyCellContent>()
                    arr.add(MyCellContent(it.jcsj ?: "-"))
                    // The list is fetched again for each record, and each row follows its order.
                    // It must keep the same order as the header row, or values land under the
                    // wrong headings.
                    PollutantUtils.listHistoryPollutant(outfall).forEach { pollutant ->
                        var value = PollutantUtils.getJcz(it, pollutant)
                        val state = PollutantUtils.getState(it, pollutant)
                        val wfont = WritableFont(WritableFont.ARIAL, 10)
                        if (state != null) {
                            // A state of "0" marks the value abnormal: purple font plus a suffix.
                            // Any other state, or no state, keeps the default font.
                            if ("0" == state) {
                                wfont.colour = Colour.DARK_PURPLE
                                value += "[异]"
                            }
                        }
                        arr.add(MyCellContent(value ?: "-", wfont))
                    }
                    dataList.add(arr)
                }
            }

            //获取excel下载提示
            val msg = getHistoryExcelHint()

            //创建excel文件
            ExcelUtils.createSheet(pathName + fileName) {
                // Inside the lambda, this is the sheet that ExcelUtils.createSheet hands in for
                // the file path.
                val sheet = this

                //设置第一列宽度
                sheet.setColumnView(0, 20)
                //设置多列宽度, 主要设置显示项目
                ExcelUtils.setColumnView(sheet, 1, tableTitleList.size, 15)

                //设置第一行行高
                sheet.setRowView(0, 550)
                //设置多行行高，主要设置数值显示行
                ExcelUtils.setRowView(sheet, 1, dataList.size + 2 + 1, 450)

                //保存第一行数据 -企业名称，要根据项目数量决定合并数量
                sheet.addCell(MyCenterCell(0, 0, companyName, WritableFont(WritableFont.ARIAL, 16, WritableFont.BOLD)))
                //合并第一行单元格
                sheet.mergeCells(0, 0, tableTitleList.size - 1, 0)

                //保存第二行数据 -搜索点位信息，要根据项目数量决定合并数量
                sheet.addCell(MyCenterCell(0, 1, title))
                //合并第二行单元格
                sheet.mergeCells(0, 1, tableTitleList.size - 1, 1)

                //保存第三行数据 -提示信息，要根据项目数量决定合并数量
                val wfont2 = WritableFont(WritableFont.ARIAL, 10)
                wfont2.colour = Colour.BLUE2
                sheet.addCell(MyCenterCell(0, 2, msg, wfont2))
                //合并第三行单元格
                sheet.mergeCells(0, 2, tableTitleList.size - 1, 2)

                //保存显示项目表头和数据
                for (y in dataList.indices) {
                    // Row y of dataList goes to sheet row y + 3, below the three banners. For
                    // example, two records give the header at row 3 and the data at rows 4 and 5.
                    for (x in dataList[y].indices) {
                        //y + 3 项目起始行是第四行
                        sheet.addCell(MyCenterCell(x, y + 3, dataList[y][x].text, dataList[y][x].style))
                    }
                }

                //无数据合并行列
                if (!hasResult) {
                    // With no result, dataList has two entries, so dataList.size + 2 = 4, which is
                    // the placeholder's row (y = 1, so 1 + 3). Merging it across every header
                    // column lets the message span the table.
                    sheet.mergeCells(0, dataList.size + 2, tableTitleList.size - 1, dataList.size + 2)
                }
            }

            //关闭loading框
            LoadingUtils.closeMyDialog(activity)

            //打开查看页面
            val intent = Intent(activity, ExcelFileActivity::class.java)
            activity.startActivity(intent)
            showToast("文件导出成功！", MyApplication.context)

        } catch (e: Exception) {
            //关闭loading框
            LoadingUtils.closeMyDialog(activity)
            showToast("文件导出发送错误！", MyApplication.context)
        }

    }

    /**
     * 获取历史excel下载提示信息
     */
    private fun getHistoryExcelHint(): String {
        //默认提示
        var hint = "该数据由星河监测预警APP导出"

        //请求提示定制信息
        val response = RetrofitUtils.create(HintConfigService::class.java)
                .getByCategory(HintConfigCategoryEnum.HISTORY_EXCEL.value).execute()
        val result = response.body()

        // The custom hint replaces the default only when the HTTP status and body code are both
        // 200, the body message is null and a hint is present. Exceptions from execute propagate
        // to saveExcelData's catch.
        if (response.isSuccessful && response.code() == 200 && result != null &&
                result.message == null && result.code == 200) {
            result.data?.hint?.let {
                hint = it
            }
        }

        return hint
    }
}
