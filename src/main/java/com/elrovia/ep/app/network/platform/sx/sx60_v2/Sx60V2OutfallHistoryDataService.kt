package com.elrovia.ep.app.network.platform.sx.sx60_v2

import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.sx.sx60_v1.Sx60HistoryDataService

/**
 * 山西6.0(V2)平台历史数据：与 V1 平台相同的接口。
 */
object Sx60V2OutfallHistoryDataService : Sx60HistoryDataService(PlatformTypeEnum.sx60_v2)
