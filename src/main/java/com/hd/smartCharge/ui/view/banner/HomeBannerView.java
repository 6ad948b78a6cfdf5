/*
 * A home-screen banner that shows advert rows through the shared banner base class. It supplies
 * each row's image URL and its own default and placeholder drawables. Before data reaches the base
 * class, it is cut down to the first five rows.
 */
package com.hd.smartCharge.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.widget.banner.BaseBannerView;
import com.hd.smartCharge.ui.home.ad.Row;

import java.util.ArrayList;
import java.util.List;

public final class HomeBannerView extends BaseBannerView<Row> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    public HomeBannerView(Context context) {
        this(context, null);
    }

    public HomeBannerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HomeBannerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public String getImageUrl(Row row) {
        // A null row gives a null URL instead of throwing.
        if (row != null) {
            return row.getAdImgUrl();
        }
        return null;
    }

    @Override
    public void setData(List<Row> list) {
        // Copies at most the first five rows, in order, into a new list. With 8 rows, indices 0 to
        // 4 are kept; with 3 rows, all 3 are kept. A null or empty input passes an empty list to
        // the base, never null.
        ArrayList arrayList = new ArrayList();
        if (list != null && list.size() > 0) {
            int size = list.size();
            int i = 5;
            if (size > 5) {
                i = 5;
            } else {
                i = list.size();
            }
            for (int i2 = 0; i2 < i; i2++) {
                arrayList.add(list.get(i2));
            }
        }
        super.setData(arrayList);
    }

    @Override
    public int getDefaultBanner() {
        return R.drawable.icon_home_default_banner;
    }

    @Override
    public int getPlaceHolder() {
        return R.drawable.img_place_holder;
    }
}
