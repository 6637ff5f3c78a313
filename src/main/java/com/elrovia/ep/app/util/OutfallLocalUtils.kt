/*
 * Keeps the device's list of outfalls as one JSON array in shared preferences, written and read in
 * ascending sort order. saveByOutfall merges a freshly fetched list with the stored one so that
 * locally set produce state and names survive, then replaces the stored list. updateProduceState
 * and updateName each read the list, change the entries with the given id and write the whole list
 * back through save.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.Outfall
import java.util.Collections

object OutfallLocalUtils {

    /**
     * 入库
     */
    fun saveByOutfall(outfallList: List<Outfall>): MutableList<Outfall> {
        // An empty input returns early and leaves the stored list untouched.
        if(outfallList.isEmpty()) {
            return mutableListOf()
        }
        val list= mutableListOf<Outfall>()
        val outfallLocalList = list()
        // Nothing stored yet, so the incoming outfalls are kept exactly as they are.
        if(outfallLocalList.isEmpty()) {
            outfallList.forEach { outfall ->
                list.add(outfall)
            }
        }else {
            // keep the locally stored produce state and custom name
            outfallList.forEach { outfall ->
                var produceState=outfall.produceState
                var name=outfall.name
                // Matches by id and takes the first hit. For example, incoming A with produceState
                // 0 and stored A with produceState 1 and a blank name ends with state 1 and the
                // incoming name.
                for (outfall1 in outfallLocalList) {
                    if(outfall.id == outfall1.id)  {
                        produceState=outfall1.produceState
                        if(outfall1.name.isNotBlank()) {
                            name=outfall1.name
                        }
                        break
                    }
                }
                var pollutantCodes = outfall.pollutantCodes
                if(pollutantCodes == null) {
                    pollutantCodes = ""
                }
                list.add(
                    Outfall(
                        outfall.id,
                        name,
                        outfall.subid, outfall.type, outfall.districtId,
                        pollutantCodes,
                        outfall.sort,
                        produceState
                    )
                )
            }
        }
        // The stored list becomes exactly the merged list, so outfalls missing from the input are
        // dropped from storage.
        OutfallLocalUtils.save(list)
        return list
    }

    /**
     * 存库
     */
    fun save(outfallLocalList: List<Outfall>) {
        // Sorts the caller's list in place before writing, which is why the list returned by
        // saveByOutfall comes back ordered by sort.
        Collections.sort(outfallLocalList, java.util.Comparator.comparing(Outfall::sort))
        val sharedPreferences = MyApplication
            .context
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val edit = sharedPreferences.edit()
        edit.putString(
            GlobalConsts.outfallLocal,
            Gson().toJson(outfallLocalList)
        )
        edit.apply()
    }

    /**
     * 修改生产状态
     *
     * @param outfallId
     * @param produceState
     */
    fun updateProduceState(
        outfallId: String,
        produceState: Int,
    ) {
        val list = list()
        for (outfall1 in list) {
            if (outfall1.id == outfallId) {
                // Every entry with this id is changed; with no match, the list is rewritten
                // unchanged.
                outfall1.produceState = produceState
            }
        }
        save(list)
    }

    /**
     * 修改自定义名称
     *
     * @param outfallId
     * @param newName
     */
    fun updateName(
        outfallId: String,
        newName: String,
    ) {
        val list = list()
        // Unlike updateProduceState, an empty store returns without writing anything.
        if (list.isEmpty()) { return }
        val list2 = mutableListOf<Outfall>()
        // Builds a new list, swapping each entry with this id for a copy that carries newName and
        // an empty string in place of null pollutant codes.
        list.forEach { entity ->
            if(entity.id == outfallId) {
                var pollutantCodes = entity.pollutantCodes
                if(pollutantCodes == null) {
                    pollutantCodes = ""
                }
                val entity1 = Outfall(
                    entity.id,
                    newName,
                    entity.subid, entity.type, entity.districtId,
                    pollutantCodes, entity.sort, entity.produceState
                )
                list2.add(entity1)
            }else {
                list2.add(entity)
            }
        }
        save(list2)
    }

    /**
     * 获取
     */
    fun list(): List<Outfall> {
        val sharedPreferences = MyApplication
            .context
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        var mutableListOf = mutableListOf<Outfall>()
        val outfallLocal = sharedPreferences.getString(GlobalConsts.outfallLocal, null)
        if (!outfallLocal.isNullOrBlank()) {
            val gson = Gson()
            val listType = object : TypeToken<MutableList<Outfall>>() {}.type
            mutableListOf = gson.fromJson(outfallLocal, listType)
            // The stored JSON is sorted again on read; a missing or blank entry yields an empty
            // list.
            Collections.sort(mutableListOf, java.util.Comparator.comparing(Outfall::sort))
        }
        return mutableListOf
    }

}
