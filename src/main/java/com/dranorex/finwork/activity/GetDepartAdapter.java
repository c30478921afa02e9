/*
 * Binds a list of department entries to ListView rows, showing each entry's departName, marking at
 * most one row as selected by position, and showing an over-time label for entries whose isSdue
 * flag is set. Rows are recycled through a ViewHolder stored in each row view's tag, so inflation
 * and view lookups happen only for new rows.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetCompanyRes;

import java.util.List;

public class GetDepartAdapter extends BaseAdapter {

    private Context mContext;

    private List<GetCompanyRes.CustInfoData> mDataList;

    /**
     * -1 means no row is selected, since positions start at 0.
     */
    private int mSelection = -1;

    public GetDepartAdapter(Context context, List<GetCompanyRes.CustInfoData> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Only swaps the reference; nothing here redraws the list.
     */
    public void setDataList(List<GetCompanyRes.CustInfoData> dataList) {
        mDataList = dataList;
    }

    public void setSelection(int selection) {
        mSelection = selection;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetCompanyRes.CustInfoData getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must identify rows by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_get_depart, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetCompanyRes.CustInfoData data = getItem(position);
        holder.mTextView.setText(data.departName);
        // With mSelection 2, only row 2 is checked and shows its image; the image on other rows is
        // INVISIBLE, so it still keeps its space, while the over-time label uses GONE and takes
        // none.
        boolean isCheck = position == mSelection;
        holder.mTextView.setChecked(isCheck);
        holder.mImageView.setVisibility(isCheck ? View.VISIBLE : View.INVISIBLE);
        holder.mOverTimeTv.setVisibility(data.isSdue ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        private CheckedTextView mTextView;
        private ImageView mImageView;
        private TextView mOverTimeTv;

        public ViewHolder(View convertView) {
            mTextView = convertView.findViewById(R.id.textView);
            mImageView = convertView.findViewById(R.id.imageView);
            mOverTimeTv = convertView.findViewById(R.id.over_time);

        }
    }
}
