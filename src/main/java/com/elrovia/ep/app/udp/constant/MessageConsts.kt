/*
 * Holds a serial-number length of six and the GB2312 charset name.
 */
package com.elrovia.ep.app.udp.constant

object MessageConsts {
    const val SN_LENGTH = 6
    const val CHARSET_NAME = "GB2312"
}
