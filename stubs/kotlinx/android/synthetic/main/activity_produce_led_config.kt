// Stand-in for kotlinx.android.synthetic (its compiler plugin is gone): the views of activity_produce_led_config that ProduceLedConfigActivity.kt uses.
package kotlinx.android.synthetic.main.activity_produce_led_config

import android.app.Activity
import com.elrovia.ep.app.R

val Activity.aplc_rv_outfalls: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.aplc_rv_outfalls)
val Activity.aplc_srl: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.aplc_srl)
val Activity.iv_APLC_outfall: android.widget.ImageView get() = findViewById(R.id.iv_APLC_outfall)
val Activity.ll_APLC_outfall: android.widget.LinearLayout get() = findViewById(R.id.ll_APLC_outfall)
val Activity.tv_APLC_outfall: android.widget.TextView get() = findViewById(R.id.tv_APLC_outfall)
