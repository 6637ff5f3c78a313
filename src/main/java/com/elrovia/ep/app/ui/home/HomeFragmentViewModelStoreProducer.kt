/*
 * Adapts a function that yields a ViewModelStoreOwner into one that yields its ViewModelStore. The
 * owner is fetched anew on each invoke rather than captured once.
 */
package com.elrovia.ep.app.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

internal class HomeFragmentViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore  = ownerProducer.invoke().viewModelStore
}
