/*
 * A RelativeLayout that inflates a layout holding one TextView and fills itself with it. A dialog
 * uses it to show a line of hint text where content would go.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;

/**
 * 弹框中显示提示文字的占位view
 */
public class DialogEmptyView extends RelativeLayout {

    private TextView mTextView;

    public DialogEmptyView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Chains to the one-argument constructor first, so mTextView exists before setText runs.
     */
    public DialogEmptyView(Context context, String text) {
        this(context);
        setText(text);
    }

    public DialogEmptyView(Context context, int textId) {
        this(context);
        setText(textId);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_dialog_empty, null);
        // The inflated child fills this view in both directions.
        v.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTextView = v.findViewById(R.id.textView);
        addView(v);
    }

    public void setText(int textId) {
        mTextView.setText(textId);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

}
