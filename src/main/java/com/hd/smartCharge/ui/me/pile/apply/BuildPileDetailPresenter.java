/*
 * Loads one pile-build application by uuid and turns the returned detail into titled groups of
 * label/value string pairs for display. fetchBuildPileDetail shows loading and starts the query
 * with a BuildPileDetailCallback. That callback reaches back through the static getView and
 * buildDetailGroupsOf bridges, because buildDetailGroups is private. buildDetailGroups calls one
 * builder per section: base info, pile info, property info, documents, optional payment and
 * progress. Each builder accepts a null detail and fills in empty values, so most rows still
 * appear when there is no data.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import android.content.Context;
import android.content.res.Resources;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.common.ui.adapter.group.DataItem;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;
import com.hd.smartCharge.ui.me.pile.bean.Image;
import com.hd.smartCharge.ui.me.pile.bean.Progress;
import com.hd.smartCharge.ui.me.pile.bean.VehicleInfo;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请建桩详情列表 加载数据 处理
 */
public final class BuildPileDetailPresenter extends BuildPileContract.Presenter {

    /**
     * Static accessor used by the callback. The result may be null, and callers check it before
     * use.
     */
    public static final BuildPileContract.View getView(BuildPileDetailPresenter presenter) {
        return presenter.view;
    }

    /**
     * Bridge that lets BuildPileDetailCallback reach the private buildDetailGroups.
     */
    public static final List buildDetailGroupsOf(BuildPileDetailPresenter presenter, Context context, BuildPileDetail detail) {
        return presenter.buildDetailGroups(context, detail);
    }

    /**
     * The step before the first one without a creator is marked as waiting.
     */
    private final ArrayList<Pair<String, String>> buildProgressItems(List<Progress> list) {
        // Index of the first step without a creator. Zero also means "not found", so an empty
        // creator at index 0 never triggers the mark and the search continues.
        int currentIndex = 0;

        ArrayList<Pair<String, String>> progressItems = new ArrayList();
        if (list != null) {
            int index = 0;
            for (Progress progress : list) {
                // The search stops once a match at index 1 or later has been found; later empty
                // creators are ignored.
                if (currentIndex <= 0) {
                    CharSequence createUser = progress.getCreateUser();
                    if (createUser == null || createUser.length() == 0) {
                        currentIndex = index;
                    }
                }

                // Each step becomes (status text, formatted update time). The time is left empty
                // when the update time is zero or negative.
                progressItems.add(new Pair(progress.getStatusDesc(), progress.getUpdateTime() > 0 ? TimeUtils.formatMillis(progress.getUpdateTime()) : ""));
                index++;
            }
        }
        // Example: creators "a", "b", "", "" give currentIndex 2, so the pair at index 1 gets
        // "waiting" appended to its time text. A value set inside the loop is always below the
        // list size.
        if (currentIndex > 0
                && currentIndex < (list != null ? list.size() : 0)) {
            // Kotlin Pair is immutable, so the entry is removed and a rebuilt pair is inserted at
            // the same position.
            Pair<String, String> previous = progressItems.remove(currentIndex - 1);

            progressItems.add(currentIndex - 1, new Pair(previous.getFirst(),
                    ((String) previous.getSecond() + "waiting")));
        }

        return progressItems;
    }


    /**
     * Keeps one URL per image type code: 1, 2, 3, 4 and 6. A later image of the same type
     * overwrites an earlier one, and other codes are dropped. Four rows are always emitted in
     * fixed order, with an empty URL where no image was found.
     */
    private final List<Pair<String, String>> buildImageItems(Context context, int pileType, List<Image> images) {
        ArrayList<Pair<String, String>> imageItems = new ArrayList();
        String facde = "";
        String reverse = "";
        String drive = "";
        String road = "";
        String item = "";
        if (images != null) {
            for (Image image : images) {
                switch (image.getType()) {
                    case 1:
                        facde = image.getUrl();
                        break;
                    case 2:
                        reverse = image.getUrl();
                        break;
                    case 3:
                        drive = image.getUrl();
                        break;
                    case 4:
                        road = image.getUrl();
                        break;
                    case 6:
                        item = image.getUrl();
                        break;
                    default:
                        break;
                }
            }
        }

        imageItems.add(new Pair(context.getString(R.string.build_pile_detail_extra_ID_front), facde));
        imageItems.add(new Pair(context.getString(R.string.build_pile_detail_extra_ID_back), reverse));
        imageItems.add(new Pair(context.getString(R.string.build_pile_detail_extra_drive_paper), drive));
        imageItems.add(new Pair(context.getString(R.string.build_pile_detail_extra_parking_paper), road));
        // Only pileType 1 gets a fifth document row. A null detail arrives here as pileType 0, so
        // it gets four rows.
        if (pileType == 1) {
            imageItems.add(new Pair(context.getString(R.string.build_pile_detail_extra_park_pile_paper), item));
        }

        return (List) imageItems;
    }


