/*
 * Identity function from Double to Double: invoke returns x unchanged.
 */
package com.elrovia.ep.app.util

internal object CalcHourValueLambda22 : (Double) -> (Double) {
    override fun invoke(x: Double): Double {
        return x
    }
}
