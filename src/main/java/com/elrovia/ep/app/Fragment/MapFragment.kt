/*
 * Shows a map of company locations alongside a customer total and a one-row list that rotates
 * through recent login records. Once the view exists, three independent OkHttp GET requests run
 * against the configured base address. Coordinates become coloured markers, two counts become the
 * total label, and login rows feed the list, which a main-thread Handler rotates. Each response
 * callback reads the body on OkHttp's worker thread, then skips its UI work when the fragment has
 * no activity. The lifecycle overrides at the end forward pause, resume and destroy to the MapView
 * and pause or resume the rotation.
 */
package com.elrovia.ep.app.Fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.google.gson.Gson
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.map.CompanyLocation
import com.elrovia.ep.app.pojo.map.CompanyLoginInfo
import com.elrovia.ep.app.pojo.map.CompanyLoginInfoResponse
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.showToast
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

class MapFragment : Fragment() {

    // The official site's address; the setting ep.official.url (a system property) points it elsewhere.
    private val officialUrl = System.getProperty("ep.official.url", "https://api.example/")!!
    /**
     * Bound in onCreateView; every lifecycle override below touches it, so they assume
     * onCreateView has run.
     */
    private lateinit var mapView: MapView
    /**
     * Assigned only in initMap, and addCompanyMarkersToMap relies on that assignment having
     * happened first.
     */
    private lateinit var aMap: AMap
    private val TAG = "MapFragment"
    /**
     * One client is shared by all three requests, so they share its dispatcher and connection
     * pool.
     */
    private val client = OkHttpClient()
    private val gson = Gson()
    private lateinit var loginInfoRecyclerView: RecyclerView
    private lateinit var loginInfoAdapter: LoginInfoAdapter
    /**
     * Rows from the last successful login-info response; the adapter only ever receives one of
     * them, picked by currentDisplayIndex.
     */
    private var loginInfoList: List<CompanyLoginInfo> = emptyList()
    private lateinit var companyTotalText: TextView
    /**
     * Bound to the main looper, so the rotation runnable can touch the adapter without
     * runOnUiThread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var currentDisplayIndex = 0
    /**
     * Null until the first non-empty login-info response; the lifecycle overrides use it to pause
     * and resume the rotation.
     */
    private var autoScrollRunnable: Runnable? = null

    companion object {
        fun newInstance() = MapFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only binds views and creates the MapView here; all network work waits for onViewCreated.
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        mapView = view.findViewById(R.id.map_view)
        loginInfoRecyclerView = view.findViewById(R.id.loginInfoRecyclerView)
        companyTotalText = view.findViewById(R.id.companyTotalText)
        
        // 初始化地图
        mapView.onCreate(savedInstanceState)
        
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // initMap must precede loadCompanyLocations so aMap is set before markers arrive, and the
        // adapter must exist before loadLoginInfo; the three loads complete in any order.
        initMap()
        setupLoginInfoRecyclerView()
        loadCompanyLocations()
        loadCompanyCount()
        loadLoginInfo()
        view.findViewById<View>(R.id.btn_logout).setOnClickListener {
            logout()
        }
    }

    private fun setupLoginInfoRecyclerView() {
        loginInfoAdapter = LoginInfoAdapter()
        loginInfoRecyclerView.layoutManager = LinearLayoutManager(loginInfoRecyclerView.context)
        loginInfoRecyclerView.adapter = loginInfoAdapter
    }

