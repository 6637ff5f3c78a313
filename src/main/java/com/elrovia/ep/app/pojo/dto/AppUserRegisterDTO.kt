package com.elrovia.ep.app.pojo.dto

import java.util.ArrayList

/**
 * 功能：app注册传参
 */
data class AppUserRegisterDTO(
        val name: String,           //企业名称
        val districtId: String,     //区id
        val address: String,        //地址

        val platform: String = "",           //是否有环保管家
        val epPerson: String = "",           //环保联系人
        val epPersonMobile: String = "",     //环保联系人电话
        val legalPerson: String = "",        //法定代表人
        val legalPersonMobile: String = "",  //法定代表人电话

        val comUser: ComUserRegisterParamDTO,                   //登录账号
        val outfallList: ArrayList<OutfallRegisterParamDTO>     //排口
)
