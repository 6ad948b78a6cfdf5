// Accessors for the views of layout activity_ble_list, as the Kotlin Android Extensions plugin generates them
package kotlinx.android.synthetic.main.activity_ble_list

import android.app.Activity
import android.widget.TextView
import com.hd.smartCharge.base.widget.EmptyRecyclerView

/**
 * Each getter calls findViewById on the activity at every access, and the !! throws
 * NullPointerException when the current content has no view with that id, e.g. before
 * setContentView.
 */
val Activity.pull_layout_content: EmptyRecyclerView get() = findViewById<EmptyRecyclerView>(com.hd.smartCharge.R.id.pull_layout_content)!!
val Activity.tv_ble_tips_title: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.tv_ble_tips_title)!!
val Activity.tv_ble_tips_subtitle: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.tv_ble_tips_subtitle)!!
val Activity.tv_ble_search: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.tv_ble_search)!!
val Activity.tv_ble_list_tips: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.tv_ble_list_tips)!!
