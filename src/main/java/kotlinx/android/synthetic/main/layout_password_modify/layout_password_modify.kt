// Accessors for the views of layout layout_password_modify, as the Kotlin Android Extensions plugin generates them
package kotlinx.android.synthetic.main.layout_password_modify

import android.app.Activity
import android.widget.TextView

val Activity.tv_password_modify_phone: TextView? get() = findViewById<TextView>(com.hd.smartCharge.R.id.tv_password_modify_phone)
