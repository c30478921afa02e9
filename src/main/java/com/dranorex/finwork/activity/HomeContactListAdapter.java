/*
 * Adapter that shows a list of contacts in item_contact_list rows: name, phone number, and a phone
 * icon only for entries marked isPhoneContact. Rows are recycled through a ViewHolder stored in
 * each view's tag.
 */
package com.dranorex.finwork.activity;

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

public class HomeContactListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContactVO> mDataList;

    public HomeContactListAdapter(Context context, List<ContactVO> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty so the list shows no rows; getItem has no such guard and is
        // reached only for positions below this count.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ContactVO getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflated with attachToRoot false so the parent supplies layout params without the view
        // being attached; recycled views reuse the holder instead of searching for the child views
        // again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ContactVO vo = getItem(position);
        vh.mNameView.setText(vo.displayName);
        vh.mTelephoneView.setText(vo.phone);
        // Set both ways because a recycled view keeps the icon state of the row it showed before.
        vh.mPhoneImageView.setVisibility(vo.isPhoneContact ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        private TextView mNameView;
        private TextView mTelephoneView;
        private ImageView mPhoneImageView;

        public ViewHolder(View v) {
            mNameView = v.findViewById(R.id.tv_name);
            mTelephoneView = v.findViewById(R.id.tv_telephone);
            mPhoneImageView = v.findViewById(R.id.iv_phone);
        }
    }

}
