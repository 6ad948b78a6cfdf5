/*
 * Defines what an image loading backend must provide: pause, resume and clear requests per
 * activity, and display an image into a view. Two helpers are shared by all backends.
 */
package com.hd.imageselector.imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片加载基类
 */
abstract class BaseImageLoader {

    abstract void pauseRequests(Activity activity);

    abstract void displayImage(ImageView imageView, String url, int placeholderResId, int errorResId, int overrideWidth, int overrideHeight, ImageLoadCallback callback);

    abstract void resumeRequests(Activity activity);

    abstract void clearRequests(Activity activity);

    /**
     * Walks the ContextWrapper chain until it finds an Activity, and returns null if the chain
     * ends without one.
     */
    Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    String toImageUri(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return "";
        }
        if (imagePath.startsWith("http") || imagePath.startsWith("file")) {
            return imagePath;
        }
        return "file://" + imagePath;
    }

    interface ImageLoadCallback {
        void onImageLoaded(View view, String url);
    }
}
