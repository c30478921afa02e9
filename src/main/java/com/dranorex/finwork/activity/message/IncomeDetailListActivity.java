/*
 * Shows a list of income items passed in by getLaunchIntent, along with their running total. It
 * opens IncomeDetailActivity to add an item (position -1) or edit one (its index), then applies
 * the result to mDetails. A null data result removes the item; otherwise the item is appended or
 * replaced, and the total is recomputed. mDetails and the adapter share the same ArrayList, so
 * each change is followed by notifyDataSetChanged. The header save button returns the list and
 * total only if there are items, the total is within the limit, and isNeedSave is set.
 */
package com.dranorex.finwork.activity.message;

import android.app.Activity;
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
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class IncomeDetailListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    /**
     * Result extra holding the edited list of items.
     */
    public static final String AMOUNTS_DETAIL_LIST_MSG = "amounts_detail_list_msg";
    /**
     * Result extra holding the total as a plain decimal string.
     */
    public static final String AMOUNTS_DETAIL_MSG_MY = "amounts_detail_msg_my";
    private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
    private static final String AMOUNTS_DETAIL_TYPE = "amounts_detail_type";
    private static final int REQUEST_CODE_ITEM = 1001;

    private TextView mMoneyView;
    private ListView mListView;
    private IncomeDetailListAdapter mAdapter;
    private ArrayList<IncomeDetailSubData> mDetails;
    private PromptDialog mPromptDialog;
    /**
     * The total from the adapter's getMoney; the save check parses it with BigDecimal and
     * finishForResult returns it.
     */
    private String myMoney;
    /**
     * Index of the item sent for editing, or -1 for an add. It is set before each launch and read
     * when the result arrives.
     */
    public int position;
    /**
     * Set by any RESULT_OK from the detail screen; it gates both the save button and the back
     * prompt.
     */
    private boolean isNeedSave = false;
    public String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail_list);
        Serializable extra = getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
        if (extra != null) {
            mDetails = (ArrayList<IncomeDetailSubData>) extra;
        }
        type = getIntent().getStringExtra(AMOUNTS_DETAIL_TYPE);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper helper = BackHeaderHelper.init(this).setTitle("收入明细");
        mListView = (ListView) findViewById(R.id.listView);
        mMoneyView = (TextView) findViewById(R.id.tv_amounts_all);
        mListView.setOnItemClickListener(this);
        findViewById(R.id.add_amounts_type).setOnClickListener(this);
        // Any non-empty type hides the add button.
        if (!TextUtils.isEmpty(type)) {
            // 指定类型时不能新增明细
            findViewById(R.id.add_amounts_type).setVisibility(View.GONE);
        }
        // Only the type "0" hides the save button; a null type still shows it, because
        // TextUtils.equals("0", null) is false.
        if (!TextUtils.equals("0", type)) {
            helper.setRightButton("保存", this);
        }
    }

    private void initData() {
        if (mDetails != null) {
            // The adapter keeps this same ArrayList reference, so later edits to mDetails appear
            // after notifyDataSetChanged.
            mAdapter = new IncomeDetailListAdapter(this, mDetails);
            mListView.setAdapter(mAdapter);
            myMoney = mAdapter.getMoney();
            mMoneyView.setText("总金额：" + FormatUtils.saveTwoDecimalPlaces(myMoney) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_amounts_type:
                position = -1;
                startActivityForResult(IncomeDetailActivity.getLaunchIntent(this, null), REQUEST_CODE_ITEM);
                break;
            case R.id.header_right_button:
                if (mDetails == null || mDetails.size() < 1) {
                    App.showToast("请先添加资金明细");
                    return;
                }
                // Any total above 999999999 is refused. For example, "999999999.01" fails, while
                // "999999999.00" passes, because compareTo ignores scale.
                BigDecimal bigDecimal = new BigDecimal("999999999");
                BigDecimal myBigDecimal = new BigDecimal(myMoney);
                if (bigDecimal.compareTo(myBigDecimal) < 0) {
                    App.showToast("总金额不能超过十亿元");
                    return;
                }
                if (!isNeedSave) {
                    App.showToast("当前费用明细未修改，无需保存");
                    return;
                }
                finishForResult();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any OK result from the detail screen marks the list as changed, even when the item
            // was returned unchanged.
            isNeedSave = true;
            switch (requestCode) {
                case REQUEST_CODE_ITEM:
                    if (data == null) {
                        // A null data result is the detail screen's delete, so the item at the
                        // stored position is removed.
                        mDetails.remove(position);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        IncomeDetailSubData mMsg = (IncomeDetailSubData) data.getSerializableExtra(IncomeDetailActivity.AMOUNTS_DETAIL_MSG);
                        // mAdapter is still null when the screen was launched without a list, so
                        // the first saved item creates both the list and the adapter.
                        if (mAdapter == null) {
                            mDetails = new ArrayList<>();
                            mDetails.add(mMsg);
                            mAdapter = new IncomeDetailListAdapter(this, mDetails);
                            mListView.setAdapter(mAdapter);
                        } else {
                            if (position == -1) {
                                mDetails.add(mMsg);
                            } else {
                                mDetails.set(position, mMsg);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // The total is recomputed from the whole list after every change.
                    myMoney = mAdapter.getMoney();
                    mMoneyView.setText("总金额：" + FormatUtils.saveTwoDecimalPlaces(myMoney) + "元");
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Exits directly when there are no items or nothing changed; otherwise it asks first.
        if (mDetails == null || mDetails.size() <= 0 || !isNeedSave) {
            super.onBackPressed();
            return;
        }
        showDoAddProcessDialog();
    }

    /**
     * The right button finishes without setting a result, so the changes are not returned.
     */
    private void showDoAddProcessDialog() {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage("费用明细已修改，是否退出？");
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                finish();
            }
        });
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter shadows the field, so this.position is needed to store the index for
        // onActivityResult.
        this.position = position;
        startActivityForResult(IncomeDetailActivity.getLaunchIntent(this, mDetails.get(position)), REQUEST_CODE_ITEM);
    }

    /**
     * Returns the whole list and its total together.
     */
    private void finishForResult() {
        Intent intent = new Intent();
        intent.putExtra(AMOUNTS_DETAIL_LIST_MSG, mDetails);
        intent.putExtra(AMOUNTS_DETAIL_MSG_MY, myMoney);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    public static Intent getLaunchIntent(Context context, ArrayList<IncomeDetailSubData> mDetails, String type) {
        Intent intent = new Intent(context, IncomeDetailListActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, mDetails);
        intent.putExtra(AMOUNTS_DETAIL_TYPE, type);
        return intent;
    }
}
