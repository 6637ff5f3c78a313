/*
 * Loads device data for the current company and publishes it to the UI through read-only LiveData
 * fields. It also sends subtitle text and volume changes to devices. Each public method enqueues a
 * Retrofit call inside viewModelScope and handles the result in the callback. The device list and
 * the SDK dictionary are stored in ApiDataCache after a good response, and the device list and
 * dictionary callbacks fall back to that cache when a request fails. A successful volume change
 * reloads the device list, and sending configured text reloads that device's text list, so these
 * methods depend on each other's LiveData being observed.
 */
package com.elrovia.ep.app.ui.device

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.HintConfigCategoryEnum
import com.elrovia.ep.app.network.DeviceService
import com.elrovia.ep.app.network.HintConfigService
import com.elrovia.ep.app.network.LedService
import com.elrovia.ep.app.pojo.bo.SdkDictionaryBo
import com.elrovia.ep.app.pojo.bo.ShowTxtDataMessageBo
import com.elrovia.ep.app.pojo.bo.UpdateAudioBO
import com.elrovia.ep.app.pojo.entity.DevText
import com.elrovia.ep.app.pojo.entity.Device
import com.elrovia.ep.app.pojo.entity.HintConfig
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds one mutable LiveData per data set, and the UI only sees the read-only views below it;
 * every write uses .value, which is set from the Retrofit callbacks.
 */
class DeviceViewModel : ViewModel() {

    /**
     * Retrofit service proxies built once per ViewModel instance and shared by all methods below.
     */
    val deviceService = RetrofitUtils.create(DeviceService::class.java)
    val ledService = RetrofitUtils.create(LedService::class.java)

    val hintConfigService = RetrofitUtils.create(HintConfigService::class.java)

    /**
     * Null is a valid published value here: it means no hint data was delivered.
     */
    private val _noUserHintData = MutableLiveData<HintConfig?>()
    val noUserHintData: LiveData<HintConfig?> = _noUserHintData

    private val _deviceList = MutableLiveData<ArrayList<Device>>()
    val deviceList: LiveData<ArrayList<Device>> = _deviceList

    private val _sdkDictionary = MutableLiveData<SdkDictionaryBo?>()
    val sdkDictionary: LiveData<SdkDictionaryBo?> = _sdkDictionary

    private val _devTextList = MutableLiveData<ArrayList<DevText>>()
    val devTextList: LiveData<ArrayList<DevText>> = _devTextList

