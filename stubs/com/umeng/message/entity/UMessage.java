/*
 * Stand-in for the push SDK's message, com.umeng.message.entity.UMessage (part of com.umeng.umsdk:push, whose
 * classes cannot load here: see PushAgent). Only the fields the app reads.
 */
package com.umeng.message.entity;

public class UMessage {
    /** The payload of a custom message, or the custom action of a clicked notification. */
    public String custom;
    public String title;
    public String text;
    public String ticker;
    /** Which notification layout the app builds: 1 is the app's own (notification_view). */
    public int builder_id;
}
