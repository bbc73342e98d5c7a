/*
 * Asks the user for Android runtime permissions through RxPermissions and reports the outcome to a
 * callback. Each method builds its own permission array, requests it for the given activity and
 * turns the single Boolean emitted into a call to success() or fail() on the listener. Calls share
 * no state, and each one creates a fresh RxPermissions instance.
 */
package com.common.helper;

import android.Manifest;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionsHelper {
    /**
     * Requests write storage, read storage and camera together; RxPermissions emits true only when
     * every permission in the array is granted, so denying any one of the three leads to fail().
     */
    public static void verifyPermissions(FragmentActivity activity, final PermissionsResultListener listener) {
        // Storage and camera permissions
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        };
        // The result arrives asynchronously in accept(), after the user answers the system
        // prompts, not before this method returns.
        new RxPermissions(activity)
                .request(PERMISSIONS_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {
                                   if (aBoolean) {
                                       listener.success();
                                   } else {
                                       listener.fail();
                                   }
                               }
                           }
                );
    }

    /**
     * Asks only for write access to external storage, so the result depends on that single
     * permission.
     */
    public static void verifyStoragePermissions(FragmentActivity activity, final PermissionsResultListener listener) {
        // Storage Permissions
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        new RxPermissions(activity)
                .request(PERMISSIONS_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {
                                   if (aBoolean) {
                                       listener.success();
                                   } else {
                                       listener.fail();
                                   }
                               }
                           }
                );
    }

    /**
     * Asks only for the camera; the flow is the same as the other two methods.
     */
    public static void verifyCameraPermissions(FragmentActivity activity, final PermissionsResultListener listener) {
        // Camera permission
        String[] PERMISSIONS_CAMERA = {
                Manifest.permission.CAMERA,
        };
        new RxPermissions(activity)
                .request(PERMISSIONS_CAMERA)
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {
                                   if (aBoolean) {
                                       listener.success();
                                   } else {
                                       listener.fail();
                                   }
                               }
                           }
                );
    }

    /**
     * Callback for a request's result; one emission from the request leads to exactly one of the
     * two methods being called.
     */
    public interface PermissionsResultListener {
        void success();

        void fail();
    }
}