    /**
     * The order of the adds below is the display order. Each DataItem pairs a string resource id,
     * used as the group title, with that group's rows.
     */
    private final List<DataItem<Integer, Pair<String, String>>> buildDetailGroups(Context context, BuildPileDetail detail) {
        List progressList;
        ArrayList<DataItem<Integer, Pair<String, String>>> dataItems = new ArrayList();
        dataItems.add(new DataItem(R.string.build_pile_apply_group_base, buildBaseInfo(context, detail)));
        dataItems.add(new DataItem(R.string.build_pile_apply_group_pile_info, buildPileInfo(context, detail)));
        dataItems.add(new DataItem(R.string.build_pile_apply_group_property, buildPropertyInfo(context, detail)));
        int pileType;
        if (detail != null) {
            pileType = detail.getPileType();
        } else {
            pileType = 0;
        }
        List images;
        if (detail != null) {
            images = detail.getImages();
        } else {
            images = null;
        }
        dataItems.add(new DataItem(R.string.build_pile_detail_extra, buildImageItems(context, pileType, images)));
        // The payment group is left out entirely, rather than shown empty, when the detail is null
        // or hasPayInfo is false.
        if (detail != null && detail.hasPayInfo()) {
            dataItems.add(new DataItem(R.string.build_pile_detail_other_group, buildPayInfo(context, detail)));
        }
        if (detail != null) {
            progressList = detail.getProgressList();
        } else {
            progressList = null;
        }
        // Progress always comes last. A null detail yields an empty progress group.
        dataItems.add(new DataItem(R.string.build_pile_detail_step, buildProgressItems(progressList)));

        return (List) dataItems;
    }


    /**
     * Builds five rows in order: order number, contact name, phone, ID number and car. A null
     * field or null detail becomes an empty string.
     */
    private final List<Pair<String, String>> buildBaseInfo(Context context, BuildPileDetail detail) {
        String carName;
        ArrayList<Pair<String, String>> baseItems = new ArrayList();
        String string = context.getString(R.string.build_pile_detail_order_NO);
        String uuid;
        if (detail != null) {
            uuid = detail.getUuid();
            if (uuid == null) {
                uuid = "";
            }
        } else {
            uuid = "";
        }
        baseItems.add(new Pair(string, uuid));
        string = context.getString(R.string.build_pile_detail_user_name);
        String contactName;
        if (detail != null) {
            contactName = detail.getContactName();
            if (contactName == null) {
                contactName = "";
            }
        } else {
            contactName = "";
        }
        baseItems.add(new Pair(string, contactName));
        string = context.getString(R.string.build_pile_detail_phone);
        String contactPhone;
        if (detail != null) {
            contactPhone = detail.getContactPhone();
            if (contactPhone == null) {
                contactPhone = "";
            }
        } else {
            contactPhone = "";
        }
        baseItems.add(new Pair(string, contactPhone));
        string = context.getString(R.string.build_pile_detail_ID_NO);
        String identityNumber;
        if (detail != null) {
            identityNumber = detail.getIdentityNumber();
            if (identityNumber == null) {
                identityNumber = "";
            }
        } else {
            identityNumber = "";
        }
        baseItems.add(new Pair(string, identityNumber));
        string = context.getString(R.string.build_pile_detail_user_car);
        VehicleInfo vehicleInfo = detail != null ? detail.getVehicleInfo() : null;
        if (vehicleInfo != null) {
            // Brand and vehicle name are joined with no separator between them.
            carName = vehicleInfo.getBrandName() + vehicleInfo.getVehicleName();
        } else {
            carName = "";
        }
        baseItems.add(new Pair(string, carName));

        return (List) baseItems;
    }


