/*
 * Builds every page from one shared shell. onCreate inflates the shell and wires the title bar,
 * then inflates the subclass layout into the content area before the subclass hooks run, so those
 * hooks can look up views in it. Status pages (empty, network error or any given view) are layered
 * over the content in the same FrameLayout and tracked in stateView, so at most one shows at a
 * time. Touch dispatch watches for an edge swipe that finishes the page. The BaseView methods show
 * and hide a loading dialog created on first use, and post toasts to the main thread when called
 * from other threads.
 */
package cn.alrebex.it.common.ui.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.alrebex.baseui.R;
import cn.alrebex.it.common.ui.mvp.BaseView;
import cn.alrebex.it.common.ui.widget.dialog.LoadingDialog;

/**
 * 页面基类：标题栏（返回、左侧文字、标题、右侧按钮）、内容区、状态页（空、无网络）和加载框。
 * onCreate 中依次调用 findViews、initViews、initPresenter、initData。
 */
public abstract class BaseUiActivity extends AppCompatActivity implements BaseView {

    /**
     * 整个页面的根布局
     */
    protected ViewGroup rootLayout;

    protected View titleBar;

    protected TextView titleView;

    protected ImageView backView;

    protected TextView leftTextView;

    protected TextView titleRightView;

    /**
     * 内容区，状态页盖在内容之上
     */
    protected FrameLayout contentLayout;

    protected View contentView;

    protected View networkErrorView;

    protected View emptyView;

    /**
     * The status page now layered over the content, or null; showStateView and hideStateView keep
     * at most one added.
     */
    private View stateView;

    /**
     * Created on the first showLoading and reused afterwards; dismissed again in onDestroy.
     */
    private LoadingDialog loadingDialog;

