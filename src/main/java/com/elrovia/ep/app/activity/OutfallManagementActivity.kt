/*
 * Lists outfalls in a RecyclerView and lets the user inspect each outfall's pollutant settings
 * through nested dialogs. loadData reads OutfallUtils, stores the result in outfallList and
 * installs a new adapter. It runs on create, on swipe refresh and on the refresh button. Tapping a
 * row opens a pick list of pollutants, and picking one opens a read-only detail dialog. The sync
 * button asks for confirmation, then walks outfallList and saves each outfall's pollutants with
 * autoUpdate set to 1, so outfallList must already be initialised by loadData.
 */
package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.elrovia.ep.app.R
import com.elrovia.ep.app.adapter.OutfallManagementAdapter
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PollutantUtils

/**
 * 排口污染物管理Activity
 */
class OutfallManagementActivity : BaseActivity() {
    
    private val tag = "OutfallManagementActivity"
    /**
     * Set only by loadData, so the sync step works on the outfalls as they were last loaded, not
     * as they are currently stored.
     */
    private lateinit var outfallList: List<Outfall>
    private lateinit var adapter: OutfallManagementAdapter
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outfall_management)
        
        initView()
        initData()
        initClickListener()
    }
    
    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "排口信息管理"
        findViewById<RecyclerView>(R.id.rvOutfallList).layoutManager = LinearLayoutManager(this)
        
        // 设置下拉刷新
        findViewById<SwipeRefreshLayout>(R.id.srlOutfallManagement).setOnRefreshListener {
            loadData()
            // Loading here is synchronous, so the spinner can be cleared as soon as loadData
            // returns.
            findViewById<SwipeRefreshLayout>(R.id.srlOutfallManagement).isRefreshing = false
        }
    }
    
    private fun initData() {
        loadData()
    }
    
    /**
     * Each call builds a fresh adapter rather than updating the old one, so every reload rebinds
     * the whole list together with its click callback.
     */
    private fun loadData() {
        // 获取排口列表
        outfallList = OutfallUtils.list()
        
        // 设置适配器，传递点击回调
        adapter = OutfallManagementAdapter(outfallList) { outfall ->
            showOutfallPollutantManagement(outfall)
        }
        findViewById<RecyclerView>(R.id.rvOutfallList).adapter = adapter
        
        // 更新数据统计
        findViewById<TextView>(R.id.tvOutfallCount).text = "共计: ${outfallList.size} 个排放口"
    }
    
    private fun initClickListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        
        findViewById<Button>(R.id.btnSyncPlatformStandard).setOnClickListener {
            showSyncConfirmDialog()
        }
        
        findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            loadData()
        }
    }
    
    /**
     * 显示排口污染物管理对话框
     */
    private fun showOutfallPollutantManagement(outfall: Outfall) {
        val pollutantList = OutfallPollutantUtils.list(outfall.id)
        if (pollutantList.isEmpty()) {
            Toast.makeText(this, "该排口暂无污染物数据", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 创建污染物选择对话框，只列出能找到污染物信息的条目
        val shownPollutants = mutableListOf<OutfallPollutant>()
        val pollutantNames = pollutantList.mapNotNull { outfallPollutant ->
            val pollutant = PollutantUtils.get(outfallPollutant.pollutantId)
            pollutant?.let {
                shownPollutants.add(outfallPollutant)
                "${it.name} (标准值: ${outfallPollutant.standValue ?: "未设置"})"
            }
        }.toTypedArray()
        
        AlertDialog.Builder(this)
            .setTitle("${outfall.name} - 污染物管理")
            .setItems(pollutantNames) { _, which ->
                val selectedPollutant = shownPollutants[which]
                showPollutantDetailDialog(outfall, selectedPollutant)
            }
            .setNegativeButton("关闭") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    
    /**
     * 显示污染物详细信息对话框
     */
    private fun showPollutantDetailDialog(outfall: Outfall, outfallPollutant: OutfallPollutant) {
        // The pollutant is looked up again rather than reusing the earlier result, so a null
        // lookup here ends with a toast instead of a dialog.
        val pollutant = PollutantUtils.get(outfallPollutant.pollutantId)
        if (pollutant == null) {
            Toast.makeText(this, "污染物信息不存在", Toast.LENGTH_SHORT).show()
            return
        }
        
        val message = buildString {
            appendLine("污染物名称: ${pollutant.name}")
            appendLine("污染物代码: ${pollutant.code}")
            appendLine("标准值: ${outfallPollutant.standValue ?: "未设置"}")
            appendLine("预警值: ${outfallPollutant.warnValue ?: "未设置"}")
            appendLine("下限标准值: ${outfallPollutant.lowStandValue ?: "未设置"}")
            appendLine("下限预警值: ${outfallPollutant.lowWarnValue ?: "未设置"}")
            // warn, hengzhiwarn and autoUpdate count as on only when they equal 1; any other value
            // shows as off.
            appendLine("预警状态: ${if (outfallPollutant.warn == 1) "开启" else "关闭"}")
            appendLine("恒值预警: ${if (outfallPollutant.hengzhiwarn == 1) "开启" else "关闭"}")
            appendLine("恒值预警值: ${outfallPollutant.hengzhiwarnValue ?: "未设置"}")
            append("自动更新: ${if (outfallPollutant.autoUpdate == 1) "开启" else "关闭"}")
        }
        
        AlertDialog.Builder(this)
            .setTitle("${outfall.name} - ${pollutant.name}")
            .setMessage(message)
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    
    /**
     * 显示同步确认对话框
     */
    private fun showSyncConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle("平台标准值同步")
            .setMessage("确定要同步所有排口的平台标准值吗？\n\n此操作将会：\n1. 从平台获取最新的标准值\n2. 更新本地所有排口污染物的标准值\n3. 可能会覆盖当前的自定义设置")
            .setPositiveButton("确定同步") { _, _ ->
                syncPlatformStandardValues()
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }
    
    /**
     * 同步平台标准值
     */
    private fun syncPlatformStandardValues() {
        try {
            var updateCount = 0
            
            // 遍历所有排口，将各污染物设为自动更新
            outfallList.forEach { outfall ->
                val pollutantList = OutfallPollutantUtils.list(outfall.id)
                val tmpList = mutableListOf<OutfallPollutant>()
                
                pollutantList.forEach { pollutant ->
                    val cloned = pollutant.copy(autoUpdate = 1)
                    tmpList.add(cloned)
                    // Counts each pollutant copied, whether or not its autoUpdate was already 1,
                    // so the toast reports the total processed rather than the number actually
                    // changed.
                    updateCount++
                }
                
                // 保存更新
                if (tmpList.isNotEmpty()) {
                    OutfallPollutantUtils.save(outfall.id, tmpList)
                }
            }
            
            Toast.makeText(this, "同步完成！共更新 $updateCount 个污染物标准值", Toast.LENGTH_LONG).show()
            Log.i(tag, "平台标准值同步完成，共更新 $updateCount 个污染物")
            
        } catch (e: Exception) {
            Toast.makeText(this, "同步失败：${e.message}", Toast.LENGTH_LONG).show()
            Log.e(tag, "平台标准值同步失败", e)
        }
    }
}
