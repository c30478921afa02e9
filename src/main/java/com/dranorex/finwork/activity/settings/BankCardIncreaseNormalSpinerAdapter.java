/*
 * Adds only a constructor; all adapter behaviour comes from BankCardIncreaseAbstractSpinerAdapter,
 * with String items.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;

public class BankCardIncreaseNormalSpinerAdapter extends BankCardIncreaseAbstractSpinerAdapter<String> {

    public BankCardIncreaseNormalSpinerAdapter(Context context) {
        super(context);
    }

}
