/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which Maven Central does not serve; written for
 * this app. Receives the picked option indexes (this app uses one column: options1).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
