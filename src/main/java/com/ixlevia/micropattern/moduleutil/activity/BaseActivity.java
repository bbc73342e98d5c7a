package com.ixlevia.micropattern.moduleutil.activity;

import android.app.Activity;

/**
 * 模块界面的基类
 */
public class BaseActivity extends Activity {
}
