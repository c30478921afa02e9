/*
 * Feeds a ListView with card rows only, each drawn from the item field of an AccountListData using
 * one layout, with its holder kept in the view's tag. Unlike the three-kind adapter, it loads
 * images with Glide, paints a per-bank background behind each row, and shows a marker image when
 * the displayed balance and zjbMoney differ. getDatas hands out the adapter's own list, so a
 * caller that changes it must call notifyDataSetChanged before the ListView reads the new rows.
 */
package com.dranorex.finwork.activity.app;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dranorex.finwork.App;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AccountListAdapter2 extends BaseAdapter {

    private ArrayList<AccountListData> mDatas = new ArrayList<>();

    /**
     * Copies references from temps; null leaves the list empty.
     */
    public AccountListAdapter2(ArrayList<AccountListData> temps) {
        if (temps != null) {
            mDatas.addAll(temps);
        }
    }

    /**
     * Returns the live backing list, not a copy; getCount and getView read it directly.
     */
    public ArrayList<AccountListData> getDatas(){
        return mDatas;
    }

    @Override

    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AccountListData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every entry must have item set. A row holding only listHeadData or topText reaches
        // initData with null and fails on its first field access.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_account_lv, null);
            convertView.setTag(new AccountListViewHolder(convertView));
        }
        AccountListData item = getItem(position);
        ((AccountListViewHolder) convertView.getTag()).initData(item.item);
        return convertView;
    }

    class AccountListViewHolder {
        private LinearLayout mMainLy;
        private ImageView mBankLogoView;//银行图标
        private TextView mBankNameView;//银行名称
        private TextView mBankTypeView;//储蓄卡、信用卡
        private TextView mBankCardnoView;//卡号
        private TextView mTransdateView;//最后流水时间
        private TextView mBalanceView;//卡余额
        private TextView mEndTimeTv;
        private TextView mZjbMoney;//总记帐余额
        private TextView mZjbNameTv;
        private ImageView mNoPingIv;

        private AccountListViewHolder(final View convertView) {
            mMainLy = (LinearLayout) convertView.findViewById(R.id.main);
            mBankLogoView = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            mBankNameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            mBankTypeView = (TextView) convertView.findViewById(R.id.tv_bank_type);
            mBankCardnoView = (TextView) convertView.findViewById(R.id.tv_bank_cardno);
            mTransdateView = (TextView) convertView.findViewById(R.id.tv_transdate);
            mBalanceView = (TextView) convertView.findViewById(R.id.tv_balance);
            mEndTimeTv = (TextView) convertView.findViewById(R.id.end_time);
            mZjbMoney = (TextView) convertView.findViewById(R.id.zjb_money);
            mZjbNameTv = (TextView) convertView.findViewById(R.id.zjb_name);
            mNoPingIv = (ImageView) convertView.findViewById(R.id.buping);
        }

        void initData(PayBankCardListActivity.CardListItem item) {
            // With no background URL, the Glide request on the row is cleared first, so a load
            // started for a previous row cannot set the background later; then the default
            // background is applied.
            if (TextUtils.isEmpty(item.bankBgImageUrl)) {
                GlideApp.with(mMainLy.getContext()).clear(mMainLy);
                mMainLy.setBackgroundResource(R.mipmap.bg_account_item);
            } else {
                // A LinearLayout is not an ImageView, so a CustomViewTarget routes the loaded,
                // error and cleared drawables to setBackground. The image is requested at 100 by
                // 100 pixels, and the default background serves as both placeholder and error
                // image.
                GlideApp.with(mMainLy.getContext())
                        .asDrawable()
                        .override(100, 100)
                        .load(item.bankBgImageUrl)
                        .placeholder(R.mipmap.bg_account_item)
                        .error(R.mipmap.bg_account_item)
                        .into(new CustomViewTarget<LinearLayout, Drawable>(mMainLy) {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                view.setBackground(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                view.setBackground(resource);
                            }

                            @Override
                            protected void onResourceCleared(Drawable placeholder) {
                                view.setBackground(placeholder);
                            }
                        });
            }
            // The logo uses the same host-plus-path rule as the ImageLoader adapter: backslashes
            // removed, then appended to App.getInstance().mHost. An empty URL clears the pending
            // Glide load before the unknown-bank icon is set.
            if (TextUtils.isEmpty(item.bankUrl)) {
                GlideApp.with(mBankLogoView.getContext()).clear(mBankLogoView);
                mBankLogoView.setImageResource(R.mipmap.ic_bank_unknown);
            } else {
                String url = item.bankUrl.replace("\\", "");
                String fullUrl = (App.getInstance().mHost + url);
                GlideApp.with(mBankLogoView.getContext())
                        .load(fullUrl)
                        .into(mBankLogoView);
            }
            mBankNameView.setText(item.bankName);
            if (TextUtils.isEmpty(item.transdate)) {
                mTransdateView.setText("最后流水时间:--");
            } else {
                mTransdateView.setText("最后流水时间:" + item.transdate.replace("00:00:00", ""));
            }
            mBankTypeView.setText(CommonUtils.getBankTypeDesc2(item.cardType));

            if (TextUtils.isEmpty(item.zjbMoney)) {
                mZjbMoney.setText("--");
            } else {
                mZjbMoney.setText(FormatUtils.saveTwoDecimalPlaces(item.zjbMoney) + "元");
            }
            // The balance source is the same: balance, except on a non-opening-bank row with
            // thirdType 1, which uses waterMy. Each branch sets mNoPingIv, so a recycled row never
            // keeps another row's marker.
            if (item.openingBank || item.thirdType != 1) {
                if (TextUtils.isEmpty(item.balance)) {
                    mBalanceView.setVisibility(View.GONE);
                    mNoPingIv.setVisibility(View.GONE);
                } else {
                    mBalanceView.setVisibility(View.VISIBLE);
                    mBalanceView.setText("余额:" + FormatUtils.saveTwoDecimalPlaces(item.balance) + "元");
                    if (!TextUtils.isEmpty(item.zjbMoney)) {
                        // BigDecimal.compareTo ignores scale, so balance "100.5" against zjbMoney
                        // "100.50" counts as equal and hides the marker, while "100" against
                        // "99.99" shows it. Both strings must parse as numbers, or the BigDecimal
                        // constructor throws NumberFormatException.
                        if (new BigDecimal(item.balance).compareTo(new BigDecimal(item.zjbMoney)) == 0) {
                            mNoPingIv.setVisibility(View.GONE);
                        } else {
                            mNoPingIv.setVisibility(View.VISIBLE);
                        }
                    }else {
                        mNoPingIv.setVisibility(View.GONE);
                    }
                }

            } else {
                if (TextUtils.isEmpty(item.waterMy)) {
                    mBalanceView.setVisibility(View.GONE);
                    mNoPingIv.setVisibility(View.GONE);
                } else {
                    mBalanceView.setVisibility(View.VISIBLE);
                    mBalanceView.setText("余额:" + FormatUtils.saveTwoDecimalPlaces(item.waterMy) + "元");
                    if (!TextUtils.isEmpty(item.zjbMoney)) {
                        if (new BigDecimal(item.waterMy).compareTo(new BigDecimal(item.zjbMoney)) == 0) {
                            mNoPingIv.setVisibility(View.GONE);
                        } else {
                            mNoPingIv.setVisibility(View.VISIBLE);
                        }
                    }else {
                        mNoPingIv.setVisibility(View.GONE);
                    }
                }
            }
            // Last write wins: first the code name or the masked bankId, then the thirdType 2 or 3
            // replacements, then the isMoney dash.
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

            // An empty captureDate shows as "--".
            mEndTimeTv.setText("最后对账时间:" + (!TextUtils.isEmpty(item.captureDate) ? item.captureDate : "--"));
        }
    }
}
