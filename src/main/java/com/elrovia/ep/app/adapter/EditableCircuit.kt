/*
 * Mutable holder for one circuit's editable settings; relayType defaults to zero.
 */
package com.elrovia.ep.app.adapter

data class EditableCircuit(
    var factorOrder: Int,
    var outfallId: String,
    var factorId: String,
    var filling: String,
    var feedTime: String,
    var isAuto: Boolean,
    var relayType: Int = 0
)
