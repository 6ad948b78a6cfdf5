/*
 * Runs a pile application form whose rows come from the presenter and are shown by
 * ApplyBuildPileAdapter; the adapter's request object collects the answers. initData chooses the
 * starting rows from a passed request or from the default car, then asks the presenter for line
 * prices and incompatible cars. A passed request with a uuid is edited; one without a uuid is
 * offered in a restore dialog. Row clicks open car, area or community pickers, whose results come
 * back via EventBus or onActivityResult into the last clicked row. Line choices recompute the
 * displayed price, which is also the request's amount. Submitting first checks that every row is
 * filled.
 */
package com.hd.smartCharge.ui.me.pile.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.hdtoolkits.keyboard.KeyboardUtils
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper
import com.hd.smartCharge.R
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.widget.CommonDialogFragment
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity
import com.hd.smartCharge.base.widget.refresh.EasyPullLayoutJ
import com.hd.smartCharge.router.ChargeRouter
import com.hd.smartCharge.ui.charge.util.ChargeLocalStore
import com.hd.smartCharge.ui.me.car.net.CarInfoBean
import com.hd.smartCharge.ui.me.car.net.IncompatibleCarBean
import com.hd.smartCharge.ui.me.car.selection.SelectedCarModel
import com.hd.smartCharge.ui.me.car.vehicle.CarInfoApi
import com.hd.smartCharge.ui.me.pile.adapter.ApplyBuildPileAdapter
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse
import com.hd.smartCharge.ui.me.pile.bean.AreaBean
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean
import com.hd.smartCharge.ui.me.pile.bean.PilePriceBean
import com.hd.smartCharge.ui.me.pile.bean.PileFormItem
import com.hd.smartCharge.ui.me.pile.contract.ApplyPileContract
import com.hd.smartCharge.ui.me.pile.apply.BuildPileApplyPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

@Route(path = "/charge/apply_build_pile")
class ApplyBuildPileActivity : BaseSwipeRefreshActivity(), ApplyBuildPileAdapter.Callback, ApplyPileContract.View {

    /**
     * Build type read from the extra: 0 and 1 select different titles, tips and price rules below,
     * and the value also keys the locally stored draft.
     */
    @Autowired(name = "extra_apply_build_type")
    @JvmField
    var applyBuildType: Int = 0

    /**
     * Request handed in by the caller; with a non-empty uuid the screen edits it, otherwise
     * initData offers it in a restore dialog.
     */
    @Autowired(name = "extra_apply_request_data")
    @JvmField
    var applyRequest: ApplyBuildPileRequest? = null

    /**
     * Only read in showPilePrices, where it decides whether the first price lookup uses the passed
     * request's line index or index 0.
     */
    @Autowired(name = "extra_apply_from_modify")
    @JvmField
    var applyFromModify: Boolean = false

    /**
     * Names of incompatible cars, each prefixed by a newline, shown in the help dialog; each
     * showIncompatibleCars call appends to it.
     */
    private val incompatibleCarNames = StringBuilder()
    /**
     * Row last clicked; picker results from onActivityResult and onSelectCar write their display
     * text into it.
     */
    private var selectedItem: PileFormItem? = null
    /**
     * Area picked or restored from a request; its parentId and id become the province and city ids
     * needed before the community picker opens.
     */
    private var selectedArea: AreaBean? = null
    /**
     * Line prices from the presenter, null until showPilePrices runs, so earlier price lookups
     * find nothing.
     */
    private var pilePrices: List<PilePriceBean>? = null

    override fun getAdapter(): RecyclerView.Adapter<*> = createAdapter()

    // Pulling is switched off in initViews, so neither edge loads anything.
    override fun loadFirstPage() {}

    override fun loadNextPage() {}

    fun isPullEnabled(): Boolean = true

    override fun isLoadMoreEnabled(): Boolean = true

    fun isEmptyViewEnabled(): Boolean = false

    override fun createPresenter(): BasePresenter<*>? = createBuildPresenter()

    // The car list's choice arrives on EventBus (onSelectCar).
    override fun needEventBus(): Boolean = true


    protected open fun createBuildPresenter(): ApplyPileContract.Presenter = BuildPileApplyPresenter()

