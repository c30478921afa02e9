/*
 * Shows the expense detail entries taken from the AddProcessReq passed in the launch intent,
 * together with their total. Tapping an entry or the add control opens
 * ProcessAddAmountsDetailActivity for a result under REQUEST_CODE_ITEM. Its IntentResult then
 * adds, replaces or deletes an entry in the adapter, after which the total is recomputed and
 * mDetails is refilled from the adapter. Any RESULT_OK return sets isNeedSave, which controls both
 * the save button and the exit confirmation. Saving sends the details and the total string back to
 * the caller in an IntentResult under "result_data".
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessAddAmountsListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final int REQUEST_CODE_ITEM = 1001;
    private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";//请求数据

    private AddProcessReq mReq;
    private ListView mListView;//listview
    private TextView mNowMoneyView;// 现在的金额
    private TextView mMoneyView;// 总金额
    private ProcessAddAmountsListAdapter mAdapter;
    private List<AddProcessReq.Details> mDetails = new ArrayList<>();// listview数据请求对象
    private PromptDialog mPromptDialog;//提示弹框
    private String myMoney;

    private boolean isNeedSave = false;//是否需要去保存

    public static Intent getLaunchIntent(Context context, AddProcessReq detail) {
        Intent intent = new Intent(context, ProcessAddAmountsListActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, detail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_add_amounts_list);
        // Header height is the header dimension plus 48dp converted to pixels plus the one-pixel
        // dimension, and it is handed to the base class.
        int statusHeight = getResources().getDimensionPixelSize(R.dimen.activity_header_height)
                + (int) DensityUtils.dp2px(ProcessAddAmountsListActivity.this, 48)
                + getResources().getDimensionPixelSize(R.dimen.px_1);
        setHeaderHeight(statusHeight);

        // This is null when the intent carries no request, and then initData leaves the adapter
        // and myMoney unset.
        mReq = (AddProcessReq) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
        initView();

        initData();
    }

    //初始化控件
    private void initView() {
        BackHeaderHelper.init(this).setTitle("支出明细").setRightButton("保存", this);
        mListView = (ListView) findViewById(R.id.listView);
        mNowMoneyView = (TextView) findViewById(R.id.tv_amounts_now);
        mMoneyView = (TextView) findViewById(R.id.tv_amounts_all);
        mListView.setOnItemClickListener(this);
        // 监听器
        findViewById(R.id.add_amounts_type).setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        if (mReq != null) {
            // mDetails gets its own copy, but the adapter works on mReq.details itself, so later
            // adapter edits change that list.
            mDetails.addAll(mReq.details);
            showList(mReq.details);
            // The adapter's raw sum string is parsed, run through CommonUtils.doubleFormat2 and
            // setFloatShow, and that formatted text becomes myMoney.
            myMoney = mAdapter.getMoney();
            myMoney = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(Double
                    .parseDouble(myMoney)));

            mMoneyView.setText("总金额：" + CommonUtils.formatBudget2(myMoney) + "元");
        }
    }

    //监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_amounts_type:
                Intent intent = ProcessAddAmountsDetailActivity.getLaunchIntent(this, null, -1);
                startActivityForResult(intent, REQUEST_CODE_ITEM);
                break;
            case R.id.header_right_button:
                // The checks run in order: an empty list, then a total above 999,999,999, then no
                // edits. For example, a sum of 1.0E9 is rejected even when edits exist. With no
                // request and nothing added, the empty check stops the click before parseDouble
                // can see a null myMoney.
                if(mDetails.size()<1){
                    App.showToast("请先添加资金明细");
                }else if (Double.parseDouble(myMoney) > 999999999) {
                    App.showToast("总金额不能超过十亿元");
                } else if (!isNeedSave) {
                    App.showToast("当前费用明细未修改，无需保存");
                } else {
                    finishForResult();
                }
                break;

            default:
                break;
        }
    }

    private void showList(List<AddProcessReq.Details> detail) {
        mAdapter = new ProcessAddAmountsListAdapter(this, detail);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled detail screen leaves the list and isNeedSave unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The flag is set before the request code is checked, so any OK result marks the screen as
        // changed.
        isNeedSave = true;
        if (requestCode == REQUEST_CODE_ITEM) {
            ProcessAddAmountsDetailActivity.IntentResult amount = (ProcessAddAmountsDetailActivity.IntentResult) data
                    .getSerializableExtra("result_data");
            // The adapter is null when the screen was launched without a request, so an empty one
            // is created on the first result.
            if (mAdapter == null) {
                mAdapter = new ProcessAddAmountsListAdapter(this);
                mListView.setAdapter(mAdapter);
            }
            if (!amount.isDelete) {
                // The add control launches with position -1, so a negative position means a new
                // entry. Any other position replaces the entry at that index.
                if (amount.position < 0) {
                    mAdapter.addData(amount.detail);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (amount.position >= 0) {
                        mAdapter.reviseDataList(amount.position, amount.detail);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A delete is applied only for a real index, which only comes from an item tap.
                if (amount.position >= 0) {
                    mAdapter.deleteData(amount.position);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // Unlike initData, myMoney here keeps the unformatted sum string, and only the
            // displayed text is formatted.
            myMoney = mAdapter.getMoney();
            double maney = CommonUtils.doubleFormat2(Double.parseDouble(myMoney));

            mMoneyView.setText("总金额：" + CommonUtils.formatBudget2(CommonUtils.setFloatShow(maney)) + "元");
            // mDetails is rebuilt from the adapter so that saving returns the current entries.
            mDetails.clear();
            mDetails.addAll(mAdapter.getDataList());
        }
    }

    @Override
    public void onBackPressed() {
        // 判断列表有数据没有
        if (mAdapter != null && mAdapter.getDataList().size() > 0 && isNeedSave) {
            showDoAddProcessDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is created once and reused, and its texts and callback are set again on each back
     * press. Confirming finishes without setting a result, and cancelling does nothing here.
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
            public void onRightButtonClick() {
                finish();
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    // 点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item and its index are passed along so that the result can replace or delete
        // the same row.
        Intent intent = ProcessAddAmountsDetailActivity.getLaunchIntent(this, mAdapter.getItem(position),
                position);
        startActivityForResult(intent, REQUEST_CODE_ITEM);
    }

    // 提交
    private void finishForResult() {
        // The total is sent back as the myMoney string, whose format depends on whether it was
        // last set in initData or in onActivityResult.
        IntentResult result = new IntentResult(mDetails,myMoney);
        Intent intent = new Intent();
        intent.putExtra("result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 支出明细返回结果
     */
    public static class IntentResult implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Holds the total string exactly as the list screen kept it.
         */
        public String moneyAll;
        public List<AddProcessReq.Details> detail;

        /**
         * Starts with an empty list, and moneyAll stays null.
         */
        public IntentResult() {
            detail=new ArrayList<>();
        }

        public IntentResult(List<AddProcessReq.Details> data,String money) {
            detail=new ArrayList<>();
            detail.addAll(data);
            moneyAll=money;
        }
    }
}
