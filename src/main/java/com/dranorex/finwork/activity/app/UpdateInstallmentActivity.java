/*
 * Shows a contract signing date and a list of installments, and lets the user change the date and,
 * through a child screen, each installment's invoice date, dutyParagraph and paymentClause. The
 * behaviour depends on `type`. With `type` 0, edits stay local and a confirmed save returns the
 * edited list and date to the caller. With `type` 1, each confirmed date change or clear is sent
 * at once through `updateIncome`, and back simply returns `RESULT_OK`. `contractDate` is the
 * baseline the shown text is compared against to detect changes. `showDoAddProcessDialog` then
 * acts on a code: 0 returns results, -1 quits and 2 calls the server.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.model.net.UpdateMyIncomeReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.DateCycleDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 修改分期_合同时间信息
 */
public class UpdateInstallmentActivity extends BaseActivity {

    /**
     * Extra keys written by `getLaunch` and read in `onCreate`; `CONTRACT_DATE` and `AGING_LISTS`
     * are also the keys of the result intent built in `showDoAddProcessDialog` case 0.
     */
    private static final String INCOME_ID = "income_id";
    private static final String CONTRACT_DATE = "contract_date";
    private static final String AGING_LISTS = "aging_lists";
    private static final String TYPE = "type";
    /**
     * Request code for the installment child screen; `onActivityResult` ignores results that carry
     * any other code.
     */
    private static final int AGING_DATA_REQUSECODE = 100;
    /**
     * Key under which `onActivityResult` reads the edited installment from the child's result
     * intent.
     */
    private static final String AGING_DATA = "aging_data";
    private BackHeaderHelper backHeaderHelper;
    private ListView mListView;
    protected ImageButton mContractSignTimeClearBtn;
    private TextView mContractSignTimeTv;
    private String incomeId;
    private String contractDate;
    //  当前修改的list
    private GetIncomeInfoRes.AgingList mTempList;
    /**
     * Entries are edited in place by `onActivityResult`, and the adapter reads this same list
     * directly, so `notifyDataSetChanged` is enough to show the changes.
     */
    private ArrayList<GetIncomeInfoRes.AgingList> agingLists;
    private PromptDialog mPromptDialog;
    /**
     * Index of the last clicked row, kept so `onActivityResult` knows which entry to update.
     */
    private int position;
    //是否需要保存
    private boolean isNeedSave;
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    protected int dateCycleChoose = 0;
    private MyAdpter adpter;
    /**
     * 0 means local editing with a Save button; 1 means each date change is confirmed and sent to
     * the server immediately.
     */
    private int type;

    /**
     * `onCreate` reads element 0 of `agingLists` without checks, so the caller must pass a
     * non-null, non-empty list.
     */
    public static Intent getLaunch(Context context, String incomeId,
                                   String contractDate, ArrayList<GetIncomeInfoRes.AgingList> agingLists, int type) {
        Intent intent = new Intent(context, UpdateInstallmentActivity.class);
        intent.putExtra(INCOME_ID, incomeId);
        intent.putExtra(CONTRACT_DATE, contractDate);
        intent.putExtra(AGING_LISTS, agingLists);
        intent.putExtra(TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_installment);
        incomeId = getIntent().getStringExtra(INCOME_ID);
        contractDate = getIntent().getStringExtra(CONTRACT_DATE);
        agingLists = (ArrayList<GetIncomeInfoRes.AgingList>) getIntent().getSerializableExtra(AGING_LISTS);
        // `updateIncome` takes its installment id and sequence ids from this first entry.
        mTempList = agingLists.get(0);
        type = getIntent().getIntExtra(TYPE, 0);
        initView();
        initData();
    }


