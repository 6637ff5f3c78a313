package com.elrovia.ep.app.pojo.entity

/**
 * 更新屏的文字设置
 * @param content 最长16个中文字符
 * @param rowNum 文字所在的行号，取值范围1-4
 * @param color 文字的颜色，取值范围：
 * 0红色（默认）、1绿色、2橙色、3蓝色、4紫色、5天蓝色、6白色、7黄色
 * @param effect 文字的特效，取值范围：
 * 0左移（默认）、1右移、2动画、3不移、4快速左移
 * 5向上移、6向下移、7不停左移、8不停右移、9不停向上移动、10不停向下移动
 * @param speed 文字的移动速度，默认60，范围10-125
 * @param stopTime 特效完成后停顿时间,默认0
 */
data class DevText(
    val id: Long,
    val devId: Long,
    val content: String,
    val rowNum: Int,
    val color: Int,
    val effect: Int,
    val speed: Int,
    val stopTime: Int
)
