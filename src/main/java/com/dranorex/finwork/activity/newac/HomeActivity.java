/*
 * Runs the main screen: a header naming the current company, a bottom bar of four tabs that swap
 * fragments in one container, and a panel of apply shortcuts that slides up from a floating
 * button. Switching company takes two network calls in order: the company list, then the auth type
 * for the chosen one. The second call rewrites the shared session user and then rebuilds the
 * header colour, the shortcut list and the fragment data. onCreate runs initView before initData
 * because initData writes to views and selects tabs through holders that initView registers. Child
 * screens report back through request codes, which onActivityResult handles only on RESULT_OK.
 */
package com.dranorex.finwork.activity.newac;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.CheckedImageView;
import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.GetDepartDialog;
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.activity.app.AddShouldPayActivity;
import com.dranorex.finwork.activity.app.OftenCancelActivity;
import com.dranorex.finwork.activity.app.ProcessAddActivity;
import com.dranorex.finwork.activity.message.AdCoAppActivity;
import com.dranorex.finwork.activity.message.AddNewIncomeActivity;
import com.dranorex.finwork.activity.message.AddShouldIncomeActivity;
import com.dranorex.finwork.activity.message.AssistantActivity;
import com.dranorex.finwork.activity.message.ContractCreateActivity;
import com.dranorex.finwork.activity.message.TradeActivity;
import com.dranorex.finwork.activity.message.WorkAddActivity;
import com.dranorex.finwork.activity.newfrag.BaseFragment;
import com.dranorex.finwork.activity.newfrag.NewContactListFragment;
import com.dranorex.finwork.activity.newfrag.NewHomeAppFragment;
import com.dranorex.finwork.activity.newfrag.NewHomeMessageFragment;
import com.dranorex.finwork.activity.newfrag.NewHomeUserFragment;
import com.dranorex.finwork.activity.settings.CompanyByScanningQRCodeActivity;
import com.dranorex.finwork.activity.settings.CreateCompanyActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseFragmentActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.model.net.GetAuthTypeReq;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetCompanyReq;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.CornerTv;
import com.dranorex.finwork.widget.LoginFailedDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the fragments' join or create company prompts, for taps in the shortcut
 * grid, and for the message fragment's badge counts.
 */
public class HomeActivity extends BaseFragmentActivity implements BaseFragment.OnCompanyTipListen, AdapterView.OnItemClickListener, NewHomeMessageFragment.XiaoZhuLiMessageListen {

    // 需要进行检测的权限数组
    private static final String[] NEED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Request codes matched in onActivityResult: 2000 refreshes after a company is created, 2001
     * refreshes the assistant badge, and 2002 refreshes badge or apply list after any apply screen
     * returns.
     */
    public static final int REQUSET_ADD_COMPANY = 2000; //加入|创建企业
    public static final int REQUSET_ZHU_LI = 2001;
    public static final int REQUSET_APPLY = 2002; //申请

    /**
     * Passed to PermissionManager and matched in onRequestPermissionsResult to decide whether to
     * open the scanner.
     */
    private static final int REQUSET_PERMISSION = 1000;
    private static final int REQUEST_INSTALL_PACKAGES = 5000;

    private TextView		mComapnyNameTv;
    private CheckedImageView mCompanyQieIv;
    private FrameLayout mMainV;
    private View mHeadV;
    private CornerTv    mRingCorTv;
    private View    mRingMainV;

    /**
     * The four fragments are created once with the activity and reused, so showFragment adds each
     * one on its first show and afterwards only hides or shows it, keeping its state across tab
     * switches.
     */
    private NewHomeMessageFragment mMsgFra = new NewHomeMessageFragment();
    private NewContactListFragment mConFra = new NewContactListFragment();
    private NewHomeAppFragment     mAppFra = new NewHomeAppFragment();
    private NewHomeUserFragment    mUseFra = new NewHomeUserFragment();
    /**
     * -1 means no tab has been selected yet; setCurrentTab then has no previous tab to uncheck,
     * and hideTab selects tab 0 instead of refreshing.
     */
    private int                    mLastIndex  = -1;

