/*
 * Holds transfer-rate statistics as strings; the three rate fields are var so that formatData can
 * rewrite them in place.
 */
package com.elrovia.ep.app.pojo.gf42

/**
 * @Description 传输率统计信息
 */
data class Gf42TransRateInfoData(
    var effeRate: String,
    var effeTransRate: String,
    val enumber: String,
    val mnumber: String,
    var transRate: String,
    val type: String,
    val updatedTime: String
    )
{

    /**
     * Compares exact strings and ignores mnumber, so a value like "0.0" stays unchanged.
     */
    fun formatData(){
        if (effeRate=="0"&&effeTransRate=="0"&&transRate=="0"&&enumber=="0"){
            effeRate="--"
            effeTransRate="--"
            transRate="--"
        }
    }

}
