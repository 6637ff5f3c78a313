/*
 * Function that always returns the fragment given at construction.
 */
package com.elrovia.ep.app.ui.analyse

import androidx.fragment.app.Fragment

class AnalyseFragmentSpecialViewModelsDefault1(private val thisViewModels: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = thisViewModels
}
