/*
 * Uses reflection to null out references that the inputmethod Javadoc ties to memory leaks. The
 * first is InputMethodManager's mLastSrvView field. The second is the mEventAnalyzed field of
 * android.view.HwNsdImpl, on devices that have that class. clearInputLeaks runs both steps. The
 * looked-up Field objects and their flags are kept in static fields across calls. When a lookup
 * reports the class or field missing, its flag switches off that path for all later calls.
 */
package com.hd.smartCharge.base.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 修改android.view.inputmethod.InputMethodManager导致的内存泄露
 */

public class InputMethodLeakFix {
    private static Field inputViewField;
    /**
     * Starts true and turns false for good once the field is found missing, so the lookup is not
     * retried on every call.
     */
    private static boolean canClearInputView = true;
    private static Field eventAnalyzedField;
    private static boolean canClearEventAnalyzed = true;

    private static void clearHwNsdField() {
        if (!canClearEventAnalyzed) {
            return;
        }
        try {
            Class<?> hwNsdClass;
            hwNsdClass = Class.forName("android.view.HwNsdImpl");
            if (hwNsdClass == null) {
                return;
            }
            if (eventAnalyzedField == null) {
                eventAnalyzedField = hwNsdClass.getDeclaredField("mEventAnalyzed");
            }
            if (eventAnalyzedField == null) {
                canClearEventAnalyzed = false;
            }
            if (eventAnalyzedField != null) {
                eventAnalyzedField.setAccessible(true);
                eventAnalyzedField.set(hwNsdClass.newInstance(), null);
            }
        } catch (ClassNotFoundException e) {
            // A device without the class disables this path permanently; other failures are only
            // printed and leave it enabled for the next call.
            canClearEventAnalyzed = false;
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            canClearEventAnalyzed = false;
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clearInputLeaks(Context context) {
        InputMethodLeakFix.clearInputView(context);
        InputMethodLeakFix.clearHwNsdField();
    }

    private static void clearInputView(Context context) {
        if (!canClearInputView) {
            return;
        }
        // The service is taken from the given context, and on first success the field is cached
        // from that service's class.
        InputMethodManager imService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imService == null) {
            return;
        }
        String[] arr = new String[]{"mLastSrvView"};
        for (String param : arr) {
            try {
                if (inputViewField == null) {
                    inputViewField = imService.getClass().getDeclaredField(param);
                }
                if (inputViewField == null) {
                    canClearInputView = false;
                }
                if (inputViewField != null) {
                    inputViewField.setAccessible(true);
                    // Writing null drops the manager's reference to the field's view.
                    inputViewField.set(imService, null);
                }
            } catch (NoSuchFieldException e) {
                // A missing field disables this path for all later calls.
                canClearInputView = false;
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
