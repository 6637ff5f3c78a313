package com.elrovia.ep.app.pojo.entity

import java.util.Date

class OutfallLiveData {
    //数据来源
    var dataSource: String = ""
    var id: String? = null
    var type: String? = null
    var name: String? = null
    var abbreviation: String? = null
    var jcsj: String? = null
    /**
     * 铵氮
     */
    var ad: String? = null
    /**
     * ad 数据状态 1正常 , 0异常
     */
    var adState: String = "1"
    var adHour: String? = null
    var adHourState: String? = null
    var adlist: String? = null
    var adPfl: String? = null
    var adRequiredRemainingAvg: String? = null
    var adDailyAvg: String? = null

    var ben: String? = null
    /**
     * ben 数据状态 1正常 , 0异常
     */
    var benState: String = "1"
    var benHour: String? = null
    var benHourState: String? = null
    var benlist: String? = null
    var benPfl: String? = null
    var benRequiredRemainingAvg: String? = null
    var benDailyAvg: String? = null
    var dyhw: String? = null
    var dyhwReal: String? = null
    /**
     * dyhw 数据状态 1正常 , 0异常
     */
    var dyhwState: String = "1"
    var dyhwHourState: String? = null
    var dyhwHour: String? = null
    var dyhwlist: String? = null
    var dyhwPfl: String? = null
    var dyhwRequiredRemainingAvg: String? = null
    var dyhwDailyAvg: String? = null
    var ejb: String? = null
    /**
     * ejb 数据状态 1正常 , 0异常
     */
    var ejbState: String = "1"
    var ejbHour: String? = null
    var ejbHourState: String? = null
    var ejblist: String? = null
    var ejbPfl: String? = null
    var ejbRequiredRemainingAvg: String? = null
    var ejbDailyAvg: String? = null
    var lhq: String? = null
    var lhqReal: String? = null
    /**
     * lhq 数据状态 1正常 , 0异常
     */
    var lhqState: String = "1"
    var lhqHour: String? = null
    var lhqHourState: String? = null
    var lhqlist: String? = null
    var lhqPfl: String? = null
    var lhqRequiredRemainingAvg: String? = null
    var lhqDailyAvg: String? = null
    var yyht: String? = null
    var yyhtReal: String? = null
    var yyhtlist: String? = null
    /**
     * yyht 数据状态 1正常 , 0异常
     */
    var yyhtState: String = "1"
    var yyhtHour: String? = null
    var yyhtHourState: String? = null
    var yyhtPfl: String? = null
    var yyhtRequiredRemainingAvg: String? = null
    var yyhtDailyAvg: String? = null
    var eyhl: String? = null
    var eyhlReal: String? = null
    /**
     * eyhl 数据状态 1正常 , 0异常
     */
    var eyhlState: String = "1"
    var eyhlHour: String? = null
    var eyhlHourState: String? = null
    var eyhllist: String? = null
    var eyhlPfl: String? = null
    var eyhlRequiredRemainingAvg: String? = null
    var eyhlDailyAvg: String? = null
    var fjwzt: String? = null
    /**
     * fjwzt 数据状态 1正常 , 0异常
     */
    var fjwztState: String = "1"
    var fjwztHour: String? = null
    var fjwztHourState: String? = null
    var fjwztlist: String? = null
    var fjwztPfl: String? = null
    var fjwztRequiredRemainingAvg: String? = null
    var fjwztDailyAvg: String? = null
    var hxxyl: String? = null
    /**
     * hxxyl数据状态 1正常 , 0异常
     */
    var hxxylState: String = "1"
    var hxxylHour: String? = null
    var hxxylHourState: String? = null
    var hxxyllist: String? = null
    var hxxylPfl: String? = null
    var hxxylRequiredRemainingAvg: String? = null
    var hxxylDailyAvg: String? = null

    /**
     * 水温
     */
    var sw: String? = null
    /**
     * sw数据状态 1正常 , 0异常
     */
    var swState: String = "1"

    var jb: String? = null
    var jbState: String = "1"
    var jbHour: String? = null
    var jbHourState: String? = null
    var jblist: String? = null
    var jbPfl: String? = null
    var jbRequiredRemainingAvg: String? = null
    var jbDailyAvg: String? = null
    var jw: String? = null
    var jwState: String = "1"
    var jwHour: String? = null
    var jwHourState: String? = null
    var jwlist: String? = null
    var jwPfl: String? = null
    var jwRequiredRemainingAvg: String? = null
    var jwDailyAvg: String? = null
    /**
     * 流量数据
     */
    var ll: String? = null
    var lllist: String? = null
    /**
     * ll 数据状态 1正常 , 0异常
     */
    var llState: String = "1"
    var llHourState: String? = null
    var llDailyAvg: String? = null
    var zll: String? = null
    /**
     * zll 数据状态 1正常 , 0异常
     */
    var zllState: String = "1"

