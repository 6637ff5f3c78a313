/*
 * Holds one hour of outfall readings as nullable strings that extend OutfallHourData; each reading
 * has a state string that starts at "1", and every reading except ph also has a Pfl string.
 */
package com.elrovia.ep.app.pojo.outfalldata

class FsHourData : OutfallHourData(){
    var ad: String? = null//氨氮
    var adState: String = "1"
    var adPfl: String? = null
    var hxxyl: String? = null//化学需氧量
    var hxxylState: String = "1"
    var hxxylPfl: String? = null
    /**
     * Only hxxyl has this extra hour-level state, which also starts at "1".
     */
    var hxxylHourState: String = "1"

    var ph: String? = null
    var phState: String = "1"
    var zd: String? = null//浊度
    var zdState: String = "1"
    var zdPfl: String? = null
    var zl: String? = null//总磷
    var zlState: String = "1"
    var zlPfl: String? = null

    override fun toString(): String {
        // Prints only the fields declared here, not those inherited from OutfallHourData; null
        // readings print as null without quotes.
        return "FsHourData(ad=$ad, adState='$adState', adPfl=$adPfl, hxxyl=$hxxyl, hxxylState='$hxxylState', hxxylPfl=$hxxylPfl, hxxylHourState='$hxxylHourState', ph=$ph, phState='$phState', zd=$zd, zdState='$zdState', zdPfl=$zdPfl, zl=$zl, zlState='$zlState', zlPfl=$zlPfl)"
    }


}
