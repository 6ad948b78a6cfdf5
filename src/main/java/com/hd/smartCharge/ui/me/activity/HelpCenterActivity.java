/*
 * Help center that swaps fragments in one activity. It opens on the group list; a group tap sets
 * the title to that group's title and shows the group's detail fragment. Each back press, from the
 * system or the header, restores the general help title after the superclass handles it.
 */
package com.hd.smartCharge.ui.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.alrebex.it.common.ui.activity.BaseFragmentActivity;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.bean.HelpCenterGroupBean;
import com.hd.smartCharge.ui.me.help.HelpCenterDetailFragment;
import com.hd.smartCharge.ui.me.help.HelpCenterGroupFragment;

public final class HelpCenterActivity extends BaseFragmentActivity implements HelpCenterGroupFragment.OnGroupItemClickListener {
    public static final HelpCenterActivity.Companion companion = new HelpCenterActivity.Companion();

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.charge_help);
    }

    @Override
    public void onGroupItemClick(HelpCenterGroupBean group) {
        String groupTitle;
        // Falls back to the generic detail title when either the group or its title is null.
        if (group == null || (groupTitle = group.getGroup_title()) == null) {
            groupTitle = getString(R.string.help_center_detail_title);
        }
        setTitleText(groupTitle);
        // The group is passed on even when null; only the title has a fallback.
        showFragment(HelpCenterDetailFragment.factory.newInstance(group));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass back handling, so the title is reset on every back press.
        setTitleText(R.string.charge_help);
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        showFragment(HelpCenterGroupFragment.factory.newInstance());
    }

    @Override
    protected void onBackClick() {
        // Sends the header back button through onBackPressed so it also resets the title.
        onBackPressed();
    }

    public HelpCenterActivity() {
        super();
    }

    public static final class Companion {

        public final void start(Context context) {
            context.startActivity(new Intent(context, HelpCenterActivity.class));
        }

        private Companion() {
            super();
        }
    }
}
