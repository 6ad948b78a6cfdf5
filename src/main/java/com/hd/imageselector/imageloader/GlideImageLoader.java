/*
 * Implements the loader operations with Glide. Displaying an image normalizes the path, then loads
 * it as a bitmap without disk caching, sized to the override dimensions, and reports success
 * through the optional callback. Pause, resume and clear act on the Glide manager for the given
 * activity.
 */
package com.hd.imageselector.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.alrebex.it.common.imageloader.GlideApp;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Glide 图片加载帮助类
 */
class GlideImageLoader extends BaseImageLoader {
    @Override
    public void pauseRequests(Activity activity) {
        GlideApp.with(activity).pauseRequests();
    }

    @Override
    public void displayImage(final ImageView imageView, String url, int placeholderResId, int errorResId, int overrideWidth, int overrideHeight, final ImageLoadCallback callback) {
        // Kept final so the listener can report this normalized value rather than the raw url.
        final String imageUrl = toImageUri(url);
        // The request is bound to the Activity found from the view's context, or to the
        // application when no Activity holds it.
        Activity activity = findActivity(imageView);
        (activity != null ? GlideApp.with(activity) : GlideApp.with(imageView.getContext().getApplicationContext()))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(imageUrl)
                .apply(new RequestOptions()
                        .placeholder(placeholderResId)
                        .override(overrideWidth, overrideHeight)
                        .error(errorResId))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onImageLoaded(imageView, imageUrl);
                        }
                        // Returning false lets Glide still set the bitmap into the ImageView after
                        // the callback runs.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Also false, so Glide shows the error drawable; the callback is not told
                        // about failures.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void resumeRequests(Activity activity) {
        // Glide.with throws for an activity that is already destroyed, and the catch keeps a late
        // resume call from crashing.
        try {
            GlideApp.with(activity).resumeRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void clearRequests(Activity activity) {
        // Pauses every request of the activity's Glide manager and of its descendant managers.
        GlideApp.with((Context) activity).pauseAllRequests();
    }
}
