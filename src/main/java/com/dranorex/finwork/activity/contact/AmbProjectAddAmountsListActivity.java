/*
 * Shows the budget detail items passed in by the caller and lets the user add, edit or delete each
 * one on the detail screen, which is launched for a result. After each returned change it rebuilds
 * its copy of the list and recomputes the item count, the total, and the total divided by
 * monthSpace. Save checks the list and total, then returns the list and the total string to the
 * caller. isNeedSave becomes true once any detail result comes back OK, and from then on Save is
 * allowed and Back asks for confirmation.
 */
package com.dranorex.finwork.activity.contact;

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
import com.dranorex.finwork.model.po.AmountsDetailPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目预算明细列表
 */

public class AmbProjectAddAmountsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Extra keys written by getLaunchIntent and read back in onCreate; both sides must use the
     * same keys.
     */
    private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
    private static final String REQUEST_AMOUNTS_CYCLE_TYPE = "intent_amounts_cycle_type";
    private static final String REQUEST_AMOUNTS_MONTH_SPACE = "intent_amounts_month_space";
    private static final String REQUEST_AMOUNTS_DETAIL_ENTRANCE = "intent_amounts_detail_Entrance";


    /**
     * One request code serves both adding (header button) and editing (row click);
     * onActivityResult tells them apart by the returned position, which is -1 for a new item.
     */
    private static final int REQUEST_CODE_ITEM = 1001;

    private AmbProjectAddAmountsListAdapter mAdapter;

    private ListView mListView;

    private TextView mAmountsCountView;
    private TextView mMoneyView;
    private TextView mMonthMoneyView;

    /**
     * Copy of the adapter's items, rebuilt after every change; the save checks count it and
     * finishForResult returns it.
     */
    private List<AmountsDetailPO> mDetails = new ArrayList<>();
    /**
     * Formatted total that the save checks parse again with Double.parseDouble, so it must stay
     * numeric text.
     */
    private String myMoney;
    private String myMoneyMonth;
    private IntentResult mReq;
    private int cycleType;

    private int monthSpace;
    /**
     * Set on the first OK result from the detail screen and never reset here.
     */
    private boolean isNeedSave = false;
    private PromptDialog mPromptDialog;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_add_amounts_list);

        int height = this.getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + this.getResources().getDimensionPixelSize(R.dimen.px_1);
        setHeaderHeight(height);

        // Missing int extras default to -1. A missing request leaves mReq null, so initData skips
        // and the adapter stays null until the first item is added.
        mReq = (IntentResult) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
        cycleType = getIntent().getIntExtra(REQUEST_AMOUNTS_CYCLE_TYPE,-1);
        monthSpace = getIntent().getIntExtra(REQUEST_AMOUNTS_MONTH_SPACE,-1);
        type = getIntent().getIntExtra(REQUEST_AMOUNTS_DETAIL_ENTRANCE,-1);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("预算预警")
                .setRightButton("保存", this);
        mListView = findViewById(R.id.listView);
        mAmountsCountView = findViewById(R.id.tv_amounts_num);
        mMoneyView = findViewById(R.id.tv_amounts_all);
        mMonthMoneyView = findViewById(R.id.tv_amounts_month);

        mListView.setOnItemClickListener(this);
        findViewById(R.id.add_amounts_type).setOnClickListener(this);

        // With cycleType 2001 the per-month total line is hidden.
        if (2001 == cycleType){
            mMonthMoneyView.setVisibility(View.GONE);
        }

    }

    private void initData() {
        if (mReq != null) {
            // showList must run before getMoney, because it is what creates mAdapter here.
            mDetails.clear();
            mDetails.addAll(mReq.detail);
            showList(mReq.detail);
            mAmountsCountView.setText("预算项: " + mDetails.size() + "个");

            double mony = Double.parseDouble(mAdapter.getMoney());
            myMoney = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(mony));
            mMoneyView.setText("总预算金额: " + CommonUtils.formatBudget2(myMoney) + "元");

            // The month figure is the summed total divided by monthSpace, for example items of
            // 1200 and 600 with monthSpace 12 give 1800 and 150.
            myMoneyMonth = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(mony / monthSpace));
            mMonthMoneyView.setText("月预算金额: " + CommonUtils.formatBudget2(myMoneyMonth) + "元");
        }
    }

    /**
     * Carries the item list into this screen and back out to the caller. The constructor adds the
     * given items to a new list, so later changes to mDetails do not alter a result already sent.
     */
    public static class IntentResult implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<AmountsDetailPO> detail = new ArrayList<>();
        public String moneyAll;


        public IntentResult() {

        }

        public IntentResult(List<AmountsDetailPO> detail, String moneys) {
            this.detail.addAll(detail);
            this.moneyAll = moneys;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_amounts_type:
                // Names of the items already listed go to the detail screen; before any adapter
                // exists this is an empty list.
                List<String> arrayList = new ArrayList<>();
                if(mAdapter != null){
                    arrayList.addAll(mAdapter.getNameList());
                }

                startActivityForResult(AmbProjectAddAmountsDetailActivity.getLaunchIntent(this, null, arrayList,-1,cycleType,monthSpace,type), REQUEST_CODE_ITEM);
                break;
            case R.id.header_right_button:
                // Checks run in order (no items, zero total, total above 999999999, nothing
                // changed), and each shows a toast and stops before the result is returned.
                if (mDetails.size() < 1) {
                    App.showToast("请先添加预算明细");
                    return;
                }
                if (Double.parseDouble(myMoney) == 0){
                    App.showToast("总金额不能为0");
                    return;
                }

                if (Double.parseDouble(myMoney) > 999999999){
                    App.showToast("总金额不能超过十亿元");
                    return;
                }
                if (!isNeedSave) {
                    App.showToast("当前预算明细未修改，无需保存");
                    return;
                }
                finishForResult();
                break;
        }
    }

    private void showList(List<AmountsDetailPO> datas) {
        mAdapter = new AmbProjectAddAmountsListAdapter(this, datas);
        mAdapter.setCycleType(cycleType);
        mAdapter.setMonthSpace(monthSpace);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any OK result marks the list as changed before the request code or the action is
            // looked at, so a delete with a negative position still counts as a change.
            isNeedSave = true;
            switch (requestCode) {
                case REQUEST_CODE_ITEM:

                    AmbProjectAddAmountsDetailActivity.IntentResult result = (AmbProjectAddAmountsDetailActivity.IntentResult) data.getSerializableExtra("result_data");
                    // When the screen opened without a list, the adapter is first created here
                    // with its cycle settings.
                    if (mAdapter == null) {
                        mAdapter = new AmbProjectAddAmountsListAdapter(this);
                        mAdapter.setCycleType(cycleType);
                        mAdapter.setMonthSpace(monthSpace);
                        mListView.setAdapter(mAdapter);

                    }
                    // A non-delete result with a negative position appends a new item; with a
                    // non-negative position it replaces that row. A delete result removes the row
                    // at its position.
                    if (!result.isDelete) {
                        if (result.position < 0) {
                            mAdapter.addData(result.detail);
                            mAdapter.notifyDataSetChanged();

                        } else if (result.position >= 0) {
                            mAdapter.reviseDataList(result.position, result.detail);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (result.position >= 0) {
                            mAdapter.deleteData(result.position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // mDetails is refilled from the adapter so that save and finishForResult see
                    // the edited list.
                    mDetails.clear();
                    mDetails.addAll(mAdapter.getDataList());
                    mAmountsCountView.setText("预算项: " + mDetails.size() + "个");

                    double mony = Double.parseDouble(mAdapter.getMoney());
                    myMoney = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(mony));
                    mMoneyView.setText("预算金额: " + CommonUtils.formatBudget2(myMoney) + "元");

                    myMoneyMonth = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(mony / monthSpace));
                    mMonthMoneyView.setText("月预算金额: " + CommonUtils.formatBudget2(myMoneyMonth) + "元");

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The prompt appears only if items remain and something changed. An emptied list, or an
        // unchanged one, leaves at once.
        if (mAdapter != null && mAdapter.getDataList().size() >0 && isNeedSave) {
            showDoAddProcessDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showDoAddProcessDialog() {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage("预算明细已修改，是否退出？");
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                // Confirming finishes without setResult, so the caller receives no edited list.
                AmbProjectAddAmountsListActivity.this.finish();
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the clicked item and its index, so the result comes back with that position and
        // replaces or deletes this row.
        startActivityForResult(AmbProjectAddAmountsDetailActivity.getLaunchIntent(this, mAdapter.getItem(position), mAdapter.getNameList(), position,cycleType,monthSpace,type), REQUEST_CODE_ITEM);
    }

    /**
     * Returns the copied list and the formatted total under "result_data" with RESULT_OK.
     */
    private void finishForResult() {
        IntentResult data = new IntentResult(mDetails, myMoney);
        Intent intent = new Intent();
        intent.putExtra("result_data", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the intent that onCreate reads. req may be null to start with an empty list.
     */
    public static Intent getLaunchIntent(Context context, IntentResult req,int cycleType,int monthSpace,int type) {
        Intent i = new Intent(context, AmbProjectAddAmountsListActivity.class);
        i.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, req);
        i.putExtra(REQUEST_AMOUNTS_CYCLE_TYPE,cycleType);
        i.putExtra(REQUEST_AMOUNTS_MONTH_SPACE,monthSpace);
        i.putExtra(REQUEST_AMOUNTS_DETAIL_ENTRANCE,type);
        return i;
    }

}
