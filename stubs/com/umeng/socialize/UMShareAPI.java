/*
 * Stand-in for the share SDK's entry point com.umeng.socialize.UMShareAPI (the share SDK is not served on any
 * registry). Only the members the app calls: the app starts no share here, so the activity-result hand-on and
 * the release have nothing to pass on to.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Hands a share activity's result on; no share is ever started, so there is none to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Frees what a share held; nothing is held. */
    public void release() {
    }
}
