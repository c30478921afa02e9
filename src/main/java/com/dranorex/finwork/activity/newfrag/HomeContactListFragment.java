/*
 * Builds a permission-filtered menu of management shortcuts for the user's company and opens the
 * chosen screen when an entry is tapped. Each entry appears only if CommonUtils.hasAuthtypeNew
 * finds its code in the session user's authtype, and entries are grouped under section titles in
 * rows of up to four. onActivityCreated builds the menu only when the user has a departId;
 * allUpdateData rebuilds it later. show() rebuilds mModels on the UI thread through manage,
 * systemSet and messageSet, in that order, then installs a new adapter. When the employee entry
 * exists, reqData fetches a count that is shown on that entry and on the tab badge, and
 * pull-to-refresh repeats the request.
 */
package com.dranorex.finwork.activity.newfrag;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.AutoAccreditSetUpActivity;
import com.dranorex.finwork.activity.app.CompanyWarnActivity;
import com.dranorex.finwork.activity.contact.AmbProjectManagedActivity;
import com.dranorex.finwork.activity.contact.AmbVirBalManActivity;
import com.dranorex.finwork.activity.contact.AmountsTypeManagedActivity;
import com.dranorex.finwork.activity.contact.ContactListActivity;
import com.dranorex.finwork.activity.contact.DepartmentManagedActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.contact.FlowPathManagedActivity;
import com.dranorex.finwork.activity.contact.IncomeTypeManagedActivity;
import com.dranorex.finwork.activity.contact.OfficeManagedActivity;
import com.dranorex.finwork.activity.contact.RoleManagedActivity;
import com.dranorex.finwork.activity.contact.WeChartListActivity;
import com.dranorex.finwork.activity.settings.SetDepartBudgeActivity;
import com.dranorex.finwork.model.net.QueryApplyWorkerListReq;
import com.dranorex.finwork.model.net.QueryApplyWorkerListRes;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class HomeContactListFragment extends BaseFragment implements OnPtrRefreshListener, BaseListAdpter.OnItemClickListen, View.OnClickListener {

    private Activity mAc;
    /**
     * Flat list the adapter renders: each section adds a title model and then row models, each row
     * holding up to four SubModels.
     */
    private ArrayList<BaseModel> mModels = new ArrayList<BaseModel>();

    private BaseListAdpter mAdapter;
    private View            mHeadV;
    private PtrPageListView mLv;
    /**
     * The employee-management entry, or null when it is not granted. Its presence decides whether
     * the count request runs and whether pull-to-refresh is enabled, and reqData writes the
     * fetched count into its num.
     */
    private BaseModel.SubModel mWorker;
    private FrameLayout     mTipLy;
    private TextView        mHeadTv;

    private Thread mLoadThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mHeadV = view.findViewById(R.id.header);
        ((ImageView) view.findViewById(R.id.header_icon)).setImageResource(R.mipmap.ic_header_company);
        mHeadTv = ((TextView) view.findViewById(R.id.header_title));
        mHeadTv.setText("企业");

        mLv = (PtrPageListView) view.findViewById(R.id.listView);
        // The list starts with pull and load-more turned off. show() enables pulling from the top
        // only when an employee entry exists.
        mLv.setMode(PullToRefreshBase.Mode.DISABLED);
        mLv.setOnPtrRefreshListener(this);
        mLv.setCanLoadMore(false);
        mLv.setShowFooterOnLastPage(true);

        mTipLy = (FrameLayout) view.findViewById(R.id.tip_main);
        // Runs before onActivityCreated, so the tip or the list is already chosen before any
        // entries are built.
        showTipOrContent();

        view.findViewById(R.id.btn_left).setOnClickListener(this);
        view.findViewById(R.id.btn_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left button sends 0 and the right button sends 1 to the company-tip listener, if one
        // is set. A click on any other view does nothing.
        if (v.getId() == R.id.btn_left) {
            if (mOnCompanyTipListen != null) {
                mOnCompanyTipListen.onCompanyTip(0);
            }
            return;
        }
        if (v.getId() == R.id.btn_right) {
            if (mOnCompanyTipListen != null) {
                mOnCompanyTipListen.onCompanyTip(1);
            }
            return;
        }
    }

    /**
     * An empty or null departId shows the tip layout in place of the list.
     */
    private void showTipOrContent() {
        if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            mTipLy.setVisibility(View.VISIBLE);
            mLv.setVisibility(View.GONE);
            return;
        }
        mTipLy.setVisibility(View.GONE);
        mLv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAc = getActivity();
        // With no departId the menu, header colour and title are left untouched here.
        // allUpdateData builds them later and also forces the list visible.
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            show();
            hanldeHeadColor();
            handleHeadTitle();
        }
    }

    /**
     * Uses the session's departTitle, or the default 企业 when it is empty. The text is set only
     * when it differs from what is shown.
     */
    private void handleHeadTitle() {
        if (!TextUtils.isEmpty(App.getInstance().mSession.userPO.departTitle)) {
            if (!TextUtils.equals(App.getInstance().mSession.userPO.departTitle, mHeadTv.getText())) {
                mHeadTv.setText(App.getInstance().mSession.userPO.departTitle);
            }
        } else {
            if (!TextUtils.equals("企业", mHeadTv.getText())) {
                mHeadTv.setText("企业");
            }
        }
    }

    /**
     * Last colour string applied to the header. Comparing against it skips redundant background
     * changes on repeated calls.
     */
    private String color = "";

    private void hanldeHeadColor() {

        TUserPO user = App.getInstance().mSession.userPO;
        if (!TextUtils.isEmpty(user.color)) {
            if (!TextUtils.equals(color, user.color)) {
                color = user.color;
                // Expects a decimal "r,g,b" string. For example, "52,120,246" splits into three
                // parts and becomes Color.rgb(52, 120, 246). Only the first three parts are read.
                String[] colors = user.color.split(",");
                mHeadV.setBackgroundColor(Color.rgb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2])));
            }
        } else {
            // user.color is empty or null here, so the header returns to the header_bg drawable
            // whenever the cached colour says a custom colour was shown.
            if (!TextUtils.equals(color, user.color)) {
                color = "";
                mHeadV.setBackground(getResources().getDrawable(R.drawable.header_bg));
            }
        }

    }

    private void show() {

        // Builds and installs the entry list on the UI thread, posted from a background thread. The
        // list is cleared and mWorker reset first, so a repeated call (see allUpdateData) does not
        // duplicate entries or keep a stale employee entry.
        mLoadThread = new Thread(new Runnable() {
            @Override
            public void run() {

            // The list, adapter and list mode must be changed on the UI thread. mAc was captured in
            // onActivityCreated before this thread started.
            mAc.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mModels.size()>0){
                        mModels.clear();
                    }
                    mWorker = null;
                    manage();

                    systemSet();

                    messageSet();

                    mAdapter = new BaseListAdpter(mModels);
                    mAdapter.setOnItemClickListen(HomeContactListFragment.this);
                    mLv.setAdapter(mAdapter);
                    // The count request and pull mode depend on the employee entry. Without it the
                    // badge is hidden, because no count will ever arrive.
                    if (mWorker != null) {
                        reqData();
                        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mLv.setMode(PullToRefreshBase.Mode.DISABLED);
                        mTabHolder.mTipTv.setVisibility(View.GONE);
                    }
                }});
            }
        });
        mLoadThread.start();
    }

    /**
     * Returns null and adds nothing when show is false, so totals holds only granted entries, in
     * call order. The return value is used only to capture mWorker.
     */
    private BaseModel.SubModel initSubModel( String name, Class<? extends Activity> cls, int iconRes, boolean show, ArrayList<BaseModel.SubModel> totals){
        if(!show)
            return null;
        BaseModel.SubModel submodel = new BaseModel.SubModel();
        submodel.cla = cls;
        submodel.icon = iconRes;
        submodel.name = name;
        if(totals != null)
            totals.add(submodel);
        return submodel;
    }

    private void manage(){

        String authtype = App.getInstance().mSession.userPO.authtype;
        boolean d = CommonUtils.hasAuthtypeNew(authtype, "241");
        boolean e = CommonUtils.hasAuthtypeNew(authtype, "25");
        boolean r = CommonUtils.hasAuthtypeNew(authtype, "145");
        boolean c = CommonUtils.hasAuthtypeNew(authtype, "08");

        // The section title is added only if at least one of the four entries is granted, so no
        // empty section appears.
        if(d||e||r||c){
            BaseModel group = new BaseModel();
            group.title = "组织架构";
            mModels.add(group);
            ArrayList<BaseModel.SubModel> totals = new ArrayList<>();
            initSubModel("部门管理",  DepartmentManagedActivity.class, R.mipmap.depart, d, totals);
            mWorker = initSubModel("员工管理",  EmployeesManagedActivity.class, R.mipmap.manage_work, e, totals);
            initSubModel("角色管理", RoleManagedActivity.class, R.mipmap.manage_role, r, totals);
            initSubModel("企业\n通讯录", ContactListActivity.class, R.mipmap.manage_contact, c, totals);
            // Entries are chunked into rows of four: each index divisible by 4 starts a new row
            // model. For example, 3 granted entries give one row of 3, and 5 give a row of 4
            // followed by a row of 1. Reusing group leaves the title model without entries.
            for(int i=0; i<totals.size(); i++){
                if(i%4==0){
                    group = new BaseModel();
                    group.subModels.add(totals.get(i));
                    mModels.add(group);
                }else{
                    group.subModels.add(totals.get(i));
                }
            }
        }
    }

    private void systemSet(){

        String authtype = App.getInstance().mSession.userPO.authtype;
        boolean payType = CommonUtils.hasAuthtypeNew(authtype, "111");
        boolean incomeType = CommonUtils.hasAuthtypeNew(authtype, "1555");
        boolean r2 = CommonUtils.hasAuthtypeNew(authtype, "26");

        boolean office = CommonUtils.hasAuthtypeNew(authtype, "150");
        boolean project = CommonUtils.hasAuthtypeNew(authtype, "1680");
        boolean alb = CommonUtils.hasAuthtypeNew(authtype, "12");
        boolean abpr = CommonUtils.hasAuthtypeNew(authtype, "350") || CommonUtils.hasAuthtypeNew(authtype, "352");
        boolean wx = CommonUtils.hasAuthtypeNew(authtype, "650");

        // The section appears if any of the listed flags is set. Each entry below is then added
        // only if its own flag is true.
        if(payType||incomeType||r2
                ||office||project
                ||alb||wx
        ){
            BaseModel group = new BaseModel();
            group.title = "系统设置";
            mModels.add(group);
            ArrayList<BaseModel.SubModel> totals = new ArrayList<>();
            initSubModel("支出资金分类管理", AmountsTypeManagedActivity.class, R.mipmap.pay_type, payType, totals);
            initSubModel("收入资金分类管理", IncomeTypeManagedActivity.class, R.mipmap.income_type, incomeType, totals);
            initSubModel("流程管理", FlowPathManagedActivity.class, R.mipmap.manage_path, r2, totals);

            initSubModel("事务分类管理", OfficeManagedActivity.class, R.mipmap.office_type, office, totals);
            initSubModel("项目管理\n(阿米巴)", AmbProjectManagedActivity.class, R.mipmap.project_type, project, totals);
            initSubModel("审批规则", AutoAccreditSetUpActivity.class, R.mipmap.rule_type, alb, totals);
            initSubModel("阿米巴虚拟\n结算设置", AmbVirBalManActivity.class, R.mipmap.contact_amb_vir, false, totals);
            initSubModel("微信账单\n导入管理", WeChartListActivity.class, R.mipmap.contact_amb_vir, wx, totals);

            // Rows of four are kept on the title model; only the first row goes into the list directly
            BaseModel row = group;
            // Example: with 6 granted entries, i=0 starts row A and i=4 starts row B. Both go into
            // group.totals, but only row A is added to mModels.
            for(int i=0; i<totals.size(); i++){
                if(i%4==0){
                    row = new BaseModel();
                    row.subModels.add(totals.get(i));
                    group.totals.add(row);
                    if(i == 0)
                        mModels.add(row);
                }else{
                    row.subModels.add(totals.get(i));
                }
            }
        }
    }

    private void messageSet(){

        String authtype = App.getInstance().mSession.userPO.authtype;
        boolean bdgt = CommonUtils.hasAuthtypeNew(authtype, "300");
        boolean bank = CommonUtils.hasAuthtypeNew(authtype, "70");
        boolean projbdgt = CommonUtils.hasAuthtypeNew(authtype, "70");

        // The section title is added under this condition. Below, each entry is kept only when its
        // own flag passed to initSubModel is true.
        if(bank||projbdgt){
            BaseModel group = new BaseModel();
            group.title = "消息设置";
            mModels.add(group);
            ArrayList<BaseModel.SubModel> totals = new ArrayList<>();
            initSubModel("企业预算\n总设置", SetDepartBudgeActivity.class, R.mipmap.message_qiye, false, totals);
            initSubModel("项目预算\n预警设置", CompanyWarnActivity.class, R.mipmap.message_project, false, totals);
            initSubModel("银行流水\n提示管理", CompanyWarnActivity.class, R.mipmap.message_bank, bank, totals);
            // Same chunking into rows of four as in manage(); here each row goes straight into
            // mModels.
            for(int i=0; i<totals.size(); i++){
                if(i%4==0){
                    group = new BaseModel();
                    group.subModels.add(totals.get(i));
                    mModels.add(group);
                }else{
                    group.subModels.add(totals.get(i));
                }
            }
        }
    }

    /**
     * Fetches the count of applying workers. The callback first ends any refresh in progress, so
     * the pull spinner stops on both success and failure.
     */
    private void reqData(){
        
        QueryApplyWorkerListReq req = new QueryApplyWorkerListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                QueryApplyWorkerListRes res = (QueryApplyWorkerListRes)resp;
                mLv.onRefreshComplete();
                if (res.isSuccess()) {
                    // show() may have been called again and dropped the employee entry while the
                    // request was pending, so the result is ignored in that case.
                    if (mWorker == null) {
                        return;
                    }
                    // The new count goes into the entry's num so the adapter can draw it, and the
                    // same number drives the tab badge.
                    mWorker.num = res.newWorkerCount;
                    mAdapter.notifyDataSetChanged();
                    updateCorner(mWorker.num);
                }else{
                    App.showToast(res.getErrMsg());
                    // Any error is shown as a toast. Only the exact message 该用户无此权限 also sends the
                    // user through CommonUtils.doLogin.
                    if(TextUtils.equals(res.getErrMsg(), "该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    
    /**
     * Badge rules: 0 hides it, 1 to 99 shows the number, and larger values show "99+". For
     * example, 150 displays "99+". Nothing happens while mTabHolder is null.
     */
    private void updateCorner(int num){
        if(mTabHolder == null){
            return;
        }
        if(num == 0){
            mTabHolder.mTipTv.setVisibility(View.GONE);
        }else if(num <= 99){
            mTabHolder.mTipTv.setVisibility(View.VISIBLE);
            mTabHolder.mTipTv.setText("" + num);
        }else{
            mTabHolder.mTipTv.setVisibility(View.VISIBLE);
            mTabHolder.mTipTv.setText("99+");
        }
    }

    /**
     * A pull-to-refresh only re-requests the count; it does not rebuild the menu.
     */
    @Override
    public void onRefresh() {
        reqData();
    }

    /**
     * Does nothing before onActivityCreated has set mAc, or when the menu has no employee entry,
     * because no count request applies then.
     */
    @Override
    public void refreshData() {
        if(mAc == null)
            return;
        if(mWorker != null){
            onRefresh();
        }
    }

    /**
     * Full rebuild after session data changes: it forces the list visible, clears the change flag,
     * rebuilds the entries, then re-applies the header colour and title from the session.
     */
    @Override
    public void allUpdateData() {
        if(mTipLy.getVisibility() == View.VISIBLE){
            mLv.setVisibility(View.VISIBLE);
            mTipLy.setVisibility(View.GONE);
        }
        isHasChangeData = false;
        show();

        hanldeHeadColor();
        handleHeadTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLoadThread != null){
            if(mLoadThread.isAlive()){
                mLoadThread.interrupt();
                mLoadThread = null;
            }
        }
    }

    @Override
    public void onItemClick(BaseModel.SubModel submodel) {

        // Picks the launch intent by matching the entry's class exactly; each branch passes the
        // extras that screen takes.
        if(submodel.cla == DepartmentManagedActivity.class){
            startActivity(DepartmentManagedActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == EmployeesManagedActivity.class){
            startActivity(EmployeesManagedActivity.getLaunchIntent(getContext(), "员工管理", null, null, null, null, true));
        }else if(submodel.cla == RoleManagedActivity.class){
            startActivity(RoleManagedActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == ContactListActivity.class){
            startActivity(ContactListActivity.getLaunchIntent(getContext(), "企业联系人"));
        }else if(submodel.cla == AmountsTypeManagedActivity.class){
            startActivity(AmountsTypeManagedActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == IncomeTypeManagedActivity.class){
            startActivity(IncomeTypeManagedActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == OfficeManagedActivity.class){
            startActivity(OfficeManagedActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == FlowPathManagedActivity.class){
            startActivity(FlowPathManagedActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == AmbProjectManagedActivity.class){
            startActivity(AmbProjectManagedActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == AutoAccreditSetUpActivity.class){
            startActivity(AutoAccreditSetUpActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == SetDepartBudgeActivity.class){
            startActivity(SetDepartBudgeActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == CompanyWarnActivity.class){
            // Two entries share CompanyWarnActivity, so the entry name tells them apart. A name
            // containing 项目预算 opens mode 1, and any other name, such as the bank-statement entry,
            // opens mode 2.
            if(submodel.name.contains("项目预算")){
                startActivity(CompanyWarnActivity.getLaunchIntent(getActivity(), 1));
            }else{
                startActivity(CompanyWarnActivity.getLaunchIntent(getActivity(), 2));
            }
        }else if(submodel.cla == AmbVirBalManActivity.class){
            startActivity(AmbVirBalManActivity.getLaunchIntent(getContext()));
        }else if(submodel.cla == WeChartListActivity.class){
            startActivity(WeChartListActivity.getLaunchIntent(getContext()));
        }
    }
}
