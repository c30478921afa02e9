/*
 * List adapter that shows each share plan case as its project name plus a value column. What the
 * value column shows depends on the current share method type. With "0" (even split) the value is
 * left blank, with "1" (proportional) it shows the case's percent with a "%" sign, and any other
 * type shows "暂无". Rows are inflated once and reused through a ViewHolder kept in the view tag.
 */
package com.dranorex.finwork.activity.contact;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.SharePlanInfoRes;

import java.util.ArrayList;

public class AdUpSpAdpter extends BaseAdapter {

    //数据源
    private ArrayList<SharePlanInfoRes.SharePlanCase> mData = new ArrayList<>();
    //当前分享方案类型；0--匀分，1--按比例分配
    private String mShareMethodType = "0";

    /**
     * The type is applied only when the list is non-null and the type is non-empty. A null list
     * therefore keeps both the empty list and type "0".
     */
    public AdUpSpAdpter(ArrayList<SharePlanInfoRes.SharePlanCase> temp, String type) {
        if (temp != null) {
            // The caller's list is stored without copying, so later changes to it show up in the
            // adapter.
            mData = temp;
            if (!TextUtils.isEmpty(type)) {
                mShareMethodType = type;
            }
        }
    }

    /**
     * Rows already on screen keep their old text until the list is redrawn, for example by
     * notifyDataSetChanged.
     */
    public void setShareMethodType(String type) {
        mShareMethodType = type;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<SharePlanInfoRes.SharePlanCase> getDatas() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SharePlanInfoRes.SharePlanCase getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row gets a new holder stored in its tag, and a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_trade_fen_info, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(getItem(position));
        return view;
    }

    private class ViewHolder {
        private TextView mNameTv;
        private TextView mValueTv;

        ViewHolder(View view) {
            mNameTv = (TextView) view.findViewById(R.id.name);
            mValueTv = (TextView) view.findViewById(R.id.money);
        }

        /**
         * Example: with type "1" and percent 30 the value reads "30%"; with type "0" it is blank.
         */
        private void setData(SharePlanInfoRes.SharePlanCase data) {
            mNameTv.setText(data.projectName);
            //匀分
            if (TextUtils.equals("0", mShareMethodType)) {
                mValueTv.setText("");
            //百分比
            } else if (TextUtils.equals("1", mShareMethodType)) {
                mValueTv.setText(data.percent + "%");
            //其他
            } else {
                mValueTv.setText("暂无");
            }
        }
    }
}
