/*
 * Contract for a source of text pieces that are spoken in order.
 */
package com.elrovia.ep.app.util

/**
 * 语音播报模板：生成依次播报的文本。
 */
interface VoiceTemplate {
    fun gen(): List<String>
}
