/*
 * Feeds a RecyclerView with CompanyLoginInfo rows. updateData swaps the whole backing list and
 * redraws every row. onCreateViewHolder inflates item_login_info, and each ViewHolder looks up its
 * three TextViews once and fills them in bind. Terminal values "APP" and "电脑" get an icon prefix,
 * and any other value is shown unchanged.
 */
package com.elrovia.ep.app.Fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.map.CompanyLoginInfo

class LoginInfoAdapter : RecyclerView.Adapter<LoginInfoAdapter.ViewHolder>() {

    private var loginInfoList = listOf<CompanyLoginInfo>()

    /**
     * The caller's list is kept by reference. Because no diff is computed, notifyDataSetChanged
     * makes every visible row bind again.
     */
    fun updateData(newList: List<CompanyLoginInfo>) {
        loginInfoList = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_login_info, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(loginInfoList[position])
    }

    override fun getItemCount() = loginInfoList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val companyNameText: TextView = view.findViewById(R.id.companyNameText)
        private val loginTimeText: TextView = view.findViewById(R.id.loginTimeText)
        private val terminalTypeText: TextView = view.findViewById(R.id.terminalTypeText)

        fun bind(info: CompanyLoginInfo) {
            companyNameText.text = info.companyName
            loginTimeText.text = info.createTimeText
            terminalTypeText.text = when(info.terminal) {
                "APP" -> "📱 APP"
                "电脑" -> "💻 电脑"
                else -> info.terminal
            }
        }
    }
}
