/*
 * Exposes a fragment as a zero-argument function that returns that same fragment on every call.
 */
package com.elrovia.ep.app.ui.home

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

internal class HomeFragmentSelfProducer(private val thisViewModels: Fragment) :
    Lambda<Fragment>(0), () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
