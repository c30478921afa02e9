/*
 * Adapter backing the advance-receipt list. It holds the list passed to it by reference, and
 * getInfos hands that same list out so the activity can append later pages and then call
 * notifyDataSetChanged. Rows are recycled, with a view holder stored in each row's tag.
 */
package com.dranorex.finwork.activity.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.AdCoAppListRes;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class AdCoAppListAdapter extends BaseAdapter {

    private ArrayList<AdCoAppListRes.AdCoAppSubData> mDatas;

    public AdCoAppListAdapter(ArrayList<AdCoAppListRes.AdCoAppSubData> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public AdCoAppListRes.AdCoAppSubData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated, and its holder caches the child lookups; a recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_adcoapplist, null);
            AdCoAppListVH vh = new AdCoAppListVH(convertView);
            convertView.setTag(vh);
        }

        AdCoAppListVH vh = (AdCoAppListVH) convertView.getTag();
        vh.initData(getItem(position));
        return convertView;
    }

    public ArrayList<AdCoAppListRes.AdCoAppSubData> getInfos() {
        return mDatas;
    }

    private class AdCoAppListVH {
        ImageView mStatus_Iv;
        TextView mAdCoTv, mApplyTimeTv, mAdCoMoneyTv, mAdCoIdTv, mRemarkTv;

        AdCoAppListVH(View convertView) {
            mStatus_Iv = (ImageView) convertView.findViewById(R.id.status_iv);
            mAdCoTv = (TextView) convertView.findViewById(R.id.ad_co);
            mApplyTimeTv = (TextView) convertView.findViewById(R.id.apply_time);
            mAdCoMoneyTv = (TextView) convertView.findViewById(R.id.ad_co_money);
            mAdCoIdTv = (TextView) convertView.findViewById(R.id.ad_co_id);
            mRemarkTv = (TextView) convertView.findViewById(R.id.remark);
        }

        /**
         * Overwrites every field on each bind, so a recycled row never shows stale values; the
         * amount gets two decimals plus "元", and the id gets a label prefix.
         */
        void initData(AdCoAppListRes.AdCoAppSubData subData) {
            mAdCoTv.setText(subData.receivableRemark);
            mApplyTimeTv.setText(subData.applyTime);
            mAdCoMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(subData.amount) + "元");
            mAdCoIdTv.setText("预收序号:" + subData.id);
            mRemarkTv.setText(subData.remark);
        }

    }

}
