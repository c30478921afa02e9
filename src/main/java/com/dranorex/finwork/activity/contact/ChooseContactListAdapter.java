/*
 * Binds a list of contacts to rows that show the name, the phone number, and an icon only for
 * contacts marked as phone contacts. Rows are recycled through a view holder kept in each row
 * view's tag.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.bean.ContactVO;

import java.util.List;

public class ChooseContactListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ContactVO> mDataList;

    public ChooseContactListAdapter(Context context, List<ContactVO> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list yields an empty view rather than an exception.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ContactVO getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers use the position to identify the item.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered. A recycled view already
        // carries its holder, so findViewById runs just once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContactVO item = getItem(position);
        holder.mNameView.setText(item.displayName);
        holder.mTelephoneView.setText(item.phone);
        holder.mPhoneImageView.setVisibility(item.isPhoneContact ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        private TextView mNameView;
        private TextView mTelephoneView;
        private ImageView mPhoneImageView;

        public ViewHolder(View convertView) {
            mNameView = (TextView) convertView.findViewById(R.id.tv_name);
            mTelephoneView = (TextView) convertView.findViewById(R.id.tv_telephone);
            mPhoneImageView = (ImageView) convertView.findViewById(R.id.iv_phone);
        }
    }
}
