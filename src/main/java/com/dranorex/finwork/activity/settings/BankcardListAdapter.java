/*
 * Turns card list items into rows of item_bankcard_list, filling the bank card section when type
 * is 0 and the account section when type is above 0. The activity sets type and isWeChart right
 * after construction and before attaching the adapter, so every row of one adapter uses the same
 * section. Rows are recycled through a ViewHolder kept in the view's tag, and logos load through
 * ImageLoader from the app host plus the item's bankUrl.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 银行卡/支付宝账户列表适配器
 */
public class BankcardListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; the activity passes a separate list for each adapter it builds.
     */
    private List<QueryBankcardListRes.List> mDataList;
    private boolean isWeChart;
    private int type;


    public BankcardListAdapter(Context context, List<QueryBankcardListRes.List> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void setWeChart(boolean weChart) {
        isWeChart = weChart;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryBankcardListRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are looked up by position, so every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up sub-views only for new rows; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bankcard_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QueryBankcardListRes.List _item = getItem(position);
        // Backslashes are stripped before joining with the host, so a bankUrl of "\/logo\/a.png"
        // becomes the host followed by "/logo/a.png". path stays empty when bankUrl is empty.
        String path = "";
        if (!TextUtils.isEmpty(_item.bankUrl)) {
            String _newUrl = _item.bankUrl.replace("\\", "");
            path = App.getInstance().mHost + _newUrl;
        }
        if (type == 0) {
            holder.mBank_MainView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(_item.bankUrl)) {
                // A recycled row may still have a pending load for another row's logo; cancelling
                // it stops that image from replacing the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(holder.mBankLogoView);
                holder.mBankLogoView.setImageResource(R.mipmap.ic_bank_unknown);
            } else {
                ImageLoader.getInstance().displayImage(path, holder.mBankLogoView);
            }
            holder.mBankNameView.setText(_item.bankName);
            holder.mBankTypeView.setText(CommonUtils.getBankTypeDesc(_item.cardType));
            // "1" shows the code name in place of the masked card number.
            if ("1".equals(_item.codeNameOnOff)) {
                holder.mBankCardnoView.setText("代号:" + _item.codeName);
            } else {
                holder.mBankCardnoView.setText("卡号:" + FormatUtils.formatBankCardCryptography(_item.bankId));
            }
            // "1" hides the toggle; otherwise it is shown and checked when state is "0".
            if ("1".equals(_item.bankUKeyOnOff)) {
                holder.mHasPwdView.setVisibility(View.GONE);
            } else {
                holder.mHasPwdView.setChecked("0".equals(_item.state));
                holder.mHasPwdView.setVisibility(View.VISIBLE);
            }
        } else if (type > 0) {
            holder.mZhiFuBao_MainView.setVisibility(View.VISIBLE);
            String s = null;
            ImageLoader.getInstance().displayImage(path, holder.mZhiFuBaoIv);
            // Only "1" and "2" map to a label; any other value leaves s null, which TextView shows
            // as empty text.
            switch (_item.cardType) {
                case "1":
                    s = "个人账户";
                    break;
                case "2":
                    s = "企业账户";
                    break;
            }
            holder.mAccountTypeTv.setText(s);
            // In this mode the account is always shown under the 微信号 label, even when the code
            // name switch is on.
            if (isWeChart) {
                holder.mZhiFuBaoNameTv.setText(_item.acctBankName);
                holder.mZhiFuBaoNumTv.setText("微信号：" + _item.thirdAccount);
            } else {
                if ("1".equals(_item.codeNameOnOff)) {
                    holder.mZhiFuBaoNumTv.setText("代号：" + _item.codeName);
                } else {
                    holder.mZhiFuBaoNumTv.setText("账户：" + _item.thirdAccount);
                }
                holder.mZhiFuBaoNameTv.setText(_item.acctBankName);
            }
        }
        return convertView;
    }

    /**
     * Caches the sub-view lookups so getView does not search the row's view tree on every scroll.
     */
    class ViewHolder {
        private ImageView mBankLogoView;
        private TextView mBankNameView;
        private TextView mBankTypeView;
        private TextView mBankCardnoView;
        private ToggleButton mHasPwdView;
        private ImageView mZhiFuBaoIv;
        private TextView mZhiFuBaoNameTv;
        private TextView mZhiFuBaoNumTv;
        private View mBank_MainView;
        private View mZhiFuBao_MainView;
        private TextView mAccountTypeTv;

        public ViewHolder(View convertView) {
            mBankLogoView = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            mBankNameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            mBankTypeView = (TextView) convertView.findViewById(R.id.tv_bank_type);
            mBankCardnoView = (TextView) convertView.findViewById(R.id.tv_bank_cardno);
            mHasPwdView = (ToggleButton) convertView.findViewById(R.id.tv_has_pwd);
            mZhiFuBaoIv = (ImageView) convertView.findViewById(R.id.zhifubao_logo);
            mZhiFuBaoNameTv = (TextView) convertView.findViewById(R.id.zhifubao_name);
            mZhiFuBaoNumTv = (TextView) convertView.findViewById(R.id.zhifubao_num);
            mBank_MainView = convertView.findViewById(R.id.bank_main);
            mZhiFuBao_MainView = convertView.findViewById(R.id.zhifubao_main);
            mAccountTypeTv = (TextView) convertView.findViewById(R.id.account_type);
        }
    }
}
