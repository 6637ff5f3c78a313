// Stand-in for kotlinx.android.synthetic (its compiler plugin is gone): the views of activity_web_view that WebViewActivity.kt uses.
package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import com.elrovia.ep.app.R

val Activity.awv_tv_hint: android.widget.TextView get() = findViewById(R.id.awv_tv_hint)
val Activity.awv_wv_web: android.webkit.WebView get() = findViewById(R.id.awv_wv_web)
