// Accessors for the views of layout activity_car_brand_list, as the Kotlin Android Extensions plugin generates them
package kotlinx.android.synthetic.main.activity_car_brand_list

import android.app.Activity
import com.hd.smartCharge.base.widget.EmptyRecyclerView
import com.hd.smartCharge.ui.view.stickyheaderlist.LetterIndexView

val Activity.car_brand_info_list: EmptyRecyclerView get() = findViewById<EmptyRecyclerView>(com.hd.smartCharge.R.id.car_brand_info_list)!!
val Activity.car_brand_info_index: LetterIndexView get() = findViewById<LetterIndexView>(com.hd.smartCharge.R.id.car_brand_info_index)!!
