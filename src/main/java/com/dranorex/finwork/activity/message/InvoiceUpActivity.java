/*
 * Shows a list of invoice details passed in through the launch intent, with their total amount and
 * count, and lets the user open each entry in InvoiceEditUpActivity. The same ArrayList is held by
 * the activity and by InvoiceUpAdpter, so changes to it followed by notifyDataSetChanged and
 * hanldeData keep the rows and totals in step. Any edit that comes back marks the screen as
 * needing a save. Saving hands the whole list back to the caller as INVOICE_DETAILS, while backing
 * out after edits asks first and then finishes without a result.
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
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 发票明细
 */

public class InvoiceUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Action codes passed to showDialog so the shared confirm callback knows whether to return the
     * list or just close the screen.
     */
    private static final int ACTION_SAVE = 1000;
    private static final int ACTION_BACK = 1001;
    private static final int REQUEST_INVOICE = 2000;

    private static final String DETAILS = "details";
    public static final String INVOICE_DETAILS = "invoice_details";
    public static final String IS_EDIT = "is_edit";

    /**
     * Filled once from the DETAILS extra and then handed to the adapter, which keeps this same
     * reference; changes must go through this list and be followed by notifyDataSetChanged.
     */
    private ArrayList<GetProcessRes.InvoiceDetail> details = new ArrayList<>();
    /*头部帮助类*/
    private BackHeaderHelper mHelper;
    private TextView mTotalMoneyTv, mTotalCountTv;
    /*发票ListView*/
    private ListView mLv;
    private InvoiceUpAdpter mAdpter;

    /**
     * Read from IS_EDIT; only when true does the header get a save button, and the value is
     * forwarded to the edit screen.
     */
    private boolean isEdit;
    /**
     * Row index last opened, so onActivityResult knows which entry the returned result replaces or
     * removes.
     */
    private int position;
    /*是否需要保存*/
    private boolean isNeedSave;
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_invoice);
        // The extra is checked with instanceof before the unchecked cast; a missing or non-list
        // extra leaves details empty.
        Serializable temp = getIntent().getSerializableExtra(DETAILS);
        if (null != temp && temp instanceof ArrayList) {
            details.addAll((ArrayList<GetProcessRes.InvoiceDetail>) temp);
        }
        // isEdit must be read before initView, which decides from it whether to add the save
        // button.
        isEdit=getIntent().getBooleanExtra(IS_EDIT,false);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("发票明细");
        mTotalMoneyTv = (TextView) findViewById(R.id.total_money);
        mTotalCountTv = (TextView) findViewById(R.id.total);
        mLv=(ListView) findViewById(R.id.listView);
        mLv.setOnItemClickListener(this);
        CommonUtils.setTextMarquee(mTotalMoneyTv);
        CommonUtils.setTextMarquee(mTotalCountTv);
        if (isEdit){
            mHelper.setRightButton("保存",this);
        }
    }

    private void initData() {
        mAdpter = new InvoiceUpAdpter(details);
        mLv.setAdapter(mAdpter);
        hanldeData();
    }

    /**
     * Adds up every non-empty amount string as BigDecimal so decimal amounts sum exactly; for
     * amounts "12.5", "" and "3" the total is 15.5, shown through saveTwoDecimalPlaces with 元,
     * while the count shows 3 because it is the list size, empty amounts included.
     */
    private void hanldeData() {
        BigDecimal tempMoney = new BigDecimal("0");
        for (GetProcessRes.InvoiceDetail detail : details) {
            if (!TextUtils.isEmpty(detail.amount)) {
                tempMoney = tempMoney.add(new BigDecimal(detail.amount));
            }
        }
        mTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(tempMoney) + "元");
        mTotalCountTv.setText("" + details.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save only prompts when an edit has come back since the screen opened; otherwise a toast
        // says there is nothing to save.
        if (id == R.id.header_right_button) {
            if (isNeedSave){
                showDialog("您确定要保存发票明细",ACTION_SAVE);
            }else {
                App.showToast("无需保存暂无修改");
            }
        }
    }

    /**
     * The dialog is created once and reused, but its callback is replaced on each call so the
     * right button acts on the latest actionType; the left button does nothing.
     */
    private void showDialog(String content,final int actionType) {
        if (mPromptDialog==null){
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                switch (actionType){
                    case ACTION_SAVE:
                        Intent intent = new Intent();
                        // The whole list, including any edits made on this screen, goes back to
                        // the caller under INVOICE_DETAILS.
                        intent.putExtra(INVOICE_DETAILS, details);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits the user is asked first; confirming finishes without setting a
        // result, so the edits are dropped.
        if (isNeedSave){
            showDialog("您已经修改了发票明细",ACTION_BACK);
        }else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        Intent intent = InvoiceEditUpActivity.getLaunchIntent(this, details.get(position), isEdit);
        startActivityForResult(intent, REQUEST_INVOICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from the edit screen counts as a change, even if the entry came back
        // unchanged.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_INVOICE) {
                isNeedSave=true;
                // A RESULT_OK without data means the entry at position was deleted.
                if (data==null){
                    details.remove(position);
                    mAdpter.notifyDataSetChanged();
                }else {
                    GetProcessRes.InvoiceDetail detail = (GetProcessRes.InvoiceDetail) data.getSerializableExtra("detail_content");
                    if (position == -1) {
                        details.add(detail);
                        mAdpter.notifyDataSetChanged();
                    } else {
                        // Removing and re-adding at the same index replaces the entry in place,
                        // keeping the order of the other rows.
                        details.remove(position);
                        details.add(position, detail);
                        mAdpter.notifyDataSetChanged();
                    }
                }
                // Totals are recomputed after every change so money and count match the list.
                hanldeData();
            }
        }
    }

    /**
     * flag becomes IS_EDIT; the list goes under the private DETAILS key, which onCreate reads
     * back.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<GetProcessRes.InvoiceDetail> lists,boolean flag) {
        Intent intent = new Intent(context, InvoiceUpActivity.class);
        intent.putExtra(DETAILS, lists);
        intent.putExtra(IS_EDIT,flag);
        return intent;
    }


}
