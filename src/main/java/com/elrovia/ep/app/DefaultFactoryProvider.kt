/*
 * Supplies the activity's default ViewModel factory, read from the activity each time it is
 * invoked.
 */
package com.elrovia.ep.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class DefaultFactoryProvider(val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
