/*
 * Shows a dropdown dialog listing three fixed flow types, which slides in from the top and reports
 * the tapped entry. The constructor calls initView before initData because the adapter is attached
 * to the ListView created in initView. setSelectionText re-attaches the adapter so the checked row
 * is redrawn. setShowAsBelow adjusts the window so the list sits under an anchor view.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;

import java.util.ArrayList;
import java.util.List;

public class FlowPathTypeDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private Callback mCallback;
    private FlowPathTypeAdapter mAdapter;

    public FlowPathTypeDialog(Context context) {
        super(context);
        initView();
        initData();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_process, null);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView = (ListView) contentView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        // The content spans the full width, wraps its height and is pinned to the top of the
        // frame, matching the slide-from-top animations.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        this.setContentView(contentView, layoutParams);
        this.setContentEnterAnimation(R.anim.dialog_slide_top_in);
        this.setContentExitAnimation(R.anim.dialog_slide_top_out);
    }

    private void initData() {
        mAdapter = new FlowPathTypeAdapter(getContext(), getStateList());
        mListView.setAdapter(mAdapter);
    }

    /**
     * Each entry pairs display text with a request code ("1", "2", "9"), and this order fixes the
     * position handed to the callback.
     */
    private List<FlowPathTypeAdapter.Item> getStateList() {
        List<FlowPathTypeAdapter.Item> data = new ArrayList<FlowPathTypeAdapter.Item>();
        FlowPathTypeAdapter.Item item = new FlowPathTypeAdapter.Item();
        item.text = "支出流程";
        item.request = "1";
        data.add(item);
        item = new FlowPathTypeAdapter.Item();
        item.text = "事务流程";
        item.request = "2";
        data.add(item);
        item = new FlowPathTypeAdapter.Item();
        item.text = "收入流程";
        item.request = "9";
        data.add(item);
        return data;
    }

    public void setSelectionText(String text) {
        mAdapter.setSelectionText(text);
        // Setting the adapter again makes the ListView rebuild its rows, which picks up the new
        // checked state since the adapter itself does not notify.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mCallback != null) {
            // Passes both the Item, which carries the request code, and its position in the fixed
            // list.
            mCallback.onItemClick(mAdapter.getItem(position), position);
        }
    }

    public void setShowAsBelow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP|Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = location[0];
        // Places the top of the window just under the anchor, minus the status bar height; for
        // example, an anchor at screen y 300 that is 100px tall with a 60px status bar gives lp.y
        // = 340.
        lp.y = location[1] + anchor.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fills the rest of the screen below that point; with a 1920px screen the example gives
        // 1920 - 340 - 60 = 1520.
        lp.height = ScreenUtils.getScreenHeight(getContext()) - lp.y - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onItemClick(FlowPathTypeAdapter.Item item, int index);
    }

}