    private void initView() {
        backHeaderHelper = BackHeaderHelper.init(this)
                .setTitle("合同时间信息");
        // The Save button exists only in `type` 0, because in `type` 1 each change is already
        // saved on confirmation.
        if (type == 0) {
            backHeaderHelper.setRightButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null `contractDate` is compared as "". Example: with `contractDate` null
                    // and an empty field, the texts are equal, so the toast appears unless a child
                    // edit already set `isNeedSave`.
                    isNeedSave = isNeedSave || !mContractSignTimeTv.getText().toString().equals(TextUtils.isEmpty(contractDate) ? "" : contractDate);
                    if (isNeedSave) {
                        // Passes `type`, which is 0 inside this branch, so confirming hits case 0
                        // and returns the results to the caller.
                        showDoAddProcessDialog("确认保存当前的合同时间信息吗？", type);
                    } else {
                        App.showToast("合同时间信息未修改，无需保存");
                    }
                }
            });
        }
        mListView = (ListView) findViewById(R.id.listview);
        // `isRequired` is false, so no asterisk is added to this title; the returned view is the
        // row's value `TextView`.
        mContractSignTimeTv = (TextView) initItemView(R.id.contract_sign_time,
                "合同签订时间", false);
        // The constructor registers the listener on the text view itself, so the local variable is
        // not used again.
        FilterTimeValueListener timeValueListen = new FilterTimeValueListener(mContractSignTimeTv);
        mContractSignTimeTv.setTextColor(ContextCompat.getColor(this, R.color.black));
        mContractSignTimeTv.setHint("请选择");
        mContractSignTimeClearBtn = (ImageButton) findViewById(R.id.contract_sign_time).findViewById(R.id.btn_clear);
        mContractSignTimeClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContractSignTimeTv.setText("");
                v.setVisibility(View.GONE);
                // The field is now "", so the texts differ only when a stored date existed.
                // Example: with `contractDate` "2020-01-05` the check is false and `type` 1 asks
                // to clear it on the server.
                boolean contractEquals = mContractSignTimeTv.getText().toString().equals(!TextUtils.isEmpty(contractDate) ? contractDate : "");
                if (type == 1 && !contractEquals) {
                    // Code 2 calls `updateIncome` on confirm; cancelling leaves the field empty
                    // while `contractDate` keeps the stored value.
                    showDoAddProcessDialog("请确认是否将合同签订时间清空", 2);
                }

            }
        });

    }

    private void initData() {
        // A null date leaves the field empty, so the "请选择" hint shows.
        mContractSignTimeTv.setText(contractDate);
        adpter = new MyAdpter();
        mListView.setAdapter(adpter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UpdateInstallmentActivity.this.position = position;
                // `type` 1 passes the current date text and the entry with `false` and 3; `type` 0
                // passes only the entry and 2. Both modes return through `AGING_DATA_REQUSECODE`.
                if (type == 1) {
                    boolean contractEquals = mContractSignTimeTv.getText().toString().equals(TextUtils.isEmpty(contractDate) ? "" : contractDate);
                    startActivityForResult(UpdateNoInstallmentActivity.getLaunch(parent.getContext(), incomeId,
                            mContractSignTimeTv.getText().toString(), agingLists.get(position),
                            false, 3), AGING_DATA_REQUSECODE);
                } else if (type == 0) {
                    startActivityForResult(UpdateNoInstallmentActivity.getLaunch(parent.getContext(),
                            agingLists.get(position), 2), AGING_DATA_REQUSECODE);
                }


            }
        });
        // The clear button is made visible here only when a stored date exists; the date dialog
        // also shows it once a date is picked.
        if (!TextUtils.isEmpty(contractDate)) {
            mContractSignTimeClearBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the red asterisk HTML to the title when required, renders it with `Html.fromHtml`, and
     * returns the row's `tv_value` child for the caller to cast.
     */
    protected View initItemView(int parentid, String title, boolean isRequired) {
        title = isRequired ? title + ASTERISK_COLOR : title;
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        return view.findViewById(R.id.tv_value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies only the three editable fields into the existing entry rather than replacing it,
        // so its name, amount, id and sequence ids are kept.
        if (resultCode == RESULT_OK && requestCode == AGING_DATA_REQUSECODE) {
            GetIncomeInfoRes.AgingList agingList = (GetIncomeInfoRes.AgingList) data.getSerializableExtra(AGING_DATA);
            GetIncomeInfoRes.AgingList temp = agingLists.get(position);
            temp.invoiceDate = agingList.invoiceDate;
            temp.dutyParagraph = agingList.dutyParagraph;
            temp.paymentClause = agingList.paymentClause;
            adpter.notifyDataSetChanged();
            // Marks the screen dirty so save and back prompt even when the date is unchanged.
            isNeedSave = true;
            // The entries are updated in place, so this is still the same first entry that
            // `onCreate` took.
            mTempList = agingLists.get(0);


        }
    }


    @Override
    public void onBackPressed() {
        // `type` 1 returns `RESULT_OK` with no data, since its changes were already sent to the
        // server.
        if (type == 1) {
            setResult(RESULT_OK);
            finish();
        } else {
            isNeedSave = isNeedSave || !mContractSignTimeTv.getText().toString().equals(TextUtils.isEmpty(contractDate) ? "" : contractDate);
            if (isNeedSave) {
                // Code -1 finishes without setting a result if the user confirms.
                showDoAddProcessDialog("合同时间信息未保存，是否退出", -1);
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * One `PromptDialog` is reused, but the callback is replaced on every call, so the right
     * button always acts on the latest `favorType`. The left button only dismisses, and a code
     * other than 0, -1 or 2 does nothing.
     */
    private void showDoAddProcessDialog(String info, final int favorType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(info);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                switch (favorType) {
                    case 0:
                        Intent intent = new Intent();
                        // The result carries the edited list and the date text exactly as shown,
                        // which may be empty.
                        intent.putExtra(UpdateInstallmentActivity.AGING_LISTS, agingLists);
                        intent.putExtra(UpdateInstallmentActivity.CONTRACT_DATE, mContractSignTimeTv.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case -1:
                        finish();
                        break;
                    case 2:
                        updateIncome();
                }
            }
        });
        mPromptDialog.show();
    }

    private class MyAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when there is no list, so the `ListView` shows no rows.
            return agingLists == null ? 0 : agingLists.size();
        }

        @Override
        public Object getItem(int position) {
            return agingLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when there is no recycled view to reuse, and caches its
                // child views in a holder stored as the tag.
                convertView = View.inflate(parent.getContext(), R.layout.item_aging_info, null);
                convertView.setTag(new MyHolder(convertView));
            }
            MyHolder holder = (MyHolder) convertView.getTag();
            GetIncomeInfoRes.AgingList item = agingLists.get(position);
            holder.mInstallmentNameTv.setText(item.installmentsName);
            // The amount is formatted by `FormatUtils` with "元" appended.
            holder.mInstallmentMoneyTv.setText(FormatUtils.formatMoneyNoWithRMBTip(item.amount) + "元");
            holder.mDutyTv.setText(item.dutyParagraph);
            holder.mMakeInvoiceTimeTv.setText(item.invoiceDate);
            holder.mPaymentStateTv.setText(item.paymentClause);
            // Shows a hint in place of an empty invoice date; the hint is cleared on recycled rows
            // that have a date.
            if (TextUtils.isEmpty(item.invoiceDate)) {
                holder.mMakeInvoiceTimeTv.setHint("未填写开票时间");

            } else {
                holder.mMakeInvoiceTimeTv.setHint("");
            }
            holder.mMakeInvoiceTimeTv.setText(item.invoiceDate);
            // Hides the duty and payment-state labels when their values are empty, so recycled
            // rows must set both states each time.
            if (TextUtils.isEmpty(item.dutyParagraph)) {
                holder.mDutyTitleTv.setVisibility(View.GONE);
            } else {
                holder.mDutyTitleTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(item.paymentClause)) {
                holder.mPaystateTitleTv.setVisibility(View.GONE);
            } else {
                holder.mPaystateTitleTv.setVisibility(View.VISIBLE);
            }


            return convertView;
        }


        private class MyHolder {
            TextView mInstallmentNameTv;
            TextView mInstallmentMoneyTv;
            TextView mDutyTv;
            TextView mMakeInvoiceTimeTv;
            TextView mPaymentStateTv;
            private TextView mDutyTitleTv;
            private TextView mPaystateTitleTv;

            MyHolder(View convertView) {
                mInstallmentNameTv = convertView.findViewById(R.id.item_aging_info_title);
                mInstallmentMoneyTv = convertView.findViewById(R.id.item_aging_info_money);
                mDutyTv = convertView.findViewById(R.id.duty);
                mMakeInvoiceTimeTv = convertView.findViewById(R.id.make_invoice_time);
                mPaymentStateTv = convertView.findViewById(R.id.payment_state_content);
                // Turns on marquee scrolling for the name, duty and payment fields.
                CommonUtils.setTextMarquee(mInstallmentNameTv);
                CommonUtils.setTextMarquee(mDutyTv);
                CommonUtils.setTextMarquee(mPaymentStateTv);
                mDutyTitleTv = convertView.findViewById(R.id.duty_title);
                mPaystateTitleTv = convertView.findViewById(R.id.pay_state_title);
            }
        }
    }

    /**
     * 更新合同时间信息
     */
    private void updateIncome() {
        // The progress indicator stays up until the server callback dismisses it on either
        // outcome.
        showProgress("正在修改中..........");
        UpdateMyIncomeReq req = new UpdateMyIncomeReq();
        req.incomeId = incomeId;
        // An empty field is sent as the fixed string "#clEar#" rather than an empty value; any
        // other text is sent as shown.
        req.contractDate = TextUtils.isEmpty(mContractSignTimeTv.getText().toString()) ?
                "#clEar#" : mContractSignTimeTv.getText().toString();
        req.installmentsId = mTempList.id;
        // Adds the first entry's sequence ids to the list already held by the request.
        req.sequenceIds.addAll(mTempList.sequenceIds);
        // The text is captured before the call so that success sets the baseline to what was
        // actually sent, even if the field changes meanwhile.
        final String sentDate = mContractSignTimeTv.getText().toString();

        ServerApi.updateIncome(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                if (result.isSuccess()) {
                    // After success the stored date equals the sent text, so later comparisons
                    // treat it as unchanged.
                    contractDate = sentDate;
                    dismissProgress();
                    App.showToast("修改成功");
                } else {
                    dismissProgress();
                    // This exact error message triggers `CommonUtils.doLogin`; any other failure
                    // just shows the server's message.
                    if ("该用户无此权限".equals(result.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(result.getErrMsg());
                    }
                }
            }
        });
    }


    /**
     * Opens a date dialog for its text view and writes the picked date as yyyy-MM-dd; in `type` 1,
     * a date that differs from the stored one asks to send it.
     */
    class FilterTimeValueListener implements View.OnClickListener {

        private TextView mView;

        private FilterTimeValueListener(TextView view) {
            this.mView = view;
            this.mView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            showTimeDialog();
        }

        private void showTimeDialog() {
            String today = DateUtils.getToday();
            // Splits the value into three dash-separated numbers, which are passed as year, month
            // and day.
            String[] todayArry = today.split("-");
            DateCycleDialog dialog = new DateCycleDialog(UpdateInstallmentActivity.this, Integer.parseInt(todayArry[0]),
                    Integer.parseInt(todayArry[1]), Integer.parseInt(todayArry[2]),dateCycleChoose);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            dialog.setTitle((String) mView.getTag());
            final DateCycleDialog.Callback callback = new DateCycleDialog.Callback() {

                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }

                @Override
                public void onRightButtonClick(int year, int month, int day) {

                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    // The dialog's month is 1-based while `Calendar.MONTH` is 0-based. Example:
                    // month 3 becomes 2, which is March.
                    c.set(Calendar.MONTH, month - 1);
                    c.set(Calendar.DAY_OF_MONTH, day);
                    Date d = c.getTime();
                    String dString = FormatUtils.formatDate(d, "yyyy-MM-dd");
                    mView.setText(dString);
                    if (mView == mContractSignTimeTv) {
                        mContractSignTimeClearBtn.setVisibility(View.VISIBLE);
                    }
                    // In `type` 1, picking the date already stored shows no prompt.
                    boolean contractEquals = mContractSignTimeTv.getText().toString().equals(TextUtils.isEmpty(contractDate) ? "" : contractDate);
                    if (type == 1 && !contractEquals) {
                        showDoAddProcessDialog("请确认是否将合同签订时间修改为" + dString, 2);
                    }

                }
            };
            dialog.setCallback(callback);
            // Preselects the current value, which must be three dash-separated integers or
            // `parseInt` throws; an empty field falls back to today.
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                String[] sArry = mView.getText().toString().split("-");
                dialog.setValue(Integer.parseInt(sArry[0]), Integer.parseInt(sArry[1]),
                        Integer.parseInt(sArry[2]));
            } else {
                String today2 = DateUtils.getToday();
                String[] todayArry2 = today2.split("-");
                dialog.setValue(Integer.parseInt(todayArry2[0]), Integer.parseInt(todayArry2[1]),
                        Integer.parseInt(todayArry2[2]));
            }

            dialog.show();
        }

    }
}
