/*
 * Builds the report home screen: a header plus a list of report tiles grouped into sections, each
 * tile shown only when the signed-in user's permission codes allow it. After the activity is
 * created, and again whenever allUpdateData is called, show() rebuilds every section on a
 * background thread and gives the finished rows to a new adapter on the UI thread. Tapping a tile
 * opens its screen; two tiles first go through PasswordManageHelper's password or fingerprint
 * check, and the field type decides which screen follows. The first tile row of the common section
 * holds user-chosen shortcuts, restored from DbApi per user and department and saved again after
 * AddOftenStaticActivity returns a selection.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AccountListActivity;
import com.dranorex.finwork.activity.app.AdCoAppSearchActivity;
import com.dranorex.finwork.activity.app.AdCoChartActivity;
import com.dranorex.finwork.activity.app.AmbFinanceChartActivity;
import com.dranorex.finwork.activity.app.AmbIncomeActivity;
import com.dranorex.finwork.activity.app.AmbManageActivity;
import com.dranorex.finwork.activity.app.AmbPayActivity;
import com.dranorex.finwork.activity.app.AmbProfitActivity;
import com.dranorex.finwork.activity.app.AmbProfitLossActivity;
import com.dranorex.finwork.activity.app.AmbVirIcListActivity;
import com.dranorex.finwork.activity.app.AmbVirPayListActivity;
import com.dranorex.finwork.activity.app.AmbVirTranListActivity;
import com.dranorex.finwork.activity.app.ChartByManageProfitLineActivity;
import com.dranorex.finwork.activity.app.ChartBystatisticalActivity;
import com.dranorex.finwork.activity.app.ChartBystatisticalByAMBActivity;
import com.dranorex.finwork.activity.app.CommonStatisticsActivity;
import com.dranorex.finwork.activity.app.ContractListActivity;
import com.dranorex.finwork.activity.app.ContractStatisticalReportActivity;
import com.dranorex.finwork.activity.app.CustomerChartActivity;
import com.dranorex.finwork.activity.app.GroupAmbChartActivity;
import com.dranorex.finwork.activity.app.IncomeActivity;
import com.dranorex.finwork.activity.app.NewIncomeChartActivity;
import com.dranorex.finwork.activity.app.OfficeChartActivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.ProcessActivity;
import com.dranorex.finwork.activity.app.ShouldIncomeChartActivity;
import com.dranorex.finwork.activity.app.ShouldIncomeSearchActivity;
import com.dranorex.finwork.activity.app.ShouldPayChartActivity;
import com.dranorex.finwork.activity.app.ShouldPaySearchActivity;
import com.dranorex.finwork.activity.app.WorkActivity;
import com.dranorex.finwork.activity.newac.AddOftenStaticActivity;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptForConfirmDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for tile taps and the edit button from BaseListAdpter, and for the two
 * header buttons.
 */