    /**
     * The activity registers itself as the adapter callback, so row clicks and line changes arrive
     * in onItemClick, onLineChanged and onChangeLineType.
     */
    protected open fun createAdapter(): ApplyBuildPileAdapter = ApplyBuildPileAdapter(this).apply { setCallback(this@ApplyBuildPileActivity) }
    
    override fun getLayoutId(): Int = R.layout.activity_apply_build_pile

    override fun initViews() {
        super.initViews()

        setTitleText(R.string.build_pile_apply)
        setRightButton(R.string.empty_text, R.drawable.icon_help)

        (getCachedView(R.id.pull_layout) as EasyPullLayoutJ?)?.setPullEnabled(2, false)
        (getCachedView(R.id.pull_layout) as EasyPullLayoutJ?)?.setPullEnabled(8, false)
        (getCachedView(R.id.ll_bottom_container) as LinearLayout?)?.visibility = View.VISIBLE


        // The build tips text is shown only for build type 0.
        if (applyBuildType == 0) (getCachedView(R.id.build_pile_tips) as AppCompatTextView?)?.visibility = View.VISIBLE

        (getCachedView(R.id.build_pile_right_button) as Button?)?.setOnClickListener { view ->
            if (scrollToEmptyItem()) {
                // Submitting happens only when scrollToEmptyItem finds no empty row; otherwise it
                // has already scrolled to the first empty one.
                val applyData = (adapter as ApplyBuildPileAdapter).request
                // Indices become length strings just before sending; a null index counts as 0, so
                // lineLength becomes "3".
                applyData.lineLength = indexToLineLength(applyData.lineIndex ?: 0)
                applyData.newLineLength = indexToLineLength(applyData.newLineIndex ?: 0)
                (presenter as ApplyPileContract.Presenter?)?.submitApply((adapter as ApplyBuildPileAdapter).request)
            }
            // Click tracking runs whether or not the form was submitted.
            RalsaLioAutoTrackHelper.trackViewOnClick(view)
        }

        (getCachedView(R.id.tv_build_pile_line_price_tips) as AppCompatTextView?)?.text = if (applyBuildType == 0) getString(R.string.build_pile_apply_line_tips_2_new) else getString(R.string.build_pile_apply_line_tips_2_change)
        // Starts at 0, which also sets the request's amount to "0" until a price list or restored
        // request replaces it.
        setPriceText("0")
    }

    override fun showDialog(code: String, message: String) = showToast(message)

    override fun onHeadRightClick() {
        super.onHeadRightClick()
        ChargeRouter.openWebPage(this, "Protocals.html#/notice")
    }

