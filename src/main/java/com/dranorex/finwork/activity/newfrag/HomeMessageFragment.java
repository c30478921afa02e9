/*
 * Builds a home screen that lists, by permission, the shortcut icons a user may open, shows live
 * counts of pending approvals on some of them, and shows a rotating header of slides above the
 * list. After the activity exists, show() builds the rows on a worker thread from the session's
 * permission string, then on the UI thread sets the adapter and calls reqData() for the counts.
 * The count requests share the isEnd and num fields of the sub models; endAll() adds the counts
 * into the session's pending total only once every tracked sub model has finished. Pull to
 * refresh, refreshData(), allUpdateData() and approval screens returning OK all lead back to
 * reqData() or show().
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AddShouldPayActivity;
import com.dranorex.finwork.activity.app.BudgetOverWarnActivity;
import com.dranorex.finwork.activity.app.ProcessAddActivity;
import com.dranorex.finwork.activity.app.ProcessListByUnhandledActivity;
import com.dranorex.finwork.activity.app.ShouldPayApprovalActivity;
import com.dranorex.finwork.activity.app.WagesAddActivity;
import com.dranorex.finwork.activity.message.AdCoAppActivity;
import com.dranorex.finwork.activity.message.AddNewIncomeActivity;
import com.dranorex.finwork.activity.message.AddShouldIncomeActivity;
import com.dranorex.finwork.activity.message.AmbICAPLiActivity;
import com.dranorex.finwork.activity.message.AmbInTraAPLiActivity;
import com.dranorex.finwork.activity.message.AmbPAAPLiActivity;
import com.dranorex.finwork.activity.message.ApprovalIncomeActivity;
import com.dranorex.finwork.activity.message.AssistantActivity;
import com.dranorex.finwork.activity.message.ContractActivity;
import com.dranorex.finwork.activity.message.ShouldIncomeApprovalActivity;
import com.dranorex.finwork.activity.message.TradeActivity;
import com.dranorex.finwork.activity.message.WorkAddActivity;
import com.dranorex.finwork.activity.message.WorkListByUnhandledActivity;
import com.dranorex.finwork.model.net.GetAmbCountReq;
import com.dranorex.finwork.model.net.GetAmbCountRes;
import com.dranorex.finwork.model.net.GetAmbOrShCountReq;
import com.dranorex.finwork.model.net.GetAmbOrShCountRes;
import com.dranorex.finwork.model.net.GetOfOrPayCountReq;
import com.dranorex.finwork.model.net.GetOfOrPayCountRes;
import com.dranorex.finwork.model.net.SlideReq;
import com.dranorex.finwork.model.net.SlideRes;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * Acts as the list's refresh listener, the adapter's item click listener and the click listener
 * for the two header buttons.
 */
public class HomeMessageFragment extends BaseFragment implements OnPtrRefreshListener, BaseListAdpter.OnItemClickListen, View.OnClickListener {

    private PtrPageListView mLv;
    /**
     * Rows handed to the adapter; each section adds a title row and then rows of at most four
     * icons, and show() clears and refills it on every rebuild.
     */
    private ArrayList<BaseModel> mModels = new ArrayList<>();

    /**
     * The sub model fields below point at the icons whose counts come from the server; each is
     * null when the user lacks the right or the icon is not built, and reqData() and endAll() skip
     * the null ones.
     */
    private BaseModel.SubModel mOver;
    private BaseModel.SubModel mApprovalPay;
    private BaseModel.SubModel mApprovalAmbPay;
    private BaseModel.SubModel mApprovalIc;
    private BaseModel.SubModel mApprovalAmbIc;
    private BaseModel.SubModel mApprovalAmbIne;
    private BaseModel.SubModel mApprovalOffice;
    private BaseModel.SubModel mContract;
    private BaseModel.SubModel mAssistant;
    private BaseModel.SubModel mApprovalShIc;
    private BaseModel.SubModel mApprovalShPa;

    /**
     * Request code for the approval lists; an OK result with this code makes the list refresh.
     */
    private static final int REQUEST_APPROVAL = 1000;

    private BaseListAdpter mAdapter;

    /**
     * Worker thread that builds the rows; onDestroy() interrupts it if it is still running.
     */
    private Thread mLoadThread;
    private Activity mAc;

    private HeadRota mRo;
    /**
     * Last successful slide response; null means slides still need loading, which refreshData()
     * checks.
     */
    private SlideRes mRes;
    private View mHeadV;
    private FrameLayout mTipLy;

