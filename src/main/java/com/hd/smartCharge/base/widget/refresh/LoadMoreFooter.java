/*
 * States a refresh header or load-more footer indicator can show.
 */
package com.hd.smartCharge.base.widget.refresh;

/**
 * 加载更多
 *
 */

public interface LoadMoreFooter {

    void reset();

    void pull();

    void loading();

    /**
     * 到底了
     */
    void noMore();
}
