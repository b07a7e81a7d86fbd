/*
 * Adds nothing; all behavior is inherited from the share callback activity base.
 */
package com.kk.wordtutor;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
