package com.hd.smartCharge.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Holds the share fields until the icon bitmap is loaded or fails to load.
 */
public final class WeChatShareTarget extends SimpleTarget<Bitmap> {
    final String wxAppId;
    final String shareType;
    final String description;
    final String title;
    final String link;

    WeChatShareTarget(String wxAppId, String shareType, String description, String title, String link) {
        this.wxAppId = wxAppId;
        this.shareType = shareType;
        this.description = description;
        this.title = title;
        this.link = link;
    }

    /**
     * Sends the webpage share using the loaded bitmap as its thumbnail.
     */
    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        WeChatShareHelper.instance.shareWebpageToWeChat(this.wxAppId, this.shareType, this.description, this.title, this.link, resource);
    }

    /**
     * An icon that can't be loaded still sends the share, with the default icon.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        WeChatShareHelper.instance.shareWebpageWithIconUrl(this.wxAppId, this.shareType, this.description, this.title, this.link, null);
    }
}
