/*
 * Turns a list of company accounts into picker rows, each with an icon loaded from the app host,
 * the account number, name and bank name, and a check mark when isCheck is set. Rows are recycled
 * through a holder stored in the view's tag.
 */
package com.dranorex.finwork.activity.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.CompanyAccountListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class CompanyAccountListAdpater extends BaseAdapter {

    /**
     * The caller's list, used directly, so flag changes made elsewhere appear after
     * notifyDataSetChanged; a null list counts as empty.
     */
    private ArrayList<CompanyAccountListRes.CompanyAccountSubData> mDatas;

    public CompanyAccountListAdpater(ArrayList<CompanyAccountListRes.CompanyAccountSubData> data) {
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas == null? 0 : mDatas.size();
    }

    @Override
    public CompanyAccountListRes.CompanyAccountSubData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated and given a holder; recycled rows reuse the holder in their
        // tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_company_account, null);
            convertView.setTag(new CompanyAccountHolder(convertView));
        }
        CompanyAccountHolder holder = (CompanyAccountHolder) convertView.getTag();
        holder.setUpData(getItem(position));
        return convertView;
    }

    private class CompanyAccountHolder {

        ImageView mIv;
        TextView mNumTv;
        TextView mNameTv;
        TextView mPayTypeTv;
        ImageView mCo;

        /**
         * Looks up the row's views once and sets the three text views to marquee.
         */
        CompanyAccountHolder(View v) {
            mIv = (ImageView) v.findViewById(R.id.iv);
            mNumTv = (TextView) v.findViewById(R.id.account_num);
            mNameTv = (TextView) v.findViewById(R.id.account_name);
            mPayTypeTv = (TextView) v.findViewById(R.id.account_pay_name);
            mCo = (ImageView) v.findViewById(R.id.check1);
            CommonUtils.setTextMarquee(mNumTv);
            CommonUtils.setTextMarquee(mNameTv);
            CommonUtils.setTextMarquee(mPayTypeTv);
        }

        void setUpData(final CompanyAccountListRes.CompanyAccountSubData data) {
            // Removes every backslash before appending the path to the host; for example,
            // "\/icons\/b.png" becomes "/icons/b.png".
            String path = data.iconUrl.replace("\\", "");
            String url = App.getInstance().mHost+path;
            GlideApp.with(mIv.getContext())
                    .load(url)
                    .into(mIv);
            mNumTv.setText(data.accountNumber);
            mNameTv.setText(data.accountName);
            mPayTypeTv.setText(data.bankName);
            if (data.isCheck) {
                mCo.setImageResource(R.mipmap.dir_choose);
            } else {
                // Resource 0 clears the image, so a recycled row does not keep a previous row's
                // check mark.
                mCo.setImageResource(0);
            }
        }
    }
}
