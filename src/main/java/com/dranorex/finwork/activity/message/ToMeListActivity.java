/*
 * Shows a paged list of work items in one of four modes, chosen by the "type" intent extra, with a
 * row of tab labels kept in step with a ViewPager. initView sets the title and header buttons for
 * the mode and wires tab clicks to page changes. initData builds one holder per category, puts
 * four of their views into the pager, builds a WorkListReq whose status follows the mode, and
 * fetches it. Each response is filtered by phone on a worker thread, then handed to the four paged
 * holders on the UI thread. Holders call back through ToMeRefreshDataListen to refetch or mark
 * items read, and those actions make back navigation return RESULT_OK.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.GuideAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.ToMeReadReq;
import com.dranorex.finwork.model.net.ToMeReadRes;
import com.dranorex.finwork.model.net.WorkListReq;
import com.dranorex.finwork.model.net.WorkListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;

public class ToMeListActivity extends BaseActivity implements ToMeRefreshDataListen, OnClickListener,
                                                              PopupWindow.OnDismissListener {

    /**
     * Horizontal offset for the filter popup's drop-down, computed once in initData.
     */
    private int xoff;

    private ViewPager mPageV;
    private TextView mAllTv, mPayTv, mIncomeTv, mOfficTv, mShouldIcTv, mShouldPayTv,
            mContractTv, mAmbTv, mLastTv;

    /**
     * Tab labels in page order; onPageSelected depends on list index equalling pager position.
     */
    private ArrayList<TextView> mTypeTvs = new ArrayList<>();

    /**
     * The request behind the current lists: the filter popup replaces it, and every refetch reuses
     * it.
     */
    private WorkListReq mReq;

    private BackHeaderHelper mHelper;
    public static final String TYPE = "type";

    private String type;

    private ToMeAllVH allVH;
    private ToMePayVH payVh;
    private ToMeIncomeVH incomeVh;
    private ToMeOfficeVH officeVh;
    private ToMeShouldIcVH shouldIcVh;
    private ToMeShouldPayVH shouldPayVh;
    private ToMeContractVH contractVh;
    private ToMeAmbVH ambVh;

    private ArrayList<ToMeGeneryVH> vhs = new ArrayList<>();

    private ToMePop pop;
    private PromptDialog mPromptDialog;

    /**
     * Set by a read request, an approval callback or a handled activity result; onBackPressed then
     * reports RESULT_OK to the caller.
     */
    private boolean isApproval;
    private View mainV;
    /**
     * Integer form of type ("0"–"3"), passed to every onFreshFinish; it stays 0 when type matches
     * none of the four strings.
     */
    private int adapterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_to_me);
        // Expected to be "0" to "3" as set by getLaunchIntent; TextUtils.equals tolerates null, so
        // a missing extra just matches no branch below.
        type = getIntent().getStringExtra(TYPE);
        initView();
        initData();
    }

    private void initView() {
        mainV = findViewById(R.id.main);
        mHelper = BackHeaderHelper.init(this);
        // Each mode gets its own title, and only mode "1" gets the right button that opens the
        // mark-all-read dialog; every mode gets the filter button.
        if (TextUtils.equals("0", type)) {
            mHelper.setTitle("待我审批");
            adapterType = 0;
        }
        else if (TextUtils.equals("1", type)) {
            mHelper.setTitle("抄送给我");
            adapterType = 1;
            mHelper.setRightButton("已读", this);
        }
        else if (TextUtils.equals("2", type)) {
            mHelper.setTitle("我申请的");
            adapterType = 2;
        }
        else if (TextUtils.equals("3", type)) {
            mHelper.setTitle("我审批的");
            adapterType = 3;
        }
        mHelper.setRightButton2("筛选", this);
        mAllTv = findViewById(R.id.all);
        // The first tab starts selected and is recorded in mLastTv, so tapping it again is ignored
        // by headTopClick.
        mAllTv.setSelected(true);
        mLastTv = mAllTv;
        mTypeTvs.add(mAllTv);

        mPayTv = findViewById(R.id.pay);
        mTypeTvs.add(mPayTv);
        mIncomeTv = findViewById(R.id.income);
        mTypeTvs.add(mIncomeTv);
        mOfficTv = findViewById(R.id.office);
        mTypeTvs.add(mOfficTv);
        mShouldIcTv = findViewById(R.id.should_ic);
        mTypeTvs.add(mShouldIcTv);
        mShouldPayTv = findViewById(R.id.should_pay);
        mTypeTvs.add(mShouldPayTv);
        mContractTv = findViewById(R.id.contract);
        mTypeTvs.add(mContractTv);
        mAmbTv = findViewById(R.id.amb);
        mTypeTvs.add(mAmbTv);

        // Indices here must match both mTypeTvs order and adapter page order.
        headTopClick(mAllTv, 0);
        headTopClick(mPayTv, 1);
        headTopClick(mIncomeTv, 2);
        headTopClick(mOfficTv, 3);
        headTopClick(mShouldIcTv, 4);
        headTopClick(mShouldPayTv, 5);
        headTopClick(mContractTv, 6);
        headTopClick(mAmbTv, 7);

        mPageV = this.findViewById(R.id.viewPager);
        // With a limit of seven and four pages added, every page stays created while swiping.
        mPageV.setOffscreenPageLimit(7);
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(this);
        GuideAdapter adapter = new GuideAdapter(this);
        // Concatenating with "" turns a null type into the string "null" rather than passing null.
        allVH = new ToMeAllVH(this, type + "");
        allVH.setDataListen(this);

        payVh = new ToMePayVH(this, type + "");
        payVh.setDataListen(this);
        incomeVh = new ToMeIncomeVH(this, type + "");
        incomeVh.setDataListen(this);
        officeVh = new ToMeOfficeVH(this, type + "");
        officeVh.setDataListen(this);
        shouldIcVh = new ToMeShouldIcVH(this, type + "");
        shouldIcVh.setDataListen(this);
        shouldPayVh = new ToMeShouldPayVH(this, type + "");
        shouldPayVh.setDataListen(this);
        contractVh = new ToMeContractVH(this, type + "");
        contractVh.setDataListen(this);
        ambVh = new ToMeAmbVH(this, type + "");
        ambVh.setDataListen(this);

        // These four tabs are hidden and only the first four holders' views are added below, so
        // pages 0–3 line up with the visible tabs: all, pay, income, office.
        mContractTv.setVisibility(View.GONE);
        mShouldIcTv.setVisibility(View.GONE);
        mShouldPayTv.setVisibility(View.GONE);
        mAmbTv.setVisibility(View.GONE);

        adapter.addView(allVH.getView());
        adapter.addView(payVh.getView());
        adapter.addView(incomeVh.getView());
        adapter.addView(officeVh.getView());

        if (TextUtils.equals("1", type)) {
            mContractTv.setVisibility(View.GONE);
            mShouldIcTv.setVisibility(View.GONE);
            mShouldPayTv.setVisibility(View.GONE);
            mAmbTv.setVisibility(View.GONE);
        }

        // Keeps tab selection in sync with the pager: selecting position 2 marks mIncomeTv
        // selected, clears the others and records it in mLastTv.
        mPageV.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mTypeTvs.size(); i++) {
                    TextView tv = mTypeTvs.get(i);
                    if (position == i) {
                        tv.setSelected(true);
                        mLastTv = tv;
                    }
                    else {
                        tv.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPageV.setAdapter(adapter);

        // Paired with dismissLoad in getReqData's callback.
        showLoad();
        WorkListReq req = new WorkListReq();
        // Status follows the mode; modes "2" and "3" also get a start date from
        // getDifferentWithDateString with offsets 0, 0, -30 and an end date of today.
        if (TextUtils.equals("0", type)) {
            req.status = "procedure";
        }
        else if (TextUtils.equals("1", type)) {
            req.status = "marker";
        }
        else if (TextUtils.equals("2", type)) {
            req.status = "apply";
            req.applyEndTime = DateUtils.getToday();
            req.applyStartTime = DateUtils.getDifferentWithDateString(DateUtils.getToday(), 0, 0, -30);
        }
        else if (TextUtils.equals("3", type)) {
            req.status = "approval";
            req.applyEndTime = DateUtils.getToday();
            req.applyStartTime = DateUtils.getDifferentWithDateString(DateUtils.getToday(), 0, 0, -30);

        }
        mReq = req;
        getReqData();
    }

    /**
     * A tap on the already-selected tab does nothing; otherwise the pager scrolls, and
     * onPageSelected updates the selection.
     */
    private void headTopClick(final TextView tv, final int index) {
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastTv == tv) {
                    return;
                }
                mPageV.setCurrentItem(index, true);
            }
        });
    }

    private void getReqData() {
        // Sends mReq through generalServe60s and delivers the result in onCompleted, which ends
        // the loading indicator.
        NetworkTool.getInstance().generalServe60s(mReq, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                WorkListRes res = (WorkListRes)response;
                // Runs before the success check, so the pages receive the response even when the
                // request failed.
                loadData(res);
                if (!res.isSuccess()) {
                    // One specific error text sends the user to login; any other error text is
                    // shown as a toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                    else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * Latest loader thread; onDestroy nulls it so a finishing worker skips the UI update.
     */
    private Thread mLoadThread;

    // Filters by phone off the UI thread, then hands the result to the pages
    private void loadData(final WorkListRes res) {
        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Filtering by the phone in the current request runs here, off the UI thread.
                res.searchPhone(mReq.applyPhone);
                // Set to null by onDestroy, so a worker that finishes after the activity is
                // destroyed posts nothing.
                if (mLoadThread == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allVH.onFreshFinish(res, adapterType);
                        // Only mode "3" passes payAutoType, which comes from a request built by
                        // the filter popup.
                        if (TextUtils.equals("3", type)) {
                            payVh.onFreshFinish(res, adapterType, mReq.payAutoType);
                        }
                        else {
                            payVh.onFreshFinish(res, adapterType);
                        }
                        incomeVh.onFreshFinish(res, adapterType);
                        officeVh.onFreshFinish(res, adapterType);
                    }
                });
            }
        });
        mLoadThread.start();
    }

    @Override
    public void onfreshData() {
        // Clears serialNum on the shared request and keeps its other filter fields for the reload.
        mReq.serialNum = null;
        getReqData();
    }

    @Override
    public void onItemClick(final ToMeGeneryVH vh, final WorkListRes.WorkListSubData item) {
        ToMeReadReq req = new ToMeReadReq();
        if (TextUtils.equals(item.procedureType, "pay")) {
            req.type = "1";
            req.id = item.authid;
        }
        else if (TextUtils.equals(item.procedureType, "income")) {
            req.type = "2";
            req.id = item.id;
        }
        else if (TextUtils.equals(item.procedureType, "param")) {
            req.type = "3";
            req.id = item.officeId;
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                ToMeReadRes res = (ToMeReadRes)response;
                // Set before the success check, so even a failed read makes back navigation report
                // RESULT_OK.
                isApproval = true;
                if (res.isSuccess()) {
                    item.isRead = "1";
                    // An item read on a category page refreshes that page and the all page. An
                    // item read on the all page refreshes it plus the matching category page. A
                    // null vh (the mark-all dialog) reloads the all page.
                    if (vh != null && vh != allVH) {
                        vh.freshData();
                        allVH.freshData();
                    }
                    else if (vh != null) {
                        vh.freshData();
                        if (TextUtils.equals(item.procedureType, "pay")) {
                            payVh.freshData();
                        }
                        else if (TextUtils.equals(item.procedureType, "income")) {
                            incomeVh.freshData();
                        }
                        else if (TextUtils.equals(item.procedureType, "param")) {
                            officeVh.freshData();
                        }
                    }
                    else {
                        showLoad();
                        allVH.onRefresh();
                    }
                }
                else {
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                    else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onApprovalDatas(ToMeGeneryVH vh) {
        // Only records that something changed, for onBackPressed.
        isApproval = true;
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to payVh first, whatever its code.
        payVh.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An OK result for request code 100 or 1000 refetches with the current mReq and marks
            // the activity as changed.
            if (requestCode == 100 || requestCode == 1000) {
                isApproval = true;
                showLoad();
                getReqData();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button2) {
            // Popup is built once and reused; its dismiss listener is this activity, which
            // restores the background alpha.
            if (pop == null) {
                pop = new ToMePop(this, type);
                pop.setAnimationStyle(R.style.AnimationRightFade);
                pop.setOnDismissListener(this);
            }

            // In mode "3" the popup is told whether the pay tab is currently selected.
            if (TextUtils.equals(type, "3")) {
                if (mPayTv.isSelected()) {
                    pop.setHasPayAuto(true);
                }
                else {
                    pop.setHasPayAuto(false);
                }
            }

            // The callback is replaced on every open; a filtered request becomes mReq and is
            // fetched at once.
            pop.setToMeCallBack(new ToMePop.ToMeCallBack() {

                @Override
                public void filterReq(WorkListReq req) {
                    showLoad();
                    mReq = req;
                    getReqData();
                }
            });
            // Dims the background while the popup is shown; onDismiss sets it back to 1.0.
            pop.setBackgroundAlpha(0.6f);
            pop.showAsDropDown(mainV, xoff, 0);
        }
        else if (v.getId() == R.id.header_right_button) {
            // Mark-all-read does nothing until the all page has an adapter.
            if (allVH.mAdapter == null) {
                return;
            }
            // The prompt text depends on the current page: 1 pay, 2 income, 3 office, anything
            // else all.
            if (mPageV.getCurrentItem() == 1) {
                showDialog("请确认是否要将全部支出抄送消息标记为已读?");
            }
            else if (mPageV.getCurrentItem() == 2) {
                showDialog("请确认是否要将全部收入抄送消息标记为已读?");
            }
            else if (mPageV.getCurrentItem() == 3) {
                showDialog("请确认是否要将全部事务抄送消息标记为已读?");
            }
            else {
                showDialog("请确认是否要将全部抄送消息标记为已读?");
            }

        }
    }

    private void showDialog(String content) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setTitle("提  示");
            mPromptDialog.setLeftButton("取消");
            mPromptDialog.setRightButton("确定");
        }
        mPromptDialog.setMessage(content);

        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                // Builds a placeholder item carrying only procedureType; on page 0 it stays null.
                // A null vh makes onItemClick take the reload branch.
                WorkListRes.WorkListSubData data = new WorkListRes.WorkListSubData();
                if (mPageV.getCurrentItem() == 1) {
                    data.procedureType = "pay";
                }
                else if (mPageV.getCurrentItem() == 2) {
                    data.procedureType = "income";
                }
                else if (mPageV.getCurrentItem() == 3) {
                    data.procedureType = "param";
                }
                onItemClick(null, data);
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    @Override
    public void onDismiss() {
        // pop is non-null here because this listener is registered only on pop after it is
        // created.
        pop.setBackgroundAlpha(1.0f);
    }

    @Override
    public void onBackPressed() {
        // After any change, the caller gets RESULT_OK instead of the default back result.
        if (isApproval) {
            setResult(RESULT_OK);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts a running loader, then nulls the field so its pending UI post is skipped.
        if (mLoadThread != null && mLoadThread.isAlive()) {
            mLoadThread.interrupt();
        }
        mLoadThread = null;
    }

    /**
     * Builds the intent that carries the mode string read in onCreate.
     */
    public static Intent getLaunchIntent(Context context, String type) {
        Intent intent = new Intent(context, ToMeListActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }
}
