/*
 * Shows one income record's details. onCreate reads the income id from the INCOME_ID extra,
 * initView builds a ListView whose header holds eight label/value fields, and showData requests
 * the record through a MyServerListener. handleData then fills the header fields and builds datas,
 * a titles row followed by one row per installment, which ProjectAdpter renders. initView must run
 * before the response arrives, because handleData writes to the views it stores and sets the
 * adapter on mListView.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetIncomeInfoReq;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class IncomeBudgetWarnDetailActivity extends BaseActivity {
    /**
     * Extra key shared by getLaunchIntent, which writes it, and onCreate, which reads it.
     */
    public static final String INCOME_ID = "income_id";

    private String incomeId = null;

    private TextView mContractMoneyTv;      // 合同金额
    private TextView mCatoryNameTv;         // 收入资金分类
    private TextView mCustomNameTv;         // 客户名称
    private TextView mPayMethodTv;          // 付款方式
    private TextView mContractProjectTv;    // 合同项目名称
    private TextView mHeadNameTv;           // 负责人
    private TextView mInstallmentTv;        // 分期方式
    private TextView mRemarkTv;             // 备注

    /**
     * Payment method labels indexed by the numeric payment code in the response; for example,
     * payment "2" shows 支付宝转账.
     */
    private String[] payLists = new String[]{"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    private GetIncomeInfoRes mIncomeInfoRes;
    ListView mListView;

    /**
     * Adapter rows: position 0 holds the column titles and each later position holds one
     * installment. ProjectAdpter reads this list directly.
     */
    ArrayList<AdapterData> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buget_over_warn_detail);
        incomeId = getIntent().getStringExtra(INCOME_ID);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("项目详情");

        mListView = (ListView) findViewById(R.id.listview);
        // A ColorDrawable created with no color is transparent, so tapping a row shows no
        // highlight.
        mListView.setSelector(new ColorDrawable());
        View parent = View.inflate(this, R.layout.layout_income_detail_head, null);
        // The detail fields are a list header view, so they scroll together with the installment
        // rows.
        mListView.addHeaderView(parent);
        // Each header row (first, second, three, four) holds two field pairs: initItemView binds
        // the left pair and initItemView2 binds the right pair of the same row.
        mContractMoneyTv = initItemView(parent.findViewById(R.id.first), "合同金额：");
        mCatoryNameTv = initItemView2(parent.findViewById(R.id.first), "收入资金分类：");
        mCustomNameTv = initItemView(parent.findViewById(R.id.second), "客户名称：");
        mPayMethodTv = initItemView2(parent.findViewById(R.id.second), "付款方式: ");
        mContractProjectTv = initItemView(parent.findViewById(R.id.three), "合同项目名称：");
        mHeadNameTv = initItemView2(parent.findViewById(R.id.three), "负责人：");
        mInstallmentTv = initItemView(parent.findViewById(R.id.four), "分期方式：");
        mRemarkTv = initItemView2(parent.findViewById(R.id.four), "备注：");
    }

    private void initData() {
        showData();
    }

    private void showData() {
        showProgress(R.string.waiting);
        GetIncomeInfoReq req = new GetIncomeInfoReq();
        req.incomeId = incomeId;
        ServerApi.getIncomeInfo(mHttpClient, req, new MyServerListener(this));
    }

    /**
     * Sets the left title and returns the left value view after passing it to
     * CommonUtils.setTextMarquee.
     */
    private TextView initItemView(View root, CharSequence title) {
        ((TextView) root.findViewById(R.id.tv_title)).setText(title);
        TextView value = (TextView) root.findViewById(R.id.tv_value);
        CommonUtils.setTextMarquee(value);
        return value;
    }

    /**
     * Same as initItemView, but for the tv_title2 and tv_value2 pair.
     */
    private TextView initItemView2(View root, CharSequence title) {
        ((TextView) root.findViewById(R.id.tv_title2)).setText(title);
        TextView value = (TextView) root.findViewById(R.id.tv_value2);
        CommonUtils.setTextMarquee(value);
        return value;
    }

    private void handleData(BaseResponse response) {
        // Dismissed before the success check, so the dialog also closes on failure.
        dismissProgress();
        GetIncomeInfoRes res = (GetIncomeInfoRes) response;
        this.mIncomeInfoRes = res;
        if (res.isSuccess()) {
            // The first row reuses AdapterData to carry column titles, which gives the list a
            // heading line in the same layout as the data rows.
            AdapterData data = new AdapterData();
            data.name = "分期名称";
            data.openTime = "开票时间";
            data.receiveTime = "回款到账时间";
            data.payState = "付款条件";
            data.shouldMoney = "应收款";
            data.alreadyMoney = "已收款";
            data.noMoney = "未到账";
            // Otherwise received amounts are shown as zero
            boolean showActual = TextUtils.equals("-1", res.status) || TextUtils.equals("1", res.status) || (TextUtils.equals("1", res.payment) && TextUtils.equals("-1", res.payment));
            // The titles row is added before the loop so that it stays at adapter position 0.
            datas.add(data);
            // Each installment shows amount as 应收款, and 未到账 is amount minus actualAmount when
            // showActual is set, or minus 0 when it is not. Example: amount "1000" and
            // actualAmount "400" give 1000 − 400 = 600 in the first case and 1000 − 0 = 1000 in
            // the second.
            for (GetIncomeInfoRes.AgingList list : res.installmentsList) {
                data = new AdapterData();
                data.name = list.installmentsName;
                data.openTime = list.invoiceDate;
                data.receiveTime = list.backTime;
                data.payState = list.paymentClause;
                data.shouldMoney = FormatUtils.saveTwoDecimalPlaces(list.amount) + "元";
                data.alreadyMoney = showActual ? FormatUtils.saveTwoDecimalPlaces(list.actualAmount) + "元" : "0.00元";
                // amount must parse as a number here; actualAmount is parsed only when showActual
                // is true.
                data.noMoney = FormatUtils.saveTwoDecimalPlaces(Double.parseDouble(list.amount) - Double.parseDouble(showActual ? list.actualAmount : "0")) + "元";
                datas.add(data);
            }
            // Set only after datas is filled, so the list first appears with every row in place.
            mListView.setAdapter(new ProjectAdpter());
            mContractMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(res.amount) + "元");
            mCatoryNameTv.setText(res.amountType);
            mCustomNameTv.setText(res.customerName);
            // An empty payment shows 未知; otherwise the code is parsed as an integer and used as an
            // index into payLists.
            mPayMethodTv.setText(TextUtils.isEmpty(res.payment) ? "未知" : payLists[Integer.parseInt(res.payment)]);
            mContractProjectTv.setText(TextUtils.isEmpty(res.contractName) ? "暂无" : res.contractName);
            mHeadNameTv.setText(res.headName);
            // Only the exact string "0" reads as 不分期; any other value, including null, reads as
            // 分期.
            mInstallmentTv.setText("0".equals(res.installments) ? "不分期" : "分期");
            mRemarkTv.setText(TextUtils.isEmpty(res.remark) ? "暂无" : res.remark);
        } else {
            App.showToast(res.getErrMsg());
        }
    }

    /**
     * Display strings for one list row; for installment rows, the three money fields already carry
     * the 元 suffix.
     */
    class AdapterData {
        String name;
        String openTime;
        String receiveTime;
        String payState;
        String shouldMoney;
        String alreadyMoney;
        String noMoney;
    }


    /**
     * Serves datas to the ListView position for position, and each item id is simply its position.
     */
    class ProjectAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public AdapterData getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New row views get a fixed 50dp height and a ViewHolder tag; recycled ones keep both,
            // so findViewById runs once per row view.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_income_warn, null);
                {
                    float h = DensityUtils.dp2px(parent.getContext(), 50);
                    // ListView children take AbsListView.LayoutParams, which is why this type is
                    // used instead of a generic one.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
                    convertView.setTag(new ViewHolder(convertView));
                    convertView.setLayoutParams(params);
                }
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            AdapterData data = getItem(position);
            holder.mNameTv.setText(data.name);
            holder.mNoMoneyTv.setText(data.noMoney);
            holder.mAlreadyMoneyTv.setText(data.alreadyMoney);
            holder.mPayStateTv.setText(data.payState);
            holder.mOpenTimeTv.setText(data.openTime);
            holder.mReceiveTimeTv.setText(data.receiveTime);
            holder.mShouldMoneyTv.setText(data.shouldMoney);

            return convertView;
        }
    }

    /**
     * Holds the seven text views of one row, which getView fills from one AdapterData.
     */
    class ViewHolder {
        ViewHolder(View parent) {
            this.mNameTv = (TextView) parent.findViewById(R.id.name);
            this.mOpenTimeTv = (TextView) parent.findViewById(R.id.open_time);
            this.mReceiveTimeTv = (TextView) parent.findViewById(R.id.receive_time);
            this.mPayStateTv = (TextView) parent.findViewById(R.id.pay_state);
            this.mShouldMoneyTv = (TextView) parent.findViewById(R.id.should_money);
            this.mAlreadyMoneyTv = (TextView) parent.findViewById(R.id.already_money);
            this.mNoMoneyTv = (TextView) parent.findViewById(R.id.no_money);
        }

        TextView mNameTv;
        TextView mOpenTimeTv;
        TextView mReceiveTimeTv;
        TextView mPayStateTv;
        TextView mShouldMoneyTv;
        TextView mAlreadyMoneyTv;
        TextView mNoMoneyTv;
    }

    /**
     * Builds the intent for this screen, storing incomeId under INCOME_ID for onCreate to read.
     */
    public static Intent getLaunchIntent(Context context, String incomeId) {
        Intent i = new Intent(context, IncomeBudgetWarnDetailActivity.class);
        i.putExtra(INCOME_ID, incomeId);
        return i;
    }

    /**
     * Holds the activity softly so that the pending request does not keep it alive; once the
     * activity is collected, the response is ignored and handleData is skipped.
     */
    static class MyServerListener implements ServerListener {
        SoftReference<IncomeBudgetWarnDetailActivity> softReference;

        MyServerListener(IncomeBudgetWarnDetailActivity activty) {
            softReference = new SoftReference<>(activty);
        }

        @Override
        public void onCompleted(BaseResponse response) {
            if (softReference.get() == null) {
                return;
            }
            softReference.get().handleData(response);
        }
    }
}
