/*
 * Builds a jxl text cell at column c and row r that wraps its text and centres it both ways, using
 * the given font or 10-point Arial when none is given.
 */
package com.elrovia.ep.app.pojo.excel

import jxl.format.Alignment
import jxl.format.VerticalAlignment
import jxl.write.Label
import jxl.write.WritableCellFormat
import jxl.write.WritableFont

/**
 * 居中、自动换行的文本单元格
 */
class MyCenterCell(c: Int, r: Int, cont: String, wf: WritableFont? = null) :
    Label(c, r, cont) {

    init {
        // Each cell gets its own new format, so the wrap and alignment set below change no other
        // cell's format.
        val cf: WritableCellFormat = if (wf != null) {
            WritableCellFormat(wf)
        } else {
            WritableCellFormat(WritableFont(WritableFont.ARIAL, 10))
        }
        cf.setWrap(true)
        cf.alignment = Alignment.CENTRE
        cf.verticalAlignment = VerticalAlignment.CENTRE
        cellFormat = cf
    }
}
