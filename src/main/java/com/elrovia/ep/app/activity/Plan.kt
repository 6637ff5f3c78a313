/*
 * Holds a serializable plan value whose name and cost have defaults, nested inside Plan.
 */
package com.elrovia.ep.app.activity

import java.io.Serializable

class Plan {
    data class Plan_2(
        val name:String="Unknown",
        val cost:Double =0.00
    ):Serializable {
        override fun toString(): String = "Plan(name=$name, cost=$cost)"
    }
}