    override fun onBackClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // A draft is stored per build type only for new applications that hold data; edits of a
        // request with a uuid are never saved on back.
        if (!isEditMode() && (adapter as ApplyBuildPileAdapter).request.hasEffectiveData()) {
            ChargeLocalStore.saveBuildPileRequest((adapter as ApplyBuildPileAdapter).request, applyBuildType)
            ToastUtils.show(R.string.build_pile_apply_info_saved)
        }
        super.onBackPressed()
    }

    override fun initData() {
        super.initData()
        // Paired with setCarIndex(0) in onDestroy, so this value holds only while the screen is
        // alive.
        CarInfoApi.setCarIndex(1)
        val adapter = this.adapter as ApplyBuildPileAdapter
        // Default rows are set first, so the list is filled while the restore dialog is open or
        // the default car loads.
        adapter.setItems((presenter as ApplyPileContract.Presenter?)?.createItems(this, applyBuildType))
        if (applyRequest != null) {
            if (!isEditMode()) {
                // A request without a uuid is offered to the user instead of being applied
                // directly.
                CommonDialogFragment.newInstance()
                    .setContent(getString(R.string.build_pile_apply_dialog_tips))
                    .setConfirmText(getString(R.string.build_pile_detail_modify))
                    .setCancelText(getString(R.string.cancel))
                    .setOnButtonClickListener(object : CommonDialogFragment.OnButtonClickListener {
                        override fun onButtonClick(position: Int) {
                            // Any button other than position 0 discards the stored draft for this
                            // type and starts over from the default car.
                            if (position != 0) {
                                ChargeLocalStore.removeBuildPileRequest(applyBuildType)
                                (presenter as ApplyPileContract.Presenter?)?.loadDefaultCar()
                            } else {
                                // Restoring the area lets the community row open its picker
                                // without choosing an area again.
                                selectedArea = AreaBean(applyRequest!!.provinceId ?: 0, applyRequest!!.cityId ?: 0)
                                if (applyBuildType == 0) {
                                    // For build type 0, a missing or -1 line index falls back to
                                    // 0, the "3" line.
                                    if (applyRequest!!.lineIndex == null || applyRequest!!.lineIndex == -1) applyRequest!!.lineIndex = 0
                                }
                                (adapter as ApplyBuildPileAdapter?)?.let { adapter ->
                                    adapter.request?.lineIndex = applyRequest!!.lineIndex
                                }
                                (adapter as ApplyBuildPileAdapter?)?.let { adapter ->
                                    adapter.request?.newLineIndex = applyRequest!!.newLineIndex
                                }
                                (adapter as ApplyBuildPileAdapter?)?.let { adapter ->
                                    adapter.request?.changeLineType = applyRequest!!.changeLineType
                                }
                                // Shows the restored amount, or 0 when it is absent.
                                setPriceText(applyRequest!!.amount ?: "0")
                                (adapter as ApplyBuildPileAdapter).request = applyRequest!!
                                (adapter as ApplyBuildPileAdapter).request.pileType = applyBuildType
                                (adapter as ApplyBuildPileAdapter).setItems((presenter as ApplyPileContract.Presenter?)?.createItemsFromRequest(this@ApplyBuildPileActivity, applyRequest, applyBuildType))
                            }
                        }
                    })
                    .show(supportFragmentManager, "charging_dialog")
            } else {
                // Editing path: stored lengths are turned back into picker indices, e.g.
                // lineLength "7" gives index 2, and an unknown value gives -1.
                selectedArea = AreaBean(applyRequest!!.provinceId ?: 0, applyRequest!!.cityId ?: 0)
                applyRequest!!.lineIndex = lineTypeToIndex(applyRequest!!.lineLength ?: "")
                applyRequest!!.newLineIndex = lineTypeToIndex(applyRequest!!.newLineLength ?: "")
                (adapter as ApplyBuildPileAdapter).request = applyRequest!!
                (adapter as ApplyBuildPileAdapter).setItems((presenter as ApplyPileContract.Presenter?)?.createItemsFromRequest(this, applyRequest, applyBuildType))
                (adapter as ApplyBuildPileAdapter?)?.let { adapter -> adapter.request?.lineIndex = applyRequest!!.lineIndex }
                (adapter as ApplyBuildPileAdapter?)?.let { adapter -> adapter.request?.newLineIndex = applyRequest!!.newLineIndex }
                (adapter as ApplyBuildPileAdapter?)?.let { adapter -> adapter.request?.changeLineType = applyRequest!!.changeLineType }
                // The amount is shown as a whole number: "12.5" becomes 12, and a null or
                // unparsable amount shows 0.
                val amount = try { applyRequest!!.amount?.toFloat()?.toInt() } catch (e: Exception) { 0 }
                setPriceText((amount ?: 0).toString())
            }
        } else (presenter as ApplyPileContract.Presenter?)?.loadDefaultCar()
        // Applies to whichever request the adapter holds now; a later restore through the dialog
        // replaces it.
        adapter.request.pileType = applyBuildType
        setTitleForType(applyBuildType)
        (presenter as ApplyPileContract.Presenter?)?.loadPilePrices(applyBuildType)
        (presenter as ApplyPileContract.Presenter?)?.loadIncompatibleCars()
    }

    /**
     * Edit mode means the passed request already has a non-empty uuid; drafts and the restore
     * dialog are skipped then.
     */
    private fun isEditMode(): Boolean = applyRequest != null && !applyRequest!!.uuid.isNullOrEmpty()

    /**
     * Shows the names gathered by showIncompatibleCars in a single-button dialog with
     * cancel-outside turned off.
     */
    override fun onHelpClick() {
        CommonDialogFragment.newInstance()
            .setLayoutRes(R.layout.dialog_incompatible_car)
            .setSingleButton(true)
            .setCancelOutside(false)
            .setTitle(getString(R.string.car_incompatible_title))
            .setConfirmText(getString(R.string.know_that))
            .setContent(getString(R.string.car_incompatible_tip, incompatibleCarNames))
            .setContentGravity(0)
            .show(supportFragmentManager, "charging_dialog")
    }

    /**
     * isCar hides the bottom bar at once; otherwise the bar reappears after a 100 ms delay.
     */
    override fun setBottomContainerVisible(visible: Int, isCar: Boolean) {
        if (isCar) (getCachedView(R.id.ll_bottom_container) as LinearLayout).visibility = View.GONE
        else (getCachedView(R.id.ll_bottom_container) as LinearLayout).postDelayed({ (getCachedView(R.id.ll_bottom_container) as LinearLayout).visibility = View.VISIBLE }, 100)
    }

    override fun showCarInfo(carInfo: CarInfoBean?, isInit: Boolean) {
        // A null car changes nothing. The display name is the brand name joined directly to the
        // vehicle name, with no separator.
        if (carInfo != null) {
            (adapter as ApplyBuildPileAdapter).request.vehicleName = carInfo.brandName + carInfo.vehicleName
            (adapter as ApplyBuildPileAdapter).request.vehicleUuid = carInfo.vehicleUuid
            // On the initial load the row set is rebuilt around the car; later picks only update
            // the last clicked row and refresh.
            if (isInit) (adapter as ApplyBuildPileAdapter).setItems((presenter as ApplyPileContract.Presenter?)?.createItemsForCar(this, carInfo, applyBuildType))
            else {
                selectedItem?.value = carInfo.brandName + carInfo.vehicleName
                (adapter as ApplyBuildPileAdapter).refresh()
            }
        }
    }

    override fun showApplyResult(result: ApplyPileResponse?) {
        // op is 1 for a new application, whose local draft is then removed. For an edit it is 1
        // too, unless the request status is 30, which gives 2.
        val op = if (!isEditMode()) {
            ChargeLocalStore.removeBuildPileRequest(applyBuildType)
            1
        } else {
            if (applyRequest!!.status == 30) 2 else 1
        }
        ChargeRouter.showApplySuccess(this, op, result?.uuid)
        // RESULT_OK reports success to the launching screen before this one closes.
        setResult(RESULT_OK)
        finishAfterTransition()
    }

    /**
     * Receives the car list's pick on the main thread and passes it through showCarInfo as a
     * non-initial update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCar(event: SelectedCarModel?) {
        val carModel = event?.model
        if (carModel != null) {
            val carInfo = CarInfoBean()
            carInfo.brandName = carModel.brandName
            carInfo.vehicleName = carModel.vehicleName
            carInfo.vehicleUuid = carModel.uuid
            showCarInfo(carInfo, false)
        }
    }

    override fun onItemClick(item: PileFormItem) {
        KeyboardUtils.hideKeyboard(this)
        if (item != null) {
            // Codes 104, 202 and 301 open pickers; any other row only becomes selectedItem.
            when (item.code) {
                104 -> ChargeRouter.openCarBrandList(this)
                202 -> ChargeRouter.openAreaSelect(this, item.code)
                301 -> {
                    var provinceId: String = ""
                    var cityId: String = ""
                    if (selectedArea != null) {
                        provinceId = selectedArea!!.parentId.toString()
                        cityId = selectedArea!!.id.toString()
                    }
                    // Both ids stay empty until an area is known, so without one a hint toast
                    // shows instead of the community list.
                    if (provinceId.isNotEmpty() && cityId.isNotEmpty()) SelectCommunityActivity.Companion(null).start(this, provinceId, cityId, item.code)
                    else showToast(getString(R.string.build_pile_apply_item_village_city_hint))
                }
            }
        }
        // Set after any picker is launched, so returning results are written into this row.
        selectedItem = item
    }

    /**
     * Build type 0 routes to the length price and type 1 to the change-line price; any other build
     * type ignores line changes.
     */
    override fun onLineChanged(type: Int, value: Int) {
        if (applyBuildType == 0) onLengthSelected(type, value)
        else if (applyBuildType == 1) onChangeLineSelected(type, value)
    }

    override fun showIncompatibleCars(cars: List<IncompatibleCarBean?>?) {
        if (cars != null && cars.isNotEmpty()) {
            for (car in cars) incompatibleCarNames.append("\n").append(car?.brandName).append(" ").append(car?.vehicleName)
            (adapter as ApplyBuildPileAdapter).setEditable(true)
        } else (adapter as ApplyBuildPileAdapter).setEditable(false)
    }

    override fun showPilePrices(list: List<PilePriceBean>?) {
        // Cached first, because onLengthSelected and findPilePrice read pilePrices.
        pilePrices = list
        when (applyBuildType) {
            // For build type 0 the first price is shown at once, using the passed request's line
            // index when applyFromModify is set, else index 0.
            0 -> onLengthSelected(if (applyFromModify) applyRequest!!.lineIndex ?: 0 else 0, 0)
        }
    }

    /**
     * Only value 0 changes the price: the index maps to a length and the matching entry's price is
     * shown, e.g. index 1 looks up "5". With several matches the last wins; no match leaves the
     * price as it was.
     */
    private fun onLengthSelected(type: Int, value: Int) {
        if (value == 0) {
            val length = indexToLineLength(type)
            pilePrices?.forEach { item ->
                if (length == item.lineLength) setPriceText(item.price ?: "0")
            }
        }
    }

    override fun onChangeLineType(type: Int) {
        val lineIndex: Int = (adapter as ApplyBuildPileAdapter?)?.request?.lineIndex ?: -1
        // Since && binds tighter than ||, the cost is 0 for change type 0, or for change type 1
        // with current index 0 or 1. Otherwise, for change type 1, it is the new price minus the
        // current one.
        if ((adapter as ApplyBuildPileAdapter?)?.request?.changeLineType == 0 || (adapter as ApplyBuildPileAdapter?)?.request?.changeLineType == 1 && lineIndex >= 0 && lineIndex < 2) setPriceText("0")
        else if ((adapter as ApplyBuildPileAdapter?)?.request?.changeLineType == 1 && lineIndex >= 0) {
            var item = findPilePrice(indexToLineLength(lineIndex))
            val newIndex: Int = (adapter as ApplyBuildPileAdapter?)?.request?.newLineIndex ?: 0
            val newItem: PilePriceBean? = findPilePrice(indexToLineLength(newIndex))
            // Example: current index 2 ("7") priced "300" and new index 3 ("9") priced "450" give
            // 150; a missing price counts as 0.
            val cost: Int = Integer.parseInt(newItem?.price ?: "0") - Integer.parseInt(item?.price ?: "0")
            setPriceText(cost.toString())
        }

        // Refreshes the rows in every case, including when the price is left alone (change type
        // null or other, or current index -1).
        refreshAdapter()
    }

    /**
     * For value 0, type is the current line index, paired with the request's newLineIndex; for
     * value 1, type is the new line index, paired with the request's lineIndex.
     */
    private fun onChangeLineSelected(type: Int, value: Int) {
        if (value == 0) {
            if ((adapter as ApplyBuildPileAdapter?)?.request?.changeLineType == 0) setPriceText("0")
            else if ((adapter as ApplyBuildPileAdapter?)?.request?.changeLineType == 1 && type >= 0 && type < 2) setPriceText("0")
            else if ((adapter as ApplyBuildPileAdapter?)?.request?.changeLineType == 1 && type >= 0) {
                val item = findPilePrice(indexToLineLength(type))
                val newItem = findPilePrice(indexToLineLength((adapter as ApplyBuildPileAdapter?)?.request?.newLineIndex ?: 0))
                // New price minus current price, so the result is negative when the new line is
                // priced lower.
                val price: Int = Integer.parseInt(newItem?.price ?: "0") - Integer.parseInt(item?.price ?: "0")
                setPriceText(price.toString())
            }

            // Only the value 0 branch refreshes the adapter.
            refreshAdapter()
        } else if (value == 1) {
            if ((adapter as ApplyBuildPileAdapter?)?.request?.changeLineType == 0) setPriceText("0")
            else if ((adapter as ApplyBuildPileAdapter?)?.request?.changeLineType == 1 && type >= 0) {
                val item = findPilePrice(indexToLineLength((adapter as ApplyBuildPileAdapter?)?.request?.lineIndex ?: 0))
                val newItem = findPilePrice(indexToLineLength(type))
                val price: Int = Integer.parseInt(newItem?.price ?: "0") - Integer.parseInt(item?.price ?: "0")
                setPriceText(price.toString())
            }
        }
    }

    /**
     * Indices 0 to 3 map to "3", "5", "7" and "9"; anything else gives "", which scrollToEmptyItem
     * treats as an empty row.
     */
    private fun indexToLineLength(index: Int): String {
        return when (index) {
            0 -> "3"
            1 -> "5"
            2 -> "7"
            3 -> "9"
            else -> ""
        }
    }
    
    /**
     * Inverse of indexToLineLength; unknown strings, including "", give -1.
     */
    private fun lineTypeToIndex(lineType: String): Int {
        return when (lineType) {
            "3" -> 0
            "5" -> 1
            "7" -> 2
            "9" -> 3
            else -> -1
        }
    }

    /**
     * Returns the first entry whose lineLength equals the string, or null when the price list is
     * missing or empty.
     */
    private fun findPilePrice(cacheString: String): PilePriceBean? {
        if (pilePrices != null && pilePrices!!.isNotEmpty()) return pilePrices?.firstOrNull { cacheString == it.lineLength }
        return null
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Lookups are cached by id; a null result is stored but fails the null check, so it is looked
     * up again on the next call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    // Notifying during a layout pass is not allowed, so it is deferred until the list is idle.
    private fun refreshAdapter() {
        if (recyclerView.isComputingLayout) recyclerView?.post { (adapter as ApplyBuildPileAdapter?)?.refresh() }
        else (adapter as ApplyBuildPileAdapter?)?.refresh()
    }

    /**
     * The shown price and the request's amount are set together, so a submit sends the last price
     * displayed here.
     */
    private fun setPriceText(price: String) {
        (adapter as ApplyBuildPileAdapter).request.amount = price
        (getCachedView(R.id.tv_build_pile_line_price) as AppCompatTextView?)?.text = getString(R.string.build_pile_apply_line_price_unit, price)
    }

    private fun setTitleForType(type: Int) = setTitleText(if (type == 1) R.string.build_pile_apply_change else R.string.build_pile_apply)

    /**
     * Only RESULT_OK results for request codes 202 and 301 are handled; anything else returns
     * before binding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // For a 202 result this stays null when bindCommunity runs at the end.
            var community: CommunityBean? = null
            when (requestCode) {
                202 -> {
                    val area = data?.getParcelableExtra<AreaBean>("extra.select.area")
                    // Choosing the same area again returns with no changes; a new area updates the
                    // row text and the request's province, city and address.
                    if (selectedArea == null || selectedArea != area) {
                        selectedArea = area
                        val selected = selectedArea ?: return
                        // Text from the first comma on is kept, with its commas removed, e.g.
                        // "A,B,C" gives "BC"; with no comma the whole name is used.
                        val mergeIndex = selected.mergeName?.indexOf(",", 0, false)?.takeIf { it >= 0 } ?: 0
                        val address = selected.mergeName?.substring(mergeIndex)?.replace(Regex(","), "")
                        selectedItem?.value = address ?: ""
                        (adapter as ApplyBuildPileAdapter).request.provinceId = selected.parentId
                        (adapter as ApplyBuildPileAdapter).request.cityId = selected.id
                        (adapter as ApplyBuildPileAdapter).request.pileAddress = address
                    } else return
                }
                301 -> {
                    community = data?.getParcelableExtra<CommunityBean>("extra.select.community") ?: return
                }
                else -> return
            }
            (adapter as ApplyBuildPileAdapter).bindCommunity(community)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CarInfoApi.setCarIndex(0)
    }

    // Fills the computed line values, then scrolls to the first empty field; returns true when every field is filled.
    private fun scrollToEmptyItem(): Boolean {
        val adapter = this.adapter as ApplyBuildPileAdapter
        val groups = adapter.items ?: return false
        // nextIndex is a flattened list position, one slot per group before its items. With groups
        // of 2 and 3 items, the items sit at 1, 2, 4, 5 and 6.
        var nextIndex = -1
        for (group in groups) {
            nextIndex ++
            for (item in group.items) {
                nextIndex ++
                when (item.code) {
                    // A null newLineIndex becomes -1 and so "", which makes this row fail the
                    // check below.
                    206 -> item.value = indexToLineLength(adapter.request.newLineIndex ?: -1)
                    // An unpicked type (selectedIndex -1) gives "", so the field counts as empty.
                    207 -> item.value = item.selectValues.getOrNull(item.selectedIndex) ?: ""
                }

                if (item.value.isNullOrEmpty()) {
                    showToast(item.valueHint)
                    // Brings the first empty row to the top and stops checking the rows after it.
                    recyclerView?.layoutManager
?.let { manager ->
                        (manager as LinearLayoutManager).scrollToPositionWithOffset(nextIndex, 0)
                    }
                    return false
                }
            }
        }
        return true
    }

}
