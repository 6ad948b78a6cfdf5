/*
 * Plain view used as the coloured status bar strip on KitKat.
 */
package cn.alrebex.it.common.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * 自定义状态栏
 */
public class StatusBarView extends View {
    public StatusBarView(Context context) {
        super(context);
    }

}
