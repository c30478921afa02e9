/*
 * Shows DDPWValueHolderPO entries in a popup list sized to its content. The list and adapter are
 * built once, in the constructor. refreshData hands new entries and a selection index to the
 * adapter. A tap closes the window and passes the tapped entry to the callback.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.DDPWValueHolderPO;

import java.util.List;

/**
 * 下拉选择框：列表显示DDPWValueHolderPO的名称，点击一项后关闭并回调。
 */
public class DropDownPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView mListView;

    private DropDownAdapter mAdapter;

    private Context mContext;

    private Callback mCallback;

    public DropDownPopWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_drop_down, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 点击空白处时，隐藏掉pop窗口
        setBackgroundDrawable(new ColorDrawable(0));
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new DropDownAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void refreshData(List<DDPWValueHolderPO> objects, int selectItem) {
        // A null list or -1 keeps the previous data.
        if (objects == null || selectItem == -1) {
            return;
        }
        // Apart from -1, selectItem goes to the adapter unchecked. The notify redraws the list
        // with the new entries.
        mAdapter.refreshData(objects, selectItem);
        mAdapter.notifyDataSetChanged();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before the callback, so the callback runs with the window already closed. With
        // no callback set, a tap only closes it.
        dismiss();
        if (mCallback != null) {
            mCallback.onItemClick(mAdapter.getItem(position));
        }
    }

    public interface Callback {

        void onItemClick(DDPWValueHolderPO po);
    }
}
