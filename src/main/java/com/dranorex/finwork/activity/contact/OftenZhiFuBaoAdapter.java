/*
 * Binds payee entries (name, account and remark) into the item_bankcard_list row layout, using
 * only its zhifubao_main section. Each row is inflated once, and its three text views are cached
 * in a ViewHolder stored as the view tag. Recycled rows only have their texts reset. The one
 * Drawable passed in is set as the logo of every row.
 */
package com.dranorex.finwork.activity.contact;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryPayeeListRes;

import java.util.ArrayList;

public class OftenZhiFuBaoAdapter extends BaseAdapter {
    private ArrayList<QueryPayeeListRes.List> dataLists;
    private Drawable mDrawable;

    public OftenZhiFuBaoAdapter(ArrayList<QueryPayeeListRes.List> lists, Drawable drawable) {
        dataLists = lists;
        mDrawable = drawable;
    }

    @Override
    public int getCount() {
        return dataLists.size();
    }

    @Override
    public QueryPayeeListRes.List getItem(int position) {
        return dataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null root means the attributes of the layout's root view are not
            // applied as layout params.
            convertView = View.inflate(parent.getContext(), R.layout.item_bankcard_list, null);
            View zhiFuBaoView = convertView.findViewById(R.id.zhifubao_main);
            // Only zhifubao_main is made visible; the other sections keep the visibility the
            // layout gives them.
            zhiFuBaoView.setVisibility(View.VISIBLE);
            // The logo is set only when a row is inflated, since every row shows the same Drawable
            // and a recycled row already has it.
            zhiFuBaoView.findViewById(R.id.zhifubao_logo).setBackground(mDrawable);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mNameTv = (TextView) zhiFuBaoView.findViewById(R.id.zhifubao_name);
            viewHolder.mNumbTv = (TextView) zhiFuBaoView.findViewById(R.id.zhifubao_num);
            viewHolder.mRemarkTv = (TextView) zhiFuBaoView.findViewById(R.id.remark);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        QueryPayeeListRes.List msg = getItem(position);
        holder.mNameTv.setText(msg.payeename);
        // The account number is shown after the label "账户:" ("Account:").
        holder.mNumbTv.setText("账户:" + msg.payeeaccount);
        holder.mRemarkTv.setText(msg.remark);
        return convertView;
    }

    /**
     * Holds the three text views found once per inflated row; getView reads it back from the tag.
     */
    class ViewHolder {
        TextView mNameTv;
        TextView mNumbTv;
        TextView mRemarkTv;
    }
}
