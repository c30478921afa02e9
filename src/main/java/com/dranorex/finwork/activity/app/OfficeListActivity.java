/*
 * Shows business statistics as a list of dates, each with a count summed over all class types, and
 * opens a per-type breakdown when a row is tapped. Startup fires four requests: class types,
 * applicants, often-used statistics and chart data. Each callback sets its own finished flag and
 * keeps a successful result. The loading view closes once all four flags are set, and the list and
 * filter button appear once all four results are present. The shared req field drives every chart
 * query, pull-to-refresh and the filter popup's confirm, and it is passed on to the detail screen.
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
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ChartOfficeListReq;
import com.dranorex.finwork.model.net.ChartOfficeListRes;
import com.dranorex.finwork.model.net.OfficeChartReq;
import com.dranorex.finwork.model.net.OfficeChartRes;
import com.dranorex.finwork.model.net.QueryApplicantListReq;
import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.model.net.QueryOftenStatisticsReq;
import com.dranorex.finwork.model.net.QueryOftenStatisticsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.OfficeChartPop;

import java.util.ArrayList;

/**
 *  事务统计明细
 */
public class OfficeListActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Intent extra key; when true, the chart query uses the first saved often-used statistics
     * entry instead of the default ALL filter.
     */
    private static final String IS_STATISTICS = "is_statistics";
    /**
     * Each flag is set when its request's callback runs, on success or failure; allLoadDataEnd
     * closes the loading view only once all four are true.
     */
    private boolean isLoadingChartEnd, isLoadingOfficeEnd, isLoadingPersonEnd, isLoadingOfftenEnd;
    private BackHeaderHelper mHelp;
    private PtrPageListView mListView;
    private TextView mTimeTv;
    private TextView mSateTv;
    private OfficeChartRes mChartRes;
    private ChartOfficeListRes mOfficeRes;//业务类型
    private QueryApplicantListRes mPersonRes;//经办人
    private QueryOftenStatisticsRes mOfftenRes;//常用业务统计
    /**
     * Current chart filter, shared by the first query, pull-to-refresh, the filter popup, the
     * status label and the detail screen; it is replaced whole when a saved or popup filter is
     * applied.
     */
    private OfficeChartReq req = new OfficeChartReq();
    private OfficeChartPop mPop;
    private View showPopV;
    /**
     * Horizontal offset for the filter popup, computed once in initData.
     */
    private int xoff;
    private View mMainContentV;
    private boolean isOfftenData;//是否是常用事务统计
    /**
     * Holds the module string sent with the often-used statistics query, which is also handed to
     * the filter popup.
     */
    private String mOfficeType; //事务模块
    private OfficeListAdpter mAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_chart_list);
        isOfftenData = getIntent().getBooleanExtra(IS_STATISTICS,false);
        initView();
        initData();
    }

    private void initView() {
        mMainContentV = findViewById(R.id.main_content);
        mHelp = BackHeaderHelper.init(this);
        mHelp.setTitle("事务统计明细");
        mHelp.setRightButtonEnable("筛选");
        showPopV = findViewById(R.id.main);
        mListView = findViewById(R.id.listView);
        mTimeTv = findViewById(R.id.time);
        mSateTv = findViewById(R.id.state);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有事务明细记录"));
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        // One loading view covers all four requests below; it is closed by allLoadDataEnd, not by
        // any single callback.
        showLoad();
        queryOfficeTypes();
        queryPersons();
        queyOfftenData();
        // Outside often-used mode, the chart is queried at once with class type ALL and no
        // statistics type. In often-used mode, the chart query starts from the often-used
        // statistics callback instead, because it needs that reply's saved filter.
        if(!isOfftenData) {
            req.classTypeDetails.add("ALL");
            req.statisticsType = null;
            queryChartData(req);
        }
    }

    @Override
    public void onRefresh() {
        mHelp.setRightButtonEnable("筛选");
        showLoad();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                dismissLoad();
                OfficeChartRes res = (OfficeChartRes) baseResponse;
                mListView.onRefreshComplete();
                mHelp.setRightButton("筛选", OfficeListActivity.this);
                if(res.isSuccess()) {
                    mChartRes = res;
                    showDataList();
                }else {
                    App.showToast(res.getErrMsg());
                    // The no-permission case is found by exact match on the server's error text
                    // and starts a new login after the toast.
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    //查询业务类型
    private void queryOfficeTypes() {
        ChartOfficeListReq req = new ChartOfficeListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                // The flag is set before success is checked, so a failed reply still lets the
                // loading view close.
                isLoadingOfficeEnd = true;
                allLoadDataEnd();
                ChartOfficeListRes res = (ChartOfficeListRes) baseResponse;
                if(res.isSuccess()) {
                    mOfficeRes = res;
                    hasAllRes();
                }else {
                    App.showToast(res.getErrMsg());
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    //查经办人
    private void queryPersons() {
        QueryApplicantListReq req = new QueryApplicantListReq();
        // The session's user id is sent in the cellphone field.
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                isLoadingPersonEnd = true;
                allLoadDataEnd();
                QueryApplicantListRes res = (QueryApplicantListRes) baseResponse;
                if(res.isSuccess()) {
                    mPersonRes = res;
                    hasAllRes();
                }else {
                    App.showToast(res.getErrMsg());
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    //查询常用业务数据
    private void queyOfftenData() {
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        // The same module string is kept in mOfficeType so the filter popup receives it too.
        req.module = "getOfficeCountData-3";
        mOfficeType = req.module;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                isLoadingOfftenEnd =  true;
                allLoadDataEnd();
                QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) baseResponse;
                if(res.isSuccess()) {
                    mOfftenRes = res;
                    hasAllRes();
                    // In often-used mode the chart request depends on this reply. The first
                    // entry's information JSON is parsed into a new req. With an empty list, the
                    // current req, which has no ALL default in this mode, is sent as it is.
                    if(isOfftenData) {
                        if(res.list.size() > 0) {
                            QueryOftenStatisticsRes.List list = res.list.get(0);
                            OfficeListActivity.this.req = App.getInstance().gson.fromJson(list.information,OfficeChartReq.class);
                            queryChartData(OfficeListActivity.this.req);
                        }else {
                            queryChartData(OfficeListActivity.this.req);
                        }
                    }
                }else {
                   // If this fails in often-used mode, the chart query never starts, so its flag
                   // is set here to let the loading view close. The list stays hidden because
                   // mChartRes stays null.
                   if(isOfftenData) {
                       isLoadingChartEnd = true;
                       allLoadDataEnd();
                   }
                   // Here and in queryChartData, the no-permission case goes straight to login
                   // without a toast; other failures only show a toast.
                   if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")) {
                       CommonUtils.doLogin();
                       return;
                   }else {
                       App.showToast(res.getErrMsg());
                   }
                }
            }
        });
    }

    //查询图表数据
    private void queryChartData(OfficeChartReq req) {
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                isLoadingChartEnd = true;
                allLoadDataEnd();
                OfficeChartRes res = (OfficeChartRes) baseResponse;
                if(res.isSuccess()) {
                    mChartRes = res;
                    hasAllRes();
                }else {
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")) {
                        CommonUtils.doLogin();
                        return;
                    }else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void hasAllRes() {
        // Gate for the first display: the content view and filter button appear only after all
        // four results have succeeded, so any single failure keeps the screen hidden.
        boolean isCan = mOfficeRes != null && mPersonRes != null && mOfftenRes != null && mChartRes != null;
        if(isCan) {
            mHelp.setRightButton("筛选",OfficeListActivity.this);
            mMainContentV.setVisibility(View.VISIBLE);
            showDataList();
        }
    }

    private void allLoadDataEnd() {
        boolean isCan = isLoadingChartEnd && isLoadingOfficeEnd && isLoadingPersonEnd && isLoadingOfftenEnd;
        if(isCan) {
            dismissLoad();
        }
    }

    //显示数据
    private void showDataList() {
        // Turns the chart data from one series per class type into one row per date, after setting
        // the date range label. Example: types A [d1 3, d2 5] and B [d1 1, d2 2] give row d1 with
        // total 4 (A 3, B 1) and row d2 with total 7 (A 5, B 2).
        mTimeTv.setText(mChartRes.data.startDate+"至"+mChartRes.data.endDate);
        mSateTv.setText(getProStatus());
        ArrayList<OfficeListData> temps = new ArrayList<>();
        // 首先取第一个OfficeChartRes.ClassTypeData中的pointList列表中的数据个数，然后分别得到数据
        if(mChartRes.data.list.size() > 0 ) {
            OfficeChartRes.ClassTypeData levelData = mChartRes.data.list.get(0);
            // The row count and date labels come only from the first class type's pointList; an
            // empty data list or an empty first series gives an empty list.
            if(levelData.pointList.size() > 0) {
                int size = levelData.pointList.size();
                for(int i = 0 ; i < size ; i++) {
                    OfficeListData data = new OfficeListData();
                    data.name = levelData.pointList.get(i).date;
                    ArrayList<OfficeDetailListActivity.DetailData> detailDatas = new ArrayList<>();
                    for(int j = 0 ;j < mChartRes.data.list.size();j++) {
                        OfficeChartRes.ClassTypeData childData = mChartRes.data.list.get(j);
                        // The point at the same index i is read from every class type, so all
                        // series are expected to list the same dates in the same order.
                        OfficeChartRes.Point point = childData.pointList.get(i);
                        // Each amount is cast to int before it is added to the row total and
                        // stored in the detail entry.
                        data.total = data.total + (int) point.amount;
                        OfficeDetailListActivity.DetailData detailData = new OfficeDetailListActivity.DetailData();
                        detailData.name = childData.classType;
                        detailData.total = (int) point.amount;
                        detailData.nameId = childData.classTypeId;
                        detailDatas.add(detailData);
                    }
                    data.data = detailDatas;
                    temps.add(data);
                }
            }
        }
        // A new adapter is built on every call, so each refresh or filter replaces the whole list
        // rather than adding to it.
        mAdpter = new OfficeListAdpter(temps);
        mListView.setAdapter(mAdpter);
    }

    private String getProStatus() {
        // Maps the current filter's procStatus code to its display label; any code not listed
        // shows 未知.
        String procStatus = req.procStatus;
        switch (procStatus) {
            case "ALL":
                return "所有";
            case "PASSED":
                return "通过";
            case "CANCELL":
                return "作废终止";
            case "REVOCATION":
                return "撤回成功";
            case "UNFINISHED":
                return "执行中";
            case "NOTPASSED":
                return "拒绝";
        }
        return "未知";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's data is the DetailData list built in showDataList; it goes to the detail
        // screen with the date label and the current req.
        OfficeListData item = mAdpter.getItem(position);
        ArrayList data = (ArrayList) item.data;
        startActivity(OfficeDetailListActivity.getLaunchIntent(this,item.name,data,req));
    }

    //显示筛选界面
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.header_right_button) {
            // The popup is built once, with the lists loaded at startup and defaults taken from
            // req and the often-used result, and is then reused rather than rebuilt from req on
            // later opens.
            if(mPop == null) {
                mPop = new OfficeChartPop(this,mPersonRes,mPersonRes,mOfficeRes,mOfficeType);
                mPop.setDefaultData(req,mOfftenRes);
            }
            // The screen is dimmed while the popup shows and set back to full alpha on dismiss;
            // both listeners are assigned again on every open.
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(showPopV, xoff,0);
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPop.setBackgroundAlpha(1.0f);
                }
            });
            mPop.setOnOfficeChartBack(new OfficeChartPop.OnOfficeChartBack() {
                @Override
                public void sureData(OfficeChartReq req) {
                    // Confirm replaces req before the request goes out, so refresh, the status
                    // label and the detail screen all use the new filter even if this request
                    // fails.
                    showProgress(R.string.waiting);
                    OfficeListActivity.this.req = req;
                    mHelp.setRightButtonEnable("筛选");
                    NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                        @Override
                        public void onCompleted(BaseResponse baseResponse) {
                            dismissProgress();
                            mListView.onRefreshComplete();
                            OfficeChartRes res = (OfficeChartRes) baseResponse;
                            mHelp.setRightButton("筛选", OfficeListActivity.this);
                            if(res.isSuccess()) {
                                mChartRes = res;
                                showDataList();
                            }else {
                                App.showToast(res.getErrMsg());
                                if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")) {
                                    CommonUtils.doLogin();
                                }
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * isOften chooses often-used mode and is read back in onCreate.
     */
    public static Intent getLaunchIntent(Context context, boolean isOften) {
        Intent intent = new Intent(context, OfficeListActivity.class);
        intent.putExtra(IS_STATISTICS,isOften);
        return intent;
    }

    /**
     * One list row: name is the date label, total is the sum over all class types, and data is the
     * ArrayList of DetailData that onItemClick passes on.
     */
    public static class OfficeListData {
        public Object data;
        public String name;
        public int total;
    }

    /**
     * Keeps the two row text views so recycled rows skip findViewById.
     */
    public static class ViewHolder {

        private TextView mDateView;
        private TextView mMoneyView;

        public ViewHolder(View convertView) {
            mDateView = convertView.findViewById(R.id.tv_month);
            mMoneyView = convertView.findViewById(R.id.tv_fund_statistics);
        }
    }

     public static class OfficeListAdpter extends BaseAdapter {

        private ArrayList<OfficeListData> listDatas = new ArrayList<>();

        /**
         * A null list leaves the empty default, so getCount returns 0 and the empty view shows.
         */
        OfficeListAdpter(ArrayList<OfficeListData> temps) {
            if(temps != null ) {
                listDatas = temps;
            }
        }

        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public OfficeListData getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is given; otherwise the holder stored
            // in the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fund_statistics, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OfficeListData item = getItem(position);
            holder.mDateView.setText(item.name);
            // The total is shown as a count with the 个 suffix, for example 7个.
            holder.mMoneyView.setText(item.total+"个");
            return convertView;
        }
    }

}
