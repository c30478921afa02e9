/*
 * Shows one date's income types, taken from a FundStatic.Dates in the launch intent, sorted and
 * bound to a list that has an empty-state view. The header title is the date. Tapping a row with
 * positive money forwards that type, the IncomeChartReq also carried in the intent, and the date
 * to NewIncomeChartListActivity. Both extras are read in onCreate under the private keys that
 * getLaunchIntent writes, so the intent must be built there, and they must be read before initView
 * and initData run.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.IncomeChartReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

/**
 * Lists the income types of one date, with the highest money first. Tapping a positive amount
 * opens the income list of that type under the same filter.
 */
public class NewIncomeSubListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Keys shared by getLaunchIntent and onCreate; both values travel as Serializable extras and
     * are cast back on read.
     */
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_REQ_DATA = "request_req_data";
    private ListView mListView;
    private FundStatisticsDetailAdapter mAdapter;
    private FundStatic.Dates dates;
    /**
     * This screen's own list never uses the request; it is only passed on when a row is tapped.
     */
    private IncomeChartReq mTempReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_income_sub_list);
        // initView dereferences dates, so REQUEST_DATA must be present.
        dates = (FundStatic.Dates) getIntent().getSerializableExtra(REQUEST_DATA);
        mTempReq = (IncomeChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
        // initView must run first, because initData sets the adapter on the list view that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper helper = BackHeaderHelper.init(this);
        helper.setTitle(dates.date);
        mListView = (ListView) findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有收入记录"));
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // Sorted in place: highest money first, equal money by name.
        mAdapter = new FundStatisticsDetailAdapter(this, GroupIncomeSubListActivity.doSortList(dates.amountTypes));
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's sorted list, so the type returned is the one drawn in
        // that row.
        FundStatic.AmountTypes types = mAdapter.getItem(position);
        // Rows with zero or negative money open nothing, and neither does a missing request extra.
        if (types.money > 0 && mTempReq != null) {
            startActivity(NewIncomeChartListActivity.getLaunchIntent(this, types, mTempReq, dates.date));
        }
    }

    public static Intent getLaunchIntent(Context mContext, FundStatic.Dates o, IncomeChartReq tempReq) {
        Intent intent = new Intent(mContext, NewIncomeSubListActivity.class);
        intent.putExtra(REQUEST_DATA, o);
        intent.putExtra(REQUEST_REQ_DATA, tempReq);
        return intent;
    }
}
