/*
 * Pauses image loading while the user drags a RecyclerView and resumes it when scrolling stops,
 * for the activity given at construction.
 */
package com.hd.imageselector.imageloader;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 滑动时停止 Glide 加载图片
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {

    private final Activity activity;

    public PauseOnScrollListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: // 滚动静止时才加载图片资源
                ImageLoaderManager.resumeRequests(activity);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                ImageLoaderManager.pauseRequests(activity);
                break;
            // Settling, the fling after release, keeps the state set by dragging, so loading stays
            // paused until the list is idle.
            default:
                break;
        }
    }
}
