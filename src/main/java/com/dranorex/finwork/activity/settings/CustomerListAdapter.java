/*
 * Shows a checkable list of customer payment entries. Each row gives a name, an account line, a
 * remark and a logo chosen by the entry's thirdType. Check state is kept on the data items
 * themselves (isCheck), so it survives row recycling. Tapping a row's check area flips that flag,
 * updates the checkbox and reports the item to the optional CallBackSateListen.
 */
package com.dranorex.finwork.activity.settings;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.CustomersListRes;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class CustomerListAdapter extends BaseAdapter {

    /**
     * The caller's list object itself, not a copy, so later edits to it appear only after the
     * adapter is told its data changed.
     */
    private ArrayList<CustomersListRes.CustomerSubData> dataLists;
    /**
     * Optional; when it is null, taps still toggle isCheck but no one is notified.
     */
    private CallBackSateListen mListen;

    public CustomerListAdapter(ArrayList<CustomersListRes.CustomerSubData> data) {
        dataLists = data;
    }

    public void setListen(CallBackSateListen listen){
        mListen = listen;
    }

    @Override
    public int getCount() {
        return dataLists.size();
    }

    @Override
    public CustomersListRes.CustomerSubData getItem(int position) {
        return dataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View holder pattern: findViewById runs only when a row is first inflated, and later
        // binds reuse the holder stored in the view's tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_customers_list, null);
            holder = new ViewHolder();
            holder.mCheckLy = (LinearLayout) convertView.findViewById(R.id.checkbox_approval_layout);
            holder.mCheckbox = (CheckBox) convertView.findViewById(R.id.checkbox_approval);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.zhifubao_name);
            holder.mNumbTv = (TextView) convertView.findViewById(R.id.zhifubao_num);
            holder.mRemarkTv = (TextView) convertView.findViewById(R.id.remark);
            holder.mIv = (ImageView) convertView.findViewById(R.id.zhifubao_logo);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CustomersListRes.CustomerSubData list = getItem(position);
        holder.mNameTv.setText(list.name);
        holder.mNumbTv.setText(getContent(list));
        holder.mRemarkTv.setText(list.remark);
        logo(list.thirdType,holder.mIv);
        // The checkbox is reset from the item on every bind, since a recycled row may still show
        // another item's state.
        holder.mCheckbox.setChecked(list.isCheck);
        final ViewHolder finalHolder = holder;
        // A fresh listener is set on each bind so a recycled row toggles the item it shows now,
        // not the one it was first built for.
        holder.mCheckLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.isCheck = !list.isCheck;
                finalHolder.mCheckbox.setChecked(list.isCheck);
                if (mListen != null){
                    mListen.selectState(list);
                }
            }
        });

        return convertView;
    }

    /**
     * Only thirdType "2" gets its own icon; "1", null and any other value all fall back to the
     * unknown-bank image.
     */
    private void logo(String type,ImageView iv){
        if (TextUtils.equals(type,"1")){
            iv.setBackground(ContextCompat.getDrawable(iv.getContext(), R.mipmap.ic_bank_unknown));
        }else if (TextUtils.equals(type,"2")){
            iv.setBackground(ContextCompat.getDrawable(iv.getContext(),R.mipmap.zhifubao));
        }else {
            iv.setBackground(ContextCompat.getDrawable(iv.getContext(), R.mipmap.ic_bank_unknown));
        }
    }

    /**
     * Builds the account line. "1" gives the bank name, a full-width colon and the account passed
     * through FormatUtils.bankPulsKongGe. "2" prefixes the account label, so account "abc" gives
     * "账号：abc". Any other type returns the raw account.
     */
    private String getContent(CustomersListRes.CustomerSubData data){
        if (TextUtils.equals(data.thirdType,"1")){
            return data.bankName + "："+ FormatUtils.bankPulsKongGe(data.account);
        }else if (TextUtils.equals(data.thirdType,"2")){
            return "账号："+data.account;
        }
        return data.account;
    }

    private class ViewHolder {
        private LinearLayout mCheckLy;
        private CheckBox mCheckbox;
        private TextView mNameTv;
        private TextView mNumbTv;
        private TextView mRemarkTv;
        private ImageView mIv;
    }

    /**
     * Called after each tap with the item whose isCheck has already been flipped.
     */
    public interface CallBackSateListen{
        void selectState(CustomersListRes.CustomerSubData data);
    }
}
