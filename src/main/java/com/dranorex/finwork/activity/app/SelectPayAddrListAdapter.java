/*
 * Binds bank-card entries to list rows. Each row shows a logo loaded from the app host, the bank
 * name with an optional alias, either the code name or the formatted card number, and the card
 * type. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectPayAddrListAdapter extends BaseAdapter {
    /**
     * Held by reference. The activity builds a new adapter for every filter result instead of
     * changing this list.
     */
    private List<QueryDraweeRes.List> mDataList;
    private Context mContext;

    public SelectPayAddrListAdapter(Context context, List<QueryDraweeRes.List> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryDraweeRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify rows by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its child views are looked up into a holder; a recycled
        // row reuses the holder from its tag, avoiding repeated findViewById.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_pay_addr_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QueryDraweeRes.List list = getItem(position);
        // Backslashes are stripped and the path is appended to the app host, so "\/logo\/a.png"
        // becomes "/logo/a.png", then host plus that path.
        String imgUrl = list.bankUrl.replace("\\", "");
        imgUrl = App.getInstance().mHost + imgUrl;
        ImageLoader.getInstance().displayImage(imgUrl, holder.mBankLogoView);

        String acctBankName = "";
        // When codeNameOnOff is "1", the code name replaces the card number and the dash before
        // the alias appears only if an alias exists; otherwise the dash is always added.
        if ("1".equals(list.codeNameOnOff)) {
            if (!TextUtils.isEmpty(list.acctBankName)) {
                acctBankName = "—"+list.acctBankName;
            }
            holder.mBankNameView.setText(list.bankName+acctBankName);
            holder.mBankCardnoView.setText("代号:" + list.codeName);
        } else {
            holder.mBankNameView.setText(list.bankName+"—"+list.acctBankName);
            holder.mBankCardnoView.setText("卡号:" + FormatUtils.formatBankCardCryptography(list.bankId));
        }
        holder.mBankTypeView.setText(CommonUtils.getBankTypeDesc(list.cardType));

        // Applied on every bind, since recycled rows receive new text.
        CommonUtils.setTextMarquee(holder.mBankNameView);

        return convertView;
    }

    class ViewHolder {
        private ImageView mBankLogoView;
        private TextView mBankNameView;
        private TextView mBankTypeView;
        private TextView mBankCardnoView;

        public ViewHolder(View convertView) {
            mBankLogoView = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            mBankNameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            mBankTypeView = (TextView) convertView.findViewById(R.id.tv_bank_type);
            mBankCardnoView = (TextView) convertView.findViewById(R.id.tv_bank_cardno);
        }
    }
}
