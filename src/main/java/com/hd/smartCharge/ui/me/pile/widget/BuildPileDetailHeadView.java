/*
 * Fills a pile-detail header with a status title, an update time and an optional message, all
 * taken from a BuildPileDetail and a separate string passed to showDetail. The constructor
 * inflates the header layout into the view itself. Child views are then looked up through
 * findCachedViewById, which remembers each lookup in viewCache. Any field or argument may be null,
 * and each falls back to a default.
 */
package com.hd.smartCharge.ui.me.pile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;
import com.hd.smartCharge.util.ResourceLoader;

import java.util.HashMap;

/**
 * 桩详情信息
 */
public final class BuildPileDetailHeadView extends RelativeLayout {

    /**
     * Creates the map on first use and keys it by view id. If findViewById returns null, that null
     * is stored, but the get then also yields null, so the next call searches the tree again
     * instead of reusing a miss.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * The title uses the detail's status description when it is non-empty. Otherwise it uses the
     * "build_pile_status" resource for the status code, and a null detail gives code 0. The
     * message view is hidden when str is empty; otherwise it is shown and filled with str.
     */
    public final void showDetail(BuildPileDetail buildPileDetail, String str) {
        TextView textView = (TextView) findCachedViewById(R.id.build_pile_head_title);
        if (textView != null) {
            String statusDesc = buildPileDetail == null ? null : buildPileDetail.getStatusDesc();
            String title;
            if (TextUtils.isEmpty(statusDesc)) {
                Context context = getContext();
                title = ResourceLoader.INSTANCE.getStatusString(context, "build_pile_status",
                        buildPileDetail != null ? Integer.valueOf(buildPileDetail.getStatus()) : Integer.valueOf(0));
            } else {
                title = statusDesc;
            }
            textView.setText(title);
        }
        TextView timeView = (TextView) findCachedViewById(R.id.build_pile_head_time);
        if (timeView != null) {
            // A null detail passes 0L, so the time view shows whatever TimeUtils makes of zero
            // millis rather than staying blank.
            timeView.setText(TimeUtils.formatMillis(buildPileDetail != null ? buildPileDetail.getUpateTime() : 0L));
        }
        // TextUtils.isEmpty covers both null and "", so either one hides the message and ends the
        // method without touching its text.
        if (TextUtils.isEmpty(str)) {
            TextView messageView = (TextView) findCachedViewById(R.id.build_pile_head_message);
            if (messageView != null) {
                // An empty message takes no space.
                messageView.setVisibility(View.GONE);
                return;
            }
            return;
        }
        TextView messageView = (TextView) findCachedViewById(R.id.build_pile_head_message);
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }
        TextView messageTextView = (TextView) findCachedViewById(R.id.build_pile_head_message);
        if (messageTextView != null) {
            messageTextView.setText(str);
        }
    }

    /**
     * Built lazily by findCachedViewById and never cleared, so entries live as long as the view.
     */
    private HashMap viewCache;

    public BuildPileDetailHeadView(Context context) {
        this(context, null);
    }

    public BuildPileDetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuildPileDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true puts the layout's children under this view, which is
        // what lets findViewById in findCachedViewById find them.
        LayoutInflater.from(context).inflate(R.layout.view_build_pile_detail_head, this, true);
    }

}
