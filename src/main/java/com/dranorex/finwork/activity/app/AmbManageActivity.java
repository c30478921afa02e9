package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.base.BaseActivity;

/**阿米巴   经营管控 Amb Manage*/
public class AmbManageActivity extends BaseActivity {
}
