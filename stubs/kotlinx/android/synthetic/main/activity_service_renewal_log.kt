// Stand-in for kotlinx.android.synthetic (its compiler plugin is gone): the views of activity_service_renewal_log that ServiceRenewalLogActivity.kt uses.
package kotlinx.android.synthetic.main.activity_service_renewal_log

import android.app.Activity
import com.elrovia.ep.app.R

val Activity.asrl_srl: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(R.id.asrl_srl)
val Activity.mcv_asrl_download_history: com.google.android.material.card.MaterialCardView get() = findViewById(R.id.mcv_asrl_download_history)
val Activity.mcv_asrl_no_data: com.google.android.material.card.MaterialCardView get() = findViewById(R.id.mcv_asrl_no_data)
val Activity.rv_asrl_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_asrl_list)
