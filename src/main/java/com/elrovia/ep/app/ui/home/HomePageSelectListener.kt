/*
 * Page-change listener that calls refresh on the given HomeTransRateFragment when page 2 is
 * selected.
 */
package com.elrovia.ep.app.ui.home

import androidx.viewpager.widget.ViewPager

class HomePageSelectListener(private val homeTransRateFragment: HomeTransRateFragment) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        if (position == 2) {
            // Refresh only when isGetData or isHasGf is false; otherwise the page keeps the data
            // it already has.
            if (!homeTransRateFragment.isGetData || !homeTransRateFragment.isHasGf) {
                homeTransRateFragment.refresh()
            }
        }
    }
}
