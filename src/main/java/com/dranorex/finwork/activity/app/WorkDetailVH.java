/*
 * Builds the work-detail page: it inflates a pull-to-refresh list with date-range, total and
 * status labels, and feeds it from the server. At construction it fires three independent lookup
 * requests (office types, applicants, frequent statistics) and caches each successful response in
 * a field. It then starts a refresh, and every refresh sends the current filter request `req` to
 * load chart data. Each chart response becomes one row per date, summing amounts across class
 * types. The filter popup opens only after all three lookups have succeeded, and confirming it
 * replaces `req` and refreshes. Tapping a row opens a detail screen with that date's per-type
 * breakdown.
 */
package com.dranorex.finwork.activity.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.CommonVH;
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
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.OfficeChartPop;

import java.util.ArrayList;

public class WorkDetailVH extends CommonVH implements OnPtrRefreshListener,AdapterView.OnItemClickListener{
    private PtrPageListView mListView;
    private TextView mTimeTv,mAmountTv,mSateTv;
    /**
     * Current filter, shared state: it seeds the popup's defaults and is replaced wholesale when
     * the popup is confirmed. It is read by every refresh, by getProStatus and by the item-click
     * intent.
     */
    private OfficeChartReq req = new OfficeChartReq();
    private WorkReportActivity mAc;
    private View mMainV;
    /**
     * The office-type, applicant and frequent-statistics results stay null until their startup
     * request succeeds. While any of them is null, the header button does nothing.
     */
    private ChartOfficeListRes mOfficeRes;
    private QueryApplicantListRes mPersonRes;
    private QueryOftenStatisticsRes mOftenRes;
    private OfficeChartRes mChartRes;
    /**
     * Holds the module string set synchronously in queyOfftenData before its request is sent, so
     * it is filled even if that request fails.
     */
    private String mOfficeType;
    private OfficeChartPop mPop;
    /**
     * Horizontal offset from ViewUtils.calWidthAndHeight, used when dropping the popup below the
     * activity's main view.
     */
    private int xoff;
    /**
     * Replaced on each successful chart load; onItemClick reads rows from whichever adapter is
     * current.
     */
    private OfficeListActivity.OfficeListAdpter mAdpter;

    /**
     * initView must run first, because initData ends by calling refreshing on the list view it
     * creates.
     */
    public WorkDetailVH(WorkReportActivity ac){
        mAc = ac;
        initView();
        initData();
    }

    private void initView(){
        mMainV = View.inflate(mAc, R.layout.item_work_detail, null);
        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mTimeTv = (TextView) mMainV.findViewById(R.id.time);
        mAmountTv = (TextView) mMainV.findViewById(R.id.total_amount);
        mSateTv = (TextView) mMainV.findViewById(R.id.state);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Shown when the adapter has no rows, including before the first chart response and when
        // the first class type has no points.
        ViewUtils.setEmptyView(mListView,new EmptyView(mAc,"没有事务明细记录"));
    }

