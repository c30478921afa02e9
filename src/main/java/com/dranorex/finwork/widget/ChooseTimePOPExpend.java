/*
 * Shows a focusable popup listing plain strings, and reports the tapped string through
 * OnChooseTimeTextListen. initView inflates the layout, attaches a ListView, and wires an inner
 * adapter that reads the popup's datas field directly. setDatas swaps that field and asks the
 * adapter to redraw, so it must come after construction. Each row is a centred black TextView
 * whose click hands its text to the listener and then closes the popup.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.R;

import java.util.ArrayList;

public class ChooseTimePOPExpend extends PopupWindow {

    Activity mActivity;
    View mMainView;
    ListView mListView;
    ChooseTimeAdpter mAdpeter;

    private OnChooseTimeTextListen mTimeTextListen;

    public void setTimeTextListen(OnChooseTimeTextListen timeTextListen) {
        mTimeTextListen = timeTextListen;
    }

    public interface OnChooseTimeTextListen {
        void chooseTimeText(String timeTextString);
    }

    /**
     * initView must run here because setDatas relies on mAdpeter already existing.
     */
    public ChooseTimePOPExpend(Activity activity) {
        mActivity = activity;
        initView();
        initData();
    }

    private void initData() {

    }

    ArrayList<String> datas;

    /**
     * Keeps the caller's list by reference; changing it later needs another notify to show.
     */
    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
        mAdpeter.notifyDataSetChanged();
    }

    private void initView() {
        mMainView = View.inflate(mActivity, R.layout.pop_choose_time_expend, null);
        setContentView(mMainView);
        ColorDrawable dw = new ColorDrawable();
        // A background drawable, together with focusable and outside-touchable, lets taps outside
        // the popup close it.
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setOutsideTouchable(true);

        mListView = (ListView) mMainView.findViewById(R.id.display_time_content);
        mAdpeter = new ChooseTimeAdpter();
        mListView.setAdapter(mAdpeter);
    }

    class ChooseTimeAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no data set yet the list simply shows no rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String title = datas.get(position);
            TextView textView;

            if (convertView == null) {
                // Rows are built in code with no layout file, so a recycled view is always one of
                // these TextViews.
                textView = new TextView(parent.getContext());
            } else {
                textView = (TextView) convertView;
            }
            // Rebound on every getView so a recycled row reports its current string, not the one
            // it first showed.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered a tap does nothing and the popup stays open.
                    if (null != mTimeTextListen) {
                        mTimeTextListen.chooseTimeText(title);
                        dismiss();
                    }
                }
            });
            textView.setText(title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    }
}
