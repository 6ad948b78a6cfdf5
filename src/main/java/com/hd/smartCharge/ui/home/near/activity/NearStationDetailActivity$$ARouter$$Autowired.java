/*
 * Fills NearStationDetailActivity's stationUuid and fromPage from the extras of its launch intent.
 * When the uuid extra is missing, stationUuid becomes null; when the page extra is missing,
 * fromPage keeps its current value.
 */
package com.hd.smartCharge.ui.home.near.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NearStationDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NearStationDetailActivity substitute = (NearStationDetailActivity)target;
    // The activity's load methods do nothing while stationUuid is null, so this must run before
    // initData.
    substitute.stationUuid = substitute.getIntent().getStringExtra("charge_station_uuid");
    substitute.fromPage = substitute.getIntent().getIntExtra("charge_detail_from_page", substitute.fromPage);
  }
}
