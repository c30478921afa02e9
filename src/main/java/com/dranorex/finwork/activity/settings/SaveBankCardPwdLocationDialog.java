/*
 * Dialog that slides in from the top with a list of three fixed options and reports the tapped one
 * through a callback. The constructor builds the view before the data, since initData sets the
 * adapter on the list view created in initView. setSelectionText marks the current option, and
 * setShowAsBelow places the window directly below an anchor view and stretches it to the bottom of
 * the screen.
 */
package com.dranorex.finwork.activity.settings;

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
import com.dranorex.finwork.activity.settings.SaveBankCardPwdLocationAdapter.Item;
import com.dranorex.finwork.widget.CustomFrameDialog;

import java.util.ArrayList;
import java.util.List;

public class SaveBankCardPwdLocationDialog extends CustomFrameDialog implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private Callback mCallback;
    private SaveBankCardPwdLocationAdapter mAdapter;

    public SaveBankCardPwdLocationDialog(Context context) {
        super(context);
        initView();
        initData();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_process, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        // The content is pinned to the top of the frame and spans its full width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        setContentView(view, params);
        setContentEnterAnimation(R.anim.dialog_slide_top_in);
        setContentExitAnimation(R.anim.dialog_slide_top_out);
    }

    private void initData() {
        mAdapter = new SaveBankCardPwdLocationAdapter(getContext(), getStateList());
        mListView.setAdapter(mAdapter);
    }

    private List<Item> getStateList() {
        // Options appear in the order they are added, and each carries its request value to the
        // callback.
        List<Item> list = new ArrayList<>();

        Item item1 = new Item();
        item1.text = "服务器";
        item1.request = "0";
        list.add(item1);

        Item item2 = new Item();
        item2.text = "手机";
        item2.request = "1";
        list.add(item2);


        Item item3 = new Item();
        item3.text = "U盾";
        item3.request = "2";
        list.add(item3);

        return list;
    }

    public void setSelectionText(String text) {
        mAdapter.setSelectionText(text);
        // Setting the same adapter again makes the list redraw with the new checked row, since the
        // adapter's setter does not notify the list.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until a callback is set.
        if (mCallback != null) {
            mCallback.onItemClick(mAdapter.getItem(position), position);
        }
    }

    public void setShowAsBelow(View parent) {
        int[] location = new int[2];
        // Anchor position in screen coordinates, measured from the top of the screen including the
        // status bar.
        parent.getLocationOnScreen(location);

        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = location[0];
        // The window top is the anchor's bottom edge minus the status bar height, e.g. anchor top
        // 300, height 100 and status bar 60 give y = 340.
        params.y = location[1] + parent.getMeasuredHeight() - ScreenUtils.getStatusBarHeight(getContext());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height fills the rest of the screen: with a 1920 screen height and y = 340, it is
        // 1920 - 340 - 60 = 1520.
        params.height = ScreenUtils.getScreenHeight(getContext()) - params.y - ScreenUtils.getStatusBarHeight(getContext());
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onItemClick(SaveBankCardPwdLocationAdapter.Item item, int position);
    }

}
