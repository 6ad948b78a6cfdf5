package com.hd.smartCharge.ui.me.car;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the engine and frame numbers in upper case as they are typed; the text itself keeps what
 * was typed (the request upper-cases it when it is sent).
 */
public class PlateTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