    private void initData(){
        xoff = ViewUtils.calWidthAndHeight(mAc);
        // These three calls only start requests; responses arrive later in any order, so no code
        // may assume which lookup fields are set.
        queryOfficeTypes();
        queryPersons();
        queyOfftenData();
        // The default class-type filter is added once here, before the first refresh. A request
        // supplied later by the popup replaces `req` and does not get this entry.
        req.classTypeDetails.add("ALL");
        // The refresh listener set in initView is this object's onRefresh, which sends `req` as
        // the chart query.
        mListView.refreshing();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onClickRight(View v) {
        if(v.getId() == R.id.header_right_button && null != mPersonRes && mOfficeRes != null && mOftenRes != null){
            // The popup is built and given defaults only on first open. Later opens reuse it, so
            // it keeps whatever selection it holds rather than being reset from `req`.
            if(mPop == null){
                mPop = new OfficeChartPop(mAc,mPersonRes,mPersonRes,mOfficeRes,mOfficeType);
                mPop.setDefaultData(req,mOftenRes);
            }
            mPop.setBackgroundAlpha(0.6f);
            mPop.showAsDropDown(mAc.getMainV(),xoff,0);
            // Registered on every open; on dismiss it restores full background alpha after the 0.6
            // dim set above.
            mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPop.setBackgroundAlpha(1);
                }
            });
            mPop.setOnOfficeChartBack(new OfficeChartPop.OnOfficeChartBack() {
                @Override
                public void sureData(OfficeChartReq req) {
                    // Swaps in the popup's request object before refreshing, so the new filter
                    // applies to the chart query, the status label and later detail launches.
                    WorkDetailVH.this.req = req;
                    mListView.refreshing();
                }
            });
        }
    }

    /**
     * The request is tied to the activity's destroy model. On success the result is cached; on
     * failure the server message is toasted, and the login flow starts when that message equals
     * this exact permission text.
     */
    private void queryOfficeTypes(){
        ChartOfficeListReq req = new ChartOfficeListReq();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                final ChartOfficeListRes res = (ChartOfficeListRes) baseResponse;
                if(res.isSuccess()){
                    mOfficeRes = res;
                }else{
                    App.showToast(res.getErrMsg());
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryPersons(){
        QueryApplicantListReq req = new QueryApplicantListReq();
        // The applicant list is queried with the session's userId placed in the cellphone field.
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                final QueryApplicantListRes res = (QueryApplicantListRes) baseResponse;
                if(res.isSuccess()){
                    mPersonRes = res;
                }else{
                    App.showToast(res.getErrMsg());
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queyOfftenData(){
        QueryOftenStatisticsReq req = new QueryOftenStatisticsReq();
        req.machine = "android";
        req.module = "getOfficeCountData-3";
        mOfficeType =  req.module;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                final QueryOftenStatisticsRes res = (QueryOftenStatisticsRes) baseResponse;
                if(res.isSuccess()){
                    mOftenRes = res;
                }else{
                    App.showToast(res.getErrMsg());
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void queryChartData(OfficeChartReq req){
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse baseResponse) {
                final OfficeChartRes res = (OfficeChartRes) baseResponse;
                // The refresh indicator is stopped before the success check, so it also stops on
                // failure; in that case the list keeps its previous adapter.
                mListView.onRefreshComplete();
                if(res.isSuccess()){
                    mChartRes = res;
                    showDataList();
                }else{
                    App.showToast(res.getErrMsg());
                    if(TextUtils.equals(res.getErrMsg(),"该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Maps req.procStatus to a display label. Any code not listed keeps the default label.
     */
    private String getProStatus(){
        String str = "未知";
        switch (req.procStatus){
            case "ALL":
                str = "所有";
                break;
            case "UNFINISHED":
                str = "执行中";
                break;
            case "PASSED":
                str = "通过";
                break;
            case "NOTPASSED":
                str = "拒绝";
                break;
            case "REVOCATION":
                str = "撤回成功";
                break;
            case "CANCELL":
                str = "作废终止";
                break;
        }
        return str;
    }

    /**
     * Dates come from the first class type, and each row sums the points at the same index across
     * all class types. So every class type's pointList must be at least as long as the first's.
     * Example: type A points [3, 5], type B [2, 1] give row 1 total 5, row 2 total 6, grand total
     * 11.
     */
    private void showDataList(){
        mTimeTv.setText(mChartRes.data.startDate+"至"+mChartRes.data.endDate);
        mSateTv.setText(getProStatus());
        ArrayList<OfficeListActivity.OfficeListData> list = new ArrayList<>();
        int total = 0;
        if(mChartRes.data.list.size() > 0){
            OfficeChartRes.ClassTypeData data = mChartRes.data.list.get(0);
            if(data.pointList.size() > 0){
                total = 0;
                int size = data.pointList.size();
                for (int i = 0; i < size; i++){
                    OfficeListActivity.OfficeListData itemData = new OfficeListActivity.OfficeListData();
                    itemData.name = data.pointList.get(i).date;
                    ArrayList<OfficeDetailListActivity.DetailData> detailList = new ArrayList<>();
                    for (int j = 0 ; j < mChartRes.data.list.size() ; j++){
                        OfficeChartRes.ClassTypeData chartData = mChartRes.data.list.get(j);
                        OfficeChartRes.Point point = chartData.pointList.get(i);
                        // Each point's amount is cast to int before summing, so any fractional
                        // part is dropped per point, not after adding.
                        itemData.total = itemData.total + (int) point.amount;
                        OfficeDetailListActivity.DetailData detailData = new OfficeDetailListActivity.DetailData();
                        detailData.name = chartData.classType;
                        detailData.total = (int) point.amount;
                        detailData.nameId = chartData.classTypeId;
                        detailList.add(detailData);
                    }
                    total = total + itemData.total ;
                    itemData.data = detailList;
                    list.add(itemData);
                }
            }
        }

        // The "#,##0" pattern groups thousands, so 12345 is shown as "12,345".
        mAmountTv.setText("总计: "+ FormatUtils.numFormat(total, "#,##0")+"个");
        mAdpter = new OfficeListActivity.OfficeListAdpter(list);
        mListView.setAdapter(mAdpter);
    }

    @Override
    public void onRefresh() {
        queryChartData(req);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OfficeListActivity.OfficeListData itemData = mAdpter.getItem(position);
        ArrayList<OfficeDetailListActivity.DetailData> list = ( ArrayList<OfficeDetailListActivity.DetailData>) itemData.data;
        // The detail screen receives the row's date, its per-class-type breakdown and the current
        // filter request.
        mAc.startActivity(OfficeDetailListActivity.getLaunchIntent(mAc,itemData.name,list,req));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
