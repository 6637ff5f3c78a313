/*
 * Writes a one-sheet Excel workbook to a file path with the JXL library, and lets the caller fill
 * "sheet1" through a receiver lambda before the workbook is written and closed. IO and write
 * errors are printed, not rethrown, so callers get no failure signal. Two helpers set column
 * widths or row heights over a half-open index range.
 */
package com.elrovia.ep.app.util

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import jxl.Workbook
import jxl.WorkbookSettings
import jxl.write.WritableSheet
import jxl.write.WritableWorkbook
import jxl.write.WriteException
import jxl.write.biff.RowsExceededException

object ExcelUtils {

    fun createSheet(fileName: String, block: WritableSheet.() -> Unit) {
        var book: WritableWorkbook? = null
        try {
            val file = File(fileName)
            // An existing file is deleted, so each call starts a fresh workbook rather than
            // appending. FileOutputStream then creates the file again.
            if (file.exists()) {
                file.delete()
            } else
                file.createNewFile()

            val ws = WorkbookSettings()
            ws.encoding = "UTF-8"
            ws.formulaAdjust = true
            ws.refreshAll = true
            book = Workbook.createWorkbook(FileOutputStream(file))
            val sheet = book!!.createSheet("sheet1", 0)
            // The block must add every cell here, because write() follows and the workbook is
            // closed right after.
            block.invoke(sheet)

            book.write()
        } catch (e1: IOException) {
            e1.printStackTrace()
        } catch (e1: RowsExceededException) {
            e1.printStackTrace()
        } catch (e1: WriteException) {
            e1.printStackTrace()
        } finally {
            try {
                // Closing sits in finally, so the output is released even when the write fails.
                book?.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            } catch (e2: WriteException) {
                e2.printStackTrace()
            }
        }
    }

    fun setColumnView(ws: WritableSheet, s: Int, e: Int, width: Int) {
        // The range is half-open: s=0, e=3 sets columns 0, 1 and 2, and s >= e changes nothing.
        if (s < e) {
            for (i in s until e) {
                ws.setColumnView(i, width)
            }
        }
    }

    @Throws(RowsExceededException::class)
    fun setRowView(ws: WritableSheet, s: Int, e: Int, height: Int) {
        // This uses the same half-open range as setColumnView, for example rows 2 and 3 when s=2
        // and e=4.
        if (s < e) {
            for (i in s until e) {
                ws.setRowView(i, height)
            }
        }
    }
}
