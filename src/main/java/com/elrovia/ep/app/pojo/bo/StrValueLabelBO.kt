/*
 * Pairs a string value with the label that is shown for it.
 */
package com.elrovia.ep.app.pojo.bo

data class StrValueLabelBO(
    /*值*/
    val value: String,
    /*标签*/
    val label: String
){
    /**
     * Overrides the data-class text form, so the item shows only its label wherever it is turned
     * into a string.
     */
    override fun toString(): String {
        return label
    }
}
