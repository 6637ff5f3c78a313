/*
 * Shows the online and offline LED counts for the current company in two text views. After the
 * view is created, refresh reads the stored company and asks DeviceOnlineRequestGuard whether a
 * new fetch is due. If one is not due, the cached counts are shown at once. Otherwise the fetch is
 * marked in progress and a Retrofit call is enqueued. Both the response and the failure callbacks
 * update the views and report the outcome to the guard, passing the data only on success.
 */
package com.elrovia.ep.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.DeviceService
import com.elrovia.ep.app.pojo.bo.LedOnlineCountBo
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.DeviceOnlineRequestGuard
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeLedFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_led, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }
    private fun init(){
        refresh()
    }

    /**
     * Does nothing when CompanyUtils returns no company, so the text views keep whatever they
     * showed before.
     */
    fun refresh(){
        val company = CompanyUtils.get()
        if(company==null){
            return
        }

        getDeviceOnlineCount(company.id)
    }

    private fun getDeviceOnlineCount(companyId: String?) {
        if (companyId == null) return
        // Within one minute of the last fetch, show the cached counts instead of requesting again
        if (!DeviceOnlineRequestGuard.shouldFetch(companyId, 60000L)) {
            setData(DeviceOnlineRequestGuard.getCached(companyId))
            return
        }
        // Marked before the call is enqueued. Every path out of the callback, in both onResponse
        // and onFailure, calls markComplete for the same companyId.
        DeviceOnlineRequestGuard.markFetching(companyId)

        val service = RetrofitUtils.create(DeviceService::class.java)
        service.getDeviceOnlineCount(companyId).enqueue(object : Callback<HttpResult<LedOnlineCountBo>> {
            override fun onResponse(
                call: Call<HttpResult<LedOnlineCountBo>>,
                response: Response<HttpResult<LedOnlineCountBo>>
            ) {
                val res = response.body()
                // Success means a body whose message is null. A non-null message counts as an
                // error and is shown as a toast. A non-2xx response gives a null body, so it lands
                // in the else branch without a toast.
                if (res != null && res.message == null) {
                    setData(res.data)
                    DeviceOnlineRequestGuard.markComplete(companyId, true, res.data)
                } else {
                    setData(null)
                    DeviceOnlineRequestGuard.markComplete(companyId, false, null)
                    res?.message?.let {
                        showToast(it, MyApplication.context)
                    }
                }
            }

            override fun onFailure(call: Call<HttpResult<LedOnlineCountBo>>, t: Throwable) {
                setData(null)
                DeviceOnlineRequestGuard.markComplete(companyId, false, null)
            }
        })
    }
    /**
     * Null data shows "-" in both views. The view can be null when a callback arrives after the
     * view is destroyed, and the safe calls then skip the update.
     */
    private fun setData(data: LedOnlineCountBo?){
        try{
            if(data==null){
                view?.findViewById<TextView>(R.id.tv_f_h_l_led_online)?.let {
                    it.text = "-"
                }
                view?.findViewById<TextView>(R.id.tv_f_h_l_led_offline)?.let {
                    it.text = "-"
                }
                return
            }
            view?.findViewById<TextView>(R.id.tv_f_h_l_led_online)?.let {
                it.text = data.onCount.toString()
            }
            view?.findViewById<TextView>(R.id.tv_f_h_l_led_offline)?.let {
                it.text = data.offCount.toString()
            }

        }catch (e: java.lang.Exception){
            // If filling in the counts throws, both views fall back to "-" just as they do for
            // null data.
            view?.findViewById<TextView>(R.id.tv_f_h_l_led_online)?.let {
                it.text = "-"
            }
            view?.findViewById<TextView>(R.id.tv_f_h_l_led_offline)?.let {
                it.text = "-"
            }
        }
    }

}
