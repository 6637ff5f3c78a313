/*
 * Lists outfall items in a RecyclerView, showing name, id, type, a platform label and an action
 * button per row. Tapping the button opens a dialog built from dialog_add_content, prefilled with
 * the row's name and a spinner over spinnerItems that starts on defaultName. Confirm reads the
 * trimmed name and chosen type, shows them in a toast and closes the dialog, while cancel just
 * closes it. The adapter only reads dataList and keeps no selection state of its own between
 * dialogs.
 */
package com.elrovia.ep.app.adapter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.bo.OutfallItem

/**
 * 排口列表适配器
 */
class OutfallListAdapter(
    private val dataList: List<OutfallItem>,
    private val spinnerItems: Array<String>,
    private val defaultName: String // 默认选中项
) : RecyclerView.Adapter<OutfallListAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.tv_name)
        val idTextView: TextView = itemView.findViewById(R.id.tv_id)
        val typeTextView: TextView = itemView.findViewById(R.id.tv_type)
        val platformTextView: TextView = itemView.findViewById(R.id.tv_platform)
        val buttonView: Button = itemView.findViewById(R.id.btn_action)

        init {
            // The listener is set once when the holder is created, so it reads the row at click
            // time through adapterPosition instead of capturing a bound item.
            buttonView.setOnClickListener {
                val position = adapterPosition
                // NO_POSITION means the holder is not tied to a row at the moment of the click, so
                // the click is ignored.
                if (position != RecyclerView.NO_POSITION) {
                    val item = dataList[position]

                    // 创建自定义对话框
                    val builder = AlertDialog.Builder(itemView.context)
                    // Inflated without a parent because the dialog, not a view group, hosts this
                    // layout.
                    val view = LayoutInflater.from(itemView.context)
                        .inflate(R.layout.dialog_add_content, null)
                    builder.setView(view)

                    // 获取控件引用
                    val etName = view.findViewById<EditText>(R.id.et_name)
                    val spinner = view.findViewById<Spinner>(R.id.spinner_type)
                    val btnConfirm = view.findViewById<Button>(R.id.btn_confirm)
                    val btnCancel = view.findViewById<Button>(R.id.btn_cancel)

                    // 设置初始值
                    etName.setText(item.name)
                    val spinnerAdapter = CustomArrayAdapter(
                        itemView.context,
                        android.R.layout.simple_spinner_item,
                        spinnerItems,
                        defaultName
                    )

                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    // The initial selection below uses indexOf, which returns -1 when defaultName
                    // is not in spinnerItems, and coerceAtLeast(0) then selects the first entry
                    // instead of passing -1.
                    spinner.adapter = spinnerAdapter

                    // 设置默认选中项
                    spinner.setSelection(spinnerItems.indexOf(defaultName).coerceAtLeast(0))

                    // 显示对话框
                    val dialog = builder.create()
                    // The window layout is set after show() so that the MATCH_PARENT width
                    // overrides the dialog's default sizing.
                    dialog.show()

                    // 设置对话框宽度为屏幕宽度
                    dialog.window?.setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                    )

                    // 确认按钮点击事件
                    btnConfirm.setOnClickListener {
                        val enteredName = etName.text.toString().trim()
                        val selectedType = spinner.selectedItem.toString()

                        // Only a toast reports the entered values, and nothing is written back to
                        // dataList.
                        Toast.makeText(
                            itemView.context,
                            "添加成功：名称=${enteredName}, 类型=${selectedType}",
                            Toast.LENGTH_SHORT
                        ).show()
                        dialog.dismiss()
                    }

                    // 取消按钮点击事件
                    btnCancel.setOnClickListener {
                        dialog.dismiss()
                    }

                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.outfalllist_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        // Any platform string containing "sx" gets the 61平台 label and every other value gets 42平台,
        // so "abc_sx" shows 61平台.
        val platformDescription = if (item.platform.contains("sx")) "61平台" else "42平台"
        holder.nameTextView.text = item.name
        holder.idTextView.text = item.id
        holder.typeTextView.text = item.type
        holder.platformTextView.text = platformDescription
        holder.buttonView.text = "添加"
    }

    override fun getItemCount(): Int = dataList.size
}
