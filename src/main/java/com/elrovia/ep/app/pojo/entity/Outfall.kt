package com.elrovia.ep.app.pojo.entity

//排口实体类
data class Outfall(
    //  id:  ID唯一识别码
    //  name: 排口名称
    //  type: 排口类型
    //  districtId： 行政区域主键id
    //  pollutantCodes: 监测污染成分代码集合
    //  sort: 排序权重
    //  produceState: 生产状态
    //  subid: 派发码
    val id: String,
    val name: String,
    val subid: String,
    val type: String,
    val districtId: String,
    val pollutantCodes: String,
    val sort: Int,
    var produceState: Int
)
