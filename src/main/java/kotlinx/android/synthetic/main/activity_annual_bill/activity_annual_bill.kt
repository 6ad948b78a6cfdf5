// Accessors for the views of layout activity_annual_bill, as the Kotlin Android Extensions plugin generates them
package kotlinx.android.synthetic.main.activity_annual_bill

import android.app.Activity
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

val Activity.headerLayout: RelativeLayout get() = findViewById<RelativeLayout>(com.hd.smartCharge.R.id.headerLayout)!!
val Activity.progressBar: ProgressBar get() = findViewById<ProgressBar>(com.hd.smartCharge.R.id.progressBar)!!
val Activity.webView_share_btn: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.webView_share_btn)!!
