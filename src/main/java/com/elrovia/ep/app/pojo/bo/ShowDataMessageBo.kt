package com.elrovia.ep.app.pojo.bo

/**
 * <P>电子屏数据发布实体bo</P>
 *
 */
data class ShowDataMessageBo(

        /**
         * 设备id
         */
        val ledId: String,

        /**
         * 电子屏索引号
         */
        val index: Int,

        /**
         * 颜色
         */
        val color: Int,

        /**
         * 特效
         */
        val effect: Int,

        /**
         * 速度
         */
        val speed: Int,

        /**
         * 驻留时间
         */
        val stopTime: Int,

        /**
         * 显示内容
         */
        val content: String,

        /**
         * 音频信息
         */
        val audio: Int
)
