/*
 * Shows a multi-choice list of ValueLabel items in a popup 550 pixels high. Each click toggles the
 * clicked item's selected flag and redraws only that row, and getSelectedItems reads the flags
 * back in list order. Clicks do not call the registered listener. The caller must invoke
 * sendSelectedData, which passes the given position and the current selection to that listener.
 */
package com.elrovia.ep.app.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.DropDownAdapter
import com.elrovia.ep.app.interface_.OnRecyclerViewItemClickListener
import com.elrovia.ep.app.pojo.entity.ValueLabel

class MultiSelectPopWin<T>(val activity: Activity, data: ArrayList<ValueLabel<T>>) : PopupWindow()
{
    private val view : View = LayoutInflater.from(activity).inflate(R.layout.drop_down_box_content, null)
    private val listView : RecyclerView = view.findViewById(R.id.rv_d_d_b_c_list)
    private var onItemSelectedListener : ((position:Int,data:ArrayList<ValueLabel<T>>)->Unit)? = null

    var data : ArrayList<ValueLabel<T>>
    var adapter = DropDownAdapter<T>(activity, arrayListOf())

    init
    {
        this.data = data
        contentView = view
        height = 550
        isOutsideTouchable = true
        isFocusable = true
        isTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.TRANSPARENT))
        animationStyle = R.style.PopupWindowVertical
        listView.layoutManager = LinearLayoutManager(activity)
        setAdapter(this.data)
    }

    fun setAdapter(data: ArrayList<ValueLabel<T>>?) {
        // Null or empty input shows an empty list but keeps the previous data, so getSelectedItems
        // still reads the old items.
        if(data.isNullOrEmpty()) {
            adapter = DropDownAdapter(activity, arrayListOf())
            listView.adapter = adapter
        }
        else {
            this.data = data
            adapter = DropDownAdapter(activity, this.data)
            listView.adapter = adapter
            adapter.setOnItemClickListener(object : OnRecyclerViewItemClickListener
            {
                override fun onItemClick(view: View?, position: Int)
                {
                    // Example: flags [false, true] and a click on 0 give [true, true]; a second
                    // click on 0 gives [false, true].
                    this@MultiSelectPopWin.data[position].selected =
                        !this@MultiSelectPopWin.data[position].selected
                    adapter.notifyItemChanged(position) // 只更新被点击的项
                }
            })
        }
    }

    fun getSelectedItems(): ArrayList<ValueLabel<T>> {
        return data.filter { it.selected }.toCollection(ArrayList())
    }

    fun clearSelection()
    {
        // Redraws every row, since any number of flags may have changed.
        data.forEach { item ->
            item.selected = false
        }
        adapter.notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: (position:Int,data:ArrayList<ValueLabel<T>>) -> Unit)
    {
        this.onItemSelectedListener = listener
    }

    /**
     * Passes position through unchanged; it need not match any selected item.
     */
    fun sendSelectedData(position: Int)
    {
        onItemSelectedListener?.invoke(position, getSelectedItems())
    }
}
