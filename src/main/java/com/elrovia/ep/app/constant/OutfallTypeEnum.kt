/*
 * Outfall type codes held as strings, with a helper that recognises both VOC kinds.
 */
package com.elrovia.ep.app.constant

/**
 * @description：排口类型
 */
enum class OutfallTypeEnum(val value: String, val label: String) {
    FQ("6", "废气"),
    FS("51", "废水"),
    WS("52", "污水厂"),
    VOC("64", "VOC"),
    VOC_WZ("641", "无组织VOC"),

    ZJS("511", "重金属"),
    YS("512", "雨水"),
    CJ("81", "厂界");

    companion object {
        /**
         * 判断是否为VOC排口类型（包括有组织和无组织VOC）
         */
        fun isVocType(type: String?): Boolean {
            // Only "64" or "641" yield true; null or any other code yields false.
            return type == VOC.value || type == VOC_WZ.value
        }
    }
}
