/*
 * Base for a view holder that supplies its own view and gets a CommonHelper for refresh callbacks;
 * the data-load and right-click hooks do nothing unless overridden, while activity results must be
 * handled.
 */
package com.dranorex.finwork.activity;

import android.content.Intent;
import android.view.View;

public abstract class CommonVH {

    protected CommonHelper mHelper;

    public abstract View getView();

    public void setHelper(CommonHelper helper) {
        mHelper = helper;
    }

    public void loadData(Object object) {

    }

    public void onClickRight(View view) {

    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public static class CommonHelper {

        public void onRefresh() {

        }
    }

}
