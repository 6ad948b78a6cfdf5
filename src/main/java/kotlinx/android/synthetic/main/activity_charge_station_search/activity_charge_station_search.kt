// Accessors for the views of layout activity_charge_station_search, as the Kotlin Android
// Extensions plugin generates them.
package kotlinx.android.synthetic.main.activity_charge_station_search

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.chip.ChipGroup
import com.hd.smartCharge.base.widget.TextEmptyView
import com.hd.smartCharge.ui.home.near.view.ChargeStationSearchView

/**
 * Each read calls findViewById on the activity again, so nothing is cached and the result follows
 * whatever content view is set at that moment. The cast to a non-null type makes a read throw when
 * no view with this id is present, for instance before setContentView.
 */
val android.app.Activity.station_search_et: EditText get() = findViewById<EditText>(com.hd.smartCharge.R.id.station_search_et) as EditText
val android.app.Activity.station_search_result: ChargeStationSearchView get() = findViewById<ChargeStationSearchView>(com.hd.smartCharge.R.id.station_search_result) as ChargeStationSearchView
/**
 * The association list has the same view type as the result list above but its own id, so the two
 * are looked up and handled separately.
 */
val android.app.Activity.station_search_association: ChargeStationSearchView get() = findViewById<ChargeStationSearchView>(com.hd.smartCharge.R.id.station_search_association) as ChargeStationSearchView
val android.app.Activity.charge_station_search_tag_layout: ChipGroup get() = findViewById<ChipGroup>(com.hd.smartCharge.R.id.charge_station_search_tag_layout) as ChipGroup
val android.app.Activity.charge_station_search_tv_empty_view: TextEmptyView get() = findViewById<TextEmptyView>(com.hd.smartCharge.R.id.charge_station_search_tv_empty_view) as TextEmptyView
val android.app.Activity.charge_station_search_history_label: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.charge_station_search_history_label) as TextView
val android.app.Activity.charge_station_search_clear_history: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.charge_station_search_clear_history) as TextView
val android.app.Activity.charge_station_search_cancel: TextView get() = findViewById<TextView>(com.hd.smartCharge.R.id.charge_station_search_cancel) as TextView
/**
 * Like every accessor here, reading this from an activity whose layout lacks the id throws instead
 * of returning null.
 */
val android.app.Activity.search_delete: ImageView get() = findViewById<ImageView>(com.hd.smartCharge.R.id.search_delete) as ImageView
