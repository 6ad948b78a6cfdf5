/*
 * Each presenter operation is keyed by a device code, and adding or removing also takes a phone
 * number. Success arrives through showAddSuccess or showDeleteSuccess, and the list through
 * showMembers. Three code-plus-message methods cover dialogs, member errors and confirmations.
 */
package com.hd.smartCharge.ui.me.pile.contract;

import com.hd.smartCharge.ui.me.pile.bean.PrivatePileMemberInfo;

import java.util.List;

/**
 * Member list for a pile: load, add and remove, each answered on the view.
 */
public interface PrivatePileMemberContract {

    abstract class Presenter extends com.hd.smartCharge.base.presenter.BasePresenter<View> {

        public abstract void deleteMember(String deviceCode);

        public abstract void addMember(String phone, String deviceCode);

        public abstract void removeMember(String phone, String deviceCode);
    }

    interface View extends com.hd.smartCharge.base.presenter.BaseView {

        void showAddSuccess();

        void showDeleteSuccess();

        void showDialog(String code, String msg);

        void showMembers(List<PrivatePileMemberInfo> list);

        void showMemberError(String code, String msg);

        void showConfirm(String code, String msg);
    }
}
