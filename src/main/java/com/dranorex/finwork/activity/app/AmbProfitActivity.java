/*
 * Declares an empty activity that adds nothing to BaseActivity.
 */
package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.base.BaseActivity;

public class AmbProfitActivity extends BaseActivity {
}