    /**
     * 流速数据
     */
    var ls: String? = null
    var lslist: String? = null
    /**
     * ls 数据状态 1正常 , 0异常
     */
    var lsState: String = "1"
    var lsHourState: String? = null
    var lsDailyAvg: String? = null
    var pfl: String? = null
    var pfllist: String? = null
    /**
     * pfl 数据状态 1正常 , 0异常
     */
    var pflState: String = "1"
    var pflHourState: String? = null
    var pflDailyAvg: String? = null
    var ph: String? = null
    var phlist: String? = null
    /**
     * ph 数据状态 1正常 , 0异常
     */
    var phState: String = "1"
    var phHour: String? = null
    var phHourState: String? = null
    var phRequiredRemainingAvg: String? = null
    var phDailyAvg: String? = null
    var sd: String? = null
    var sdlist: String? = null
    /**
     * sd 数据状态 1正常 , 0异常
     */
    var sdState: String = "1"
    var sdDailyAvg: String? = null
    var wd: String? = null
    var wdlist: String? = null
    /**
     * wd 数据状态 1正常 , 0异常
     */
    var wdState: String = "1"
    var wdHourState: String? = null
    var wdDailyAvg: String? = null
    var yc: String? = null
    var yclist: String? = null
    var ycReal: String? = null
    /**
     * yc 数据状态 1正常 , 0异常
     */
    var ycState: String = "1"
    var ycHour: String? = null
    var ycHourState: String? = null
    var ycPfl: String? = null
    var ycRequiredRemainingAvg: String? = null
    var ycDailyAvg: String? = null
    var yl: String? = null
    var yllist: String? = null
    /**
     * yl 数据状态 1正常 , 0异常
     */
    var ylState: String = "1"
    var ylHourState: String? = null
    var ylDailyAvg: String? = null
    var yqhl: String? = null
    var yqhllist: String? = null
    /**
     * yqhl 数据状态 1正常 , 0异常
     */
    var yqhlState: String = "1"
    var yqhlHourState: String? = null
    var yqhlDailyAvg: String? = null
    var zd: String? = null
    var zdlist: String? = null
    /**
     * zd 数据状态 1正常 , 0异常
     */
    var zdState: String = "1"
    var zdHour: String? = null
    var zdHourState: String? = null
    var zdPfl: String? = null
    var zdRequiredRemainingAvg: String? = null
    var zdDailyAvg: String? = null

    var zl: String? = null
    /**
     * zl 数据状态 1正常 , 0异常
     */
    var zlState: String = "1"
    var zlHour: String? = null
    var zlHourState: String? = null
    var zllist: String? = null
    var zlPfl: String? = null
    var zlRequiredRemainingAvg: String? = null
    var zlDailyAvg: String? = null
    var zt: String? = null
    /**
     * zt 数据状态 1正常 , 0异常
     */
    var ztState: String = "1"
    var ztHour: String? = null
    var ztHourState: String? = null
    var ztlist: String? = null
    var ztPfl: String? = null
    var ztRequiredRemainingAvg: String? = null
    var ztDailyAvg: String? = null

