// Stand-in for the Umeng social SDK (not the real SDK), written from the app's calls, for local
// runs and tests.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen Weibo returns to after a share. The stand-in shares nothing through Weibo, so there
 * is never an answer to take in: it closes at once.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