    /**
     * Builds the pile section. The number of rows depends on pileType, and the length rows are
     * omitted entirely when detail is null.
     */
    private final List<Pair<String, String>> buildPileInfo(Context context, BuildPileDetail detail) {
        String str;
        Resources resources = context.getResources();
        // These arrays turn the 1-based parking nature and position codes from the detail into
        // display text.
        String[] nature = resources.getStringArray(R.array.parking_nature_value);
        String[] address = resources.getStringArray(R.array.parking_address_value);
        ArrayList<Pair<String, String>> pileItems = new ArrayList();
        String string = context.getString(R.string.build_pile_detail_pile_count);
        // Boxing lets a null detail show an empty value. Any real detail shows its number,
        // including 0.
        Integer number = detail != null ? Integer.valueOf(detail.getNumber()) : null;
        pileItems.add(new Pair(string, number != null ? String.valueOf(number) : ""));
        // Capacity gets a "kw" suffix, so "7" is shown as "7kw". A null capacity is shown as
        // empty.
        pileItems.add(new Pair(context.getString(R.string.build_pile_detail_pile_power), detail != null && detail.getCapacity() != null ? Intrinsics.stringPlus(detail.getCapacity(), "kw") : ""));
        String oldLengthText;
        String newLengthText;
        if (detail != null) {
            // pileType 0 shows a single line-length row. Any other type shows an old and a new
            // length row. Non-empty lengths get the metre suffix, so "15" becomes "15米".
            if (detail.getPileType() == 0) {
                CharSequence lineLength = detail.getLineLength();
                if (lineLength == null || lineLength.length() == 0) {
                    str = "";
                } else {
                    str = detail.getLineLength() + "米";
                }
                pileItems.add(new Pair(context.getString(R.string.build_pile_detail_pile_line_length), str));
            } else {
                CharSequence oldLineLength = detail.getLineLength();
                if (oldLineLength == null || oldLineLength.length() == 0) {
                    oldLengthText = "";
                } else {
                    oldLengthText = detail.getLineLength() + "米";
                }
                CharSequence newLineLength = detail.getNewLineLength();
                if (newLineLength == null || newLineLength.length() == 0) {
                    newLengthText = "";
                } else {
                    newLengthText = detail.getNewLineLength() + "米";
                }

                pileItems.add(new Pair(context.getString(R.string.build_pile_detail_pile_old_line_length), oldLengthText));
                pileItems.add(new Pair(context.getString(R.string.build_pile_detail_pile_new_line_length), newLengthText));
            }
        }
        String parkingNumber = detail != null ? detail.getPsNumber() : null;
        if (parkingNumber == null) {
            parkingNumber = "";
        }
        pileItems.add(new Pair(context.getString(R.string.build_pile_detail_parking_NO), parkingNumber));
        int natureIndex;
        if (detail != null) {
            natureIndex = detail.getPsNatureType();
        } else {
            natureIndex = 0;
        }
        // Codes are 1-based: code 1 maps to nature[0]. Zero, negative values or codes past the end
        // of the array give empty text instead of an index error.
        if (natureIndex <= 0 || natureIndex > nature.length) {
            pileItems.add(new Pair(context.getString(R.string.build_pile_detail_parking_nature), ""));
        } else {
            pileItems.add(new Pair(context.getString(R.string.build_pile_detail_parking_nature), nature[natureIndex - 1]));
        }
        int addressIndex;
        if (detail != null) {
            addressIndex = detail.getPsPostionType();
        } else {
            addressIndex = 0;
        }
        // Same 1-based lookup and range guard as the nature code, applied to the position array.
        if (addressIndex <= 0 || addressIndex > address.length) {
            pileItems.add(new Pair(context.getString(R.string.build_pile_detail_parking_address), ""));
        } else {
            pileItems.add(new Pair(context.getString(R.string.build_pile_detail_parking_address), address[addressIndex - 1]));
        }
        String detailAddressLabel = context.getString(R.string.build_pile_detail_parking_detail_address);
        String stationName = detail != null ? detail.getStationName() : null;
        if (stationName == null) {
            stationName = "";
        }
        String psNumber = detail != null ? detail.getPsNumber() : null;
        if (psNumber == null) {
            psNumber = "";
        }
        // The detail address value is formatted from the station name and the parking number,
        // which also appears in its own row above.
        String detailAddress = context.getString(R.string.build_pile_detail_parking_detail_address_value, new Object[]{stationName, psNumber});
        pileItems.add(new Pair(detailAddressLabel, detailAddress));

        return (List) pileItems;
    }


