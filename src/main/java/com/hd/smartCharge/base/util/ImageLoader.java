/*
 * Static helpers that load images into views or targets through the app's Glide API. Every helper
 * except loadGifResImage first calls isActivityDead and returns early for a null context or a
 * destroyed activity. The helpers that target an ImageView also return early when the view is
 * null. Resource images load by id and URL images by string, with variants that add placeholders,
 * rounded corners through RoundTransform, or a fixed size. loadBitmapTarget decodes to a bitmap
 * that skips both caches and hands it to a target the caller owns. loadGifResImage tries to make a
 * GIF resource play once when it is ready.
 */
package com.hd.smartCharge.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import cn.alrebex.it.common.imageloader.GlideApp;
import cn.alrebex.it.common.imageloader.transform.RoundTransform;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 图片加载器
 *
 */
public class ImageLoader {

    /**
     * Decodes the resource with asGif; loadResImageSimple loads the same id without forcing the
     * GIF decoder.
     */
    public static void loadResImage(Context context, ImageView view, int resId) {
        if (isActivityDead(context) || view == null) {
            return;
        }

        // Boxing the id to Integer selects Glide's resource-id overload of load.
        GlideApp.with(context)
                .asGif()
                .load(Integer.valueOf(resId))
                .into(view);
    }

    public static void loadResImageRound(Context context, ImageView view, int resId, int roundRadius) {
        if (isActivityDead(context) || view == null) {
            return;
        }

        // roundRadius is passed straight to RoundTransform, which shapes the loaded image.
        GlideApp.with(context)
                .load(Integer.valueOf(resId))
                .transform(new RoundTransform(roundRadius))
                .into(view);
    }

    public static void loadUrlImage(Context context, ImageView view, String url) {
        if (isActivityDead(context) || view == null) {
            return;
        }

        GlideApp.with(context)
                .load(url)
                .into(view);
    }

    public static void loadUrlImagePlaceholder(Context context, ImageView view, String url, int placeholderResId) {
        if (isActivityDead(context) || view == null) {
            return;
        }

        // dontAnimate turns off the transition, so the image replaces the placeholder at once; the
        // same resource is also shown if the load fails.
        GlideApp.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(view);
    }

    public static void loadUrlImageRound(Context context, ImageView view, String url, int placeholderResId, int roundRadius) {
        if (isActivityDead(context) || view == null) {
            return;
        }

        // The placeholder id also serves as the error image.
        GlideApp.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .transform(new RoundTransform(roundRadius))
                .into(view);
    }

    /**
     * Only the context is checked, because the target here is not a view.
     */
    public static void loadBitmapTarget(Context context, String url, int width, int height,
                                        int roundRadius, SimpleTarget<Bitmap> viewTarget) {
        if (isActivityDead(context)) {
            return;
        }

        // override decodes at width by height. Skipping both the memory and the disk cache means
        // every call fetches and decodes the URL again.
        GlideApp.with(context)
                .asBitmap()
                .override(width, height)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RoundTransform(roundRadius))
                .load(url)
                .into(viewTarget);
    }

    /**
     * A null context counts as dead. An Activity counts as dead only when isDestroyed says so, and
     * that check runs only on API 17 and up, where the method exists. A finishing activity or a
     * non-activity context such as the application context passes.
     */
    private static boolean isActivityDead(Context context) {

        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void loadResImageSimple(Context context, ImageView view, int resId) {
        if (isActivityDead(context) || view == null) {
            return;
        }
        // Plain load with the same guards and no GIF decoding, transform or placeholder.
        GlideApp.with(context).load(Integer.valueOf(resId)).into(view);
    }

    public static void loadUrlImageSimple(Context context, ImageView view, String url, int placeholderResId) {
        if (isActivityDead(context) || view == null) {
            return;
        }
        // Shows the placeholder while loading but sets no separate error image.
        GlideApp.with(context).load(url).placeholder(placeholderResId).into(view);
    }


    /**
     * Unlike the other helpers, it runs no context or view check before building the request.
     */
    public static void loadGifResImage(Context context, ImageView view, int resId) {
        GlideApp.with(context)
                .asGif()
                .load(Integer.valueOf(resId))
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Other exception types propagate.
                        try {
                            //获取GifDrawable里的state成员
                            Field gifStateField = GifDrawable.class.getDeclaredField("state");
                            gifStateField.setAccessible(true);
                            //获取GifDrawable.GifState(GifDrawable的内部类，静态)里的frameLoader成员
                            Class gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field gifFrameLoaderField = gifStateClass.getDeclaredField("frameLoader");
                            gifFrameLoaderField.setAccessible(true);
                            //获取GifFrameLoader类里的gifDecoder
                            Class gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);
                            // 只播放一次
                            gifDrawable.setLoopCount(1);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                        // Reached whether setLoopCount ran or one of the reflective lookups failed
                        // first; a missing field, class or method is only printed, and the GIF
                        // keeps its own loop count. Returning false lets Glide still set the
                        // drawable on the view.
                        return false;
                    }
                })
                .into(view);
    }

}
