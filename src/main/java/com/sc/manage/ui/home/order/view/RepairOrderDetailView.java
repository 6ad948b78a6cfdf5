/*
 * Compound view that shows one repair order. The constructor inflates the layout into itself and
 * sets up a three-column image grid. setData fills the text fields, shows or hides the rating and
 * comment sections, and reloads the images. findCachedView memoises findViewById by id. Image taps
 * go through ImageClickListener to the OperationListener set by the host.
 */
package com.sc.manage.ui.home.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.ui.me.repair.adapter.ImageAdapter;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;

import java.util.HashMap;

public final class RepairOrderDetailView extends RelativeLayout {

    public RepairOrderDetailView(Context context) {
        this(context, null);
    }

    public RepairOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepairOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated children direct children of this view. This must
        // run before any findCachedView lookup, or the lookups would return null.
        LayoutInflater.from(context).inflate(R.layout.view_repair_order_detail, (ViewGroup)this, true);
        ImageAdapter imageAdapter = new ImageAdapter(context);
        imageAdapter.setOnItemClickListener(new ImageClickListener(imageAdapter, this));
        adapter = imageAdapter;
        RecyclerView recyclerView = (RecyclerView)findCachedView(R.id.rv_repair_img);
        setupRecyclerView(recyclerView, adapter);
    }

    private final void setupRecyclerView(RecyclerView recyclerView, ImageAdapter imageAdapter) {
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new GridLayoutManager(this.getContext(), 3)));
        // Spacing is 12dp converted to pixels.
        recyclerView.addItemDecoration((RecyclerView.ItemDecoration)(new GridSpacingItemDecoration(7, DisplayUtils.dpToPx(12.0F))));
        recyclerView.setAdapter((RecyclerView.Adapter)imageAdapter);
    }

    /**
     * A null bean is ignored, so the view keeps whatever it showed before.
     */
    public final void setData(RepairRowBean rowBean) {
        if (rowBean == null) {
            return;
        }

        AppCompatTextView appCompatTextView1 = (AppCompatTextView)findCachedView(R.id.tv_charge_num);
        appCompatTextView1.setText(rowBean.getDeviceQrCode());
        AppCompatTextView appCompatTextView2 = (AppCompatTextView)findCachedView(R.id.tv_charge_area);
        appCompatTextView2.setText(rowBean.getStationName());
        AppCompatTextView appCompatTextView3 = (AppCompatTextView)findCachedView(R.id.tv_charge_fault_type);
        appCompatTextView3.setText(rowBean.getTroubleTypeDesc());
        AppCompatTextView appCompatTextView4 = (AppCompatTextView)findCachedView(R.id.tv_charge_ohter_desc);
        appCompatTextView4.setText(rowBean.getDescContent());
        // The evaluation text and its label are shown only when the text is non-empty.
        if (!TextUtils.isEmpty(rowBean.getAppraiseContent())) {
            AppCompatTextView appCompatTextView5 = (AppCompatTextView)findCachedView(R.id.tv_charge_content);
            appCompatTextView5.setVisibility(View.VISIBLE);
            AppCompatTextView appCompatTextView6 = (AppCompatTextView)findCachedView(R.id.tv_charge_content_tag);
            appCompatTextView6.setVisibility(View.VISIBLE);
            AppCompatTextView appCompatTextView7 = (AppCompatTextView)findCachedView(R.id.tv_charge_content);
            appCompatTextView7.setText(rowBean.getAppraiseContent());
        } else {
            AppCompatTextView appCompatTextView8 = (AppCompatTextView)findCachedView(R.id.tv_charge_content);
            appCompatTextView8.setVisibility(View.GONE);
            AppCompatTextView appCompatTextView9 = (AppCompatTextView)findCachedView(R.id.tv_charge_content_tag);
            appCompatTextView9.setVisibility(View.GONE);
        }

        // Clamps the level into 0..5 and writes it back into the caller's bean: 7 becomes 5 and -1
        // becomes 0.
        if (rowBean.getAppraiseLevel() < 0) {
            rowBean.setAppraiseLevel(0);
        } else if (rowBean.getAppraiseLevel() > 5) {
            rowBean.setAppraiseLevel(5);
        }

        // A level of 0 hides the score label, rating bar and description together.
        if (rowBean.getAppraiseLevel() < 1) {
            AppCompatTextView appCompatTextView8 = (AppCompatTextView)findCachedView(R.id.tv_charge_score_tag);
            appCompatTextView8.setVisibility(View.GONE);
            AppCompatRatingBar appCompatRatingBar = (AppCompatRatingBar)findCachedView(R.id.tv_charge_score);
            appCompatRatingBar.setVisibility(View.GONE);
            AppCompatTextView appCompatTextView9 = (AppCompatTextView)findCachedView(R.id.tv_charge_comment_desc);
            appCompatTextView9.setVisibility(View.GONE);
        } else {
            AppCompatTextView appCompatTextView8 = (AppCompatTextView)findCachedView(R.id.tv_charge_score_tag);
            appCompatTextView8.setVisibility(View.VISIBLE);
            AppCompatRatingBar appCompatRatingBar = (AppCompatRatingBar)findCachedView(R.id.tv_charge_score);
            appCompatRatingBar.setVisibility(View.VISIBLE);
            AppCompatTextView appCompatTextView9 = (AppCompatTextView)findCachedView(R.id.tv_charge_comment_desc);
            appCompatTextView9.setVisibility(View.VISIBLE);
            AppCompatRatingBar appCompatRatingBar0 = (AppCompatRatingBar)findCachedView(R.id.tv_charge_score);
            // Setting numStars to the level shows exactly that many stars, all filled. For level
            // 3, the bar has 3 stars rated 3.
            appCompatRatingBar0.setNumStars(rowBean.getAppraiseLevel());
            AppCompatRatingBar appCompatRatingBar1 = (AppCompatRatingBar)findCachedView(R.id.tv_charge_score);
            appCompatRatingBar1.setRating((float)rowBean.getAppraiseLevel());
        }


        int appraiseLevel = rowBean.getAppraiseLevel();
        AppCompatTextView appCompatTextView10;
        Context context;
        int stringId;
        // After clamping, levels 1..5 pick the matching description string. Level 0 leaves the
        // text as it was, since the description is hidden then.
        switch (appraiseLevel) {
            default:
                break;
            case 1:
                appCompatTextView10 = (AppCompatTextView)findCachedView(R.id.tv_charge_comment_desc);
                context = getContext();
                stringId = R.string.repair_comment_level1;
                appCompatTextView10.setText(context.getString(stringId));
                break;
            case 2:
                appCompatTextView10 = (AppCompatTextView)findCachedView(R.id.tv_charge_comment_desc);
                context = getContext();
                stringId = R.string.repair_comment_level2;
                appCompatTextView10.setText(context.getString(stringId));
                break;
            case 3:
                appCompatTextView10 = (AppCompatTextView)findCachedView(R.id.tv_charge_comment_desc);
                context = getContext();
                stringId = R.string.repair_comment_level3;
                appCompatTextView10.setText(context.getString(stringId));
                break;
            case 4:
                appCompatTextView10 = (AppCompatTextView)findCachedView(R.id.tv_charge_comment_desc);
                context = getContext();
                stringId = R.string.repair_comment_level4;
                appCompatTextView10.setText(context.getString(stringId));
                break;
            case 5:
                appCompatTextView10 = (AppCompatTextView)findCachedView(R.id.tv_charge_comment_desc);
                context = getContext();
                stringId = R.string.repair_comment_level5;
                appCompatTextView10.setText(context.getString(stringId));
        }
        // The comment section header and repair_2 are hidden only when there is neither evaluation
        // text nor a rating.
        if (TextUtils.isEmpty(rowBean.getAppraiseContent()) && rowBean.getAppraiseLevel() < 1) {
            AppCompatTextView appCompatTextView12 = (AppCompatTextView)findCachedView(R.id.tv_comment_info);
            appCompatTextView12.setVisibility(View.GONE);
            View view = findCachedView(R.id.repair_2);
            view.setVisibility(View.GONE);
        } else {
            AppCompatTextView appCompatTextView12 = (AppCompatTextView)findCachedView(R.id.tv_comment_info);
            appCompatTextView12.setVisibility(View.VISIBLE);
            View view = findCachedView(R.id.repair_2);
            view.setVisibility(View.VISIBLE);
        }
        // Clearing first makes the grid show only this order's images, not ones added to the
        // previous order's.
        adapter.clear();
        adapter.setData(rowBean.getImgPaths());
    }

    /**
     * Looks each id up once and returns the cached view afterwards. A null result is stored as
     * null too, so that id is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View)viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    private ImageAdapter adapter;
    private HashMap<Integer, View> viewCache;
    private OperationListener operationListener;

    public final void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Reads repairView.operationListener at click time, so a listener set after construction still
     * receives taps.
     */
    static final class ImageClickListener implements BaseMultiTypeAdapter.OnItemClickListener {
        final ImageAdapter adapter;
        final RepairOrderDetailView repairView;

        @Override
        public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
            return false;
        }

        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {

            // A null item at the tapped position is ignored.
            String string = (String)adapter.getItem(position);
            if (string == null) {
                return;
            }
            OperationListener operationListener = repairView.operationListener;
            if (operationListener != null) {
                operationListener.onImageSelected(string);
            }

        }

        ImageClickListener(ImageAdapter imageAdapter, RepairOrderDetailView repairView) {
            adapter = imageAdapter;
            this.repairView = repairView;
        }
    }

    /**
     * Implemented by the host to receive the path string of a tapped repair image.
     */
    public interface OperationListener {
        void onImageSelected(String string);
    }
}
