/*
 * Shows a list of car brands with sticky letter headers and a side letter index, and opens the
 * model list for whichever brand is tapped. Loading starts in initPresenter, which calls the
 * presenter's loadBrands. Results come back through onBrandListLoaded or onBrandListError, which
 * fill the adapter and show the letter index only when brands exist. The list reports its empty or
 * filled state back through the EmptyListener methods. When a SelectedCarModel event arrives over
 * EventBus, the activity finishes, so it does not stay behind the chosen model.
 */
package com.hd.smartCharge.ui.me.car.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.hd.smartCharge.R
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.widget.EmptyRecyclerView
import com.hd.smartCharge.router.ChargeRouter
import com.hd.smartCharge.ui.me.car.adapter.CarBrandAdapter
import com.hd.smartCharge.ui.me.car.contract.CarBrandContract
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoBean
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean
import com.hd.smartCharge.ui.me.car.presenter.CarManagePresenter
import com.hd.smartCharge.ui.me.car.selection.SelectedCarModel
import com.hd.smartCharge.ui.view.stickyheaderlist.LetterIndexView
import com.hd.smartCharge.ui.view.stickyheaderlist.StickyHeaderAdapter
import com.hd.smartCharge.ui.view.stickyheaderlist.StickyHeaderDecoration
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter
import cn.alrebex.it.hdtoolkits.network.NetworkUtils
import kotlinx.android.synthetic.main.activity_car_brand_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/charge/car_brand_list")
class CarBrandListActivity: BaseChargeMvpActivity<CarBrandContract.Presenter>(), EmptyRecyclerView.EmptyListener, CarBrandContract.View {


    /**
     * Set in initViews; the letter-index, click and load callbacks all read it, so they rely on
     * initViews having run first.
     */
    private lateinit var mListAdapter: CarBrandAdapter

    override fun getLayoutId() = R.layout.activity_car_brand_list

    /**
     * Returns a new CarManagePresenter on each call; createPresenter uses it as the presenter
     * factory.
     */
    protected fun applyBackgroundColor(): CarBrandContract.Presenter = CarManagePresenter()

    override fun createPresenter(): CarBrandContract.Presenter = applyBackgroundColor()

    /**
     * Opts into the base class's EventBus handling, which onSelectCar needs in order to receive
     * SelectedCarModel events.
     */
    override fun needEventBus() = true

    override fun initPresenter() {
        super.initPresenter()
        // The loading view shown here is hidden by onBrandListLoaded or onBrandListError; the safe
        // cast skips loadBrands when no presenter is set.
        showLoading()
        (presenter as CarBrandContract.Presenter?)?.loadBrands()
    }

    override fun initViews() {
        super.initViews()
        setTitleText(R.string.car_info_choose_category)
        // The right header button leads to onHeadRightClick, which opens the feedback route for a
        // brand not in the list.
        setRightButton(R.string.car_info_choose_other_category, 0)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        car_brand_info_list.layoutManager = layoutManager
        car_brand_info_list?.setListener(this)
        car_brand_info_index.setOnCharIndexChangedListener(
            object : LetterIndexView.OnCharIndexChangedListener {
                override fun onTouchingLetterChanged(currentIndex: String) {
                }

                // Scrolls the list to the brand group of the letter picked on the side index.
                override fun onLetterSelected(currentIndex: String) {
                    // Jump to the first brand filed under the selected letter
                    mListAdapter.data.forEachIndexed { index, any ->
                        var brandInfo = any as CarBrandInfoBean
                        // Example: with brands whose letters are A, B, B and "B" selected, index 1
                        // is the first match and is scrolled to the top with offset 0.
                        if (currentIndex == brandInfo.firstLetterOfName) {
                            layoutManager.scrollToPositionWithOffset(index, 0)
                            // forEachIndexed is inline, so this return leaves onLetterSelected
                            // itself and stops at the first match; a letter with no brand leaves
                            // the list where it is.
                            return
                        }
                    }
                }
            })

        mListAdapter = CarBrandAdapter(this, R.layout.item_view_car_brand_info).apply {
            setOnItemClickListener(object : BaseMultiTypeAdapter.OnItemClickListener {
                override fun onItemClick(v: View?, viewHolder: RecyclerView.ViewHolder?, position: Int) {
                    // Opens the model list for the tapped brand, passing its uuid and name; this
                    // activity stays on the back stack until onSelectCar finishes it.
                    ChargeRouter.chooseCarBrandModel(
                        this@CarBrandListActivity,
                        mListAdapter.getItem(position).uuid,
                        mListAdapter.getItem(position).name
                    )
                }

                override fun onItemLongClick(v: View?, viewHolder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    return false
                }
            })
        }
        car_brand_info_list.adapter = mListAdapter
        // The cast requires CarBrandAdapter to implement StickyHeaderAdapter, or it throws
        // ClassCastException here; the decoration draws the letter headers from the adapter.
        car_brand_info_list.addItemDecoration(StickyHeaderDecoration(mListAdapter as StickyHeaderAdapter<RecyclerView.ViewHolder>))
        // Checked once before any data arrives, so the list reports its empty state while loading.
        car_brand_info_list.refreshEmptyState()
    }

    override fun onBrandListLoaded(brandInfo: MutableList<CarBrandInfoBean>?) {
        // A null list adds nothing, so the index visibility below then depends only on what the
        // adapter already held.
        brandInfo?.let { mListAdapter.addData(it) }
        hideLoading()
        // The letter index is shown only when there are brands to jump to.
        if (mListAdapter.itemCount > 0) {
            car_brand_info_index.visibility = View.VISIBLE
        } else {
            car_brand_info_index.visibility = View.GONE
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun onBrandListError(code: String, errorMsg: String) {
        hideLoading()
        // Re-checks the empty state after a failed load, so onEmpty can choose between the empty
        // message and the network error.
        car_brand_info_list?.refreshEmptyState()
        if (mListAdapter.itemCount > 0) {
            car_brand_info_index.visibility = View.VISIBLE
        } else {
            car_brand_info_index.visibility = View.GONE
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun onModelListLoaded(modelInfo: MutableList<CarBrandModelInfoBean>?) {

    }

    override fun onModelListError(code: String, errorMsg: String) {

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
        // Without a connection, an empty list is treated as a network failure rather than as a
        // lack of brands.
        if (NetworkUtils.isNetworkConnected()) {
            showEmpty(com.hd.smartCharge.R.drawable.icon_no_info, getString(com.hd.smartCharge.R.string.car_info_no_brand))
        } else {
            showNetworkError()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the list's reference to this activity as its empty-state listener.
        car_brand_info_list?.setListener(null)
    }

    override fun onHeadRightClick() {
        super.onHeadRightClick()
        // Passes an empty brand name, since no brand has been chosen on this screen.
        ChargeRouter.openCarModelFeedback(this, "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectCar(event: SelectedCarModel) {
        finish()
    }

}