    /**
     * Builds five rows: station name (shown as the village name), property name, property address,
     * contacts and phone. Null values become empty strings.
     */
    private final List<Pair<String, String>> buildPropertyInfo(Context context, BuildPileDetail detail) {
        String string;
        String str;
        String addressText;
        String contactsText;
        String phoneText;
        ArrayList<Pair<String, String>> propertyItems = new ArrayList();
        String label = context.getString(R.string.build_pile_detail_village_name);
        if (detail != null) {
            String stationName = detail.getStationName();
            if (stationName == null) {
                stationName = "";
            }
            string = stationName;
        } else {
            string = "";
        }
        propertyItems.add(new Pair(label, string));
        label = context.getString(R.string.build_pile_detail_property_name);
        if (detail != null) {
            String propertyName = detail.getPropertyName();
            if (propertyName == null) {
                propertyName = "";
            }
            str = propertyName;
        } else {
            str = "";
        }
        propertyItems.add(new Pair(label, str));
        label = context.getString(R.string.build_pile_detail_property_address);
        if (detail != null) {
            String stationAddr = detail.getStationAddr();
            if (stationAddr == null) {
                stationAddr = "";
            }
            addressText = stationAddr;
        } else {
            addressText = "";
        }
        propertyItems.add(new Pair(label, addressText));
        label = context.getString(R.string.build_pile_detail_property_contacts);
        if (detail != null) {
            String propertyContacts = detail.getPropertyContacts();
            if (propertyContacts == null) {
                propertyContacts = "";
            }
            contactsText = propertyContacts;
        } else {
            contactsText = "";
        }
        propertyItems.add(new Pair(label, contactsText));
        label = context.getString(R.string.build_pile_detail_property_phone);
        if (detail != null) {
            String propertyPhone = detail.getPropertyPhone();
            if (propertyPhone == null) {
                propertyPhone = "";
            }
            phoneText = propertyPhone;
        } else {
            phoneText = "";
        }
        propertyItems.add(new Pair(label, phoneText));

        return (List) propertyItems;
    }


    /**
     * Builds the payment group, which buildDetailGroups only requests when hasPayInfo is true.
     */
    private final List<Pair<String, String>> buildPayInfo(Context context, BuildPileDetail detail) {
        String string;
        ArrayList<Pair<String, String>> payItems = new ArrayList();
        // Pay type 2 shows the Alipay label. Any other value, including a null detail, shows the
        // WeChat label.
        payItems.add(new Pair(context.getString(R.string.build_pile_detail_other_pay_type),
                context.getString(detail != null && detail.getPayType() == 2 ? R.string.payment_alipay_title : R.string.payment_wechat)));

        String payNoLabel = context.getString(R.string.build_pile_detail_other_pay_NO);
        if (detail != null) {
            String transactionId = detail.getTransactionId();
            if (transactionId == null) {
                transactionId = "";
            }
            string = transactionId;
        } else {
            string = "";
        }
        payItems.add(new Pair(payNoLabel, string));

        // The refund number row is added only when the refund trade number is non-empty.
        CharSequence refundTradeNo = detail != null ? detail.getRefundTradeNo() : null;
        if (refundTradeNo != null && refundTradeNo.length() != 0) {
            String refundNoLabel = context.getString(R.string.build_pile_detail_other_refund_NO);
            // detail is non-null here, because refundTradeNo can only be non-empty when detail was
            // present.
            payItems.add(new Pair(refundNoLabel, detail.getRefundTradeNo()));
        }

        return (List) payItems;
    }


    /**
     * Shows loading before the request. The callback hides it on both success and failure,
     * provided a view is present at that point.
     */
    @Override
    public void fetchBuildPileDetail(Context context, String uuid) {
        // The view is read once into a local, so the null check and the call use the same
        // reference.
        BuildPileContract.View currentView = view;
        if (currentView != null) {
            currentView.showLoading();
        }
        ApplyPileApi.INSTANCE.queryApplicationDetail(uuid, new BuildPileDetailCallback(this, context));
    }
}
