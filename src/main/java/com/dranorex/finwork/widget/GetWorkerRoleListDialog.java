/*
 * Shows worker roles as a list that slides down from the top of the frame that CustomFrameDialog
 * provides. It reports the tapped role and its position through Callback. The constructor stores
 * the list, builds the view and then binds the adapter; initView must run first because it creates
 * the ListView that the adapter is set on. setShowAsBelow writes a position and size into the
 * window's attributes so the list sits under an anchor view and fills the rest of the screen.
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

import com.android.myutils.util.ScreenUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetWorkerRoleListRes;

import java.util.ArrayList;
import java.util.List;

public class GetWorkerRoleListDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {
    private GetWorkerRoleListAdapter mAdapter;
    private ListView mListView;
    private Callback mCallback;
    private List<GetWorkerRoleListRes.WorkerRole> departList = new ArrayList<>();

    public GetWorkerRoleListDialog(Context context, List<GetWorkerRoleListRes.WorkerRole> list) {
        super(context);
        this.departList = list;
        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored when no callback is set; the checked mark is not moved here,
        // setSelection does that.
        if (mCallback != null) {
            GetWorkerRoleListRes.WorkerRole type = mAdapter.getItem(position);
            mCallback.onItemClick(type, position);
        }
    }

    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_get_depart, null);
        mListView = view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        // Gravity.TOP pins the list to the top of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        setContentView(view, layoutParams);
        setContentEnterAnimation(R.anim.dialog_slide_top_in);
        setContentExitAnimation(R.anim.dialog_slide_top_out);
    }

    private void initData() {
        mAdapter = new GetWorkerRoleListAdapter(getContext(), departList);
        mListView.setAdapter(mAdapter);
    }

    public void setSelection(int position) {
        mAdapter.setSelection(position);
        // Setting the same adapter again makes the list redraw with the new checked row.
        mListView.setAdapter(mAdapter);
    }

    public void setShowAsBelow(View anchor) {
        int[] location = new int[2];
        // The anchor must already be laid out; otherwise its measured height is 0 and the window
        // starts at its top.
        anchor.getLocationOnScreen(location);
        final Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);

        WindowManager.LayoutParams param = window.getAttributes();
        param.x = location[0];
        // The anchor's bottom on screen minus the status bar height; an anchor at screen y 200,
        // 100 px tall, with a 60 px status bar gives 240.
        param.y = location[1] + anchor.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fills the rest of the screen below that point; with a 1920 px screen, the example gives
        // 1920 - 240 - 60 = 1620.
        param.height = ScreenUtils.getScreenHeight(getContext()) - param.y - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    public interface Callback {
        void onItemClick(GetWorkerRoleListRes.WorkerRole bean, int mSelection);
    }
}