public class HomeAppFragment extends BaseFragment implements BaseListAdpter.OnItemClickListen, BaseListAdpter.OnEditClickListen
        , View.OnClickListener {

    private PtrPageListView mLv;
    /**
     * Rows in display order: title rows and tile rows of up to four tiles; show() replaces the
     * whole list on each reload.
     */
    private ArrayList<BaseModel> mModels = new ArrayList<>();
    /**
     * Pool of every tile built by manage, listFind and statisticsfenxi, offered as shortcut
     * choices; the fixed tile from statistics() is never added, so it cannot be picked.
     */
    private ArrayList<BaseModel.SubModel> mTotals = new ArrayList<>();
    /**
     * Tile row of the common section; index 0 is always the fixed common-statistics tile and the
     * other slots hold shortcuts or add placeholders.
     */
    private BaseModel mOftenModel;
    /**
     * Passed to startActivityForResult for the shortcut picker; onActivityResult itself acts on
     * resultCode only.
     */
    private static final int REQUEST_ADD_OFTEN = 1000;

    private PasswordManageHelper mHelper;
    private BaseListAdpter mAdapter;

    private PromptForConfirmDialog dialog;
    private FrameLayout mTipLy;

    /**
     * Which protected screen startAc opens after the password check: 0 for the account list, 1 for
     * the profit line chart; onItemClick sets it before showing the helper.
     */
    private int type;
    /**
     * Last header color applied, in "R,G,B" form, or empty for the default drawable;
     * hanldeHeadColor compares against it to skip repainting.
     */
    private String color = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_message, container, false);
    }

    private View mHeadV;
    private TextView mHeadTv;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mHeadV = view.findViewById(R.id.header);
        ImageView iv = (ImageView) view.findViewById(R.id.header_icon);
        iv.setImageResource(R.mipmap.ic_header_app);
        mHeadTv = (TextView) view.findViewById(R.id.header_title);
        mHeadTv.setText("报表");

        mLv = (PtrPageListView) view.findViewById(R.id.listView);
        // Pull-to-refresh and load-more are switched off because the rows are built locally in one
        // pass, not fetched page by page.
        mLv.setMode(PullToRefreshBase.Mode.DISABLED);
        mLv.setCanLoadMore(false);
        mLv.setShowFooterOnLastPage(true);
        mTipLy = view.findViewById(R.id.tip_main);

        showTipOrContent();

        // Both header buttons go through onClick, which passes 0 for the left button and 1 for the
        // right one to mOnCompanyTipListen.
        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            // When no listener is set, taps on the header buttons do nothing.
            if (null != mOnCompanyTipListen)
                mOnCompanyTipListen.onCompanyTip(0);
        } else if (v.getId() == R.id.btn_right) {
            if (null != mOnCompanyTipListen)
                mOnCompanyTipListen.onCompanyTip(1);
        }
    }

    private void showTipOrContent() {
        // An empty departId hides the list and shows the tip panel; allUpdateData later swaps them
        // back.
        if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            mTipLy.setVisibility(View.VISIBLE);
            mLv.setVisibility(View.GONE);
        } else {
            mTipLy.setVisibility(View.GONE);
            mLv.setVisibility(View.VISIBLE);
        }
    }

    private Activity mAc;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so the worker threads can post results with runOnUiThread.
        mAc = getActivity();

        // Both success paths of the helper, a server-checked password or a fingerprint, end in
        // startAc, which reads the type set by the tile that was tapped.
        mHelper = new PasswordManageHelper(getActivity());
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String pass) {
                showProgress(R.string.waiting);
                String userId = App.getInstance().mSession.userId;
                // The password is checked on the server against the session user id; the progress
                // dialog stays up until the reply, and a failed check only shows the server's
                // error message.
                ServerApi.checkAuzPwd(mHttpClient, userId, pass, new ServerListener() {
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
        // The list and the header styling are built only when departId is set, matching the choice
        // made in showTipOrContent.
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            show();
            hanldeHeadColor();
            handleHeadTitle();
        }
    }

    /**
     * Any type other than 0 or 1 opens nothing.
     */
    private void startAc() {
        if (type == 0) {
            startActivity(AccountListActivity.getLaunchIntent(getContext()));
        } else if (type == 1) {
            startActivity(ChartByManageProfitLineActivity.getLaunchIntent(getContext()));
        }
    }

    private void handleHeadTitle(){
        // A non-empty chartTitle replaces the default title "报表"; the text is set only when it
        // differs from what is shown.
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.chartTitle)){
            if (!TextUtils.equals(App.getInstance().mSession.userPO.chartTitle, mHeadTv.getText())){
                mHeadTv.setText(App.getInstance().mSession.userPO.chartTitle);
            }
        }else {
            if (!TextUtils.equals("报表", mHeadTv.getText())){
                mHeadTv.setText("报表");
            }
        }
    }

    private void hanldeHeadColor() {
        TUserPO userPO = App.getInstance().mSession.userPO;
        // The color string must hold at least three comma-separated integers, e.g. "33,150,243"
        // becomes Color.rgb(33, 150, 243).
        if (!TextUtils.isEmpty(userPO.color)) {
            if (!TextUtils.equals(color, userPO.color)) {
                color = userPO.color;
                String[] cs = userPO.color.split(",");
                mHeadV.setBackgroundColor(Color.rgb(Integer.parseInt(cs[0]), Integer.parseInt(cs[1]), Integer.parseInt(cs[2])));
            }
        } else {
            // Runs only after a custom color was applied earlier; it restores the header_bg
            // drawable and resets the cache to empty.
            if (!TextUtils.equals(color, userPO.color)) {
                color = "";
                mHeadV.setBackground(getResources().getDrawable(R.drawable.header_bg));
            }
        }
    }

    private void show() {
        // The order matters: the sections fill mModels in display order, and hanldeOften must run
        // last because it reads mTotals filled by the sections and mOftenModel set by
        // statistics(). mModels is replaced by a new list and mTotals is cleared first so that a
        // reload from allUpdateData does not duplicate rows.
        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks on the fragment so that overlapping reloads build their lists one after
                // another instead of mixing rows.
                synchronized (HomeAppFragment.this) {
                mModels = new ArrayList<>();
                if (mTotals.size() > 0) mTotals.clear();
                statistics();
                manage();
				ambFindTable();
                statisticsfenxi();
                listFind();
                hanldeOften();
                // Captured locally so the UI runnable binds the list from this pass even if a
                // later reload replaces mModels.
                final ArrayList<BaseModel> models = mModels;
                mAc.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = new BaseListAdpter(models);
                        mAdapter.setOnItemClickListen(HomeAppFragment.this);
                        mAdapter.setEditListen(HomeAppFragment.this);
                        mLv.setAdapter(mAdapter);
                    }
                });
                }
            }
        });
        mLoadThread.start();
    }

    /**
     * Returns null and adds nothing when flag is false, so a tile without permission is dropped
     * and later tiles move up; a null title and class make an add placeholder.
     */
    private BaseModel.SubModel initSubModel(String title, Class<? extends Activity> name, int icon, boolean flag, ArrayList<BaseModel.SubModel> lit) {
        if (!flag) return null;
        BaseModel.SubModel model = new BaseModel.SubModel();
        model.cla = name;
        model.icon = icon;
        model.name = title;
        if (lit != null) lit.add(model);
        return model;
    }

    //常用统计
    private void statistics() {
        BaseModel model = new BaseModel();
        model.title = "常用统计";
        mModels.add(model);
        Class<CommonStatisticsActivity> name;
        int icon;

        name = CommonStatisticsActivity.class;
        icon = R.mipmap.app_statistics;
        ArrayList<BaseModel.SubModel> lit = new ArrayList<>();
        // One fixed tile plus three add placeholders give exactly four tiles, so the loop below
        // makes a single row, and that row becomes mOftenModel.
        initSubModel("常用\n统计报表", name, icon, true, lit);

        initSubModel(null, null, R.mipmap.app_add, true, lit);
        initSubModel(null, null, R.mipmap.app_add, true, lit);
        initSubModel(null, null, R.mipmap.app_add, true, lit);

        for (int i = 0; i < lit.size(); i++) {
            // Indexes 0, 4, 8 and so on each start a new row that is added to mModels; the other
            // indexes fill the current row.
            if (i % 4 == 0) {
                model = new BaseModel();
                model.subModels.add(lit.get(i));
                mModels.add(model);
                mOftenModel = model;
            } else {
                model.subModels.add(lit.get(i));
            }
        }
    }

    //经营看板
    private void manage() {
        Class<? extends Activity> name;
        int icon;
        Class<? extends Activity> name1;
        int icon1;
        Class<? extends Activity> name2;
        int icon2;
        Class<? extends Activity> name3;
        int icon3;
        TUserPO userPO = App.getInstance().mSession.userPO;
        // Each flag is true when any of its listed codes passes CommonUtils.hasAuthtypeNew against
        // the user's authtype.
        boolean flag = CommonUtils.hasAuthtypeNew(userPO.authtype, "1002");//账户中心看板
        boolean flag2 = CommonUtils.hasAuthtypeNew(userPO.authtype, "620")//部门经营看板
                || CommonUtils.hasAuthtypeNew(userPO.authtype, "630")
                || CommonUtils.hasAuthtypeNew(userPO.authtype, "631");
        boolean flag3 = CommonUtils.hasAuthtypeNew(userPO.authtype, "503");//经营利润看板
        boolean flag4 = CommonUtils.hasAuthtypeNew(userPO.authtype, "168")//项目经营看板
                || CommonUtils.hasAuthtypeNew(userPO.authtype, "1319")
                || CommonUtils.hasAuthtypeNew(userPO.authtype, "597")
                || CommonUtils.hasAuthtypeNew(userPO.authtype, "598");
        // Without any of the four permissions the whole section, title included, is left out.
        if (!(flag || flag2 || flag3 || flag4)) return;
        BaseModel model = new BaseModel();
        model.title = "经营看板";
        mModels.add(model);
        name = PayBankCardListActivity.class;
        icon = R.mipmap.app_account;
        name1 = GroupAmbChartActivity.class;
        icon1 = R.mipmap.app_group_pay;
        name2 = ChartByManageProfitLineActivity.class;
        icon2 = R.mipmap.app_profit;
        name3 = ChartBystatisticalByAMBActivity.class;
        icon3 = R.mipmap.app_project_buge;
        ArrayList<BaseModel.SubModel> lit = new ArrayList<>();
        // Tiles are added in the order account, profit, department, project; e.g. a user with only
        // codes 503 and 168 gets one row holding the profit tile and then the project tile.
        initSubModel("账户中心\n看板", name, icon, flag, lit);
        initSubModel("经营利润\n看板", name2, icon2, flag3, lit);
        initSubModel("部门经营\n看板", name1, icon1, flag2, lit);
        initSubModel("项目经营\n看板", name3, icon3, flag4, lit);
        for (int i = 0; i < lit.size(); i++) {
            if (i % 4 == 0) {
                model = new BaseModel();
                model.subModels.add(lit.get(i));
                mModels.add(model);
            } else {
                model.subModels.add(lit.get(i));
            }
        }
        // These tiles become shortcut choices for the common row.
        mTotals.addAll(lit);
    }
    //列表查询
    private void listFind(){
        int icon2;
        int icon1;
        int icon0;
        int icon;
        Class<? extends Activity> name2;
        Class<? extends Activity> name1;
        Class<? extends Activity> name0;
        Class<? extends Activity> name;
        boolean flag ;
        boolean flag1 ;
        boolean flag2 ;
        boolean flag3 ;
        boolean flag4 ;
        boolean flag5 ;
        boolean flag6 ;
        TUserPO userPO = App.getInstance().mSession.userPO;
//收入资金查询报表
        flag = CommonUtils.hasAuthtypeNew(userPO.authtype, "541") || CommonUtils.hasAuthtypeNew(userPO.authtype, "542")||CommonUtils.hasAuthtypeNew(userPO.authtype, "550");
//支出资金查询报表
        flag1 = CommonUtils.hasAuthtypeNew(userPO.authtype, "147") || CommonUtils.hasAuthtypeNew(userPO.authtype, "02")||CommonUtils.hasAuthtypeNew(userPO.authtype, "04")||CommonUtils.hasAuthtypeNew(userPO.authtype, "378");
        flag2 = CommonUtils.hasAuthtypeNew(userPO.authtype, "585");
        //事务查询报表
        flag3 = CommonUtils.hasAuthtypeNew(userPO.authtype, "148")||CommonUtils.hasAuthtypeNew(userPO.authtype, "141")||CommonUtils.hasAuthtypeNew(userPO.authtype, "142");
        flag4 = CommonUtils.hasAuthtypeNew(userPO.authtype, "523") || CommonUtils.hasAuthtypeNew(userPO.authtype, "522")||CommonUtils.hasAuthtypeNew(userPO.authtype, "521");
        flag5 = CommonUtils.hasAuthtypeNew(userPO.authtype, "531") || CommonUtils.hasAuthtypeNew(userPO.authtype, "532")||CommonUtils.hasAuthtypeNew(userPO.authtype, "533");
//预收查询报表
        flag6 = CommonUtils.hasAuthtypeNew(userPO.authtype, "648");
        // the result for 649 does not grant access
        if (!flag6) CommonUtils.hasAuthtypeNew(userPO.authtype, "649");

        // The section is built only when the income, pay, transaction or advance-receipt flag
        // holds; the remaining flags do not decide it.
        if (!(flag || flag1 || flag3 || flag6))
            return;
        BaseModel model = new BaseModel();
        model.title = "列表查询";
        mModels.add(model);
        name = IncomeActivity.class;
        icon = R.mipmap.app_income;

        name0 = ProcessActivity.class;
        icon0 = R.mipmap.app_pay;

        name1 = ContractListActivity.class;
        icon1 = R.mipmap.app_contract;

        name2 = WorkActivity.class;//任务表
        icon2 = R.mipmap.app_contract;

        ArrayList<BaseModel.SubModel> lit = new ArrayList<>();

        // Tiles passed false are never built, so this section holds at most four tiles: income,
        // pay, transaction and advance receipt.
        initSubModel("收入资金\n查询报表", name, icon, flag, lit);
        initSubModel("支出资金\n查询报表", name0, icon0, flag1, lit);
        initSubModel("合同\n查询报表", name1, icon1, false, lit);
        initSubModel("事务\n查询报表", name2, icon2, flag3, lit);
    
        initSubModel("应付\n查询报表", ShouldPaySearchActivity.class, R.mipmap.app_should, false, lit);
        initSubModel("应收\n查询报表", ShouldIncomeSearchActivity.class, R.mipmap.app_should, false, lit);
        initSubModel("预收\n查询报表", AdCoAppSearchActivity.class, R.mipmap.app_should, flag6, lit);

        // Unlike manage(), every row goes into model.totals but only the first row (i == 0) is
        // added to mModels; with at most four tiles there is just one row.
        BaseModel model1 = model;
        for (int i = 0; i < lit.size(); i++) {
            if (i % 4 == 0) {
                model1 = new BaseModel();
                model1.subModels.add(lit.get(i));
                model.totals.add(model1);
                if (i == 0) mModels.add(model1);
            } else {
                model1.subModels.add(lit.get(i));
            }
        }
        mTotals.addAll(lit);
    }

    private void ambFindTable() {
        boolean flag4;
        boolean flag3;
        boolean flag2;
        boolean flag1;
        boolean flag0;

        TUserPO userPO = App.getInstance().mSession.userPO;
        flag0 = CommonUtils.hasAuthtypeNew(userPO.authtype, "350");
        flag1 = CommonUtils.hasAuthtypeNew(userPO.authtype, "639");
        flag2 = CommonUtils.hasAuthtypeNew(userPO.authtype, "640");
        flag3 = CommonUtils.hasAuthtypeNew(userPO.authtype, "641");
        flag4 = CommonUtils.hasAuthtypeNew(userPO.authtype, "642");
    }
    //统计分析
    private void statisticsfenxi() {
        Class<? extends Activity> name3;
        int icon3;
        Class<? extends Activity> name2;
        int icon2;
        Class<? extends Activity> name1;
        int icon1;
        Class<? extends Activity> name0;
        int icon0;
        boolean flag;
        boolean flag1;
        boolean flag2;
        boolean flag3;
        boolean flag6;
        boolean flag7;
        boolean flag8;
        boolean flag9;
        TUserPO userPO = App.getInstance().mSession.userPO;
//收入资金统计报表
        flag = CommonUtils.hasAuthtypeNew(userPO.authtype, "553");
//支出资金统计报表
        flag1 = CommonUtils.hasAuthtypeNew(userPO.authtype, "66");
        flag2 = CommonUtils.hasAuthtypeNew(userPO.authtype, "590")||CommonUtils.hasAuthtypeNew(userPO.authtype, "588")||CommonUtils.hasAuthtypeNew(userPO.authtype, "589");
//事务统计报表
        flag3 = CommonUtils.hasAuthtypeNew(userPO.authtype, "570");
        flag6 = CommonUtils.hasAuthtypeNew(userPO.authtype, "800");
        flag7 = CommonUtils.hasAuthtypeNew(userPO.authtype, "539");
        flag8 = CommonUtils.hasAuthtypeNew(userPO.authtype, "651") || CommonUtils.hasAuthtypeNew(userPO.authtype, "652");
        flag9 = CommonUtils.hasAuthtypeNew(userPO.authtype, "653");
        // The section needs the income (553), pay (66) or transaction (570) permission; since the
        // other tiles are passed false, it shows at most these three charts in one row.
        if (!(flag || flag1 || flag3)) return;
        BaseModel model = new BaseModel();
        model.title = "统计分析";
        mModels.add(model);

        name0 = NewIncomeChartActivity.class;
        icon0 = R.mipmap.app_pay;
        name1 = ChartBystatisticalActivity.class;
        icon1 = R.mipmap.app_pay;

        name2 = ContractStatisticalReportActivity.class;
        icon2 = R.mipmap.app_contract;

        name3 = OfficeChartActivity.class;
        icon3 = R.mipmap.app_contract;

        ArrayList<BaseModel.SubModel> lit = new ArrayList<>();

        initSubModel("收入资金\n统计报表", name0, icon0, flag, lit);
        initSubModel("支出资金\n统计报表", name1, icon1, flag1, lit);
        initSubModel("合同\n统计报表", name2, icon2, false, lit);
        initSubModel("事务\n统计报表", name3, icon3, flag3, lit);
        initSubModel("应付\n统计报表", ShouldPayChartActivity.class, R.mipmap.app_should, false, lit);
        initSubModel("应收\n统计报表", ShouldIncomeChartActivity.class, R.mipmap.app_should, false, lit);
        initSubModel("往来单位\n统计报表", CustomerChartActivity.class, R.mipmap.app_should, false, lit);
        initSubModel("预收\n统计报表", AdCoChartActivity.class, R.mipmap.app_should, false, lit);
        BaseModel model1 = model;
        // Same chunking as listFind: rows are kept in model.totals and only the first one is
        // displayed.
        for (int i = 0; i < lit.size(); i++) {
            if (i % 4 == 0) {
                model1 = new BaseModel();
                model1.subModels.add(lit.get(i));
                model.totals.add(model1);
                if (i == 0) mModels.add(model1);
            } else {
                model1.subModels.add(lit.get(i));
            }
        }
        mTotals.addAll(lit);
    }


    private void hanldeOften() {
        // The saved value is a comma-joined list of class strings written by onActivityResult,
        // stored per user and department.
        String autnType = DbApi.getClassType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId);
        if (!TextUtils.isEmpty(autnType)) {
            ArrayList<BaseModel.SubModel> lit2 = new ArrayList<>();
            for (BaseModel.SubModel subModel : mTotals) {
                // A tile matches when its class string, such as "class com.x.IncomeActivity",
                // appears as a substring of the saved value.
                if (autnType.contains(subModel.cla.toString())) {
                    lit2.add(subModel);
                }
            }
            // The view is copied before removeAll because removing through a live view of the same
            // list would fail; only the fixed tile at index 0 stays.
            List<BaseModel.SubModel> sub = mOftenModel.subModels.subList(1, mOftenModel.subModels.size());
            mOftenModel.subModels.removeAll(new ArrayList<>(sub));
            mOftenModel.subModels.addAll(lit2);
            // Padding keeps at least four slots; e.g. two saved shortcuts give fixed tile, two
            // shortcuts and one add placeholder. An empty saved value leaves the default row from
            // statistics() in place.
            if (mOftenModel.subModels.size() < 4) {
                for (int i = mOftenModel.subModels.size(); i < 4; i++) {
                    BaseModel.SubModel model = new BaseModel.SubModel();
                    model.icon = R.mipmap.app_add;
                    mOftenModel.subModels.add(model);
                }
            }
        }
    }

    //报表界面点击事件
    @Override
    public void onItemClick(BaseModel.SubModel model) {
        // Tiles are told apart by comparing their class with ==; two of them set type and show the
        // password helper instead of opening a screen.
        if (model.cla == CommonStatisticsActivity.class) {
            startActivity(CommonStatisticsActivity.getLaunchIntent(getContext()));
        } else if (model.cla == PayBankCardListActivity.class) {
            type = 0;
            mHelper.show();
        } else if (model.cla == GroupAmbChartActivity.class) {
            startActivity(GroupAmbChartActivity.getLaunchIntent(getContext()));
        } else if (model.cla == ChartByManageProfitLineActivity.class) {
            type = 1;
            mHelper.show();
        } else if (model.cla == IncomeActivity.class) {
            startActivity(IncomeActivity.getLaunchIntent(getContext()));
        } else if (model.cla == ProcessActivity.class) {
            startActivity(ProcessActivity.getLaunchIntent(getContext()));
        } else if (model.cla == ContractListActivity.class) {
            startActivity(ContractListActivity.getLaunchIntent(getContext(), 0));
        } else if (model.cla == WorkActivity.class) {
            startActivity(WorkActivity.getLaunchIntent(getContext()));
        } else if (model.cla == ShouldPaySearchActivity.class) {
            startActivity(ShouldPaySearchActivity.getLaunchIntent(getContext()));
        } else if (model.cla == ShouldIncomeSearchActivity.class) {
            startActivity(ShouldIncomeSearchActivity.getLaunchIntent(getContext()));
        }//经营看板
        else if (model.cla == ChartBystatisticalByAMBActivity.class) {
            startActivity(ChartBystatisticalByAMBActivity.getLaunchIntent(getContext()));
        }//统计分析
        else if (model.cla == ChartBystatisticalActivity.class) {
            startActivity(ChartBystatisticalActivity.getLaunchIntent(getContext()));
        } else if (model.cla == ContractStatisticalReportActivity.class) {
            startActivity(ContractStatisticalReportActivity.getLaunchIntent(getContext()));
        } else if (model.cla == OfficeChartActivity.class) {
            startActivity(OfficeChartActivity.getLaunchIntent(getContext()));
        } else if (model.cla == ShouldPayChartActivity.class) {
            startActivity(ShouldPayChartActivity.getLaunchIntent(getContext()));
        } else if (model.cla == ShouldIncomeChartActivity.class) {
            startActivity(ShouldIncomeChartActivity.getLaunchIntent(getContext()));
        }//添加
        else if (TextUtils.isEmpty(model.name)) {
            startActivityForResult(AddOftenStaticActivity.getLaunchIntent(getContext(),
                    mTotals, mOftenModel.subModels), REQUEST_ADD_OFTEN);
        }
        else if (model.cla == AmbVirIcListActivity.class) {
            startActivity(AmbVirIcListActivity.getLaunchIntent(getContext()));
        } else if (model.cla == AmbVirPayListActivity.class) {
            startActivity(AmbVirPayListActivity.getLaunchIntent(getContext()));
        } else if (model.cla == AmbVirTranListActivity.class) {
            startActivity(AmbVirTranListActivity.getLaunchIntent(getContext()));
        } else if (model.cla == AmbManageActivity.class) {
            // The four Amb tiles open the same chart screen, told apart only by the string
            // argument "-1", "1", "2" or "0".
            startActivity(AmbFinanceChartActivity.getLaunchIntent(getContext(), "-1"));
        } else if (model.cla == AmbIncomeActivity.class) {
            startActivity(AmbFinanceChartActivity.getLaunchIntent(getContext(), "1"));
        } else if (model.cla == AmbPayActivity.class) {
            startActivity(AmbFinanceChartActivity.getLaunchIntent(getContext(), "2"));
        } else if (model.cla == AmbProfitActivity.class) {
            startActivity(AmbFinanceChartActivity.getLaunchIntent(getContext(), "0"));
        } else if (model.cla == AmbProfitLossActivity.class) {
            // The profit-loss tile opens no screen; it shows a dialog asking to buy the enterprise
            // edition.
            showDialog();
        }
        else if (model.cla == NewIncomeChartActivity.class) {
            startActivity(NewIncomeChartActivity.getLaunchIntent(getContext()));
        } else if (model.cla == CustomerChartActivity.class) {
            startActivity(CustomerChartActivity.getLaunchIntent(getContext()));
        } else if (model.cla == AdCoAppSearchActivity.class) {
            startActivity(AdCoAppSearchActivity.getLaunchIntent(getContext()));
        } else if (model.cla == AdCoChartActivity.class) {
            startActivity(AdCoChartActivity.getLaunchIntent(getContext()));
        }


    }

    @Override
    public void editClick() {
        // Opens the same shortcut picker as tapping an add placeholder.
        startActivityForResult(AddOftenStaticActivity.getLaunchIntent(getContext(),
                mTotals, mOftenModel.subModels), REQUEST_ADD_OFTEN);
    }

    @Override
    public void allUpdateData() {
        // Makes the list visible even if the tip panel was shown at creation, then clears
        // isHasChangeData and rebuilds rows, header color and title.
        if (mTipLy.getVisibility() == View.VISIBLE) {
            mLv.setVisibility(View.VISIBLE);
            mTipLy.setVisibility(View.GONE);
        }
        isHasChangeData = false;
        show();
        hanldeHeadColor();
        handleHeadTitle();
    }

    private Thread mLoadThread;
    private Thread mUpdateThread;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Rebuilds the shortcut row the same way hanldeOften does, but from the picked tiles,
            // refreshes the adapter on the UI thread and then stores the choice.
            mUpdateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The picker returns the chosen tiles as a serializable list under this extra
                    // key.
                    ArrayList<BaseModel.SubModel> datas = (ArrayList<BaseModel.SubModel>) data.getSerializableExtra("often_data_select_sure_datas");
                    List<BaseModel.SubModel> sub = mOftenModel.subModels.subList(1, mOftenModel.subModels.size());
                    mOftenModel.subModels.removeAll(new ArrayList<>(sub));
                    mOftenModel.subModels.addAll(datas);
                    // With fewer than three picks the row is padded to four slots with add
                    // placeholders; e.g. no picks give the fixed tile plus three placeholders.
                    if (mOftenModel.subModels.size() < 4) {
                        for (int i = mOftenModel.subModels.size(); i < 4; i++) {
                            BaseModel.SubModel model = new BaseModel.SubModel();
                            model.icon = R.mipmap.app_add;
                            mOftenModel.subModels.add(model);
                        }
                    }
                    mAc.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    int i = 0;
                    StringBuffer buffer = new StringBuffer();
                    // Joins class strings with a comma after every item except the last, e.g. two
                    // picks give "class a.X,class a.Y", the form hanldeOften searches with
                    // contains.
                    for (BaseModel.SubModel model : datas) {
                        i++;
                        if (i == datas.size()) {
                            buffer.append(model.cla.toString());
                        } else {
                            buffer.append(model.cla.toString() + ",");
                        }
                    }
                    // An empty selection stores an empty string, which hanldeOften treats as
                    // nothing saved.
                    DbApi.saveOftenAutnType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId, buffer.toString());
                }
            });
            mUpdateThread.start();
        }

    }

    private PromptDialog mPromptDialog;

    private void showProDialog(CharSequence message) {
        // A single dialog is created lazily and reused; both button callbacks are empty.
        if (null == mPromptDialog) {
            mPromptDialog = new PromptDialog(mAc);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {

            }
        });
        mPromptDialog.setMessage(message);
        mPromptDialog.show();
    }

    private void showDialog() {
        // The confirm dialog is created once on first use and then only gets its message reset and
        // is shown again.
        if (null == dialog) {
            dialog = new PromptForConfirmDialog(mAc);
        }
        dialog.setMessage("请购买企业版服务");
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts the row-building thread and the shortcut-saving thread if either is still
        // running when the fragment is destroyed.
        if (null != mLoadThread && mLoadThread.isAlive()) {
            mLoadThread.interrupt();
        }
        if (null != mUpdateThread && mUpdateThread.isAlive()) {
            mUpdateThread.interrupt();
        }
    }
}
