/*
 * Keeps the saved company logins as one JSON array in shared preferences. Every lookup reloads and
 * decodes the whole list through getLoginUserList. save reads the list, updates or appends an
 * entry matched by category, then writes the whole list back.
 */
package com.elrovia.ep.app.util

import android.app.Activity
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.pojo.entity.CompanyUser

/**
 * 当前登录用户帮助类 userlist
 */
object LoginUserUtils {

    /**
     * 保存当前登录用户
     */
    fun saveLoginUserList(companyUserList: ArrayList<CompanyUser>) {
        val sp = MyApplication.context.getSharedPreferences(
            GlobalConsts.sharedFileName,
            Activity.MODE_PRIVATE
        )
        sp.edit {
            this.putString(GlobalConsts.companyUserList, Gson().toJson(companyUserList))
        }
    }

    /**
     * 获取当前登录用户
     */
    fun getLoginUserList(): ArrayList<CompanyUser>? {
        // Null covers both a missing or blank entry and any read or decode failure.
        val list: ArrayList<CompanyUser>? = try {
            val sp = MyApplication.context.getSharedPreferences(
                GlobalConsts.sharedFileName,
                Activity.MODE_PRIVATE
            )
            val str = sp.getString(GlobalConsts.companyUserList, null)
            var loginUserList: ArrayList<CompanyUser>? = null
            if (!str.isNullOrBlank()) {
                // The anonymous TypeToken keeps the element type at runtime, so Gson builds
                // CompanyUser objects instead of plain maps.
                val type = object : TypeToken<ArrayList<CompanyUser>>() {}.type
                loginUserList = Gson().fromJson(str, type)
            }
            loginUserList
        } catch (e: Exception) {
            null
        }
        return list
    }

    /**
     * 根据平台名称获取当前登录用户
     */
    fun getUserByPlatform(platform: String): CompanyUser? {
        // Returns the first exact category match in stored order.
        val userList = getLoginUserList() ?: return null
        try {
            userList.forEach {
                if (it.category == platform) {
                    return it
                }
            }
            // When GF50 has no entry of its own, the GF42_V1 entry is reused; the returned copy
            // carries the GF50 category, and the stored entry stays unchanged.
            if (platform == PlatformTypeEnum.GF50.value) {
                userList.forEach {
                    if (it.category == PlatformTypeEnum.GF42_V1.value) {
                        return it.copy(category = platform)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 根据密码获取当前登录用户
     */
    fun getUserByPossword(possword: String): CompanyUser? {
        val userList = getLoginUserList() ?: return null
        try {
            userList.forEach {
                // Returns the first user whose stored password equals the argument.
                if (it.password == possword) {
                    return it
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 根据平台名称获取当前登录用户
     */
    fun getUserByContains(platform: String): CompanyUser? {
        val userList = getLoginUserList() ?: return null
        try {
            userList.forEach {
                // This is a substring match: platform "A" matches a category "AB", and the first
                // such user in list order wins.
                if (it.category.contains(platform)) {
                    return it
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 更新或者保存
     */
    fun save(loginUser: CompanyUser?) {
        loginUser ?: return
        var userlist = getLoginUserList() ?: arrayListOf()

        try {
            var isUpdated = false
            // Every entry with the same category is updated, not just the first, and only these
            // four fields are copied; other fields keep their stored values.
            userlist.forEach {
                if (it.category == loginUser.category) {
                    it.apply {
                        this.districtId = loginUser.districtId
                        this.username = loginUser.username
                        this.password = loginUser.password
                        this.rightPass = loginUser.rightPass
                    }
                    isUpdated = true
                }
            }
            if (!isUpdated) {
                userlist.add(loginUser)
            }
        } catch (e: Exception) {

        }
        // The list is written back even when the loop above throws, so any in-place changes made
        // before the exception are kept.
        saveLoginUserList(userlist)
    }
}
