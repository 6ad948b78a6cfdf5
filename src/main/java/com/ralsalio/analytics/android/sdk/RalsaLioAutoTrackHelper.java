/*
 * Turns UI callbacks into analytics events: clicks and radio-group checks become $AppClick events,
 * and fragment lifecycle callbacks become $AppViewScreen events once RalsaLioAPI has fragment page
 * tracking switched on. Click properties come from viewProperties, which records the view's class,
 * its resource entry name, the hosting activity and the fragment name found by walking up to a
 * root that onFragmentViewCreated tagged, so a fragment's root must be tagged before clicks inside
 * it carry $fragment_name. Each event goes through RalsaLioAPI.sharedInstance(), which drops
 * events until the singleton is configured.
 */
package com.ralsalio.analytics.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hd.smartCharge.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动埋点：点击事件和 Fragment 页面浏览事件
 */
public class RalsaLioAutoTrackHelper {

    /**
     * 用作 View tag 的键，记录 Fragment 根视图属于哪个 Fragment
     */
    private static final int R_TAG_FRAGMENT_NAME = R.id.ralsalio_tag_fragment_name;

    private RalsaLioAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        Map<String, Object> properties = viewProperties(view);
        if (view instanceof TextView) {
            // A TextView's text becomes the element content; other views carry only type, id,
            // screen and fragment.
            properties.put("$element_content", String.valueOf(((TextView) view).getText()));
        }
        RalsaLioAPI.sharedInstance().track("$AppClick", properties);
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
        if (view == null) {
            return;
        }
        Map<String, Object> properties = viewProperties(view);
        // When the group is cleared the id finds no RadioButton, and the event keeps the group's
        // own type with no content.
        View checked = view.findViewById(checkedId);
        if (checked instanceof RadioButton) {
            properties.put("$element_type", "RadioButton");
            properties.put("$element_content", String.valueOf(((RadioButton) checked).getText()));
        }
        RalsaLioAPI.sharedInstance().track("$AppClick", properties);
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        if (rootView != null && fragment != null) {
            // The tag stores the class name, not the fragment, so the view holds only a string.
            rootView.setTag(R_TAG_FRAGMENT_NAME, fragment.getClass().getName());
        }
    }

    public static void trackFragmentResume(Object fragment) {
        if (isFragmentVisible(fragment)) {
            trackFragmentViewScreen(fragment);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden && isFragmentVisible(fragment)) {
            trackFragmentViewScreen(fragment);
        }
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser && isFragmentVisible(fragment)) {
            trackFragmentViewScreen(fragment);
        }
    }

    private static boolean isFragmentVisible(Object object) {
        if (!(object instanceof Fragment)) {
            return false;
        }
        Fragment fragment = (Fragment) object;
        Fragment parent = fragment.getParentFragment();
        // Only the direct parent is checked; a hidden, paused or non-user-visible parent
        // suppresses the page view, but grandparents are not looked at.
        if (parent != null && (parent.isHidden() || !parent.getUserVisibleHint() || !parent.isResumed())) {
            return false;
        }
        return fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    private static void trackFragmentViewScreen(Object fragment) {
        RalsaLioAPI api = RalsaLioAPI.sharedInstance();
        // Fragment page views stay off until trackFragmentAppViewScreen() is called on the
        // singleton.
        if (!api.isTrackFragmentAppViewScreenEnabled()) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("$screen_name", fragment.getClass().getName());
        // The cast holds because every caller reaches this only after isFragmentVisible confirmed
        // a Fragment.
        Activity activity = ((Fragment) fragment).getActivity();
        if (activity != null) {
            properties.put("$title", String.valueOf(activity.getTitle()));
        }
        api.track("$AppViewScreen", properties);
    }

    private static Map<String, Object> viewProperties(View view) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("$element_type", view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                properties.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // 代码中生成的 id 没有资源名
            }
        }
        Activity activity = findActivity(view.getContext());
        if (activity != null) {
            properties.put("$screen_name", activity.getClass().getName());
        }
        // The walk stops at the first tagged ancestor, so in nested fragments the innermost
        // fragment's name wins.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Object fragmentName = v.getTag(R_TAG_FRAGMENT_NAME);
            if (fragmentName != null) {
                properties.put("$fragment_name", fragmentName);
                break;
            }
        }
        return properties;
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrapper contexts such as theme wrappers until an Activity turns up; a context
        // that is not a wrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
