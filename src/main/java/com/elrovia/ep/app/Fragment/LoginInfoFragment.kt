/*
 * Shows recent company logins in a list that scrolls by itself, with a line above it giving the
 * total number of companies. onCreateView finds the views. onViewCreated then sets up the
 * RecyclerView, starts two separate OkHttp requests and starts the scroll loop. Both request
 * callbacks move to the UI thread through activity before touching any view, and they do nothing
 * once the fragment has no activity. The scroll loop is one Runnable that posts itself again on a
 * main-looper Handler; onPause removes it and onResume posts it again.
 */
package com.elrovia.ep.app.Fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.elrovia.ep.app.R
import com.elrovia.ep.app.pojo.map.CompanyLoginInfoResponse
import com.elrovia.ep.app.util.showToast

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

class LoginInfoFragment : Fragment() {
    private val TAG = "LoginInfoFragment"
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LoginInfoAdapter
    private lateinit var totalCompanyText: TextView
    private val client = OkHttpClient()
    private val gson = Gson()
    /**
     * Kept in a field so onPause and onResume can remove and repost the same instance. It stays
     * null until startAutoScroll runs.
     */
    private var autoScrollRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        fun newInstance() = LoginInfoFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_info, container, false).also { view ->
            recyclerView = view.findViewById(R.id.recyclerView)
            totalCompanyText = view.findViewById(R.id.totalCompanyText)
        }
    }

    /**
     * On each tick of about 16 ms the list either moves down 1 pixel or, once
     * canScrollVertically(1) is false, jumps back to row 0. While the list is empty or shorter
     * than the view, every tick takes the jump branch, so nothing moves until the rows overflow.
     */
    private fun startAutoScroll() {
        autoScrollRunnable = Runnable {
            if (!recyclerView.canScrollVertically(1)) {
                recyclerView.scrollToPosition(0)
                // At the bottom the list jumps back to the first row, and the runnable posts
                // itself again through the fragment's handler.
                handler.postDelayed(autoScrollRunnable!!, 16)
            } else {
                // While there is more content below, this branch posts a single 1-pixel scroll for
                // a later animation frame, and the runnable posts itself again.
                ViewCompat.postOnAnimationDelayed(recyclerView, {
                    recyclerView.scrollBy(0, 1)
                }, 16)
                handler.postDelayed(autoScrollRunnable!!, 16)
            }
        }
        // The first run is posted through the fragment's handler.
        handler.removeCallbacks(autoScrollRunnable!!)
        handler.post(autoScrollRunnable!!)
    }

    private fun setupRecyclerView() {
        adapter = LoginInfoAdapter()
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@LoginInfoFragment.adapter
            
            // 禁止手动滚动触摸
            setOnTouchListener { _, _ -> true }
            
            // 优化配置
            setLayerType(RecyclerView.LAYER_TYPE_HARDWARE, null)  // 启用硬件加速
            setHasFixedSize(true)
            // With no item animator, the full rebind from updateData does not animate rows while
            // the list is scrolling.
            itemAnimator = null  // 禁用动画
            
            // 禁用過度滾動效果
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            isNestedScrollingEnabled = false
            setItemViewCacheSize(30)  // 增加項目視圖緩存數量
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 確保文本控件可見
        totalCompanyText.visibility = View.VISIBLE
        totalCompanyText.setBackgroundColor(resources.getColor(android.R.color.white))
        
        // The order matters here. The adapter must exist before the login request finishes,
        // because its callback calls adapter.updateData on a lateinit field.
        setupRecyclerView()
        loadLoginInfo()
        loadCompanyCount()
        startAutoScroll()
    }

    private fun loadCompanyCount() {
        // onCreateView normally sets this field before this method runs, so the check only guards
        // against a call made before the view exists.
        if (!::totalCompanyText.isInitialized) {
            Log.e(TAG, "totalCompanyText未初始化")
            return
        }
        
        totalCompanyText.visibility = View.VISIBLE
        
        val request = Request.Builder()
            .url("https://www.service.example/ground-oms/official/get/comAndLed")
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    Log.e(TAG, "获取企业总数失败: ${e.message}")
                    totalCompanyText.text = "获取企业总数失败"
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's background thread, since string() blocks on I/O.
                // Only the finished string is handed to the UI thread.
                val responseData = response.body()?.string()
                activity?.runOnUiThread {
                    try {
                        if (response.isSuccessful && responseData != null) {
                            val jsonObject = JSONObject(responseData)
                            // The "code" field in the JSON body is checked separately from the
                            // HTTP status. A 2xx response can still report an error here.
                            if (jsonObject.getInt("code") == 200) {
                                val data = jsonObject.getJSONObject("data")
                                val trialCount = data.getInt("trialCount")
                                val vipCount = data.getInt("vipCount")
                                // The total is the sum of the two counts. For example, trialCount
                                // 12 and vipCount 30 display as 42.
                                totalCompanyText.text = "当前接入企业总数：${trialCount + vipCount}"
                            } else {
                                Log.e(TAG, "获取企业总数API返回错误: ${jsonObject.getString("message")}")
                                totalCompanyText.text = "获取企业总数API错误"
                            }
                        } else {
                            totalCompanyText.text = "获取企业总数响应失败"
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "解析企业总数数据失败: ${e.message}")
                        totalCompanyText.text = "解析企业总数失败"
                    }
                }
            }
        })
    }

    private fun loadLoginInfo() {
        val request = Request.Builder()
            .url("https://www.service.example/ground-oms/official/get/comLoginInfo?pageSize=20")
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                activity?.runOnUiThread {
                    "获取登录信息失败，请稍后再试！".showToast(requireContext())
                    Log.e(TAG, "API请求失败: ${e.message}")
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseData = response.body()?.string()
                activity?.runOnUiThread {
                    try {
                        if (response.isSuccessful && responseData != null) {
                            val loginInfoResponse = gson.fromJson(responseData, CompanyLoginInfoResponse::class.java)
                            // When the code is not 200, a toast shows the server's message and the
                            // adapter keeps whatever rows it already had.
                            if (loginInfoResponse.code == 200) {
                                adapter.updateData(loginInfoResponse.data.rows)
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

    override fun onPause() {
        super.onPause()
        // Stops the loop while the fragment is paused, so the handler does not keep scrolling a
        // list nobody can see.
        autoScrollRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the runnable is already queued by startAutoScroll. Removing it
        // before posting again leaves exactly one self-reposting chain instead of two.
        autoScrollRunnable?.let {
            handler.removeCallbacks(it)
            handler.post(it)
        }
    }
}
