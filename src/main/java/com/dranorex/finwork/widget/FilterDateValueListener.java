/*
 * Turns a TextView into a date field. Tapping the view opens a date dialog, and confirming passes
 * the chosen day, formatted as yyyy-MM-dd, either to an OnDateListen callback or straight into the
 * view. The dialog is created on first open unless a limit-date constructor built it up front. It
 * is reused afterwards, with its title, buttons and callback set again and its preselected day
 * re-seeded on each open.
 */
package com.dranorex.finwork.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.Calendar;

/**
 * 用来处理弹出选择dialog的工具类
 *
 */

public class FilterDateValueListener implements View.OnClickListener {
    /**
     * Override selectData to receive the formatted date. When a listener is given, this class
     * leaves the TextView's text and mValue untouched.
     */
    public abstract static class OnDateListen {
        public void selectData(String value, View v) {

        }
    }

    private CharSequence mTitle;
    private TextView mTv;
    private OnDateListen mLs;
    private DateDialog mDateLog;
    /**
     * Holds the last date this class wrote into the view, or today's date seeded on first open.
     * Text that differs from it was set from outside.
     */
    private String mValue;

    public FilterDateValueListener(TextView listenedTv, CharSequence title) {
        mTv = listenedTv;
        mTitle = title;
        if (mTv != null) {
            mTv.setOnClickListener(this);
        }
    }

    public FilterDateValueListener(TextView listenedTv, CharSequence title, String limiteDate) {
        mTv = listenedTv;
        mTitle = title;
        if (mTv != null) {
            mTv.setOnClickListener(this);
        }
        mDateLog = new DateDialog(mTv.getContext(), limiteDate);
    }


    public FilterDateValueListener(TextView listenedTv, CharSequence title, OnDateListen listener) {
        mTv = listenedTv;
        mTitle = title;
        mLs = listener;
        if (mTv != null) {
            mTv.setOnClickListener(this);
        }
    }

    public FilterDateValueListener(TextView listenedTv, CharSequence title, String limitDate, OnDateListen listener) {
        mTv = listenedTv;
        mTitle = title;
        mLs = listener;
        if (mTv != null) {
            mTv.setOnClickListener(this);
        }
        mDateLog = new DateDialog(mTv.getContext(), limitDate);
    }


    @Override
    public void onClick(View v) {
        // Only clicks on the watched view open the dialog.
        if (mTv == v) {
            showDataDialog();
        }
    }

    public void setData(String value) {
        mTv.setText(value);
    }

    private void showDataDialog() {
        if (mDateLog == null) {
            mDateLog = new DateDialog(mTv.getContext());
        }

        mDateLog.setTitle(mTitle);
        mDateLog.setLeftButton("取消");
        mDateLog.setRightButton("确定");
        mDateLog.setCallback(new DateCycleDialog.Callback() {

            @Override
            public void onLeftButtonClick(int year, int month, int day) {
            }

            @Override
            public void onRightButtonClick(int year, int month, int day) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                // The dialog's month starts at 1 while Calendar's starts at 0, so month 3 is
                // stored as index 2.
                c.set(Calendar.MONTH, month - 1);
                c.set(Calendar.DATE, day);
                String result = FormatUtils.formatDate(c.getTime(), "yyyy-MM-dd");
                if (mLs != null) {
                    mLs.selectData(result, mTv);
                } else {
                    mTv.setText(result);
                    mValue = result;
                }
            }
        });

        // Text set from outside, such as through setData or by a listener, is split on '-' and
        // preselected; text without three numeric parts makes parsing throw. Otherwise today is
        // preselected only while mValue is still empty.
        if (!TextUtils.isEmpty(mTv.getText()) && !TextUtils.equals(mValue, mTv.getText())) {
            String value = mTv.getText().toString();
            String[] arr = value.split("-");
            mDateLog.setValue(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
        } else {
            if (TextUtils.isEmpty(mValue)) {
                String[] arr = DateUtils.getToday().split("-");
                mValue = DateUtils.getToday();
                mDateLog.setValue(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2]));
            }
        }
        mDateLog.show();
    }
}
