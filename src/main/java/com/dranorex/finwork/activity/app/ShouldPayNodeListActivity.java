/*
 * Shows a pull-to-refresh, paged list of payables loaded 20 rows at a time, lets the user tick up
 * to 200 of them, and submits the ticked ids to be closed out after a password or fingerprint
 * check. Refresh and page-load share the req object and the page/prevPage counters, and the
 * isRefresh and isPage flags stop either of them from starting while one is running. Each item's
 * isCheck flag holds its selection; checkState and the select-all handler recount it and slide the
 * bottom action bar in or out. Closing goes: button, confirm dialog, password helper,
 * doCheckAuzPwd or fingerprint, handleApproval, onCompleted, success dialog, refresh.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.ApplyShouldPayListRes;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.ShouldPayApprovalListRes;
import com.dranorex.finwork.model.net.ShouldPayNodeListReq;
import com.dranorex.finwork.model.net.ShouldPayNodeReq;
import com.dranorex.finwork.model.net.ShouldPayNodeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 应付结项的列表
 */
public class ShouldPayNodeListActivity extends BaseActivity implements OnPtrPageListener, AdapterView.OnItemClickListener, OnPtrRefreshListener, ServerListener, ApplyShouldPayAdpter.CallBack, View.OnClickListener {

    private PtrPageListView mListView;
    private ShouldPayNodeListReq req = new ShouldPayNodeListReq();
    private ApplyShouldPayAdpter adpter;
    private boolean isRefresh;
    private BackHeaderHelper mHelper;
    /**
     * Page number written into req before each list request; onPageLoad raises it first and
     * onCompleted lowers it again if that load fails.
     */
    private int page = 1;
    /**
     * Page to go back to when a refresh fails, saved just before page is reset to 1.
     */
    private int prevPage = 1;
    /**
     * Set while a next-page load is running; together with isRefresh it makes onPageLoad and
     * onRefresh do nothing until onCompleted clears it.
     */
    private boolean isPage;
    private PromptDialog mPromptDialog;
    /**
     * Action codes passed to showDialog: the tip code makes the confirm button open the password
     * helper, and the success code makes it reload the list.
     */
    private final static int ACTION_NODE_TIP = 2000;
    private final static int ACTION_NODE_SUCCESS= 2001;
    private static final int REQUSET_INFO = 1000;

    private PasswordManageHelper mPasswordHelper;
    /**
     * RSA-encrypted password set by either verification path just before handleApproval puts it
     * into the close request.
     */
    private String passWord;

    private CheckBox mCheckAllBtn;
    private View mCheckAllMainV;
    private TextView mMsgTv;
    private View approvalView;
    private TextView mSizeTv;
    private TextView mMoneyTv;

