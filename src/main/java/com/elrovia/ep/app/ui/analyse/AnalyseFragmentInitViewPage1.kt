/*
 * Pager adapter that returns fragments from the supplied list by position.
 */
package com.elrovia.ep.app.ui.analyse

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class AnalyseFragmentInitViewPage1(private val mFragments: ArrayList<Fragment>, manager: FragmentManager) :
    FragmentStatePagerAdapter(manager) {
    override fun getItem(position: Int): Fragment =
        mFragments[position]

    /**
     * The count is fixed at 2, so the list must hold at least two fragments, and any later ones
     * are never shown.
     */
    override fun getCount(): Int {
        return 2
    }
}
