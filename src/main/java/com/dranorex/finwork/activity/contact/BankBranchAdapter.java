/*
 * Lists bank branches, one row per entry, each showing the branch name and a line joining address,
 * province and city. Rows are recycled, with a ViewHolder kept in each view's tag.
 */
package com.dranorex.finwork.activity.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetIncomeBankListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

/**
 * 银行支行列表Adapter;
 */
public class BankBranchAdapter extends BaseAdapter {

    private ArrayList<GetIncomeBankListRes.GetIncomeBankSubData> list;

    public BankBranchAdapter(ArrayList<GetIncomeBankListRes.GetIncomeBankSubData> temporaryList) {
        this.list = temporaryList;
    }


    @Override
    public int getCount() {
        // A null list gives a count of zero, so the list shows empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public GetIncomeBankListRes.GetIncomeBankSubData getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated only when there is no recycled view; the holder created with it is
        // reused afterwards.
        if (convertView == null) {
            convertView = View.inflate(viewGroup.getContext(), R.layout.item_income_bank, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.initData(getItem(i));
        return convertView;
    }

    private class ViewHolder {
        ViewHolder(View view) {
            mNameTv = view.findViewById(R.id.name);
            mDetailTv = view.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mDetailTv);
        }

        private TextView mNameTv;
        private TextView mDetailTv;

        void initData(GetIncomeBankListRes.GetIncomeBankSubData item) {
            mNameTv.setText(item.payeesubbrach);
            // The three fields are joined with single spaces into one detail line.
            mDetailTv.setText(item.payeeaddr + " " + item.collectionprovince + " " + item.collectioncity);

        }
    }
}
