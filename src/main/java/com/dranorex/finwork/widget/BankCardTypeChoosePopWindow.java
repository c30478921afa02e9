/*
 * Shows bank card types in a wrap-content popup list backed by BankCardTypeAdapter. A tap
 * dismisses the popup, writes the popup's type into the tapped item and hands that item to the
 * Callback, so the receiver can read which type this popup was set to. setCustom and
 * setTongYongData forward row styling to the adapter, and they need to be called before rows are
 * shown.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;

import java.util.List;

public class BankCardTypeChoosePopWindow extends PopupWindow implements android.widget.AdapterView.OnItemClickListener {
    private ListView                mListView;

    private BankCardTypeAdapter     mAdapter;

    private Context                 mContext;

    private Callback                mCallback;

    /**
     * Copied into the type field of each picked item.
     */
    private int type;
    public void setType(int type) {
		this.type = type;
	}
    
    public BankCardTypeChoosePopWindow( Context context) {
        super(context);
        this.mContext = context;
        // Lets the window resize when the soft keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_choose_bank_card_type, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 点击空白处时，隐藏掉pop窗口
        
        setBackgroundDrawable(new ColorDrawable(0));
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new BankCardTypeAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void refreshData(List<BankCardTypeHolderPO> objects, int selectItem) {
        // A null list or a selection of -1 leaves the current data untouched; other negative
        // selections are clamped to 0 by the adapter.
        if (objects == null || selectItem == -1) {
            return;
        }
        mAdapter.refreshData(objects, selectItem);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses first. The item is only stamped and delivered when a callback is set, and the
        // object in the adapter's list is changed in place.
        dismiss();
        if (mCallback != null) {
        	mAdapter.getItem(position).type = type;
            mCallback.onItemClick(mAdapter.getItem(position));
        }
    }
    
    public void setCustom(int custom) {
    	mAdapter.setCustom(custom);
    }
    
    /**
     * Applies the custom mode and a text size to the adapter; the size is used only by mode 2 rows
     * inflated afterwards.
     */
    public void setTongYongData(int custom, float textSize) {
    	setCustom(custom);
    	mAdapter.setTextSize(14.0F);
    }
    
    public interface Callback {

        void onItemClick(BankCardTypeHolderPO typePO);
    }
}