    private Animation myAnimationTranslate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_should_pay_node);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("应付结项");

        mCheckAllMainV = findViewById(R.id.check_all_main);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mCheckAllBtn = (CheckBox) findViewById(R.id.checkbox_approval_all); // 审批列表，全选按钮
        mMsgTv = (TextView) findViewById(R.id.process_msg_tv);//总计:100笔 1,000.00元

        mListView.setOnPtrPageListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);

        approvalView = findViewById(R.id.approval_view);
        mSizeTv = (TextView) findViewById(R.id.process_choose_count_tv);
        mMoneyTv = (TextView) findViewById(R.id.process_choose_total_tv);
        Button button= (Button) findViewById(R.id.btn_agree);
        button.setOnClickListener(this);
        button.setText("应付结项");
        findViewById(R.id.btn_disagree).setVisibility(View.GONE);

        // Tapping the row flips the select-all box by hand, then applies the new state to every
        // loaded item.
        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {//全选按钮，点击事件

            @Override
            public void onClick(View view) {
                if (adpter == null) {
                    return;
                }
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<ApplyShouldPayListRes.SubData> subDatas = adpter.getSubDatas();
                if (mCheckAllBtn.isChecked()) {
                    BigDecimal decimal = new BigDecimal("0");
                    int count = 0;
                    for (int i = 0; i < subDatas.size(); i++) {
                        ApplyShouldPayListRes.SubData subData = subDatas.get(i);
                        // Only the first 200 items can be ticked. With 250 loaded, indices 0–199
                        // become ticked and 200–249 are unticked, so count ends at 200.
                        if (i < 200 && !subData.isCheck) {
                            subData.isCheck = true;
                        } else if (i > 199) {
                            subData.isCheck = false;
                        }
                        if (subData.isCheck) {
                            count += 1;
                            // Amounts are strings parsed into BigDecimal, so the total carries no
                            // floating-point rounding.
                            decimal = decimal.add(new BigDecimal(subData.amount));
                        }
                    }
                    // Parameters 0.1 → 0 slide the bar up from 10% of the parent height and make
                    // it visible.
                    if (approvalView.getVisibility() == View.GONE) {
                        headerAnimationTranslat(0, 0, 0.1f, 0);
                    }
                    adpter.setSelectCount(count);
                    mSizeTv.setText(count + "笔");
                    mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
                } else {
                    adpter.setSelectCount(0);
                    for (int j = 0; j < subDatas.size(); j++) {
                        ApplyShouldPayListRes.SubData subData = subDatas.get(j);
                        subData.isCheck = false;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                }
                adpter.notifyDataSetChanged();
            }
        });

        mPasswordHelper = new PasswordManageHelper(this);
        mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String inputPassword) {
                doCheckAuzPwd(inputPassword);
            }

            @Override
            protected void onFingerprintSuccess() {
                App.showToast("验证成功");
                // The fingerprint path skips the server password check and encrypts the password
                // stored in SpApi instead.
                passWord= CommonUtils.encryptRSA(SpApi.getAuzPwd());
                showProgress2("正在审批,请稍等");
                handleApproval();
            }
        });
    }

    /**
     * Adapter callback run after a row's tick changes; it keeps the select-all box, the bar's
     * visibility and the selected count and sum in step with the rows.
     */
    @Override
    public void checkState(ApplyShouldPayListRes.SubData subData) {
        if (subData.isCheck) {
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0, 0, 0.1f, 0);
            }
            // If every loaded row is now ticked, the select-all box is ticked to match.
            if (adpter.getSelectCount() == adpter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }
            // Reaching 200 ticks also counts as all selected, matching the 200 cap in the
            // select-all handler, even when more rows are loaded.
            if (adpter.getSelectCount() == 200) { //展示数量==200
                mCheckAllBtn.setChecked(true);
            }
            // Recounts over all rows instead of adjusting the old total, so the shown count and
            // sum always match the isCheck flags.
            BigDecimal decimal = new BigDecimal("0");
            int count = 0;
            for (ApplyShouldPayListRes.SubData subData1 : adpter.getSubDatas()) {
                if (subData1.isCheck) {
                    count += 1;
                    decimal = decimal.add(new BigDecimal(subData1.amount));
                }
            }
            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
        } else {
            // Any untick means not everything is selected any more.
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // Searches for any row still ticked; isCheckData turns true at the first ticked row
            // and the loop then stops.
            boolean isCheckData = false;
            for (ApplyShouldPayListRes.SubData subData1 : adpter.getSubDatas()) {
                if (isCheckData) {
                    isCheckData = true;
                } else {
                    if (subData1.isCheck) {
                        isCheckData = true;
                    }
                }
                if (isCheckData) {
                    break;
                }
            }

            //如果随便一个都没有选中了，则底部布局隐藏
            if (!isCheckData && approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0, 0, 0, 1);
            }
            BigDecimal decimal = new BigDecimal("0");
            int count = 0;
            for (ApplyShouldPayListRes.SubData subData1 : adpter.getSubDatas()) {
                if (subData1.isCheck) {
                    count += 1;
                    decimal = decimal.add(new BigDecimal(subData1.amount));
                }
            }
            mSizeTv.setText(count + "笔");
            mMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(decimal) + "元");

        }
    }

    private void initData() {
        onRefresh();
    }

    @Override
    public void onPageLoad() {
        // page is raised before the request, so on success the list is appended and on failure
        // onCompleted subtracts one.
        if (!isRefresh && !isPage) {
            showProgress("正在加载数据请稍等");
            isPage = true;
            page++;
            req.page = page + "";
            req.rows = "20";
            queryShouldpayData();
        }
    }

    @Override
    public void onRefresh() {
        // Remembers the current page so a failed refresh can restore it, then requests page 1,
        // which onCompleted treats as a fresh list.
        if (!isRefresh && !isPage) {
            showProgress("正在加载数据请稍等");
            isRefresh = true;
            prevPage = page;
            page = 1;
            req.page = page + "";
            req.rows = "20";
            queryShouldpayData();
        }
    }

    private void queryShouldpayData() {
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse response) {
        // Both list loads and the close request report here, so the response type decides which
        // branch runs.
        if (response instanceof ShouldPayApprovalListRes) {
            dismissProgress();
            if (isRefresh) {
                isRefresh = false;
            }
            // The list's refresh indicator is stopped whether the request succeeded or not.
            mListView.onRefreshComplete();
            ShouldPayApprovalListRes res = (ShouldPayApprovalListRes) response;
            if (res.isSuccess()) {
                if (isPage) {
                    isPage = false;
                }

                // A page-1 result replaces the adapter, which drops every tick, so the bar is
                // hidden and the select-all box is cleared to match.
                if (page == 1) {
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    adpter = new ApplyShouldPayAdpter(res.data.list);
                    mListView.setAdapter(adpter);
                    adpter.setCallBack(this);
                    // A page shorter than 20 rows is taken as the last one; for example 13 rows
                    // turns off load-more and shows the footer.
                    if (res.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }
                    // With no rows, the select-all row is disabled.
                    if (res.data.list.size() == 0) {  //暂无数据时不可选中
                        mCheckAllMainV.setEnabled(false);
                    } else {
                        mCheckAllMainV.setEnabled(true);
                    }
                } else {
                    adpter.addApplyShouldPay(res.data.list);
                    // Newly added rows arrive unticked, so select-all can no longer be true.
                    if (res.data.list.size() > 0 && mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (res.data.list.size() < 20) {
                        mListView.setShowFooterOnLastPage(true);
                        mListView.setCanLoadMore(false);
                    }
                }
                // This header total counts every loaded row and its amount, ticked or not; for
                // example rows of 100.00 and 50.50 give "总计:2笔,总额:150.50元".
                int count = 0;
                BigDecimal decimal = new BigDecimal("0");
                for (ApplyShouldPayListRes.SubData subData : adpter.getSubDatas()) {
                    count += 1;
                    decimal = decimal.add(new BigDecimal(subData.amount));
                }

                mMsgTv.setText("总计:" + count + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(decimal) + "元");
            } else {
                // On failure, a page load undoes its increment, otherwise the saved prevPage is
                // restored.
                if (isPage) {
                    isPage = false;
                    page--;
                } else {
                    page = prevPage;
                }
                App.showToast(res.getErrMsg());
                // This exact error message sends the user to log in again.
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        } else if (response instanceof ShouldPayNodeRes) {
            ShouldPayNodeRes res = (ShouldPayNodeRes) response;
            dismissProgress();
            if (response.isSuccess()) {
                // The progress shown since verification is cleared here, then a dialog offering
                // only the confirm button shows the result.
                showDialog("结项成功", ACTION_NODE_SUCCESS);
            } else {
                App.showToast(res.getErrMsg());
                if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                    CommonUtils.doLogin();
                }
            }
        }
    }

    /**
     * One dialog is reused, but its callback is replaced on each call so the confirm button acts
     * on the latest action.
     */
    private void showDialog(String tipStr, final int action) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setCancelable(false);
            mPromptDialog.setCanceledOnTouchOutside(false);
        }
        if (action == ACTION_NODE_SUCCESS) {
            mPromptDialog.setOnlySureBtn(true);
        } else {
            mPromptDialog.setOnlySureBtn(false);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                // After a successful close, the selection UI is reset and the list reloaded from
                // page 1.
                if (action == ACTION_NODE_SUCCESS) {
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                    onRefresh();
                } else {
                    mPasswordHelper.show();
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.setMessage(tipStr);
        mPromptDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen; an OK result is handled in onActivityResult by reloading the
        // list.
        ApplyShouldPayListRes.SubData subData = adpter.getItem(position);
        startActivityForResult(ShouldPayInfoActivity.getLaunchIntent(this, subData.id), REQUSET_INFO);
    }

    /**
     * Offsets are fractions of the parent's size. yStart > 0 (0.1 → 0) slides the bar in and shows
     * it, while 0 → 1 slides it out and hides it. Visibility changes right after the animation
     * starts.
     */
    private void headerAnimationTranslat(float xStart, float xEnd, float yStart, float yEnd) {
        myAnimationTranslate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xStart, Animation.RELATIVE_TO_PARENT, xEnd,
                Animation.RELATIVE_TO_PARENT, yStart, Animation.RELATIVE_TO_PARENT, yEnd);
        myAnimationTranslate.setDuration(1000);
        myAnimationTranslate.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
        approvalView.startAnimation(myAnimationTranslate);
        if (yStart > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUSET_INFO:
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0, 0, 0, 1);
                    }
                    // Reloads page 1 directly without going through onRefresh, so isRefresh stays
                    // unset and the guards are skipped. The page == 1 branch of onCompleted still
                    // rebuilds the adapter.
                    prevPage = page;
                    page = 1;
                    req.page = page + "";
                    req.rows = "20";
                    showProgress2("正在刷新数据");
                    queryShouldpayData();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agree:
                showDialog("结项后将不能再添加付款情况，是否立即结项?", ACTION_NODE_TIP);
                break;
        }
    }

    /**
     * Asks the server to check the typed password. On success the close request follows with the
     * progress still showing, and on failure the progress is removed and the error shown.
     */
    private void doCheckAuzPwd(final String inputPassword) {
        String userId = App.getInstance().mSession.userId;
        showProgress2("正在结项,请稍等");
        // A local request that hides the list request field of the same name.
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(inputPassword);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                CheckAuzPwdRes res = (CheckAuzPwdRes) response;
                if (res.isSuccess()) {
                    passWord = CommonUtils.encryptRSA(inputPassword);
                    handleApproval();
                } else {
                    dismissProgress();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    /**
     * Sends the ids of the ticked rows in list order, with the encrypted password, and the
     * response comes back through onCompleted.
     */
    private void handleApproval() {
        ShouldPayNodeReq req = new ShouldPayNodeReq();
        ArrayList<ApplyShouldPayListRes.SubData> subDatas = adpter.getSubDatas();
        for (ApplyShouldPayListRes.SubData subData : subDatas) {
            if (subData.isCheck) {
                req.payablesId.add(subData.id);
            }
        }
        req.priPassWd = passWord;
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShouldPayNodeListActivity.class);
    }

}
