// Stand-in for kotlinx.android.synthetic (its compiler plugin is gone): the views of fragment_personal that PersonalFragment.kt uses.
package kotlinx.android.synthetic.main.fragment_personal.view

import android.view.View
import com.elrovia.ep.app.R

val View.fnt_ll_ledDebug: android.widget.LinearLayout get() = findViewById(R.id.fnt_ll_ledDebug)
val View.fp_srl: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = findViewById(R.id.fp_srl)
val View.fp_tv_companyName: android.widget.TextView get() = findViewById(R.id.fp_tv_companyName)
val View.fp_tv_outfallCount: android.widget.TextView get() = findViewById(R.id.fp_tv_outfallCount)
val View.fp_tv_versionName: android.widget.TextView get() = findViewById(R.id.fp_tv_versionName)
val View.fp_tv_vipTime: android.widget.TextView get() = findViewById(R.id.fp_tv_vipTime)
val View.ll_fp_apple: android.widget.LinearLayout get() = findViewById(R.id.ll_fp_apple)
val View.ll_fp_binding: android.widget.LinearLayout get() = findViewById(R.id.ll_fp_binding)
val View.ll_fp_commonToolsMenss: android.widget.LinearLayout get() = findViewById(R.id.ll_fp_commonToolsMenss)
val View.ll_fp_commonToolsMenu: android.widget.LinearLayout get() = findViewById(R.id.ll_fp_commonToolsMenu)
val View.ll_fp_pfkshezhi: android.widget.LinearLayout get() = findViewById(R.id.ll_fp_pfkshezhi)
val View.ll_fp_sysConfigMenu: android.widget.LinearLayout get() = findViewById(R.id.ll_fp_sysConfigMenu)
val View.ll_fp_useCourseMenu: android.widget.LinearLayout get() = findViewById(R.id.ll_fp_useCourseMenu)
val View.ll_fp_userConfigMenu: android.widget.LinearLayout get() = findViewById(R.id.ll_fp_userConfigMenu)
val View.mcv_fp_logout: com.google.android.material.card.MaterialCardView get() = findViewById(R.id.mcv_fp_logout)
val View.mcv_fp_renewal: com.google.android.material.card.MaterialCardView get() = findViewById(R.id.mcv_fp_renewal)
