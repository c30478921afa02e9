/*
 * Feeds a list of BankCardTypeHolderPO items into list views, one TextView row per item showing
 * its name. The custom mode sets the row styling: 1 centers the text across the full width with no
 * left margin, 2 does the same and also applies textSize, and other values keep the layout's own
 * styling. Styling is applied only when a row is inflated, so setCustom and setTextSize must be
 * called before rows are created; recycled rows keep the styling they were given.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;

import java.util.ArrayList;
import java.util.List;

public class BankCardTypeAdapter extends BaseAdapter {

    private List<BankCardTypeHolderPO>  mObjects;

    /**
     * Selection index, clamped into range by refreshData.
     */
    private int                         mSelectItem;

    private Context                     mContext;

    private LayoutInflater              mInflater;
    /**
     * Row styling mode, 0 by default; only 1 and 2 change anything in getView.
     */
    private int custom = 0;//默认
    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels, and only in mode 2.
     */
    private float textSize;

    public void setCustom(int custom) {
    	this.custom = custom;
    }
    
    public void setTextSize(float textSize) {
    	this.textSize = textSize;
    }
    
    public BankCardTypeAdapter(Context context) {
        super();
        mObjects = new ArrayList<BankCardTypeHolderPO>();
        mSelectItem = 0;
        init(context);
    }

    /**
     * Stores the caller's list itself and clamps the index into range. For example, -3 becomes 0,
     * and 5 with three items becomes 2; with an empty list the index ends at -1.
     */
    public void refreshData(List<BankCardTypeHolderPO> objects, int selectItem) {
        mObjects = objects;
        mSelectItem = selectItem<0?0:selectItem;
        if (mSelectItem>= mObjects.size()){
        	mSelectItem = mObjects.size()-1;
        }
    }

    private void init(Context context) {
        mContext = context;
        mInflater = ( LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public BankCardTypeHolderPO getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and styled once, with their holder kept in the view tag. Recycled
        // rows reuse that holder and only get new text.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bank_card_type, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.tv_spiner);
            if (custom == 1) {
	            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            int leftRight = 0;
	            lp.leftMargin = leftRight;
	            holder.mTextView.setGravity(Gravity.CENTER);
	            holder.mTextView.setLayoutParams(lp);
            }	else if (custom == 2) {
	            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	            int leftRight = 0;
	            lp.leftMargin = leftRight;
	            holder.mTextView.setTextSize(textSize);
	            holder.mTextView.setGravity(Gravity.CENTER);
	            holder.mTextView.setLayoutParams(lp);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String select = getItem(position).name;
        holder.mTextView.setText(select);
        return convertView;
    }

    public static class ViewHolder {

        public TextView mTextView;
    }
}
