/*
 * A ViewPager whose swipe paging can be switched off. scrollEnabled starts false, so swiping stays
 * off until setScroll(true) is called. Page changes through setCurrentItem(int) always jump
 * without animation.
 */
package com.hd.smartCharge.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

  private boolean scrollEnabled;

  public NoScrollViewPager(Context context) {
    super(context);
  }

  public NoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setScroll(boolean enabled) {
    this.scrollEnabled = enabled;
  }

  @Override
  public void setCurrentItem(int item) {
    super.setCurrentItem(item, false);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Plain delegation; all gating happens in the intercept and touch handlers.
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (!scrollEnabled) {
      // Not intercepting leaves touches to the child pages, so their own clicks and scrolls still
      // work.
      return false;
    }
    return super.onInterceptTouchEvent(event);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches are consumed without paging while scrolling is disabled
    if (!scrollEnabled) {
      return true;
    }
    return super.onTouchEvent(event);
  }

}