    /**
     * Filled in initTabView call order, so list positions 0 to 3 match the cases in
     * setCurrentTab's switch.
     */
    private ArrayList<TabViewHolder>      mTabViewHolderList = new ArrayList<>();

    private Fragment        mLastFragment;


    private ImageView mAddFunIv;
    private FrameLayout mApplyMainLy;
    private FrameLayout mApplyAnimateLy;
    private LinearLayout mApplyContentLy;
    private View        chatV;
    private NestedGridView mApplyGv;

    /**
     * Rebuilt from scratch by handleApplyDatas whenever auth types may have changed; the grid
     * adapter is built over this list.
     */
    private ArrayList<ApplyFunData> mApplyDatas = new ArrayList<>();
    private ApplyFunAdapter         mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new2_home);

        initView();
        initData();
    }

    private void initView() {
        mMainV = (FrameLayout)findViewById(R.id.main);
        mHeadV = findViewById(R.id.header_top);
        mComapnyNameTv = (TextView) findViewById(R.id.header_title);
        mCompanyQieIv = (CheckedImageView)findViewById(R.id.company_qie);
        mRingCorTv = (CornerTv)findViewById(R.id.ring_count);
        mRingCorTv.setBgColor(Color.WHITE);
        mRingCorTv.setTextColor(Color.parseColor("#fc6663"));
        mRingCorTv.setTextSize(12);

        mApplyMainLy   = (FrameLayout)findViewById(R.id.apply_main);
        mApplyAnimateLy   = (FrameLayout)findViewById(R.id.apply_animate);
        mApplyContentLy = (LinearLayout)findViewById(R.id.apply_content);
        mApplyGv = (NestedGridView)findViewById(R.id.apply_gv);
        mApplyGv.setOnItemClickListener(this);

        chatV = findViewById(R.id.chat);

        initTabView(R.id.inc_tab_message, R.drawable.home_tab_new_message_selector, "首页", 0);
        initTabView(R.id.inc_tab_app, R.drawable.home_tab_new_app_selector, "报表", 1);
        initTabView(R.id.inc_tab_contact, R.drawable.home_tab_new_contact_selector, "企业", 2);
        initTabView(R.id.inc_tab_user, R.drawable.home_tab_new_user_selector, "我", 3);

        mAddFunIv = findViewById(R.id.add_fun);
        // Posted so it runs after layout, when the button has a measured size and screen position;
        // read earlier, all of them would be 0. The chat overlay is given the button's size and
        // left offset and is anchored 20dp above the bottom, so it sits over the button and takes
        // its taps.
        mAddFunIv.post(new Runnable() {
            @Override
            public void run() {
                int[] fLocation = new int[2];
                mAddFunIv.getLocationOnScreen(fLocation);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) chatV .getLayoutParams();
                params.width = mAddFunIv.getWidth();
                params.height = mAddFunIv.getHeight();
                params.gravity = Gravity.BOTTOM;
                params.leftMargin = fLocation[0];
                params.bottomMargin = (int) DensityUtils.dp2px(HomeActivity.this, 20);
                chatV.setLayoutParams(params);
            }
        });

        chatV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is shown before animating in from one parent height below (Y 1 to 0).
                // When closing, it stays visible while sliding out (Y 0 to 1), and the animation
                // end listener sets it to GONE.
                if(mApplyMainLy.getVisibility() == View.GONE){
                    mApplyMainLy.setVisibility(View.VISIBLE);
                    headerAnimationTranslat(0, 0, 1, 0);
                }else {
                    headerAnimationTranslat(0, 0,  0,1);
                }
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes; it does nothing when the content layout is not
                // visible.
                if(mApplyContentLy.getVisibility() == View.VISIBLE){
                    headerAnimationTranslat(0, 0, 0,1);
                }
            }
        });

        findViewById(R.id.company_qie_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second company list request while one is running; doGetDepart's
                // callback clears the flag before it looks at the result.
                if(!isGetDapart){
                    isGetDapart = true;
                    doGetDepart();

                } else {
                    App.showToast("正在获取企业列表...");
                }
            }
        });

        mRingMainV = findViewById(R.id.ring_main);
    }

    private boolean isGetDapart;
    private void doGetDepart() {
        GetCompanyReq req = new GetCompanyReq();
        // The request's cellphone field is filled from the session userId, the same value used as
        // the user key when saving.
        req.cellphone = App.getInstance().mSession.userId;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                isGetDapart = false;
                GetCompanyRes res = (GetCompanyRes)response;
                // On success the switch icon is checked and the list dialog opens; the dialog's
                // dismiss listener unchecks it. On failure the error is shown, and one specific
                // permission error message also sends the user back to login.
                if (res.isSuccess()) {
                    mCompanyQieIv.setChecked(true);
                    showDepart(res.departs);
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void showDepart(ArrayList<GetCompanyRes.CustInfoData> departList) {
        GetDepartDialog getDepartDialog = new GetDepartDialog(this, departList);
        getDepartDialog.setShowAsBelow(mHeadV);
        getDepartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCompanyQieIv.setChecked(false);
            }
        });
        getDepartDialog.setCallback(new GetDepartDialog.Callback() {
            @Override
            public void onItemClick(GetCompanyRes.CustInfoData depart, int position) {
                // Choosing the current company or an expired one only shows a toast and leaves the
                // dialog open. Any other choice closes it and parks the new name in the title's
                // tag. The visible title changes only after the auth call succeeds, so a failed
                // switch keeps the old name.
                if (TextUtils.equals(depart.departId, App.getInstance().mSession.userPO.departId)) {
                    App.showToast("还是原来的企业,无需刷新");
                    return;
                }
                if(depart.isSdue){
                    App.showToast("当前企业已经过期，请去Web购买服务");
                    return;
                }

                getDepartDialog.dismiss();

                mComapnyNameTv.setTag(depart.departName);
                showProgress(R.string.waiting);
                doGetAuthType(depart);

            }
        });
        // Preselects the row whose name matches the current title; getListIndex returns -1 when
        // none matches.
        getDepartDialog.setSelection(getListIndex(mComapnyNameTv.getText().toString(), departList));
        getDepartDialog.show();
    }

    private void doGetAuthType(final GetCompanyRes.CustInfoData custInfoData) {
        GetAuthTypeReq req = new GetAuthTypeReq();
        req.cellphone = App.getInstance().mSession.userId;
        req.departId = custInfoData.departId;

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                GetAuthTypeRes res = (GetAuthTypeRes)response;
                // Closes the progress shown in showDepart before branching, so it is closed on
                // both success and failure.
                dismissProgress();
                if (res.isSuccess()) {
                    String authType = CommonUtils.getAuthtypesByNew(res);
                    // Saves the user row with the new company id, company name and worker name,
                    // then reloads userPO from the database. The field writes that follow
                    // therefore apply to the reloaded object, not to the old one.
                    DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId,
                            App.getInstance().mSession.userPO.password, authType, App.getInstance().mSession.userPO.networkcode,
                            custInfoData.departId, custInfoData.departName, res.worker.name, App.getInstance().mSession.userPO.registerName);
                    SpApi.setUserId(App.getInstance().mSession.userId);
                    App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);
                    App.getInstance().mSession.periodValidity = "到期时间:"+res.due_Time+"\n版本名称:"+res.setmealName;
                    //切换成功
                    if(mComapnyNameTv.getTag() != null){
                        mComapnyNameTv.setText(mComapnyNameTv.getTag().toString());
                    }
                    App.getInstance().mSession.userPO.aboutUrl = res.aboutUrl;
                    // The four tab titles are replaced only when the response carries a home
                    // title; otherwise the reloaded user keeps its stored titles.
                    if(!TextUtils.isEmpty(res.homeTitle)){
                        App.getInstance().mSession.userPO.homeTitle = res.homeTitle;
                        App.getInstance().mSession.userPO.chartTitle = res.chartTitle;
                        App.getInstance().mSession.userPO.departTitle = res.departTitle;
                        App.getInstance().mSession.userPO.meTitle = res.meTitle;
                    }

                    App.getInstance().mSession.userPO.color = res.color;
                    App.getInstance().mSession.userPO.productType = res.productType;
                    // Cleared first so roles from the previous company do not carry over into the
                    // new one.
                    App.getInstance().mSession.roles.clear();
                    App.getInstance().mSession.roles.addAll(res.worker.roles);
                    App.getInstance().mSession.userPO.departWorkerNum = custInfoData.departWorkerNum;

                    App.getInstance().mSession.state = res.state;
                    App.getInstance().mSession.isFinance = res.isFinance;
                    App.showToast("成功切换到"+App.getInstance().mSession.userPO.departName);
                    // Re-running initData wires the fragment listeners again, re-applies header
                    // colour and company name, and refreshes tabs and apply data for the new
                    // session. Because departId is now set, it takes the branch that calls
                    // hideTab, not the one that registers the join receiver.
                    initData();
                    App.getInstance().removeBadge();
                    CompanyManagerApi.clearAll();

                    // Refreshes the visible fragment now and flags the hidden ones, so every tab
                    // shows data for the new company.
                    hideTab();

                    // 切换公司之后刷新权限
                    handleApplyDatas();
                    hanldeHeadColor();
                } else {
                    // This return code shows a blocking dialog with the server message instead of
                    // a toast and skips the re-login check.
                    if ("88888".equals(res.returnCode)) {
                        showFaileDialog(res.getErrMsg());
                        return;
                    }

                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Returns the first position whose departName equals depName, or -1. A null or empty name
     * never matches; for example, with list [A, B] and name "B" the result is 1.
     */
    private int getListIndex(String depName, List<GetCompanyRes.CustInfoData> departList) {
        for(int i = 0 ; i < departList.size(); i++){
            if(!TextUtils.isEmpty(depName)){
                if(depName.equals(departList.get(i).departName)){
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 上下滑动显示或隐藏申请面板，起始Y为0时动画结束后隐藏
     */
    private void headerAnimationTranslat(float formXDe, float toXyDe, final float foromY, float toY) {

        // RELATIVE_TO_PARENT values are fractions of the parent size, so Y 1 is one full parent
        // height below the rest position. (0, 0, 1, 0) slides the panel up into place and (0, 0,
        // 0, 1) slides it down out of view.
        TranslateAnimation vA = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, formXDe, Animation.RELATIVE_TO_PARENT, toXyDe,
                Animation.RELATIVE_TO_PARENT, foromY, Animation.RELATIVE_TO_PARENT, toY);

        vA.setDuration(500);
        Interpolator interpolator = AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        vA.setInterpolator(interpolator);
        mApplyAnimateLy .startAnimation(vA);


        vA.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A start Y of 0 means a slide out. The panel is set to GONE at the end, because a
                // TranslateAnimation only moves the drawing and would otherwise leave it visible
                // at its real position.
                if(foromY == 0){
                    mApplyMainLy.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * garage is the id of the included tab layout and id is the icon selector drawable. The holder
     * is added to the list at once, so its position equals the order of the calls.
     */
    private void initTabView(int garage, int id, String name, final int index) {
        View garageView = findViewById(garage);
        TabViewHolder holder = new TabViewHolder();
        mTabViewHolderList.add(holder);
        holder.mIconView = (CheckedImageView)garageView.findViewById(R.id.tab_icon);
        holder.mNameView = (CheckedTextView)garageView.findViewById(R.id.tab_name);
        holder.mIconView.setImageResource(id);
        holder.mNameView.setText(name);
        garageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(index);
            }
        });
    }

    private void initData() {

        hanldeHeadColor();
        mMsgFra.setMessageListen(this);
        mMsgFra.setOnCompanyTipListen(this);
        mConFra.setOnCompanyTipListen(this);
        mAppFra.setOnCompanyTipListen(this);

        // With no company, the title shows a placeholder, a receiver waits for the
        // "join_depart_success" broadcast, and tab 0 is selected directly. With a company, the
        // name is shown and hideTab either selects tab 0 or refreshes the fragments.
        if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
            mComapnyNameTv.setText("尚未加入企业");

            IntentFilter filter = new IntentFilter();
            filter.addAction("join_depart_success");
            mJoinCompanyReceiver = new RestoreReceiver(1);
            registerReceiver(mJoinCompanyReceiver, filter);

            setCurrentTab(0);
        } else {
            mComapnyNameTv.setText(App.getInstance().mSession.userPO.departName);

            handleHasDepaert();
        }

        handleApplyDatas();
    }

    /**
     * Holds the last "r,g,b" string applied to the header, so hanldeHeadColor does nothing when
     * the session colour has not changed since the last call.
     */
    private String color = "";
    private void hanldeHeadColor(){
        TUserPO user = App.getInstance().mSession.userPO;
        if (TextUtils.isEmpty(user.color)) {
            if (!TextUtils.equals(color, user.color)) {
                color = "";
                mHeadV.setBackground(getResources().getDrawable(R.drawable.header_bg));
            }
        } else {
            if (!TextUtils.equals(color, user.color)) {
                color = user.color;
                // Expects decimal "r,g,b"; for example "252,102,99" becomes Color.rgb(252, 102,
                // 99). Fewer than three parts throws ArrayIndexOutOfBoundsException, and a
                // non-numeric part throws NumberFormatException.
                String[] colors = color.split(",");
                int r = Integer.parseInt(colors[0]);
                int g = Integer.parseInt(colors[1]);
                int b = Integer.parseInt(colors[2]);
                mHeadV.setBackgroundColor(Color.rgb(r, g, b));
            }
        }
    }

    /**
     * Shortcut order is fixed by the order of the checks below. Each entry is added only when
     * CommonUtils reports that the session auth string contains its code, and the grid gets a new
     * adapter at the end.
     */
    private void handleApplyDatas() {
        mApplyDatas.clear();
        String authType = App.getInstance().mSession.userPO.authtype;
        boolean bReceiptApply =  CommonUtils.hasAuthtypeNew(authType, "541");
        boolean bExpenseApply =  CommonUtils.hasAuthtypeNew(authType, "13");
        CommonUtils.hasAuthtypeNew(authType, "531");
        CommonUtils.hasAuthtypeNew(authType, "523");
        boolean bAffairs =  CommonUtils.hasAuthtypeNew(authType, "146");
        CommonUtils.hasAuthtypeNew(authType, "648");
        CommonUtils.hasAuthtypeNew(authType, "353");
        boolean bAlternativeExpenditure =  CommonUtils.hasAuthtypeNew(authType, "510");
        boolean bContract =  CommonUtils.hasAuthtype(authType, "583");
        boolean bAssistant = CommonUtils.hasAuthtypeNew(authType, "11");


        if (bReceiptApply) {
            ApplyFunData data = new ApplyFunData();
            data.icon = R.mipmap.apply_ic;
            data.name = "申请收入";
            data.acClass = AddNewIncomeActivity.class;
            mApplyDatas.add(data);
        }
        if (bExpenseApply) {
            ApplyFunData data = new ApplyFunData();
            data.icon = R.mipmap.apply_cost;
            data.name = "申请支出";
            // This entry and the later supplementary expense entry both open ProcessAddActivity;
            // onClickApplyFunSub tells them apart only by whether the name contains "补录", so
            // renaming either one changes which intent is used.
            data.acClass = ProcessAddActivity.class;
            mApplyDatas.add(data);
        }

        if(bAffairs){
            ApplyFunData data = new ApplyFunData();
            data.icon = R.mipmap.apply_work;
            data.name = "申请事务";
            data.acClass = WorkAddActivity.class;
            mApplyDatas.add(data);
        }

        if (bAlternativeExpenditure) {
            ApplyFunData data = new ApplyFunData();
            data.icon = R.mipmap.apply_bucost;
            data.name = "补录支出";
            data.acClass = ProcessAddActivity.class;
            mApplyDatas.add(data);
        }

        if(bContract){
            ApplyFunData data = new ApplyFunData();
            data.icon = R.mipmap.apply_contract;
            data.name = "合同起草";
            data.acClass = ContractCreateActivity.class;
            mApplyDatas.add(data);
        }

        {
            ApplyFunData data = new ApplyFunData();
            data.icon = R.mipmap.often_cancel;
            data.name = "往来核销";
            data.acClass = OftenCancelActivity.class;
            mApplyDatas.add(data);
        }


        mAdapter = new ApplyFunAdapter(mApplyDatas);
        mApplyGv.setAdapter(mAdapter);

        // The assistant bell opens for a result with REQUSET_ZHU_LI so that the badge is recounted
        // on return. Without the code it is made INVISIBLE, keeping its space in the header, and
        // its click listener is removed.
        if (bAssistant) {
            mRingMainV.setVisibility(View.VISIBLE);
            mRingMainV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(AssistantActivity.getLaunchIntent(HomeActivity.this), HomeActivity.REQUSET_ZHU_LI);
                }
            });
        } else {
            mRingMainV.setVisibility(View.INVISIBLE);
            mRingMainV.setOnClickListener(null);
        }
    }

    private void handleHasDepaert() {
        hideTab();
    }

    /**
     * Tapping the tab that is already selected returns at once without refreshing. The index must
     * be 0 to 3, or the list lookup throws IndexOutOfBoundsException.
     */
    private void setCurrentTab(int index) {
        if(index == mLastIndex){
            return;
        }

        TabViewHolder holder = mTabViewHolderList.get(index);
        holder.mIconView.setChecked(true);
        holder.mNameView.setChecked(true);
        if (mLastIndex != -1) {
            TabViewHolder lastHolder = mTabViewHolderList.get(mLastIndex);
            lastHolder.mIconView.setChecked(false);
            lastHolder.mNameView.setChecked(false);
        }
        mLastIndex = index;

        switch (index) {
            case 0:
                showFragment(mMsgFra, holder);
                break;
            case 1:
                showFragment(mAppFra, holder);
                break;
            case 2:
                showFragment(mConFra, holder);
                break;
            case 3:
                showFragment(mUseFra, holder);
                break;
        }
    }

    /**
     * Hides the previous fragment and then adds or shows the target in the same transaction.
     * commitAllowingStateLoss lets this run even after state has been saved, for example from a
     * network callback, where commit would throw. A fragment flagged by handleFragment gets a full
     * update; any other gets a plain refresh.
     */
    private void showFragment(BaseFragment fragment, TabViewHolder holder) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mLastFragment != null) {
            ft.hide(mLastFragment);
        }
        // The holder is handed over when the fragment has none yet, or when the one it has lacks a
        // tip view.
        if (fragment.getTabHolder() == null) {
            fragment.setTabHolder(holder);
        } else if (fragment.getTabHolder().mTipTv == null) {
            fragment.setTabHolder(holder);
        }
        if (!fragment.isAdded()) {
            ft.add(R.id.tab_content, fragment).commitAllowingStateLoss();
        } else {
            ft.show(fragment).commitAllowingStateLoss();
        }
        mLastFragment = fragment;

        if(fragment.isHasChangeData()){
            fragment.allUpdateData();
        }else {
            fragment.refreshData();
        }
    }

    /**
     * On the first call it selects tab 0. On later calls it updates every added fragment: a
     * visible one at once, and a hidden one flagged so that showFragment does a full update when
     * its tab is next opened.
     */
    public void hideTab() {
        if(mLastIndex == -1){
            setCurrentTab(0);
        } else {
            handleFragment(mMsgFra);
            handleFragment(mConFra);
            handleFragment(mAppFra);
            handleFragment(mUseFra);
        }
    }

    /**
     * A fragment that has never been added is skipped; showFragment refreshes it when it is first
     * added.
     */
    private void handleFragment(BaseFragment fragment){
        if(fragment.isAdded()){
            if(fragment.isVisible()){
                fragment.allUpdateData();
            } else {
                fragment.setHasChangeData(true);
            }
        }
    }

    /**
     * Type 0 is join by QR scan, which needs camera and storage permission from Android M on. Any
     * other type opens company creation for a result.
     */
    @Override
    public void onCompanyTip(int type) {
        if (type == 0) {
            // 加入企业
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When any permission is still missing, the whole array is requested with an
                // explanation; the scan starts later from onRequestPermissionsResult.
                if (getNeedPermissions().length > 0) {
                    PermissionManager.requestPermissionsWithExplanation(this, NEED_PERMISSIONS,
                            "对相机、读取存储空间权限申请说明：便于您使用该功能加入或创建企业，请您确认授权，否则将无法使用该功能", REQUSET_PERMISSION);
                } else {
                    startActivity(CompanyByScanningQRCodeActivity.getLaunchIntent(this));
                }
            } else {
                startActivity(CompanyByScanningQRCodeActivity.getLaunchIntent(this));
            }
        } else {
            // 创建企业
            startActivityForResult(CreateCompanyActivity.getLaunchIntent(this), REQUSET_ADD_COMPANY);
        }
    }

    /**
     * Returns, in array order, the entries of NEED_PERMISSIONS not yet granted; the array is empty
     * when all are granted.
     */
    private String[] getNeedPermissions() {
        ArrayList<String> needRequestPermissionList = new ArrayList<String>();
        for (String permission : NEED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }

        String[] permissions = new String[needRequestPermissionList.size()];
        for (int i = 0; i < needRequestPermissionList.size(); i++) {
            permissions[i] = needRequestPermissionList.get(i);
        }
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the current grant state again rather than grantResults, so the scanner opens only
        // if both permissions are now held.
        if (requestCode == REQUSET_PERMISSION) {
            if (getNeedPermissions().length == 0) {
                // 去扫描
                startActivity(CompanyByScanningQRCodeActivity.getLaunchIntent(this));
            } else {
                App.showToast("请开启存储和相机的权限，才能扫一扫，请到系统中设置2");
            }
        }
        // Every result is passed on to the user fragment whatever the request code, so it can
        // handle codes that it requested itself.
        if (mUseFra != null) {
            mUseFra.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Only showPermissionExplanationDialog(String) sets this field; any explanation it shows
        // is closed once the system answers.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A created company means the join receiver is no longer needed, so it is unregistered
            // and cleared to keep onDestroy from unregistering it twice. The header, tabs,
            // shortcuts and colour are then rebuilt from the updated session.
            if (requestCode == REQUSET_ADD_COMPANY) {
                if (mJoinCompanyReceiver != null) {
                    unregisterReceiver(mJoinCompanyReceiver);
                    mJoinCompanyReceiver = null;
                }
                mComapnyNameTv.setText(App.getInstance().mSession.userPO.departName);

                handleHasDepaert();
                handleApplyDatas();
                hanldeHeadColor();
            } else if(requestCode == REQUSET_ZHU_LI){
                mMsgFra.refreshCorner();
            } else if (requestCode == REQUSET_APPLY) {
                mMsgFra.refreshCornerOrApplyList();
            }
        }
    }

    private long mLastPressBackTime;

    @Override
    public void onBackPressed() {
        long cTime = System.currentTimeMillis();
        // Two presses within 3000 ms exit. For example, a first press at 10000 ms shows the toast;
        // a press at 12000 ms (2000 later) exits; a press at 14000 ms (4000 later) only shows the
        // toast again and restarts the window.
        if (mLastPressBackTime == 0 || cTime - mLastPressBackTime > 3000) {
            mLastPressBackTime = cTime;
            App.showToast("再按一次退出程序");
        } else {
            super.onBackPressed();
            App.doOnExit();
        }
    }

    /**
     * Dispatches on the class stored in the shortcut entry. Screens started with REQUSET_APPLY
     * make the message fragment refresh on RESULT_OK; those started with plain startActivity do
     * not.
     */
    private void onClickApplyFunSub(String name, Class<? extends Activity> aClass){
        if(AddNewIncomeActivity.class == aClass){
            startActivityForResult(AddNewIncomeActivity.getLaunchIntent(this), REQUSET_APPLY);
        } else if(ProcessAddActivity.class == aClass){
            if (name.contains("补录")) {
                // The extra argument 1 opens the same screen in supplementary entry mode for the
                // "补录" shortcut.
                startActivityForResult(ProcessAddActivity.getLaunchIntent(this, "申请", 1), REQUSET_APPLY);
            } else {
                startActivityForResult(ProcessAddActivity.getLaunchIntent(this, "申请"), REQUSET_APPLY);
            }
        } else if(AddShouldIncomeActivity.class == aClass){
            startActivityForResult(AddShouldIncomeActivity.getLaunchIntent(this), REQUSET_APPLY);
        } else if(AddShouldPayActivity.class == aClass){
            startActivityForResult(AddShouldPayActivity.getLaunchIntent(this), REQUSET_APPLY);
        } else if(WorkAddActivity.class == aClass){
            startActivityForResult(WorkAddActivity.getLaunchIntent(this, "申请"), REQUSET_APPLY);
        } else if(AdCoAppActivity.class == aClass){
            startActivity(AdCoAppActivity.getLaunchIntent(this));
        } else if(TradeActivity.class == aClass){
            startActivityForResult(TradeActivity.getLaunchIntent(this), REQUSET_APPLY);
        } else if(ContractCreateActivity.class == aClass){
            startActivityForResult(ContractCreateActivity.getLaunchIntent(this), REQUSET_APPLY);
        } else if(OftenCancelActivity.class == aClass){
            startActivity(OftenCancelActivity.getLaunchIntent(this));
        }
    }


    //Tab控件的View类
    public static class TabViewHolder {
        public CheckedImageView mIconView;
        public CheckedTextView mNameView;
        /**
         * Not assigned in this class; showFragment hands the holder to a fragment again while this
         * view is still null.
         */
        public TextView        mTipTv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the current adapter, which handleApplyDatas rebuilds over mApplyDatas,
        // so it matches the grid as last shown.
        ApplyFunData data = mAdapter.getItem(position);
        onClickApplyFunSub(data.name, data.acClass);
    }

    /**
     * Non-null only after initData ran with no company id, until onActivityResult unregisters it
     * after a company is created.
     */
    private RestoreReceiver mJoinCompanyReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, since registering it without a matching unregister
        // would leak the receiver past the activity.
        if (mJoinCompanyReceiver != null) {
            unregisterReceiver(mJoinCompanyReceiver);
        }
    }

    @Override
    public void messageCount(String str) {
        // An empty or null count clears the badge to 0; a non-numeric string throws
        // NumberFormatException from parseInt.
        if(!TextUtils.isEmpty(str)){
            mRingCorTv.setCornerCount(Integer.parseInt(str));
        }else {
            mRingCorTv.setCornerCount(0);
        }
    }

    @Override
    public void ambBudgetCount(String str) {
        // Passes the budget count on to the report tab's fragment unchanged.
        mAppFra.setUpAmbBudgetCount(str);
    }

    // ------- 监听类 ---------------------------------------------------
    class RestoreReceiver extends BroadcastReceiver {
        int type;

        RestoreReceiver(int t) {
            type = t;
        }

        /**
         * Acts only while the session still has no company id. It then asks the user to sign in
         * again, clears the badge, session and company cache, finishes every activity in the app's
         * list, and starts login from the application context.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId)) {
                App.showToast("您已加入新企业，请重新登录");
                App.getInstance().removeBadge();
                App.clearSession();
                CompanyManagerApi.clearAll();

                for(Activity ac : App.getInstance().mActivityList){
                    ac.finish();
                }

                App.getInstance().startActivity(LoginActivity.getLaunchIntent(App.getInstance()));
            }
        }
    }

    /**
     * 展示错误信息的Dialog
     */
    public void showFaileDialog(String str) {
        LoginFailedDialog loginFailedDialog = new LoginFailedDialog(this);
        loginFailedDialog.setTitle("提示");
        loginFailedDialog.setLoginDesc(str);
        // Touching outside does not close the dialog, so the user must close it with its own
        // control.
        loginFailedDialog.setCanceledOnTouchOutside(false);
        loginFailedDialog.show();
    }

    public static Intent getLaunchIntent(Context from) {
        // A plain explicit intent with no extras; all state comes from the App session.
        return new Intent(from, HomeActivity.class);
    }

    /**
     * Shows the explanation layout full width with a transparent background and 50% dim, without
     * keeping a reference, so nothing can dismiss it later.
     */
    private void showPermissionExplanationDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission_explanation);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
        }

        dialog.show();
    }

    private Dialog dialog;

    private void showPermissionExplanationDialog(String msgStr) {
        // Stored in the field so that onRequestPermissionsResult can dismiss it once the system
        // answers the request.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission_explanation);
        dialog.setCancelable(true);
        // The dialog is pinned to the top of the screen so that it stays clear of the system
        // permission prompt, which usually appears lower down.
        dialog.getWindow().setGravity(Gravity.TOP);
        TextView tv_message = dialog.findViewById(R.id.tv_message);
        tv_message.setText(msgStr);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
        }

        dialog.show();

    }

}
