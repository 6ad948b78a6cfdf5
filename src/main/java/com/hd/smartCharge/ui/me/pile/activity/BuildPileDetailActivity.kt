/*
 * Shows the details of one pile application that is opened by route, with a uuid and a mark
 * injected from the extras. initData asks the presenter to fetch the details for pileUuid. The
 * presenter answers through showBuildPileDetail, which adds a header built from the details and
 * the mark, then fills the inner adapter and refreshes the PullLayoutAdapter that wraps it. Errors
 * come back through showDialog as a toast. Expanding a row redraws the list and scrolls that row
 * to the top.
 */
package com.hd.smartCharge.ui.me.pile.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.ui.adapter.group.DataItem
import cn.alrebex.it.common.ui.adapter.pull.PullLayoutAdapter
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.hd.smartCharge.R
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.widget.EmptyRecyclerView
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity
import com.hd.smartCharge.ui.me.pile.adapter.PileDetailAdapter
import com.hd.smartCharge.ui.me.pile.apply.BuildPileDetailPresenter
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail
import com.hd.smartCharge.ui.me.pile.contract.BuildPileContract
import com.hd.smartCharge.ui.me.pile.widget.BuildPileDetailHeadView
import kotlinx.android.synthetic.main.layout_pull.*

@Route(path = "/charge/build_pile_detail")
class BuildPileDetailActivity : BaseSwipeRefreshActivity(), PileDetailAdapter.ExpandListener,
        BuildPileContract.View {

    // ARouter fills this from the "KEY_APPLY_PILE_UUID" extra; if the extra is absent it stays
    // empty and is still passed to the fetch.
    @JvmField
    @Autowired(name = "KEY_APPLY_PILE_UUID")
    var pileUuid: String = ""

    @JvmField
    @Autowired(name = "KEY_APPLY_PILE_MARK")
    var pileMark: String = ""

    // Runs after the base setup so the presenter exists; if the presenter is null, no fetch is
    // made.
    override fun initData() {
        super.initData()
        (presenter as BuildPileContract.Presenter?)?.fetchBuildPileDetail(this, pileUuid)
    }

    // Pulling is switched off in initViews, so neither edge loads anything.
    override fun loadFirstPage() {}

    override fun loadNextPage() {}

    override fun getAdapter(): RecyclerView.Adapter<*> = createPullAdapter()

    override fun createPresenter(): BasePresenter<*> = newPresenter()

    protected fun newPresenter(): BuildPileContract.Presenter = BuildPileDetailPresenter()

    // Set only in createPullAdapter, so reading it before getAdapter has run throws
    // UninitializedPropertyAccessException.
    lateinit var mAdapter: PileDetailAdapter

    // Wraps the item adapter so header rows can be added, and registers this activity to receive
    // expand events.
    protected fun createPullAdapter(): PullLayoutAdapter {
        mAdapter = PileDetailAdapter(this@BuildPileDetailActivity).also {
            it.listener = this
        }
        return PullLayoutAdapter(mAdapter)
    }


    // A null detail counts as having no pay info, so the item adapter is told false before it
    // receives the rows.
    override fun showBuildPileDetail(detail: BuildPileDetail?, data: List<DataItem<Int, Pair<String, String>>>) {
        val head = BuildPileDetailHeadView(this)
        head.showDetail(detail, pileMark)
        (adapter as PullLayoutAdapter).addHeaderView(head)
        mAdapter.updateItems(detail?.hasPayInfo() ?: false)
        mAdapter.setData(data)
        (adapter as PullLayoutAdapter).notifyDataSetChanged()
    }

    // The code is ignored; stopRefresh ends a refresh indicator left running by the failed load.
    override fun showDialog(code: String, message: String) {
        ToastUtils.showFormatted(message)
        stopRefresh()
    }

    // With one header row, expanding item 2 scrolls adapter position 3 to the top.
    override fun onExpandChanged(expanded: Boolean, position: Int) {
        (adapter as PullLayoutAdapter).notifyDataSetChanged()
        if (expanded) {
            // scroll the expanded item to the top, shifted past the header rows
            recyclerView?.layoutManager?.let {
                (it as LinearLayoutManager).scrollToPositionWithOffset(position + (adapter as PullLayoutAdapter).getHeaderCount(), 0)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_pull

    override fun initViews() {
        super.initViews()
        setTitleText(R.string.build_pile_detail_title)
        pull_layout?.setPullEnabled(2, false)
        pull_layout?.setPullEnabled(8, false)

        // Switches between the empty state and the content as the list becomes empty or filled.
        recyclerView.setListener(object : EmptyRecyclerView.EmptyListener {
            override fun onEmpty() = showEmptyState()

            override fun onContentShown() = hideStateView()
        })

    }

}
