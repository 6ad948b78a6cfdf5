package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.PrivatePileMemberInfo;

import java.util.List;

/**
 * Member list for a pile. Load, add and remove each have their own failure callback, each with a
 * title and a description.
 */
public interface PrivatePileMemberContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View2> {

        public abstract void loadMembers(String pileId);

        public abstract void addMember(String pileId, String phone);

        public abstract void removeMember(String pileId, String memberId);
    }

    interface View2 extends com.hd.smartCharge.base.presenter.BaseView {

        /**
         * Success callbacks carry no data.
         */
        void onMemberAdded();

        void onMemberRemoved();

        void onLoadMembersFailed(String title, String desc);

        void showMembers(List<PrivatePileMemberInfo> list);

        void onAddMemberFailed(String title, String desc);

        void onRemoveMemberFailed(String title, String desc);

    }
}
