/*
 * Function that returns the wrapped Fragment each time it is invoked.
 */
package com.elrovia.ep.app.ui.home

import androidx.fragment.app.Fragment

class HomeFragmentViewModelOwner(private val thisViewModels:Fragment) :kotlin.Function0<Fragment>{
    override fun invoke(): Fragment {
        return thisViewModels
    }

}
