package com.zc.hsxy.repair_moudel;

import com.zc.hsxy.BaseActivity;

/**
 * 维修材料选择界面
 */
public class RepairPartsChooseActivity extends BaseActivity {
}
