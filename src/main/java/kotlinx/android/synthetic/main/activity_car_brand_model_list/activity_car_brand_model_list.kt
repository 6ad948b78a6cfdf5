// Accessors for the views of layout activity_car_brand_model_list, as the Kotlin Android Extensions plugin generates them
package kotlinx.android.synthetic.main.activity_car_brand_model_list

import android.app.Activity
import android.widget.TextView
import com.hd.smartCharge.base.widget.EmptyRecyclerView

val Activity.header_text: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.header_text)!!
val Activity.car_brand_model_list: EmptyRecyclerView get() = findViewById<EmptyRecyclerView>(com.hd.smartCharge.R.id.car_brand_model_list)!!
