/*
 * Drives the private-pile presenters through one sequence for a single user. It binds a number
 * through PrivatePileApi, refreshes PersonalPilePresenter, adds and removes a member through
 * MemberPresenter, then switches plug-and-charge on with a time window. Each recording view keeps
 * the last value from each callback, plus counters for repeated events. Before a reload the test
 * resets a field to null, so the next wait sees the new reply rather than the old one. The steps
 * must run in this order, because each relies on server state the previous step left behind.
 */
package com.hd.smartCharge.ui.me.pile;

import android.app.Application;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.util.JsonUtil;
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;
import com.hd.smartCharge.ui.me.pile.apply.MemberPresenter;
import com.hd.smartCharge.ui.me.pile.apply.PersonalPilePresenter;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileConfig;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;
import com.hd.smartCharge.ui.me.pile.bean.PrivatePileMemberInfo;
import com.hd.smartCharge.ui.me.pile.contract.PersonalPileContract;
import com.hd.smartCharge.ui.me.pile.contract.PrivatePileMemberContract;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Private pile: bind by typed number (the request the bind screens send), read it back, add and remove a member, sign up for
 * plug-and-charge, through the app's presenters and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivatePileTest {

    /**
     * details counts calls to showPileDetail. showDialog, showAlert and showMemberInfo all write
     * to error, so any of them shows up in one field. status is an Integer, so null means no
     * status reply has arrived yet.
     */
    static class PileView implements PersonalPileContract.View {
        PersonalPileDetail detail;
        int details;
        Integer status;
        String error;
        public void showDialog(String code, String message) { error = message; }
        public void showPileDetail(PersonalPileDetail d) { detail = d; details++; }
        public void onMemberSignUpResult(boolean success) { }
        public void showPileStatus(int result, String deviceCode, String reason) { status = result; }
        public void showAlert(String code, String message) { error = message; }
        public void showMemberInfo(String code, String message) { error = message; }
        public void postMessage(String message) { }
        public void showToast(String text) { }
        public void showLoading() { }
        public void hideLoading() { }
    }

    /**
     * added and deleted count the successes. The three error-style callbacks share error, which
     * must still be null after the member steps.
     */
    static class MemberView implements PrivatePileMemberContract.View {
        List<PrivatePileMemberInfo> members;
        int added;
        int deleted;
        String error;
        public void showAddSuccess() { added++; }
        public void showDeleteSuccess() { deleted++; }
        public void showDialog(String code, String msg) { error = msg; }
        public void showMembers(List<PrivatePileMemberInfo> list) { members = list; }
        public void showMemberError(String code, String msg) { error = msg; }
        public void showConfirm(String code, String msg) { error = msg; }
        public void postMessage(String message) { }
        public void showToast(String text) { }
        public void showLoading() { }
        public void hideLoading() { }
    }

    @Test
    public void bindByNumberThenMembersAndPlugAndCharge() {
        PileTestSupport.start("13900000301");

        final Object[] bound = new Object[1];
        PrivatePileApi.instance.bindPile("20240001", new ResponseCallback<Object>() {
            public void onSuccess(Object data) { bound[0] = data; }
            // A failure also ends the wait, and the result check below then decides whether the
            // bind worked.
            public void onFailure(String code, String message) { bound[0] = message; }
        });
        PileTestSupport.await(() -> bound[0] != null);
        // The bind reply's result field must be 1.
        assertEquals(1, JsonUtil.getJsonInt(bound[0], "result"));

        PileView pile = new PileView();
        PersonalPilePresenter pilePresenter = new PersonalPilePresenter();
        pilePresenter.attachView(pile);
        pilePresenter.refresh();
        PileTestSupport.await(() -> pile.detail != null);
        // getBind() reports 1 once the pile is bound to this user.
        assertEquals(1, pile.detail.getBind());
        assertEquals("20240001", pile.detail.getPrivatePile().getDeviceCode());

        MemberView members = new MemberView();
        MemberPresenter memberPresenter = new MemberPresenter();
        memberPresenter.attachView(members);
        memberPresenter.addMember("13900000302", "20240001");
        PileTestSupport.await(() -> members.added == 1);
        // deleteMember with only the device code is what delivers the member list to showMembers
        // here; the test waits on members, not on deleted.
        memberPresenter.deleteMember("20240001");
        PileTestSupport.await(() -> members.members != null);
        // Two members: the owner first, then the added phone at index 1.
        assertEquals(2, members.members.size());
        assertEquals("13900000302", members.members.get(1).getPhone());

        // Cleared so that the next wait sees the list fetched after the removal, not this one.
        members.members = null;
        // Takes the member's phone and the device code; success increments deleted.
        memberPresenter.removeMember("13900000302", "20240001");
        PileTestSupport.await(() -> members.deleted == 1);
        memberPresenter.deleteMember("20240001");
        PileTestSupport.await(() -> members.members != null);
        assertEquals(1, members.members.size());
        // error still null means no error callback fired during the add or the remove.
        assertNull(members.error);

        // The plug-and-charge window is sent as the JSON form of a PersonalPileConfig built from
        // "22:00" and "06:00".
        String time = new Gson().toJson(new PersonalPileConfig("22:00", "06:00"));
        // The status goes in as a short. A value of 1 comes back through showPileStatus, and the
        // refresh below reads it as the plug-and-charge status.
        pilePresenter.updatePileStatus("20240001", (short) 1, time);
        PileTestSupport.await(() -> pile.status != null);
        assertEquals(1, (int) pile.status);
        // Cleared so the wait picks up the refreshed detail rather than the earlier one.
        pile.detail = null;
        pilePresenter.refresh();
        PileTestSupport.await(() -> pile.detail != null);
        assertEquals(1, (int) pile.detail.getPrivatePile().getPlugAndChargeStatus());
        // The stored window reports "06:00" as its start time, which is the second string passed
        // to PersonalPileConfig.
        assertEquals("06:00", pile.detail.getPrivatePile().getPlugAndChargeDetail().get(0).getStartTime());
    }
}
