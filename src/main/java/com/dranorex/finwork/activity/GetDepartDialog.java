/*
 * Shows a department list in a dialog that slides in from the top and reports a tapped entry
 * through a Callback. The list given at construction is wrapped in a GetDepartAdapter;
 * setSelection marks one row in the adapter and re-sets it on the ListView so the rows redraw.
 * setShowAsBelow computes a window position and size from a given view's place on the screen.
 */
package com.dranorex.finwork.activity;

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

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.widget.CustomFrameDialog;

import java.util.ArrayList;
import java.util.List;

public class GetDepartDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private GetDepartAdapter mAdapter;
    // 弹出框的回调
    private Callback mCallback;
    private List<GetCompanyRes.CustInfoData> departList = new ArrayList<>();


    public GetDepartDialog(Context context, List<GetCompanyRes.CustInfoData> departList) {
        super(context);
        // The caller's list is kept by reference, replacing the empty default, so later changes to
        // it appear when the rows redraw.
        this.departList = departList;
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_get_depart, null);
        mListView = view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        // Full width, content height and pinned to the top of the dialog frame, matching the top
        // slide-in and slide-out animations.
        setContentView(view, params);
        setContentEnterAnimation(R.anim.dialog_slide_top_in);
        setContentExitAnimation(R.anim.dialog_slide_top_out);
    }

    private void initData() {

        mAdapter = new GetDepartAdapter(getContext(), departList);
        mListView.setAdapter(mAdapter);
    }

    public void setSelection(int selection) {
        mAdapter.setSelection(selection);
        // Setting the adapter again makes the ListView rebuild its rows, so the new checked state
        // shows.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when no callback is set; the dialog does not dismiss itself here.
        if (mCallback != null) {
            mCallback.onItemClick(mAdapter.getItem(position), position);
        }
    }

    /**
     * 类似于popuwindow的显示逻辑，取view的左边和底边的值,来重写layout的相关参数
     */
    public void setShowAsBelow(View view) {
        // Example: a view at screen y 300 with measured height 100 and a 60 status bar gives lp.y
        // = 300 + 100 - 60 = 340; on a screen 2000 high the height becomes 2000 - 340 - 60 = 1600.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = location[0];
        lp.y = location[1] + view.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
        // The width fills the screen whatever lp.x is.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.height = ScreenUtils.getScreenHeight(getContext()) - lp.y - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onItemClick(GetCompanyRes.CustInfoData item, int position);
    }
}
