/*
 * Shows a list of ExcessBo items in a RecyclerView, or shows a no-data message instead.
 * onCreateView inflates the layout, and onViewCreated hides both the message and the scroll area
 * until setData decides which one to show. Every lookup goes through requireView, so setData must
 * run only after the view exists; otherwise it throws IllegalStateException.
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
import com.elrovia.ep.app.adapter.DayExcessBoAdapter
import com.elrovia.ep.app.pojo.bo.ExcessBo

class DayExcessFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_day_excess, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Both start hidden so that neither the empty message nor a blank list appears before data
        // arrives.
        requireView().findViewById<TextView>(R.id.tv_FDE_no_data).visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.nsv_FDE_sv).visibility = View.GONE
    }

    /**
     * A null or empty list shows only the no-data text. Otherwise every call sets a new layout
     * manager and a new DayExcessBoAdapter over the same list, replacing the earlier ones. Both
     * use the application context rather than the fragment's.
     */
    fun setData(list: ArrayList<ExcessBo>?) {
        if (list == null || list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_FDE_no_data).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.nsv_FDE_sv).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_FDE_no_data).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.nsv_FDE_sv).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_FDE_list).layoutManager =
                LinearLayoutManager(MyApplication.context)
            requireView().findViewById<RecyclerView>(R.id.rv_FDE_list).adapter =
                DayExcessBoAdapter(MyApplication.context, list)
        }
    }
}
