/*
 * Builds a home screen of function tiles from the signed-in user's permission codes and opens the
 * matching screen when a tile is tapped. onViewCreated binds three region holders, one fixed tile
 * and three "often" slots. show() rebuilds the tile lists on a background thread and then hands
 * them to the views through mAc.runOnUiThread. The often slots are filled by matching a stored
 * comma-joined list of class names against the built tiles, and the edit screen writes a new list
 * back through DbApi. Two tiles first pass a password or fingerprint check, with the pending
 * target kept in type.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.weldera.widget.pulltorefresh.PtrScrollView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AccountListActivity;
import com.dranorex.finwork.activity.app.AdvanceReportActivity;
import com.dranorex.finwork.activity.app.AdvanceTableActivity;
import com.dranorex.finwork.activity.app.AmbFinanceChartActivity;
import com.dranorex.finwork.activity.app.AmbIncomeActivity;
import com.dranorex.finwork.activity.app.AmbManageActivity;
import com.dranorex.finwork.activity.app.AmbPayActivity;
import com.dranorex.finwork.activity.app.AmbProfitActivity;
import com.dranorex.finwork.activity.app.AmbVirIcListActivity;
import com.dranorex.finwork.activity.app.AmbVirPayListActivity;
import com.dranorex.finwork.activity.app.AmbVirTranListActivity;
import com.dranorex.finwork.activity.app.BudgetOverWarnActivity;
import com.dranorex.finwork.activity.app.ChartByManageProfitLineActivity;
import com.dranorex.finwork.activity.app.ChartBystatisticalByAMBActivity;
import com.dranorex.finwork.activity.app.CommonStatisticsActivity;
import com.dranorex.finwork.activity.app.ContractTableActivity;
import com.dranorex.finwork.activity.app.CostReportActivity;
import com.dranorex.finwork.activity.app.CostTableActivity;
import com.dranorex.finwork.activity.app.GroupAmbChartActivity;
import com.dranorex.finwork.activity.app.IncomeReportActivity;
import com.dranorex.finwork.activity.app.IncomeTableActivity;
import com.dranorex.finwork.activity.app.OftenCustomerTableActivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.ShouldIcReportActivity;
import com.dranorex.finwork.activity.app.ShouldIncomeTableActivity;
import com.dranorex.finwork.activity.app.ShouldPayReportActivity;
import com.dranorex.finwork.activity.app.ShouldPayTableActivity;
import com.dranorex.finwork.activity.app.WorkReportActivity;
import com.dranorex.finwork.activity.app.WorkTableActivity;
import com.dranorex.finwork.activity.newac.AddOftenStaticActivity;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * Three click callbacks lead here: plain views, region tiles and the multi-function slots. Each
 * one either opens the often editor or goes through onClickData.
 */
public class NewHomeAppFragment extends BaseFragment implements View.OnClickListener, OnClickRegionSubDataListen, OnClickMultiFunListen {

    /**
     * Pull-to-refresh scroll holding all content; onViewCreated disables pulling, and
     * showTipOrContent hides it while the tip is shown.
     */
    private PtrScrollView mSv;
    /**
     * Tapping it opens the often editor with REQUEST_ADD_OFTEN.
     */
    private TextView mEditTv;

    /**
     * Fixed tile set once in onViewCreated; show() and onActivityResult never clear it.
     */
    private MultiFunVH mOftenVh;
    /**
     * The three user-chosen slots, filled in order; only the first three picks are placed.
     */
    private MultiFunVH mWeiZhi1Vh, mWeiZhi2Vh, mWeiZhi3Vh;

    /**
     * Section holders that show manageDats, ambDats and staticsDats, with this fragment as their
     * tap listener.
     */
    private RegionVH mManageVh, mAmbVh, mStaticsVh;

    //常用
    private ArrayList<BaseModel.SubModel> mTotalSubModels = new ArrayList<>();
    /**
     * mTotalSubModels gets an entry for every tile createData builds in the current load, while
     * mSelectSubModel holds at most the three tiles now in the slots; both go to the editor.
     */
    private ArrayList<BaseModel.SubModel> mSelectSubModel = new ArrayList<>();

    /**
     * Taken from getActivity() in onViewCreated.
     */
    private Activity mAc;
    /**
     * Created in onActivityCreated; when it confirms, startAc reads type to pick the screen.
     */
    private PasswordManageHelper mHelper;

