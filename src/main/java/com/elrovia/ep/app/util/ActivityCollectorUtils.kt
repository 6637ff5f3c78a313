/*
 * Keeps activities in creation order, so getCurrentActivity is right only if each activity adds
 * itself on creation and removes itself on destruction.
 */
package com.elrovia.ep.app.util

import android.app.Activity

/**
 * 记录当前存活的 Activity，用于取得最上层页面或在注销时全部关闭。
 */
object ActivityCollectorUtils {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /** 最近创建且尚未销毁的 Activity */
    fun getCurrentActivity(): Activity? = activities.lastOrNull()

    fun finishAll() {
        // Finishing happens on a copy, so removals made during the loop cannot disturb the
        // iteration.
        activities.toList().filter { !it.isFinishing }.forEach { it.finish() }
        activities.clear()
    }
}
