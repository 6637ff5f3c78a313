/*
 * Formats one byte as two lowercase hex digits, for example -1 becomes "ff".
 */
package com.elrovia.ep.app

object Md5ByteFormatter : (Byte) -> CharSequence {
    override fun invoke(b: Byte) = String.format("%02x", b)
}
