// Stand-in for the Umeng social SDK (not the real SDK), written from the app's calls, for local
// runs and tests.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in and share service. Nothing leaves the device: sign-in answers with the account a run or
 * test gave through setAccount (else an error), and every share is kept in a list that getShares
 * returns. Answers are posted on the main looper, as the real service answers later.
 */
public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts =
            new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);
    private static final List<ShareAction> shares = new ArrayList<ShareAction>();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Test/run hook: the account signed in on a platform, with keys such as openid, accessToken,
     * screen_name and profile_image_url. A null map removes the account.
     */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<String, String>(data));
        }
    }

    /** Test hook: every share made so far, oldest first. */
    public static synchronized List<ShareAction> getShares() {
        return new ArrayList<ShareAction>(shares);
    }

    /** Test hook: forgets all accounts and shares. */
    public static synchronized void reset() {
        accounts.clear();
        shares.clear();
    }

    /** Answers with a copy of the platform's account, or with an error when none was given. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
            final UMAuthListener listener) {
        final Map<String, String> account = accountOf(platform);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (account != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, account);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, noAccount(platform));
                }
            }
        });
    }

    /** Removes the app's authorization; the account itself stays, as on a real phone. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform,
            final UMAuthListener listener) {
        final boolean known = accountOf(platform) != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onStart(platform);
                if (known) {
                    listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
                } else {
                    listener.onError(platform, ACTION_DELETE, noAccount(platform));
                }
            }
        });
    }

    /** Nothing returns through an activity result here, so there is nothing to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static synchronized void recordShare(ShareAction action) {
        shares.add(action);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized Map<String, String> accountOf(SHARE_MEDIA platform) {
        Map<String, String> account = accounts.get(platform);
        return account == null ? null : new HashMap<String, String>(account);
    }

    private static Exception noAccount(SHARE_MEDIA platform) {
        return new IllegalStateException("no " + platform
                + " account was given to the stand-in (UMShareAPI.setAccount)");
    }
}
