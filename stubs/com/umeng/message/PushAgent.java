/*
 * Stand-in for the push SDK's entry point, com.umeng.message.PushAgent. The SDK is served (com.umeng.umsdk:push
 * 6.0.1, an AAR) but cannot run here: its classes fail bytecode verification under Robolectric, it calls the
 * vendor's common SDK (com.umeng.commonsdk), which it does not contain, and it needs its own native libraries
 * and push service. A push service is not rebuilt: this keeps the handlers the app sets, so that messages
 * handed to them (getMessageHandler, getNotificationClickHandler) are handled as the app says, and register
 * reports failure because no push service is reachable.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent sInstance;

    private String resourcePackageName;
    private int notificationPlaySound;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /** Would report the app's start to the push service; there is none. */
    public void onAppStart() {
    }

    /** The package whose resources hold the notification icons. */
    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public void setNotificationPlaySound(int playSound) {
        notificationPlaySound = playSound;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** Where the push service would hand its messages. */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** Where a click on a shown push notification would be handed. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Registers the device with the push service: none is reachable, so the callback hears a failure. */
    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service is reachable");
            }
        });
    }
}
