/*
 * Holds back a subclass's first data load until two things have happened in either order: the
 * activity has been created and the fragment has been marked visible to the user. tryLoadData is
 * where the two meet. The first of these events only sets dataLoaded, and the second calls
 * onFirstVisible. After that, later visibility hints, and every resume after the first, call
 * onVisible while the fragment is user-visible.
 */
package com.hd.smartCharge.base.fragment;

import android.os.Bundle;

import com.hd.smartCharge.base.presenter.BasePresenter;

public abstract class LazyFragment<P extends BasePresenter> extends MvpFragment<P> {

    private boolean dataLoaded;
    private boolean skipFirstResume = true;
    private boolean pendingFirstVisible = true;
    private boolean pendingFirstHidden = true;

    /**
     * Example: the visibility hint arrives first and sets dataLoaded, then onActivityCreated calls
     * onFirstVisible. dataLoaded is never reset, so any further call also reaches onFirstVisible.
     */
    private synchronized void tryLoadData() {
        if (dataLoaded) {
            onFirstVisible();
        } else {
            dataLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLoadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped, so the initial display is reported through onFirstVisible
        // rather than onVisible.
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (pendingFirstVisible) {
                pendingFirstVisible = false;
                tryLoadData();
            } else {
                onVisible();
            }
        } else {
            if (pendingFirstHidden) {
                pendingFirstHidden = false;
                onFirstInvisible();
            } else {
                onInvisible();
            }
        }
    }

    protected void onFirstVisible() {
    }

    private void onFirstInvisible() {
    }

    protected void onVisible() {
    }

    private void onInvisible() {
    }
}
