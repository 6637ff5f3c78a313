/*
 * Shows six air-quality readings and reloads them when the place label is tapped. The tap starts a
 * coroutine that shows a loading dialog and calls init, which calls refresh. refresh fetches a
 * six-string list from Test01.main on the IO dispatcher. updateData then writes the list into the
 * TextViews on the main thread and closes the dialog. The TextView fields are bound in
 * onViewCreated, so refresh must not run before that point.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.util.LoadingUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFuanFragment : Fragment() {
    /**
     * Set to true after each completed refresh; while false, refresh shows the loading dialog
     * itself.
     */
    var isGetData = false

    // 声明变量
    private lateinit var tvSo2: TextView
    private lateinit var tvNO2: TextView
    private lateinit var tvAQI: TextView
    private lateinit var tvPM25: TextView
    private lateinit var tvPM10: TextView
    private lateinit var tvHBZ: TextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.activity_huanmain, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 获取TextView
        tvSo2 = view.findViewById<TextView>(R.id.So2)
        tvNO2 = view.findViewById<TextView>(R.id.NO2)
        tvAQI = view.findViewById<TextView>(R.id.AQI)
        tvPM25 = view.findViewById<TextView>(R.id.PM25)
        tvPM10 = view .findViewById<TextView>(R.id.PM10)
        tvHBZ = view.findViewById<TextView>(R.id.HBZ)
        val tvPlace = view.findViewById<TextView>(R.id.textView)

        // 刷新数据
        tvPlace.setOnClickListener{
            // The view lifecycle scope cancels this coroutine when the fragment's view is
            // destroyed, so it cannot touch stale TextViews.
            viewLifecycleOwner.lifecycleScope.launch {
                if (activity != null) LoadingUtils.showMyDialog(activity as MainActivity)
                init()
            }
        }
    }

    suspend fun init() {
        if(!isGetData) {
            refresh()
        } else {
            refresh()
        }
    }

    // 刷新
    suspend fun refresh() {
        if (activity != null && !isGetData) LoadingUtils.showMyDialog(activity as MainActivity)
        val list = withContext(Dispatchers.IO){
            Test01.main(null)
        }
        updateData(list)
        isGetData = true
    }
    suspend fun updateData(list: ArrayList<String>) {
        // 确保UI操作在主线程
        withContext(Dispatchers.Main) {
            // The indices follow the order in which Test01.main adds values: SO2, NO2, AQI, PM2.5,
            // PM10, HBZ. A list shorter than six throws IndexOutOfBoundsException.
            tvSo2.text = list[0]
            tvNO2.text = list[1]
            tvAQI.text = list[2]
            // AQI text that is not an integer, such as "12.5", falls back to 0 and so gets the
            // first color band.
            val aqiValue = list[2].toIntOrNull() ?: 0
            setTextColorByAqi(tvAQI,aqiValue)
            tvPM25.text = list[3]
            tvPM10.text = list[4]
            tvHBZ.text = list[5]
        }
        // This runs after the main-thread block, so the dialog closes only once all six fields are
        // set.
        LoadingUtils.closeMyDialog()
    }

    /**
     * 输入一个值 用来设置文本颜色
     */

    private fun setTextColorByAqi(tvAQI: TextView, aqi: Int) {
        // 值为"-"时不改变颜色
        if (Integer.valueOf(aqi).equals("-")) {
            return
        }

        // 根据aqi的值设置颜色
        when {
            // The bands are up to 50, 51–100, 101–150, 151–200 and above 200. For example, an AQI
            // of 120 matches the third branch.
            aqi <= 50 -> // 设置为生机绿
                tvAQI.setTextColor(-0xff0100)

            51 <= aqi && aqi < 101 -> // 设置为警戒黄
                tvAQI.setTextColor(Color.parseColor("#CCCC00"))

            101 <= aqi && aqi < 151 -> // 设置为发热橙
                tvAQI.setTextColor(Color.parseColor("#FFA500"))

            151 <= aqi && aqi < 201 -> // 设置为血燥红
                tvAQI.setTextColor(-0x10000)

            aqi > 200 -> // 设置为瘴气紫
                tvAQI.setTextColor(Color.parseColor("#800080"))

            else -> // 默认颜色
                tvAQI.setTextColor(-0x1000000)
        }
    }
}
