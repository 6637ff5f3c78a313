/*
 * Retrofit declarations for device management. They list a company's devices, read and write
 * weather warning settings at two screen levels, manage the text a device shows, and send commands
 * such as version, time correction, volume, relay and offline-alarm updates. The device list is
 * exposed three ways over one path: parsed into HttpResult, as a raw ResponseBody, and raw with an
 * added _ts query parameter. Most identifiers are string path segments, but getDevTextList takes a
 * Long device id.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.bo.DeleteDevTextBO
import com.elrovia.ep.app.pojo.bo.LedOnlineCountBo
import com.elrovia.ep.app.pojo.bo.ShowTxtDataMessageBo
import com.elrovia.ep.app.pojo.bo.UpdateAudioBO
import com.elrovia.ep.app.pojo.entity.DevText
import com.elrovia.ep.app.pojo.entity.DevWeather
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.param.UpdateOffLineAlarmParam
import com.elrovia.ep.app.pojo.param.UpdateRelayConfigParam
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface DeviceService {
    @GET("device/list/{comId}")
    fun getDevList(@Path("comId") comId: String): Call<HttpResult<ArrayList<Device>>>

    /**
     * Returns the body unparsed, so the caller must read the ResponseBody and close it itself.
     */
    @GET("device/list/{comId}")
    fun getDevListRaw(@Path("comId") comId: String): Call<ResponseBody>

    /**
     * The _ts value changes the URL on each call, so any cache keyed on the URL cannot reuse an
     * earlier reply. For example, passing the current epoch millis yields a distinct query every
     * time.
     */
    @GET("device/list/{comId}")
    fun getDevListRawNoCache(
        @Path("comId") comId: String,
        @Query("_ts") ts: Long
    ): Call<ResponseBody>

    /*
    * 二级页面天气配置
    * */
    @GET("weather/second/{deviceId}")
    fun getSecondDevWeather(@Path("deviceId") deviceId: String): Call<HttpResult<DevWeather>>

    /*
    * 二级配置天气
    * */
    @POST("device/inserttwo/weather")
    fun settwoWeatherWarningConfig(@Body param: DevWeather): Call<HttpResult<String>>

    /**
     * 设备文字列表
     */
    @GET("dev/text/list/{deviceId}")
    fun getDevTextList(@Path("deviceId") deviceId: Long): Call<HttpResult<ArrayList<DevText>>>

    /**
     * 下发设备文本信息
     */
    @POST("dev/text/down/msg/txt")
    fun configAndSendDevText(@Body param: ShowTxtDataMessageBo): Call<HttpResult<String>>

    /**
     * Each map entry becomes a separate query parameter of this GET.
     */
    @GET("dev/text/send")
    fun sendDevText(@QueryMap map: Map<String, String>): Call<HttpResult<String>>

    /**
     * 删除播放文本
     */
    @POST("dev/text/delete")
    fun deleteDevText(@Body deleteDevTextBO: DeleteDevTextBO): Call<HttpResult<String>>

    /**
     * Returns the online counts for a company as one LedOnlineCountBo.
     */
    @GET("device/online/{comId}")
    fun getDeviceOnlineCount(@Path("comId") comId: String): Call<HttpResult<LedOnlineCountBo>>

    /*
* 垂直大屏天气配置
* */
    @POST("device/insert/weather")
    fun setWeatherWarningConfig(@Body param: DevWeather): Call<HttpResult<String>>

    /**
     * Fetches a DevWeather per device id, the same type that setWeatherWarningConfig posts.
     */
    @GET("device/weather/{deviceId}")
    fun getWeatherWarningConfig(@Path("deviceId") deviceId: String): Call<HttpResult<DevWeather>>

    /**
     * This and the next two command endpoints each post one parameter object and return only a
     * string result.
     */
    @POST("device/update/offLineAlarm")
    fun updateOffLineAlarm(@Body param: UpdateOffLineAlarmParam): Call<HttpResult<String>>

    @POST("device/update/audio")
    fun updateVolume(@Body param: UpdateAudioBO): Call<HttpResult<String>>

    @POST("device/update/relayConfig")
    fun updateRelayConfig(@Body param: UpdateRelayConfigParam): Call<HttpResult<String>>

    /**
     * 发送文本信息
     */
    @POST("device/down/msg/txt")
    fun sendTxtMsgData(@Body param: ShowTxtDataMessageBo): Call<HttpResult<String>>

    /**
     * 发送硬件版本号
     */
    @GET("device/down/msg/version/{deviceId}")
    fun sendVersion(@Path("deviceId") deviceId: String): Call<HttpResult<String>>

    /**
     * 发送更新时间
     */
    @GET("device/down/msg/correctTime/{deviceId}")
    fun sendUpdateTime(@Path("deviceId") deviceId: String): Call<HttpResult<String>>
}
