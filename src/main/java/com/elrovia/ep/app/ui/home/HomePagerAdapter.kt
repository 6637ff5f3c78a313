/*
 * Pager adapter that serves fragments directly from a fixed list, so page positions map one-to-one
 * to list indices.
 */
package com.elrovia.ep.app.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class HomePagerAdapter(private val mFragments: ArrayList<Fragment>,manager: FragmentManager) :FragmentStatePagerAdapter(manager) {
    override fun getItem(position: Int): Fragment {
        // Returns the list's own instance, so the list must hold at least getCount() entries.
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

}
