/*
 * Shows a process's expense entries for editing and returns the edited list with its total to the
 * caller. getLaunchIntent passes a GetProcessRes, and onCreate builds the adapter over its details
 * and shows the sum. Adding or tapping an entry opens ProcessAmountsDetailUpdateActivity under
 * REQUEST_CODE_ITEM. onActivityResult applies the add, replace or delete to the adapter,
 * recomputes the total, refreshes mDetails and sets isNeedSave. The save button checks mDetails,
 * myMoney and isNeedSave before finishForResult packs them into an IntentResult.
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
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.model.net.GetProcessRes.Detail;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessAmountsListUpdateActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * Extra key shared by getLaunchIntent and onCreate for the incoming GetProcessRes.
     */
    private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
    /**
     * One request code serves both adding and editing; onActivityResult tells them apart by the
     * returned position.
     */
    private static final int REQUEST_CODE_ITEM = 1001;

    private ListView mListView;
    private ProcessAmountsListUpdateAdapter mAdapter;
    private TextView mMoneyView;
    /**
     * Total that is shown and returned, kept as a numeric string because the save check parses it
     * with Double.parseDouble.
     */
    private String myMoney;
    private GetProcessRes mReq;
    /**
     * Entries returned on save. This is a separate list from the adapter's and is refilled from it
     * after each child result.
     */
    private List<Detail> mDetails = new ArrayList<Detail>();
    private PromptDialog mPromptDialog;
    /**
     * Set by any RESULT_OK from the child screen and never reset here; it gates both saving and
     * the exit prompt.
     */
    private boolean isNeedSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_amounts_update_list);
        // Header height is the header dimension plus 48dp plus the px_1 dimension.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int)DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
        // May be null when the launcher passed no request; initData then skips filling the list,
        // so the adapter stays unset.
        this.mReq = (GetProcessRes) this.getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("费用明细").setRightButton("保存", this);

        mListView = (ListView) findViewById(R.id.listView);
        mMoneyView = (TextView) findViewById(R.id.tv_amounts_all);

        mListView.setOnItemClickListener(this);
        findViewById(R.id.add_amounts_type).setOnClickListener(this);
    }

    private void initData() {
        if (this.mReq != null) {
            // mDetails gets its own copy, but the adapter receives mReq.info.details itself, so
            // later adapter edits change that list in place.
            mDetails.addAll(mReq.info.details);
            showList(mReq.info.details);
            // The adapter's summed string is parsed, rounded by doubleFormat2 and formatted; e.g.
            // entries "12.5" and "7.5" sum to "20.0" before display formatting.
            double money = Double.parseDouble(mAdapter.getMoney());
            myMoney = CommonUtils.setFloatShow(CommonUtils.doubleFormat2(money));
            mMoneyView.setText("总金额：" + CommonUtils.formatBudget2(myMoney) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // Checks run in order: empty list, total above 999999999, then no change; the
                // result is returned only when all pass.
                if (mDetails.size() < 1) {
                    App.showToast("请先添加资金明细");
                    return;
                }
                if (Double.parseDouble(myMoney) > 999999999) {
                    App.showToast("总金额不能超过十亿元");
                    return;
                }
                if(!isNeedSave){
                    App.showToast("当前费用明细未修改，无需保存");
                    return;
                }
                finishForResult();
                break;
            case R.id.add_amounts_type:
                // Position -1 marks a new entry; onActivityResult appends any result whose
                // position is negative.
                startActivityForResult(ProcessAmountsDetailUpdateActivity.getLaunchIntent(this, null, -1), REQUEST_CODE_ITEM);
                break;
        }
    }

    private void showList(List<Detail> details) {
        mAdapter = new ProcessAmountsListUpdateAdapter(this, details);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result marks the list modified, before the result's content is examined.
        if (resultCode == RESULT_OK) {
            isNeedSave = true;
            switch (requestCode) {
                case REQUEST_CODE_ITEM:
                    ProcessAmountsDetailUpdateActivity.IntentResult result = (ProcessAmountsDetailUpdateActivity.IntentResult) data.getSerializableExtra("result_data");
                    // The adapter is null when no request was passed, so the first added entry
                    // creates an empty one here.
                    if(null == mAdapter){
                        mAdapter = new ProcessAmountsListUpdateAdapter(this);
                        mListView.setAdapter(mAdapter);
                    }
                    // Not deleted with a negative position appends; not deleted with a valid index
                    // replaces; deleted with a valid index removes.
                    if(!result.isDelete){
                        if(result.position < 0){
                            mAdapter.addData(result.detail);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            if(result.position >= 0){
                                mAdapter.reviseDataList(result.position,result.detail);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        if(result.position >= 0){
                            mAdapter.deleteData(result.position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // myMoney takes the adapter's raw sum string, e.g. "20.0"; only the label text
                    // is rounded and formatted.
                    myMoney = mAdapter.getMoney();
                    double money = CommonUtils.doubleFormat2(Double.parseDouble(mAdapter.getMoney()));
                    mMoneyView.setText("总金额：" + CommonUtils.formatBudget2(CommonUtils.setFloatShow(money)) + "元");
                    // Rebuilt from the adapter's list so the saved result matches the rows on
                    // screen.
                    mDetails.clear();
                    mDetails.addAll(mAdapter.getDataList());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks only when entries remain and something changed; after deleting every entry, back
        // exits without asking.
        if(null != mAdapter && mAdapter.getDataList().size() > 0 && isNeedSave){
            showDoAddProcessDialog();
        }else{
            super.onBackPressed();
        }
    }

    private void showDoAddProcessDialog() {
        // The dialog is created once and reused; its texts and callback are set again on each
        // show.
        if(null == mPromptDialog){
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

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Passing the clicked entry and its index lets the returned position address the same row
        // for replace or delete.
        startActivityForResult(ProcessAmountsDetailUpdateActivity.getLaunchIntent(this, mAdapter.getItem(arg2), arg2), REQUEST_CODE_ITEM);
    }

    private void finishForResult() {
        // The IntentResult constructor copies mDetails into a new ArrayList, so the returned list
        // is separate from this activity's.
        IntentResult result = new IntentResult(mDetails, myMoney);

        Intent intent = new Intent();
        intent.putExtra("result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static Intent getLaunchIntent(Context context, GetProcessRes req) {
        Intent intent = new Intent(context, ProcessAmountsListUpdateActivity.class);
        intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, req);
        return intent;
    }

    /**
     * Payload the caller reads from the "result_data" extra: detail holds the entries, moneyAll
     * the total string.
     */
    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<Detail> detail;
        public String moneyAll;

        public IntentResult() {
            this.detail = new ArrayList<Detail>();
        }

        public IntentResult(List<Detail> detail, String moneyAll) {
            this.detail = new ArrayList<Detail>();
            this.detail.addAll(detail);
            this.moneyAll = moneyAll;
        }
    }
}
