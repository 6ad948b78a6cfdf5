package cn.alrebex.it.common.imageloader;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 图片加载入口
 * <p>
 * Glide's annotation processor would generate this class; no processor runs in this build, so it
 * is written out and hands each call to {@link Glide}.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
