package com.elrovia.ep.app.pojo.gf42

/**
 * 废气排污企业污染源排口历史数据  data
 */
data class Gf42OutfallHistoryData(
        // 采样时间
        val data_time: Gf42OutfallHistoryDataItem?,
        // 氧含量实时值
        val rtd_value_001: Gf42OutfallHistoryDataItem?,
        // 氧含量折算值
        val rtd_zs_001: Gf42OutfallHistoryDataItem?,
        // 氧含量排放均值
        val avg_value_001: Gf42OutfallHistoryDataItem?,
        // 氧含量折算均值
        val avg_zs_001: Gf42OutfallHistoryDataItem?,
        // 氧含量排放总量
        val cou_value_001: Gf42OutfallHistoryDataItem?,
        // 颗粒物实时值
        val rtd_value_002: Gf42OutfallHistoryDataItem?,
        // 颗粒物折算值
        val rtd_zs_002: Gf42OutfallHistoryDataItem?,
        // 颗粒物排放均值
        val avg_value_002: Gf42OutfallHistoryDataItem?,
        // 颗粒物折算均值
        val avg_zs_002: Gf42OutfallHistoryDataItem?,
        // 颗粒物排放总量
        val cou_value_002: Gf42OutfallHistoryDataItem?,
        // SO₂实时值
        val rtd_value_003: Gf42OutfallHistoryDataItem?,
        // SO₂折算值
        val rtd_zs_003: Gf42OutfallHistoryDataItem?,
        // SO₂排放均值
        val avg_value_003: Gf42OutfallHistoryDataItem?,
        // so2折算均值
        val avg_zs_003: Gf42OutfallHistoryDataItem?,
        // so₂排放总量
        val cou_value_003: Gf42OutfallHistoryDataItem?,
        // nox实时值
        val rtd_value_004: Gf42OutfallHistoryDataItem?,
        // NOx折算值
        val rtd_zs_004: Gf42OutfallHistoryDataItem?,
        // nox排放均值
        val avg_value_004: Gf42OutfallHistoryDataItem?,
        // NOx折算均值
        val avg_zs_004: Gf42OutfallHistoryDataItem?,
        // nox排放总量
        val cou_value_004: Gf42OutfallHistoryDataItem,
        // NH₃实时值
        val rtd_value_008: Gf42OutfallHistoryDataItem?,
        // NH₃折算值
        val rtd_zs_008: Gf42OutfallHistoryDataItem?,
        // NH₃排放均值
        val avg_value_008: Gf42OutfallHistoryDataItem?,
        // NH₃折算均值
        val avg_zs_008: Gf42OutfallHistoryDataItem?,
        // NH₃排放总量
        val cou_value_008: Gf42OutfallHistoryDataItem?,
        // 流速实时值
        val rtd_value_011: Gf42OutfallHistoryDataItem?,
        // 流速折算值
        val rtd_zs_011: Gf42OutfallHistoryDataItem?,
        // 流速排放均值
        val avg_value_011: Gf42OutfallHistoryDataItem?,
        // 流速折算均值
        val avg_zs_011: Gf42OutfallHistoryDataItem?,
        // 流速排放总量
        val cou_value_011: Gf42OutfallHistoryDataItem?,
        // 湿度实时值
        val rtd_value_016: Gf42OutfallHistoryDataItem?,
        // 湿度折算值
        val rtd_zs_016: Gf42OutfallHistoryDataItem?,
        // 湿度排放均值
        val avg_value_016: Gf42OutfallHistoryDataItem?,
        // 湿度折算均值
        val avg_zs_016: Gf42OutfallHistoryDataItem?,
        // 湿度排放总量
        val cou_value_016: Gf42OutfallHistoryDataItem,
        // 烟道温度实时值
        val rtd_value_017: Gf42OutfallHistoryDataItem?,
        // 烟道温度折算值
        val rtd_zs_017: Gf42OutfallHistoryDataItem?,
        // 烟道温度排放均值
        val avg_value_017: Gf42OutfallHistoryDataItem?,
        // 烟道温度折算均值
        val avg_zs_017: Gf42OutfallHistoryDataItem?,
        // 烟道温度排放总量
        val cou_value_017: Gf42OutfallHistoryDataItem?,
        // 烟道压力实时值
        val rtd_value_018: Gf42OutfallHistoryDataItem?,
        // 烟道压力折算值
        val rtd_zs_018: Gf42OutfallHistoryDataItem?,
        // 烟道压力排放均值
        val avg_value_018: Gf42OutfallHistoryDataItem?,
        // 烟道压力折算均值
        val avg_zs_018: Gf42OutfallHistoryDataItem?,
        // 烟道压力排放总量
        val cou_value_018: Gf42OutfallHistoryDataItem?,
        // vocs实时值
        val rtd_value_060: Gf42OutfallHistoryDataItem?,
        // VOCs折算值
        val rtd_zs_060: Gf42OutfallHistoryDataItem?,
        // vocs排放均值
        val avg_value_060: Gf42OutfallHistoryDataItem?,
        // VOCs折算均值
        val avg_zs_060: Gf42OutfallHistoryDataItem?,
        // vocs排放总量
        val cou_value_060: Gf42OutfallHistoryDataItem?,
        // 烟气动压实时值
        val rtd_value_065: Gf42OutfallHistoryDataItem?,
        // 烟气动压折算值
        val rtd_zs_065: Gf42OutfallHistoryDataItem?,
        // 烟气动压排放均值
        val avg_value_065: Gf42OutfallHistoryDataItem?,
        // 烟气动压折算均值
        val avg_zs_065: Gf42OutfallHistoryDataItem?,
        // 烟气动压排放总量
        val cou_value_065: Gf42OutfallHistoryDataItem?,
        // 电流实时值
        val rtd_value_101: Gf42OutfallHistoryDataItem?,
        // 电流折算值
        val rtd_zs_101: Gf42OutfallHistoryDataItem?,
        // 电流排放均值
        val avg_value_101: Gf42OutfallHistoryDataItem?,
        // 电流折算均值
        val avg_zs_101: Gf42OutfallHistoryDataItem?,
        // 电流排放总量
        val cou_value_101: Gf42OutfallHistoryDataItem?,
        // 臭气浓度实时值
        val rtd_value_507: Gf42OutfallHistoryDataItem?,
        // 臭气浓度折算值
        val rtd_zs_507: Gf42OutfallHistoryDataItem?,
        // 臭气浓度排放均值
        val avg_value_507: Gf42OutfallHistoryDataItem?,
        // 臭气浓度折算均值
        val avg_zs_507: Gf42OutfallHistoryDataItem?,
        // 臭气浓度排放总量
        val cou_value_507: Gf42OutfallHistoryDataItem?,
        // H₂S实时值
        val rtd_value_508: Gf42OutfallHistoryDataItem?,
        // H₂S折算值
        val rtd_zs_508: Gf42OutfallHistoryDataItem?,
        // H₂S排放均值
        val avg_value_508: Gf42OutfallHistoryDataItem?,
        // H₂S折算均值
        val avg_zs_508: Gf42OutfallHistoryDataItem?,
        // H₂S排放总量
        val cou_value_508: Gf42OutfallHistoryDataItem?,
        // 型式合格标志位实时值
        val rtd_value_B01: Gf42OutfallHistoryDataItem?,
        // 型式合格标志位折算值
        val rtd_zs_B01: Gf42OutfallHistoryDataItem?,
        // 型式合格标志位排放总量
        val cou_value_B01: Gf42OutfallHistoryDataItem?,
        // 零点调校标志位实时值
        val rtd_value_B02: Gf42OutfallHistoryDataItem?,
        // 零点调校标志位折算值
        val rtd_zs_B02: Gf42OutfallHistoryDataItem?,
        // 零点调校标志位排放总量
        val cou_value_B02: Gf42OutfallHistoryDataItem?,
        // 状态标志位实时值
        val rtd_value_S01: Gf42OutfallHistoryDataItem?,
        // 状态标志位折算值
        val rtd_zs_S01: Gf42OutfallHistoryDataItem?,
        // 状态标志位排放均值
        val avg_value_S01: Gf42OutfallHistoryDataItem?,
        // 状态标志位折算均值
        val avg_zs_S01: Gf42OutfallHistoryDataItem?,
        // 预留监测指标实时值
        val rtd_value_S02: Gf42OutfallHistoryDataItem?,
        // 预留监测指标折算值
        val rtd_zs_S02: Gf42OutfallHistoryDataItem?,
        // 预留监测指标排放均值
        val avg_value_S02: Gf42OutfallHistoryDataItem?,
        // 预留监测指标折算均值
        val avg_zs_S02: Gf42OutfallHistoryDataItem?,
        // 预留
        val rtd_value_S03: Gf42OutfallHistoryDataItem?,
        // 预留折算值
        val rtd_zs_S03: Gf42OutfallHistoryDataItem?,
        // 预留均值
        val avg_value_S03: Gf42OutfallHistoryDataItem?,
        // 预留折算均值
        val avg_zs_S03: Gf42OutfallHistoryDataItem?,
        // 预留排放实时值
        val rtd_value_S05: Gf42OutfallHistoryDataItem?,
        // 预留排放折算值
        val rtd_zs_S05: Gf42OutfallHistoryDataItem?,
        // 预留排放均值
        val avg_value_S05: Gf42OutfallHistoryDataItem?,
        // 预留排放折算均值
        val avg_zs_S05: Gf42OutfallHistoryDataItem?,
        // 预留排放实时值
        val rtd_value_S08: Gf42OutfallHistoryDataItem?,
        // 预留排放折算值
        val rtd_zs_S08: Gf42OutfallHistoryDataItem?,
        // 预留排放均值
        val avg_value_S08: Gf42OutfallHistoryDataItem?,
        // 预留排放折算均值
        val avg_zs_S08: Gf42OutfallHistoryDataItem?
)
