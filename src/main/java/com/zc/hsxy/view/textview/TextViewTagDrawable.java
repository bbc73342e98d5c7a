/*
 * Declares an empty public class with no fields or methods.
 */
package com.zc.hsxy.view.textview;

public class TextViewTagDrawable {
}
