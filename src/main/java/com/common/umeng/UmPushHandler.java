/*
 * Sets up push messaging through the Umeng push SDK: initUpush gets the shared PushAgent, installs
 * a message handler and a notification-click handler, then starts device registration. A static
 * main-looper Handler is created before the message handler is installed, so custom messages can
 * be turned into toasts on the UI thread. Messages with builder_id 1 get a custom RemoteViews
 * layout, and all others use the SDK's default notification. Both outcomes of registration
 * broadcast UPDATE_STATUS_ACTION, and success also stores the device token in shared preferences.
 */
package com.common.umeng;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.model.SharedPreferenceHandler;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.zc.hsxy.PlatformApp;
import com.zc.hsxy.R;

public class UmPushHandler {
    private static final String TAG = UmPushHandler.class.getName();
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    private PlatformApp application;
    /**
     * Static, so it is shared by every instance; each call to initUpush replaces it with a new
     * Handler on the application's main looper.
     */
    private static Handler handler;

    public UmPushHandler(PlatformApp application) {
        this.application = application;
    }

    public void initUpush() {
        PushAgent mPushAgent = PushAgent.getInstance(application);
        mPushAgent.onAppStart();

        mPushAgent.setResourcePackageName("com.zc.hsxy");
        handler = new Handler(application.getMainLooper());
        mPushAgent.setNotificationPlaySound(0);
        // Notification messages keep the SDK behaviour; only custom messages and the notification
        // layout are changed here.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                super.dealWithNotificationMessage(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The post moves the work onto the main looper, so the Toast is built on the UI
                // thread whichever thread delivers the message; the message is also reported as
                // clicked through UTrack.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UTrack.getInstance(application).trackMsgClick(msg);
                        Toast.makeText(application, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Only builder_id 1 selects the custom layout; any other id, including 0, falls
                // through to the SDK default.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        // Title, text, large icon and small icon are filled into the custom view;
                        // the small icon is also set on the builder, because the notification
                        // needs its own small icon besides the one drawn in the layout.
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView).setSmallIcon(getSmallIconId(context, msg)).setTicker(msg.ticker).setAutoCancel(true);
                        return builder.getNotification();
                    default:
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        // The launch, URL and activity actions defer to the SDK; only a custom action is handled
        // here, by showing msg.custom as a toast.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "device token: " + deviceToken);
                // The broadcast is sent on success and on failure alike, so listeners can refresh
                // their status either way.
                application.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
                // A failure while saving is printed and swallowed; registration still counts as
                // succeeded, and the token then exists only in the log.
                try {
                    SharedPreferenceHandler.saveUmengRegistrar(
                            application.getApplicationContext(), deviceToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorDescription) {
                Log.i(TAG, "register failed: " + errorCode + " " + errorDescription);
                application.sendBroadcast(new Intent(UPDATE_STATUS_ACTION));

            }
        });

    }
}
