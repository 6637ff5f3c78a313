package com.elrovia.ep.app.pojo.bo

/**
 * 企业信息
 *
 */
data class CompanyBo(

        /**
         * 企业名称
         */
        val C0070_ENTERPRISE_NAME1: String,

        /**
         * 企业地址
         */
        val C0070_ADDRESS: String,

        /**
         * 法定人代表
         */
        val C0070_CORPORATION_DEPUTY: String,

        /**
         * 联系人
         */
        val C0070_LINKMAN: String,

        /**
         * 手机
         */
        val C0070_MOBILE: String,

        /**
         * 电话
         */
        val C0070_TELE: String
)
