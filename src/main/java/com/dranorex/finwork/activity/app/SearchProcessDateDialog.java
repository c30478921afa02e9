/*
 * A top-sliding dialog listing time ranges. It holds an all-time entry, then the current year's
 * months from the current month back to January, then all twelve months of the previous year.
 * Construction inflates the list and sets the animations before building the adapter.
 * setSelectionText marks the current choice and setShowAsBelow positions the window under an
 * anchor. Taps go to the callback with the item and its position, and the dialog does not dismiss
 * itself.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.widget.CustomFrameDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchProcessDateDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private SearchProcessDateAdapter mAdapter;
    private Callback mCallback;

    public SearchProcessDateDialog(Context context) {
        super(context);
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_process, null);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        setContentView(view, params);
        setContentEnterAnimation(R.anim.dialog_slide_top_in);
        setContentExitAnimation(R.anim.dialog_slide_top_out);
    }

    private void initData() {
        mAdapter = new SearchProcessDateAdapter(getContext(), getMonthList());
        mListView.setAdapter(mAdapter);
    }

    private List<SearchProcessDateAdapter.Item> getMonthList() {
        List<SearchProcessDateAdapter.Item> list = new ArrayList<>();
        SearchProcessDateAdapter.Item item;
        Calendar calendar = Calendar.getInstance();

        item = new SearchProcessDateAdapter.Item();
        item.text = "全部时间";
        // The all-time row has a null request and is always at position 0.
        item.request = null;
        list.add(item);

        // months of the current year up to now, newest first
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // The loops read only the local month and year, so this and the later calendar.set do not
        // change the output.
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        for (int i = Calendar.DECEMBER; i >= 0; i--) {
            if (i <= month) {
                item = new SearchProcessDateAdapter.Item();
                item.text = year + "年" + (i + 1) + "月";
                // The request is unpadded, such as year-3-1, the first day of the month.
                item.request = year + "-" + (i + 1) + "-1";
                list.add(item);
            }
        }

        // all months of the previous year
        year = year - 1;
        // Total rows are 1 + (month index + 1) + 12, so month index 2 gives 16.
        calendar.set(Calendar.YEAR, year);
        for (int i = Calendar.DECEMBER; i >= 0; i--) {
            item = new SearchProcessDateAdapter.Item();
            item.text = year + "年" + (i + 1) + "月";
            item.request = year + "-" + (i + 1) + "-1";
            list.add(item);
        }

        return list;
    }

    public void setSelectionText(String text) {
        mAdapter.setSelectionText(text);
        // Setting the adapter again rebinds the rows so the new selection shows.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCallback != null) {
            mCallback.onItemClick(mAdapter.getItem(position), position);
        }
    }

    public void setShowAsBelow(View anchorView) {
        int[] xy = new int[2];
        anchorView.getLocationOnScreen(xy);
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = xy[0];
        // The screen location includes the status bar, so its height is subtracted. An anchor top
        // of 200, height of 100 and bar of 60 give 240.
        lp.y = xy[1] + anchorView.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height runs from there to the screen height, less the status bar again.
        lp.height = ScreenUtils.getScreenHeight(getContext()) - lp.y - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onItemClick(SearchProcessDateAdapter.Item item, int position);
    }
}
