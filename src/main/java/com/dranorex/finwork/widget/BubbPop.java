/*
 * Shows a text bubble as a popup window whose content is a single TextView inflated from a layout;
 * callers change the text with setText and show it through the PopupWindow methods.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.R;

public class BubbPop extends PopupWindow {
    private TextView mTv;
    public BubbPop(final Context con) {
        mTv = (TextView)View.inflate(con, R.layout.pop_tv, null);
        setContentView(mTv);
        // 设置宽高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //把pop变得可以获得焦点,这样点击别的东东pop会消失
        //设置颜色可以点击失去焦点
        setBackgroundDrawable(new ColorDrawable(0xff00ff00));
        setOutsideTouchable(true);
        setFocusable(true);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

    }

    public void setText(CharSequence text){
        mTv.setText(text);
    }

}
