/*
 * Shows a list of named counts passed in the launch intent, sorted before display, and opens
 * OfficeDetailActivity for any row with a count above zero. getLaunchIntent packs a title, the
 * DetailData list and a request into extras; onCreate reads them back, sorts the list with
 * doSortList and keeps the request for row taps. The inner DetailAdpter reads the activity's
 * mDatas directly. A tap builds a ReqDataInfo from the row, this screen's title and the stored
 * request.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class OfficeDetailListActivity extends BaseActivity{

    private static final String TITLE = "title";

    private BackHeaderHelper mHelper;
    private static final String DATA = "data";
    private static final String REQUEST_DATA = "request_data";
    private ListView mLv;
    private DetailAdpter mAdpter;
    /**
     * Starts empty, so without the DATA extra the list shows no rows.
     */
    private ArrayList<DetailData> mDatas = new ArrayList<>();
    private String title;
    private BaseRequest mReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_detail_list);
        title = getIntent().getStringExtra(TITLE);
        Serializable serializableExtra = getIntent().getSerializableExtra(DATA);
        if(serializableExtra != null){
            // The extra is taken to be an ArrayList of DetailData, as getLaunchIntent puts it; the
            // raw cast is unchecked.
            ArrayList<DetailData> datas = (ArrayList) serializableExtra;
            mDatas = doSortList(datas);
        }
        Serializable request = getIntent().getSerializableExtra(REQUEST_DATA);
        if(request != null){
            mReq = (BaseRequest)request;
        }
        initView();
        initData();
    }

    private void initView() {
        mLv = (ListView)findViewById(R.id.listView);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetailData data = mAdpter.getItem(position);
                // Rows with total 0 ignore taps, matching the arrow that getView hides for them.
                if (data.total > 0) {
                    OfficeDetailActivity.ReqDataInfo reqDataInfo = new OfficeDetailActivity.ReqDataInfo();
                    reqDataInfo.typeId = data.nameId;
                    reqDataInfo.title = data.name;
                    reqDataInfo.mReq = mReq;
                    // The screen title goes in as date, so OfficeDetailActivity filters by
                    // dateTime when the title is non-empty and by the request's start and end
                    // range otherwise.
                    reqDataInfo.date = title;
                    startActivity(OfficeDetailActivity.getLaunchIntent(OfficeDetailListActivity.this, reqDataInfo));
                }
            }
        });
        mHelper = BackHeaderHelper.init(this);
        mHelper.setTitle(title);
    }

    private void initData() {
        mAdpter = new DetailAdpter();
        mLv.setAdapter(mAdpter);
    }

    /**
     * Sorts the given list in place and returns that same list: higher totals first, with ties
     * ordered by name.
     */
    public static ArrayList<DetailData> doSortList(ArrayList<DetailData> datas) {
        Collections.sort(datas, new Comparator<DetailData>() {
            private Comparator comparator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(DetailData lhs, DetailData rhs) {
                // Example: totals 5 and 3 give diff 2, so compare returns -1 and 5 sorts first;
                // the reversed sign at the end makes the order descending.
                double diff = lhs.total - rhs.total;
                if (diff == 0) {
                    int lhsLen = lhs.name.length();
                    int rhsLen = rhs.name.length();
                    int minLen = lhsLen < rhsLen ? lhsLen : rhsLen;

                    char[] lhsChars = lhs.name.toCharArray();
                    char[] rhsChars = rhs.name.toCharArray();

                    boolean flag = false;

                    // Equal characters are skipped and set flag; the first differing pair is
                    // ordered by the Collator for Locale.CHINA, one character at a time.
                    for (int i = 0; i < minLen; i++) {
                        if (lhsChars[i] == rhsChars[i]) {
                            flag = true;
                            continue;
                        }

                        String lhsPinYin = String.valueOf(lhsChars[i]);
                        String rhsPinYin = String.valueOf(rhsChars[i]);

                        int code = comparator.compare(lhsPinYin, rhsPinYin);
                        if (code != 0) {
                            return code;
                        }
                    }

                    // If no pair decided and some position matched, the shorter name comes first:
                    // "ab" against "abc" gives 2 - 3 = -1. If no position matched, as with an
                    // empty name, the result is 0.
                    return flag ? lhsLen - rhsLen : 0;
                }

                return (diff < 0) ? 1 : -1;
            }

        });
        return datas;
    }

    private class DetailAdpter extends BaseAdapter{

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public DetailData getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fund_statistics_detail,parent,false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            DetailData item = getItem(position);
            holder.mDateView.setText(item.name);
            // Counts show with a unit suffix, and the arrow appears only on rows that respond to
            // taps.
            holder.mMoneyView.setText(item.total+"个");
            if (item.total > 0) {
                holder.mArrowView.setVisibility(View.VISIBLE);
            }else{
                holder.mArrowView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * mDateView holds the row's name and mMoneyView its count, whatever their view ids suggest.
     */
    class ViewHolder {
        private TextView mDateView;
        private TextView mMoneyView;
        private ImageView mArrowView;

        public ViewHolder(View convertView){
            mDateView = (TextView) convertView.findViewById(R.id.tv_month);
            mMoneyView = (TextView) convertView.findViewById(R.id.tv_fund_statistics);
            mArrowView = (ImageView) convertView.findViewById(R.id.arrow);
            CommonUtils.setTextMarquee(mDateView);
        }
    }

    /**
     * datas and reqDataInfo go in as Serializable extras; reqDataInfo later becomes
     * ReqDataInfo.mReq, which OfficeDetailActivity casts to OfficeChartReq, so it must be one.
     */
    public static Intent getLaunchIntent(Context context, String title, ArrayList<DetailData> datas, BaseRequest reqDataInfo){
        Intent intent = new Intent(context,OfficeDetailListActivity.class);
        intent.putExtra(TITLE,title);
        intent.putExtra(DATA,datas);
        intent.putExtra(REQUEST_DATA,reqDataInfo);
        return intent;
    }
    public static final class DetailData implements Serializable {
        public String name;        // 名称
        public String nameId;      // id
        public int total;        // 总数
    }

}
