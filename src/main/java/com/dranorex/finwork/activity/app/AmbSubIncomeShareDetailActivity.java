/*
 * Lists the amount types of one date period for income sharing, sorted by money, as a drill-down
 * step. onCreate reads the Dates and the income-share request from the intent; initView sets the
 * title and empty view, and showTypeList sorts and binds the rows. Tapping a row with positive
 * money, when a request is present, passes the row id, name, date and request to
 * AmbIncomeShareListActivity.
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
import com.dranorex.finwork.model.net.AmbIncomeShareReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 收入分摊三级界面 income
 */
public class AmbSubIncomeShareDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String REQUEST_DATA = "request_data";

    private static final String REQUEST_REQ_DATA = "request_req_data";
    /**
     * Must be non-null, because the title comes from dates.date and the rows come from
     * dates.amountTypes.
     */
    private FundStatic.Dates dates;

    private ListView mListView;
    private FundStatisticsDetailAdapter mAdapter;

    /**
     * May be null when the extra is absent, and then taps are ignored.
     */
    private AmbIncomeShareReq mTempReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_income_share_sub_list);

        dates = (FundStatic.Dates) getIntent().getSerializableExtra(REQUEST_DATA);
        mTempReq = (AmbIncomeShareReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);

        initView();
        initData();

    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle(dates.date);
        mListView = (ListView) findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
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
     * Sorts in place and returns the same list, with money descending and ties ordered by name.
     */
    public static List<FundStatic.AmountTypes> doSortList(final List<FundStatic.AmountTypes> list) {
        Collections.sort(list, new Comparator<FundStatic.AmountTypes>() {
            private Comparator comparator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(FundStatic.AmountTypes h1, FundStatic.AmountTypes h2) {
                // A smaller h1 amount gives d below 0 and returns 1. For example, 20 against 45
                // places the 45 row ahead.
                double d = (h1.money - h2.money);
                // Equal amounts are ordered by the first differing char pair within the shorter
                // name, compared as one-char strings by a China-locale Collator. If the Collator
                // returns 0, the scan continues.
                if (d == 0) {
                    int l1 = (h1.name).length();
                    int l2 = (h2.name).length();
                    int min = l1 < l2 ? l1 : l2;
                    char[] hanZi1 = (h1.name).toCharArray();// 所有汉字
                    char[] hanZi2 = (h2.name).toCharArray();// 所有汉字
                    boolean flag = false;// 首字母存在相同的字
                    for (int i = 0; i < min; i++) {
                        if (hanZi1[i] == hanZi2[i]) {// 首字母存在相同的字
                            flag = true;
                            continue;
                        } else {
                            String str1 = String.valueOf(hanZi1[i]);
                            String str2 = String.valueOf(hanZi2[i]);
                            int result = comparator.compare(str1, str2);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                    // If any position held the same char, the shorter name sorts first: "ab"
                    // against "abc" gives -1. With no matching position, including when a name is
                    // empty, the result is 0.
                    if (flag) {// 首字母存在相同才执行if
                        return l1 - l2;
                    } else {
                        return 0;
                    }
                }

                if (d < 0)
                    return 1;
                else
                    return -1;
            }
        });
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FundStatic.AmountTypes nt = mAdapter.getItem(position);
        // Only positive-money rows with a request open the income-share list.
        if (nt.money > 0 && mTempReq != null) {
            AmbIncomeShareListActivity.NeedData data = new AmbIncomeShareListActivity.NeedData();
            // The row id and name, together with dates.date as time, identify what the next screen
            // lists.
            data.classTypeId = nt.id;
            data.classTypeName = nt.name;
            data.mTempReq = mTempReq;
            data.time = dates.date;
            startActivity(AmbIncomeShareListActivity.getLaunchIntent(this, data));
        }
    }

    /**
     * Both extras are read back in onCreate with the same keys.
     */
    public static Intent getLaunchIntent(Context context, FundStatic.Dates datas, AmbIncomeShareReq tempReq) {
        Intent intent = new Intent(context, AmbSubIncomeShareDetailActivity.class);
        intent.putExtra(REQUEST_DATA, datas);
        intent.putExtra(REQUEST_REQ_DATA, tempReq);
        return intent;
    }
}
