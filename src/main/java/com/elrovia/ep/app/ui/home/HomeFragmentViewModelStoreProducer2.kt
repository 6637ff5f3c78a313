/*
 * Adapts a function that yields a ViewModelStoreOwner into one that yields its ViewModelStore.
 * Each invoke asks the producer for the owner again, then reads its store.
 */
package com.elrovia.ep.app.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

internal class HomeFragmentViewModelStoreProducer2(private val ownerProducer: () -> ViewModelStoreOwner) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore  = ownerProducer.invoke().viewModelStore
}
