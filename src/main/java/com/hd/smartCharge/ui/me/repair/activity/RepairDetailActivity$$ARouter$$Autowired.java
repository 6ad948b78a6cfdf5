/*
 * When ARouter injects a RepairDetailActivity, inject looks up the SerializationService and then
 * sets the activity's repairRow from the serializable intent extra "key_repair_detail". The field
 * is null when that extra is absent.
 */
package com.hd.smartCharge.ui.me.repair.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;

public class RepairDetailActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object obj) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        RepairDetailActivity substitute = (RepairDetailActivity) obj;
        substitute.repairRow = (RepairRowBean) substitute.getIntent().getSerializableExtra("key_repair_detail");
    }
}
