/*
 * Lists the amount types of one date period, sorted by money, using the Dates object carried in
 * the intent. Rows can be tapped to drill down to the internal transaction list. onCreate reads
 * both extras, initView sets the title and the empty view, and showTypeList sorts and binds the
 * rows. Tapping a row with positive money, when a request is present, builds a NeedData from the
 * row, the date and the request, then starts AmbInnerListActivity.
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
import com.dranorex.finwork.model.net.AmbInnerChartReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 阿米巴内部交易 三级列表    Amb Inner transaction sub detail  有明细类型 的列表
 */
public class AmbInnerSubDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String REQUEST_DATA = "request_data";

    private static final String REQUEST_REQ_DATA = "request_req_data";
    private FundStatic.Dates dates;

    private ListView mListView;
    private FundStatisticsDetailAdapter mAdapter;
    /**
     * Filter request from the previous screen. It may be null, and then row taps do nothing.
     */
    private AmbInnerChartReq mTempReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_income_share_sub_list);
        // Must be non-null, because initView reads dates.date for the title.
        dates = (FundStatic.Dates) getIntent().getSerializableExtra(REQUEST_DATA);
        mTempReq = (AmbInnerChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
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
     * Sorts the given list in place and returns the same list: money descending, with ties ordered
     * by name.
     */
    public static List<FundStatic.AmountTypes> doSortList(final List<FundStatic.AmountTypes> list) {
        Collections.sort(list, new Comparator<FundStatic.AmountTypes>() {
            private Comparator comparator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(FundStatic.AmountTypes h1, FundStatic.AmountTypes h2) {
                // A negative d means h1 has less money, so 1 is returned and h1 goes after h2. For
                // example, 50 against 80 places the 80 row first.
                double d = (h1.money - h2.money);
                // On equal money, names are compared char by char up to the shorter length. The
                // first differing pair is compared as one-char strings with a China-locale
                // Collator; if that Collator reports 0, the loop moves on.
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
                    // flag is set when any compared position held the same char. In that case the
                    // shorter name comes first: "ab" against "abc" gives -1. With no matching
                    // position, for example when a name is empty, the result is 0.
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
        // Only rows with positive money open the transaction list; zero or negative rows are
        // ignored.
        if (nt.money > 0 && mTempReq != null) {
            AmbInnerListActivity.NeedData data = new AmbInnerListActivity.NeedData();
            // The row id becomes classTypeId, which AmbInnerListActivity sends as amountName.
            // dates.date becomes the time filter.
            data.classTypeId = nt.id;
            data.classTypeName = nt.name;
            data.mTempReq = mTempReq;
            data.time = dates.date;
            startActivity(AmbInnerListActivity.getLaunchIntent(this, data));
        }
    }

    /**
     * Both extras are read back in onCreate under REQUEST_DATA and REQUEST_REQ_DATA.
     */
    public static Intent getLaunchIntent(Context context, FundStatic.Dates datas, AmbInnerChartReq tempReq) {
        Intent intent = new Intent(context, AmbInnerSubDetailActivity.class);
        intent.putExtra(REQUEST_DATA, datas);
        intent.putExtra(REQUEST_REQ_DATA, tempReq);
        return intent;
    }
}
