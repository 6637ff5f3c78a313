/*
 * Wastewater parameter codes for the lyg platform; w00000 is the discharge-volume entry.
 */
package com.elrovia.ep.app.constant

/**
 * @description：连云港废水枚举值
 */
enum class LYGFSEnum(val value: String, val label: String) {



    pfl("w00000", "废水排放量"),
    hxxyl("w01018", "化学需氧量"),
    ad("w21003", "氨氮"),
    zl("w21011", "总磷"),
    zd("w21001", "总氮"),
    ph("w01001", "pH值")
}
