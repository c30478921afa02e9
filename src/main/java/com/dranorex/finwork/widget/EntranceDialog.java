/*
 * A dialog listing Entrance items in a ListView through EntranceDialogAdapter. A tap on a row
 * looks up its Entrance in the adapter and passes it to the Callback. setData must run before any
 * row can be tapped, and setCallback must run before a tap is handled, because onItemClick uses
 * both without null checks.
 */
package com.dranorex.finwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.HomeMessageFragment;

import java.util.List;

public class EntranceDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView mListView;
    private EntranceDialogAdapter mEntranceDialogAdapter;
    private Callback mCallback;

    public EntranceDialog(Context context) {
        super(context, R.style.DimDialogTheme);
        setCanceledOnTouchOutside(true);
        mContext = context;
        initView(context);

        Window window = getWindow();
        // Same sizing as the other dialogs: 240 dp wide with wrap-content height, plus a zoom
        // window animation.
        window.setLayout((int) DensityUtils.dp2px(context, 240), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.DialogZoomAnim);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_entrance, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        mListView = view.findViewById(R.id.listview);
        // The selector colour highlights the row being pressed.
        mListView.setSelector(R.color.item_seleted_color);
        mListView.setOnItemClickListener(this);

        setContentView(view);
    }

    /**
     * Each call builds a new adapter around the given list, replacing any earlier one rather than
     * appending to it.
     */
    public void setData(List<HomeMessageFragment.Entrance> dataList) {
        mEntranceDialogAdapter = new EntranceDialogAdapter(mContext, dataList);
        mListView.setAdapter(mEntranceDialogAdapter);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeMessageFragment.Entrance entrance = mEntranceDialogAdapter.getItem(position);
        // mCallback must already be set; it is called without a null check.
        mCallback.onItemClick(entrance);
    }

    public interface Callback {

        void onItemClick(HomeMessageFragment.Entrance entrance);
    }

}
