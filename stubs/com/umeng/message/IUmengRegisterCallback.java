/*
 * Stand-in for the push SDK's registration callback, com.umeng.message.IUmengRegisterCallback (see PushAgent).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDescription);
}
