/*
 * Lets the user correct a submitted expense record (work project, expense line items, settlement
 * method and invoices) and send the whole correction to the server. onCreate takes the record
 * passed in through getLaunchIntent, and initData copies it into one PayUpdateReq that every later
 * edit changes in place. Each tappable row opens an editing or picking screen with its own request
 * code and remembers which row was tapped, so onActivityResult can write the answer back into
 * updateReq and refresh that row's text. Any accepted edit sets isHasChnage, which gates both the
 * save button and the exit confirmation.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.AmountEditActivity;
import com.dranorex.finwork.activity.message.PayInvoiceAdpter;
import com.dranorex.finwork.activity.message.PayInvoiceUpActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.PayUpdateReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;

/**
 * 支出费用修正
 */
public class PayUpdateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request codes that tell onActivityResult which screen is answering: project picker,
     * line-item editor, settlement-method picker and invoice editor.
     */
    private static final int REQUEST_PROJECT_NAME = 100;
    private static final int REQUEST_AMOUNT_TYPE = 101;
    private static final int REQUEST_PAY_FUND_METHOD = 102;
    private static final int REQUEST_PAY_INVOICE = 103;
    private static final String DATA = "data";
    /**
     * Record handed in by the caller under DATA; stays null if the extra is missing, in which case
     * initData builds nothing.
     */
    ProcessInfoActivity.PayUpdateNeedData needData;
    LinearLayout mPayMainLayout;  //费用清单父容器布局
    private View mInvoiceLy;       //发票布局
    private BackHeaderHelper mHelper;
    private NestedListView mLv;
    private PayInvoiceAdpter mAdpter;

    private TextView mUpdateNameTv;
    /**
     * position is the index in updateReq.details of the line item being edited; index is the index
     * in updateReq.invoiceList of the invoice being edited, or -1 for a new one.
     */
    private int position, index;
    /**
     * Labels for settlement methods; the stored paymentMethod code is parsed as an index into this
     * array, so "1" shows the second entry.
     */
    String[] payLists = new String[]{"现金支付",
            "银行转账",
            "支付宝转账",
            "微信转账",
            "汇票",};
    /**
     * Request sent on save, filled from needData and then changed by each returned edit.
     */
    private PayUpdateReq updateReq = new PayUpdateReq();
    private PromptDialog mPromptDialog;
    /**
     * Set by any accepted edit; never cleared, so once true every later save or back press asks
     * for confirmation.
     */
    private boolean isHasChnage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_update);
        // Read before initView and initData because initData fills the views from needData.
        Serializable serializable = getIntent().getSerializableExtra(DATA);
        if (serializable != null) {
            needData = (ProcessInfoActivity.PayUpdateNeedData) serializable;
        }
        initView();
        initData();
    }


    private void initView() {
        // The header's save button reports to this activity's onClick as header_right_button.
        mHelper = BackHeaderHelper.init(this)
                .setTitle("支出信息修正")
                .setRightButton("保存", this);
        // These listeners are replaced by the ones set in initItemView(int, String) once initData
        // runs; they stay only when there is no record.
        findViewById(R.id.amb_project).setOnClickListener(this);  //工作项目
        findViewById(R.id.pay_method).setOnClickListener(this);    //结算方式
        mPayMainLayout = findViewById(R.id.pay_classify);      //费用明细
        mInvoiceLy = findViewById(R.id.invoice_main);               //发票布局
        mLv = findViewById(R.id.listView);
        mLv.setOnItemClickListener(this);
        findViewById(R.id.amb_main).setVisibility(View.GONE);
    }

    private void initData() {
        // With no record, the screen keeps the empty layout.
        if (needData == null) return;
        updateReq.transId = needData.transId;
        updateReq.preProjectId = needData.projectId;
        // 1.项目费用详细复制
        for (GetProcessRes.Detail detail : needData.details) {
            // Each line item starts with its current name equal to its previous name, so an
            // unedited item is sent unchanged.
            PayUpdateReq.Detail tempDetail = new PayUpdateReq.Detail();
            tempDetail.preAmountName = detail.name;
            tempDetail.money = detail.money;
            tempDetail.tip = detail.tips;
            tempDetail.curAmountName = detail.name;
            tempDetail.debitCode = detail.debitCode;
            tempDetail.debitName = detail.debitName;
            tempDetail.lenderCode = detail.lenderCode;
            tempDetail.lenderName = detail.lenderName;
            tempDetail.summary = detail.summary;
            updateReq.details.add(tempDetail);
        }

        // 2.发票费用详细复制
        for (GetProcessRes.InvoiceDetail detail : needData.invoiceList) {
            PayUpdateReq.Invoice tempInvoice = new PayUpdateReq.Invoice();
            tempInvoice.amount = detail.amount;
            tempInvoice.debitCode = detail.debitCode;
            tempInvoice.lenderCode = detail.lenderCode;
            tempInvoice.debitName = detail.debitName;
            tempInvoice.lenderName = detail.lenderName;
            tempInvoice.summary = detail.summary;
            tempInvoice.taxMoney = detail.taxMoney;
            tempInvoice.url = detail.url;
            tempInvoice.urlStr = detail.urlStr;
            tempInvoice.moneyType = detail.moneyType;
            tempInvoice.moneyName = detail.moneyName;
            updateReq.invoiceList.add(tempInvoice);
        }

        // 3.【工作项目】复制
        initItemView(R.id.amb_project, needData.projectName);

        updateReq.telPhone = needData.telPhone;
        // 4.【费用详细】赋值显示
        int index = 0;
        for (GetProcessRes.Detail detail : needData.details) {
            LinearLayout amountLayout = (LinearLayout) View.inflate(this, R.layout.include_pay_upate_item, null);
            initItemView(amountLayout, detail.name, detail.money, index);
            mPayMainLayout.addView(amountLayout);
            index++;
        }

        // 5.【结算方式】复制
        updateReq.paymentMethod = needData.paymentMethod;
        // A non-numeric or out-of-range code fails here, since it is used directly as an index
        // into payLists.
        initItemView(R.id.pay_method, payLists[Integer.parseInt(updateReq.paymentMethod)]);  //index

        // 6.【发票明细】赋值显示
        if (updateReq.invoiceList.size() > 0) {
            mInvoiceLy.setVisibility(View.VISIBLE);
            mAdpter = new PayInvoiceAdpter(updateReq.invoiceList);
            mLv.setAdapter(mAdpter);
        }
    }


    //费用清单的赋值显示
    private void initItemView(final LinearLayout mLyMainView, String title, String money, final int index) {
        // Builds one line-item row; clicking it records the row's index and title view so the
        // returned edit can replace the right item and label.
        final TextView mTvTitle = (TextView) mLyMainView.findViewById(R.id.tv_title);
        mTvTitle.setTag(index);
        CommonUtils.setTextMarquee(mTvTitle);  //自建跑马灯效果
        TextView mTvMoney = (TextView) mLyMainView.findViewById(R.id.tv_money);

        mTvTitle.setText(title); //标题
        String valuse = FormatUtils.formatMoneyNoWithRMBTip(money); //格式化金额
        mLyMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = index;
                mUpdateNameTv = mTvTitle;
                // Opens the editor on the item currently held in updateReq.details, so a second
                // edit starts from the first edit's result.
                startActivityForResult(AmountEditActivity.getLaunchIntent(PayUpdateActivity.this, updateReq.details.get(index)), REQUEST_AMOUNT_TYPE);
            }
        });
        mTvMoney.setText(valuse +"元");  //金额
    }

    /**
     * 【工作项目】和【结算方式】项定义
     * @param parentid
     * @param title
     */
    protected void initItemView(int parentid, String title) {
        // Fills the title of the project or settlement row and sets a click listener that picks
        // the chooser by the container's id.
        final View v = findViewById(parentid); //父容器View
        final TextView tv = (TextView) v.findViewById(R.id.tv_title);
        CommonUtils.setTextMarquee(tv);
        tv.setText(title);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                // Remembered so onActivityResult can show the chosen description in this row.
                mUpdateNameTv = tv;
                switch (vv.getId()) {
                    case R.id.amb_project: startActivityForResult(SelectProjectNameListActivity.getLaunchIntent(getSelf(), "项目名称", App.getInstance().mSession.userId, 1), REQUEST_PROJECT_NAME); break;
                    case R.id.pay_method:  startActivityForResult(PayFundMethodListActivity.getLaunchIntent(getSelf()), REQUEST_PAY_FUND_METHOD); break;
                    default: break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_right_button:
                // Saving without any accepted edit only shows a notice; type 1 makes the dialog's
                // confirm button call doUpdatePay.
                if (!isHasChnage) {
                    App.showToast("费用信息未修改，无需保存");
                    return;
                }
                showDoAddProcessDialog("请确认是否保存当前修改费用信息？", 1);
                break;
            default:
                break;
        }
    }


    private void doUpdatePay() {
        showProgress2(R.string.waiting);
        mHelper.setRightButtonEnable("保存");
        // A project that was never changed falls back to the original project; if that is empty
        // too, the "#clEar#" marker is sent, as in onActivityResult when an empty project is
        // chosen.
        if(TextUtils.isEmpty(updateReq.curProjectId)) {
            updateReq.curProjectId = updateReq.preProjectId;
        }

        if(TextUtils.isEmpty(updateReq.curProjectId)) {
            updateReq.curProjectId = "#clEar#";
        }
        // The right button is restored when the call completes, whether it succeeded or not.
        NetworkTool.getInstance().generalServe60s(updateReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                dismissProgress();
                mHelper.setRightButton("保存", PayUpdateActivity.this);
                if (result.isSuccess()) {
                    App.showToast("修正成功");
                    // RESULT_OK tells the launching screen the record was changed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    App.showToast(result.getErrMsg());
                    // This specific error text sends the user to log in again.
                    if("该用户无此权限".equals(result.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {  //返回要判断
        if (!isHasChnage) super.onBackPressed();
        else showDoAddProcessDialog("费用信息已修改未保存，是否退出？", 2);
    }

    /**
     * One dialog is reused; its callback is replaced on each call, so the confirm button acts on
     * the latest type: 1 saves, 2 closes the screen.
     */
    private void showDoAddProcessDialog(String content, final int type) {
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                if (type == 1)
                    doUpdatePay();
                if (type == 2)
                    finish();
            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode == RESULT_OK) {
            String responseCode = null, amountDesc = null;
            switch (requestCode) {
                case REQUEST_PROJECT_NAME:   //工作项目
                case REQUEST_PAY_FUND_METHOD:  //结算方式
                    isHasChnage = true;
                    if (requestCode == REQUEST_PROJECT_NAME) {
                        // Both pickers return their answer under "result_data" but as different
                        // IntentResult types, so each request code casts to its own type.
                        SelectProjectNameListActivity.IntentResult res = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
                        amountDesc = res.amountDesc;
                        responseCode = res.amountType;
                    }
                    if (requestCode == REQUEST_PAY_FUND_METHOD) {
                        SelectPayAmountTypeListActivity.IntentResult res = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                        amountDesc = res.amountDesc;
                        responseCode = res.amountType;
                    }
                    if (requestCode == REQUEST_PROJECT_NAME) {
                        // For example, a picked project with description "" sets curProjectId to
                        // "#clEar#"; a non-empty one stores its amountType as the project id.
                        if (TextUtils.isEmpty(amountDesc)) {  //如果结果工作项目描述是为空，则请求参数需要填写“#clEar#”规定的标识
                            updateReq.curProjectId = "#clEar#";
                        } else {
                            updateReq.curProjectId = responseCode;
                        }
                    }

                    if (requestCode == REQUEST_PAY_FUND_METHOD) {
                        updateReq.paymentMethod = responseCode;
                    }
                    mUpdateNameTv.setText(amountDesc);  //显示选择后新数据
                    break;

                case REQUEST_AMOUNT_TYPE:
                    isHasChnage = true;
                    PayUpdateReq.Detail updateDetail = (PayUpdateReq.Detail) data.getSerializableExtra("detail_content");
                    // Removing and then inserting at position keeps the list order; position was
                    // set by the row click that opened the editor.
                    updateReq.details.remove(position);
                    updateReq.details.add(position, updateDetail);
                    mUpdateNameTv.setText(updateDetail.curAmountName);
                    break;

                case REQUEST_PAY_INVOICE:
                    isHasChnage = true;
                    // A null intent with RESULT_OK means the invoice editor deleted the invoice at
                    // index.
                    if (data == null) {  //无返回数据时删除该发票
                        updateReq.invoiceList.remove(index);
                        mAdpter.notifyDataSetChanged();
                    }else {
                        PayUpdateReq.Invoice updateInvoice = (PayUpdateReq.Invoice) data.getSerializableExtra("detail_content");
                        // index is -1 only when an invoice is being added; any other value
                        // replaces the invoice at that index.
                        if (index == -1) { //区分修改还是新增
                            updateReq.invoiceList.add(updateInvoice);
                            mAdpter.notifyDataSetChanged();
                        } else {
                            updateReq.invoiceList.remove(index);
                            updateReq.invoiceList.add(index, updateInvoice);
                            mAdpter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:break;
            }
        }
    }


    //发票明细条目点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter position shadows the field; only the invoice index is recorded here, and
        // the line-item position is left as it is.
        index = position;
        startActivityForResult(PayInvoiceUpActivity.getLaunchIntent(this, mAdpter.getItem(position)), REQUEST_PAY_INVOICE);
    }

    /**
     * Packs the record under DATA, which onCreate reads back; PayUpdateNeedData must be
     * Serializable for putExtra to accept it.
     */
    public static Intent getLaunchIntent(Context from, ProcessInfoActivity.PayUpdateNeedData data) {
        Intent intent = new Intent(from, PayUpdateActivity.class);
        intent.putExtra(DATA, data);
        return intent;
    }
}
