/*
 * Builds WeChat share requests with the WeChat open SDK and sends them. Image and webpage shares
 * each wrap their content in a message, map the share type to a scene, and send it through a newly
 * created API object. shareWebpageWithIconUrl either loads the icon from a URL through
 * ImageLoader, with WeChatShareTarget finishing the share when loading ends, or uses the launcher
 * icon right away. It also offers an installed check and a helper that draws a view into a bitmap.
 */
package com.hd.smartCharge.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import cn.alrebex.it.hdtoolkits.image.ImageUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.util.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatShareHelper {
    /**
     * Holds no state, so the one instance can be shared; each call creates its own IWXAPI.
     */
    public static final WeChatShareHelper instance = new WeChatShareHelper();

    private WeChatShareHelper() {
    }

    public final Bitmap captureView(View v) {
        // The view must already be laid out, because Bitmap.createBitmap throws for a zero width
        // or height. The negative translate draws the scrolled-to area at the bitmap origin.
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        c.translate(-(float) v.getScrollX(), -(float) v.getScrollY());
        v.draw(c);
        return screenshot;
    }

    public final void shareImageToWeChat(String wxAppId, String shareType, String desc, String title, Bitmap shareBitmap) {
        WXImageObject wxImgObj = new WXImageObject(shareBitmap);
        WXMediaMessage wxMediaMsg = new WXMediaMessage(wxImgObj);
        wxMediaMsg.title = title;
        wxMediaMsg.description = desc;
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        // Gives a tag that is unique per send, for example 12345 plus the session type gives
        // "12345SHARE_TYPE_WX_SESSION".
        wxReq.transaction = System.currentTimeMillis() + shareType;
        wxReq.message = wxMediaMsg;
        // Maps the share type to the WeChat scene (session, timeline, favorite)
        if (shareType != null) {
            // Each case constant is the hashCode of the string its equals check tests, and equals
            // confirms the match. A null or unknown shareType leaves scene at the request's
            // default.
            switch (shareType.hashCode()) {
                case -436828995:
                    if (shareType.equals("SHARE_TYPE_WX_SESSION")) {
                        wxReq.scene = 0;
                        break;
                    }
                    break;
                case 156440282:
                    if (shareType.equals("SHARE_TYPE_WX_TIMELINE")) {
                        wxReq.scene = 1;
                        break;
                    }
                    break;
                case -1011086283:
                    if (shareType.equals("SHARE_TYPE_WX_FAVORITE")) {
                        wxReq.scene = 2;
                        break;
                    }
                    break;
            }
        }
        WXAPIFactory.createWXAPI(AppInfo.getInstance().getApplication(), wxAppId).sendReq(wxReq);
    }

    public final void shareWebpageToWeChat(String wxAppId, String shareType, String desc, String title, String link, Bitmap iconBitmap) {
        WXWebpageObject wxWebpage = new WXWebpageObject();
        wxWebpage.webpageUrl = link;
        WXMediaMessage wxMediaMsg = new WXMediaMessage(wxWebpage);
        wxMediaMsg.title = title;
        wxMediaMsg.description = desc;
        // The thumbnail is sent as PNG bytes made from iconBitmap.
        wxMediaMsg.thumbData = ImageUtils.bitmapToPngBytes(iconBitmap, true);
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.transaction = System.currentTimeMillis() + shareType;
        wxReq.message = wxMediaMsg;
        // Maps the share type to the WeChat scene (session, timeline, favorite)
        if (shareType != null) {
            switch (shareType.hashCode()) {
                case -436828995:
                    if (shareType.equals("SHARE_TYPE_WX_SESSION")) {
                        wxReq.scene = 0;
                        break;
                    }
                    break;
                case 156440282:
                    if (shareType.equals("SHARE_TYPE_WX_TIMELINE")) {
                        wxReq.scene = 1;
                        break;
                    }
                    break;
                case -1011086283:
                    if (shareType.equals("SHARE_TYPE_WX_FAVORITE")) {
                        wxReq.scene = 2;
                        break;
                    }
                    break;
            }
        }
        WXAPIFactory.createWXAPI(AppInfo.getInstance().getApplication(), wxAppId).sendReq(wxReq);
    }

    public final void shareWebpageWithIconUrl(String wxAppId, String shareType, String desc, String title, String link, String iconUrl) {
        // With a non-empty URL, the icon is loaded asynchronously at 112x112 and the method
        // returns at once. WeChatShareTarget sends the share later. If loading fails, it calls
        // back here with a null URL, which takes the launcher-icon path below, so the call cannot
        // loop.
        if (iconUrl != null && iconUrl.length() > 0) {
            ImageLoader.loadBitmapTarget(AppInfo.getInstance().getApplication(), iconUrl, 112, 112, 0, new WeChatShareTarget(wxAppId, shareType, desc, title, link));
            return;
        }
        Bitmap bmp = BitmapFactory.decodeResource(AppInfo.getInstance().getApplication().getResources(), R.mipmap.ic_launcher);
        shareWebpageToWeChat(wxAppId, shareType, desc, title, link, bmp);
        // Recycling is safe here because the thumbnail bytes were already encoded inside
        // shareWebpageToWeChat.
        bmp.recycle();
    }

    public final boolean isWeChatInstalled(String wxAppId) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(AppInfo.getInstance().getApplication(), wxAppId);
        return wxapi.isWXAppInstalled();
    }
}
