/*
 * Builds the grouped form for a charging-pile application and relays the results of network calls
 * to the view. Each of the three create methods returns the same three groups in the same order:
 * base info, pile info and property info. They differ only in where prefilled values come from:
 * nothing, a car record or a previously built request. The loadX and submitApply methods call
 * ApplyPileApi or CarInfoApi asynchronously. Every callback reads the inherited view field and
 * does nothing when it is null. Failures are ignored everywhere except submitApply, which hides
 * loading and shows a dialog.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import kotlin.collections.ArraysKt;
import android.content.Context;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import com.hd.smartCharge.ui.me.car.net.IncompatibleCarBean;
import com.hd.smartCharge.ui.me.car.vehicle.CarInfoApi;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse;
import com.hd.smartCharge.ui.me.pile.bean.PileFormItem;
import com.hd.smartCharge.ui.me.pile.bean.PilePriceBean;
import com.hd.smartCharge.ui.me.pile.contract.ApplyPileContract;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import cn.alrebex.it.common.ui.adapter.group.DataItem;

import java.util.ArrayList;
import java.util.List;

public final class BuildPileApplyPresenter extends ApplyPileContract.Presenter {
   /**
    * Produces the four base items with ids 101 to 104 in fixed order. The contact name and ID
    * number start empty, and the phone is prefilled from LoginManager. The vehicle item is filled
    * from the car bean. Item 104 uses the constructor whose extra int comes before the value, as
    * in buildBaseItems.
    */
   private final List<PileFormItem> buildBaseItemsFromCar(Context context, CarInfoBean bean) {
      ArrayList<PileFormItem> list = new ArrayList<>();
      String contactsTitle = context.getString(R.string.build_pile_apply_item_contacts);
      String contactsHint = context.getString(R.string.build_pile_apply_item_contacts_hint);
      list.add(new PileFormItem(101, contactsTitle, contactsHint, ""));
      String phoneTitle = context.getString(R.string.build_pile_apply_item_contact_number);
      String phoneHint = context.getString(R.string.build_pile_apply_item_contact_number_hint);
      LoginManager loginManager = LoginManager.getInstance();
      String userPhone = loginManager.getUserPhone();
      list.add(new PileFormItem(102, phoneTitle, phoneHint, userPhone, 2));
      String idTitle = context.getString(R.string.build_pile_apply_item_ID_number);
      String idHint = context.getString(R.string.build_pile_apply_item_ID_number_hint);
      list.add(new PileFormItem(103, idTitle, idHint, ""));
      String carTitle = context.getString(R.string.build_pile_apply_item_car);
      String carHint = context.getString(R.string.build_pile_apply_item_car_hint);
      String carName;
      // A null bean leaves the vehicle item empty rather than failing.
      if (bean != null) {
         // Brand and vehicle name are joined with no separator, so brand "A" and vehicle "B" give
         // "AB". Because this is Java string concatenation, a null getter result would appear as
         // the text null.
         carName = bean.getBrandName() + bean.getVehicleName();
      } else {
         carName = "";
      }

      list.add(new PileFormItem(104, carTitle, carHint, 3, carName));
      return list;
   }

   /**
    * Mirrors buildBaseItemsFromCar with the same ids and order, so both entry points render the
    * same base group. Each value is read from the request. A null request or a null field becomes
    * "", so no item ever receives null from this method except possibly the login phone.
    */
   private final List<PileFormItem> buildBaseItems(Context context, ApplyBuildPileRequest request) {
      ArrayList<PileFormItem> list = new ArrayList<>();
      String contactsTitle = context.getString(R.string.build_pile_apply_item_contacts);
      String contactsHint = context.getString(R.string.build_pile_apply_item_contacts_hint);
      // The request may be null when the form is created blank, so every getter call is guarded
      // the same way.
      String contactName = request != null ? request.getContactName() : null;
      if (contactName == null) {
         contactName = "";
      }

      list.add(new PileFormItem(101, contactsTitle, contactsHint, contactName));
      String contactPhone = request != null ? request.getContactPhone() : null;
      if (contactPhone == null) {
         contactPhone = "";
      }

      String phoneTitle = context.getString(R.string.build_pile_apply_item_contact_number);
      String phoneHint = context.getString(R.string.build_pile_apply_item_contact_number_hint);
      // Fall back to the logged-in user's phone when no contact phone was entered
      if (contactPhone.length() == 0) {
         LoginManager loginManager = LoginManager.getInstance();
         // The login phone is used only when the request carried no contact phone or an empty one;
         // a stored phone always wins.
         contactPhone = loginManager.getUserPhone();
      }

      list.add(new PileFormItem(102, phoneTitle, phoneHint, contactPhone, 2));
      String idTitle = context.getString(R.string.build_pile_apply_item_ID_number);
      String idHint = context.getString(R.string.build_pile_apply_item_ID_number_hint);
      String identityNo = request != null ? request.getIdentityNo() : null;
      if (identityNo == null) {
         identityNo = "";
      }

      list.add(new PileFormItem(103, idTitle, idHint, identityNo));
      String carTitle = context.getString(R.string.build_pile_apply_item_car);
      String carHint = context.getString(R.string.build_pile_apply_item_car_hint);
      String vehicleName = request != null ? request.getVehicleName() : null;
      if (vehicleName == null) {
         vehicleName = "";
      }

      list.add(new PileFormItem(104, carTitle, carHint, 3, vehicleName));
      return list;
   }

   /**
    * Used by createItemsForCar. Only the base group sees the car. The pile and property groups get
    * a null request, so they come out blank with their default selections.
    */
   private final List<DataItem<Integer, PileFormItem>> buildGroupsForCar(Context context, CarInfoBean bean, int applyType) {
      ArrayList<DataItem<Integer, PileFormItem>> groups = new ArrayList<>();
      // Each group is keyed by a string resource id boxed as Integer, paired with its item list.
      groups.add(new DataItem<>(Integer.valueOf(R.string.build_pile_apply_group_base), this.buildBaseItemsFromCar(context, bean)));
      // applyType is passed through unchanged, so the car-based form gets the same pile layout
      // choice as the other entry points.
      groups.add(new DataItem<>(Integer.valueOf(R.string.build_pile_apply_group_pile_info), this.buildPileItems(context, (ApplyBuildPileRequest)null, applyType)));
      groups.add(new DataItem<>(Integer.valueOf(R.string.build_pile_apply_group_property), this.buildPropertyItems(context, (ApplyBuildPileRequest)null)));
      return groups;
   }

   /**
    * Builds the property group with ids 202 and 301 to 305 in fixed order. Each value comes from
    * the matching request getter, with null becoming "". Items 202 and 301 use the constructor
    * whose extra int comes before the value, like the vehicle item 104.
    */
   private final List<PileFormItem> buildPropertyItems(Context context, ApplyBuildPileRequest request) {
      ArrayList<PileFormItem> list = new ArrayList<>();
      String cityTitle = context.getString(R.string.build_pile_apply_item_village_city);
      String cityHint = context.getString(R.string.build_pile_apply_item_village_city_hint);
      String pileAddress = request != null ? request.getPileAddress() : null;
      if (pileAddress == null) {
         pileAddress = "";
      }

      list.add(new PileFormItem(202, cityTitle, cityHint, 3, pileAddress));
      String villageTitle = context.getString(R.string.build_pile_apply_item_village_name);
      String villageHint = context.getString(R.string.build_pile_apply_item_village_name_hint);
      String stationName = request != null ? request.getStationName() : null;
      if (stationName == null) {
         stationName = "";
      }

      list.add(new PileFormItem(301, villageTitle, villageHint, 3, stationName));
      String propertyNameTitle = context.getString(R.string.build_pile_apply_item_property_name);
      String propertyNameHint = context.getString(R.string.build_pile_apply_item_property_name_hint);
      String propertyName = request != null ? request.getPropertyName() : null;
      if (propertyName == null) {
         propertyName = "";
      }

      list.add(new PileFormItem(302, propertyNameTitle, propertyNameHint, propertyName));
      String addressTitle = context.getString(R.string.build_pile_apply_item_property_address);
      String addressHint = context.getString(R.string.build_pile_apply_item_property_address_hint);
      String stationAddr = request != null ? request.getStationAddr() : null;
      if (stationAddr == null) {
         stationAddr = "";
      }

      list.add(new PileFormItem(303, addressTitle, addressHint, stationAddr));
      String contactsTitle = context.getString(R.string.build_pile_apply_item_property_contacts);
      String contactsHint = context.getString(R.string.build_pile_apply_item_property_contacts_hint);
      String propertyContacts = request != null ? request.getPropertyContacts() : null;
      if (propertyContacts == null) {
         propertyContacts = "";
      }

      list.add(new PileFormItem(304, contactsTitle, contactsHint, propertyContacts));
      String phoneTitle = context.getString(R.string.build_pile_apply_item_property_contact_number);
      String phoneHint = context.getString(R.string.build_pile_apply_item_property_contact_number_hint);
      String propertyPhone = request != null ? request.getPropertyPhone() : null;
      if (propertyPhone == null) {
         propertyPhone = "";
      }

      list.add(new PileFormItem(305, phoneTitle, phoneHint, propertyPhone));
      return list;
   }

   /**
    * Shared by createItems, which passes a null request, and by createItemsFromRequest. All three
    * groups read the same request, so one saved request restores the whole form.
    */
   private final List<DataItem<Integer, PileFormItem>> buildGroups(Context context, ApplyBuildPileRequest request, int applyType) {
      ArrayList<DataItem<Integer, PileFormItem>> groups = new ArrayList<>();
      groups.add(new DataItem<>(Integer.valueOf(R.string.build_pile_apply_group_base), this.buildBaseItems(context, request)));
      groups.add(new DataItem<>(Integer.valueOf(R.string.build_pile_apply_group_pile_info), this.buildPileItems(context, request, applyType)));
      groups.add(new DataItem<>(Integer.valueOf(R.string.build_pile_apply_group_property), this.buildPropertyItems(context, request)));
      return groups;
   }

   // applyType 0 shows a single pile line item, any other value the old line / change type / new line items
   private final List<PileFormItem> buildPileItems(Context context, ApplyBuildPileRequest request, int applyType) {
      ArrayList<PileFormItem> list = new ArrayList<>();
      // Default 0 means a missing position type later becomes selection index -1 (0 - 1).
      int positionType = 0;
      if (applyType == 0) {
         String lineTitle = context.getString(R.string.build_pile_apply_item_pile_line);
         String lineHint = context.getString(R.string.build_pile_apply_item_pile_line_hint);
         // The option list is rebuilt from the resource array on every call, so items never share
         // a list instance.
         String[] lineLengths = context.getResources().getStringArray(R.array.pile_line_length);
         List<String> lineOptions = ArraysKt.toList(lineLengths);
         Integer lineIndex = request != null ? request.getLineIndex() : null;
         // In the single-line layout a missing lineIndex preselects option 0, while the change
         // layout below uses -1 for the same case.
         int selectedLine = lineIndex != null ? lineIndex : 0;
         String lineTips = context.getString(R.string.build_pile_apply_item_pile_line_tips);
         list.add(new PileFormItem(201, lineTitle, lineHint, lineOptions, selectedLine, lineTips));
      } else {
         String oldLineTitle = context.getString(R.string.build_pile_apply_item_pile_old_line);
         String oldLineHint = context.getString(R.string.build_pile_apply_item_pile_change_line_hint);
         String[] lineLengths = context.getResources().getStringArray(R.array.pile_line_length);
         List<String> lineOptions = ArraysKt.toList(lineLengths);
         Integer lineIndex = request != null ? request.getLineIndex() : null;
         // -1 leaves the old-line choice unselected when the request has no lineIndex.
         int selectedLine = lineIndex != null ? lineIndex : -1;
         String changeTips = context.getString(R.string.build_pile_apply_item_pile_change_line_tips);
         // Item 201 is the id used for the line choice in both layouts, but here it is titled as
         // the old line with change-specific hint and tips.
         list.add(new PileFormItem(201, oldLineTitle, oldLineHint, lineOptions, selectedLine, changeTips));
         String changeTypeTitle = context.getString(R.string.build_pile_apply_item_pile_change_type);
         String changeTypeHint = context.getString(R.string.build_pile_apply_item_pile_change_line_type_hint);
         // Change types come from their own array. Item 207 has an empty tips string, and its
         // selection also defaults to -1.
         String[] changeTypes = context.getResources().getStringArray(R.array.pile_line_change_type);
         List<String> changeTypeOptions = ArraysKt.toList(changeTypes);
         Integer changeLineType = request != null ? request.getChangeLineType() : null;
         int selectedChangeType = changeLineType != null ? changeLineType : -1;
         list.add(new PileFormItem(207, changeTypeTitle, changeTypeHint, changeTypeOptions, selectedChangeType, ""));
         String newLineTitle = context.getString(R.string.build_pile_apply_item_pile_new_line);
         String newLineHint = context.getString(R.string.build_pile_apply_item_pile_change_new_line_hint);
         // The new-line item 206 reads the same length array as the old line, so both choices
         // share one option set but keep separate indices (lineIndex and newLineIndex).
         String[] newLineLengths = context.getResources().getStringArray(R.array.pile_line_length);
         List<String> newLineOptions = ArraysKt.toList(newLineLengths);
         Integer newLineIndex = request != null ? request.getNewLineIndex() : null;
         int selectedNewLine = newLineIndex != null ? newLineIndex : -1;
         list.add(new PileFormItem(206, newLineTitle, newLineHint, newLineOptions, selectedNewLine, ""));
      }

      // From here on, items are shared by both layouts: parking number 203, nature 204 and
      // position 205.
      String parkingNumberTitle = context.getString(R.string.build_pile_apply_item_parking_number);
      String parkingNumberHint = context.getString(R.string.build_pile_apply_item_parking_number_hint);
      String psNumber = request != null ? request.getPsNumber() : null;
      if (psNumber == null) {
         psNumber = "";
      }

      list.add(new PileFormItem(203, parkingNumberTitle, parkingNumberHint, psNumber));
      String natureTitle = context.getString(R.string.build_pile_apply_item_parking_nature);
      String natureHint = context.getString(R.string.build_pile_apply_item_parking_nature_hint);
      String[] natureValues = context.getResources().getStringArray(R.array.parking_nature_value);
      List<String> natureOptions = ArraysKt.toList(natureValues);
      Integer psNatureType = request != null ? request.getPsNatureType() : null;
      // With no request or no stored type, natureType is 0 and the passed index is -1, which is no
      // selection. A stored type of 2 gives index 1, the second option.
      int natureType = psNatureType != null ? psNatureType : 0;
      // Types start at 1, so the selected index is one lower
      list.add(new PileFormItem(204, natureTitle, natureHint, natureOptions, natureType - 1, ""));
      String positionTitle = context.getString(R.string.build_pile_apply_item_parking_position);
      String positionHint = context.getString(R.string.build_pile_apply_item_parking_position_hint);
      String[] addressValues = context.getResources().getStringArray(R.array.parking_address_value);
      List<String> positionOptions = ArraysKt.toList(addressValues);
      // Same rule as the nature type, written as nested ifs: a stored position type of 3 gives
      // index 2, and none gives -1.
      if (request != null) {
         Integer psPostionType = request.getPsPostionType();
         if (psPostionType != null) {
            positionType = psPostionType;
         }
      }

      list.add(new PileFormItem(205, positionTitle, positionHint, positionOptions, positionType - 1, ""));
      return list;
   }

   @Override
   public List<DataItem<Integer, PileFormItem>> createItems(Context context, int applyType) {
      // Passing a null request gives an empty form except for the contact phone, which
      // buildBaseItems fills from the logged-in user.
      return this.buildGroups(context, (ApplyBuildPileRequest)null, applyType);

   }

   @Override
   public List<DataItem<Integer, PileFormItem>> createItemsForCar(Context context, CarInfoBean bean, int applyType) {
      // The bean may be null; buildBaseItemsFromCar then leaves the vehicle item empty.
      return this.buildGroupsForCar(context, bean, applyType);
   }

   @Override
   public List<DataItem<Integer, PileFormItem>> createItemsFromRequest(Context context, ApplyBuildPileRequest request, int applyType) {
      // Restores a form from an earlier request. Selection indices such as lineIndex,
      // changeLineType and newLineIndex are taken as stored, and the nature and position types are
      // shifted down by one.
      return this.buildGroups(context, request, applyType);
   }

   @Override
   public void loadPilePrices(int type) {
      // The type is forwarded unchanged to the price query. A failure is dropped silently, so the
      // view simply receives no prices.
      ApplyPileApi.INSTANCE.queryInstallPrice(type, new PresenterCallback<List<PilePriceBean>>() {
         @Override
         public void handleFailure(String code, String message) {
         }

         @Override
         public void onSuccess(List<PilePriceBean> list) {
            ApplyPileContract.View pileView = view;
            if (pileView != null) {
               // The price list is handed to the view exactly as received.
               pileView.showPilePrices(list);
            }

         }
      });
   }

   @Override
   public void submitApply(ApplyBuildPileRequest request) {
      // Loading is shown before the request starts. Both callbacks below call hideLoading first,
      // so it is dismissed whichever way the call ends, provided a view is attached.
      ApplyPileContract.View pileView = this.view;
      if (pileView != null) {
         pileView.showLoading();
      }

      ApplyPileApi.INSTANCE.submitApplication(request, new PresenterCallback<ApplyPileResponse>() {
         @Override
         public void handleFailure(String code, String message) {
            ApplyPileContract.View resultView = view;
            if (resultView != null) {
               resultView.hideLoading();
               // The server's code and message are passed straight to the view's dialog.
               resultView.showDialog(code, message);
            }

         }

         @Override
         public void onSuccess(ApplyPileResponse response) {
            ApplyPileContract.View resultView = view;
            if (resultView != null) {
               resultView.hideLoading();
               // The response object is handed over unchanged for the view to display.
               resultView.showApplyResult(response);
            }

         }
      });
   }

   @Override
   public void loadDefaultCar() {
      // Fetches the user's car list and reports only cars whose isDefault() equals 1. Failures and
      // a null list produce no view call.
      CarInfoApi.Companion.getInstance().queryCarList(new PresenterCallback<List<CarInfoBean>>() {
         @Override
         public void handleFailure(String code, String message) {
         }

         @Override
         public void onSuccess(List<CarInfoBean> list) {
            if (list != null) {
               // The loop does not stop at the first match, so every car flagged 1 triggers
               // showCarInfo, and the last one reported is the last shown.
               for (CarInfoBean bean : list) {
                  if (bean.isDefault() == 1) {
                     ApplyPileContract.View pileView = view;
                     if (pileView != null) {
                        pileView.showCarInfo(bean, true);
                     }
                  }
               }
            }

         }
      });
   }

   @Override
   public void loadIncompatibleCars() {
      // The incompatible-car list goes to the view as received. Failures are ignored, so the view
      // is not told about them.
      CarInfoApi.Companion.getInstance().queryIncompatibleCars(new PresenterCallback<List<IncompatibleCarBean>>() {
         @Override
         public void handleFailure(String code, String message) {
         }

         @Override
         public void onSuccess(List<IncompatibleCarBean> list) {
            ApplyPileContract.View pileView = view;
            if (pileView != null) {
               pileView.showIncompatibleCars(list);
            }

         }
      });
   }
}
