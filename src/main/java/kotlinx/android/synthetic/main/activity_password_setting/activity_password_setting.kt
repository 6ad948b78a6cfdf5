// Accessors for the views of layout activity_password_setting, as the Kotlin Android Extensions plugin generates them
package kotlinx.android.synthetic.main.activity_password_setting

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Each getter repeats the findViewById lookup on every read, and the !! turns a missing id, or a
 * read before the layout is set, into a NullPointerException at that point.
 */
val Activity.fl_password_setting_phone: FrameLayout get() = findViewById<FrameLayout>(com.hd.smartCharge.R.id.fl_password_setting_phone)!!
/**
 * Unlike the other accessors here, this one is nullable and has no !!, so it yields null when the
 * layout has no view with this id and callers must check it.
 */
val Activity.view: View? get() = findViewById<View>(com.hd.smartCharge.R.id.view)
val Activity.password_setting_verify_code: EditText get() = findViewById<EditText>(com.hd.smartCharge.R.id.password_setting_verify_code)!!
val Activity.password_setting_get_verify_code_btn: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.password_setting_get_verify_code_btn)!!
val Activity.password_setting_verify_code_countdown: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.password_setting_verify_code_countdown)!!
val Activity.password_setting_password: EditText get() = findViewById<EditText>(com.hd.smartCharge.R.id.password_setting_password)!!
val Activity.password_setting_set_pwd_visibility: CheckBox get() = findViewById<CheckBox>(com.hd.smartCharge.R.id.password_setting_set_pwd_visibility)!!
val Activity.password_setting_check_length: CheckBox get() = findViewById<CheckBox>(com.hd.smartCharge.R.id.password_setting_check_length)!!
val Activity.password_setting_check_content: CheckBox get() = findViewById<CheckBox>(com.hd.smartCharge.R.id.password_setting_check_content)!!
/**
 * The lookup is typed as Button, so a view under this id that is not a Button fails its cast when
 * read.
 */
val Activity.password_setting_confirm_btn: Button get() = findViewById<Button>(com.hd.smartCharge.R.id.password_setting_confirm_btn)!!
