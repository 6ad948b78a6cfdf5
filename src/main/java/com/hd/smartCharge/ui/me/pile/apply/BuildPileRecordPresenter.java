/*
 * Drives the list of a user's pile-build applications. Pages of records are requested with a
 * RecordListCallback. Edit and delete go through confirmUser and closeApplication, with callbacks
 * that carry the item and its list position back to the view. canSubmit returns a flag recomputed
 * each time a first page arrives, and convertToRequest copies a record's fields into an
 * ApplyBuildPileRequest.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import kotlin.collections.ArraysKt;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord.BuildPileRecordItem;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.contract.ApplyBuildPileRecordContract;

import java.util.Iterator;
import java.util.List;

public final class BuildPileRecordPresenter extends ApplyBuildPileRecordContract.Presenter {


    /**
     * Starts as true. An empty or null first page leaves the value from the previous check
     * unchanged.
     */
    private boolean pending = true;

    public static final ApplyBuildPileRecordContract.View getView(BuildPileRecordPresenter presenter) {
        return presenter.view;
    }

    /**
     * Bridge that lets RecordListCallback run the private checkRecords.
     */
    public static final void checkRecordsOf(BuildPileRecordPresenter presenter, List list) {
        presenter.checkRecords(list);
    }

    /**
     * Stays true only while every record's status is one of the submittable statuses.
     */
    private final void checkRecords(List<BuildPileRecordItem> items) {
        // Each record overwrites pending with whether its status is in STATUS_FOR_STEP_COMPLETE.
        // The loop stops at the first failing record, so pending ends false if any record fails
        // and true only if all pass.
        if(items != null) {
            Iterator iterator = items.iterator();

            while(iterator.hasNext()) {
                BuildPileRecordItem item = (BuildPileRecordItem)iterator.next();
                this.pending = ArraysKt.contains(ApplyBuildPileRecord.Companion.getSTATUS_FOR_STEP_COMPLETE(), item != null?Integer.valueOf(item.getStatus()):null);
                if(!this.pending) {
                    break;
                }
            }
        }

    }
    /**
     * The record and its pile address must be non-null. An empty pile address falls back to
     * province name plus city name. The vehicle name is brand plus vehicle name, and a null amount
     * becomes "0.0".
     */
    @Override
    public ApplyBuildPileRequest convertToRequest(BuildPileRecordItem record) {
        ApplyBuildPileRequest payload = new ApplyBuildPileRequest();
        payload.setCityId(record.getCityId());
        payload.setContactName(record.getContactName());
        payload.setContactPhone(record.getContactPhone());
        payload.setIdentityNo(record.getIdentityNumber());
        payload.setNumber(record.getNumber());
        payload.setPileAddress((record.getPileAddress()).length() == 0?(record.getProvinceName() + record.getCityName()):record.getPileAddress());
        payload.setPropertyContacts(record.getPropertyContacts());
        payload.setPropertyName(record.getPropertyName());
        payload.setPropertyPhone(record.getPropertyPhone());
        payload.setProvinceId(record.getProvinceId());
        payload.setPsNatureType(record.getPsNatureType());
        payload.setPsNumber(record.getPsNumber());
        payload.setPsPostionType(record.getPsPostionType());
        payload.setStationUuid(record.getStationUuid());
        payload.setStationAddr(record.getStationAddr());
        payload.setStationName(record.getStationName());
        payload.setVehicleUuid(record.getVehicleUuid());
        payload.setVehicleName(record.getBrandName() + record.getVehicleName());
        payload.setUuid(record.getUuid());
        payload.setPileType(record.getPileType());
        payload.setStatus(record.getStatus());
        Float amount =  record.getAmount();
        payload.setAmount(String.valueOf(amount != null?amount.floatValue():0.0F));
        payload.setLineLength(record.getLineLength());
        payload.setNewLineLength(record.getNewLineLength());
        payload.setChangeLineType(record.getChangeLineType());
        return payload;
    }

    /**
     * No loading indicator is shown here. The page number is passed on so that only page 1
     * recomputes the submit flag.
     */
    @Override
    public void loadRecords(int page, int limit) {
        ApplyPileApi.INSTANCE.queryApplyRecords(page, limit, new RecordListCallback(this, page));
    }

    /**
     * The view is told to edit only after confirmUser succeeds for the record's uuid. On failure
     * the view shows a toast instead.
     */
    @Override
    public void editItem(BuildPileRecordItem item, int position) {
        ApplyBuildPileRecordContract.View currentView = view;
        if (currentView != null) {
            currentView.showLoading();
        }


        ApplyPileApi.INSTANCE.confirmUser(item.getUuid(), new RecordCancelCallback(this, item, position));
    }

    /**
     * The view removes the item only after closeApplication succeeds. The position is the one
     * given at the time of the call.
     */
    @Override
    public void deleteItem(BuildPileRecordItem item, int position) {
        ApplyBuildPileRecordContract.View currentView = view;
        if(currentView != null) {
            currentView.showLoading();
        }

        ApplyPileApi.INSTANCE.closeApplication(item.getUuid(), new RecordDeleteCallback(this, item, position));
    }

    @Override
    public boolean canSubmit() {
        return pending;
    }


}
