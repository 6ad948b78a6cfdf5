/*
 * Decides where a tap on an advert row leads, through one shared instance. Rows of info type 2 use
 * a built page keyed by the row's uuid; all other rows use their own URL. A URL containing
 * AnnualBills or MonthlyBills opens the matching bill screen. Anything else opens as a web page,
 * with a flag taken from the row's visible flag.
 */
package com.hd.smartCharge.ui.view.banner;

import android.content.Context;


import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.home.ad.Row;

public final class AdRouter {
    public static final AdRouter INSTANCE = new AdRouter();

    private AdRouter() {
    }

    public final void handleClick(Context context, Row row) {
        // Rows that are null or have no info type are ignored.
        if (row != null && row.getAdvertInfoType() != null) {
            String advertUrl = row.getAdvertUrl();
            Integer advertInfoType = row.getAdvertInfoType();
            boolean z = true;
            // Example: type 2 with uuid "a1" gives "homePageAds.html?uuid=a1", which matches
            // neither bill check and falls to the web branch.
            if (advertInfoType != null && advertInfoType.intValue() == 2) {
                advertUrl = "homePageAds.html?uuid=" + row.getUuid();
            }
            if (advertUrl != null && advertUrl.contains("AnnualBills")) {
                ChargeRouter.openAnnualBill(context);
                return;
            } else if (advertUrl != null && advertUrl.contains("MonthlyBills")) {
                ChargeRouter.openMonthlyBill(context);
                return;
            } else {
                if (advertUrl == null) {
                    advertUrl = "";
                }
                Integer advertVisibleFlag = row.getAdvertVisibleFlag();
                // Only a flag of exactly 1 passes true; null or any other value passes false.
                if (advertVisibleFlag == null || advertVisibleFlag.intValue() != 1) {
                    z = false;
                }
                ChargeRouter.openWebUrlByFlag(context, advertUrl, z);
            }
        }
    }
}
