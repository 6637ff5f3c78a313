/*
 * Persists the outfall list as Gson JSON in the shared preferences file, kept in ascending sort
 * order. Every update reads the whole list with list(), rebuilds or re-sorts it, and writes it all
 * back through save().
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Outfall
import java.util.ArrayList

/**
 * Outfall持久化存储
 */
object OutfallUtils {
    /**
     * 保存排口列表到SP
     */
    fun save(outfallList: MutableList<Outfall>) {
        // 按 sort 从小到大排序
        outfallList.sortBy { it.sort }

        MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).apply {
            val editor = this.edit()

            // The caller's list was reordered in place above, so the caller sees the sorted order
            // too; apply() writes asynchronously.
            editor.putString(GlobalConsts.outfallList, Gson().toJson(outfallList))

            editor.apply()
        }
    }

    /**
     * 根据排口id获取排口
     */
    fun getById(outfallId: String): Outfall? {
        val list = this.list()
        return list.firstOrNull { it.id == outfallId }
    }

    /**
     * 重新排序并存储排口列表
     */
    fun updateProduceState() {
        // list() already returns the list sorted, so this re-saves it in sort order under the same
        // key.
        save(this.list())
    }

    /**
     * 修改单个排口的生产状态
     */
    fun updateProduceState(outfallId: String, produceState: Int) {
        val list = this.list()
        val newList = mutableListOf<Outfall>()
        list.forEach {
            if (it.id == outfallId) {
                // A copy with only produceState changed, storing a null pollutantCodes as "". An
                // unknown id saves the list unchanged, and an empty list is still written, unlike
                // in updateName.
                newList.add(Outfall(outfallId, it.name, it.subid, it.type, it.districtId, it.pollutantCodes ?: "", it.sort, produceState))
            } else {
                newList.add(it)
            }
        }
        save(newList)
    }

    /**
     * 修改名称（只写入SP，不走接口）
     */
    fun updateName(outfallId: String, newName: String) {

        val list = this.list()
        // Nothing stored means nothing to rename, so no write happens.
        if (list.isEmpty()) return

        val newList = mutableListOf<Outfall>()
        list.forEach {
            if (it.id == outfallId) {
                newList.add(Outfall(it.id, newName, it.subid, it.type, it.districtId, it.pollutantCodes ?: "", it.sort, it.produceState))
            } else {
                newList.add(it)
            }
        }

        save(newList)
    }

    /**
     * 从SP读取排口列表
     */
    fun list(): MutableList<Outfall> {
        var list: MutableList<Outfall> = ArrayList()

        val json = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            .getString(GlobalConsts.outfallList, null)

        // A missing or blank value yields an empty list.
        if (!json.isNullOrBlank()) {
            val type = object : TypeToken<MutableList<Outfall>?>() {}.type
            list = Gson().fromJson(json, type)

            // 从前往后排序
            list.sortBy { it.sort }
        }
        return list
    }

    /**
     * 持久化执行标准到本地
     */
    fun saveStandTip(subid: String, standTip: String) {
        val edit = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()
        // The subid itself is the key, in the same preferences file as the outfall list.
        edit.putString(subid, standTip)
        edit.apply()
    }
}
