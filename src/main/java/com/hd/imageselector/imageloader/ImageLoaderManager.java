package com.hd.imageselector.imageloader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片加载管理器
 */
public class ImageLoaderManager {

    /**
     * One loader is shared by all callers, created on first use; only the Glide implementation
     * exists.
     */
    private static volatile BaseImageLoader instance;

    private static BaseImageLoader getInstance() {
        if (instance == null) {
            // Checked again under the lock so two threads racing on first use create only one
            // loader.
            synchronized (BaseImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 停止发送图片加载请求(一般需类似滑动时调用)
     *
     * @param activity this
     */
    public static void pauseRequests(Activity activity) {
        getInstance().pauseRequests(activity);
    }

    /**
     * 加载图片
     * @param imageView      图片容器
     * @param url               图片加载路径
     * @param resourceId      加载失败显示的占位图
     * @param size              图片大小
     */
    public static void displayImage(ImageView imageView, String url, int resourceId, int size) {
        // A square target: size 200 loads at 200x200.
        displayImage(imageView, url, resourceId, size, size);
    }

    /**
     * 加载图片
     * @param imageView      图片容器
     * @param url               图片加载路径
     * @param resourceId      加载失败显示的占位图
     * @param width              图片宽度
     * @param height             图片高度
     */
    public static void displayImage(ImageView imageView, String url, int resourceId, int width, int height) {
        displayImage(imageView, url, resourceId, width, height, null);
    }

    /**
     * 加载图片
     * @param imageView          图片容器
     * @param url                   图片加载路径
     * @param resourceId          加载失败显示的占位图
     * @param overrideWidth        宽度
     * @param overrideHeight       高度
     * @param callback              图片加载完成回调
     */
    private static void displayImage(ImageView imageView, String url, int resourceId, int overrideWidth, int overrideHeight, BaseImageLoader.ImageLoadCallback callback) {
        // One resource serves as both the placeholder and the error image.
        displayImage(imageView, url, resourceId, resourceId, overrideWidth, overrideHeight, callback);
    }

    /**
     * 加载图片
     * @param imageView          图片容器
     * @param url                   图片加载路径
     * @param placeholderResId    加载前的占位图
     * @param errorResId          图片加载失败时显示的占位图
     * @param overrideWidth        宽度
     * @param overrideHeight       高度
     * @param callback              图片加载完成回调
     */
    private static void displayImage(ImageView imageView, String url, int placeholderResId, int errorResId, int overrideWidth, int overrideHeight, BaseImageLoader.ImageLoadCallback callback) {
        // Any exception during loading is printed and swallowed, so callers never see a failed
        // load. pauseRequests and clearRequests have no such guard.
        try {
            getInstance().displayImage(imageView, url, placeholderResId, errorResId, overrideWidth, overrideHeight, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复图片加载
     * @param activity this
     */
    public static void resumeRequests(Activity activity) {
        getInstance().resumeRequests(activity);
    }

    /**
     * 清除图片加载请求
     * @param activity this
     */
    public static void clearRequests(Activity activity) {
        getInstance().clearRequests(activity);
    }
}
