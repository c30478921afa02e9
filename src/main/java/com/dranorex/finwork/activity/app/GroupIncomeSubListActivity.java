/*
 * Lists the amount types of one date taken from the intent, sorted by money and then by name, with
 * an empty-view message when there are none. Tapping a type with positive money opens its chart
 * list, using the request passed in with its type set to income.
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
import com.dranorex.finwork.model.net.GroupIncomeChartReq;
import com.dranorex.finwork.model.po.FundStatic;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GroupIncomeSubListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String REQUEST_DATA = "request_data";
    private static final String REQUEST_REQ_DATA = "request_req_data";
    private ListView mListView;
    private FundStatisticsDetailAdapter mAdapter;
    private FundStatic.Dates dates;
    private GroupIncomeChartReq mTempReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_income_sub_list);
        // Both extras come from getLaunchIntent. dates must be present because initView reads its
        // date, while the request may be null, which only turns item taps off.
        dates = (FundStatic.Dates) getIntent().getSerializableExtra(REQUEST_DATA);
        mTempReq = (GroupIncomeChartReq) getIntent().getSerializableExtra(REQUEST_REQ_DATA);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper helper = BackHeaderHelper.init(this);
        helper.setTitle(dates.date);
        mListView = (ListView) findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有转账记录"));
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        showTypeList();
    }

    private void showTypeList() {
        mAdapter = new FundStatisticsDetailAdapter(GroupIncomeSubListActivity.this, doSortList(dates.amountTypes));
        mListView.setAdapter(mAdapter);
    }

    /**
     * Sorts the given list in place and returns that same list object.
     */
    public static List<FundStatic.AmountTypes> doSortList(List<FundStatic.AmountTypes> list) {
        // 使用Collections.sort方法，第二个参数传入一个Comparator接口的实现类对象(匿名内部类)，实现排序要指定的规则
        Collections.sort(list, new Comparator<FundStatic.AmountTypes>() {
            @Override
            // 重写规则方法
            public int compare(FundStatic.AmountTypes o1, FundStatic.AmountTypes o2) {
                // 先比较金额，金额多的排前面
                double xoff = o1.money - o2.money;
                if (xoff == 0) { // 如果金额相同，再比较名称，名称字母顺序排前面
                    boolean flag = false;
                    int type1 = o1.name.length();
                    int type2 = o2.name.length();
                    // Only the common prefix is compared character by character; "ab" and "abc"
                    // match on both characters, so the length difference of -1 puts "ab" first.
                    int min_type = (type1 < type2) ? type1 : type2;
                    // 循环遍历字符串的每一个字符,这里使用toCharArray()方法转成一个字符数组再循环遍历
                    int xoff1 = 0;
                    char arr1[] = o1.name.toCharArray();
                    char arr2[] = o2.name.toCharArray();
                    for (int i = 0; i < min_type; i++) {
                        if (arr1[i] == arr2[i]) { // 遍历到相同的字符时直接跳过，继续判断下一个字符
                            flag = true;
                            continue;
                        } else {
                            String type_1 = String.valueOf(arr1[i]);
                            String type_2 = String.valueOf(arr2[i]);
                            // The first differing characters are ordered with the Chinese-locale
                            // collator, each as a one-character string; if the collator rates them
                            // equal, the loop moves on to the next character.
                            xoff1 = comparator.compare(type_1, type_2);
                            if (xoff1 != 0) {
                                return xoff1;
                            }
                        }
                    }
                    if (flag) {// 如果遍历完相同的部分flag为true就说明公共部分是完全相同的，把长度大的放后面
                        return type1 - type2;
                    }
                    // Reached only when no position matched, as when a name is empty: "" and "x"
                    // then compare as equal.
                    return 0;
                }
                // A negative difference means o2 has more money, so o1 goes after it: 50 against
                // 80 gives -30 and returns 1, which puts 80 first.
                return xoff < 0 ? 1 : -1;
            }

            // Created once per doSortList call together with the anonymous comparator, and used
            // only for tied amounts.
            private Comparator comparator = Collator
                    .getInstance(java.util.Locale.CHINA);

        });
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FundStatic.AmountTypes types = mAdapter.getItem(position);
        // Zero or negative amounts open nothing; the held request is reused with its type set to
        // income before it is passed on.
        if(types.money > 0){
            if(mTempReq != null) {
                mTempReq.type = "income";
                startActivity(GroupIncomeChartListActivity.getLaunchIntent(this, types, mTempReq, dates.date));
            }
        }
    }

    public static Intent getLaunchIntent(Context mContext, FundStatic.Dates o, GroupIncomeChartReq tempReq) {
        Intent intent = new Intent(mContext, GroupIncomeSubListActivity.class);
        intent.putExtra(REQUEST_DATA, o);
        intent.putExtra(REQUEST_REQ_DATA, tempReq);
        return intent;
    }
}
