package com.hd.smartCharge.ui.me.bill.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.ui.me.bill.fragment.ConsumeBillFragment;
import com.hd.smartCharge.ui.me.bill.fragment.RechargeBillFragment;

/**
 * 账单：消费账单与充值记录两页
 */
@Route(path = "/charge/billing_history")
public class BillHistoryActivity extends BaseChargeActivity {

    private ViewPager viewPager;
    private TextView[] tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_history;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.bill_history_title);
        final Fragment[] pages = {ConsumeBillFragment.newInstance(), RechargeBillFragment.newInstance()};
        tabs = new TextView[]{findViewById(R.id.tv_bill_tab_consume), findViewById(R.id.tv_bill_tab_recharge)};
        viewPager = findViewById(R.id.vp_bill_history);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }
}
