/*
 * Builds and launches the image picker screen for a result. A single shared instance holds the
 * picker options, and its setters clamp each value and return the same instance so calls can be
 * chained. start then copies the current options into intent extras for ImageSelectorActivity.
 * Options stay in the singleton after a launch, so the next caller gets them unless it sets them
 * again.
 */
package com.hd.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hd.imageselector.activity.ImageSelectorActivity;

/**
 * 图片选择器入口
 */
public class ImageSelector {
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this nested class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final ImageSelector INSTANCE = new ImageSelector();
    }

    private boolean showCamera = false;
    private int maxCount = 1;
    private int spanCount = 3;

    private ImageSelector() {
    }

    public static ImageSelector getInstance() {
        return ImageSelector.SingletonHolder.INSTANCE;
    }

    /**
     * 最大可选数量
     *
     * @param maxCount 最大可选数量，最少为1
     */
    public ImageSelector setMaxCount(int maxCount) {
        // Values below one are raised to one, e.g. 0 or -5 become 1; 9 stays 9.
        this.maxCount = Math.max(maxCount, 1);
        return ImageSelector.this;
    }

    /**
     * 显示列数
     *
     * @param spanCount 列数，最少为3
     */
    public ImageSelector setSpanCount(int spanCount) {
        // Values below three are raised to three, e.g. 2 becomes 3, while 4 stays 4.
        this.spanCount = Math.max(spanCount, 3);
        return ImageSelector.this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(createIntent(activity), requestCode);
    }

    /**
     * ImageSelectorActivity reads these extra keys, and also passes them on to its fragment, so a
     * key renamed here must be renamed where it is read.
     */
    private Intent createIntent(Context context) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra("image_select_show_camera", showCamera);
        intent.putExtra("image_select_span_count", spanCount);
        intent.putExtra("image_select_max_count", maxCount);
        return intent;
    }

}
