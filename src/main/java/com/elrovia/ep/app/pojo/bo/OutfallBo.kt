package com.elrovia.ep.app.pojo.bo

/**
 * 排口信息
 *
 */
data class OutfallBo(

        /**
         * 排口id
         */
        val subid: String,

        /**
         * 排口名称
         */
        val subname: String,

        /**
         * 排口类型
         */
        val subtype: String
)
