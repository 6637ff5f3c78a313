/*
 * Sends an expired-password report to the server and returns the string data from the reply.
 */
package com.elrovia.ep.app.util

import com.elrovia.ep.app.network.CompanyUserService
import com.elrovia.ep.app.pojo.dto.ExpirePassDTO

/**
 * 平台密码服务层
 */
object PlatformPassUtils {
    private val companyUserService = RetrofitUtils.create(CompanyUserService::class.java)

    fun setExpirePass(expirePass: ExpirePassDTO): String? {
        try {
            // Runs synchronously on the calling thread; a non-success status or any exception
            // yields null.
            val execute = companyUserService.expirePass(expirePass).execute()
            if (execute.isSuccessful) {
                val dataNormalModel = execute.body()
                return dataNormalModel?.data
            }
        } catch (e: Exception) {
        }
        return null
    }
}