    /**
     * 设备列表（显式解析JSON）
     */
    fun getDeviceList(forceFresh: Boolean = false) {
        // Both the stored token and the company JSON in shared preferences must be non-blank,
        // otherwise an empty list is published and no request is made.
        val usercode = TokenCache.getToken()
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val companyJson = sharedPreferences.getString(GlobalConsts.company, null)
        if (usercode.isNullOrBlank() || companyJson.isNullOrBlank()) {
            _deviceList.value = ArrayList()
            return
        }
        // The company id is checked separately from the raw company JSON, because it is also the
        // request parameter and part of the cache key.
        val comId = CompanyUtils.get()?.id
        if (comId.isNullOrBlank()) {
            _deviceList.value = ArrayList()
            return
        } else {
            // The coroutine only enqueues Retrofit calls and returns at once; the results arrive
            // later in the callbacks, not in this coroutine.
            viewModelScope.launch {
                val cache = com.elrovia.ep.app.cache.ApiDataCache.getInstance()
                // One cache entry per company, e.g. comId "42" gives the key "device_list_42", so
                // switching company never shows another company's cached devices.
                val cacheKey = "device_list_" + comId
                // Recursive retry helper for the forced path: every failure branch calls it again
                // with attempt + 1 until attempt equals maxAttempts, so requestOnce(1, 3) makes at
                // most three requests before one toast; this path never reads the cache.
                fun requestOnce(attempt: Int, maxAttempts: Int) {
                    // 强制刷新走不带缓存的接口，附带当前时间戳
                    deviceService.getDevListRawNoCache(comId, System.currentTimeMillis())
                        .enqueue(object : Callback<ResponseBody> {
                            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                try {
                                    // The body can be read only once, so the text is kept in raw;
                                    // a null or blank body counts as a failed attempt.
                                    val raw = response.body()?.string()
                                    if (raw.isNullOrBlank()) {
                                        if (attempt < maxAttempts) {
                                            requestOnce(attempt + 1, maxAttempts)
                                            return
                                        }
                                        showToast("获取设备数据失败", MyApplication.context)
                                        return
                                    }

                                    val json = JSONObject(raw)
                                    // A missing code becomes -1 and so fails the 200 check; data
                                    // must be a JSON array, not an object or null.
                                    val code = json.optInt("code", -1)
                                    val dataElement = json.opt("data")
                                    if (code != 200 || dataElement !is JSONArray) {
                                        if (attempt < maxAttempts) {
                                            requestOnce(attempt + 1, maxAttempts)
                                            return
                                        }
                                        showToast("获取设备数据失败", MyApplication.context)
                                        return
                                    }

                                    // Only the data array is re-serialized and parsed by Gson into
                                    // Device objects; the TypeToken keeps the generic element
                                    // type.
                                    val list: ArrayList<Device> = Gson().fromJson(
                                        dataElement.toString(),
                                        object : TypeToken<ArrayList<Device>>() {}.type
                                    )
                                    // The list is published before caching, so a cache write error
                                    // cannot hide fresh data from the UI.
                                    _deviceList.value = list

                                    // 列表非空时写入缓存
                                    if (list.isNotEmpty()) {
                                        // An empty result is not cached, so it never replaces an
                                        // older non-empty cached list; the lifetime argument is 1
                                        // here versus 24 for the dictionary.
                                        try { cache.putSimple(cacheKey, list.toTypedArray(), 1L) } catch (ignored: Exception) {}
                                    }
                                } catch (e: Exception) {
                                    // Parse errors, including malformed JSON, are retried the same
                                    // way as bad responses.
                                    Log.e("DeviceViewModel", "设备列表强刷新解析异常", e)
                                    if (attempt < maxAttempts) {
                                        requestOnce(attempt + 1, maxAttempts)
                                        return
                                    }
                                    showToast("获取设备数据失败", MyApplication.context)
                                }
                            }

                            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                // Network-level failures share the same attempt counter as parse
                                // and code failures.
                                Log.e("DeviceViewModel", "设备列表强刷新请求失败: ${t.message}")
                                if (attempt < maxAttempts) {
                                    requestOnce(attempt + 1, maxAttempts)
                                    return
                                }
                                showToast("获取设备数据失败", MyApplication.context)
                            }
                        })
                }

                // 常规刷新走普通接口，失败时回退到缓存；强制刷新走不带缓存的接口并重试
                if (!forceFresh) {
                    // The normal path makes a single attempt; each failure branch below tries the
                    // cached list for this company before showing an error.
                    deviceService.getDevListRaw(comId)
                        .enqueue(object : Callback<ResponseBody?> {
                            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                                try {
                                    val raw = response.body()?.string()
                                    if (raw.isNullOrBlank()) {
                                        var fallback: Array<Device>? = null
                                        try { fallback = cache.getSimple(cacheKey, Array<Device>::class.java) } catch (ignored: Exception) {}
                                        // Without a cached list, the list already held in the
                                        // LiveData is emptied in place rather than replaced by a
                                        // new value.
                                        if (fallback != null) _deviceList.value = ArrayList(fallback.toList()) else { showToast("获取设备数据失败", MyApplication.context); _deviceList.value?.clear() }
                                        return
                                    }
                                    val json = JSONObject(raw)
                                    val code = json.optInt("code", -1)
                                    // A server message is used only when present and not JSON
                                    // null; otherwise the default error text is shown.
                                    val message = if (json.has("message") && !json.isNull("message")) json.optString("message") else null
                                    val dataElement = json.opt("data")
                                    // A non-200 code is handled before the data check, so the
                                    // server's message is preferred as the error text.
                                    if (code != 200) {
                                        var fallback: Array<Device>? = null
                                        try { fallback = cache.getSimple(cacheKey, Array<Device>::class.java) } catch (ignored: Exception) {}
                                        if (fallback != null) _deviceList.value = ArrayList(fallback.toList()) else { showToast(message ?: "获取设备数据失败", MyApplication.context); _deviceList.value?.clear() }
                                        return
                                    }
                                    if (dataElement !is JSONArray) {
                                        var fallback: Array<Device>? = null
                                        try { fallback = cache.getSimple(cacheKey, Array<Device>::class.java) } catch (ignored: Exception) {}
                                        if (fallback != null) _deviceList.value = ArrayList(fallback.toList()) else { showToast(message ?: "获取设备数据失败", MyApplication.context); _deviceList.value?.clear() }
                                        return
                                    }
                                    // Same parse-publish-cache sequence as the forced path, so
                                    // both paths leave the cache in the same form.
                                    val list: ArrayList<Device> = Gson().fromJson(dataElement.toString(), object : TypeToken<ArrayList<Device>>() {}.type)
                                    _deviceList.value = list
                                    if (list.isNotEmpty()) {
                                        try { cache.putSimple(cacheKey, list.toTypedArray(), 1L) } catch (ignored: Exception) {}
                                    }
                                } catch (e: Exception) {
                                    Log.e("DeviceViewModel", "设备列表解析异常", e)
                                    var fallback: Array<Device>? = null
                                    // Exceptions thrown while parsing also fall back to the cache
                                    // instead of failing outright.
                                    try { fallback = ApiDataCache.getInstance().getSimple(cacheKey, Array<Device>::class.java) } catch (ignored: Exception) {}
                                    if (fallback != null) _deviceList.value = ArrayList(fallback.toList()) else { showToast("获取设备数据失败", MyApplication.context); _deviceList.value?.clear() }
                                }
                            }

                            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                                Log.e("DeviceViewModel", "设备列表请求失败: ${t.message}")
                                var fallback: Array<Device>? = null
                                try { fallback = ApiDataCache.getInstance().getSimple(cacheKey, Array<Device>::class.java) } catch (ignored: Exception) {}
                                // Unlike the other fallbacks, a transport failure with no cache
                                // leaves the current list untouched.
                                if (fallback != null) _deviceList.value = ArrayList(fallback.toList()) else { showToast("获取设备数据失败", MyApplication.context) }
                            }
                        })
                } else {
                    // Forced refresh: up to three attempts against the no-cache endpoint.
                    requestOnce(1, 3)
                }
            }
        }
    }

    /**
     * Fetches the hint configuration for the LED_NO_USER category; a non-null message is treated
     * as an error and shown instead of publishing data, and a null body publishes nothing.
     */
    fun getNoUserHintData_2() {
        viewModelScope.launch {
            hintConfigService.getByCategory(HintConfigCategoryEnum.LED_NO_USER.value).enqueue(object : Callback<HttpResult<HintConfig>?> {
                override fun onResponse(call: Call<HttpResult<HintConfig>?>, response: Response<HttpResult<HintConfig>?>) {
                    try {
                        response.body()?.let {
                            if (it.message != null) {
                                it.message?.let { it1 -> showToast(it1, MyApplication.context) }
                                return
                            }
                            _noUserHintData.value = it.data
                        }
                    } catch (e: Exception) {
                        Log.e("getNoUserHintData", "获取未安装设备提示信息数据失败")
                    }
                }

                override fun onFailure(call: Call<HttpResult<HintConfig>?>, t: Throwable) {
                    showToast("初始化未安装设备提示信息数据错误", MyApplication.context)
                }
            })
        }
    }

    /**
     * 查询设备字典
     */
    fun getSdkDictionary_2() {
        //先从缓存中获取
        viewModelScope.launch {
            // Cache first: a cached dictionary is published and the network is skipped entirely,
            // so a fresh copy is fetched only after the cached entry is gone.
            val cache = com.elrovia.ep.app.cache.ApiDataCache.getInstance()
            var cached: SdkDictionaryBo? = null
            try { cached = cache.getSimple("sdk_dictionary", SdkDictionaryBo::class.java) } catch (ignored: Exception) {}
            if (cached != null) {
                _sdkDictionary.value = cached
                return@launch
            }

            ledService.listSdkDictionary().enqueue(object : Callback<HttpResult<SdkDictionaryBo>?> {
                override fun onResponse(call: Call<HttpResult<SdkDictionaryBo>?>, response: Response<HttpResult<SdkDictionaryBo>?>) {
                    // A success needs both a null message and non-null data; only then is the
                    // dictionary published and cached with a lifetime argument of 24.
                    if (response.body()?.message == null && response.body()?.data != null) {
                        _sdkDictionary.value = response.body()?.data
                        try { cache.putSimple("sdk_dictionary", response.body()?.data!!, 24L) } catch (ignored: Exception) {}
                    } else {
                        var fallback: SdkDictionaryBo? = null
                        // The cache was empty when checked at the start, so this fallback only
                        // finds something if another call stored a dictionary meanwhile.
                        try { fallback = cache.getSimple("sdk_dictionary", SdkDictionaryBo::class.java) } catch (ignored: Exception) {}
                        if (fallback != null) _sdkDictionary.value = fallback else {
                            showToast(response.body()?.message ?: "获取设备字典数据失败", MyApplication.context)
                            // Null is published on final failure so observers can tell that no
                            // dictionary is available.
                            _sdkDictionary.value = null
                        }
                    }
                }

                override fun onFailure(call: Call<HttpResult<SdkDictionaryBo>?>, t: Throwable) {
                    var fallback: SdkDictionaryBo? = null
                    try { fallback = cache.getSimple("sdk_dictionary", SdkDictionaryBo::class.java) } catch (ignored: Exception) {}
                    // Transport failure follows the same fallback-then-null rule as a bad
                    // response.
                    if (fallback != null) _sdkDictionary.value = fallback else {
                        showToast("获取设备字典数据失败", MyApplication.context)
                        _sdkDictionary.value = null
                    }
                }
            })
        }
    }

    /**
     * 发送字幕消息到指定的led音箱
     */
    fun sendTxtMsgData(message: ShowTxtDataMessageBo) {
        viewModelScope.launch {
            // The result is reported only as a toast: a null body means failure, a non-null
            // message is shown as the error, and otherwise the data string (empty if null) is
            // shown.
            deviceService.sendTxtMsgData(message).enqueue(object : Callback<HttpResult<String>?> {
                override fun onResponse(call: Call<HttpResult<String>?>, response: Response<HttpResult<String>?>) {
                    if (response.body() == null) {
                        showToast("发送失败！", MyApplication.context)
                        return
                    }
                    if (response.body()?.message != null) {
                        response.body()?.message?.let { showToast(it, MyApplication.context) }
                        return
                    }
                    showToast(response.body()?.data.orEmpty(), MyApplication.context)
                }

                override fun onFailure(call: Call<HttpResult<String>?>, t: Throwable) {
                    showToast("发送失败！", MyApplication.context)
                }
            })
        }
    }
    /**
     *修改音箱音量
     */
    fun updateVolume(data: UpdateAudioBO) {
        viewModelScope.launch {
            // Same three-way result handling as sendTxtMsgData, but success also refreshes the
            // device list.
            deviceService.updateVolume(data).enqueue(object : Callback<HttpResult<String>?> {
                override fun onResponse(call: Call<HttpResult<String>?>, response: Response<HttpResult<String>?>) {
                    if (response.body() == null) {
                        showToast("音箱音量修改失败！", MyApplication.context)
                        return
                    }

                    if (response.body()?.message != null) {
                        response.body()?.message?.let { showToast(it, MyApplication.context) }
                        return
                    }
                    //重新加载数据
                    getDeviceList()
                    // This toast appears as soon as the reload is enqueued, before the new device
                    // list arrives.
                    showToast("音箱音量修改成功！", MyApplication.context)
                }

                override fun onFailure(call: Call<HttpResult<String>?>, t: Throwable) {
                    showToast("音箱音量修改失败！", MyApplication.context)
                }
            })
        }
    }

    /**
     * 发送字幕消息到指定的led音箱
     */
    fun configAndSendDevText(message: ShowTxtDataMessageBo) {
        viewModelScope.launch {
            // The device's text list is refreshed whatever the outcome, in onResponse and in
            // onFailure, so the UI shows whatever the server now holds.
            deviceService.configAndSendDevText(message).enqueue(object : Callback<HttpResult<String>?> {
                override fun onResponse(call: Call<HttpResult<String>?>, response: Response<HttpResult<String>?>) {
                    // deviceId is converted to Long because getDevTextList takes a Long id.
                    getDevTextList(message.deviceId.toLong())
                    if (response.body() == null) {
                        showToast("发送失败！", MyApplication.context)
                    } else if (response.body()?.message != null) {
                        response.body()?.message?.let { showToast(it, MyApplication.context) }
                    } else {
                        showToast(response.body()?.data.orEmpty(), MyApplication.context)
                    }
                    getDevTextList(message.deviceId.toLong())
                }

                override fun onFailure(call: Call<HttpResult<String>?>, t: Throwable) {
                    showToast("发送失败！", MyApplication.context)
                    getDevTextList(message.deviceId.toLong())
                }
            })
        }
    }

    /**
     * 获取设备的文本列表
     */
    fun getDevTextList(deviceId: Long) {
        // Publishes the text list only when the body is non-null and its message is null; in any
        // other case the previous list stays in place.
        viewModelScope.launch {
            deviceService.getDevTextList(deviceId).enqueue(object : Callback<HttpResult<ArrayList<DevText>>?> {
                override fun onResponse(call: Call<HttpResult<ArrayList<DevText>>?>, response: Response<HttpResult<ArrayList<DevText>>?>) {
                    try {
                        val it: HttpResult<ArrayList<DevText>>? = response.body()
                        if (it != null && it.message == null) {
                            // data is published as is, so a null data field clears the observed
                            // list.
                            _devTextList.value = it.data
                            return
                        }
                    } catch (e: Exception) {
                        Log.e("getDevTextList", "获取设备的文本列表失败")
                        return
                    }
                }

                // A failed request is ignored silently and the current text list remains.
                override fun onFailure(call: Call<HttpResult<ArrayList<DevText>>?>, t: Throwable) {
                }
            })
        }
    }
}
