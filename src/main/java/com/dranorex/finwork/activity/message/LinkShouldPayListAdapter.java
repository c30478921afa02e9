/*
 * Draws the flattened payable list from one list of SubData, using one layout for parent payable
 * rows and another for their installment rows. isFenQi picks the row type, and getView uses it to
 * choose the layout and holder for both new and recycled views. The list passed to the constructor
 * is kept rather than copied, and addSubDatas appends later pages to that same list.
 */
package com.dranorex.finwork.activity.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关联应付自列表适配器
 */

public class LinkShouldPayListAdapter extends BaseAdapter {
    private ArrayList<SubData> mLists = new ArrayList<>();

    /**
     * A null list leaves the field's own empty list in place, so the adapter never holds null.
     */
    public LinkShouldPayListAdapter(ArrayList<SubData> mLists) {
        if (mLists != null) {
            this.mLists = mLists;
        }
    }

    /**
     * Appends the rows and refreshes the view; null is ignored and the current rows stay.
     */
    public void addSubDatas(ArrayList<SubData> temps) {
        if (temps != null) {
            mLists.addAll(temps);
            notifyDataSetChanged();
        }
    }

    /**
     * Declaring two types makes the ListView hand back only views of the same type as convertView,
     * so the tag cast in getView always matches the holder made for that layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 0 for a parent payable row, 1 for an installment row; getView relies on exactly these two
     * values.
     */
    @Override
    public int getItemViewType(int position) {
        SubData temp = getItem(position);
        if (!temp.isFenQi) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public SubData getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        SubData data = getItem(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_link_should_pay_content, null);
                convertView.setTag(new ContentViewHolder(convertView));
            }
            ContentViewHolder holder1 = (ContentViewHolder) convertView.getTag();
            holder1.initData(data);
        } else {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_link_should_pay_sub, null);
                convertView.setTag(new SubViewHolder(convertView));
            }
            SubViewHolder holder2 = (SubViewHolder) convertView.getTag();
            holder2.initData(data);
        }
        return convertView;
    }

    private class ContentViewHolder {
        private TextView mNameTv, mIdTv, mAmountTv, mTimeTv, mRemarkTv;

        ContentViewHolder(View view) {
            mNameTv = (TextView) view.findViewById(R.id.should_pay_fund);
            mIdTv = (TextView) view.findViewById(R.id.should_pay_id);
            mAmountTv = (TextView) view.findViewById(R.id.money);
            mTimeTv = (TextView) view.findViewById(R.id.time);
            mRemarkTv = (TextView) view.findViewById(R.id.remark);

            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mRemarkTv);
        }

        void initData(SubData data) {
            mNameTv.setText(data.name);
            // The payable id is shown with a fixed label prefix, e.g. id 15 reads 应付序号：15.
            mIdTv.setText("应付序号：" + data.id);
            // The amount field always shows the placeholder --元, whatever the item holds.
            mAmountTv.setText("--元");
            mTimeTv.setText(data.time);
            mRemarkTv.setText(data.remark);
        }
    }

    private class SubViewHolder {
        private TextView mNameTv, mTimeTv;

        SubViewHolder(View view) {
            mNameTv = (TextView) view.findViewById(R.id.name);
            mTimeTv = (TextView) view.findViewById(R.id.time);

        }

        /**
         * An installment row shows only its name and time; the ids it carries are used when the
         * row is returned as a result.
         */
        void initData(SubData data) {
            mNameTv.setText(data.fenQiName);
            mTimeTv.setText(data.fenQiTime);
        }
    }

    /**
     * Serializable so a chosen row can be put into an Intent extra. Parent rows use name, time and
     * remark; installment rows set isFenQi with fenQiName, fenQiTime and fenQiId; both kinds carry
     * the payable id.
     */
    public static class SubData implements Serializable{
        public boolean isFenQi;
        public String fenQiName;
        public String fenQiTime;

        public String name, id, time, remark, amount;
        public String fenQiId;
    }
}
