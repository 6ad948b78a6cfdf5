/*
 * Handles the answer to one photo upload within UploadPileInfoPresenter's walk over the pile's
 * photos. On success it stores the returned address under the photo's type in the presenter's map,
 * advances the index, and asks the presenter to continue from the new index. On failure it hides
 * loading and shows the message; nothing here continues the walk after that.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import android.content.Context;
import android.util.SparseArray;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.PileImageBean;
import com.hd.smartCharge.ui.me.pile.bean.PileInfoImageBean;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileDetailContract;

import kotlin.jvm.internal.Ref;

/**
 * Result of one document photo upload: the stored address is kept under the photo's type and the
 * walk goes on with the next item; a failure ends the walk with its message.
 */
final class UploadImageCallback extends BasePresenter<BuildPileDetailContract.View>.PresenterCallback<PileInfoImageBean> {
    final UploadPileInfoPresenter presenter;
    final PileImageBean item;
    final Context context;
    /**
     * A mutable holder, so the increment made here is seen by any code that holds the same
     * reference.
     */
    final Ref.IntRef position;
    final String infoUuid;
    final SparseArray<PileImageBean> pileInfo;

    UploadImageCallback(UploadPileInfoPresenter presenter, PileImageBean item, Context context, Ref.IntRef position,
            String infoUuid, SparseArray<PileImageBean> pileInfo) {
        // presenter.super() makes the presenter the enclosing instance that the inner
        // PresenterCallback class needs.
        presenter.super();
        this.presenter = presenter;
        this.item = item;
        this.context = context;
        this.position = position;
        this.infoUuid = infoUuid;
        this.pileInfo = pileInfo;
    }

    @Override
    public void onSuccess(PileInfoImageBean data) {
        // A null answer still records an entry, with a null address, and the walk moves on.
        String url = data != null ? data.getUrl() : null;
        // The map is keyed by type, so a second upload of a type already present replaces its
        // entry; true and the item's uuid are stored with the address.
        UploadPileInfoPresenter.pileInfosOf(presenter).put(item.getType(), new PileImageBean(url, item.getType(), true, item.getUuid()));
        position.element++;
        UploadPileInfoPresenter.continueUpload(presenter, context, infoUuid, position.element, pileInfo);
    }

    @Override
    public void handleFailure(String code, String message) {
        BuildPileDetailContract.View view = UploadPileInfoPresenter.viewOf(presenter);
        if (view != null) {
            view.hideLoading();
            view.showToast(message);
        }
    }
}
