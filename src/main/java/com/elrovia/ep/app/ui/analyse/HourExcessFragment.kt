/*
 * Hour version of the excess list: it shows ExcessBo items in a RecyclerView, or shows a no-data
 * message. Both views are hidden once the view is created, and setData then shows one of them.
 * Because it relies on requireView, setData throws IllegalStateException if it is called before
 * onCreateView or after the view is destroyed.
 */
package com.elrovia.ep.app.ui.analyse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.HourExcessBoAdapter
import com.elrovia.ep.app.pojo.bo.ExcessBo

class HourExcessFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_hour_excess, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Hiding both keeps the screen empty until setData has been called.
        requireView().findViewById<TextView>(R.id.tv_f_h_e_no_data).visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.nsv_f_h_e_sv).visibility = View.GONE
    }

    /**
     * A null or empty list shows only the no-data text. Otherwise each call builds a new
     * LinearLayoutManager and a new HourExcessBoAdapter, both using the application context. They
     * replace any adapter already set.
     */
    fun setData(list: ArrayList<ExcessBo>?) {
        if (list == null || list.isEmpty()){
            requireView().findViewById<TextView>(R.id.tv_f_h_e_no_data).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.nsv_f_h_e_sv).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_f_h_e_no_data).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.nsv_f_h_e_sv).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_f_h_e_list).layoutManager = LinearLayoutManager(MyApplication.context)
            requireView().findViewById<RecyclerView>(R.id.rv_f_h_e_list).adapter = HourExcessBoAdapter(MyApplication.context, list)
        }
    }
}
