/*
 * Declares an activity with no members beyond those of BaseActivity.
 */
package com.dranorex.finwork.activity.message;

import com.dranorex.finwork.base.BaseActivity;

public class MyPayShareActivity extends BaseActivity {
}
