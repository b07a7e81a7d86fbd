// Stand-in for the Umeng social SDK (not the real SDK), written from the app's calls, for local
// runs and tests.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Answers of a sign-in request (getPlatformInfo) or of removing an authorization (deleteOauth). */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
