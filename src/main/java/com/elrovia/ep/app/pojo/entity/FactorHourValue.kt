package com.elrovia.ep.app.pojo.entity

// Hourly values per monitored factor
data class FactorHourValue(
  val ad:ArrayList<Double> = arrayListOf(), //氨氮
  val ben:ArrayList<Double> = arrayListOf(), //苯
  val dyhw:ArrayList<Double> = arrayListOf(),
  val ejb:ArrayList<Double> = arrayListOf(),
  val lhq:ArrayList<Double> = arrayListOf(),
  val yyht:ArrayList<Double> = arrayListOf(),
  val eyhl:ArrayList<Double> = arrayListOf(),
  val fjwzt:ArrayList<Double> = arrayListOf(), //------------非甲烷总烃
  val hxxyl:ArrayList<Double> = arrayListOf(),
  val jb:ArrayList<Double> = arrayListOf(),
  val jw:ArrayList<Double> = arrayListOf(),
  val ph:ArrayList<Double> = arrayListOf(), //------------酸碱性（PH值）
  val yc:ArrayList<Double> = arrayListOf(),
  val zd:ArrayList<Double> = arrayListOf(),
  val zl:ArrayList<Double> = arrayListOf(), //------------总磷
  val zt:ArrayList<Double> = arrayListOf(),
  //  * cu ------------铜
  val cu:ArrayList<Double> = arrayListOf() ,
  //* zn  ------------锌
  val zn:ArrayList<Double> = arrayListOf() ,
  //  *as  ------------砷
  val `as`:ArrayList<Double> = arrayListOf() ,
  //* hg ------------汞
  val hg:ArrayList<Double> = arrayListOf(),
  //  *cd  ------------镉
  val cd:ArrayList<Double> = arrayListOf(),
  //*cr6  ------------六价铬
  val cr6:ArrayList<Double> = arrayListOf(),
  //  *pb  ------------铅
  val pb:ArrayList<Double> = arrayListOf(),
  //  *ni  ------------镍
  val ni:ArrayList<Double> = arrayListOf(),
  //  *cr  -----------铬
  val cr:ArrayList<Double> = arrayListOf(),
  //    *an ------------氨(NH3)
    val an:ArrayList<Double> = arrayListOf()
)
