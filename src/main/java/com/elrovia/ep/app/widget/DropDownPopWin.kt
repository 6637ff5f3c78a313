/*
 * Shows a single-choice list of ValueLabel items in a popup 550 pixels high. setAdapter replaces
 * the list, marks the first item selected if none is, and installs a click handler. A click clears
 * every flag, selects the clicked item, stores its value in value, calls the listener set through
 * setOnItemSelectedListener and redraws the list. Apart from value, the selected flags on the data
 * list are the only selection state.
 */
package com.elrovia.ep.app.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.DropDownAdapter
import com.elrovia.ep.app.interface_.OnRecyclerViewItemClickListener
import com.elrovia.ep.app.pojo.entity.ValueLabel

class DropDownPopWin<T>(val activity: Activity, data: ArrayList<ValueLabel<T>>) : PopupWindow()
{


    private val view : View = LayoutInflater.from(activity).inflate(R.layout.drop_down_box_content, null)
    private val listView : RecyclerView = view.findViewById(R.id.rv_d_d_b_c_list)
    private var onItemSelectedListener : ((position:Int,data:ValueLabel<T>)->Unit)? = null


    var data : ArrayList<ValueLabel<T>>
    var adapter = DropDownAdapter<T>(activity, arrayListOf())
    /**
     * Set only by a click, so it stays null after construction even though initSelect pre-marks an
     * item.
     */
    var value : T? = null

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
        listView.layoutManager = LinearLayoutManager(MyApplication.context)
        setAdapter(this.data)
    }

    fun setAdapter(data: ArrayList<ValueLabel<T>>?) {
        // Null or empty input shows an empty list but leaves data and value as they were.
        if (data != null && data.size > 0)
        {
            try
            {
                this.data = data   // 更新数据源
                // Indexes data[0] when nothing is selected; the size check above keeps that index
                // valid.
                initSelect()
                adapter = DropDownAdapter(activity, this.data)
                listView.adapter = adapter
                adapter.setOnItemClickListener(object : OnRecyclerViewItemClickListener
                {
                    override fun onItemClick(view: View?, position: Int)
                    {
                        try
                        {
                            // Clearing first keeps exactly one item selected. For example,
                            // clicking position 2 after position 0 leaves only item 2 flagged.
                            remove()
                            value = this@DropDownPopWin.data[position].value
                            this@DropDownPopWin.data[position].selected = true
                            sendData(position, this@DropDownPopWin.data[position])
                            adapter.notifyDataSetChanged()
                        } catch (_: Exception)
                        {

                        }
                    }
                })
            } catch (_: Exception)
            {

            }
        }
        else
        {
            adapter = DropDownAdapter(activity, arrayListOf())
            listView.adapter = adapter
        }
    }

    private fun initSelect()
    {
        var hasSelectedData = false
        // Example: flags [false, false, true] keep item 2 selected, and [false, false, false] get
        // item 0 flagged.
        for (i in data)
        {
            if (i.selected == true)
            {
                hasSelectedData = true
            }
        }
        if (!hasSelectedData)
        {
            data[0].selected = true
        }
    }

    /**
     * Clears every flag without redrawing the list; a caller that uses it alone must refresh the
     * adapter.
     */
    fun remove()
    {
        for (i in data)
        {
            i.selected = false
        }
    }

    private fun sendData(position: Int, data:ValueLabel<T>)
    {
        onItemSelectedListener?.invoke(position, data)
    }

    fun setOnItemSelectedListener(listener: (position:Int,data:ValueLabel<T>) -> Unit)
    {
        this.onItemSelectedListener = listener
    }

}
