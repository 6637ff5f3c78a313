/*
 * Groups value-label option lists for display color, effect, play speed and selected screen, with
 * one list for each.
 */
package com.elrovia.ep.app.pojo.bo

data class SdkDictionaryBo(
    val colorList: List<IntValueLabelBO>,//显示颜色
    val effectList: List<IntValueLabelBO>,//显示特效
    val speedList: List<IntValueLabelBO>,//播放速度
    val screenIndexList: List<IntValueLabelBO>//选中屏
)
