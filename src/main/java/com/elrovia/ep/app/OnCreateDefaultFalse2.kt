/*
 * A function object that always returns false when invoked.
 */
package com.elrovia.ep.app

private class OnCreateDefaultFalse2 : () -> Boolean {

    override fun invoke(): Boolean {
        return false
    }

}
