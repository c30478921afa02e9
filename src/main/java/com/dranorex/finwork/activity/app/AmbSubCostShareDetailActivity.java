/*
 * Lists the amount types of one date period, sorted by money, as the cost-share drill-down step.
 * onCreate reads the Dates and the cost-share request from the intent; initView sets the title and
 * empty view, and initData sorts and binds the rows. Tapping a row with positive money, when a
 * request is present, passes the row name, the date and the request to AmbCostShareListActivity.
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
import com.dranorex.finwork.model.net.AmbCostShareChartReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AmbSubCostShareDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String REQUEST_DATA = "request_data";

    private static final String REQUEST_REQ_DATA = "request_req_data";
    /**
     * Must be non-null: initView reads dates.date, and initData sorts dates.amountTypes.
     */
    private FundStatic.Dates dates;

    private ListView mListView;
    private FundStatisticsDetailAdapter mAdapter;

    /**
     * May be null if the extra is absent, and then row taps do nothing.
     */
    private AmbCostShareChartReq mTempReq;

    public AmbSubCostShareDetailActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_sub_cost_share_detail);
        dates = (FundStatic.Dates) getIntent().getSerializableExtra(REQUEST_DATA);
        // getLaunchIntent accepts any BaseRequest, but this cast requires the caller to pass an
        // AmbCostShareChartReq.
        mTempReq = (AmbCostShareChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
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
        // Sorting happens in place on the list from the intent, which is then handed to the
        // adapter.
        mAdapter = new FundStatisticsDetailAdapter(this, doSortList(dates.amountTypes));
        mListView.setAdapter(mAdapter);
    }



    /**
     * Orders by money descending; ties are ordered by name.
     */
    private List<FundStatic.AmountTypes> doSortList(final List<FundStatic.AmountTypes> list) {
        Collections.sort(list, new Comparator<FundStatic.AmountTypes>() {
            private Comparator comparator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(FundStatic.AmountTypes h1, FundStatic.AmountTypes h2) {
                // A negative d returns 1, so the smaller amount goes later. For example, 30
                // against 70 puts the 70 row first.
                double d = (h1.money - h2.money);
                // On equal money, the first differing char pair within the shorter length decides,
                // using a China-locale Collator on one-char strings. A Collator result of 0
                // continues the loop.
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
                    // If any compared position matched, the shorter name sorts first: "x1" against
                    // "x12" gives -1. Otherwise, including when a name is empty, the result is 0.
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
        // Rows with zero or negative money are not opened.
        if (nt.money > 0 && mTempReq != null) {
            // Unlike the other drill-down screens, no id is passed here; only the name, the date
            // and the request are sent.
            AmbCostShareListActivity.NeedData data = new AmbCostShareListActivity.NeedData();
            data.classTypeName = nt.name;
            data.mTempReq = mTempReq;
            data.time = dates.date;
            startActivity(AmbCostShareListActivity.getLaunchIntent(this, data));
        }
    }


    /**
     * Stores the Dates under REQUEST_DATA and the request under REQUEST_REQ_DATA.
     */
    public static Intent getLaunchIntent(Context context, FundStatic.Dates date, BaseRequest tempReq) {
        Intent intent = new Intent(context, AmbSubCostShareDetailActivity.class);
        intent.putExtra(REQUEST_DATA, date);
        intent.putExtra(REQUEST_REQ_DATA, tempReq);
        return intent;
    }
}
