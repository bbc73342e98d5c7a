/*
 * Stand-in for the push SDK's message handler, com.umeng.message.UmengMessageHandler (see PushAgent). A
 * notification message is shown with the notification getNotification builds; a custom message is left to the
 * app. The icons are the drawables umeng_push_notification_default_small_icon and ..._large_icon in the
 * resource package (PushAgent.setResourcePackageName), else the app's own icon.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int sNotificationId;

    /** Shows the message as a notification. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null && manager != null) {
            manager.notify(++sNotificationId, notification);
        }
    }

    /** A custom message is the app's to handle; by default it is dropped. */
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** The plain notification: title, text, ticker and the icons. */
    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setSmallIcon(getSmallIconId(context, msg))
                .setAutoCancel(true);
        Bitmap largeIcon = getLargeIcon(context, msg);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        return builder.getNotification();
    }

    public Bitmap getLargeIcon(Context context, UMessage msg) {
        int id = drawable(context, "umeng_push_notification_default_large_icon");
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    public int getSmallIconId(Context context, UMessage msg) {
        int id = drawable(context, "umeng_push_notification_default_small_icon");
        return id != 0 ? id : context.getApplicationInfo().icon;
    }

    private static int drawable(Context context, String name) {
        String pkg = PushAgent.getInstance(context).getResourcePackageName();
        return context.getResources().getIdentifier(name, "drawable", pkg != null ? pkg : context.getPackageName());
    }
}
