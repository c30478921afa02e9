/*
 * Shows an editable list of BudgetData entries handed in by the caller and returns the edited list
 * when the user saves. Adding a row or tapping one opens BudgetAddActivity. The result comes back
 * in onActivityResult, which appends, replaces or removes the entry in mLists and then refreshes
 * the adapter and the header totals. The field position carries the index of the row being edited
 * (or -1 for a new one) from launch to result. That index, the list and the isNeedSave flag are
 * kept in the saved-state bundle so they survive recreation. Saving is refused when the list is
 * empty, when a total is over the limit, or when nothing has changed.
 */
package com.dranorex.finwork.activity.app;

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
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BudgetListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These keys are used both for the intent extras and for the saved-state bundle.
     */
    private static final String BUDGETLIST = "budgetlist";
    private static final String MONTH_SPACE = "month_space";
    /**
     * One request code serves add, edit and delete, so onActivityResult tells them apart using
     * position and whether result data is present.
     */
    private static final int BUDGET_ADD_UPDATE_DELETE = 1000;

    public static final String BUDGET_LIST_DATA = "budget_list_data";

    private ArrayList<BudgetData> mLists = new ArrayList<>();
    private BudgetListAdapter mAdapter;
    private TextView mCountTv;
    private TextView mPayBudgetTv;
    private TextView mIcBudgetTv;
    private ListView mLv;

    private int monthSpace;
    /**
     * Set to true after any RESULT_OK return from BudgetAddActivity, and never cleared; saving is
     * blocked while it is false.
     */
    private boolean isNeedSave;
    /**
     * Holds the index of the row being edited, with -1 meaning a new entry; onActivityResult reads
     * it after the child activity returns.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_list);
        Serializable extra = getIntent().getSerializableExtra(BUDGETLIST);
        // Saved state takes precedence over the launch extra, so edits made before recreation are
        // not lost.
        if (savedInstanceState != null) {
            extra = savedInstanceState.getSerializable(BUDGETLIST);
            position = savedInstanceState.getInt("position", -1);
            isNeedSave = savedInstanceState.getBoolean("need_save");
        }
        // If neither source supplies a list, mLists keeps the empty list from its initializer.
        if (extra != null) {
            mLists = (ArrayList<BudgetData>) extra;
        }
        // monthSpace is always read from the intent and is not saved; it is only passed on to
        // BudgetAddActivity.
        monthSpace = getIntent().getIntExtra(MONTH_SPACE, 0);
        initView();
        // Must run after initView, because initData uses mLv.
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("预定明细").setRightButton("保存", this);
        mCountTv = (TextView) findViewById(R.id.count_tv);
        mPayBudgetTv = (TextView) findViewById(R.id.pay_budget);
        mIcBudgetTv = (TextView) findViewById(R.id.ic_budget);
        CommonUtils.setTextMarquee(mPayBudgetTv);
        CommonUtils.setTextMarquee(mIcBudgetTv);
        mLv = (ListView) findViewById(R.id.listView);
        mLv.setOnItemClickListener(this);
        findViewById(R.id.add_amounts_type).setOnClickListener(this);
    }

    private void initData() {
        // The adapter keeps this same list instance, so later changes to mLists appear after
        // notifyDataSetChanged.
        mAdapter = new BudgetListAdapter(mLists);
        mLv.setAdapter(mAdapter);
        setUpTop();
    }

    /**
     * Sums the non-empty budget and icBudget strings of every entry. For example, "100.5", "" and
     * "20" give totalPay 120.5. A sum of exactly 0 shows the not-set label even when entries
     * exist.
     */
    private void setUpTop() {
        mCountTv.setText("预定项：" + mLists.size() + "个");
        double totalPay = 0;// 总支出预定金额
        double totalIc = 0;// 总收入预定金额
        for (BudgetData data : mLists) {
            if (!TextUtils.isEmpty(data.budget)) {
                totalPay += Double.parseDouble(data.budget);
            }
            if (!TextUtils.isEmpty(data.icBudget)) {
                totalIc += Double.parseDouble(data.icBudget);
            }
        }
        if (totalPay == 0) {
            mPayBudgetTv.setText("总支出预定金额：未设置");
        } else {
            mPayBudgetTv.setText("总支出预定金额：" + FormatUtils.saveTwoDecimalPlaces(totalPay) + "元");
        }
        if (totalIc == 0) {
            mIcBudgetTv.setText("总收入预定金额：未设置");
        } else {
            mIcBudgetTv.setText("总收入预定金额：" + FormatUtils.saveTwoDecimalPlaces(totalIc) + "元");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_amounts_type) {
            // Names and IDs of every current entry, including the one being edited, are passed to
            // BudgetAddActivity.
            ArrayList<String> payTypeList = new ArrayList<>();
            ArrayList<String> icTypeIdList = new ArrayList<>();
            for (BudgetData data : mLists) {
                payTypeList.add(data.payTypeName);
                icTypeIdList.add(data.icTypeId);
            }
            // -1 makes onActivityResult append the returned entry instead of replacing one.
            position = -1;
            startActivityForResult(BudgetAddActivity.getLaunchIntent(this, monthSpace, null, payTypeList, icTypeIdList),
                    BUDGET_ADD_UPDATE_DELETE);
        } else if (v.getId() == R.id.header_right_button) {
            if (mLists.isEmpty()) {
                App.showToast("请先添加预定明细");
                return;
            }
            // The totals are recomputed here instead of being cached by setUpTop, so the limit
            // check always reflects the current list.
            double totalPay = 0;// 总支出预定金额
            double totalIc = 0;// 总收入预定金额
            for (BudgetData data : mLists) {
                if (!TextUtils.isEmpty(data.budget)) {
                    totalPay += Double.parseDouble(data.budget);
                }
                if (!TextUtils.isEmpty(data.icBudget)) {
                    totalIc += Double.parseDouble(data.icBudget);
                }
            }
            double tenBillion = 999999999.0;
            // Only a sum strictly greater than the limit is rejected. The pay total is checked
            // first, so at most one toast appears.
            if (totalPay > tenBillion) {
                App.showToast("总支出预定金额不能超过十亿元");
                return;
            } else if (totalIc > tenBillion) {
                App.showToast("总收入预定金额不能超过十亿元");
                return;
            }
            // This is checked after the limit checks, so an unchanged list that is over the limit
            // still reports the limit.
            if(!isNeedSave){
                App.showToast("当前预定明细未修改，无需保存");
                return;
            }
            Intent intent = new Intent();
            // The whole list is returned under BUDGET_LIST_DATA; the caller receives it only
            // through RESULT_OK.
            intent.putExtra(BUDGET_LIST_DATA, mLists);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BudgetData data = mAdapter.getItem(position);
        ArrayList<String> payTypeList = new ArrayList<>();
        ArrayList<String> icTypeIdList = new ArrayList<>();
        for (BudgetData budget : mLists) {
            payTypeList.add(budget.payTypeName);
            icTypeIdList.add(budget.icTypeId);
        }
        // The parameter shadows the field, so it is copied explicitly for onActivityResult.
        this.position = position;
        startActivityForResult(BudgetAddActivity.getLaunchIntent(this, monthSpace, data, payTypeList, icTypeIdList),
                BUDGET_ADD_UPDATE_DELETE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(BUDGETLIST, mLists);
        outState.putInt("position", position);
        outState.putBoolean("need_save", isNeedSave);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the list, position and isNeedSave
        // untouched.
        if (RESULT_OK == resultCode && requestCode == BUDGET_ADD_UPDATE_DELETE) {
            isNeedSave = true;
            // no result data for an existing item means it was deleted
            if (data == null && position > -1) {
                mLists.remove(position);
                mAdapter.notifyDataSetChanged();
            } else {
                // The entry returned under "budget_data" either replaces the row at position or is
                // appended when position is -1.
                BudgetData budgetData = (BudgetData) data.getSerializableExtra("budget_data");
                if (position == -1) { // 新增
                    mLists.add(budgetData);
                } else { // 修改
                    mLists.set(position, budgetData);
                }
                mAdapter.notifyDataSetChanged();
            }
            // Header totals and the count are refreshed after every accepted result.
            setUpTop();
        }

    }

    /**
     * If lists is null, the activity starts with an empty list.
     */
    public static Intent getLaunchIntent(Context context, int monthSpace, ArrayList<BudgetData> lists) {
        Intent intent = new Intent(context, BudgetListActivity.class);
        intent.putExtra(MONTH_SPACE, monthSpace);
        intent.putExtra(BUDGETLIST, lists);
        return intent;
    }
}
