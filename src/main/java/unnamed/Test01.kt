/*
 * Builds the six-value reading list the fragment displays. Below API 26 it uses ShuJu filled with
 * "0"; otherwise it takes ActiveOne.max(). Each field is converted to text in a fixed order.
 */
package unnamed

import android.os.Build

import com.elrovia.ep.app.ui.home.ShuJu

import kotlin.jvm.JvmStatic

object Test01 {
    @JvmStatic
    suspend fun main(args:Array<String>?):ArrayList<String> {
        val ju:ShuJu=  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ShuJu("0","0","0","0","0","0") else ActiveOne.max()
        /***
        SO2
        NO2
        AQI
        PM2.5
        PM10
        HBZ
         */
        val list = ArrayList<String>()
        list.add(ju.so2.toString())
        list.add(ju.no2.toString())
        list.add(ju.aqi.toString())
        list.add(ju.pm2_5.toString())
        list.add(ju.pm10.toString())
        list.add(ju.hbz.toString())
        return list
    }

}