    /**
     * 右滑返回：按下点在左边缘内时的坐标，未在边缘按下为 -1
     */
    private float swipeStartX = -1;
    /**
     * Y at press time, used only to reject swipes that are mostly vertical.
     */
    private float swipeStartY;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView adds the window content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_ui_activity_layout);
        rootLayout = findViewById(R.id.base_ui_root);
        titleBar = findViewById(R.id.base_ui_title_bar);
        titleView = findViewById(R.id.base_ui_title);
        backView = findViewById(R.id.base_ui_back);
        leftTextView = findViewById(R.id.base_ui_left_text);
        titleRightView = findViewById(R.id.base_ui_right);
        contentLayout = findViewById(R.id.base_ui_content);
        backView.setOnClickListener(titleBarClickListener);
        leftTextView.setOnClickListener(titleBarClickListener);
        titleRightView.setOnClickListener(titleBarClickListener);
        titleBar.setVisibility(isToolbarEnabled() ? View.VISIBLE : View.GONE);
        if (isToolbarShadowEnabled()) {
            androidx.core.view.ViewCompat.setElevation(titleBar,
                    getResources().getDimension(R.dimen.base_ui_title_bar_elevation));
        }
        // 0 keeps the theme color; any other value is treated as a color resource id and resolved
        // through ContextCompat.
        if (getStatusBarColor() != 0 && getWindow() != null) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
        }
        // getTitle gives the activity label unless it was changed, so it serves as the initial
        // title.
        CharSequence label = getTitle();
        if (label != null) {
            titleView.setText(label);
        }
        // The content area is the parent only for layout params; the view is added right after,
        // first, so status pages added later sit above it.
        contentView = getLayoutInflater().inflate(getLayoutId(), contentLayout, false);
        contentLayout.addView(contentView);
        // The hooks run only after contentView is attached, so subclasses can find their views in
        // it.
        findViews();
        initViews();
        initPresenter();
        initData();
    }

    protected void findViews() {
    }

    protected void initViews() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    /**
     * 状态页点击重试后重新加载
     */
    protected void reloadData() {
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isToolbarShadowEnabled() {
        return true;
    }

    /**
     * 状态栏颜色资源，0 表示使用主题的颜色
     */
    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * 是否可从屏幕左边缘右滑关闭页面
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled()) {
            // The edge is 20dp in pixels; e.g. at density 3 it is 60px, so only a press at x of 60
            // or less starts a swipe.
            float edge = 20 * getResources().getDisplayMetrics().density;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // -1 marks a press outside the edge, which the later UP ignores.
                swipeStartX = ev.getX() <= edge ? ev.getX() : -1;
                swipeStartY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0) {
                float dx = ev.getX() - swipeStartX;
                float dy = Math.abs(ev.getY() - swipeStartY);
                // Reset so each swipe is judged once, from its own DOWN.
                swipeStartX = -1;
                // Closes only when horizontal travel exceeds a third of the window width and also
                // exceeds vertical travel; e.g. on a 1080px window, from x=30 to x=400 gives
                // dx=370 > 360, so the page closes if dy is under 370. Returning true consumes the
                // UP, so the view under the finger gets no click.
                if (dx > getWindow().getDecorView().getWidth() / 3f && dx > dy) {
                    finish();
                    return true;
                }
            }
        }
        // Other events, including MOVE during a swipe, still reach the views as usual.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 标题栏返回
     */
    protected void onBackClick() {
        finish();
    }

    /**
     * 标题栏左侧文字按钮
     */
    protected void onCancelClick() {
    }

    /**
     * 标题栏右侧按钮
     */
    protected void onHeadRightClick() {
    }

    /**
     * One listener serves all three title bar views and dispatches by view identity to the
     * overridable handlers.
     */
    private final View.OnClickListener titleBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backView) {
                onBackClick();
            } else if (v == leftTextView) {
                onCancelClick();
            } else if (v == titleRightView) {
                onHeadRightClick();
            }
        }
    };

    public void setTitleText(int titleRes) {
        // setTitle leads to onTitleChanged, which copies the text into titleView.
        setTitle(titleRes);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // titleView is null until onCreate looks it up; a title change before then only updates
        // the activity title.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(int colorRes) {
        titleView.setTextColor(ContextCompat.getColor(this, colorRes));
    }

    public void setTopBarColor(int colorRes) {
        titleBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    public void setTopBarBackIcon(int iconRes) {
        backView.setImageResource(iconRes);
    }

    public void setLeftButtonText(int textRes) {
        leftTextView.setText(textRes);
    }

    /**
     * 标题栏右侧按钮：文字和图标，0 表示没有
     */
    public void setRightButton(int textRes, int iconRes) {
        // textRes 0 clears the text instead of looking up resource 0; iconRes 0 removes the left
        // drawable.
        titleRightView.setText(textRes == 0 ? "" : getString(textRes));
        titleRightView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /**
     * 在内容区上显示一个状态页
     */
    public void showStateView(View view) {
        if (view == null) {
            return;
        }
        // The previous status page is removed first, so only one is layered over the content.
        hideStateView();
        // addView throws for a view that already has a parent, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        stateView = view;
        // Added last, so it draws above contentView and covers the whole content area.
        contentLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideStateView() {
        if (stateView != null) {
            contentLayout.removeView(stateView);
            stateView = null;
        }
    }

    public void showContent() {
        // The content itself is never hidden, so removing the status page is enough to show it.
        hideStateView();
    }

    public void showEmpty(int imageId, String text) {
        // Inflated once and reused; the image and text are set again on each call.
        if (emptyView == null) {
            emptyView = View.inflate(this, R.layout.empty_layout, null);
        }
        ((ImageView) emptyView.findViewById(R.id.iv_empty)).setImageResource(imageId);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(text);
        showStateView(emptyView);
    }

    public void showNetworkError() {
        if (networkErrorView == null) {
            networkErrorView = View.inflate(this, R.layout.base_ui_network_error_layout, null);
            // The retry listener is attached only when the view is first inflated; it removes the
            // page before calling reloadData.
            networkErrorView.findViewById(R.id.base_ui_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStateView();
                    reloadData();
                }
            });
        }
        showStateView(networkErrorView);
    }

    public void finishPage() {
        finish();
    }

    @Override
    public void showLoading() {
        // Nothing is shown while the page is finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Created with an empty message.
            loadingDialog = LoadingDialog.create(this, "");
        }
        loadingDialog.showDialog();
    }

    @Override
    public void hideLoading() {
        // Does nothing if loading was never shown or is already dismissed, so onDestroy can call
        // it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(final String text) {
        // On the main thread the toast is shown at once; other threads post it with runOnUiThread,
        // which is why text is final.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseUiActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away with the destroyed activity.
        hideLoading();
        super.onDestroy();
    }
}
