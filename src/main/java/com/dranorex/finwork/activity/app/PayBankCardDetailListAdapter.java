/*
 * Binds expense and income detail records to list rows, choosing among four row layouts, each with
 * its own holder class. The hosting screen sets the account type, the query mode and the bank
 * flag. getView then picks a layout from those settings and, in query mode 3, from each record's
 * thirdType, inflating the layout once and caching its holder in the view's tag. Each holder finds
 * its labelled title/value rows when it is built and refills them on every bind, showing "--" for
 * empty fields and resetting colors, icons and background so recycled rows carry nothing over.
 * addDataList appends records but does not refresh the list.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.FetchExpendDetailsRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PayBankCardDetailListAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to resolve color resources in every holder.
     */
    private Context mContext;
    /**
     * May stay null until addDataList runs, and getCount reports 0 until then. A list passed to
     * the constructor is stored itself, so later appends go into the caller's list.
     */
    private List<FetchExpendDetailsRes.List> mDataList;
    /**
     * Read only by the bank-card holder when type is not 0: true selects the automatic bank label
     * and bank_auto icons, false the manual bank label and bank_water icons.
     */
    private boolean openingBank;
    private int type = 1;//0表示现金、1表示银行卡、2表示支付宝、3表示微信
    /**
     * Values 1 and 3 send rows to the layouts chosen by type. Value 3 also mixes in zjb rows per
     * record and enables the isDifference highlight. Any other value renders every row with the
     * zjb layout.
     */
    private int queryType=1;

    public PayBankCardDetailListAdapter(Context context, List<FetchExpendDetailsRes.List> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void setOpeningBank(boolean openingBank) {
        this.openingBank = openingBank;
    }

    /**
     * Recycled views keep the holder of the layout they were inflated with, so changing type after
     * rows exist hands getView a tag of another holder class and its cast fails. Set it before the
     * first layout pass.
     */
    public void setType(int type) {
        this.type = type;
    }
    /**
     * This also switches getViewTypeCount between 1 and 2. ListView reads that count when the
     * adapter is attached, so queryType should be fixed before setAdapter.
     */
    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must notify before new rows
     * appear. A null argument makes addAll throw NullPointerException.
     */
    public void addDataList(List<FetchExpendDetailsRes.List> dataList) {
        // Creates the backing list lazily when the adapter was built with a null list.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    @Override
    public int getItemViewType(int position) {
        // Only mode 3 mixes two layouts in one list. For example, thirdType "4" returns 1 and
        // thirdType "2" or null returns 0, since TextUtils.equals accepts a null thirdType.
        if(queryType==3){
            //thirdType为"4"的条目使用资金保布局
            if(TextUtils.equals("4",getItem(position).thirdType)){
                return 1;
            }else{
                return 0;
            }
        }else{
            // BaseAdapter's default is 0, which matches the single type reported by
            // getViewTypeCount.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with getItemViewType, which must return values below this count: mode 3
        // returns 0 or 1 and so reports 2, and every other mode reports 1.
        if(queryType==3){
            return 2;
        }else{
            return 1;
        }
    }

    @Override
    public int getCount() {
        // Reports zero rows while no list exists, so ListView never reaches getItem on a null
        // list.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public FetchExpendDetailsRes.List getItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside the list; ListView passes only
        // positions below getCount.
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Always 0, so rows have no stable ids that can tell them apart.
        return 0;
    }

    @Override
    public View getView(int postition, View convertView, ViewGroup parent) {
        // Fetched once and shared by the type-based holders below.
        FetchExpendDetailsRes.List info = getItem(postition);
        // Trace: queryType 1 with type 2 gives the zhifubao layout. queryType 3 with thirdType "4"
        // gives the zjb layout whatever the type. queryType 2 falls to the else branch and also
        // gives the zjb layout.
        if(queryType==1||queryType==3){
            // ListView hands back only a recycled view of the same view type, so a view-type-1 row
            // here always carries a ZiJinBaoViewHolder tag. The early return skips the type-based
            // branch.
            if(queryType==3&&getItemViewType(postition)==1){
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_zjb_detail_list, parent, false);
                    // The holder is built once per inflated view and read back from the tag on
                    // later binds.
                    convertView.setTag(new ZiJinBaoViewHolder(convertView));
                }
                ZiJinBaoViewHolder vh = (ZiJinBaoViewHolder) convertView.getTag();
                vh.setUpData(getItem(postition));
                return convertView;
            }
            // Types 0 and 1 share the bank-card layout; the holder itself switches wording and
            // icons when type is 0.
            if (type == 1 || type == 0) {
                ViewHolder vh;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_bankcard_detail_list, parent, false);
                    vh = new ViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHolder) convertView.getTag();
                }
                vh.setUpData(info);
            } else if (type == 2) {
                ZhiFuBaoViewHolder vh;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_zhifubao_detail_list, parent, false);
                    vh = new ZhiFuBaoViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (ZhiFuBaoViewHolder) convertView.getTag();
                }
                vh.setUpData(info);
            } else if (type == 3) {
                WeChartViewHolder vh;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_wechart_detail_list, parent, false);
                    vh = new WeChartViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (WeChartViewHolder) convertView.getTag();
                }
                vh.setUpData(info);
            }
        }else{
            // Every row uses the zjb layout here, matching the single view type reported for these
            // modes.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_zjb_detail_list, parent, false);
                convertView.setTag(new ZiJinBaoViewHolder(convertView));
            }
            ZiJinBaoViewHolder vh = (ZiJinBaoViewHolder) convertView.getTag();
            vh.setUpData(info);
        }
        return convertView;
    }

    /**
     * Binds item_pay_bankcard_detail_list. Each labelled row is an included block with tv_title
     * and tv_value children.
     */
    class ViewHolder {
        private View convertView;
        private TextView mTransDateView;
        private TextView mTransIdView;
        private TextView mPayeeAccountView;
        private TextView mPayeeAddrView;
        private TextView mPayeeNameView;
        private TextView mTipsView;
        private TextView mTransAmountView;
        private TextView mRemarkTv;
        private TextView mBalanceView;
        private TextView mWaterTypeTv;
        private ImageView mPayOrIncomeIconImageView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
            // Each initItemView call styles the title and value of one included row and keeps only
            // the value view.
            mTransDateView = (TextView) initItemView(convertView, R.id.inc_trans_date, "交易时间: ");//交易时间
            mTransIdView = (TextView) initItemView(convertView, R.id.inc_trans_id, "费用序号: ");//支出序号
            mTipsView = (TextView) initItemView(convertView, R.id.inc_tips, "备注: ");//备注
            // Keeps the tips row's title so setUpData can relabel it per record; the title set one
            // line above is only the starting text.
            mRemarkTv = (TextView) convertView.findViewById(R.id.inc_tips).findViewById(R.id.tv_title);
            mBalanceView = (TextView) initItemView(convertView, R.id.inc_balance, "交易后余额(元): ");
            mWaterTypeTv = (TextView) initItemView(convertView, R.id.water_type, "流水来源: ");
            mPayOrIncomeIconImageView = (ImageView) convertView.findViewById(R.id.payOrIncomeIcon);
        }

        /**
         * Finds the included row by parentid, writes the title and gives both title and value 14sp
         * text_black styling, then returns the value view. The casts at each call site depend on
         * tv_value being a TextView.
         */
        private View initItemView(View convertView, int parentid, String title) {
            View view = convertView.findViewById(parentid);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(title);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);//设置文字大小
            tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);//设置文字大小
            tv_value.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            return tv_value;
        }

        /**
         * Runs on every bind, recycled views included, so it resets every field it touches from
         * the current record.
         */
        public void setUpData(FetchExpendDetailsRes.List info) {
            // Changes the record itself: an empty or null type becomes "0", which is treated as
            // expense, and the equals calls below can then never meet null.
            if (TextUtils.isEmpty(info.type)) {
                info.type = "0";
            }

            // transDate is shown as it is, without the "--" substitute the other fields get.
            mTransDateView.setText(info.transDate);
            mTransDateView.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            mTransIdView.setText(TextUtils.isEmpty(info.transId) ? "--" : info.transId);
            mTransIdView.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));

            // These three rows are set up again on each bind because their titles depend on the
            // record: type "1" gets the payer titles and any other type the payee titles. Calling
            // initItemView again also reapplies size and color.
            mPayeeAccountView = (TextView) initItemView(convertView, R.id.inc_payee_account, info.type.equals("1") ? "付款账户: " : "收款账户: ");
            mPayeeAddrView = (TextView) initItemView(convertView, R.id.inc_payee_addr, info.type.equals("1") ? "付款银行: " : "收款银行: ");
            mPayeeNameView = (TextView) initItemView(convertView, R.id.inc_payee_name, info.type.equals("1") ? "付款人: " : "收款人: ");

            // formatBankCardno runs twice, once for the emptiness check and once for display; an
            // empty formatted result shows "--".
            mPayeeAccountView.setText(TextUtils.isEmpty(FormatUtils.formatBankCardno(info.payeeAccount)) ? "--" : FormatUtils.formatBankCardno(info.payeeAccount));
            mPayeeAccountView.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));

            mPayeeAddrView.setText(TextUtils.isEmpty(info.payeeAddr) ? "--" : info.payeeAddr);
            mPayeeAddrView.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));

            mPayeeNameView.setText(TextUtils.isEmpty(info.payeeName) ? "--" : info.payeeName);
            mPayeeNameView.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));

            mTipsView.setText(TextUtils.isEmpty(info.tips) ? "--" : info.tips);
            mTipsView.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            CommonUtils.setTextMarquee(mTipsView);

            // Example: type "1" titles the row "收入金额(元): " and shows the amount in text_green,
            // while type "0" titles it "支出费用(元): " in text_red.
            mTransAmountView = (TextView) initItemView(convertView, R.id.inc_trans_amount, info.type.equals("1") ? "收入金额(元): " : "支出费用(元): ");
            mTransAmountView.setText(CommonUtils.formatBudget2(info.transAmount));
            mTransAmountView.setTextColor(ContextCompat.getColor(mContext, info.type.equals("1") ? R.color.text_green : R.color.text_red));
            // With type 0, manual "0" gives "现金对账" and the xj icons. Otherwise openingBank picks
            // the automatic or manual bank wording and icons. Any manual value other than "0",
            // null included, shows "手动添加".
            if (type == 0) {
                mWaterTypeTv.setText(TextUtils.equals(info.manual, "0") ? "现金对账" : "手动添加");
                mPayOrIncomeIconImageView.setImageResource(info.type.equals("1") ? R.mipmap.xj_auto_ic : R.mipmap.xj_auto_cost);
            } else {
                if (openingBank==true) {
                    mWaterTypeTv.setText(TextUtils.equals(info.manual, "0") ? "银行自动对账" : "手动添加");
                    mPayOrIncomeIconImageView.setImageResource(info.type.equals("1") ? R.mipmap.bank_auto_ic : R.mipmap.bank_auto_cost);
                } else {
                    mWaterTypeTv.setText(TextUtils.equals(info.manual, "0") ? "银行人工对账" : "手动添加");
                    mPayOrIncomeIconImageView.setImageResource(info.type.equals("1") ? R.mipmap.bank_water_ic : R.mipmap.bank_water_cost);
                }
            }

            // Replaces the tips title set in the constructor: "备注: " for income, "资金用途: "
            // otherwise.
            mRemarkTv.setText(info.type.equals("1") ? "备注: " : "资金用途: ");

            mBalanceView.setText(CommonUtils.formatBudget2(info.balance));
            mBalanceView.setTextColor(ContextCompat.getColor(mContext, R.color.text_green));

            // The fixed RGB tint marks isDifference rows only in query mode 3. Every other case
            // resets the background to white, so a recycled tinted row loses its tint.
            if(queryType==3){
                if(info.isDifference){
                    convertView.setBackgroundColor(Color.rgb(235,245,255));
                }else{
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }else{
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }

    /**
     * Binds item_pay_zhifubao_detail_list, used when type is 2. It follows the same row pattern as
     * ViewHolder but with fixed titles and transaction-detail fields.
     */
    class ZhiFuBaoViewHolder {
        private View convertView;
        private TextView mTradeDateTv;
        private TextView mTradeTypeTv;
        private TextView mTradePerTv;
        private TextView mTradeSateTv;
        private TextView mTransAmountView;
        private TextView mBalanceView;
        private TextView mPayLoTv;
        private TextView mTradeNumTv;
        private TextView mShopNumTv;
        private TextView mShopNameTv;
        private TextView mTipsView;
        private TextView mTipsTitleView;
        private TextView mWaterTypeTv;
        private ImageView mPayOrIncomeIconImageView;

        public ZhiFuBaoViewHolder(View convertView) {
            this.convertView = convertView;
            mTradeDateTv = (TextView) initItemView(convertView, R.id.inc_trans_date, "交易时间: ");
            mTradeTypeTv = (TextView) initItemView(convertView, R.id.inc_trans_type, "交易类型: ");
            mTradePerTv = (TextView) initItemView(convertView, R.id.inc_trade_per, "交易对方: ");
            mTransAmountView = (TextView) initItemView(convertView, R.id.inc_trans_amount, "交易金额: ");
            mBalanceView = (TextView) initItemView(convertView, R.id.inc_balance, "交易后余额(元): ");
            mShopNameTv = (TextView) initItemView(convertView, R.id.inc_shop_name, "商品名称: ");
            mPayLoTv = (TextView) initItemView(convertView, R.id.inc_pay_loc, "交易来源地: ");
            mTradeSateTv = (TextView) initItemView(convertView, R.id.inc_trade_state, "交易状态: ");
            mTradeNumTv = (TextView) initItemView(convertView, R.id.inc_trade_num, "交易单号: ");
            mShopNumTv = (TextView) initItemView(convertView, R.id.inc_shop_num, "商户单号: ");
            mTipsView = (TextView) initItemView(convertView, R.id.inc_tips, "备注: ");
            mTipsTitleView = (TextView) convertView.findViewById(R.id.inc_tips).findViewById(R.id.tv_title);
            mWaterTypeTv = (TextView) initItemView(convertView, R.id.water_type, "流水来源: ");
            mPayOrIncomeIconImageView = (ImageView) convertView.findViewById(R.id.payOrIncomeIcon);
        }

        private View initItemView(View convertView, int parentid, String title) {
            View view = convertView.findViewById(parentid);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(title);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);//设置文字大小
            tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);//设置文字大小
            // Values use R.color.black while titles use text_black.
            tv_value.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            return tv_value;
        }

        private void setUpData(FetchExpendDetailsRes.List info) {
            // Same normalization as in ViewHolder: the record is changed so the equals checks
            // below never meet null.
            if (TextUtils.isEmpty(info.type)) {
                info.type = "0";
            }

            mTradeDateTv.setText(TextUtils.isEmpty(info.transDate) ? "--" : info.transDate);
            mTradeTypeTv.setText(TextUtils.isEmpty(info.tradeType) ? "--" : info.tradeType);
            mTradePerTv.setText(TextUtils.isEmpty(info.payeeName) ? "--" : info.payeeName);
            // Amount and balance show "--" when empty instead of passing an empty string to
            // formatBudget2. The amount color is green for income and red otherwise.
            mTransAmountView.setText(TextUtils.isEmpty(info.transAmount) ? "--" : CommonUtils.formatBudget2(info.transAmount));
            mTransAmountView.setTextColor(ContextCompat.getColor(mContext, info.type.equals("1") ? R.color.text_green : R.color.text_red));
            mBalanceView.setText(TextUtils.isEmpty(info.balance) ? "--" : CommonUtils.formatBudget2(info.balance));
            mBalanceView.setTextColor(ContextCompat.getColor(mContext, R.color.text_green));

            mShopNameTv.setText(TextUtils.isEmpty(info.productName) ? "--" : info.productName);
            mPayLoTv.setText(TextUtils.isEmpty(info.transactionSource) ? "--" : info.transactionSource);
            mTradeSateTv.setText(TextUtils.isEmpty(info.tradingStatus) ? "--" : info.tradingStatus);
            mTradeNumTv.setText(TextUtils.isEmpty(info.transactionNumber) ? "--" : info.transactionNumber);
            mShopNumTv.setText(TextUtils.isEmpty(info.merchantOrder) ? "--" : info.merchantOrder);
            mTipsView.setText(TextUtils.isEmpty(info.tips) ? "--" : info.tips);
            mPayOrIncomeIconImageView.setImageResource(info.type.equals("1") ? R.mipmap.zfb_auto_ic : R.mipmap.zfb_auto_cost);
            // manual "0" shows the reconciliation label; anything else, null included, shows
            // "手动添加".
            mWaterTypeTv.setText(TextUtils.equals(info.manual, "0") ? "支付宝对账" : "手动添加");

            if(queryType==3){
                if(info.isDifference){
                    convertView.setBackgroundColor(Color.rgb(235,245,255));
                }else{
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }else{
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }

    /**
     * Maps the association status code to display text. "0", "1" and "2" give the three labels,
     * and any other string returns null, which TextView.setText shows as empty text. A null status
     * makes the string switch throw NullPointerException.
     */
    private String getStatusText(String status) {
        switch (status) {
            case "0":
                return "未关联";
            case "1":
                return "已关联";
            case "2":
                return "疑似关联";
        }
        return null;
    }

    /**
     * Binds item_pay_zjb_detail_list. It is used for every row when queryType is neither 1 nor 3,
     * and for thirdType "4" rows in mode 3.
     */
    class ZiJinBaoViewHolder {
        View convertView;
        TextView mTypeIdTv;//费用/收入序号
        TextView mTradeTimeTv;//交易时间
        TextView mBlaTv;//余额
        TextView mTypeTitleTv;//费用类型标题
        TextView mTypeMoneyTitleTv;//费用金额标题
        TextView mTypeMoneyTv;//费用金额
        TextView mWaterTv;//流水类型
        TextView mGouTv;//关联状态
        TextView mZjbIdTv;//序号
        ImageView mPayOrIncomeIconImageView;

        ZiJinBaoViewHolder(View view) {
            this.convertView=view;
            mZjbIdTv = (TextView) initItemView(view, R.id.zjb_id, "资金保流水序号: ");
            mBlaTv = (TextView) initItemView(view, R.id.bal_mo, "虚拟银行卡余额(元): ");
            mTradeTimeTv = (TextView) initItemView(view, R.id.trade_time, "交易时间: ");
            // Keeps the title views of the type_id and type_money rows so setUpData can switch
            // them between income and expense wording; the titles passed to initItemView are only
            // starting text.
            mTypeTitleTv = (TextView) view.findViewById(R.id.type_id).findViewById(R.id.tv_title);
            mTypeIdTv = (TextView) initItemView(view, R.id.type_id, "费用序号: ");
            mTypeMoneyTitleTv = (TextView) view.findViewById(R.id.type_money).findViewById(R.id.tv_title);
            mTypeMoneyTv = (TextView) initItemView(view, R.id.type_money, "支出费用(元): ");
            mWaterTv = (TextView) initItemView(view, R.id.water_type, "流水类型: ");
            mGouTv = (TextView) initItemView(view, R.id.gou_state, "关联状态: ");
            mPayOrIncomeIconImageView = (ImageView) view.findViewById(R.id.payOrIncomeIcon);
        }

        private View initItemView(View convertView, int parentid, String title) {
            View view = convertView.findViewById(parentid);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(title);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);//设置文字大小
            tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            //标题部分默认14号字体、黑色
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);//设置文字大小
            tv_value.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            //内容部分默认14号字体、黑色
            return tv_value;
        }

        /**
         * Unlike the other holders, this one does not replace an empty type with "0". The labels
         * use TextUtils.equals, which treats null as not income, but the icon and color lines call
         * type.equals, so records reaching this holder need a non-null type.
         */
        private void setUpData(FetchExpendDetailsRes.List info) {

            mZjbIdTv.setText(TextUtils.isEmpty(info.id) ? "--" : info.id);
            // Balance and money go through FormatUtils.saveTwoDecimalPlaces only when non-empty;
            // an empty value shows "--".
            if(TextUtils.isEmpty(info.zjb_balance)){
                mBlaTv.setText("--");
            }else{
                mBlaTv.setText(FormatUtils.saveTwoDecimalPlaces(info.zjb_balance));
            }
            mTradeTimeTv.setText(TextUtils.isEmpty(info.transDate) ? "--" : info.transDate);
            // Example: type "1" shows incomeId under "收入序号: ". Any other type, null included,
            // shows transId under "费用序号: ".
            if (TextUtils.equals(info.type, "1")) {
                mTypeTitleTv.setText("收入序号: ");
                mTypeIdTv.setText(TextUtils.isEmpty(info.incomeId) ? "--" : info.incomeId);
                mTypeMoneyTitleTv.setText("收入金额(元): ");
            } else {
                mTypeTitleTv.setText("费用序号: ");
                mTypeIdTv.setText(TextUtils.isEmpty(info.transId) ? "--" : info.transId);
                mTypeMoneyTitleTv.setText("支出费用(元): ");
            }
            // virtual "0" picks "关联凭证"; any other value, null included, gives "虚拟创建".
            mWaterTv.setText(TextUtils.equals(info.virtual, "0") ? "关联凭证" : "虚拟创建");
            if (!TextUtils.isEmpty(info.money)) {
                mTypeMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(info.money));
            } else {
                mTypeMoneyTv.setText("--");
            }
            mGouTv.setText(getStatusText(info.status));
            mPayOrIncomeIconImageView.setImageResource(info.type.equals("1") ? R.mipmap.zjb_ic : R.mipmap.zjb_cost);
            // An empty money value stays black; otherwise it is green for income and red for
            // expense. The color is reset on each bind because rows are recycled.
            if (TextUtils.isEmpty(info.money)) {
                mTypeMoneyTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                mTypeMoneyTv.setTextColor(ContextCompat.getColor(mContext, info.type.equals("1") ? R.color.text_green : R.color.text_red));
            }
            if(queryType==3){
                if(info.isDifference){
                    convertView.setBackgroundColor(Color.rgb(235,245,255));
                }else{
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }else{
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }

    /**
     * Binds item_pay_wechart_detail_list, used when type is 3. It mirrors ZhiFuBaoViewHolder,
     * except that the inc_pay_loc row shows the payment field under its own title.
     */
    class WeChartViewHolder {
        private View convertView;
        private TextView mTradeDateTv;
        private TextView mTradeTypeTv;
        private TextView mTradePerTv;
        private TextView mTradeSateTv;
        private TextView mTransAmountView;
        private TextView mBalanceView;
        private TextView mPayMeTv;
        private TextView mTradeNumTv;
        private TextView mShopNumTv;
        private TextView mShopNameTv;
        private TextView mTipsView;
        private TextView mTipsTitleView;
        private TextView mWaterTypeTv;
        private ImageView mPayOrIncomeIconImageView;

        public WeChartViewHolder(View convertView) {
            this.convertView = convertView;
            mTradeDateTv = (TextView) initItemView(convertView, R.id.inc_trans_date, "交易时间: ");
            mTradeTypeTv = (TextView) initItemView(convertView, R.id.inc_trans_type, "交易类型: ");
            mTradePerTv = (TextView) initItemView(convertView, R.id.inc_trade_per, "交易对方: ");
            mTransAmountView = (TextView) initItemView(convertView, R.id.inc_trans_amount, "交易金额: ");
            mBalanceView = (TextView) initItemView(convertView, R.id.inc_balance, "交易后余额(元): ");
            mShopNameTv = (TextView) initItemView(convertView, R.id.inc_shop_name, "商品名称: ");
            // Reuses the inc_pay_loc row id with a different title than the type 2 layout.
            mPayMeTv = (TextView) initItemView(convertView, R.id.inc_pay_loc, "支付方式: ");
            mTradeSateTv = (TextView) initItemView(convertView, R.id.inc_trade_state, "交易状态: ");
            mTradeNumTv = (TextView) initItemView(convertView, R.id.inc_trade_num, "交易单号: ");
            mShopNumTv = (TextView) initItemView(convertView, R.id.inc_shop_num, "商户单号: ");
            mTipsView = (TextView) initItemView(convertView, R.id.inc_tips, "备注: ");
            mTipsTitleView = (TextView) convertView.findViewById(R.id.inc_tips).findViewById(R.id.tv_title);
            mWaterTypeTv = (TextView) initItemView(convertView, R.id.water_type, "流水来源: ");
            mPayOrIncomeIconImageView = (ImageView) convertView.findViewById(R.id.payOrIncomeIcon);
        }

        private View initItemView(View convertView, int parentid, String title) {
            View view = convertView.findViewById(parentid);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(title);
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);//设置文字大小
            tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
            tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);//设置文字大小
            tv_value.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            return tv_value;
        }

        private void setUpData(FetchExpendDetailsRes.List info) {
            // Same normalization as the other type-based holders: an empty type becomes "0" in the
            // record itself.
            if (TextUtils.isEmpty(info.type)) {
                info.type = "0";
            }

            mTradeDateTv.setText(TextUtils.isEmpty(info.transDate) ? "--" : info.transDate);
            mTradeTypeTv.setText(TextUtils.isEmpty(info.tradeType) ? "--" : info.tradeType);
            mTradePerTv.setText(TextUtils.isEmpty(info.payeeName) ? "--" : info.payeeName);
            mTransAmountView.setText(TextUtils.isEmpty(info.transAmount) ? "--" : CommonUtils.formatBudget2(info.transAmount));
            mTransAmountView.setTextColor(ContextCompat.getColor(mContext, info.type.equals("1") ? R.color.text_green : R.color.text_red));
            mBalanceView.setText(TextUtils.isEmpty(info.balance) ? "--" : CommonUtils.formatBudget2(info.balance));
            mBalanceView.setTextColor(ContextCompat.getColor(mContext, R.color.text_green));

            mShopNameTv.setText(TextUtils.isEmpty(info.productName) ? "--" : info.productName);//商品名称
            mPayMeTv.setText(TextUtils.isEmpty(info.payment) ? "--" : info.payment);//支付方式
            mTradeSateTv.setText(TextUtils.isEmpty(info.tradingStatus) ? "--" : info.tradingStatus);//交易状态
            mTradeNumTv.setText(TextUtils.isEmpty(info.transactionNumber) ? "--" : info.transactionNumber);//交易单号
            mShopNumTv.setText(TextUtils.isEmpty(info.merchantOrder) ? "--" : info.merchantOrder);//商户单号
            mTipsView.setText(TextUtils.isEmpty(info.tips) ? "--" : info.tips);

            mPayOrIncomeIconImageView.setImageResource(info.type.equals("1") ? R.mipmap.wx_auto_ic : R.mipmap.wx_auto_cost);
            // manual "0" shows the reconciliation label; any other value, null included, shows
            // "手动添加".
            mWaterTypeTv.setText(TextUtils.equals(info.manual, "0") ? "微信对账" : "手动添加");

            // Same background rule as the other holders: the tint appears only for isDifference
            // rows in mode 3, and everything else is reset to white.
            if(queryType==3){
                if(info.isDifference){
                    convertView.setBackgroundColor(Color.rgb(235,245,255));
                }else{
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }else{
                convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }
    }
}
