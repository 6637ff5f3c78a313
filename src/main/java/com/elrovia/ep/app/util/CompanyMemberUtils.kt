/*
 * Stores the company membership as JSON in shared preferences, decides from a platform time
 * whether it has expired, and limits how often it is fetched. Callers are expected to call
 * shouldFetch, then markFetching before the request and markComplete after it. The in-memory flag
 * blocks overlapping fetches, and the saved time of the last successful fetch limits how soon
 * shouldFetch passes again.
 */
package com.elrovia.ep.app.util

import android.content.Context

import com.google.gson.Gson
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.CompanyMember

import java.util.Date

import org.apache.commons.lang3.time.DateUtils

object CompanyMemberUtils {

    /**
     * Volatile so a change made on one thread is seen by others; only markComplete resets it.
     */
    @Volatile
    private var isFetching = false
    private const val LAST_FETCH_KEY = "companyMember_lastFetch"

    /**
     * 存储
     *
     * @param companyMember ： CompanyMember 的json字符串
     */
    fun save(companyMember: String) {
        MyApplication.getContext()
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            .edit().apply {
                putString(GlobalConsts.companyMember, companyMember)
                apply()
        }
    }

    fun get(): CompanyMember? {
        val companyMemberJson =
            MyApplication.getContext()
                .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
                .getString(GlobalConsts.companyMember, null)
        return if (companyMemberJson.isNullOrBlank()) null
        else Gson().fromJson(companyMemberJson, CompanyMember::class.java)
    }

    /**
     * Builds the renewal prompt: with an end date it shows that date, otherwise, null member
     * included, it says the service has expired.
     */
    fun check(comMember: CompanyMember?): String {
        val memberEnd = comMember?.memberEnd
        return if (comMember == null) "您的服务期限已到期，前往续费"
        else if (memberEnd != null) {
            "您的服务期限至${MyDateUtils.formatTime(memberEnd, "yyyy-MM-dd")}日，前往续费"
        } else "您的服务期限已到期，前往续费"
    }

    /**
     * 注册用户是否到期
     *
     * @param platformTime ： 平台时间
     * @return 未到期时返回true，否则返回false
     */
    fun check(platformTime: String?): Boolean {
        // 注册用户是否到期
        var isCheckOk = true
        val comMember: CompanyMember? = get()
        // With no stored member or a blank platform time the check passes.
        if (comMember != null && !platformTime.isNullOrBlank()) {
            // If parsing fails, nowDate is null, neither branch runs and the member counts as not
            // expired.
            val nowDate: Date? = MyDateUtils.parseTime(platformTime, "yyyy-MM-dd HH:mm")
            var isExpired = false
            // The server-set end date wins; only when it is missing does trial start plus the
            // probation days from AppConfigUtils decide, so with 30 days of probation any platform
            // time later than trial start plus 30 days is expired.
            if (comMember.memberEnd != null && nowDate != null) {
                // 后台设置会员期限，以后台设置的为准
                isExpired = nowDate.after(comMember.memberEnd)
            } else if (comMember.trialBegin != null && nowDate != null) {
                // 未设置后台期限，就以试用期为准
                val probation = AppConfigUtils.get().probation
                isExpired = nowDate.after(DateUtils.addDays(comMember.trialBegin, probation))
            }
            if (isExpired) {
                isCheckOk = false
            }
        }
        return isCheckOk
    }

    /**
     * 是否应该抓取企业会员信息（ttlMillis 内只抓取一次）
     */
    fun shouldFetch(ttlMillis: Long = 120_000L): Boolean {
        if (isFetching) return false
        val last = MyApplication.getContext()
            .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            .getLong(LAST_FETCH_KEY, 0L)
        val now = System.currentTimeMillis()
        // A stored 0 means never fetched; with the default 120000 ms a fetch 90 seconds ago is
        // refused and one 150 seconds ago is allowed.
        return last == 0L || now - last > ttlMillis
    }

    fun markFetching() {
        isFetching = true
    }

    fun markComplete(success: Boolean) {
        isFetching = false
        // Only a successful fetch moves the timestamp, so after a failure shouldFetch passes again
        // at once.
        if (success) {
            MyApplication.getContext()
                .getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
                .edit().putLong(LAST_FETCH_KEY, System.currentTimeMillis()).apply()
        }
    }
}
