// Accessors for the views of layout layout_pull, as the Kotlin Android Extensions plugin generates them
package kotlinx.android.synthetic.main.layout_pull

import android.app.Activity
import com.hd.smartCharge.base.widget.refresh.EasyPullLayoutJ

val Activity.pull_layout: EasyPullLayoutJ get() = findViewById<EasyPullLayoutJ>(com.hd.smartCharge.R.id.pull_layout)!!
