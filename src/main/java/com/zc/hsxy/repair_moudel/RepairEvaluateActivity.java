package com.zc.hsxy.repair_moudel;

import com.zc.hsxy.BaseActivity;

/**
 * 报修评价界面
 */
public class RepairEvaluateActivity extends BaseActivity
{

}
