/*
 * Shows or hides the soft keyboard through the system input method service. Showing needs an
 * activity and the target field, which is given focus first. Hiding works either from an activity,
 * using whichever view currently has focus, or from a given view, using the application context.
 */
package cn.alrebex.it.hdtoolkits.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.alrebex.it.hdtoolkits.app.ContextHolder;

/**
 * 键盘帮助类
 */
public final class KeyboardUtils {


    /**
     * 弹出键盘，输入焦点给 editText
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Focus is requested before showSoftInput because the input method acts on the focused
        // view.
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View curView = activity.getCurrentFocus();
        if (curView == null) {
            // A fresh view avoids dereferencing null when nothing in the activity has focus.
            curView = new View(activity);
        }
        imm.hideSoftInputFromWindow(curView.getWindowToken(), 0);
    }

    /**
     * 隐藏输入法
     */

    public static void hideKeyboard(View focusView) {
        InputMethodManager imm = (InputMethodManager) ContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }



}
