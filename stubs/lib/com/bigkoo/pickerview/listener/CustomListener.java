/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which Maven Central does not serve; written for
 * this app. Called once with the picker's custom layout, so the caller can wire its buttons.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