    /**
     * Sub models whose counts must all be back before endAll() updates the badge, rebuilt by
     * show() from the non-null count fields.
     */
    private ArrayList<BaseModel.SubModel> mTotalSubs = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_message, container, false);
    }

    private TextView mHeadTv;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Header views are kept so the title and background can be changed later from the session
        // data.
        mHeadV = view.findViewById(R.id.header);
        ((ImageView) view.findViewById(R.id.header_icon)).setImageResource(R.mipmap.ic_header_message);
        mHeadTv = view.findViewById(R.id.header_title);
        mHeadTv.setText("首页");

        mLv = view.findViewById(R.id.listView);
        // Pull to refresh starts off; show() switches it on only when at least one counted icon
        // exists.
        mLv.setMode(PullToRefreshBase.Mode.DISABLED);
        mLv.setOnPtrRefreshListener(this);
        // The list holds one page only, so loading more is turned off.
        mLv.setCanLoadMore(false);
        mLv.setShowFooterOnLastPage(true);

        mTipLy = view.findViewById(R.id.tip_main);
        // Chooses between the tip layout and the list before any data is loaded.
        showTipOrContent();

        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left button reports 0 and the right button reports 1 to the company tip listener, if
        // one is set.
        if (v.getId() == R.id.btn_left) {
            if (mOnCompanyTipListen != null) {
                mOnCompanyTipListen.onCompanyTip(0);
            }
        } else if (v.getId() == R.id.btn_right) {
            if (mOnCompanyTipListen != null) {
                mOnCompanyTipListen.onCompanyTip(1);
            }
        }
    }

    /**
     * A user with an empty department id gets the tip layout instead of the list, because no rows
     * can be built for them.
     */
    private void showTipOrContent() {
        if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            mTipLy.setVisibility(View.VISIBLE);
            mLv.setVisibility(View.GONE);
        } else {
            mTipLy.setVisibility(View.GONE);
            mLv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a logged in user id nothing is set up, which also leaves mAc null, so
        // refreshData() does nothing later.
        if (TextUtils.isEmpty(App.getInstance().mSession.userId)) {
            return;
        }
        mAc = getActivity();
        // The slide carousel is added as a list header, 140 dp tall converted to pixels for the
        // current screen, before any adapter is set.
        mRo = new HeadRota((FragmentActivity) mAc);

        ListView lv = mLv.getRefreshableView();
        View v = mRo.getView();
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DensityUtils.dp2px(mAc, 140)));
        lv.addHeaderView(v);
        // Data is loaded only for users with a department; for others the tip layout stays and
        // allUpdateData() does the loading later.
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            getSlideData();
            handleHeadTitle();
            hanldeHeadColor();
            show();
        }
    }

    /**
     * Uses the session's home title when it has one and falls back to "首页" otherwise; the text is
     * only set when it differs from what is shown.
     */
    private void handleHeadTitle() {
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.homeTitle)) {
            if (!TextUtils.equals(App.getInstance().mSession.userPO.homeTitle, mHeadTv.getText())) {
                mHeadTv.setText(App.getInstance().mSession.userPO.homeTitle);
            }
        } else {
            if (!TextUtils.equals("首页", mHeadTv.getText())) {
                mHeadTv.setText("首页");
            }
        }
    }

    /**
     * Last header color string applied, kept so the background is only reset when the session
     * color changes.
     */
    private String color = "";

    /**
     * Reads the session color as comma separated red, green and blue parts, so "34,120,200"
     * becomes Color.rgb(34, 120, 200); an empty color restores the header_bg drawable.
     */
    private void hanldeHeadColor() {
        TUserPO po = App.getInstance().mSession.userPO;
        if (!TextUtils.isEmpty(po.color)) {
            if (!TextUtils.equals(color, po.color)) {
                color = po.color;
                String[] c = po.color.split(",");
                mHeadV.setBackgroundColor(Color.rgb(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2])));
            }

        } else {
            // Runs only when a color had been applied before, so the drawable is not set again on
            // every call.
            if (!TextUtils.equals(color, po.color)) {
                color = "";
                mHeadV.setBackground(getResources().getDrawable(R.drawable.header_bg));
            }
        }
    }

    /**
     * Rebuilds all rows off the UI thread and then hands them to a new adapter on the UI thread; a
     * call made while an earlier build runs starts another thread on the same fields.
     */
    private void show() {
        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mModels.size() > 0) {
                    mModels.clear();
                }
                // The badge total starts again from zero because endAll() adds counts to it rather
                // than replacing it.
                App.getInstance().mSession.unHandleTotalNum = 0;

                // All count fields are cleared first so icons from an earlier build, for example
                // after permissions change, are not counted again.
                mApprovalAmbIc = mApprovalAmbPay = mApprovalAmbIne = mApprovalPay = mApprovalOffice = mApprovalIc = mApprovalShIc = mApprovalShPa = mAssistant = mOver = mContract = null;
                // Sections are added in this order, so the rows appear as apply, approval, then
                // other functions.
                ambData();
                apply();
                approval();
                contract();
                other();
                // Only the count fields go into mTotalSubs, so plain shortcuts such as "申请支出" or
                // the assistant do not delay the badge update.
                mTotalSubs.clear();
                thisSubNoEmpty(mApprovalAmbIc);
                thisSubNoEmpty(mApprovalAmbPay);
                thisSubNoEmpty(mApprovalAmbIne);
                thisSubNoEmpty(mApprovalPay);
                thisSubNoEmpty(mApprovalOffice);
                thisSubNoEmpty(mApprovalIc);
                thisSubNoEmpty(mApprovalShIc);
                thisSubNoEmpty(mApprovalShPa);
                thisSubNoEmpty(mContract);
                thisSubNoEmpty(mOver);
                // Adapter and list changes must run on the UI thread, so they are posted to the
                // activity.
                mAc.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = new BaseListAdpter(mModels);
                        mAdapter.setOnItemClickListen(HomeMessageFragment.this);
                        mLv.setAdapter(mAdapter);
                        // With no counted icon there is nothing to refresh, so pull to refresh
                        // stays off and the tab badge is hidden.
                        if (mApprovalAmbIc == null && mApprovalAmbPay == null && mApprovalAmbIne == null
                                && mApprovalPay == null && mApprovalOffice == null && mApprovalShIc == null
                                && mApprovalShPa == null && mApprovalIc == null && mOver == null
                                && mContract == null) {
                            mLv.setMode(PullToRefreshBase.Mode.DISABLED);
                            mTabHolder.mTipTv.setVisibility(View.GONE);
                        } else {
                            // Counts are requested before pull to refresh is switched on for the
                            // list.
                            reqData();
                            mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
            }
        });
        mLoadThread.start();
    }

    /**
     * Adds a count field to mTotalSubs when it exists; null fields are left out.
     */
    private void thisSubNoEmpty(BaseModel.SubModel pClass) {
        if (pClass != null) {
            mTotalSubs.add(pClass);
        }
    }

    /**
     * @param name      标题
     * @param cla       要跳转的类名
     * @param image     对应的图标
     * @param hasAuth   是否有无此权限
     * @param totalSubs 所有二级菜单
     * @return 返回 当前二级菜单
     */
    private BaseModel.SubModel initSubModel(String name, Class<? extends Activity> cla, int image, boolean hasAuth, ArrayList<BaseModel.SubModel> totalSubs) {
        // A missing right yields null and nothing is added to totalSubs, so callers can keep the
        // null as a marker that the icon is absent.
        if (!hasAuth) {
            return null;
        }
        // Each granted icon gets its title, icon resource and target activity class, which
        // onItemClick() later compares by identity.
        BaseModel.SubModel p = new BaseModel.SubModel();
        p.cla = cla;
        p.icon = image;
        p.name = name;
        if (totalSubs != null) {
            totalSubs.add(p);
        }
        return p;
    }

    private void ambData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        boolean hasAuthIc = CommonUtils.hasAuthtypeNew(authtype, "353");
        boolean hasAuthPa = CommonUtils.hasAuthtypeNew(authtype, "350");
    }

    /**
     * Adds the apply section only when at least one of its four checked rights is present; entries
     * passed false are never built.
     */
    private void apply() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        boolean hasAuthPa = CommonUtils.hasAuthtypeNew(authtype, "13");//申请支出
        boolean hasAuthOf = CommonUtils.hasAuthtypeNew(authtype, "146");//申请事务
        boolean hasAuthSPa = CommonUtils.hasAuthtypeNew(authtype, "531");
        boolean hasAuthSIc = CommonUtils.hasAuthtypeNew(authtype, "523");
        boolean hasAuthAIc = CommonUtils.hasAuthtypeNew(authtype, "541");//申请收入
        boolean hasAuthACI = CommonUtils.hasAuthtypeNew(authtype, "648");
        boolean hasAuthImport = CommonUtils.hasAuthtypeNew(authtype, "156");//导入工资
        // With none of these rights the section, including its title row, is left out.
        if (hasAuthPa || hasAuthOf || hasAuthAIc || hasAuthImport) {  //有任一权限 才显示
            BaseModel temp;
            temp = new BaseModel();
            temp.title = "申请";

            // The title row is added before its icon rows so it shows above them.
            mModels.add(temp);
            ArrayList<BaseModel.SubModel> subs = new ArrayList<>();

            initSubModel("申请支出", ProcessAddActivity.class, R.mipmap.apply_pay, hasAuthPa, subs);
            initSubModel("申请事务", WorkAddActivity.class, R.mipmap.apply_office, hasAuthOf, subs);
            initSubModel("申请应付", AddShouldPayActivity.class, R.mipmap.apply_should_pay, false, subs);
            initSubModel("申请应收", AddShouldIncomeActivity.class, R.mipmap.apply_should_income, false, subs);
            initSubModel("申请收入", AddNewIncomeActivity.class, R.mipmap.apply_income, hasAuthAIc, subs);
            initSubModel("申请预收", AdCoAppActivity.class, R.mipmap.apply_income, false, subs);
            initSubModel("导入工资", WagesAddActivity.class, R.mipmap.import_wage, hasAuthImport, subs);
            // 每4个一行，所有行挂在标题下，只有第一行直接显示
            BaseModel row = temp;
            // Splits the icons into rows of four; with five icons, index 0 starts row one and
            // index 4 starts row two, both stored in the title's totals but only row one added to
            // mModels for display.
            for (int i = 0; i < subs.size(); i++) {
                if (i % 4 == 0) {
                    row = new BaseModel();
                    row.subModels.add(subs.get(i));
                    temp.totals.add(row);
                    if (i == 0) {
                        mModels.add(row);
                    }
                } else {
                    row.subModels.add(subs.get(i));
                }
            }
        }
    }

    /**
     * Adds the approval section when the user may approve payments, office work or income; the
     * created icons are kept in the count fields so reqData() can set their numbers.
     */
    private void approval() {
        String authtype = App.getInstance().mSession.userPO.authtype;

        boolean hasAuthPay = CommonUtils.hasAuthtypeNew(authtype, "02");//待批支出
        boolean hasAuthOff = CommonUtils.hasAuthtypeNew(authtype, "141");//待批事务
        boolean hasAuthShIc = CommonUtils.hasAuthtypeNew(authtype, "530");
        boolean hasAuthShPa = CommonUtils.hasAuthtypeNew(authtype, "522");
        boolean hasAuthIc = CommonUtils.hasAuthtypeNew(authtype, "550");//待批收入

        if (hasAuthPay || hasAuthOff || hasAuthIc) { //有任一权限
            BaseModel temp;

            temp = new BaseModel();
            temp.title = "审批";
            mModels.add(temp);
            ArrayList<BaseModel.SubModel> subs = new ArrayList<>();

            // The returned model, or null without the right, is stored so the count requests and
            // endAll() can find it.
            mApprovalPay = initSubModel("待批支出", ProcessListByUnhandledActivity.class, R.mipmap.approval, hasAuthPay, subs);
            mApprovalOffice = initSubModel("待批事务", WorkListByUnhandledActivity.class, R.mipmap.approval, hasAuthOff, subs);
            mApprovalShIc = initSubModel("待批应收", ShouldIncomeApprovalActivity.class, R.mipmap.approval_should, false, subs);
            mApprovalShPa = initSubModel("待批应付", ShouldPayApprovalActivity.class, R.mipmap.approval_should, false, subs);
            mApprovalIc = initSubModel("待批收入", ApprovalIncomeActivity.class, R.mipmap.approval_should, hasAuthIc, subs);
            // 每4个一行，所有行挂在标题下，只有第一行直接显示
            BaseModel row = temp;
            // Same four per row split as apply(): every row goes into the title's totals and only
            // the first goes straight into mModels.
            for (int i = 0; i < subs.size(); i++) {
                if (i % 4 == 0) {
                    row = new BaseModel();
                    row.subModels.add(subs.get(i));
                    temp.totals.add(row);
                    if (i == 0) {
                        mModels.add(row);
                    }
                } else {
                    row.subModels.add(subs.get(i));
                }
            }
        }
    }

    private void contract() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        boolean hasAuthConIn = CommonUtils.hasAuthtypeNew(authtype, "586");
        boolean hasAuthConPa = CommonUtils.hasAuthtype(authtype, "584");
    }

    /**
     * Adds the other functions section when the user has the assistant or the supplement expense
     * right.
     */
    private void other() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        boolean hasAuthAss = CommonUtils.hasAuthtypeNew(authtype, "11");//消息助理
        boolean hasAuthOver = CommonUtils.hasAuthtypeNew(authtype, "-1315");
        boolean hasbulu = CommonUtils.hasAuthtypeNew(authtype, "510");//补录支出

        if (hasAuthAss || hasbulu) {
            BaseModel BaseModel;
            BaseModel = new BaseModel();
            BaseModel.title = "其他功能";
            mModels.add(BaseModel);
            ArrayList<BaseModel.SubModel> subs = new ArrayList<>();
            // The assistant icon is kept in a field, but show() does not add it to mTotalSubs, so
            // it has no effect on the badge.
            mAssistant = initSubModel("消息助理", AssistantActivity.class, R.mipmap.assistant, hasAuthAss, subs);
            mOver = initSubModel("项目预算\n超标预警", BudgetOverWarnActivity.class, R.mipmap.project_over, false, subs);
            // Supplement expense opens ProcessAddActivity like the apply icon; onItemClick() tells
            // them apart by this name.
            initSubModel("补录支出", ProcessAddActivity.class, R.mipmap.message_bulu, hasbulu, subs);
            // Unlike the other sections, every row of four here goes straight into mModels, so all
            // of them show.
            for (int i = 0; i < subs.size(); i++) {
                if (i % 4 == 0) {
                    BaseModel = new BaseModel();
                    BaseModel.subModels.add(subs.get(i));
                    mModels.add(BaseModel);
                } else {
                    BaseModel.subModels.add(subs.get(i));
                }
            }
        }
    }

    //请求各待办的数量，上一次请求结束后才会再次请求
    private void reqData() {
        // First group: payment, office and income approval counts share one request, sent only
        // when at least one of those fields exists and has finished its last request.
        if ((mApprovalPay != null && mApprovalPay.isEnd) || (mApprovalOffice != null && mApprovalOffice.isEnd) || (mApprovalIc != null && mApprovalIc.isEnd)) {
            if (mApprovalPay != null) {
                // Marking them unfinished before sending keeps a second refresh from sending the
                // same request again and keeps endAll() from using old numbers.
                mApprovalPay.isEnd = false;
            }
            if (mApprovalOffice != null) {
                mApprovalOffice.isEnd = false;
            }
            if (mApprovalIc != null) {
                mApprovalIc.isEnd = false;
            }
            GetOfOrPayCountReq req = new GetOfOrPayCountReq();
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    final GetOfOrPayCountRes res = (GetOfOrPayCountRes) response;
                    // The finished flags are set before the result is read so a failed or
                    // malformed reply still ends the round.
                    if (mApprovalPay != null) {
                        mApprovalPay.isEnd = true;
                    }
                    if (mApprovalOffice != null) {
                        mApprovalOffice.isEnd = true;
                    }
                    if (mApprovalIc != null) {
                        mApprovalIc.isEnd = true;
                    }
                    if (res.isSuccess()) {
                        try {
                            if (mApprovalPay != null) {
                                // Counts arrive as strings; a value that does not parse as an
                                // integer drops to the catch, which sets all three counts to 0.
                                mApprovalPay.num = Integer.parseInt(res.mData.cost);
                            }
                            if (mApprovalOffice != null) {
                                mApprovalOffice.num = Integer.parseInt(res.mData.office);
                            }
                            if (mApprovalIc != null) {
                                mApprovalIc.num = Integer.parseInt(res.mData.incomeCount);
                            }
                        } catch (Exception e) {
                            if (mApprovalPay != null) {
                                mApprovalPay.num = 0;
                            }
                            if (mApprovalOffice != null) {
                                mApprovalOffice.num = 0;
                            }
                            if (mApprovalIc != null) {
                                mApprovalIc.num = 0;
                            }
                        }
                        // Called after the counts are stored so the badge sum includes them.
                        endAll();
                    } else {
                        if (mApprovalPay != null) {
                            mApprovalPay.num = 0;
                        }
                        if (mApprovalOffice != null) {
                            mApprovalOffice.num = 0;
                        }
                        if (mApprovalIc != null) {
                            mApprovalIc.num = 0;
                        }
                        endAll();
                        // On failure the error message is shown, and the exact "该用户无此权限" message
                        // sends the user back to login.
                        App.showToast(res.getErrMsg());
                        if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        }
        // Second group: receivable, payable, contract and budget warning counts, guarded by their
        // own finished flags in the same way.
        if ((mApprovalShPa != null && mApprovalShPa.isEnd) || (mApprovalShIc != null && mApprovalShIc.isEnd) || (mContract != null && mContract.isEnd) || (mOver != null && mOver.isEnd)) {
            if (mApprovalShPa != null) {
                mApprovalShPa.isEnd = false;
            }
            if (mApprovalShIc != null) {
                mApprovalShIc.isEnd = false;
            }
            if (mContract != null) {
                mContract.isEnd = false;
            }
            if (mOver != null) {
                mOver.isEnd = false;
            }
            GetAmbOrShCountReq req = new GetAmbOrShCountReq();
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    if (mApprovalShPa != null) {
                        mApprovalShPa.isEnd = true;
                    }
                    if (mApprovalShIc != null) {
                        mApprovalShIc.isEnd = true;
                    }
                    if (mContract != null) {
                        mContract.isEnd = true;
                    }
                    if (mOver != null) {
                        mOver.isEnd = true;
                    }
                    // Flags are set first here too, before the reply is checked.
                    final GetAmbOrShCountRes res = (GetAmbOrShCountRes) response;
                    if (res.isSuccess()) {
                        try {
                            if (mApprovalShPa != null) {
                                // Each count is parsed from its own response field; one bad value
                                // zeroes all four in the catch.
                                mApprovalShPa.num = Integer.parseInt(res.mData.pay);
                            }
                            if (mApprovalShIc != null) {
                                mApprovalShIc.num = Integer.parseInt(res.mData.receivables);
                            }
                            if (mContract != null) {
                                mContract.num = Integer.parseInt(res.mData.contract);
                            }
                            if (mOver != null) {
                                mOver.num = Integer.parseInt(res.mData.amb);
                            }
                        } catch (Exception e) {
                            if (mApprovalShPa != null) {
                                mApprovalShPa.num = 0;
                            }
                            if (mApprovalShIc != null) {
                                mApprovalShIc.num = 0;
                            }
                            if (mContract != null) {
                                mContract.num = 0;
                            }
                            if (mOver != null) {
                                mOver.num = 0;
                            }
                        }
                        endAll();
                    } else {
                        if (mApprovalShPa != null) {
                            mApprovalShPa.num = 0;
                        }
                        if (mApprovalShIc != null) {
                            mApprovalShIc.num = 0;
                        }
                        if (mContract != null) {
                            mContract.num = 0;
                        }
                        if (mOver != null) {
                            mOver.num = 0;
                        }
                        endAll();
                        App.showToast(res.getErrMsg());
                        if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        }
        // Third group: the three counts from GetAmbCountReq, guarded and handled like the other
        // two groups.
        if (((mApprovalAmbPay != null && mApprovalAmbPay.isEnd) || (mApprovalAmbIc != null && mApprovalAmbIc.isEnd) || (mApprovalAmbIne != null && mApprovalAmbIne.isEnd))) {
            if (mApprovalAmbPay != null) {
                mApprovalAmbPay.isEnd = false;
            }
            if (mApprovalAmbIc != null) {
                mApprovalAmbIc.isEnd = false;
            }
            if (mApprovalAmbIne != null) {
                mApprovalAmbIne.isEnd = false;
            }
            GetAmbCountReq req = new GetAmbCountReq();
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override
                public void onCompleted(BaseResponse response) {
                    if (mApprovalAmbPay != null) {
                        mApprovalAmbPay.isEnd = true;
                    }
                    if (mApprovalAmbIc != null) {
                        mApprovalAmbIc.isEnd = true;
                    }
                    if (mApprovalAmbIne != null) {
                        mApprovalAmbIne.isEnd = true;
                    }
                    // A failed reply zeroes the three counts and still calls endAll() so the
                    // refresh can finish.
                    final GetAmbCountRes res = (GetAmbCountRes) response;
                    if (res.isSuccess()) {
                        try {
                            if (mApprovalAmbPay != null) {
                                mApprovalAmbPay.num = Integer.parseInt(res.mData.cost);
                            }
                            if (mApprovalAmbIc != null) {
                                mApprovalAmbIc.num = Integer.parseInt(res.mData.income);
                            }
                            if (mApprovalAmbIne != null) {
                                mApprovalAmbIne.num = Integer.parseInt(res.mData.trans);
                            }
                        } catch (Exception e) {
                            if (mApprovalAmbPay != null) {
                                mApprovalAmbPay.num = 0;
                            }
                            if (mApprovalAmbIc != null) {
                                mApprovalAmbIc.num = 0;
                            }
                            if (mApprovalAmbIne != null) {
                                mApprovalAmbIne.num = 0;
                            }
                        }
                        endAll();
                    } else {
                        if (mApprovalAmbPay != null) {
                            mApprovalAmbPay.num = 0;
                        }
                        if (mApprovalAmbIc != null) {
                            mApprovalAmbIc.num = 0;
                        }
                        if (mApprovalAmbIne != null) {
                            mApprovalAmbIne.num = 0;
                        }
                        endAll();
                        App.showToast(res.getErrMsg());
                        if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the slide list for the header carousel and stores the response so refreshData()
     * knows slides are loaded.
     */
    private void getSlideData() {
        SlideReq req = new SlideReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                SlideRes res = (SlideRes) response;
                if (res.isSuccess()) {
                    mRes = res;
                    // The carousel gets the returned list on success; on failure mRes stays as it
                    // was.
                    mRo.setLists(res.data.list);

                } else {
                    App.showToast(res.getErrMsg());
                    // The "该用户无此权限" reply triggers the same re-login as the count requests.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * A pull refresh clears the badge total first, because endAll() adds counts to it, then asks
     * for counts again.
     */
    @Override
    public void onRefresh() {
        App.getInstance().mSession.unHandleTotalNum = 0;
        reqData();
    }

    /**
     * Adds the summed count to the session total, then updates the app badge and this tab's
     * corner.
     */
    private void handleBadge(int num) {
        App.getInstance().mSession.unHandleTotalNum += num;
        App.getInstance().displayBadge();
        updateCorner();
    }

    /**
     * Shows the corner count from the session total: 0 hides it, 57 shows "57", and 150 shows
     * "99+" so the text stays short.
     */
    private void updateCorner() {
        if (mTabHolder == null) {
            return;
        }
        int ct = App.getInstance().mSession.unHandleTotalNum;
        if (ct == 0) {
            mTabHolder.mTipTv.setVisibility(View.GONE);
        } else if (ct <= 99) {
            mTabHolder.mTipTv.setVisibility(View.VISIBLE);
            mTabHolder.mTipTv.setText(ct + "");
        } else {
            mTabHolder.mTipTv.setVisibility(View.VISIBLE);
            mTabHolder.mTipTv.setText("99+");
        }
    }

    @Override
    public void refreshData() {
        // mAc is only set once onActivityCreated() gets past the user check, so refreshes before
        // that point are ignored.
        if (mAc == null) {
            return;
        }
        onRefresh();
        // Slides are fetched again only when no successful response has been stored yet.
        if (mRes == null) {
            getSlideData();
        }
    }

    /**
     * Acts only when every tracked sub model has finished; for example, counts 3 and 4 both
     * finished give handleBadge(7), while any unfinished one returns with nothing changed.
     */
    private void endAll() {
        // With no tracked icons there is nothing to sum, so the badge and list are left alone.
        if (mTotalSubs.size() == 0) {
            return;
        }
        int num = 0;
        boolean isEnd = true;
        for (BaseModel.SubModel p : mTotalSubs) {
            // Once one model is unfinished the loop returns, so a partial sum is never passed to
            // the badge.
            isEnd = isEnd && p.isEnd;
            if (!isEnd) {
                return;
            }
            num += p.num;
        }
        handleBadge(num);
        // Ends the pull refresh animation and redraws the rows so the new numbers show.
        mLv.onRefreshComplete();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Full reload after the user's data changes: shows the list if the tip was up, rebuilds the
     * rows and header, and reloads the slides.
     */
    @Override
    public void allUpdateData() {
        if (mTipLy.getVisibility() == View.VISIBLE) {
            mLv.setVisibility(View.VISIBLE);
            mTipLy.setVisibility(View.GONE);
        }
        // Clears the changed data flag before rebuilding the rows.
        isHasChangeData = false;
        show();
        handleHeadTitle();
        hanldeHeadColor();
        // Clearing the stored slides before fetching means a failed fetch leaves refreshData()
        // free to try again.
        mRes = null;
        getSlideData();
    }

    /**
     * Stops the carousel and interrupts a build thread that is still running, so neither outlives
     * the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRo != null) {
            mRo.destory();
        }
        if (mLoadThread != null && mLoadThread.isAlive()) {
            mLoadThread.interrupt();
            mLoadThread = null;
        }
    }

    /**
     * Opens the screen for the tapped icon by comparing its activity class; approval lists use
     * startActivityForResult so their counts refresh when they return OK.
     */
    @Override
    public void onItemClick(BaseModel.SubModel p) {
        if (p.cla == TradeActivity.class) {
            startActivity(TradeActivity.getLaunchIntent(getContext()));
        } else if (p.cla == AmbICAPLiActivity.class) {
            startActivityForResult(AmbICAPLiActivity.getLaunchIntent(getContext()), REQUEST_APPROVAL);
        } else if (p.cla == AmbPAAPLiActivity.class) {
            startActivityForResult(AmbPAAPLiActivity.getLaunchIntent(getContext()), REQUEST_APPROVAL);
        } else if (p.cla == AmbInTraAPLiActivity.class) {
            startActivityForResult(AmbInTraAPLiActivity.getLaunchIntent(getContext()), REQUEST_APPROVAL);
        } else if (p.cla == ProcessAddActivity.class) {
            // Supplement expense and apply expense share one activity; the name picks the launch
            // call, and the supplement one passes an extra 1.
            if ("补录支出".equals(p.name)) {
                startActivity(ProcessAddActivity.getLaunchIntent(getActivity(), "申请", 1));
            } else {
                startActivity(ProcessAddActivity.getLaunchIntent(getContext(), "申请"));
            }
        } else if (p.cla == WorkAddActivity.class) {
            startActivity(WorkAddActivity.getLaunchIntent(getContext(), "申请"));
        } else if (p.cla == AddShouldIncomeActivity.class) {
            startActivity(AddShouldIncomeActivity.getLaunchIntent(getContext()));
        } else if (p.cla == AddShouldPayActivity.class) {
            startActivity(AddShouldPayActivity.getLaunchIntent(getContext()));
        } else if (p.cla == AddNewIncomeActivity.class) {
            startActivity(AddNewIncomeActivity.getLaunchIntent(getContext()));
        } else if (p.cla == WagesAddActivity.class) {
            startActivity(WagesAddActivity.getLaunchIntent(getContext()));
        } else if (p.cla == ProcessListByUnhandledActivity.class) {
            startActivityForResult(ProcessListByUnhandledActivity.getLaunchIntent(getContext()), REQUEST_APPROVAL);
        } else if (p.cla == WorkListByUnhandledActivity.class) {
            startActivityForResult(WorkListByUnhandledActivity.getLaunchIntent(getContext()), REQUEST_APPROVAL);
        } else if (p.cla == ShouldIncomeApprovalActivity.class) {
            startActivityForResult(ShouldIncomeApprovalActivity.getLaunchIntent(getContext()), REQUEST_APPROVAL);
        } else if (p.cla == ShouldPayApprovalActivity.class) {
            startActivityForResult(ShouldPayApprovalActivity.getLaunchIntent(getContext()), REQUEST_APPROVAL);
        } else if (p.cla == ContractActivity.class) {
            startActivity(ContractActivity.getLaunchIntent(getContext()));
        } else if (p.cla == AssistantActivity.class) {
            startActivity(AssistantActivity.getLaunchIntent(getContext()));
        } else if (p.cla == BudgetOverWarnActivity.class) {
            // The budget warning screen is opened with an extra value of 1.
            startActivity(BudgetOverWarnActivity.getLaunchIntent(getContext(), 1));
        } else if (p.cla == ApprovalIncomeActivity.class) {
            startActivityForResult(ApprovalIncomeActivity.getLaunchIntent(getContext()), REQUEST_APPROVAL);
        } else if (p.cla == AdCoAppActivity.class) {
            startActivity(AdCoAppActivity.getLaunchIntent(getContext()));
        }
    }

    /**
     * When an approval screen returns OK, the list is set refreshing so its counts can be updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or other results leave the counts as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_APPROVAL:
                    mLv.refreshing();
                    break;
            }
        }
    }
}
