/*
 * Uploads a pile application's images one at a time, then saves the collected image records in one
 * request. startUpload shows loading, clears the presenter's own pileInfos and walks the given
 * items from index 0. A local image is uploaded and the walk waits for UploadImageCallback; other
 * items are stepped over at once. When the index reaches the item count, saveUploadedPileInfo
 * builds the request from pileInfos, not from the items passed in.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.api.ApplyPileApi;
import com.hd.smartCharge.ui.me.pile.bean.PileImageBean;
import com.hd.smartCharge.ui.me.pile.bean.SavePileInfoItem;
import com.hd.smartCharge.ui.me.pile.bean.SavePileInfoRequest;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileDetailContract;

import cn.alrebex.it.logger.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;
public final class UploadPileInfoPresenter extends BuildPileDetailContract.Presenter {

    /**
     * Records that saveUploadedPileInfo turns into the save request. startUpload empties it first,
     * so records from an earlier run are not sent again.
     */
    private final SparseArray<PileImageBean> pileInfos = new SparseArray<>();
    public static final UploadPileInfoPresenter.Companion companion = new UploadPileInfoPresenter.Companion((DefaultConstructorMarker)null);

    // Lets the upload callbacks reach the collected pile infos.
    public static final SparseArray<PileImageBean> pileInfosOf(UploadPileInfoPresenter presenter) {
        return presenter.pileInfos;
    }

    // Lets the upload callbacks go on with the next item.
    public static final void continueUpload(UploadPileInfoPresenter presenter, Context context, String infoUuid, int loop, SparseArray<PileImageBean> pileInfo) {
        presenter.loopUploadPileInfo(context, infoUuid, loop, pileInfo);
    }

    // Lets the callbacks reach the view of this presenter.
    public static final BuildPileDetailContract.View viewOf(UploadPileInfoPresenter presenter) {
        return presenter.view;
    }

    public void loadBuildPileDetail(String uuid) {
        // An empty or null uuid sends nothing and leaves the loading state untouched.
        if(!TextUtils.isEmpty(uuid)) {
            if(this.view != null) {
                this.view.showLoading();
            }

            ApplyPileApi.INSTANCE.queryApplicationDetail(uuid, (ResponseCallback)(new UploadDetailCallback(this)));
        }

    }

    private final void loopUploadPileInfo(Context context, final String infoUuid, int loop, SparseArray<PileImageBean> pileInfo) {
        Logger.log("UploadPileInfoPresenter", "loopUploadPileInfo loop is " + loop + ", pileInfo size is " + this.pileInfos.size());
        Ref.IntRef position = new Ref.IntRef();
        position.element = loop;
        if(position.element < pileInfo.size()) {
            PileImageBean pileImageItem = pileInfo.valueAt(position.element);
            if(pileImageItem != null) {
                // An item is uploaded only when isUrl is explicitly false and type is set. A null
                // or true isUrl, or a null type, counts as nothing to upload and the walk moves
                // on. A null url is sent as an empty string.
                if(pileImageItem.isUrl() != null && !pileImageItem.isUrl().booleanValue() && pileImageItem.getType() != null) {
                    String url = pileImageItem.getUrl();
                    ApplyPileApi.INSTANCE.uploadImage(context, url == null ? "" : url, (ResponseCallback)(new UploadImageCallback(this, pileImageItem, context, position, infoUuid, pileInfo)));
                } else {
                    ++position.element;
                    this.loopUploadPileInfo(context, infoUuid, position.element, pileInfo);
                }
            }
        } else if(position.element == pileInfo.size()) {
            // The index equals the item count here. With 3 items, the save runs once the walk
            // reaches index 3. With an empty array, startUpload saves at once and sends the
            // just-cleared pileInfos as an empty list.
            this.saveUploadedPileInfo(infoUuid);
        }

    }

    public void startUpload(Context context, String infoUuid, SparseArray<PileImageBean> paths) {
        if(this.view != null) {
            this.view.showLoading();
        }

        this.pileInfos.clear();
        this.loopUploadPileInfo(context, infoUuid, 0, paths);
    }

    private final void saveUploadedPileInfo(String infoUuid) {
        SavePileInfoRequest request = new SavePileInfoRequest();
        request.getPileImageList().clear();

        for(int i = 0; i < this.pileInfos.size(); ++i) {
            PileImageBean pileImageBean = this.pileInfos.valueAt(i);
            SavePileInfoItem infoItem = new SavePileInfoItem();
            String url = pileImageBean.getUrl();
            if(url == null) {
                url = "";
            }

            infoItem.setUrl(url);
            Integer type = pileImageBean.getType();
            // A missing url or uuid becomes an empty string and a missing type becomes 0, so each
            // request item has every field set, along with the infoUuid shared by all items.
            infoItem.setType(type != null?type.intValue():0);
            infoItem.setInfoUuid(infoUuid);
            String uuid = pileImageBean.getUuid();
            if(uuid == null) {
                uuid = "";
            }

            infoItem.setUuid(uuid);
            request.getPileImageList().add(infoItem);
        }

        ApplyPileApi.INSTANCE.savePileImage(request, (ResponseCallback)(new SavePileInfoCallback(this)));
    }
    /**
     * Has no members. The public constructor taking a Kotlin DefaultConstructorMarker only
     * forwards to the private one, and is what builds the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
