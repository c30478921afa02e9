package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.base.BaseActivity;

/**阿米巴 利润 Amb Profit*/
public class AmbProfitLossActivity extends BaseActivity {
}
