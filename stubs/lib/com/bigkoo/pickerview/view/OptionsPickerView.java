/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which Maven Central does not serve; written for
 * this app. A one-column option picker: the caller's custom layout (its buttons wired by the
 * CustomListener) with a wheel (a NumberPicker, built in code) holding the items' texts. The wheel goes
 * into the layout's ViewGroup with id "optionspicker" if it has one, else below the layout. It shows at
 * the bottom of the activity over a coloured backdrop (a tap there closes it), or as a dialog.
 * returnData passes the wheel's current index to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder mPickerOptions;
    private final Context context;
    private final NumberPicker mWheel;
    private final ViewGroup contentContainer;
    private final FrameLayout rootView;
    private Dialog mDialog;

    private List<T> mOptions1Items;
    private int option1;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mPickerOptions = builder;
        context = builder.context;

        // The wheel is the platform NumberPicker with a single column, where the library builds up
        // to three linked WheelView columns.
        mWheel = new NumberPicker(context);
        mWheel.setWrapSelectorWheel(false);
        mWheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        ViewGroup wheelParent = container;
        if (builder.layoutRes != 0) {
            View customView = LayoutInflater.from(context).inflate(builder.layoutRes, container, false);
            container.addView(customView);
            int pickerId = context.getResources().getIdentifier("optionspicker", "id", context.getPackageName());
            View picker = pickerId != 0 ? customView.findViewById(pickerId) : null;
            if (picker instanceof ViewGroup) {
                wheelParent = (ViewGroup) picker;
            }
            if (builder.customListener != null) {
                builder.customListener.customLayout(customView);
            }
        }
        LinearLayout.LayoutParams wheelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelLp.gravity = Gravity.CENTER_HORIZONTAL;
        // This stub adds its own wheel to the optionspicker group. In the library, a custom layout
        // must hold the wheels inside that group itself.
        wheelParent.addView(mWheel, wheelLp);
        contentContainer = container;

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(builder.outSideColor);
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the picker itself do not reach the backdrop.
        contentContainer.setClickable(true);
    }

    /** The items of the one column; each is shown by its toString(). */
    public void setPicker(List<T> optionsItems) {
        mOptions1Items = optionsItems;
        int count = optionsItems == null ? 0 : optionsItems.size();
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(Math.max(count - 1, 0));
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                // Items are shown through String.valueOf only. The library first uses
                // getPickerViewText() for items that implement IPickerViewData.
                texts[i] = String.valueOf(optionsItems.get(i));
            }
            mWheel.setDisplayedValues(texts);
        }
        setSelectOptions(option1);
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
        if (mOptions1Items != null && option1 >= 0 && option1 < mOptions1Items.size()) {
            mWheel.setValue(option1);
        }
    }

    /** Reports the wheel's current index to the select listener. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            // The clicked view is always passed as null here. The library passes the view that was
            // given to show(View).
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, null);
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (mPickerOptions.isDialog || !(context instanceof Activity)) {
            if (mDialog == null) {
                mDialog = new Dialog(context);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setCancelable(true);
                mDialog.setContentView(contentContainer);
            }
            mDialog.show();
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        if (contentContainer.getParent() == null) {
            rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // The picker appears at once, and dismiss removes it at once, without the library's
        // slide-in and slide-out animations.
        decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
