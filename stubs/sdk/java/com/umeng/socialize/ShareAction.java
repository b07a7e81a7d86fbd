// Stand-in for the Umeng social SDK (not the real SDK), written from the app's calls, for local
// runs and tests.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * One share. share() keeps it in UMShareAPI.getShares() and answers onStart then onResult on the
 * main looper; the getters tell a test what was shared.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;
    private String webUrl;
    private String webTitle;
    private String webDescription;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        if (target != null) {
            // The link's fields are copied now, so later changes to the UMWeb don't alter the record.
            if (web != null) {
                webUrl = web.getUrl();
                webTitle = web.getTitle();
                webDescription = web.getDescription();
            }
            UMShareAPI.recordShare(this);
        }
        UMShareAPI.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (target == null) {
                    callback.onError(null, new IllegalStateException("no platform to share to"));
                    return;
                }
                callback.onStart(target);
                callback.onResult(target);
            }
        });
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    /** The shared image (withMedia(UMImage)), or null for a link share. */
    public UMImage getImage() {
        return image;
    }

    /** The link's url at share time, or null when no UMWeb was shared. */
    public String getWebUrl() {
        return webUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public String getWebDescription() {
        return webDescription;
    }
}
