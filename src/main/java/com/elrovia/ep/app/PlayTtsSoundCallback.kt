/*
 * A no-argument callback whose invocation does nothing at all.
 */
package com.elrovia.ep.app

private class PlayTtsSoundCallback : () -> Unit {
    override fun invoke() {
    }
}
