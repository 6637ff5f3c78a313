/*
 * On each call it gets the owner from ownerProducer and returns that owner's ViewModelStore.
 */
package com.elrovia.ep.app.ui.analyse

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class AnalyseFragmentSpecialViewModelsDefault2(private val ownerProducer: Function0<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore =
        ownerProducer().viewModelStore
}
