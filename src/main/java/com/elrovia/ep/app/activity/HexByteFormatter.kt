/*
 * Formats one byte as two lowercase hex digits; -1 gives ff.
 */
package com.elrovia.ep.app.activity

object HexByteFormatter: (Byte) -> CharSequence {
    override fun invoke(byte: Byte) = "%02x".format(byte)
}
