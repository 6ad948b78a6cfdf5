/*
 * Pager adapter that makes one SelectImageView page per image path. Each page loads its image
 * bounded by the screen size. A delegate on the view passes the drawable to applyDrawableLayout,
 * which switches the page's SelectImageHelper between long-image and normal layout. The page view
 * itself serves as the pager's key object, which isViewFromObject and destroyItem both rely on.
 */
package com.hd.imageselector.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.hd.imageselector.R;
import com.hd.imageselector.helper.ImagePreviewListener;
import com.hd.imageselector.helper.SelectImageHelper;
import com.hd.imageselector.imageloader.ImageLoaderManager;
import com.hd.imageselector.view.SelectImageView;

import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final ArrayList<String> paths;
    /**
     * May be null when the one-argument constructor is used. It is passed to every page's helper.
     */
    private final ImagePreviewListener.ItemClickCallback listener;

    public ImagePagerAdapter(ImagePreviewListener.ItemClickCallback listener, ArrayList<String> paths) {
        this.listener = listener;
        this.paths = paths;
    }

    public ImagePagerAdapter(ArrayList<String> paths) {
        this(null, paths);
    }

    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public View createPageView(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        SelectImageView selectImageView = new SelectImageView(context);
        // The page is added to the container here, which the pager expects instantiateItem to do.
        container.addView(selectImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        SelectImageHelper helper = new SelectImageHelper(selectImageView);
        helper.setCallback(listener);
        // Each page gets its own helper, captured by the lambda, so the layout change applies only
        // to that page.
        selectImageView.setDelegate((drawable) -> applyDrawableLayout(helper , drawable));

        String path = paths.get(position);
        // The load is bounded to the screen's width and height, and the error drawable is shown if
        // loading fails.
        ImageLoaderManager.displayImage(selectImageView, path, R.drawable.image_select_default_error, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        return selectImageView;
    }

    /**
     * An image counts as long only if it is taller than it is wide and taller than the screen,
     * e.g. 1080x5000 on a 1920-high screen. A 1080x1500 image or a null drawable resets the
     * layout.
     */
    private static void applyDrawableLayout(SelectImageHelper helper, Drawable drawable) {
        if (drawable != null
                && drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth()
                && drawable.getIntrinsicHeight() > DisplayUtils.getScreenHeight()) {
            helper.setLongImage(true);
            helper.adjustLayout();
        } else {
            helper.resetLayout();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes the addView.
        container.removeView((View) object);
    }

    /**
     * Returns an empty string for a null list. An index outside the list throws from ArrayList.
     */
    public String getPath(int position) {
        if (paths == null) {
            return "";
        }
        return paths.get(position);
    }
}
