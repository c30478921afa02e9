/*
 * Lets the user review a list of invoice entries, add or edit one in InvoiceEditActivity, and
 * return the changed list to the caller. The list arrives through the launch intent, or through
 * saved state after recreation, and is shared with InvoiceAdpter for display. onActivityResult
 * changes the list using the row index held in position, and handleData then recomputes the money
 * total and the entry count. isNeedSave records whether anything changed. It decides whether
 * saving is allowed and whether leaving asks for confirmation, and only a confirmed save returns
 * the list with RESULT_OK.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String DETAILS = "details";
    /**
     * Result extra key under which the confirmed list goes back to the caller.
     */
    public static final String INVOICE_DETAILS = "invoice_details";

    /**
     * Action codes tell the shared confirmation dialog whether its confirm button saves or only
     * leaves.
     */
    private static final int ACTION_SAVE = 1000;
    private static final int ACTION_BACK = 1001;
    private static final int REQUEST_INVOICE = 2000;

    private BackHeaderHelper mHelper;
    private PromptDialog mPromptDialog;
    private TextView mTotalMoneyTv;
    private TextView mTotalCountTv;
    private ListView mLv;
    private ArrayList<AddProcessReq.InvoiceDetail> details = new ArrayList<>();
    private InvoiceAdpter mAdpter;
    private boolean isNeedSave;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        // Saved state wins over the intent, so edits made before the activity was recreated are
        // not replaced by the list it was first given.
        Serializable serializableExtra = savedInstanceState != null
                ? savedInstanceState.getSerializable(DETAILS) : getIntent().getSerializableExtra(DETAILS);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            isNeedSave = savedInstanceState.getBoolean("is_need_save");
        }
        if (serializableExtra != null && serializableExtra instanceof ArrayList) {
            details.addAll((ArrayList<AddProcessReq.InvoiceDetail>) serializableExtra);
        }
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(DETAILS, details);
        // Saving position keeps a result that arrives after recreation applied to the row that was
        // opened.
        outState.putInt("position", position);
        outState.putBoolean("is_need_save", isNeedSave);
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("发票明细").setRightButton("保存", this);
        mTotalMoneyTv = (TextView) findViewById(R.id.total_money);
        mTotalCountTv = (TextView) findViewById(R.id.total);
        mLv = (ListView) findViewById(R.id.listView);
        findViewById(R.id.add_btn).setOnClickListener(this);
        mLv.setOnItemClickListener(this);
        CommonUtils.setTextMarquee(mTotalMoneyTv);
        CommonUtils.setTextMarquee(mTotalCountTv);
    }

    private void initData() {
        // The adapter receives this same list object, so the later add, remove and replace calls
        // need only notifyDataSetChanged.
        mAdpter = new InvoiceAdpter(details);
        mLv.setAdapter(mAdpter);
        handleData();
    }

    private void handleData() {
        // Amounts are summed as BigDecimal, and entries with an empty amount are skipped and
        // counted. For amounts 12.5, empty and 7.25, the total is 19.75 with one entry skipped, so
        // the sum is shown. For an empty list both numbers are 0, so "--" appears. The count
        // includes entries that have no amount.
        BigDecimal moneyTemp = new BigDecimal("0");
        int zeroCount = 0;
        for (AddProcessReq.InvoiceDetail detail : details) {
            if (!TextUtils.isEmpty(detail.amount)) moneyTemp = moneyTemp.add(new BigDecimal(detail.amount));
            else zeroCount++;
        }
        // Show "--" when no entry has an amount
        mTotalMoneyTv.setText(zeroCount == details.size() ? "--" : FormatUtils.saveTwoDecimalPlaces(moneyTemp) + "元");
        mTotalCountTv.setText(details.size() + "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                // -1 marks a new invoice being added
                position = -1;
                startActivityForResult(InvoiceEditActivity.getLaunchIntent(this, null), REQUEST_INVOICE);
                break;
            case R.id.header_right_button:
                if (isNeedSave) showDialog("您确定要保存发票明细", ACTION_SAVE);
                else App.showToast("无需保存暂无修改");
                break;
        }
    }

    private void showDialog(String content, final int actionType) {
        if (mPromptDialog == null) mPromptDialog = new PromptDialog(this);
        // The dialog is created once, but its callback is replaced on every call, so the confirm
        // button runs the action of the latest call. Saving returns the list with RESULT_OK;
        // leaving finishes without a result.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_SAVE:
                        Intent intent = new Intent();
                        intent.putExtra(INVOICE_DETAILS, details);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes need confirmation before leaving. Leaving this way drops them, because
        // no result is set.
        if (isNeedSave) showDialog("您已经修改了发票明细", ACTION_BACK);
        else finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter hides the field of the same name. Storing it tells onActivityResult which
        // row to replace or delete.
        this.position = position;
        startActivityForResult(InvoiceEditActivity.getLaunchIntent(this, details.get(position)), REQUEST_INVOICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted result from the edit screen counts, and any such result marks the list
        // as changed.
        if (RESULT_OK == resultCode && requestCode == REQUEST_INVOICE) {
            isNeedSave = true;
            // A result without data means the edited entry was deleted
            if (data == null) {
                details.remove(position);
                mAdpter.notifyDataSetChanged();
            } else {
                AddProcessReq.InvoiceDetail serializableExtra = (AddProcessReq.InvoiceDetail) data.getSerializableExtra("detail_content");
                // With position -1 the entry is appended. Otherwise it replaces the row that was
                // opened and keeps that row's place.
                if (position == -1) {
                    details.add(serializableExtra);
                    mAdpter.notifyDataSetChanged();
                } else {
                    details.remove(position);
                    details.add(position, serializableExtra);
                    mAdpter.notifyDataSetChanged();
                }
            }
            handleData();
        }
    }

    /**
     * The list travels as a Serializable extra and is read back in onCreate.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<AddProcessReq.InvoiceDetail> details) {
        Intent intent = new Intent(context, InvoiceActivity.class);
        intent.putExtra(DETAILS, details);
        return intent;
    }
}
