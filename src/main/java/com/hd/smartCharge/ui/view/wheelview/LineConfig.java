package com.hd.smartCharge.ui.view.wheelview;

import android.graphics.Color;

/**
 * The divider lines above and below a wheel's centre item.
 */
public class LineConfig {

    private int color = Color.parseColor("#E5E5E5");

    private boolean visible = true;

    private boolean enabled = true;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Lines are drawn only when both visible and enabled.
     */
    public boolean isShown() {
        return visible && enabled;
    }
}
