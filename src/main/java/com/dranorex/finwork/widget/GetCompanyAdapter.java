/*
 * Backs a list view with company entries, where each row shows the entry's departName and shows an
 * overdue marker only when isSdue is set. Rows are recycled through a ViewHolder kept in the row's
 * tag, so the child views are looked up once per inflated row. The list given to the constructor
 * is held as passed, and addDataList appends to it without notifying the view.
 */
package com.dranorex.finwork.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetCompanyRes;

import java.util.ArrayList;
import java.util.List;

public class GetCompanyAdapter extends BaseAdapter {

    private Context mContext;
    private List<GetCompanyRes.CustInfoData> mDataList;

    public GetCompanyAdapter(Context context, List<GetCompanyRes.CustInfoData> list) {
        mContext = context;
        mDataList = list;
    }

    /**
     * Creates a list on first use when the constructor got null. No change notification is sent
     * here, so callers must call notifyDataSetChanged themselves.
     */
    public void addDataList(List<GetCompanyRes.CustInfoData> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetCompanyRes.CustInfoData getItem(int position) {
        // Unlike getCount, this assumes a non-null list; the list view only asks for positions 0
        // to getCount()-1.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // The parent supplies layout params for the row's root, but attachToRoot is false
            // because the list view attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_company, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetCompanyRes.CustInfoData data = getItem(position);
        holder.mNameView.setText(data.departName);
        // Visibility is set in both cases, so a recycled row never keeps the marker from its
        // earlier entry.
        holder.mOverTimeTv.setVisibility(data.isSdue ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {

        private TextView mNameView;
        private TextView mOverTimeTv;

        public ViewHolder(View convertView) {
            mNameView = (TextView) convertView.findViewById(R.id.tv_company_name);
            mOverTimeTv = (TextView) convertView.findViewById(R.id.tv_over);
        }
    }
}
