/*
 * Holds cell text with an optional font that defaults to 10-point Arial and may be null.
 */
package com.elrovia.ep.app.pojo.excel

import jxl.write.WritableFont

data class MyCellContent(
    val text: String,
    val style: WritableFont? = WritableFont(WritableFont.ARIAL, 10)
)
