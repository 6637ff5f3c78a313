/*
 * Bundles what is loaded for an app user into one data class: the company, the company user and
 * user list, the member, app URLs, outfalls with their platforms and pollutants, pollutants, app
 * config and hints, platform cookies and IPs, districts, offline devices and the system config.
 */
package com.elrovia.ep.app.pojo.bo

import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.pojo.entity.AppHint
import com.elrovia.ep.app.pojo.entity.AppUrl
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyMember
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.District
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallPlatform
import com.elrovia.ep.app.pojo.entity.OutfallPollutant
import com.elrovia.ep.app.pojo.entity.PlatformCookie
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.entity.Pollutant
import com.elrovia.ep.app.pojo.entity.SysConfig

import java.util.ArrayList

/**
 * Every property is nullable, so any part may be absent; cookieList is the only var, so it alone
 * can be replaced after construction.
 */
data class AppUserBO(
    val company: Company?,
    val comUser: CompanyUser?,
    val comUserList: ArrayList<CompanyUser>?,
    val comMember: CompanyMember?,
    val appUrlList: ArrayList<AppUrl>?,
    val outfallList: ArrayList<Outfall>?,
    val outfallPlatformArray: ArrayList<OutfallPlatform>?,
    val outfallPollutantList: ArrayList<OutfallPollutant>?,
    val pollutantList: ArrayList<Pollutant>?,
    val appConfig: AppConfig?,
    val appHintList: ArrayList<AppHint>?,
    var cookieList: ArrayList<PlatformCookie>?,
    val platformIpList: ArrayList<PlatformIp>?,
    val districtList:ArrayList<District>?,
    val offlineDevList:ArrayList<Device>?,
    val sysConfig:SysConfig?
)
