/*
 * Supplies the activity's ViewModelStore, read from the activity at each invocation rather than at
 * construction.
 */
package com.elrovia.ep.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider(val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
