/*
 * Callback contract for a tap on a RecyclerView row, which reports the tapped view (possibly null)
 * and its position.
 */
package com.elrovia.ep.app.interface_

import android.view.View

/*
* 监听RecyclerView item的点击事件
* */
interface OnRecyclerViewItemClickListener {


    fun onItemClick(v: View?, position: Int)

}
