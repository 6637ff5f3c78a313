package com.elrovia.ep.app.pojo.sx60

/**
 * 山西6.0平台历史数据的一行：dateTime 为监测时间，其余键为因子编码（如 "301"），值为监测值。
 */
class Sx60OutfallHistoryData : HashMap<String, Any?>()