    /**
     * Holds the count only when setUpAmbBudgetCount runs before onViewCreated has created
     * mManageVh.
     */
    private String mAmbCountStr;

    /**
     * Current loader thread; onDestroy sets it to null, and the loader checks that before posting
     * to the UI.
     */
    private Thread mLoadThread;

    /**
     * Tip panel shown instead of mSv when the user's departId is empty.
     */
    private View mTipMainV;

    /**
     * Request code that onActivityResult matches to the often editor's result.
     */
    private static final int REQUEST_ADD_OFTEN = 1000;

    /**
     * 0 selects the account list and 1 selects the profit chart; onClickData sets it before
     * mHelper.show().
     */
    private int type;


    /**
     * Tiles matched to the stored often string, in region order (manage, amb, statistics), not in
     * the stored order.
     */
    private ArrayList<MultiData> oftenDatas = new ArrayList<>();
    /**
     * Filled by the loader thread and read by the runnable it posts to the UI thread.
     */
    private ArrayList<MultiData> manageDats = new ArrayList<>();
    private ArrayList<MultiData> ambDats = new ArrayList<>();
    private ArrayList<MultiData> staticsDats = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_new_app_message, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mAc (set in onViewCreated) is the FragmentActivity the password helper needs.
        mHelper = new PasswordManageHelper((FragmentActivity) mAc);
        // The password path checks with the server before opening; the fingerprint path opens the
        // pending screen directly.
        mHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String pwd) {
                showProgress(R.string.waiting);
                final String id = App.getInstance().mSession.userId;
                // The progress shown just before is dismissed on every response, success or error.
                ServerApi.checkAuzPwd(mHttpClient, id, pwd, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        dismissProgress();
                        // On failure the server's message is toasted and no screen opens.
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
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mSv = view.findViewById(R.id.scrollView);
        // Pulling is off; content reloads only through allUpdateData.
        mSv.setMode(PullToRefreshBase.Mode.DISABLED);
        mEditTv = view.findViewById(R.id.edit);
        mEditTv.setOnClickListener(this);

        // Fixed tile that always targets CommonStatisticsActivity, whatever the user's
        // permissions.
        mOftenVh = new MultiFunVH(view, R.id.ofen_static);
        MultiData d = new MultiData();

        d.icon = R.mipmap.often_statis;
        d.funText = "常用统计";
        d.classTag = CommonStatisticsActivity.class;
        mOftenVh.setUpData(d);
        mOftenVh.setOnClickMultiFunListen(this);

        mWeiZhi1Vh = new MultiFunVH(view, R.id.weizhi1);
        mWeiZhi1Vh.setOnClickMultiFunListen(this);
        mWeiZhi2Vh = new MultiFunVH(view, R.id.weizhi2);
        mWeiZhi2Vh.setOnClickMultiFunListen(this);
        mWeiZhi3Vh = new MultiFunVH(view, R.id.weizhi3);
        mWeiZhi3Vh.setOnClickMultiFunListen(this);
        // Each RegionVH gets its section root and the GridLayout that holds its tiles.
        mManageVh = new RegionVH(view.findViewById(R.id.manage_main), (GridLayout) view.findViewById(R.id.manage_gride));
        mAmbVh = new RegionVH(view.findViewById(R.id.amb_main), (GridLayout) view.findViewById(R.id.amb_gride));
        mStaticsVh = new RegionVH(view.findViewById(R.id.statis_main), (GridLayout) view.findViewById(R.id.statis_gride));
        mTipMainV = view.findViewById(R.id.tip_main);

        // The two tip buttons forward 0 or 1 to mOnCompanyTipListen.
        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);

        // Kept for runOnUiThread in the loader, so set before show() starts it.
        mAc = getActivity();
        // Tiles load only when the user has a departId; otherwise just the tip shows.
        showTipOrContent();
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            show();
        }
    }

    /**
     * Any type other than 0 or 1 opens nothing.
     */
    private void startAc() {
        if (type == 0) {
            startActivity(AccountListActivity.getLaunchIntent(getContext()));
        }else if (type == 1){
            startActivity(ChartByManageProfitLineActivity.getLaunchIntent(getContext()));
        }
    }

    /**
     * 未加入部门时显示提示，否则显示内容
     */
    private void showTipOrContent() {
        // TextUtils.isEmpty treats both null and "" as no department, so the tip is shown.
        if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            mTipMainV.setVisibility(View.VISIBLE);
            mSv.setVisibility(View.GONE);
        } else {
            mTipMainV.setVisibility(View.GONE);
            mSv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示需要显示的内容
     */
    private void show() {
        // Each call starts a new thread, so the lists below are rebuilt on every call.
        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps repeated loads, such as from allUpdateData, from
                // duplicating tiles. The build runs manage, amb and statistics, then the often
                // matching last, because that step reads the three lists just built.
                if (manageDats.size() > 0) {
                    manageDats.clear();
                }
                if (ambDats.size() > 0) {
                    ambDats.clear();
                }
                if (staticsDats.size() > 0) {
                    staticsDats.clear();
                }
                if (mTotalSubModels.size() > 0) {
                    mTotalSubModels.clear();
                }
                if (mSelectSubModel.size() > 0) {
                    mSelectSubModel.clear();
                }
                // 管理
                manage();
                //项目
                ambFindTable();
                //统计分析
                statisticsfenxi();
                //常用
                hanldeOften();

                // onDestroy sets mLoadThread to null, so a thread that finishes after that never
                // touches views.
                if (mLoadThread == null) return;

                mAc.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each region gets its fresh list, and this fragment receives its tile
                        // taps.
                        mManageVh.setUpDatas(manageDats);
                        mManageVh.setOnClickRegionSubDataListen(NewHomeAppFragment.this);
                        mAmbVh.setUpDatas(ambDats);
                        mAmbVh.setOnClickRegionSubDataListen(NewHomeAppFragment.this);
                        mStaticsVh.setUpDatas(staticsDats);
                        mStaticsVh.setOnClickRegionSubDataListen(NewHomeAppFragment.this);
                        //常用统计
                        mWeiZhi1Vh.clearData();
                        mWeiZhi2Vh.clearData();
                        mWeiZhi3Vh.clearData();
                        // The slots were cleared just before, so with fewer than three matches the
                        // rest stay empty. With five matches, indices 0 to 2 are placed and the
                        // loop breaks at i = 3.
                        if(!oftenDatas.isEmpty()){
                            for (int i = 0; i < oftenDatas.size(); i++) {
                                MultiData d = oftenDatas.get(i);
                                // mSelectSubModel was cleared at the start of the thread, so it
                                // ends with at most three entries that mirror the slots.
                                if (i < 3) {
                                    createSubModel(d);
                                }
                                if (i == 0) {
                                    mWeiZhi1Vh.setUpData(d);
                                } else if (i == 1) {
                                    mWeiZhi2Vh.setUpData(d);
                                } else if (i == 2) {
                                    mWeiZhi3Vh.setUpData(d);
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
        mLoadThread.start();
    }

    /**
     * Copies a tile's label, class and icon into a SubModel and appends it to the current
     * selection.
     */
    private void createSubModel(MultiData d) {
        BaseModel.SubModel m = new BaseModel.SubModel();
        m.name = d.funText;
        m.cla = d.classTag;
        m.icon = d.icon;
        mSelectSubModel.add(m);
    }

    //获取常用
    private void hanldeOften() {
        // The stored often string is keyed by both user id and department id, so each department
        // keeps its own picks.
        String s = DbApi.getClassType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId);
        oftenDatas.clear();
        // A null or empty stored string leaves oftenDatas empty, so no slot is filled.
        if (!TextUtils.isEmpty(s)) {
            // With no tiles built there is nothing to match against.
            if (manageDats.isEmpty() && staticsDats.isEmpty() && ambDats.isEmpty()) {
                return;
            }
            // The call order sets the slot order: management matches first, then amb, then
            // statistics.
            handleOftenDatas(oftenDatas, manageDats, s);
            handleOftenDatas(oftenDatas, ambDats, s);
            handleOftenDatas(oftenDatas, staticsDats, s);
        }
    }

    //遍历常用
    private void handleOftenDatas(ArrayList<MultiData> oftenDatas, ArrayList<MultiData> manageDats, String s) {
        // A tile matches when the text of its class's toString() occurs anywhere in s. For
        // example, s = "class a.B,class a.C" selects the tiles tagged a.B and a.C.
        if (manageDats.isEmpty()) {return;}
        for (MultiData data : manageDats) {
            // Tiles without a class tag are never offered as often picks.
            if (data.classTag != null) {
                if (s.contains(data.classTag.toString())) {
                    oftenDatas.add(data);
                }
            }
        }
    }

    /**
     * 管理权限
     */
    private void manage() {
        // Each flag below comes from CommonUtils.hasAuthtypeNew checking one code against the
        // session's authtype string.
        String u = App.getInstance().mSession.userPO.authtype;
        boolean account = CommonUtils.hasAuthtypeNew(u, "1002");
        boolean fbyy = CommonUtils.hasAuthtypeNew(u, "620");
        boolean ljpt = CommonUtils.hasAuthtypeNew(u, "630");
        boolean sdpt = CommonUtils.hasAuthtypeNew(u, "631");
        // The group tile appears if any one of these three codes is held.
        boolean showEarns = fbyy || ljpt || sdpt;

        boolean jyll = CommonUtils.hasAuthtypeNew(u, "503");
        boolean dcb = CommonUtils.hasAuthtypeNew(u, "168");
        boolean ljyh = CommonUtils.hasAuthtypeNew(u, "1319");
        boolean sdjy = CommonUtils.hasAuthtypeNew(u, "597");
        boolean wzjy = CommonUtils.hasAuthtypeNew(u, "598");
        boolean showFea = dcb || ljyh || sdjy || wzjy;
        // Tiles are added in this fixed order, which sets both their grid position and their
        // priority when often picks are matched.
        if (account){
            MultiData mulData = createData(R.mipmap.account_center, "账户中心", PayBankCardListActivity.class);
            manageDats.add(mulData);
        }
        if (jyll) {
            MultiData mulData = createData(R.mipmap.statics_profit, "经营利润", ChartByManageProfitLineActivity.class);
            manageDats.add(mulData);
        }

        if (showEarns ) {
            MultiData mulData = createData(R.mipmap.group_statics, "部门经营", GroupAmbChartActivity.class);
            manageDats.add(mulData);
        }

        if (showFea) {
            MultiData mulData = createData(R.mipmap.project_statics, "项目经营", ChartBystatisticalByAMBActivity.class);
            manageDats.add(mulData);
        }
    }

    /**
     * 项目
     */
    private void ambFindTable() {
        String u = App.getInstance().mSession.userPO.authtype;
        boolean sdrch = CommonUtils.hasAuthtypeNew(u, "350");
        boolean tkt = CommonUtils.hasAuthtypeNew(u,"639");
        boolean gongre = CommonUtils.hasAuthtypeNew(u,"640");
        boolean yksx = CommonUtils.hasAuthtypeNew(u,"641");
        boolean ljjt = CommonUtils.hasAuthtypeNew(u,"642");
    }

    /**
     * 统计分析
     */
    private void statisticsfenxi() {
        String u = App.getInstance().mSession.userPO.authtype;
        // The income tile needs either of its two codes; these checks use hasAuthtype rather than
        // hasAuthtypeNew.
        boolean showIncomeTable = CommonUtils.hasAuthtype(u, "553") ||
                CommonUtils.hasAuthtype(u, "542");
        boolean sai = CommonUtils.hasAuthtype(u, "66");
        boolean ychr = CommonUtils.hasAuthtype(u, "04");
        boolean show_cost_table = sai || ychr;
        boolean fuxian = CommonUtils.hasAuthtypeNew(u, "590");
        boolean show_skqk_table = CommonUtils.hasAuthtypeNew(u, "588") ||
                CommonUtils.hasAuthtypeNew(u, "589") ||
                CommonUtils.hasAuthtypeNew(u, "585");
        boolean show_work_table = CommonUtils.hasAuthtype(u, "570") ||
                CommonUtils.hasAuthtype(u, "142");
        boolean yhkhhz = CommonUtils.hasAuthtypeNew(u, "800") ||
                CommonUtils.hasAuthtypeNew(u, "521");
        boolean rclzcjh = CommonUtils.hasAuthtypeNew(u, "652");
        boolean rclzcjhhz = CommonUtils.hasAuthtypeNew(u, "539") ||
                CommonUtils.hasAuthtypeNew(u, "533");
        boolean rclzcjhhzlj = CommonUtils.hasAuthtypeNew(u, "651");
        boolean xmclzckxbyk = CommonUtils.hasAuthtypeNew(u, "653");
        boolean dcak = CommonUtils.hasAuthtype(u, "649");
        boolean whshtkb = CommonUtils.hasAuthtypeNew(u,"-1315");


        // Only income, cost and work tiles are added, in that order.
        if (showIncomeTable) {
            MultiData mulData = createData(R.mipmap.ic_table, "收入报表", IncomeTableActivity.class);
            staticsDats.add(mulData);
        }
        if (show_cost_table) {
            MultiData mulData = createData(R.mipmap.cost_table, "支出报表", CostTableActivity.class);
            staticsDats.add(mulData);
        }
        if (show_work_table) {
            MultiData mulData = createData(R.mipmap.office_table, "事务报表", WorkTableActivity.class);
            staticsDats.add(mulData);
        }
    }

    /**
     * Besides returning the tile, it records a matching SubModel in mTotalSubModels, so every tile
     * built in any region is offered in the editor.
     */
    private MultiData createData(int iconId, String text, Class ac) {
        MultiData certificationData = new MultiData();
        certificationData.icon = iconId;
        certificationData.funText = text;
        certificationData.classTag = ac;
        BaseModel.SubModel m = new BaseModel.SubModel();
        m.cla = ac;
        m.icon = iconId;
        m.name = text;
        mTotalSubModels.add(m);
        return certificationData;
    }

    @Override
    public void onClick(View v) {
        // The tip buttons do nothing when no mOnCompanyTipListen is set.
        if (v.getId() == R.id.btn_left) {
            if (mOnCompanyTipListen != null) {
                mOnCompanyTipListen.onCompanyTip(0);
            }
        } else if (v.getId() == R.id.btn_right) {
            if (mOnCompanyTipListen != null) {
                mOnCompanyTipListen.onCompanyTip(1);
            }
        } else if (v.getId() == R.id.edit) {
            // The editor gets every available tile and the current selection; its answer returns
            // through onActivityResult.
            Intent i = AddOftenStaticActivity.getLaunchIntent(getContext(), mTotalSubModels, mSelectSubModel);
            startActivityForResult(i, REQUEST_ADD_OFTEN);
        }
    }

    @Override
    public void onClickMultiFun(MultiData data) {
        //data.classTag == null 添加常用
        if (data == null || data.classTag == null) {
            Intent i = AddOftenStaticActivity.getLaunchIntent(getContext(), mTotalSubModels, mSelectSubModel);
            startActivityForResult(i, REQUEST_ADD_OFTEN);
        } else {
            onClickData(data);
        }
    }

    @Override
    public void onClickData(MultiData data) {
        // Tags are compared by Class identity, and a tag not listed here does nothing. Some tags
        // open a different screen from their own class; for example, IncomeTableActivity leads to
        // IncomeReportActivity.
        if (data.classTag == PayBankCardListActivity.class) {
            type = 0;
            // type has to be set before show(), since startAc reads it only after the check
            // succeeds.
            mHelper.show();
        } else if (data.classTag == ChartByManageProfitLineActivity.class) {
            type = 1;
            mHelper.show();
        } else if (data.classTag == GroupAmbChartActivity.class) {
            startActivity(GroupAmbChartActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == ChartBystatisticalByAMBActivity.class) {
            startActivity(ChartBystatisticalByAMBActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == AmbVirIcListActivity.class) {
            startActivity(AmbVirIcListActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == AmbVirPayListActivity.class) {
            startActivity(AmbVirPayListActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == AmbVirTranListActivity.class) {
            startActivity(AmbVirTranListActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == AmbManageActivity.class) {
            // Four tags share AmbFinanceChartActivity and differ only by the string argument:
            // "-1", "1", "2" or "0".
            startActivity(AmbFinanceChartActivity.getLaunchIntent(getContext(), "-1"));
        } else if (data.classTag == AmbIncomeActivity.class) {
            startActivity(AmbFinanceChartActivity.getLaunchIntent(getContext(), "1"));
        } else if (data.classTag == AmbPayActivity.class) {
            startActivity(AmbFinanceChartActivity.getLaunchIntent(getContext(), "2"));
        } else if (data.classTag == AmbProfitActivity.class) {
            startActivity(AmbFinanceChartActivity.getLaunchIntent(getContext(), "0"));
        } else if (data.classTag == IncomeTableActivity.class) {
            startActivity(IncomeReportActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == CostTableActivity.class) {
            startActivity(CostReportActivity.getLaunchIntent(getContext()));
        }else if (data.classTag == ContractTableActivity.class) {
            startActivity(ContractTableActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == WorkTableActivity.class) {
            startActivity(WorkReportActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == ShouldPayTableActivity.class) {
            startActivity(ShouldPayReportActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == ShouldIncomeTableActivity.class) {
            startActivity(ShouldIcReportActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == OftenCustomerTableActivity.class) {
            startActivity(OftenCustomerTableActivity.getLaunchIntent(getContext()));
        }else if (data.classTag == AdvanceTableActivity.class) {
            startActivity(AdvanceReportActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == CommonStatisticsActivity.class) {
            startActivity(CommonStatisticsActivity.getLaunchIntent(getContext()));
        } else if (data.classTag == BudgetOverWarnActivity.class) {
            // The budget-warning screen is always opened with the argument 1.
            startActivity(BudgetOverWarnActivity.getLaunchIntent(getContext(), 1));
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves slots, selection and stored value untouched.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_ADD_OFTEN) {
            // This is the editor's confirmed list; the cast to a SubModel list is unchecked.
            ArrayList<BaseModel.SubModel> m = (ArrayList<BaseModel.SubModel>) data.getSerializableExtra("often_data_select_sure_datas");
            // Slots and selection are reset, so picks that were removed disappear before the new
            // ones are placed.
            clearWeiZhiData();
            mSelectSubModel.clear();
            StringBuffer stringBuffer = new StringBuffer();
            // An empty list leaves the buffer empty, and that empty string is saved, which clears
            // the stored picks.
            if (!m.isEmpty()) {
                for (int i = 0; i < m.size(); i++) {
                    BaseModel.SubModel model = m.get(i);
                    MultiData d = new MultiData();
                    d.classTag = model.cla;
                    d.funText = model.name;
                    d.icon = model.icon;
                    if (i < 3) {
                        createSubModel(d);
                    }

                    // Class toString values are joined with commas and no leading comma. Picks X,
                    // Y, Z, W give "class X,class Y,class Z", and W is neither placed nor stored.
                    if (i == 0) {
                        stringBuffer.append(model.cla.toString());
                        mWeiZhi1Vh.setUpData(d);
                    } else if (i == 1) {
                        stringBuffer.append(",");
                        stringBuffer.append(model.cla.toString());
                        mWeiZhi2Vh.setUpData(d);
                    } else if (i == 2) {
                        stringBuffer.append(",");
                        stringBuffer.append(model.cla.toString());
                        mWeiZhi3Vh.setUpData(d);
                    } else {
                        break;
                    }
                }
            }
            // Saved under the same user and department key that hanldeOften reads, so the next
            // load restores these slots.
            DbApi.saveOftenAutnType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId, stringBuffer.toString());
        }
    }

    /**
     * Empties all three often slots; the fixed tile is left alone.
     */
    private void clearWeiZhiData() {
        mWeiZhi1Vh.clearData();
        mWeiZhi2Vh.clearData();
        mWeiZhi3Vh.clearData();
    }

    @Override
    public void allUpdateData() {
        if (mTipMainV.getVisibility() == View.VISIBLE) {
            mSv.setVisibility(View.VISIBLE);
            mTipMainV.setVisibility(View.GONE);
        }
        isHasChangeData = false;
        show();
    }

    /**
     * Finds the budget-warning tile in the management region and sets its corner badge. An empty
     * count sets 0, and a non-numeric count makes Integer.parseInt throw NumberFormatException.
     */
    public void setUpAmbBudgetCount(String count) {
        if (mManageVh != null) {
            MultiFunVH vh = mManageVh.search(BudgetOverWarnActivity.class);
            // If no budget-warning tile is present, vh is null and the count is ignored.
            if (!TextUtils.isEmpty(count) && vh != null) {
                vh.setCornerCount(Integer.parseInt(count));
            } else if (TextUtils.isEmpty(count) && vh != null) {
                vh.setCornerCount(0);
            }
        } else {
            mAmbCountStr = count;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running loader, then clears the field so the loader's null check skips
        // posting to the UI.
        if (mLoadThread != null && mLoadThread.isAlive()) {
            mLoadThread.interrupt();
        }
        mLoadThread = null;
    }
}
