/*
 * A dialog that slides in from the top with a list of three payee types, built once in the
 * constructor. initView inflates the list and sets the animations, then initData fills the adapter
 * into that list. setSelectionText marks the current choice and setShowAsBelow places the window
 * under an anchor view. onItemClick passes the tapped item and its position to the callback
 * without dismissing the dialog.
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
import java.util.List;

public class SearchProcessAuthtypeDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private SearchProcessAuthtypeAdapter mAdapter;
    private Callback mCallback;

    public SearchProcessAuthtypeDialog(Context context) {
        super(context);
        // initView must run before initData, which sets the adapter on mListView.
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
        mAdapter = new SearchProcessAuthtypeAdapter(getContext(), getAuthtypeList());
        mListView.setAdapter(mAdapter);
    }

    /**
     * This order is the row order and the position passed to the callback: 0 is all payees, 1
     * individual and 2 company, each with its own request string.
     */
    private List<SearchProcessAuthtypeAdapter.Item> getAuthtypeList() {
        List<SearchProcessAuthtypeAdapter.Item> list = new ArrayList<>();
        SearchProcessAuthtypeAdapter.Item item;

        item = new SearchProcessAuthtypeAdapter.Item();
        item.text = "所有收款方";
        item.request = "3";
        list.add(item);

        item = new SearchProcessAuthtypeAdapter.Item();
        item.text = "个人";
        item.request = "1";
        list.add(item);

        item = new SearchProcessAuthtypeAdapter.Item();
        item.text = "公司";
        item.request = "2";
        list.add(item);

        return list;
    }

    public void setSelectionText(String text) {
        mAdapter.setSelectionText(text);
        // Setting the same adapter again makes the list rebind its rows with the new selection.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no callback set, taps do nothing.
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
        // getLocationOnScreen includes the status bar, so its height is subtracted. For example,
        // an anchor top of 200, anchor height of 100 and status bar of 60 give y = 240.
        lp.y = xy[1] + anchorView.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With a 1920 screen and the numbers above, height = 1920 − 240 − 60 = 1620. The values
        // are written into the attributes object returned by getAttributes.
        lp.height = ScreenUtils.getScreenHeight(getContext()) - lp.y - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onItemClick(SearchProcessAuthtypeAdapter.Item item, int position);
    }
}
