/*
 * Pairs an Int value with a label; printing shows only the label.
 */
package com.elrovia.ep.app.pojo.bo

data class IntValueLabelBO(val value: Int, val label: String) {
    /**
     * Equality and hashing still compare both value and label; only the text form drops value.
     */
    override fun toString(): String {
        return label
    }
}
