/*
 * Shows a contract share report: it fetches a ContractReportRes for the chosen period type, or for
 * a custom start and end range, and draws it as a pie chart of class types above a list of
 * per-date pay and income totals. queryData sends the request. On success, initPieData resets the
 * status filters, builds the legend and calls drawPieData and showList, which both read the shared
 * mRes and skip every status code held in statusHides. Status rows toggle statusHides and redraw
 * locally with no new request, while legend taps only toggle pieHideColors on the chart. Tapping a
 * list row opens ContractStaticListActivity with a date range and status flags built from that row
 * and the current filters.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ContractReportReq;
import com.dranorex.finwork.model.net.ContractReportRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.CheckTextView;
import com.dranorex.finwork.widget.CustomPieChart;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.StickyNestedScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ContractPercentReportActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnItemClickListener {
    /**
     * Intent extra keys written by getLaunchIntent and read back in onCreate.
     */
    private static final String TYPE = "type";
    private static final String DATETYPE = "datetype";
    private static final String TEMP_DATA_RES = "temp_data_res";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    /**
     * Labels for the status rows in the pie header; initPieView pairs label i with status code
     * string i, so the header must have no more status children than this array holds.
     */
    private static final String[] STATUS = {"审批中", "履约中", "驳回", "已结项", "撤回", "作废"};

    private BackHeaderHelper mHelper;

    /**
     * Report type from the intent (0 if absent), sent as a string in every report request and in
     * the drilldown request.
     */
    private int type;
    /**
     * Period value matched against the tags of the choose_time children; "5" selects a custom
     * start/end range. Defaults to "3" when the intent gives none.
     */
    private String dateType = "3";

    private LinearLayout mChooseTimeLy;
    /**
     * The currently checked period button; the click handler unchecks it before checking the new
     * one.
     */
    private CheckTextView mLastTv;

    private View mCustomV;
    private TextView mStartTimeTv, mEndTimeTv;

    /**
     * Last successful response. It may be seeded from the intent and is replaced on each
     * successful query; drawPieData, showList and the row click all read it.
     */
    private ContractReportRes mRes;

    private View mHeadV;

    private CustomPieChart mPieChart;
    private GridView mPieLegendGv;

    /**
     * Legend positions whose slices the chart hides, held as Integer boxes so removal works by
     * value.
     */
    private ArrayList<Integer> pieHideColors = new ArrayList<>();
    /**
     * Status codes ("0" to "5") the user has unticked; these are left out of both the pie sums and
     * the list sums.
     */
    private ArrayList<String> statusHides = new ArrayList<>();
    private LinearLayout mStatusLy;
    private ArrayList<StatusViewHolder> mStatusHoldes = new ArrayList<>();

    private StickyNestedScrollView mSv;

    private SwipeRecyclerView mRv;
    private GroupAdapter mAdapter;

    private ChartByPieLegendAdapter mPieAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra(TYPE, 0);
        String dateType = getIntent().getStringExtra(DATETYPE);
        if (dateType != null)
            this.dateType = dateType;

        // A response passed in by the launcher is kept, but the query started from onCreate
        // replaces it on success.
        Serializable serializableExtra = getIntent().getSerializableExtra(TEMP_DATA_RES);
        if (serializableExtra != null)
            mRes = (ContractReportRes) serializableExtra;

        setContentView(R.layout.activity_contratct_percent);

        initView();

        // The custom range is restored only after initView, because the text views are looked up
        // there; the range then goes into the first request made by initData.
        if (TextUtils.equals("5", this.dateType)) {
            String startDate = getIntent().getStringExtra(START_TIME);
            String endDate = getIntent().getStringExtra(END_TIME);
            if (startDate != null) mStartTimeTv.setText(startDate);
            if (endDate != null) mEndTimeTv.setText(endDate);
            mCustomV.setVisibility(View.VISIBLE);
        }

        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this)
                .setTitle("合同占比报表");

        mChooseTimeLy = findViewById(R.id.choose_time);
        // Each CheckTextView child carries its period value as its tag; the one whose tag matches
        // dateType starts checked.
        for (int i = 0; i < mChooseTimeLy.getChildCount(); i++) {
            View childAt = mChooseTimeLy.getChildAt(i);
            if (childAt instanceof CheckTextView) {
                if (TextUtils.equals(childAt.getTag().toString(), dateType)) {
                    mLastTv = (CheckTextView) childAt;
                    mLastTv.setChecked(true);
                }
                childAt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-tapping the checked button does nothing, so no duplicate request is
                        // sent.
                        if (mLastTv == v)
                            return;

                        mLastTv.setChecked(false);

                        CheckTextView tv = (CheckTextView) v;
                        tv.setChecked(true);

                        mLastTv = tv;

                        dateType = tv.getTag().toString();

                        // A custom range needs both ends filled; otherwise the old results are
                        // cleared instead of querying with blank dates.
                        if (TextUtils.equals("5", dateType)) {
                            mCustomV.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(mStartTimeTv.getText()) || TextUtils.isEmpty(mEndTimeTv.getText())) {
                                App.showToast("必须有起始时间和结束时间才能查找数据");
                                cleanData();
                                return;
                            }
                        } else {
                            mCustomV.setVisibility(View.GONE);
                        }

                        queryData();
                    }
                });
            }
        }

        // These views are assigned after the period listeners are attached; the listeners read
        // them only when clicked, by which time they are set.
        mCustomV = findViewById(R.id.custom_main);
        mStartTimeTv = findViewById(R.id.start_time);
        mEndTimeTv = findViewById(R.id.end_time);
        new FilterDateValueListener(mStartTimeTv, "起始时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String time, View view) {
                // Picking a start while an end exists lets DateUtils.getTodayLastMonth recompute
                // the end from the new start, the current end, an upper bound and 11, and only
                // then is a query made; a start with no end only fills the field.
                boolean isEndDate = !TextUtils.isEmpty(mEndTimeTv.getText());
                if (isEndDate) {
                    String data = DateUtils.getTodayLastMonth(time, mEndTimeTv.getText().toString(), "2099-12-31", 11);
                    mEndTimeTv.setText(data);
                }

                if (view instanceof TextView)
                    ((TextView) view).setText(time);

                if (isEndDate)
                    queryData();
            }
        });
        // Mirror of the start picker: a new end recomputes the start with a lower bound and -11,
        // and queries only when a start was already present.
        new FilterDateValueListener(mEndTimeTv, "结束时间", new FilterDateValueListener.OnDateListen() {
            @Override
            public void selectData(String time, View view) {
                boolean isStartDate = !TextUtils.isEmpty(mStartTimeTv.getText());
                if (isStartDate) {
                    String data = DateUtils.getTodayLastMonth(time, mStartTimeTv.getText().toString(), "2000-01-01", -11);
                    mStartTimeTv.setText(data);
                }

                if (view instanceof TextView)
                    ((TextView) view).setText(time);

                if (isStartDate)
                    queryData();
            }
        });

        // The header holding the pie, legend and status rows is inflated without a parent, given a
        // fixed 320dp height and added as a header of the list.
        mHeadV = View.inflate(this, R.layout.head_contract_percent, null);
        //  饼图
        initPieView();

        mSv = findViewById(R.id.scroll_view);
        mRv = findViewById(R.id.recycler_view);
        // The list sits inside a StickyNestedScrollView, so its own nested scrolling is turned off
        // and the outer view does the scrolling.
        mRv.setNestedScrollingEnabled(false);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(this, 320f));
        mHeadV.setLayoutParams(params);
        mRv.addHeaderView(mHeadV);

        mRv.setOnItemClickListener(this);
    }

    private void initPieView() {
        mStatusLy = mHeadV.findViewById(R.id.status_main);
        for (int i = 0; i < mStatusLy.getChildCount(); i++) {
            View childAt = mStatusLy.getChildAt(i);
            // A row's status code is its child index as a string, matching the codes used in
            // statusHides and setStatus.
            mStatusHoldes.add(new StatusViewHolder(childAt, STATUS[i], i + ""));
        }

        mPieChart = mHeadV.findViewById(R.id.pie_chart);

        mPieLegendGv = mHeadV.findViewById(R.id.pie_chart_list_legend);
        mPieLegendGv.setOnItemClickListener(this);
    }

    /**
     * Fully resets the display after a failed or blocked query: hides the status row, clears the
     * chart and its hidden colors, and installs empty legend and list adapters.
     */
    private void cleanData() {
        if (mStatusLy.getVisibility() == View.VISIBLE) mStatusLy.setVisibility(View.GONE);

        mPieChart.getChart().clear();
        mPieChart.clearHideColor();
        pieHideColors.clear();
        mPieAdapter = new ChartByPieLegendAdapter(ContractPercentReportActivity.this, new ArrayList<ChartByPieActivity.HolderAdapter>());
        mPieLegendGv.setAdapter(mPieAdapter);
        mAdapter = new GroupAdapter(new ArrayList<GroupData>());
        mRv.setAdapter(mAdapter);
    }

    private void initData() {
        queryData();
    }

    private void queryData() {
        showProgress2(R.string.waiting);
        final ContractReportReq req = new ContractReportReq();
        req.dateType = dateType;
        req.type = type + "";
        req.startDate = mStartTimeTv.getText().toString();
        // Both date texts are always sent, even when dateType is not the custom one.
        req.endDate = mEndTimeTv.getText().toString();
        req.portType = "3";
        ServerApi.general(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                ContractReportRes res = (ContractReportRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    // On success the outer scroll view is moved back to the top before redrawing.
                    if (mSv.getScaleY() > 0)
                        mSv.scrollTo(0, 0);

                    initPieData();
                } else {
                    cleanData();
                    // This one error message triggers a fresh login instead of a toast; any other
                    // failure shows the server message.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        //  重新登录
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void initPieData() {
        // A new response resets every status to shown, so a filter from the previous result never
        // applies to new data.
        if (mRes.mData.pieDetailList != null && mRes.mData.pieDetailList.size() > 0) {
            statusHides.clear();
            for (StatusViewHolder holder : mStatusHoldes) {
                if (!holder.isCheck)
                    holder.setCheck(true);
            }
            if (mStatusLy.getVisibility() == View.GONE) mStatusLy.setVisibility(View.VISIBLE);

            // The first status entry's class-type list decides the legend; an empty list is
            // treated as no data.
            if (mRes.mData.pieDetailList.get(0).pieList.size() == 0) {
                //  空数据
                emptyData();
                return;
            }

            ArrayList<ChartByPieActivity.HolderAdapter> holderAdapters = new ArrayList<>();
            // One legend entry per class type of the first status entry, in the same order as the
            // slices built by drawPieData, so a legend position equals a slice index.
            for (ContractReportRes.ClassTypeData data : mRes.mData.pieDetailList.get(0).pieList) {
                ChartByPieActivity.HolderAdapter adapter = new ChartByPieActivity.HolderAdapter();
                adapter.setClassType(data.classType);
                holderAdapters.add(adapter);
            }
            mPieAdapter = new ChartByPieLegendAdapter(ContractPercentReportActivity.this, holderAdapters);
            mPieLegendGv.setAdapter(mPieAdapter);

            // Hidden slices are reset because legend positions may refer to different class types
            // in the new response.
            pieHideColors.clear();
            mPieChart.clearHideColor();
            drawPieData();

            showList();
        } else {
            emptyData();
        }
    }

    /**
     * The pie, the legend and the list are cleared here.
     */
    private void emptyData() {
        // Unlike cleanData, this leaves pieHideColors and the chart's hidden colors untouched.
        mPieAdapter = new ChartByPieLegendAdapter(ContractPercentReportActivity.this, new ArrayList<ChartByPieActivity.HolderAdapter>());
        mPieLegendGv.setAdapter(mPieAdapter);
        mPieChart.getChart().clear();
        mAdapter = new GroupAdapter(new ArrayList<GroupData>());
        mRv.setAdapter(mAdapter);

        if (mStatusLy.getVisibility() == View.VISIBLE) mStatusLy.setVisibility(View.GONE);
    }

    /**
     * Each slice value is the sum, over every status entry not in statusHides, of all point
     * amounts under the same class-type index, so each status entry's pieList must line up by
     * index with the first entry's.
     */
    private void drawPieData() {
        if (mRes.mData.pieDetailList != null && mRes.mData.pieDetailList.size() > 0) {
            ArrayList<CustomPieChart.PieDataOb> pieDatas = new ArrayList<>();

            int size = 0;
            float total = 0f;
            for (ContractReportRes.ClassTypeData data : mRes.mData.pieDetailList.get(0).pieList) {
                CustomPieChart.PieDataOb ob = new CustomPieChart.PieDataOb();
                ob.xName = data.classType;

                for (ContractReportRes.PieDetailData detailData : mRes.mData.pieDetailList) {
                    //   status  直接比较， pie接口中status为字符串类型
                    boolean isCheck = false;
                    for (String status : statusHides) {
                        if (TextUtils.equals(detailData.status, status)) {
                            isCheck = true;
                            break;
                        }
                    }
                    if (!isCheck) {
                        // size is the current class-type index, so every status entry needs at
                        // least as many class types as the first one.
                        for (ContractReportRes.PointData pointData : detailData.pieList.get(size).pointList) {
                            ob.value += pointData.amount;
                        }
                    }
                }
                total += ob.value;
                pieDatas.add(ob);
                size++;
            }
            for (CustomPieChart.PieDataOb ob : pieDatas) {
                // Slices under 0.01% of the total are zeroed. For example, values 50000 and 3 give
                // 3/50003 ≈ 0.00006, so the 3 becomes 0 while the 50000 stays.
                if (ob.value / total < 0.0001)
                    ob.value = 0f;
            }
            mPieChart.setPieDatas(pieDatas);
        } else {
            mPieChart.getChart().clear();
        }
    }

    /**
     * Builds one row per point date of the first status entry's first class type. For each shown
     * status, class-type index 0 is summed as pay and index 1 as income, so each status entry
     * needs at least two class types and point lists of the same length.
     */
    private void showList() {
        ArrayList<GroupData> datas = new ArrayList<>();

        float payAmount = 0f, incomeAmount = 0f;

        ContractReportRes.ClassTypeData data = mRes.mData.pieDetailList.get(0).pieList.get(0);
        if (data.pointList != null && data.pointList.size() > 0) {
            for (int index = 0; index < data.pointList.size(); index++) {
                GroupData temp = new GroupData();
                for (ContractReportRes.PieDetailData detailData : mRes.mData.pieDetailList) {
                    temp.name = data.pointList.get(index).date;
                    boolean isCheck = false;
                    for (String status : statusHides) {
                        if (TextUtils.equals(status, detailData.status)) {
                            isCheck = true;
                            break;
                        }
                    }
                    if (!isCheck) {
                        // With two shown statuses paying 100 and 50 on a date, that row shows 150
                        // pay; unticking the second leaves 100, and the running payAmount total
                        // drops by the same 50.
                        temp.mPayAmount += detailData.pieList.get(0).pointList.get(index).amount;
                        temp.mIncomeAmount += detailData.pieList.get(1).pointList.get(index).amount;
                        payAmount += detailData.pieList.get(0).pointList.get(index).amount;
                        incomeAmount += detailData.pieList.get(1).pointList.get(index).amount;
                    }
                }
                datas.add(temp);
            }
        }

        GroupData total = new GroupData();
        total.name = "全部";
        total.mPayAmount = payAmount;
        total.mIncomeAmount = incomeAmount;

        // The two inserts at index 0 put the group header at position 0, the total row at 1 and
        // the date rows after them.
        datas.add(0, total);

        GroupData other = new GroupData();
        other.isGroup = true;
        datas.add(0, other);

        mAdapter = new GroupAdapter(datas);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a legend entry toggles it; a checked entry means its slice is hidden.
        ChartByPieActivity.HolderAdapter item = mPieAdapter.getItem(position);
        item.setCheck(!item.isCheck());
        mPieAdapter.notifyDataSetChanged();

        if (item.isCheck()) {
            pieHideColors.add(position);
        } else {
            // The cast selects remove(Object), which removes the value; remove(int) would remove
            // by index instead.
            pieHideColors.remove((Integer) position);
        }

        mPieChart.setHideColors(pieHideColors);
        mPieChart.restoreDraw();
    }


    /**
     * Layout resource ids serve as view types, so onCreateViewHolder inflates viewType directly;
     * rows marked isGroup become GroupViewHolder and bind nothing.
     */
    private class GroupAdapter extends RecyclerView.Adapter {

        static final int VIEW_TYPE_STICKY = R.layout.group_contract_percent;
        static final int VIEW_TYPE_NON_STICKY = R.layout.item_contract_percent;

        private ArrayList<GroupData> mDatas = new ArrayList<>();

        GroupAdapter(ArrayList<GroupData> datas) {
            if (datas != null) mDatas = datas;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            if (viewType == VIEW_TYPE_STICKY)
                return new GroupViewHolder(view);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Group rows are static layouts, so only item rows are bound.
            if (holder instanceof ItemViewHolder)
                ((ItemViewHolder) holder).initData(mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (mDatas.get(position).isGroup)
                return VIEW_TYPE_STICKY;
            return VIEW_TYPE_NON_STICKY;
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {
        GroupViewHolder(View itemView) {
            super(itemView);

        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mDateTv;
        private TextView mPayAmountTv, mIncomeAmountTv;

        ItemViewHolder(View itemView) {
            super(itemView);
            mDateTv = itemView.findViewById(R.id.date);
            mPayAmountTv = itemView.findViewById(R.id.pay_amount);
            mIncomeAmountTv = itemView.findViewById(R.id.income_amount);
        }

        void initData(GroupData data) {
            mDateTv.setText(data.name);
            mPayAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.mPayAmount));
            mIncomeAmountTv.setText(FormatUtils.saveTwoDecimalPlaces(data.mIncomeAmount));
        }
    }

    /**
     * One list row: either the sticky group header (isGroup) or a named row of pay and income
     * totals, named by a date label or the total label.
     */
    private class GroupData {
        private boolean isGroup;
        private String name;
        private float mPayAmount, mIncomeAmount;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Reads the row from the current adapter's list; the group header row opens nothing.
        GroupData data = mAdapter.mDatas.get(position);
        if (data.isGroup) return;

        ContractStaticListActivity.ContractReqData reqData = new ContractStaticListActivity.ContractReqData();
        reqData.type = type + "";
        reqData.dateType = dateType;
        reqData.portType = "3";
        reqData.isAll = "0";

        setStatus(reqData);

        // The total row and the no-sign-date row open the detail list under a fixed title. The
        // no-sign-date row passes its label as startTime, the total row sets isAll to "1", and
        // only the total row under a custom range also passes that range.
        if (TextUtils.equals("全部", data.name) || TextUtils.equals("无签订时间", data.name)) {
            reqData.title = "合同明细";
            if (TextUtils.equals("无签订时间", data.name))
                reqData.startTime = "无签订时间";
            else
                reqData.isAll = "1";

            if (TextUtils.equals("全部", data.name) && TextUtils.equals(dateType, "5")) {
                reqData.startTime = mStartTimeTv.getText().toString();
                reqData.endTime = mEndTimeTv.getText().toString();
            }
        } else {
            // Date rows are titled with their label. Under a custom range the first and last
            // months are clipped to the chosen start and end days, and other months use the whole
            // month.
            reqData.title = data.name;
            if (TextUtils.equals(dateType, "5")) {
                Date lastDate = DateUtils.formatStrDate(mStartTimeTv.getText().toString(), "yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastDate);
                int lastM = calendar.get(Calendar.MONTH);

                // The label parses to day 1 of its month, so roll(DATE, -1) wraps to the last day
                // of that month without changing the month; day 1 of a 30-day month becomes day
                // 30.
                Date parse = DateUtils.formatStrDate(data.name, "yyyy年MM月");
                calendar.setTime(parse);

                Date nextDate = DateUtils.formatStrDate(mEndTimeTv.getText().toString(), "yyyy-MM-dd");
                Calendar instance = Calendar.getInstance();
                instance.setTime(nextDate);
                int nextM = instance.get(Calendar.MONTH);

                // When barList holds exactly two entries, the row uses the full custom range.
                if (mRes.mData.barList.size() == 2) {
                    reqData.startTime = mStartTimeTv.getText().toString();
                    reqData.endTime = mEndTimeTv.getText().toString();
                } else if (lastM == calendar.get(Calendar.MONTH)) {
                    reqData.startTime = mStartTimeTv.getText().toString();
                    calendar.roll(Calendar.DATE, -1);
                    reqData.endTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                } else if (nextM == calendar.get(Calendar.MONTH)) {
                    reqData.startTime = DateUtils.formatDate(parse, "yyyy-MM-dd");
                    reqData.endTime = mEndTimeTv.getText().toString();
                } else {
                    setUpDate(data.name, reqData);
                }
            } else {
                // Periods other than the custom one always use the row's whole calendar month.
                setUpDate(data.name, reqData);
            }
        }

        startActivity(ContractStaticListActivity.getLaunchIntent(this, reqData));
    }

    /**
     * Every status flag starts at "1", and each code in statusHides sets its own flag to "0", so
     * the detail list keeps the same statuses as the chart. Codes outside "0" to "5" are ignored.
     */
    private void setStatus(ContractStaticListActivity.ContractReqData reqData) {
        reqData.approving = "1";
        reqData.finish = "1";
        reqData.reject = "1";
        reqData.close = "1";
        reqData.withdraw = "1";
        reqData.cancellation = "1";

        for (String status : statusHides) {
            switch (status) {
                case "0":
                    reqData.approving = "0";
                    break;
                case "1":
                    reqData.finish = "0";
                    break;
                case "2":
                    reqData.reject = "0";
                    break;
                case "3":
                    reqData.close = "0";
                    break;
                case "4":
                    reqData.withdraw = "0";
                    break;
                case "5":
                    reqData.cancellation = "0";
                    break;
            }
        }
    }

    /**
     * Turns a month label into its first and last day: the date is set to day 1 and formatted as
     * the start, then rolled back one day within the same month to get the end, so a 31-day month
     * gives day 1 and day 31.
     */
    private void setUpDate(String name, ContractStaticListActivity.ContractReqData reqData) {
        Date currentData = DateUtils.formatStrDate(name, "yyyy年MM月");
        Calendar instance = Calendar.getInstance();
        instance.setTime(currentData);
        instance.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), 1);
        String dateStart = DateUtils.formatDate(instance.getTime(), "yyyy-MM-dd");
        instance.roll(Calendar.DATE, -1);
        String dateEnd = DateUtils.formatDate(instance.getTime(), "yyyy-MM-dd");
        reqData.startTime = dateStart;
        reqData.endTime = dateEnd;
    }

    /**
     * The response travels as a serializable extra that onCreate reads back with
     * getSerializableExtra; start and end are applied only when dateType is "5".
     */
    public static Intent getLaunchIntent(Context context, int type, String dateType, ContractReportRes res,
                                         String startDate, String endDate) {
        Intent intent = new Intent(context, ContractPercentReportActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(DATETYPE, dateType);
        intent.putExtra(TEMP_DATA_RES, res);
        intent.putExtra(START_TIME, startDate);
        intent.putExtra(END_TIME, endDate);
        return intent;
    }

    /**
     * A status row in the pie header; isCheck true means the status is shown and its code is not
     * in statusHides.
     */
    private class StatusViewHolder {
        private ImageView mIconIv;
        private TextView mNameTv;
        private String status;
        private boolean isCheck = true;

        StatusViewHolder(View view, CharSequence name, String status) {
            mIconIv = view.findViewById(R.id.status_iv);
            mNameTv = view.findViewById(R.id.status_name);
            mNameTv.setText(name);
            this.status = status;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCheck) {
                        // Hiding is refused once five codes are hidden, so with six status rows at
                        // least one stays shown.
                        if (statusHides.size() == 5) {
                            App.showToast("至少选中一种状态");
                            return;
                        }

                        statusHides.add(StatusViewHolder.this.status);
                    } else {
                        statusHides.remove(StatusViewHolder.this.status);
                    }

                    setCheck(!isCheck);

                    // Status changes redraw from the cached mRes without a new request, and legend
                    // hide positions stay as they are.
                    drawPieData();
                    showList();
                }
            });
        }

        /**
         * Updates only the flag and the icon; callers keep statusHides in step with it.
         */
        public void setCheck(boolean b) {
            isCheck = b;
            mIconIv.setImageResource(b ? R.mipmap.ic_check_box_on : R.mipmap.ic_check_box_off);
        }
    }
}
