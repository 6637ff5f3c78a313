/*
 * Wraps the JSON array under the key SubStation as a list of company records.
 */
package com.elrovia.ep.app.pojo.sx60

import com.google.gson.annotations.SerializedName

data class Sx60SubStation(
    @SerializedName("SubStation") val subStation: List<Sx60Company>,
)
