/*
 * Shows a list of strings in a drop-down popup and reports which row the user taps. init builds
 * the list and its adapter and makes the popup handle row clicks itself. refreshData pushes new
 * rows into that adapter, and onItemClick closes the popup and passes the tapped position on to
 * the registered callbacks.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranorex.finwork.R;

import java.util.List;

public class BankCardIncreaseSpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;

    private BankCardIncreaseNormalSpinerAdapter mAdapter;
    private ListView mListView;
    /**
     * There are three callback slots, but setItemListener is the only code that assigns them and
     * it fills just the first, so at most one callback fires per tap.
     */
    private BankCardIncreaseAbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener1;
    private BankCardIncreaseAbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener2;
    private  BankCardIncreaseAbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener3;

    public BankCardIncreaseSpinerPopWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Replaces any earlier callback and clears the other two slots; passing null means a tap only
     * closes the popup.
     */
    public void setItemListener(BankCardIncreaseAbstractSpinerAdapter.IOnItemSelectListener listener) {
        this.mItemSelectListener1 = listener;
        this.mItemSelectListener2 = null;
        this.mItemSelectListener3 = null;
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_spiner_window, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);//设置PopupWindow可获得焦点
        setBackgroundDrawable(new ColorDrawable(0x0));//设置PopupWindow的背景

        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new BankCardIncreaseNormalSpinerAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * A null list or a selIndex of -1 is ignored, and the adapter keeps showing its previous rows;
     * any other index is passed to the adapter unchecked.
     */
    public void refreshData(List<String> list, int selIndex) {
        if (list != null && selIndex != -1) {
            mAdapter.refreshData(list, selIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The popup is dismissed before any callback runs, and pos is the row's index in the
        // adapter's current list.
        dismiss();
        if (mItemSelectListener1 != null) {
            mItemSelectListener1.onItemClick(pos);
        }
        if (mItemSelectListener2 != null) {
            mItemSelectListener2.onItemClick(pos);
        }
        if (mItemSelectListener3 != null) {
            mItemSelectListener3.onItemClick(pos);
        }
    }
}
