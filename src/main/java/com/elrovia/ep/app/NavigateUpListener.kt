/*
 * Adapts a Boolean function to the navigate-up listener, returning exactly what it returns.
 */
package com.elrovia.ep.app

import androidx.navigation.ui.AppBarConfiguration

private class NavigateUpListener(val function: () -> Boolean) : AppBarConfiguration.OnNavigateUpListener {

    override fun onNavigateUp(): Boolean {
        return function()
    }
}
