/*
 * Lists the car models of one brand, whose uuid and name arrive as route extras, and hands the
 * tapped model on. initPresenter asks the presenter for that brand's models. onModelListLoaded or
 * onModelListError then fills the adapter and shows the brand-name header only when there are
 * models. A tap either posts a SelectedCarModel event, which CarBrandListActivity answers by
 * finishing, or opens the car-info update screen with the model as JSON, depending on
 * CarInfoApi.getCarIndex(). This activity finishes in both cases.
 */
package com.hd.smartCharge.ui.me.car.activity

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.hd.smartCharge.R
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.widget.DividerItemDecoration
import com.hd.smartCharge.base.widget.EmptyRecyclerView
import com.hd.smartCharge.router.ChargeRouter
import com.hd.smartCharge.ui.me.car.adapter.CarModelAdapter
import com.hd.smartCharge.ui.me.car.contract.CarBrandContract
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoBean
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean
import com.hd.smartCharge.ui.me.car.presenter.CarManagePresenter
import com.hd.smartCharge.ui.me.car.selection.SelectedCarModel
import com.hd.smartCharge.ui.me.car.vehicle.CarInfoApi
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter
import cn.alrebex.it.hdtoolkits.network.NetworkUtils
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_car_brand_model_list.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/charge/car_brand_model_list")
class CarBrandModelListActivity : BaseChargeMvpActivity<CarBrandContract.Presenter>(), EmptyRecyclerView.EmptyListener, CarBrandContract.View {

    /**
     * Filled from the route extras by the Autowired injector; stays "" when the extra is missing.
     */
    @Autowired(name = "KEY_BRAND_NAME")
    @JvmField
    var brandName: String = ""

    /**
     * Used as the key for loadModels; stays "" if the route carries no KEY_BRAND_UUID extra.
     */
    @Autowired(name = "KEY_BRAND_UUID")
    @JvmField
    var brandUuid: String = ""

    private lateinit var mListAdapter: CarModelAdapter

    override fun getLayoutId() = R.layout.activity_car_brand_model_list

    /**
     * Returns a new CarManagePresenter on each call; createPresenter uses it as the presenter
     * factory.
     */
    protected fun applyBackgroundColor(): CarBrandContract.Presenter = CarManagePresenter()

    override fun createPresenter(): CarBrandContract.Presenter = applyBackgroundColor()

    override fun initPresenter() {
        super.initPresenter()
        // Unlike the brand list, the presenter is cast without a null check, so a missing
        // presenter throws before loadModels runs; the model callbacks hide this loading view.
        showLoading()
        (presenter as CarBrandContract.Presenter).loadModels(brandUuid)
    }

    override fun initViews() {
        super.initViews()
        setTitleText(R.string.car_info_choose_category)
        setRightButton(R.string.car_info_choose_other_category, 0)
        // Shows the brand name above the list; onModelListLoaded and onModelListError hide it when
        // there are no models.
        header_text.text = brandName
        car_brand_model_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Adds a divider between rows, sized from the 16dp dimension resource.
        car_brand_model_list.addItemDecoration(
            DividerItemDecoration(
                this,
                null,
                LinearLayoutManager.VERTICAL,
                resources.getDimensionPixelSize(R.dimen.dimen_16dp)
            )
        )
        mListAdapter = CarModelAdapter(this, R.layout.item_view_car_model).apply {
            setOnItemClickListener(object : BaseMultiTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                    // Index 1 posts the picked model to subscribers such as
                    // CarBrandListActivity.onSelectCar. Any other index opens the update screen
                    // directly, with the model serialized by Gson, an empty first string and false
                    // as the last argument.
                    if (CarInfoApi.getCarIndex() == 1) {
                        val selection = SelectedCarModel()
                        selection.model = mListAdapter.getItem(position)
                        EventBus.getDefault().post(selection)
                    } else {
                        ChargeRouter.updateCarInfo(
                            view.context as Activity,
                            "",
                            Gson().toJson(mListAdapter.getItem(position)),
                            false
                        )
                    }
                    // Runs after either branch, so the model list always closes on a tap.
                    finish()
                }

                override fun onItemLongClick(v: View?, viewHolder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
        }
        // Registered before the adapter and the first refreshEmptyState, so this activity gets the
        // empty-state callbacks from the start.
        car_brand_model_list.setListener(this)
        car_brand_model_list.adapter = mListAdapter
        car_brand_model_list.refreshEmptyState()
    }

    override fun onModelListLoaded(modelInfo: MutableList<CarBrandModelInfoBean>?) {
        // A null result adds nothing; the header visibility then depends on the models already in
        // the adapter.
        modelInfo?.let { mListAdapter.addData(it) }
        hideLoading()
        if (mListAdapter.itemCount > 0) {
            header_text.visibility = View.VISIBLE
        } else {
            header_text.visibility = View.GONE
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun onModelListError(code: String, errorMsg: String) {
        hideLoading()
        // Re-checks the empty state after the failure; the toast below then shows the error
        // message that was passed in.
        car_brand_model_list?.refreshEmptyState()
        if (mListAdapter.itemCount > 0) {
            header_text.visibility = View.VISIBLE
        } else {
            header_text.visibility = View.GONE
        }
        mListAdapter.notifyDataSetChanged()
        ToastUtils.showFormatted(errorMsg)
    }

    override fun onBrandListLoaded(brandInfo: MutableList<CarBrandInfoBean>?) {

    }

    override fun onBrandListError(code: String, errorMsg: String) {

    }

    override fun onAddCarSuccess(result: String?) {

    }

    override fun onAddCarError(code: String, errorMsg: String) {

    }

    override fun onUpdateCarSuccess(result: String?) {

    }

    override fun onUpdateCarError(code: String, errorMsg: String) {

    }

    override fun onContentShown() {
        showContent()
    }

    override fun onEmpty() {
        // An empty list with no connection is shown as a network error instead of the empty
        // message.
        if (NetworkUtils.isNetworkConnected()) {
            showEmpty(com.hd.smartCharge.R.drawable.icon_no_info, getString(com.hd.smartCharge.R.string.car_info_no_brand))
        } else {
            showNetworkError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference the list holds to this activity as its empty-state listener.
        car_brand_model_list.setListener(null)
    }

    override fun onHeadRightClick() {
        super.onHeadRightClick()
        // Passes the current brand name, where the brand list passes an empty one.
        ChargeRouter.openCarModelFeedback(this, brandName)
    }

}
