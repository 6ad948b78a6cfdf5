/*
 * Gives the base page a fragment container layout and lets the subclass place fragments once the
 * base onCreate has built the page; showFragment then swaps fragments in that container.
 */
package cn.alrebex.it.common.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.alrebex.baseui.R;

/**
 * 装载Fragment的页面：第一个Fragment直接放入，之后的Fragment压入返回栈，返回键逐个退出。
 */
public abstract class BaseFragmentActivity extends BaseUiActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.base_ui_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    protected abstract void initFragment(Bundle savedInstanceState);

    /**
     * 显示一个Fragment：容器为空时直接放入，否则替换当前的并压入返回栈
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // An empty container marks the first fragment, which stays off the back stack, so Back
        // from it closes the activity rather than leaving a blank container.
        boolean first = manager.findFragmentById(R.id.base_ui_fragment_container) == null;
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.base_ui_fragment_container, fragment);
        if (!first) {
            transaction.addToBackStack(null);
        }
        // Commits even after state has been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }
}
