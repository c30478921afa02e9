/*
 * Builds a launch intent that stores an int under the "type" extra. The list, refresh and
 * text-watcher hooks of `BaseSelectListActivity` have empty bodies here, so item taps, queries,
 * refreshes and search typing do nothing in this class.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;

public class ProcessRelationListActivity extends BaseSelectListActivity {

    private static final String TYPE = "type";

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, ProcessRelationListActivity.class);
        intent.putExtra(TYPE, type);

        return intent;
    }


    @Override
    protected void onItemClick(int position, long id) {

    }

    @Override
    protected void doQueryList() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
