/*
 * Sends text plus one piece of media to a single social platform through the sharing library's
 * ShareAction builder, and reports the outcome to the given listener. The helper holds no state.
 * One instance is created on the first getInstance call, and each share method builds a new
 * ShareAction from the activity and fires it at once.
 */
package com.kk.wordtutor.framework.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
    private static ShareHelper instance=null;
    public static ShareHelper getInstance(){
        if (instance==null){
            instance= new ShareHelper();
        }
        return instance;
    }
    private ShareHelper(){

    }
    public void shareMedia(Activity activity, String title, UMWeb media, SHARE_MEDIA platform, UMShareListener listener){
        new ShareAction(activity)
                .withText(title)
                .withMedia(media)
                .setPlatform(platform)
                .setCallback(listener)
                .share();
    }
    /**
     * Same chain as shareMedia, except the media is an image instead of a web link.
     */
    public void shareImage(Activity activity, String title, UMImage media, SHARE_MEDIA platform, UMShareListener listener){
        new ShareAction(activity)
                .withText(title)
                .withMedia(media)
                .setPlatform(platform)
                .setCallback(listener)
                .share();
    }
}
