/*
 * Declares an activity subclass of BaseActivity with no members of its own.
 */
package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.base.BaseActivity;

public class AmbIncomeActivity extends BaseActivity {


}
