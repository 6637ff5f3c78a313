/*
 * When a platform is set, refreshes HomeTransRateFragment at position 2 under the same condition
 * as HomePageSelectListener, and HomeFuanFragment at position 3.
 */
package com.elrovia.ep.app.ui.home

import androidx.fragment.app.Fragment
import com.elrovia.ep.app.pojo.entity.PlatformIp
import unnamed.HomeFuanFragment

internal suspend fun onTabSelectCoroutine(
    platformIp: PlatformIp?,
    position: Int,
    homeTransRateFragment: HomeTransRateFragment,
    homeFuanFragment: Fragment
) {
    if (platformIp!= null){
        if (position == 2) {
            if (!homeTransRateFragment.isGetData || !homeTransRateFragment.isHasGf) {
                homeTransRateFragment.refresh()
            }
        }
        // The cast throws ClassCastException if the passed fragment is not a HomeFuanFragment.
        if (position == 3) {
            (homeFuanFragment as HomeFuanFragment).refresh()
        }
    }
}
