/*
 * An activity subclass that declares no members of its own.
 */
package com.dranorex.finwork.activity.app;

import com.dranorex.finwork.base.BaseActivity;

public class PayContractDetailActivity extends BaseActivity {
}