    var cr: String? = null
    var crState: String = "1"
    var crHour: String? = null
    var crHourState: String? = null
    var crlist: String? = null
    var crPfl: String? = null
    var crRequiredRemainingAvg: String? = null
    var crDailyAvg: String? = null
    var cr6: String? = null
    var cr6State: String = "1"
    var cr6Hour: String? = null
    var cr6HourState: String? = null
    var cr6list: String? = null
    var cr6Pfl: String? = null
    var cr6RequiredRemainingAvg: String? = null
    var cr6DailyAvg: String? = null
    var ni: String? = null
    var niState: String = "1"
    var niHour: String? = null
    var niHourState: String? = null
    var nilist: String? = null
    var niPfl: String? = null
    var niRequiredRemainingAvg: String? = null
    var niDailyAvg: String? = null
    var cu: String? = null
    var cuState: String = "1"
    var cuHour: String? = null
    var cuHourState: String? = null
    var culist: String? = null
    var cuPfl: String? = null
    var cuRequiredRemainingAvg: String? = null
    var cuDailyAvg: String? = null
    var zn: String? = null
    var znState: String = "1"
    var znHour: String? = null
    var znHourState: String? = null
    var znlist: String? = null
    var znPfl: String? = null
    var znRequiredRemainingAvg: String? = null
    var znDailyAvg: String? = null
    var `as`: String? = null
    var asState: String = "1"
    var asHour: String? = null
    var asHourState: String? = null
    var aslist: String? = null
    var asPfl: String? = null
    var asRequiredRemainingAvg: String? = null
    var asDailyAvg: String? = null
    var cd: String? = null
    var cdState: String = "1"
    var cdHour: String? = null
    var cdHourState: String? = null
    var cdlist: String? = null
    var cdPfl: String? = null
    var cdRequiredRemainingAvg: String? = null
    var cdDailyAvg: String? = null
    var hg: String? = null
    var hgState: String = "1"
    var hgHour: String? = null
    var hgHourState: String? = null
    var hglist: String? = null
    var hgPfl: String? = null
    var hgRequiredRemainingAvg: String? = null
    var hgDailyAvg: String? = null
    var pb: String? = null
    var pbState: String = "1"
    var pbHour: String? = null
    var pbHourState: String? = null
    var pblist: String? = null
    var pbPfl: String? = null
    var pbRequiredRemainingAvg: String? = null
    var pbDailyAvg: String? = null
    var pm25: String? = null
    var pm25DailyAvg: String? = null
    var pm10: String? = null
    var pm10DailyAvg: String? = null
    var la: String? = null
    var laDailyAvg: String? = null
    var fs: String? = null
    var fsDailyAvg: String? = null
    var fx: String? = null
    var fxDailyAvg: String? = null
    var tsp: String? = null
    var tspDailyAvg: String? = null
    var qy: String? = null
    var qyDailyAvg: String? = null
    var dcswd: String? = null
    var dcswdState: String = "1"
    var dcswdDailyAvg: String? = null
    var ljfslwd: String? = null
    var ljfslwdState: String = "1"
    var ljfslwdDailyAvg: String? = null
    var an: String? = null
    var anState: String = "1"
    var anHour: String? = null
    var anHourState: String? = null
    var anlist: String? = null
    var anRequiredRemainingAvg: String? = null
    var anDailyAvg: String? = null
    var t10: String? = null
    var t10Hour: String? = null
    var t10HourState: String? = null
    var t10list: String? = null
    var t11: String? = null
    var t11Hour: String? = null
    var t11HourState: String? = null
    var t11list: String? = null
    var t12: String? = null
    var t12Hour: String? = null
    var t12HourState: String? = null
    var t12list: String? = null
    var t20: String? = null
    var t20Hour: String? = null
    var t20HourState: String? = null
    var t20list: String? = null
    var t21: String? = null
    var t21Hour: String? = null
    var t21HourState: String? = null
    var t21list: String? = null
    var t22: String? = null
    var t22Hour: String? = null
    var t22HourState: String? = null
    var t22list: String? = null
    var fhw: String? = null
    var fhwDailyAvg: String? = null
    var lw: String? = null
    var lwDailyAvg: String? = null
    var yqdy: String? = null
    var yqdyState: String = "1"
    var yqdyDailyAvg: String? = null

    var createTime: Date? = null

