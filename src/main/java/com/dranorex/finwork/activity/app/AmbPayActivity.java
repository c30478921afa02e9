package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.base.BaseActivity;

/**阿米巴  支出 Amb Pay*/
public class AmbPayActivity extends BaseActivity {
}
