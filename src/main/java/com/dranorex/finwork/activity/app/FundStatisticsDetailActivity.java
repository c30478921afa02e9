/*
 * Shows one date's amount types from a FundStatic.Dates passed in the launch intent, sorted by
 * money, and opens the payment list for a tapped entry. getLaunchIntent stores the date entry and
 * a BaseRequest as serializable extras. onCreate reads both back, then initView titles the header
 * with the date and initData fills the list through showTypeList. The static doSortList orders the
 * list in place before it goes to FundStatisticsDetailAdapter. onItemClick reuses the stored
 * request, passing it with the tapped type and the date to PayListActivity.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetOperatingStatisticsReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 转账记录
 */
public class FundStatisticsDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Extra keys shared by getLaunchIntent and onCreate, so both must use the same pair.
     */
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_REQ_DATA = "request_req_data";

    private FundStatisticsDetailAdapter mAdapter;
    private ListView mListView;
    /**
     * Date entry from the intent: its date titles the header and its amountTypes fill the list.
     */
    private FundStatic.Dates dates;

    /**
     * Request handed on to PayListActivity when an item is tapped. If it is null, taps do nothing.
     */
    private BaseRequest mTempReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_statistics_detail);
        // Header height is the sum of the standard header dimension, 40dp converted to pixels, and
        // one px_1 dimension.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
                + (int) DensityUtils.dp2px(this, 40) + getResources().getDimensionPixelSize(R.dimen.px_1));

        // Both extras are read before initView, which dereferences dates, so the activity must be
        // started with the intent from getLaunchIntent.
        dates = (FundStatic.Dates) getIntent().getSerializableExtra(REQUEST_DATA);
        mTempReq = (BaseRequest) getIntent().getSerializableExtra(REQUEST_REQ_DATA);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle(dates.date);

        mListView = (ListView) findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有转账记录"));
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        showTypeList();
    }

    private void showTypeList() {
        // The sort works in place, so the list held by dates is reordered too.
        mAdapter = new FundStatisticsDetailAdapter(this, doSortList(dates.amountTypes));
        mListView.setAdapter(mAdapter);
    }

    /**
     * 排序
     */
    public static List<FundStatic.AmountTypes> doSortList(List<FundStatic.AmountTypes> results) {
        // Orders by money, highest first. Example: lhs 50 and rhs 80 give left = -30, which
        // returns 1, so 80 is placed before 50. Equal money falls through to a name comparison.
        Collections.sort(results, new Comparator<FundStatic.AmountTypes>() {

            // Chinese-locale collator that orders the single characters which differ, rather than
            // comparing their raw char codes.
            private Comparator comparator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(FundStatic.AmountTypes lhs, FundStatic.AmountTypes rhs) {
                double left = lhs.money - rhs.money;

                // Equal money: walk the length both names share, and the first differing character
                // that the collator can order decides the result.
                if (left == 0) {
                    int llength = lhs.name.length();
                    int rlength = rhs.name.length();

                    int length = llength < rlength ? llength : rlength;

                    char[] larray = lhs.name.toCharArray();
                    char[] rarray = rhs.name.toCharArray();

                    boolean leng = false;
                    for (int i = 0; i < length; i++) {
                        if (larray[i] == rarray[i]) {
                            leng = true;
                            continue;
                        } else {
                            String l = String.valueOf(larray[i]);
                            String r = String.valueOf(rarray[i]);
                            int ret = comparator.compare(l, r);
                            if (ret != 0) {
                                return ret;
                            }
                        }
                    }
                    // Example: "ab" vs "abc" with equal money. Both shared positions match, so
                    // leng is true and the result is 2 - 3 = -1, placing the shorter name first.
                    if (leng) {
                        return llength - rlength;
                    }
                    return 0;

                } else if (left < 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return results;
    }

    public static Intent getLaunchIntent(Context context, FundStatic.Dates date, BaseRequest tempReq) {
        Intent intent = new Intent(context, FundStatisticsDetailActivity.class);
        intent.putExtra(REQUEST_DATA, date);
        intent.putExtra(REQUEST_REQ_DATA, tempReq);
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FundStatic.AmountTypes types = mAdapter.getItem(position);

        // Only positive amounts open the detail list. This matches the adapter, which shows the
        // arrow only for money > 0.
        if (types.money > 0) {
            if (null != mTempReq) {

                // For operating-statistics requests, type "cost" is set on the stored request
                // object itself before it is passed on, so the change stays on mTempReq for later
                // taps.
                if (mTempReq instanceof GetOperatingStatisticsReq) {
                    ((GetOperatingStatisticsReq) mTempReq).type = "cost";
                }

                startActivity(PayListActivity.getLaunchIntent(this, types, mTempReq, dates.date));
            }
        }
    }
}