    override fun toString(): String {
        return "OutfallLiveData(dataSource='$dataSource', id=$id, type=$type, name=$name, abbreviation=$abbreviation, jcsj=$jcsj, ad=$ad, adState='$adState', adHour=$adHour, adHourState=$adHourState, adlist=$adlist, adPfl=$adPfl, adRequiredRemainingAvg=$adRequiredRemainingAvg, adDailyAvg=$adDailyAvg, ben=$ben, benState='$benState', benHour=$benHour, benHourState=$benHourState, benlist=$benlist, benPfl=$benPfl, benRequiredRemainingAvg=$benRequiredRemainingAvg, benDailyAvg=$benDailyAvg, dyhw=$dyhw, dyhwReal=$dyhwReal, dyhwState='$dyhwState', dyhwHourState=$dyhwHourState, dyhwHour=$dyhwHour, dyhwlist=$dyhwlist, dyhwPfl=$dyhwPfl, dyhwRequiredRemainingAvg=$dyhwRequiredRemainingAvg, dyhwDailyAvg=$dyhwDailyAvg, ejb=$ejb, ejbState='$ejbState', ejbHour=$ejbHour, ejbHourState=$ejbHourState, ejblist=$ejblist, ejbPfl=$ejbPfl, ejbRequiredRemainingAvg=$ejbRequiredRemainingAvg, ejbDailyAvg=$ejbDailyAvg, lhq=$lhq, lhqReal=$lhqReal, lhqState='$lhqState', lhqHour=$lhqHour, lhqHourState=$lhqHourState, lhqlist=$lhqlist, lhqPfl=$lhqPfl, lhqRequiredRemainingAvg=$lhqRequiredRemainingAvg, lhqDailyAvg=$lhqDailyAvg, yyht=$yyht, yyhtReal=$yyhtReal, yyhtlist=$yyhtlist, yyhtState='$yyhtState', yyhtHour=$yyhtHour, yyhtHourState=$yyhtHourState, yyhtPfl=$yyhtPfl, yyhtRequiredRemainingAvg=$yyhtRequiredRemainingAvg, yyhtDailyAvg=$yyhtDailyAvg, eyhl=$eyhl, eyhlReal=$eyhlReal, eyhlState='$eyhlState', eyhlHour=$eyhlHour, eyhlHourState=$eyhlHourState, eyhllist=$eyhllist, eyhlPfl=$eyhlPfl, eyhlRequiredRemainingAvg=$eyhlRequiredRemainingAvg, eyhlDailyAvg=$eyhlDailyAvg, fjwzt=$fjwzt, fjwztState='$fjwztState', fjwztHour=$fjwztHour, fjwztHourState=$fjwztHourState, fjwztlist=$fjwztlist, fjwztPfl=$fjwztPfl, fjwztRequiredRemainingAvg=$fjwztRequiredRemainingAvg, fjwztDailyAvg=$fjwztDailyAvg, hxxyl=$hxxyl, hxxylState='$hxxylState', hxxylHour=$hxxylHour, hxxylHourState=$hxxylHourState, hxxyllist=$hxxyllist, hxxylPfl=$hxxylPfl, hxxylRequiredRemainingAvg=$hxxylRequiredRemainingAvg, hxxylDailyAvg=$hxxylDailyAvg, sw=$sw, swState='$swState', jb=$jb, jbState='$jbState', jbHour=$jbHour, jbHourState=$jbHourState, jblist=$jblist, jbPfl=$jbPfl, jbRequiredRemainingAvg=$jbRequiredRemainingAvg, jbDailyAvg=$jbDailyAvg, jw=$jw, jwState='$jwState', jwHour=$jwHour, jwHourState=$jwHourState, jwlist=$jwlist, jwPfl=$jwPfl, jwRequiredRemainingAvg=$jwRequiredRemainingAvg, jwDailyAvg=$jwDailyAvg, ll=$ll, lllist=$lllist, llState='$llState', llHourState=$llHourState, llDailyAvg=$llDailyAvg, zll=$zll, zllState='$zllState', ls=$ls, lslist=$lslist, lsState='$lsState', lsHourState=$lsHourState, lsDailyAvg=$lsDailyAvg, pfl=$pfl, pfllist=$pfllist, pflState='$pflState', pflHourState=$pflHourState, pflDailyAvg=$pflDailyAvg, ph=$ph, phlist=$phlist, phState='$phState', phHour=$phHour, phHourState=$phHourState, phRequiredRemainingAvg=$phRequiredRemainingAvg, phDailyAvg=$phDailyAvg, sd=$sd, sdlist=$sdlist, sdState='$sdState', sdDailyAvg=$sdDailyAvg, wd=$wd, wdlist=$wdlist, wdState='$wdState', wdHourState=$wdHourState, wdDailyAvg=$wdDailyAvg, yc=$yc, yclist=$yclist, ycReal=$ycReal, ycState='$ycState', ycHour=$ycHour, ycHourState=$ycHourState, ycPfl=$ycPfl, ycRequiredRemainingAvg=$ycRequiredRemainingAvg, ycDailyAvg=$ycDailyAvg, yl=$yl, yllist=$yllist, ylState='$ylState', ylHourState=$ylHourState, ylDailyAvg=$ylDailyAvg, yqhl=$yqhl, yqhllist=$yqhllist, yqhlState='$yqhlState', yqhlHourState=$yqhlHourState, yqhlDailyAvg=$yqhlDailyAvg, zd=$zd, zdlist=$zdlist, zdState='$zdState', zdHour=$zdHour, zdHourState=$zdHourState, zdPfl=$zdPfl, zdRequiredRemainingAvg=$zdRequiredRemainingAvg, zdDailyAvg=$zdDailyAvg, zl=$zl, zlState='$zlState', zlHour=$zlHour, zlHourState=$zlHourState, zllist=$zllist, zlPfl=$zlPfl, zlRequiredRemainingAvg=$zlRequiredRemainingAvg, zlDailyAvg=$zlDailyAvg, zt=$zt, ztState='$ztState', ztHour=$ztHour, ztHourState=$ztHourState, ztlist=$ztlist, ztPfl=$ztPfl, ztRequiredRemainingAvg=$ztRequiredRemainingAvg, ztDailyAvg=$ztDailyAvg, cr=$cr, crState='$crState', crHour=$crHour, crHourState=$crHourState, crlist=$crlist, crPfl=$crPfl, crRequiredRemainingAvg=$crRequiredRemainingAvg, crDailyAvg=$crDailyAvg, cr6=$cr6, cr6State='$cr6State', cr6Hour=$cr6Hour, cr6HourState=$cr6HourState, cr6list=$cr6list, cr6Pfl=$cr6Pfl, cr6RequiredRemainingAvg=$cr6RequiredRemainingAvg, cr6DailyAvg=$cr6DailyAvg, ni=$ni, niState='$niState', niHour=$niHour, niHourState=$niHourState, nilist=$nilist, niPfl=$niPfl, niRequiredRemainingAvg=$niRequiredRemainingAvg, niDailyAvg=$niDailyAvg, cu=$cu, cuState='$cuState', cuHour=$cuHour, cuHourState=$cuHourState, culist=$culist, cuPfl=$cuPfl, cuRequiredRemainingAvg=$cuRequiredRemainingAvg, cuDailyAvg=$cuDailyAvg, zn=$zn, znState='$znState', znHour=$znHour, znHourState=$znHourState, znlist=$znlist, znPfl=$znPfl, znRequiredRemainingAvg=$znRequiredRemainingAvg, znDailyAvg=$znDailyAvg, `as`=$`as`, asState='$asState', asHour=$asHour, asHourState=$asHourState, aslist=$aslist, asPfl=$asPfl, asRequiredRemainingAvg=$asRequiredRemainingAvg, asDailyAvg=$asDailyAvg, cd=$cd, cdState='$cdState', cdHour=$cdHour, cdHourState=$cdHourState, cdlist=$cdlist, cdPfl=$cdPfl, cdRequiredRemainingAvg=$cdRequiredRemainingAvg, cdDailyAvg=$cdDailyAvg, hg=$hg, hgState='$hgState', hgHour=$hgHour, hgHourState=$hgHourState, hglist=$hglist, hgPfl=$hgPfl, hgRequiredRemainingAvg=$hgRequiredRemainingAvg, hgDailyAvg=$hgDailyAvg, pb=$pb, pbState='$pbState', pbHour=$pbHour, pbHourState=$pbHourState, pblist=$pblist, pbPfl=$pbPfl, pbRequiredRemainingAvg=$pbRequiredRemainingAvg, pbDailyAvg=$pbDailyAvg, pm25=$pm25, pm25DailyAvg=$pm25DailyAvg, pm10=$pm10, pm10DailyAvg=$pm10DailyAvg, la=$la, laDailyAvg=$laDailyAvg, fs=$fs, fsDailyAvg=$fsDailyAvg, fx=$fx, fxDailyAvg=$fxDailyAvg, tsp=$tsp, tspDailyAvg=$tspDailyAvg, qy=$qy, qyDailyAvg=$qyDailyAvg, dcswd=$dcswd, dcswdState='$dcswdState', dcswdDailyAvg=$dcswdDailyAvg, ljfslwd=$ljfslwd, ljfslwdState='$ljfslwdState', ljfslwdDailyAvg=$ljfslwdDailyAvg, an=$an, anState='$anState', anHour=$anHour, anHourState=$anHourState, anlist=$anlist, anRequiredRemainingAvg=$anRequiredRemainingAvg, anDailyAvg=$anDailyAvg, t10=$t10, t10Hour=$t10Hour, t10HourState=$t10HourState, t10list=$t10list, t11=$t11, t11Hour=$t11Hour, t11HourState=$t11HourState, t11list=$t11list, t12=$t12, t12Hour=$t12Hour, t12HourState=$t12HourState, t12list=$t12list, t20=$t20, t20Hour=$t20Hour, t20HourState=$t20HourState, t20list=$t20list, t21=$t21, t21Hour=$t21Hour, t21HourState=$t21HourState, t21list=$t21list, t22=$t22, t22Hour=$t22Hour, t22HourState=$t22HourState, t22list=$t22list, fhw=$fhw, fhwDailyAvg=$fhwDailyAvg, lw=$lw, lwDailyAvg=$lwDailyAvg, yqdy=$yqdy, yqdyState='$yqdyState', yqdyDailyAvg=$yqdyDailyAvg, createTime=$createTime)"
    }


}
