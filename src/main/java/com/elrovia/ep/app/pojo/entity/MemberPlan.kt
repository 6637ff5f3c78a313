package com.elrovia.ep.app.pojo.entity

/**
 * 会员价格实体类
 * id:  ID唯一识别码
 * title: 会员方案名称
 * subject: 副标题
 * price: 折扣后价格
 * originalPrice: 原价
 * description: 方案描述
 * sort: 排序权重
 * state: 会员方案状态
 * imgUrl：模板顶部展示图片的url
 * distristId 行政区域主键id
 */
data class MemberPlan(
    val id: String,
    val title: String,
    val subject: String,
    val price: String,
    val originalPrice: String?,
    val description: String,
    val sort: Int,
    val state: Int,
    val imgUrl: String?,
    val distristId: String?,
    var select: Boolean = false
)
