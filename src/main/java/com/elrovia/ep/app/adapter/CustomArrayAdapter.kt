/*
 * String ArrayAdapter that drops the minimum height of the first row, position 0, in both the
 * selected view and the drop-down list. That first entry can then be shorter than the others.
 */
package com.elrovia.ep.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class CustomArrayAdapter(
    context: Context,
    resource: Int,
    objects: Array<String>,
    private val defaultItem: String
) : ArrayAdapter<String>(context, resource, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        if (position == 0) {
            view.minimumHeight = 0
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        if (position == 0) {
            view.minimumHeight = 0
        }
        return view
    }
}