    private fun loadLoginInfo() {
        // The path is appended with no separator, so the base address must end with a slash;
        // pageSize caps how many rows the rotation cycles through.
        val request = Request.Builder()
            .url(officialUrl + "ground-oms/official/get/comLoginInfo?pageSize=20")
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    "获取登录信息失败，请稍后再试！".showToast(requireContext())
                    Log.e(TAG, "API请求失败: ${e.message}")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body with blocking I/O and can be consumed only once,
                // so it is read here on the worker thread.
                val responseData = response.body()?.string()
                activity?.runOnUiThread {
                    // Any exception from Gson or the field access below is caught and shown as a
                    // parse-failure toast instead of crashing.
                    try {
                        if (response.isSuccessful && responseData != null) {
                            val loginInfoResponse = gson.fromJson(responseData, CompanyLoginInfoResponse::class.java)
                            if (loginInfoResponse.code == 200) {
                                loginInfoList = loginInfoResponse.data.rows
                                // An empty row list leaves the adapter and any running rotation
                                // untouched.
                                if (loginInfoList.isNotEmpty()) {
                                    // 更新数据
                                    loginInfoAdapter.updateData(listOf(loginInfoList[0]))
                                    // Reset so the first rotation tick advances to row 1.
                                    currentDisplayIndex = 0
                                    // 开始轮播
                                    startAutoScroll()
                                }
                            } else {
                                "获取登录信息失败：${loginInfoResponse.message}".showToast(requireContext())
                            }
                        } else {
                            "获取登录信息失败！".showToast(requireContext())
                            Log.e(TAG, "API错误: $responseData")
                        }
                    } catch (e: Exception) {
                        "数据解析失败".showToast(requireContext())
                        Log.e(TAG, "数据解析失败: ${e.message}")
                    }
                }
            }
        })
    }

    private fun loadCompanyCount() {
        val request = Request.Builder()
            .url(officialUrl + "ground-oms/official/get/comAndLed")
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    Log.e(TAG, "获取企业总数失败: ${e.message}")
                    companyTotalText.text = "获取企业总数失败"
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body()?.string()
                activity?.runOnUiThread {
                    try {
                        if (response.isSuccessful && responseData != null) {
                            val json = JSONObject(responseData)
                            if (json.getInt("code") == 200) {
                                val data = json.getJSONObject("data")
                                val trialCount = data.getInt("trialCount")
                                val vipCount = data.getInt("vipCount")
                                // For example, trialCount 12 and vipCount 3 show a total of 15; a
                                // missing key makes getInt throw and the catch sets the
                                // parse-failure label.
                                val totalCount = trialCount + vipCount
                                companyTotalText.text = "客户总数: $totalCount"
                            } else {
                                Log.e(TAG, "获取企业总数API返回错误: ${json.getString("message")}")
                                companyTotalText.text = "获取企业总数API错误"
                            }
                        } else {
                            companyTotalText.text = "获取企业总数响应失败"
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "解析企业总数数据失败: ${e.message}")
                        companyTotalText.text = "解析企业总数失败"
                    }
                }
            }
        })
    }

    private fun startAutoScroll() {
        // 停止之前的轮播
        autoScrollRunnable?.let { handler.removeCallbacks(it) }
        
        // 创建新的轮播任务
        autoScrollRunnable = object : Runnable {
            override fun run() {
                // When the list is empty or the fragment is no longer added, the runnable simply
                // stops rescheduling itself, ending the rotation.
                if (loginInfoList.isNotEmpty() && isAdded) {
                    // 更新显示索引
                    currentDisplayIndex = (currentDisplayIndex + 1) % loginInfoList.size
                    
                    // 更新数据
                    loginInfoAdapter.updateData(listOf(loginInfoList[currentDisplayIndex]))
                    
                    // 3秒后执行下一次轮播
                    handler.postDelayed(this, 3000)
                }
            }
        }
        
        // 开始第一次轮播
        handler.postDelayed(autoScrollRunnable!!, 5000)
    }

    private fun initMap() {
        // Zoom and recentre are two separate moves, leaving the camera at zoom 5 over latitude 35,
        // longitude 105; any failure is only logged.
        try {
            aMap = mapView.map
            // 设置地图中心点为中国
            aMap.moveCamera(CameraUpdateFactory.zoomTo(5f))
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(35.0, 105.0)))
            // 设置地图控件
            val uiSettings = aMap.uiSettings
            uiSettings.isZoomControlsEnabled = true
            uiSettings.isCompassEnabled = true
            uiSettings.isScaleControlsEnabled = true
            
        } catch (e: Exception) {
            Log.e(TAG, "初始化地图失败: ${e.message}")
        }
    }

    private fun loadCompanyLocations() {
        val request = Request.Builder()
            .url(officialUrl + "ground-oms/official/list/com/coordinate")
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    "获取公司位置信息失败，请稍后再试！".showToast(requireContext())
                    Log.e(TAG, "API请求失败: ${e.message}")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Checked on the worker thread, so a detached fragment skips reading and parsing
                // entirely.
                if (!isAdded) return // 判断 Fragment 是否还附加在 Activity 上
                
                val responseData = response.body()?.string()
                activity?.runOnUiThread {
                    try {
                        if (response.isSuccessful && responseData != null) {
                            val jsonObject = JSONObject(responseData)
                            // optJSONObject and optJSONArray return null for missing keys, so a
                            // missing data object or array just yields fewer companies, not an
                            // exception.
                            val dataObject = jsonObject.optJSONObject("data")

                            // 获取两个数组
                            val vipComArray = dataObject?.optJSONArray("vipCom")
                            val trialComArray = dataObject?.optJSONArray("trialCom")

                            // VIP entries are added before trial ones, which decides the company
                            // the camera moves to.
                            val allCompanies = mutableListOf<Pair<CompanyLocation, Boolean>>() // true=vip, false=trial

                            // 处理vipCom数组
                            vipComArray?.let { array ->
                                for (i in 0 until array.length()) {
                                    // getString and getDouble throw on a missing or non-numeric
                                    // field, abandoning the whole response, so no markers are
                                    // drawn and the parse-failure toast shows.
                                    val companyJson = array.getJSONObject(i)
                                    val name = companyJson.getString("name")
                                    val lon = companyJson.getDouble("lon")
                                    val lat = companyJson.getDouble("lat")
                                    // CompanyLocation takes longitude before latitude, while
                                    // LatLng later takes latitude first.
                                    allCompanies.add(Pair(CompanyLocation(name, lon, lat), true))
                                }
                            }

                            // 处理trialCom数组
                            trialComArray?.let { array ->
                                for (i in 0 until array.length()) {
                                    val companyJson = array.getJSONObject(i)
                                    val name = companyJson.getString("name")
                                    val lon = companyJson.getDouble("lon")
                                    val lat = companyJson.getDouble("lat")
                                    allCompanies.add(Pair(CompanyLocation(name, lon, lat), false))
                                }
                            }

                            if (allCompanies.isNotEmpty()) {
                                addCompanyMarkersToMap(allCompanies)
                            } else {
                                "没有公司位置数据".showToast(requireContext())
                            }
                        } else {
                            "获取公司位置信息失败！".showToast(requireContext())
                            Log.e(TAG, "API错误: $responseData")
                        }
                    } catch (e: Exception) {
                        "数据解析失败".showToast(requireContext())
                        Log.e(TAG, "数据解析失败: ${e.message}")
                    }
                }
            }
        })
    }

    private fun addCompanyMarkersToMap(companies: List<Pair<CompanyLocation, Boolean>>) {
        if (companies.isEmpty()) {
            "没有公司位置数据".showToast(requireContext())
            return
        }

        // clear() removes every existing marker, so each load replaces the previous set instead of
        // adding to it.
        aMap.clear()
        companies.forEach { (company, isVip) ->
            val latLng = LatLng(company.lat, company.lon)
            
            val markerOptions = MarkerOptions()
                .position(latLng)
                .title(company.name)
                .snippet("经度: ${company.lon}, 纬度: ${company.lat}")
                .icon(BitmapDescriptorFactory.defaultMarker(if (isVip) BitmapDescriptorFactory.HUE_RED else BitmapDescriptorFactory.HUE_BLUE))
            aMap.addMarker(markerOptions)
        }
        // 调整地图视野到第一个公司位置
        val firstCompany = companies.first().first
        val latLng = LatLng(firstCompany.lat, firstCompany.lon)
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f))
    }

    override fun onPause() {
        super.onPause()
        // 停止轮播
        autoScrollRunnable?.let { handler.removeCallbacks(it) }
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // 开始轮播
        autoScrollRunnable?.let { handler.post(it) }
        mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 停止轮播
        autoScrollRunnable?.let { handler.removeCallbacks(it) }
        mapView.onDestroy()
    }

    private fun logout() {
        // Not cancelable, so the user must choose a button; only the positive button calls
        // AppConfigUtils.logout, and the negative one just closes the dialog.
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle("提示")
        dialog.setMessage("采用当地国发42账号登录!")
        dialog.setCancelable(false)
        dialog.setPositiveButton("确定") { dialog, which -> AppConfigUtils.logout() }
        dialog.setNegativeButton("取消") { dialog, which -> }
        dialog.show()
    }
}
