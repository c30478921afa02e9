/*
 * Feeds a ListView whose rows come in three kinds: a bank or third-party account card, a summary
 * header with money totals, counts and date ranges, and a plain text line. getItemViewType picks
 * the kind from which field of each AccountListData is set. getView inflates the matching layout
 * once per recycled view, keeps a holder in its tag and rebinds that holder on every call. Each
 * holder's initData rewrites the views it binds on every bind, because a recycled view still shows
 * the text and visibility of its previous row.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {
    /**
     * Filled once by the constructor; nothing in this class changes it afterwards.
     */
    private ArrayList<AccountListData> mDatas = new ArrayList<>();
    private static final int ACCOUNTLIST_HEAD_LAYOUT = R.layout.item_account_head;
    private static final int ACCOUNTLIST_HEAD_LAYOUT_ITEM = R.layout.item_bankwater_card__list;
    private static final int ACCOUNTLIST_HEAD_LAYOUT_TEXT = R.layout.item_account_text;

    /**
     * A null argument leaves the adapter empty. Only references are copied, so edits to an
     * AccountListData object still show on the next getView.
     */
    public AccountListAdapter(ArrayList<AccountListData> temps) {
        if (temps != null) {
            mDatas.addAll(temps);
        }
    }

    @Override
    public int getItemViewType(int position) {
        AccountListData item = getItem(position);
        if (item.item != null) {
            return 0;
        } else if (item.listHeadData != null) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public AccountListData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type picks the layout and holder. The tag casts below hold only because ListView
        // returns a convertView from the same type's pool, which this same branch created.
        int itemViewType = getItemViewType(position);
        AccountListData item = getItem(position);
        if (itemViewType == 0) {
            // A null convertView means no recycled view of this type is free. The layout is
            // inflated with attachToRoot false, leaving ListView to attach it, and the holder is
            // built once here.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ACCOUNTLIST_HEAD_LAYOUT_ITEM, parent, false);
                convertView.setTag(new AccountListViewHolder(convertView));
            }
            ((AccountListViewHolder) convertView.getTag()).initData(item.item);
        } else if (itemViewType == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ACCOUNTLIST_HEAD_LAYOUT, parent, false);
                convertView.setTag(new AccountListHeadHolder(convertView));
            }
            ((AccountListHeadHolder) convertView.getTag()).initData(item.listHeadData);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ACCOUNTLIST_HEAD_LAYOUT_TEXT, parent, false);
                convertView.setTag(new AccountListHeadTextVH(convertView));
            }
            ((AccountListHeadTextVH) convertView.getTag()).initData(item.topText);
        }
        return convertView;
    }

    class AccountListViewHolder {
        private ImageView mBankLogoView;//银行图标
        private TextView mBankNameView;//银行名称
        private TextView mBankTypeView;//储蓄卡、信用卡
        private TextView mBankCardnoView;//卡号
        private TextView mTransdateView;//最后流水时间
        private TextView mBalanceView;//卡余额
        private TextView mEndTimeTv;
        private TextView mZjbMoney;//总记帐余额
        private TextView mZjbNameTv;

        /**
         * Looks up each child view once, so rebinding a recycled row skips findViewById.
         */
        private AccountListViewHolder(final View convertView) {
            mBankLogoView = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            mBankNameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            mBankTypeView = (TextView) convertView.findViewById(R.id.tv_bank_type);
            mBankCardnoView = (TextView) convertView.findViewById(R.id.tv_bank_cardno);
            mTransdateView = (TextView) convertView.findViewById(R.id.tv_transdate);
            mBalanceView = (TextView) convertView.findViewById(R.id.tv_balance);
            mEndTimeTv = (TextView) convertView.findViewById(R.id.end_time);
            mZjbMoney = (TextView) convertView.findViewById(R.id.zjb_money);
            mZjbNameTv = (TextView) convertView.findViewById(R.id.zjb_name);
        }

        void initData(PayBankCardListActivity.CardListItem item) {
            // With no logo URL, any pending ImageLoader task for this view is cancelled first.
            // Otherwise a download started for the view's earlier row could finish later and
            // replace the unknown-bank icon.
            if (TextUtils.isEmpty(item.bankUrl)) {
                ImageLoader.getInstance().cancelDisplayTask(mBankLogoView);
                mBankLogoView.setImageResource(R.mipmap.ic_bank_unknown);
            } else {
                // Backslashes are stripped before the path is appended to the app host, so an
                // escaped path such as \/logo\/a.png becomes /logo/a.png.
                String url = item.bankUrl.replace("\\", "");
                String fullUrl = (App.getInstance().mHost + url);
                ImageLoader.getInstance().displayImage(fullUrl, mBankLogoView);
            }
            mBankNameView.setText(item.bankName);
            if (TextUtils.isEmpty(item.transdate)) {
                mTransdateView.setText("最后流水时间:--");
            } else {
                // Every "00:00:00" is removed, so a value of the form "<date> 00:00:00" shows as
                // the date followed by a trailing space.
                mTransdateView.setText("最后流水时间:" + item.transdate.replace("00:00:00", ""));
            }
            mBankTypeView.setText(CommonUtils.getBankTypeDesc2(item.cardType));

            if (TextUtils.isEmpty(item.zjbMoney)) {
                mZjbMoney.setText("--");
            } else {
                mZjbMoney.setText(CommonUtils.formatBudget2(item.zjbMoney) + "元");
            }
            // Opening-bank rows and any thirdType other than 1 show balance; only a
            // non-opening-bank row with thirdType 1 shows waterMy. Visibility is set in both
            // branches because an earlier row may have hidden this recycled view.
            if (item.openingBank || item.thirdType != 1) {
                if (TextUtils.isEmpty(item.balance)) {
                    mBalanceView.setVisibility(View.GONE);
                } else {
                    mBalanceView.setVisibility(View.VISIBLE);
                    mBalanceView.setText("余额:" + CommonUtils.formatBudget2(item.balance) + "元");
                }

            } else {
                if (TextUtils.isEmpty(item.waterMy)) {
                    mBalanceView.setVisibility(View.GONE);
                } else {
                    mBalanceView.setVisibility(View.VISIBLE);
                    mBalanceView.setText("余额:" + CommonUtils.formatBudget2(item.waterMy) + "元");
                }
            }
            // The card-number line can be written several times and the last write wins. First
            // comes the code name or the masked bankId. thirdType 2 then replaces it with the code
            // name or thirdAccount, and thirdType 3 with thirdAccount under the 微信号 label even
            // when codeNameOnOff is "1". Last, isMoney overrides everything with a dash.
            if ("1".equals(item.codeNameOnOff)) {//代号
                mBankCardnoView.setText("代号:" + item.codeName);
            } else {
                mBankCardnoView.setText("卡号:" + FormatUtils.formatBankCardCryptography(item.bankId));
            }
            if (item.thirdType == 2) {
                if ("1".equals(item.codeNameOnOff)) {//代号
                    mBankCardnoView.setText("代号:" + item.codeName);
                } else {
                    mBankCardnoView.setText("账户:" + item.thirdAccount);
                }
            } else if (item.thirdType == 3) {
                mBankCardnoView.setText("微信号:" + item.thirdAccount);
            }
            if (item.isMoney) {
                mBankCardnoView.setText("卡号:--");
            }

            mEndTimeTv.setText("最后对账时间:" + (!TextUtils.isEmpty(item.captureDate) ? item.captureDate : "--"));
        }
    }

    /**
     * Binds the summary header: a money total, a count and newest and oldest dates for each of the
     * auto, water and zjb columns.
     */
    class AccountListHeadHolder {
        TextView mNameTv;
        TextView mAutoMoneyTv;
        TextView mWaterMoneyTv;
        TextView mZjbMoneyTv;
        TextView mAutoSizeTv;
        TextView mWaterSizeTv;
        TextView mZjbSizeTv;
        TextView mAutoNewTimeTv;
        TextView mWaterNewTimeTv;
        TextView mZjbNewTimeTv;
        TextView mAutoOldTimeTv;
        TextView mWaterOldTimeTv;
        TextView mZjbOldTimeTv;

        AccountListHeadHolder(View convertView) {
            mNameTv = (TextView) convertView.findViewById(R.id.name);
            mAutoMoneyTv = (TextView) convertView.findViewById(R.id.auto_money);
            mWaterMoneyTv = (TextView) convertView.findViewById(R.id.water_money);
            mZjbMoneyTv = (TextView) convertView.findViewById(R.id.zjb_money);
            mAutoSizeTv = (TextView) convertView.findViewById(R.id.auto_size);
            mWaterSizeTv = (TextView) convertView.findViewById(R.id.water_size);
            mZjbSizeTv = (TextView) convertView.findViewById(R.id.zjb_size);
            mAutoNewTimeTv = (TextView) convertView.findViewById(R.id.auto_new_time);
            mWaterNewTimeTv = (TextView) convertView.findViewById(R.id.water_new_time);
            mZjbNewTimeTv = (TextView) convertView.findViewById(R.id.zjb_new_time);
            mAutoOldTimeTv = (TextView) convertView.findViewById(R.id.auto_old_time);
            mWaterOldTimeTv = (TextView) convertView.findViewById(R.id.water_old_time);
            mZjbOldTimeTv = (TextView) convertView.findViewById(R.id.zjb_old_time);
        }

        void initData(AccountListHeadData data) {
            mNameTv.setText(data.name);
            // An empty amount shows as 0.00元, so a missing total reads as zero rather than blank.
            if (!TextUtils.isEmpty(data.bankAutoMy)) {
                mAutoMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.bankAutoMy) + "元");
            } else {
                mAutoMoneyTv.setText("0.00元");
            }
            if (!TextUtils.isEmpty(data.bankWaMy)) {
                mWaterMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.bankWaMy) + "元");
            } else {
                mWaterMoneyTv.setText("0.00元");
            }
            if (!TextUtils.isEmpty(data.zjbMy)) {
                mZjbMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.zjbMy) + "元");
            } else {
                mZjbMoneyTv.setText("0.00元");
            }
            // Each count is shown as its decimal text; both branches of the condition give "0" for
            // zero.
            mAutoSizeTv.setText(data.banAuTototalSize == 0 ? "0" : "" + data.banAuTototalSize);
            mWaterSizeTv.setText(data.banWaTotalSize == 0 ? "0" : "" + data.banWaTotalSize);
            mZjbSizeTv.setText(data.banZjbTotalSize == 0 ? "0" : "" + data.banZjbTotalSize);

            // Dates are set as they stand, so a null left by AccountListHeadData.handeData shows
            // an empty view.
            mAutoNewTimeTv.setText(data.autoNewEndTime);
            mWaterNewTimeTv.setText(data.waNewEndTime);
            mZjbNewTimeTv.setText(data.zjbNewEndTime);

            mAutoOldTimeTv.setText(data.autoOldEndTime);
            mWaterOldTimeTv.setText(data.waOldEndTime);
            mZjbOldTimeTv.setText(data.zjbOldEndTime);

            // For costType "1", "2" or "3", the water column's money, count and dates are blanked,
            // along with the zjb dates; the auto column and the zjb money and count stay. This
            // block must stay after the assignments above, which would otherwise overwrite the
            // blanks. Because it only clears, those assignments are what refill the views when a
            // recycled view gets a row of another costType.
            if (TextUtils.equals(data.costType, "1")
                    || TextUtils.equals(data.costType, "2")
                    || TextUtils.equals(data.costType, "3")) {
                mWaterMoneyTv.setText(null);
                mWaterSizeTv.setText(null);
                mWaterNewTimeTv.setText(null);
                mWaterOldTimeTv.setText(null);
                mZjbNewTimeTv.setText(null);
                mZjbOldTimeTv.setText(null);
            }
        }
    }

    class AccountListHeadTextVH {
        private TextView mAccountTv;
        private TextView mSearchBtn;

        AccountListHeadTextVH(View convertView) {
            mAccountTv = (TextView) convertView.findViewById(R.id.account_head_text);
            mSearchBtn = (TextView) convertView.findViewById(R.id.search_btn);
        }

        void initData(String text) {
            mAccountTv.setText(text);
        }
    }
}
