/*
 * Stand-in for the push SDK's Meizu-channel receiver, org.android.agoo.mezu.MeizuPushReceiver (not served on
 * any registry). It would hand Meizu's push broadcasts to the push service, which is not rebuilt here
 * (see com.umeng.message.PushAgent), so a broadcast is received and dropped.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
