/*
 * Holds one record as a Kotlin data class whose properties are all nullable strings, so every
 * value, even a numeric-looking one, stays as text and may be absent; callers must null-check and
 * parse before computing.
 */
package com.elrovia.ep.app.pojo.sulyg

/**
 * Equality, hashCode, toString and copy cover every constructor property. Properties form
 * a-prefixed and w-prefixed groups; some codes have both _zsz and _wrwpfl companions while others,
 * such as a00000 and w01001, have only _zsz, so code can't assume each code has all three.
 */
data class LygOutfallHistoryData(
    val jcsj: String?,
    val runningFlag: String?,
    val pwkzl: String?,

    val a00000: String?,
    val a00000_zsz: String?,
    val a34013: String?,
    val a34013_zsz: String?,
    val a34013_wrwpfl: String?,
    val a21026: String?,
    val a21026_zsz: String?,
    val a21026_wrwpfl: String?,
    val a21002: String?,
    val a21002_zsz: String?,
    val a21002_wrwpfl: String?,
    val a24088: String?,
    val a24088_zsz: String?,
    val a24088_wrwpfl: String?,
    val a19001: String?,
    val a19001_zsz: String?,
    val a01012: String?,
    val a01012_zsz: String?,
    val a01011: String?,
    val a01011_zsz: String?,
    val a01014: String?,
    val a01014_zsz: String?,
    val a01013: String?,
    val a01013_zsz: String?,

    val w00000: String?,
    val w00000_zsz: String?,
    val w01018: String?,
    val w01018_zsz: String?,
    val w01018_wrwpfl: String?,
    val w21003: String?,
    val w21003_zsz: String?,
    val w21003_wrwpfl: String?,
    val w21011: String?,
    val w21011_zsz: String?,
    val w21011_wrwpfl: String?,
    val w21001: String?,
    val w21001_zsz: String?,
    val w21001_wrwpfl: String?,
    val w01001: String?,
    val w01001_zsz: String?
)
