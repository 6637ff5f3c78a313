/*
 * Exhaust-gas codes for the lyg platform, each paired with a Chinese label.
 */
package com.elrovia.ep.app.constant

/**
 * @description：连云港废气枚举值
 */
enum class LYGFQEnum(val value: String, val label: String) {



    /**
     * The label marks a00000 as exhaust emission volume, listed alongside the pollutants.
     */
    pfl("a00000", "废气排放量"),
    yc("a34013", "烟尘"),
    eyhl("a21026", "二氧化硫"),
    dyhw("a21002", "氮氧化物"),
    fjwzt("a24088", "非甲烷总烃"),
    yqhl("a19001", "含氧量"),
    wd("a01012", "烟气温度"),
    ls("a01011", "烟气流速"),
    sd("a01014", "烟气湿度"),
    yl("a01013", "烟气压力")
}
