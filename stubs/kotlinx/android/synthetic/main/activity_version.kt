// Stand-in for kotlinx.android.synthetic (its compiler plugin is gone): the views of activity_version that VersionActivity.kt uses.
package kotlinx.android.synthetic.main.activity_version

import android.app.Activity
import com.elrovia.ep.app.R

val Activity.av_tv_version_name: android.widget.TextView get() = findViewById(R.id.av_tv_version_name)
