package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrScrollView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.BudgetOverWarnActivity;
import com.dranorex.finwork.activity.app.ChartByManageProfitLineActivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.ProcessInfoActivity;
import com.dranorex.finwork.activity.app.ShouldPayInfoActivity;
import com.dranorex.finwork.activity.message.AMBICINActivity;
import com.dranorex.finwork.activity.message.AMBInTraInActivity;
import com.dranorex.finwork.activity.message.AMBPAINActivity;
import com.dranorex.finwork.activity.message.ContractInfoActivity;
import com.dranorex.finwork.activity.message.NewIncomeInfoActivity;
import com.dranorex.finwork.activity.message.ShouldIncomeInfoActivity;
import com.dranorex.finwork.activity.message.ToMeAdapter;
import com.dranorex.finwork.activity.message.ToMeListActivity;
import com.dranorex.finwork.activity.message.WorkInfoActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.AmbIncomeProfitRes;
import com.dranorex.finwork.model.net.BossInfoReq;
import com.dranorex.finwork.model.net.BossInfoRes;
import com.dranorex.finwork.model.net.FetchBankSetListReq;
import com.dranorex.finwork.model.net.FetchBankSetListRes;
import com.dranorex.finwork.model.net.GetManagerProfitReq;
import com.dranorex.finwork.model.net.GetWorkReq;
import com.dranorex.finwork.model.net.GetWorkRes;
import com.dranorex.finwork.model.net.SaveWorkReq;
import com.dranorex.finwork.model.net.SaveWorkRes;
import com.dranorex.finwork.model.net.SlideReq;
import com.dranorex.finwork.model.net.SlideRes;
import com.dranorex.finwork.model.net.StaffInfoReq;
import com.dranorex.finwork.model.net.StaffInfoRes;
import com.dranorex.finwork.model.net.UnReadMessageReq;
import com.dranorex.finwork.model.net.UnReadMessageRes;
import com.dranorex.finwork.model.net.WorkListReq;
import com.dranorex.finwork.model.net.WorkListRes;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.EmptyView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NewHomeMessageFragment extends BaseFragment implements View.OnClickListener, OnClickMultiFunListen, AdapterView.OnItemClickListener, OnPtrRefreshListener {
    private static final int REQUEST_CODE_ITEM = 2001;
    private static final int REQUEST_CODE_TOME = 2003;
    private static final int REQUSET_INFO = 2000;
    private static final int REQUEST_WORK_CONTENT = 1000;
    private TextView mEditTv;
    private MultiFunVH mApprovalVh;
    private MultiFunVH mChaoSongVh;
    private MultiFunVH mMeApplyVh;
    private MultiFunVH mMeApprovalVh;
    private MultiFunVH mWeiZhi1Vh;
    private MultiFunVH mWeiZhi2Vh;
    private MultiFunVH mWeiZhi3Vh;
    private MultiFunVH mWeiZhi4Vh;
    private ArrayList<MultiFunVH> mFunVHS = new ArrayList<>();
    private ArrayList<ReqStateData> mSates = new ArrayList<>();
    private HeadRota mHeadRota;
    private SlideRes mRes;
    private EmptyView mEmptyV;
    private Activity mAc;
    private WebView mAccountWeb;
    private WebView mManageWeb;
    private StaffStatisVH mStaffIcVh;
    private StaffStatisVH mStaffCostVh;
    private FundVH mIncomeVh;
    private FundVH mCostVh;
    private FundVH mProfitVh;
    private View mTipMainV;
    private TextView mBossQieTimeTv;
    private TextView mStatisQieTimeTv;
    private TextView mStaffTimeTv;
    private ListView mApplyLv;
    private ToMeAdapter mApplyAdapter;
    private View mApplyStateMainV;
    private View mBossStatisChartV;
    private View mStaffMainLy;
    private View mBossMainLy;
    private PtrScrollView mSv;
    private View mBossAccountV;
    private BankCardTypeChoosePopWindow mBCCPopWindow2;
    private String mAmbCountStr;
    private WorkHandleVH mWorkHandleVh;

    private ArrayList<String> mWorkContents;
    private PasswordManageHelper mHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new2_message, container, false);
    }

    private XiaoZhuLiMessageListen messageListen;

    public void setMessageListen(XiaoZhuLiMessageListen messageListen) {
        this.messageListen = messageListen;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAc = getActivity();
        mWorkHandleVh = new WorkHandleVH((HomeActivity)mAc);
        mWorkHandleVh.setOnLoadDataListen(new WorkHandleVH.OnLoadDataListen() {
            @Override
            public void loadFinish(ArrayList<MultiData> lists) {
                if (lists.isEmpty()) {
                    cleanWeiZhiDatas();
                } else {
                    for (int i = 0; i < lists.size(); i++) {
                        MultiData data = lists.get(i);
                        data.mIndex = i;
                        MultiFunVH remoteV = mFunVHS.get(i);
                        // The budget-warning shortcut shows the count cached by unReadMessage.
                        // That string must parse as an int. If no count has arrived yet, the
                        // corner shows 0.
                        if (data.classTag == BudgetOverWarnActivity.class) {
                            if (!TextUtils.isEmpty(mAmbCountStr)) {
                                data.corner = Integer.parseInt(mAmbCountStr);
                            } else if (TextUtils.isEmpty(mAmbCountStr)) {
                                data.corner = 0;
                            }
                        }
                        remoteV.setUpData(data);
                    }
                }
            }
        });

        mHelper = new PasswordManageHelper(mAc);
        // Password input is checked on the server before the chart opens. A fingerprint success
        // opens it at once.
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String password) {
                showProgress(R.string.waiting);
                String phoneId = App.getInstance().mSession.userId;
                ServerApi.checkAuzPwd(mHttpClient, phoneId, password, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        if (response.isSuccess()) {
                            startAc();
                        } else {
                            App.showToast(response.getErrMsg());
                        }
                    }
                });
            }

            @Override
            protected void onFingerprintSuccess() {
                startAc();
            }
        });
        // setEmptyView needs mApplyLv, which onViewCreated assigns before this callback runs.
        EmptyView emptyView = new EmptyView(mAc, "没有数据");
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(mAc, 100)));
        mApplyLv.setEmptyView(emptyView);
    }

    private void startAc() {
        startActivity(ChartByManageProfitLineActivity.getLaunchIntent(mAc));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mSv = view.findViewById(R.id.scrollView);
        mSv.setOnPtrRefreshListener(this);
        View mainV = view.findViewById(R.id.page_main);
        mainV.setBackgroundColor(Color.TRANSPARENT);
        mainV.setPadding(0, 0, 0, 0);

        mHeadRota = new HeadRota(mAc, mainV, R.layout.item_slide2);

        mEditTv = view.findViewById(R.id.edit);
        mEditTv.setOnClickListener(this);

        mApprovalVh = new MultiFunVH(view, R.id.approval);
        mChaoSongVh = new MultiFunVH(view, R.id.chaosong);
        mMeApplyVh = new MultiFunVH(view, R.id.me_apply);
        mMeApprovalVh = new MultiFunVH(view, R.id.me_approval);

        mWeiZhi1Vh = new MultiFunVH(view, R.id.weizhi1);
        mWeiZhi2Vh = new MultiFunVH(view, R.id.weizhi2);
        mWeiZhi3Vh = new MultiFunVH(view, R.id.weizhi3);
        mWeiZhi4Vh = new MultiFunVH(view, R.id.weizhi4);
        mFunVHS.add(mWeiZhi1Vh);
        mFunVHS.add(mWeiZhi2Vh);
        mFunVHS.add(mWeiZhi3Vh);
        mFunVHS.add(mWeiZhi4Vh);

        // Each listener captures its own slot index, so a tap on an empty slot knows which
        // position to edit.
        for (int i = 0; i < mFunVHS.size(); i++) {
            final int index = i;
            mFunVHS.get(i).setOnClickMultiFunListen(new OnClickMultiFunListen() {
                @Override
                public void onClickMultiFun(MultiData data) {
                    handleWeiZhi(index, data);
                }
            });
        }

        mEmptyV = (EmptyView) view.findViewById(R.id.empty);
        mEmptyV.setText("没有数据");

        // 员工统计
        mStaffMainLy = view.findViewById(R.id.staff_statis_main);
        mStaffIcVh = new StaffStatisVH(view.findViewById(R.id.staff_income));
        mStaffCostVh = new StaffStatisVH(view.findViewById(R.id.staff_cost));

        // 老板 统计:收入 + 支出 + 利润
        mBossMainLy = view.findViewById(R.id.boss_statis_main);
        mIncomeVh = new FundVH(view, R.id.income);
        mCostVh = new FundVH(view, R.id.cost);
        mProfitVh = new FundVH(view, R.id.profit);

        // 老板 数据统计: 收入 + 利润。chart
        mManageWeb = view.findViewById(R.id.manage_web);
        initWebViewSet(mManageWeb);
        mBossStatisChartV = view.findViewById(R.id.boss_statis_chart);
        mStatisQieTimeTv = (TextView) view.findViewById(R.id.statis_qie_time);

        // 老板 账户
        mBossAccountV = view.findViewById(R.id.boss_account);
        view.findViewById(R.id.account_detail).setOnClickListener(this);
        mAccountWeb = view.findViewById(R.id.account_web);
        initWebViewSet(mAccountWeb);

        mTipMainV = view.findViewById(R.id.tip_main);
        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);

        mBossQieTimeTv = (TextView) view.findViewById(R.id.boss_qie_time);
        view.findViewById(R.id.boss_statis_detail).setOnClickListener(this);

        mBossQieTimeTv.setOnClickListener(this);
        mStaffTimeTv = (TextView) view.findViewById(R.id.staff_qie_time);
        mStaffTimeTv.setOnClickListener(this);
        mStatisQieTimeTv.setOnClickListener(this);

        // 申请状态
        mApplyStateMainV = view.findViewById(R.id.apply_state_main);
        mApplyLv = (ListView) view.findViewById(R.id.apply_lv);
        mApplyLv.setOnItemClickListener(this);
        // The apply list scrolls inside the outer pull-to-refresh scroll view. It keeps the
        // gesture only when it holds more than five items and can scroll itself. Fewer items
        // always hand the gesture to the outer view.
        mApplyLv.setOnTouchListener(new View.OnTouchListener() {
            float y = 0;
            float difY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    y = event.getRawY();
                } else {
                    // difY is the vertical movement since the previous event. A negative value
                    // means the finger moved up, so the list should scroll further down its
                    // content.
                    difY = event.getRawY() - y;
                    y = event.getRawY();
                }
                if (mApplyAdapter != null && mApplyAdapter.getCount() > 5) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mSv.getRefreshableView().requestDisallowInterceptTouchEvent(true);
                    } else if (difY < 0) {
                        mSv.getRefreshableView().requestDisallowInterceptTouchEvent(true);
                    } else if (difY >= 0) {
                        // At the very top, a downward drag is released to the outer view, so the
                        // page can scroll or pull to refresh. Lower down, the list keeps scrolling
                        // back up.
                        if (mApplyLv.getChildAt(0).getTop() == 0) { // 在顶部
                            mSv.getRefreshableView().requestDisallowInterceptTouchEvent(false);
                        } else {
                            mSv.getRefreshableView().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                } else {
                    mSv.getRefreshableView().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves normal touch handling to the list. Only the parent's
                // interception is changed here.
                return false;
            }
        });
        mAccountWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A two-finger gesture (pinch zoom) or a page already scrolled down belongs to the
                // chart; otherwise the outer scroll view may take the drag.
                if ((event.getPointerCount() == 2) || mAccountWeb.getScrollY() > 0) {
                    mSv.getRefreshableView().requestDisallowInterceptTouchEvent(true);
                } else {
                    mSv.getRefreshableView().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        mManageWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getPointerCount() == 2) || mManageWeb.getScrollY() > 0) {
                    mSv.getRefreshableView().requestDisallowInterceptTouchEvent(true);
                } else {
                    mSv.getRefreshableView().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        view.findViewById(R.id.statis_detail).setOnClickListener(this);

        showTipOrContent();

        initData();
    }

    /**
     * Turns on pinch zoom while hiding the on-screen zoom buttons. JavaScript is enabled for the
     * chart pages loaded by postUrl.
     */
    private void initWebViewSet(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持JS
        settings.setSupportZoom(true);//设置可以支持缩放
        settings.setBuiltInZoomControls(true);//设置出现缩放工具
        settings.setDisplayZoomControls(false);
    }

    /**
     * A filled slot opens its function. An empty slot, or a slot with no data, opens the shortcut
     * editor for that slot index, but only outside edit mode (label "编辑"). The two branches never
     * both run for the same tap.
     */
    private void handleWeiZhi(int index, MultiData data) {
        if (data != null && data.classTag != null) {
            mWorkHandleVh.onClickData(data);
        }
        if (data == null || (data.classTag == null && TextUtils.equals(mEditTv.getText(), "编辑"))) {
            startActivityForResult(WorkEditListActivity.getLaunchIntent(getContext(), index, mWorkContents), REQUEST_WORK_CONTENT);
        }
    }

    /**
     * A user with no department sees the tip with its two buttons instead of the content. initData
     * also skips all requests in that case.
     */
    private void showTipOrContent() {
        if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            mTipMainV.setVisibility(View.VISIBLE);
            mSv.setVisibility(View.GONE);
        } else {
            mTipMainV.setVisibility(View.GONE);
            mSv.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        MultiData applyData = new MultiData();
        applyData.icon = R.mipmap.approval_me;
        applyData.funText = "待我审批";
        mApprovalVh.setUpData(applyData);
        mApprovalVh.setOnClickMultiFunListen(this);

        MultiData data1 = new MultiData();
        data1.icon = R.mipmap.chaosong;
        data1.funText = "抄送给我";
        mChaoSongVh.setUpData(data1);
        mChaoSongVh.setOnClickMultiFunListen(this);

        MultiData data2 = new MultiData();
        data2.icon = R.mipmap.me_apply;
        data2.funText = "我申请的";
        mMeApplyVh.setUpData(data2);
        mMeApplyVh.setOnClickMultiFunListen(this);

        MultiData data3 = new MultiData();
        data3.icon = R.mipmap.me_approval;
        data3.funText = "我审批的";
        mMeApprovalVh.setUpData(data3);
        mMeApprovalVh.setOnClickMultiFunListen(this);

        // Requests need a department, matching the tip shown by showTipOrContent.
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            getSlideData();
            getStatisChart();
        }
    }

    private void cleanWeiZhiDatas() {
        for (MultiFunVH vh : mFunVHS) {
            vh.clearData();
        }
    }

    /**
     * Loads the apply list for the home page. The empty view follows the list size, and any
     * earlier adapter is replaced on each load.
     */
    private void applySate() {
        WorkListReq req = new WorkListReq();
        req.status = "homePage";
        final ReqStateData data = new ReqStateData();
        mSates.add(data);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                WorkListRes res = (WorkListRes)response;
                data.isReqFinish = true;
                handleFinishData();
                // The state is marked finished before the result is checked, so a failed request
                // still lets the refresh end.
                if (res.isSuccess()) {
                    if (!res.mData.list.isEmpty()) {
                        mEmptyV.setVisibility(View.GONE);
                    } else {
                        mEmptyV.setVisibility(View.VISIBLE);
                    }
                    mApplyAdapter = new ToMeAdapter(res.mData.list);
                    mApplyAdapter.setType(4);
                    mApplyLv.setAdapter(mApplyAdapter);
                } else {
                    App.showToast(res.getErrMsg());
                    // This error message means the permission check failed, and it sends the user
                    // back to login. Every request here treats it the same way.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Each section is shown and loaded only if the user's authtype holds its code: 801 staff
     * totals, 803 boss totals, 503 profit chart, 1002 accounts, 802 apply list. Unread counts and
     * shortcuts always load.
     */
    private void getStatisChart() {
        unReadMessage();
        getWorkContent(null);

        String authtype = App.getInstance().mSession.userPO.authtype;
        if (CommonUtils.hasAuthtypeNew(authtype, "801")) {
            mStaffMainLy.setVisibility(View.VISIBLE);
            String startTimeTmp = null;
            String endTimeTmp = null;
            StaffInfoReq req = new StaffInfoReq();
            // The date range comes from the label's current text. A label other than 本月, 本季 or 本年
            // leaves both dates null.
            if (TextUtils.equals(mStaffTimeTv.getText(), "本月")) {
                startTimeTmp = DateUtils.getThisMonthStart();
                endTimeTmp = DateUtils.getThisMonthEnd();
            } else if (TextUtils.equals(mStaffTimeTv.getText(), "本季")) {
                startTimeTmp = DateUtils.getCurrentQuarterStartTime();
                endTimeTmp = DateUtils.getCurrentQuarterEndTime();
            } else if (TextUtils.equals(mStaffTimeTv.getText(), "本年")) {
                startTimeTmp = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                endTimeTmp = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
            }
            final String startDate = startTimeTmp;
            final String endDate = endTimeTmp;
            req.startDate = startDate;
            req.endDate = endDate;
            reqStaffStatis(req, null);
        } else {
            mStaffMainLy.setVisibility(View.GONE);
        }

        if (CommonUtils.hasAuthtypeNew(authtype, "803")) {
            mBossMainLy.setVisibility(View.VISIBLE);
            BossInfoReq req = new BossInfoReq();
            String startTimeTmp = null;
            String endTimeTmp = null;
            // Boss requests also carry a unit (month, season or year) that matches the chosen
            // range.
            if (TextUtils.equals(mBossQieTimeTv.getText(), "本月")) {
                startTimeTmp = DateUtils.getThisMonthStart();
                endTimeTmp = DateUtils.getThisMonthEnd();
                req.units = "month";
            } else if (TextUtils.equals(mBossQieTimeTv.getText(), "本季")) {
                startTimeTmp = DateUtils.getCurrentQuarterStartTime();
                endTimeTmp = DateUtils.getCurrentQuarterEndTime();
                req.units = "season";
            } else if (TextUtils.equals(mBossQieTimeTv.getText(), "本年")) {
                startTimeTmp = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                endTimeTmp = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
                req.units = "year";
            }
            final String startDate = startTimeTmp;
            final String endDate = endTimeTmp;
            req.startDate = startDate;
            req.endDate = endDate;
            reqBossStatis(req, null);
        } else {
            mBossMainLy.setVisibility(View.GONE);
        }

        if (CommonUtils.hasAuthtypeNew(authtype, "503")) {
            GetManagerProfitReq req = new GetManagerProfitReq();
            companyStatis(req, null);
            mBossStatisChartV.setVisibility(View.VISIBLE);
        } else {
            mBossStatisChartV.setVisibility(View.GONE);
        }

        if (CommonUtils.hasAuthtypeNew(authtype, "1002")) {
            getAccountKanBen();
            mBossAccountV.setVisibility(View.VISIBLE);
        } else {
            mBossAccountV.setVisibility(View.GONE);
        }

        if (CommonUtils.hasAuthtypeNew(authtype, "802")) {
            applySate();
            mApplyStateMainV.setVisibility(View.VISIBLE);
        } else {
            mApplyStateMainV.setVisibility(View.GONE);
        }
    }

    private void getAccountKanBen() {
        FetchBankSetListReq req = new FetchBankSetListReq();
        final ReqStateData data = new ReqStateData();
        mSates.add(data);
        req.phoneId = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                data.isReqFinish = true;
                handleFinishData();
                FetchBankSetListRes res = (FetchBankSetListRes)response;
                if (res.isSuccess()) {
                    // The chart page receives the account list as the form body "data=…" of a
                    // POST.
                    String data = "data=" + res.listStr;
                    String url = App.getInstance().mHost + "/m/chart/home_card.jsp";
                    mAccountWeb.postUrl(url, data.getBytes());
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * type "1" marks a reload after a save; only then is the progress dismissed and the edit label
     * reset, on success or failure. A null type is a plain reload with no toast.
     */
    private void getWorkContent(final String type) {
        GetWorkReq req = new GetWorkReq();
        final ReqStateData data = new ReqStateData();
        mSates.add(data);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                data.isReqFinish = true;
                handleFinishData();
                GetWorkRes res = (GetWorkRes)response;
                if (res.isSuccess()) {
                    if (TextUtils.equals("1", type)) {
                        dismissProgress();
                        App.showToast("修改成功");
                        mEditTv.setText("编辑");
                    }
                    // An empty jsonStr means no shortcuts are configured, so all four slots are
                    // cleared.
                    if (!TextUtils.isEmpty(res.mData.jsonStr)) {
                        mWorkContents = res.mWorks;
                        mWorkHandleVh.loadData(res.mWorks);
                    } else {
                        cleanWeiZhiDatas();
                    }
                } else {
                    if (TextUtils.equals("1", type)) {
                        dismissProgress();
                        mEditTv.setText("编辑");
                    }
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Fetches unread counts. Each non-empty count must parse as an int. An empty count adds
     * nothing and sets its corner to 0.
     */
    private void unReadMessage() {
        UnReadMessageReq req = new UnReadMessageReq();
        final ReqStateData data = new ReqStateData();
        mSates.add(data);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                data.isReqFinish = true;
                handleFinishData();
                UnReadMessageRes res = (UnReadMessageRes)response;
                if (res.isSuccess()) {
                    int totalNum = 0;
                    // zxl and xm count toward the app badge only when a listener is set; sp and cs
                    // always count. Example: zxl "2", xm "1", sp "3", cs "" give a badge of 6 with
                    // a listener, 3 without.
                    if (messageListen != null) {
                        if (!TextUtils.isEmpty(res.mData.zxl)) {
                            totalNum += Integer.parseInt(res.mData.zxl);
                        }
                        if (!TextUtils.isEmpty(res.mData.xm)) {
                            // The cached count is replaced only by a non-empty value. An empty xm
                            // keeps the old cache, even though the visible corner is set to 0.
                            mAmbCountStr = res.mData.xm;
                            totalNum += Integer.parseInt(res.mData.xm);
                        }
                        hanldeAmbBudget(res.mData.xm);
                        messageListen.messageCount(res.mData.zxl);
                        messageListen.ambBudgetCount(res.mData.xm);
                    }
                    if (!TextUtils.isEmpty(res.mData.sp)) {
                        totalNum += Integer.parseInt(res.mData.sp);
                        mApprovalVh.setCornerCount(Integer.parseInt(res.mData.sp));
                    } else {
                        mApprovalVh.setCornerCount(0);
                    }
                    if (!TextUtils.isEmpty(res.mData.cs)) {
                        totalNum += Integer.parseInt(res.mData.cs);
                        mChaoSongVh.setCornerCount(Integer.parseInt(res.mData.cs));
                    } else {
                        mChaoSongVh.setCornerCount(0);
                    }
                    handleBadge(totalNum);
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Stores the total on the session before redrawing the badge, so the badge reads the new
     * number.
     */
    private void handleBadge(int totalNum) {
        App.getInstance().mSession.unHandleTotalNum = totalNum;
        App.getInstance().displayBadge();
    }

    /**
     * Updates the corner only on slots that currently hold the budget-warning shortcut. An empty
     * count shows 0.
     */
    private void hanldeAmbBudget(String xmCount) {
        for (MultiFunVH vh : mFunVHS) {
            if (vh != null && vh.getData() != null && vh.getData().classTag == BudgetOverWarnActivity.class) {
                if (!TextUtils.isEmpty(xmCount)) {
                    vh.setCornerCount(Integer.parseInt(xmCount));
                } else if (TextUtils.isEmpty(xmCount)) {
                    vh.setCornerCount(0);
                }
            }
        }
    }

    private void reqStaffStatis(StaffInfoReq req, final BankCardTypeHolderPO bankType) {
        final ReqStateData data = new ReqStateData();
        mSates.add(data);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                StaffInfoRes res = (StaffInfoRes)response;
                data.isReqFinish = true;
                handleFinishData();
                if (res.isSuccess()) {
                    // bankType is set only when the user picks from the popup. The label then
                    // takes the chosen name after success, so a failed request keeps the old
                    // label.
                    if (bankType != null) {
                        mStaffTimeTv.setText(bankType.name);
                    }
                    StaffStatisData statisData1 = new StaffStatisData();
                    statisData1.name = "收 入";
                    statisData1.textColor = Color.RED;
                    statisData1.value = res.mData.sumIncome;
                    statisData1.color = Color.RED;
                    mStaffIcVh.setUpData(statisData1);

                    StaffStatisData statisData2 = new StaffStatisData();
                    statisData2.name = "支 出";
                    statisData2.value = res.mData.sumCost;
                    statisData2.textColor = Color.parseColor("#4B7902");
                    statisData2.color = Color.parseColor("#4B7902");
                    mStaffCostVh.setUpData(statisData2);
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void reqBossStatis(BossInfoReq req, final BankCardTypeHolderPO bankType) {
        final ReqStateData data = new ReqStateData();
        mSates.add(data);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                BossInfoRes res = (BossInfoRes)response;
                data.isReqFinish = true;
                handleFinishData();
                if (res.isSuccess()) {
                    if (bankType != null) {
                        mBossQieTimeTv.setText(bankType.name);
                    }
                    FundData fundData1 = new FundData();
                    fundData1.title = "收 入";
                    fundData1.color = Color.RED;
                    fundData1.textColor = Color.RED;
                    fundData1.fundStr = res.mData.sumIncome;
                    fundData1.tongbi = res.mData.incomeRingGrowth;
                    mIncomeVh.setUpData(fundData1);

                    FundData fundData2 = new FundData();
                    fundData2.title = "支 出";
                    fundData2.color = Color.parseColor("#4B7902");
                    fundData2.textColor = Color.parseColor("#4B7902");
                    fundData2.fundStr = res.mData.sumCost;
                    fundData2.tongbi = res.mData.costRingGrowth;
                    mCostVh.setUpData(fundData2);

                    FundData fundData3 = new FundData();
                    fundData3.title = "利 润";
                    fundData3.color = Color.rgb(0, 255, 255);
                    fundData3.fundStr = res.mData.profit;
                    fundData3.tongbi = res.mData.profitRingGrowth;
                    // Profit text is red when profit is zero or more and green when negative.
                    // Examples: "0" is red, "-12.5" is green. An empty profit is black. A
                    // non-empty profit must be a valid decimal, or BigDecimal throws.
                    if (!TextUtils.isEmpty(res.mData.profit)) {
                        if (new BigDecimal(res.mData.profit).compareTo(new BigDecimal("0")) >= 0) {
                            fundData3.textColor = Color.RED;
                        } else {
                            fundData3.textColor = Color.parseColor("#4B7902");
                        }
                    } else {
                        fundData3.textColor = Color.BLACK;
                    }
                    mProfitVh.setUpData(fundData3);
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void companyStatis(GetManagerProfitReq req, final BankCardTypeHolderPO bankType) {
        final ReqStateData data = new ReqStateData();
        mSates.add(data);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                data.isReqFinish = true;
                handleFinishData();
                AmbIncomeProfitRes res = (AmbIncomeProfitRes)response;
                if (res.isSuccess()) {
                    if (bankType != null) {
                        mStatisQieTimeTv.setText(bankType.name);
                    }
                    // The profit chart page receives its series as the form body "list=…" of a
                    // POST.
                    String data = "list=" + res.data.chartStr;
                    String url = App.getInstance().mHost + "/m/chart/home_profit.jsp";
                    mManageWeb.postUrl(url, data.getBytes());
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getSlideData() {
        SlideReq req = new SlideReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SlideRes res = (SlideRes)response;
                if (res.isSuccess()) {
                    mRes = res;
                    mHeadRota.setLists(res.data.list);
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Tracks the requests started since the last reset. Each tracked request adds a ReqStateData
     * and marks it finished in its callback. The pull-to-refresh spinner stops only once every
     * tracked entry is finished, and then the list is cleared. With an empty list nothing happens,
     * so a callback that arrives after a reset cannot end a refresh early.
     */
    private void handleFinishData() {
        if (mSates.isEmpty()) {
            return;
        }
        if (mSv.isRefreshing()) {
            boolean isFinish = true;
            for (ReqStateData data : mSates) {
                // Once any entry is unfinished, isFinish stays false for the rest of the loop. One
                // pending request is enough to hold the refresh open.
                if (!isFinish || !data.isReqFinish) {
                    isFinish = false;
                }
            }
            if (isFinish) {
                mSv.onRefreshComplete();
                mSates.clear();
            }
        } else {
            boolean isFinish = true;
            for (ReqStateData data : mSates) {
                if (!isFinish || !data.isReqFinish) {
                    isFinish = false;
                }
            }
            if (isFinish) {
                mSates.clear();
            }
        }
    }

    /**
     * Full reload: pending states are dropped, the time labels go back to 本月 so the month range is
     * queried, and edit mode is left. The tip is hidden if it was showing.
     */
    @Override
    public void allUpdateData() {
        isHasChangeData = false;
        mSates.clear();
        if (mTipMainV.getVisibility() == View.VISIBLE) {
            mSv.setVisibility(View.VISIBLE);
            mTipMainV.setVisibility(View.GONE);
        }
        mStaffTimeTv.setText("本月");
        mBossQieTimeTv.setText("本月");
        mEditTv.setText("编辑");
        mRes = null;
        getSlideData();
        getStatisChart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            if (mOnCompanyTipListen != null) {
                mOnCompanyTipListen.onCompanyTip(0);
            }
        } else if (v.getId() == R.id.btn_right) {
            if (mOnCompanyTipListen != null) {
                mOnCompanyTipListen.onCompanyTip(1);
            }
        } else if (v.getId() == R.id.boss_qie_time || v.getId() == R.id.staff_qie_time) { // boss
            List<BankCardTypeHolderPO> holders = new ArrayList<>();
            holders.add(new BankCardTypeHolderPO("本月", "month"));
            holders.add(new BankCardTypeHolderPO("本季", "season"));
            holders.add(new BankCardTypeHolderPO("本年", "year"));
            String type = "0";
            if (v.getId() == R.id.boss_qie_time) {
                type = "0";
            } else if (v.getId() == R.id.staff_qie_time) {
                type = "1";
            }
            showQieTime(holders, v, type);
        } else if (v.getId() == R.id.statis_detail || v.getId() == R.id.boss_statis_detail) {
            // Detail charts open only after a password, checked by checkAuzPwd, or a fingerprint
            // succeeds.
            mHelper.show();
        } else if (v.getId() == R.id.statis_qie_time) { // boss
            List<BankCardTypeHolderPO> holders = new ArrayList<>();
            holders.add(new BankCardTypeHolderPO("本年", "0"));
            holders.add(new BankCardTypeHolderPO("近1年", "1"));
            showQieTime(holders, v, "3");
        } else if (v.getId() == R.id.edit) {
            // The first tap enters edit mode and shows delete marks on filled slots only. The
            // second tap saves the layout.
            if (TextUtils.equals("编辑", mEditTv.getText())) {
                mEditTv.setText("完成");
                for (MultiFunVH vh : mFunVHS) {
                    if (vh.getData() != null && vh.getData().classTag != null) {
                        MultiData data = vh.getData();
                        data.isDisplayDelete = true;
                        vh.setUpData(data);
                    }
                }
            } else {
                saveWorkContent();
            }
        } else if (v.getId() == R.id.account_detail) {
            // The account detail goes through the same handler as a shortcut tap, so it opens
            // PayBankCardListActivity the same way.
            MultiData data = new MultiData();
            data.classTag = PayBankCardListActivity.class;
            mWorkHandleVh.onClickData(data);
        }
    }

    /**
     * Sends all four slots in order. An empty slot is sent as "", so each entry keeps its
     * position. Example: slots A, empty, B, empty give ["A","","B",""].
     */
    private void saveWorkContent() {
        showProgress(R.string.waiting);
        SaveWorkReq.FunctionData data = new SaveWorkReq.FunctionData();
        ArrayList<String> ids = new ArrayList<>();
        for (MultiFunVH vh : mFunVHS) {
            if (vh.getData() != null) {
                MultiData mData = vh.getData();
                if (!TextUtils.isEmpty(mData.englishName)) {
                    ids.add(mData.englishName);
                } else {
                    ids.add("");
                }
            } else {
                ids.add("");
            }
        }
        data.functionIds = ids;
        SaveWorkReq req = new SaveWorkReq();
        req.jsonStr = App.getInstance().gson.toJson(data);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SaveWorkRes res = (SaveWorkRes)response;
                if (res.isSuccess()) {
                    // Passing "1" makes getWorkContent dismiss the progress shown above, toast
                    // success and leave edit mode. On failure the progress is dismissed here
                    // instead.
                    getWorkContent("1");
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * The popup is created once and reused. The callback is replaced on every show, so a pick
     * always applies to the label that opened it. type "0" is boss totals, "1" staff totals and
     * "3" the profit chart.
     */
    private void showQieTime(List<BankCardTypeHolderPO> holders, View v, final String type) {
        if (mBCCPopWindow2 == null) {
            mBCCPopWindow2 = new BankCardTypeChoosePopWindow(mAc);
        }
        mBCCPopWindow2.refreshData(holders, 0);
        mBCCPopWindow2.setTongYongData(2, 14.0f);
        mBCCPopWindow2.setWidth(v.getWidth());
        mBCCPopWindow2.showAsDropDown(v, 0, 0);
        mBCCPopWindow2.setCallback(new BankCardTypeChoosePopWindow.Callback() {

            @Override
            public void onItemClick(BankCardTypeHolderPO bankType) {
                String startTime = null;
                String endTime = null;
                if (TextUtils.equals(bankType.id, "month")) {
                    startTime = DateUtils.getThisMonthStart();
                    endTime = DateUtils.getThisMonthEnd();
                } else if (TextUtils.equals(bankType.id, "season")) {
                    startTime = DateUtils.getCurrentQuarterStartTime();
                    endTime = DateUtils.getCurrentQuarterEndTime();
                } else if (TextUtils.equals(bankType.id, "year")) {
                    startTime = DateUtils.formatDate(DateUtils.getCurrYearFirst(), "yyyy-MM-dd");
                    endTime = DateUtils.formatDate(DateUtils.getCurrYearLast(), "yyyy-MM-dd");
                }
                if (TextUtils.equals("0", type)) {
                    BossInfoReq req = new BossInfoReq();
                    req.units = bankType.id;
                    req.startDate = startTime;
                    req.endDate = endTime;
                    reqBossStatis(req, bankType);
                } else if (TextUtils.equals("1", type)) {
                    StaffInfoReq req = new StaffInfoReq();
                    req.startDate = startTime;
                    req.endDate = endTime;
                    reqStaffStatis(req, bankType);
                } else if (TextUtils.equals("3", type)) {
                    // For the chart, id "0" (本年) sends the request with its defaults. Any other id
                    // (近1年) derives startTime from req.endTime and then moves it to the first day
                    // of that month.
                    if (TextUtils.equals("0", bankType.id)) {
                        GetManagerProfitReq req = new GetManagerProfitReq();
                        companyStatis(req, bankType);
                    } else {
                        GetManagerProfitReq req = new GetManagerProfitReq();
                        req.startTime = DateUtils.getDifferentWithDateString(req.endTime, 0, -11, 0);
                        req.startTime = DateUtils.getDateFirstDay(req.startTime, "yyyy-MM-dd");
                        companyStatis(req, bankType);
                    }
                }
            }
        });
    }

    /**
     * Any RESULT_OK from an item or list screen reloads the apply list and the corners, since the
     * item's state may have changed. A return from the shortcut editor reloads the shortcuts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_WORK_CONTENT) {
                getWorkContent(null);
            }
            if (requestCode == REQUSET_INFO || requestCode == REQUEST_CODE_ITEM) {
                applySate();
                unReadMessage();
            }
            if (requestCode == REQUEST_CODE_TOME) {
                applySate();
                unReadMessage();
            }
        }
    }

    /**
     * Dispatches by label text, so these strings must match the ones set in initData. The lists
     * are opened as types "0" to "3" in that order.
     */
    @Override
    public void onClickMultiFun(MultiData data) {
        if (data != null) {
            if (TextUtils.equals("待我审批", data.funText)) {
                startActivityForResult(ToMeListActivity.getLaunchIntent(mAc, "0"), REQUEST_CODE_TOME);
            } else if (TextUtils.equals("抄送给我", data.funText)) {
                startActivityForResult(ToMeListActivity.getLaunchIntent(mAc, "1"), REQUEST_CODE_TOME);
            } else if (TextUtils.equals("我申请的", data.funText)) {
                startActivityForResult(ToMeListActivity.getLaunchIntent(mAc, "2"), REQUEST_CODE_TOME);
            } else if (TextUtils.equals("我审批的", data.funText)) {
                startActivityForResult(ToMeListActivity.getLaunchIntent(mAc, "3"), REQUEST_CODE_TOME);
            }
        }
    }

    /**
     * Routes by procedureType. pay and param open approval screens with REQUEST_CODE_ITEM; the
     * others open detail screens with REQUSET_INFO, and both codes cause the same refresh. An
     * unknown type does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WorkListRes.WorkListSubData subData = mApplyAdapter.getItem(position);
        if (TextUtils.equals(subData.procedureType, "pay")) {
            String authid = subData.authid;
            String applyResult = subData.procStatus;
            String appName = subData.goalType;
            startActivityForResult(ProcessInfoActivity.getLaunchIntent(mAc, authid, applyResult, appName, "审批支出", true),
                    REQUEST_CODE_ITEM);

        } else if (TextUtils.equals(subData.procedureType, "income")) {
            startActivityForResult(NewIncomeInfoActivity.getLaunchIntent(mAc, subData.id), REQUSET_INFO);

        } else if (TextUtils.equals(subData.procedureType, "param")) {
            // A param item is opened by officeId, not by authid.
            String authid = String.valueOf(subData.officeId);
            String applyResult = subData.procStatus;
            String appName = "0";
            startActivityForResult(WorkInfoActivity.getLaunchIntent(mAc, authid, applyResult, appName, "审批事务", true),
                    REQUEST_CODE_ITEM);

        } else if (TextUtils.equals(subData.procedureType, "payable")) {
            startActivityForResult(ShouldPayInfoActivity.getLaunchIntent(mAc, subData.id), REQUSET_INFO);

        } else if (TextUtils.equals(subData.procedureType, "receivable")) {
            startActivityForResult(ShouldIncomeInfoActivity.getLaunchIntent(mAc, subData.id), REQUSET_INFO);

        } else if (TextUtils.equals(subData.procedureType, "contract")) {
            startActivityForResult(ContractInfoActivity.getLaunchIntent(mAc, subData.id), REQUSET_INFO);
        } else if (TextUtils.equals(subData.procedureType, "ambCost")) {
            startActivityForResult(AMBPAINActivity.getLaunchIntent(mAc, subData.id), REQUSET_INFO);
        } else if (TextUtils.equals(subData.procedureType, "ambIncome")) {
            startActivityForResult(AMBICINActivity.getLaunchIntent(mAc, subData.id), REQUSET_INFO);
        } else if (TextUtils.equals(subData.procedureType, "ambInsider")) {
            startActivityForResult(AMBInTraInActivity.getLaunchIntent(mAc, subData.id), REQUSET_INFO);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the work handler's background thread along with the fragment.
        mWorkHandleVh.cleanThread();
    }

    /**
     * Reloads only the unread counts and corners.
     */
    public void refreshCorner() {
        unReadMessage();
    }

    public interface XiaoZhuLiMessageListen {
        void messageCount(String count);
        void ambBudgetCount(String count);
    }

    /**
     * 我的待办：更新角标
     */
    public void refreshCornerOrApplyList() {
        // The apply list reloads only for users with code 802, the same rule that decides whether
        // the list is shown.
        unReadMessage();
        if (CommonUtils.hasAuthtypeNew(App.getInstance().mSession.userPO.authtype, "802")) {
            applySate();
        }
    }

    @Override
    public void onRefresh() {
        // Drops the states of earlier requests before starting a new batch, so the spinner waits
        // only for this batch. The slide request is not tracked, so the spinner does not wait for
        // it.
        mSates.clear();
        getStatisChart();
    }
}
