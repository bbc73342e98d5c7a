/*
 * Stand-in for the push SDK's click tracker, com.umeng.message.UTrack (see PushAgent). A click is reported to
 * the push service, which cannot be reached here, so nothing is sent.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack sInstance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTrack();
        }
        return sInstance;
    }

    /** Would tell the push service that the message was opened; there is no service to tell. */
    public void trackMsgClick(UMessage msg) {
    }
}
