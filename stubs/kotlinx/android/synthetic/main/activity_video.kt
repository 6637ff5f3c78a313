// Stand-in for kotlinx.android.synthetic (its compiler plugin is gone): the views of activity_video that VideoActivity.kt uses.
package kotlinx.android.synthetic.main.activity_video

import android.app.Activity
import com.elrovia.ep.app.R

val Activity.av_tv_hint: android.widget.TextView get() = findViewById(R.id.av_tv_hint)
val Activity.av_wv_video: android.webkit.WebView get() = findViewById(R.id.av_wv_video)
