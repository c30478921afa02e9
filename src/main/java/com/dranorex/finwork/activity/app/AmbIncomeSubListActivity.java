/*
 * Shows the per-category amounts of one date, sorted largest first, and opens a detailed income
 * list when a category with a positive amount is tapped. The date data and an optional chart
 * request arrive as serializable extras written by getLaunchIntent. onCreate reads them before
 * initView and initData, which depend on them. On a tap the request is switched to the income type
 * and passed on, together with the category and the date label.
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
import com.dranorex.finwork.model.net.AmbIncomeChartReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AmbIncomeSubListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_REQ_DATA = "request_req_data";

    private FundStatic.Dates dates;
    private FundStatisticsDetailAdapter mAdapter;
    private ListView mListView;
    private AmbIncomeChartReq mTempReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_income_sub_list);
        // Both extras are read before initView, which uses dates for the title, so the date extra
        // must be present.
        dates = ((FundStatic.Dates) getIntent().getSerializableExtra(REQUEST_DATA));
        mTempReq = ((AmbIncomeChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA));
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(dates.date);
        mListView = ((ListView) findViewById(R.id.listView));
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有转账记录"));
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        showTypeList();
    }

    private void showTypeList() {
        mAdapter = new FundStatisticsDetailAdapter(this, doSortList(dates.amountTypes));
        mListView.setAdapter(mAdapter);
    }

    /**
     * Sorts the given list in place and returns that same list, with higher money first and ties
     * broken by comparing names character by character. Example: money 5 against 3 gives temp 2,
     * so the entry with 5 comes first. Names must be non-null.
     */
    public static List<FundStatic.AmountTypes> doSortList(List<FundStatic.AmountTypes> list) {
        Collections.sort(list, new Comparator<FundStatic.AmountTypes>() {
            // Chinese-locale collator, applied only to single characters that differ.
            private Comparator comparator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(FundStatic.AmountTypes h1, FundStatic.AmountTypes h2) {
                double temp = h1.money - h2.money;
                if (temp == 0) {
                    int len1 = h1.name.length();
                    int len2 = h2.name.length();
                    int len = len1 < len2 ? len1 : len2;

                    // Set once any position holds the same character in both names.
                    boolean flag = false;
                    char[] cs1 = h1.name.toCharArray();
                    char[] cs2 = h2.name.toCharArray();
                    for (int i = 0; i < len; i++) {
                        if (cs1[i] == cs2[i]) {
                            flag = true;
                            continue;
                        } else {
                            String s1 = String.valueOf(cs1[i]);
                            String s2 = String.valueOf(cs2[i]);
                            // Differing characters that the collator ranks as equal do not decide
                            // the order, and the loop moves on to the next position.
                            int com = comparator.compare(s1, s2);
                            if (com != 0) {
                                return com;
                            }
                        }
                    }
                    // If some characters matched and none decided the order, the shorter name
                    // comes first: "ab" against "abc" gives 2 - 3 = -1. If no position matched
                    // exactly, the pair counts as equal whatever the lengths.
                    if (flag) {
                        return len1 - len2;
                    } else {
                        return 0;
                    }
                } else if (temp < 0) {
                    // A negative difference means h1 has less money, so h1 goes after h2.
                    return 1;
                }
                return -1;
            }
        });
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FundStatic.AmountTypes item = mAdapter.getItem(position);
        // Rows with zero or negative money, and launches without a request, open nothing.
        if (item.money > 0) {
            if (mTempReq != null) {
                // Changes this activity's own request object before passing it on.
                mTempReq.type = "income";
                startActivity(AmbIncomeChartListActivity.getLaunchIntent(this, item, mTempReq, dates.date));
            }
        }
    }

    /**
     * Both values are put as Serializable extras because onCreate reads them back with
     * getSerializableExtra.
     */
    public static Intent getLaunchIntent(Context context, FundStatic.Dates dates, AmbIncomeChartReq req) {
        Intent intent = new Intent(context, AmbIncomeSubListActivity.class);
        intent.putExtra(REQUEST_DATA, dates);
        intent.putExtra(REQUEST_REQ_DATA, req);
        return intent;
    }
}
