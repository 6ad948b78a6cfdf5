package com.hd.smartCharge.share;

import android.graphics.Bitmap;

import com.bumptech.glide.f.a.f;
import com.bumptech.glide.f.b.b_2;

/**
 * Holds the share fields until the icon bitmap is loaded.
 */
public final class WeChatShareTarget extends f<Bitmap> {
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
    public void a(Bitmap resource, b_2<? super Bitmap> glideAnimation) {
        WeChatShareHelper.instance.shareWebpageToWeChat(this.wxAppId, this.shareType, this.description, this.title, this.link, resource);
    }
}
