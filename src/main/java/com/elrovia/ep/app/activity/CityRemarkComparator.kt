package com.elrovia.ep.app.activity

import com.elrovia.ep.app.pojo.entity.PlatformIp

import kotlin.jvm.internal.Ref

// Platforms whose remark contains the city name are sorted first
class CityRemarkComparator (private val cityName: Ref.ObjectRef<String?>) : Comparator<PlatformIp> {
    override fun compare(o1: PlatformIp, o2: PlatformIp): Int =
        compareValues(o2.remark!!.contains(cityName.element!!), o1.remark!!.contains(cityName.element!!))
}
