/*
 * Shows a pull-to-refresh, paged list of income items inside an OftenCancelActivity, lets the user
 * select items, and closes the selected ones on the server. Refresh and page-load callbacks set
 * the shared request's page and call queryShouldpayData, which either rebuilds or extends the
 * adapter and rewrites the totals line. Selection changes come from the check-all row and the
 * adapter's checkState callback. Both update the count and amount in a bottom approval bar that
 * slides in or out. Submitting runs a confirm dialog, then a password or fingerprint check, then
 * handleApproval, then a success dialog that triggers a fresh refresh.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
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
import com.dranorex.finwork.activity.CommonVH;
import com.dranorex.finwork.activity.message.ShouldIncomeAdpter;
import com.dranorex.finwork.activity.message.ShouldIncomeInfoActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.function.PasswordManageHelper;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.ShouldIcNodeListReq;
import com.dranorex.finwork.model.net.ShouldIcNodeReq;
import com.dranorex.finwork.model.net.ShouldIcNodeRes;
import com.dranorex.finwork.model.net.ShouldIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShouldIcCanCelVH extends CommonVH implements OnPtrPageListener, OnPtrRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener, ShouldIncomeAdpter.CallBack {

    /**
     * Clickable row that wraps the check-all box; it is disabled when a first page comes back
     * empty.
     */
    private View mCheckAllMainV;
    private View mMainV;
    private OftenCancelActivity mAc;
    private CheckBox mCheckAllBtn;
    private PtrPageListView mListView;
    private ShouldIncomeAdpter adpter;
    /**
     * One request object reused by every list query; onRefresh and onPageLoad overwrite its page
     * and rows before each send.
     */
    private ShouldIcNodeListReq req = new ShouldIcNodeListReq();
    private int page = 1;
    /**
     * Page reached before the latest refresh, kept so a failed refresh can restore it.
     */
    private int prevPage = 1;
    /**
     * isPage and isRefresh mark a query in flight; while either is set, further refresh or
     * page-load callbacks are ignored, so only one list query runs at a time.
     */
    private boolean isPage;
    private boolean isRefresh;
    private Animation myAnimationTranslate;
    private View approvalView;
    private TextView mMsgTv;

    private TextView mSizeTv;
    private TextView mMoneyTv;
    /**
     * Request code for the detail screen; onActivityResult refreshes only for this code with
     * RESULT_OK.
     */
    private static final int REQUSET_INFO = 1000;

    private PasswordManageHelper mPasswordHelper;
    /**
     * RSA-encrypted password sent with the close request; it is set by the password or fingerprint
     * path before handleApproval runs.
     */
    private String passWord;
    /**
     * Dialog types: TIP shows two buttons and leads to the password prompt, SUCCESS shows only the
     * confirm button and leads to a refresh.
     */
    private static final int ACTION_NODE_TIP = 2000;
    private static final int ACTION_NODE_SUCCESS = 2001;
    private PromptDialog mPromptDialog;

    public ShouldIcCanCelVH(OftenCancelActivity ac) {
        mAc = ac;
        // Views must exist before initData, because refreshing() ends up in onRefresh, which uses
        // the list and the approval bar.
        initView();
        initData();
    }

    private void initView() {
        mMainV = View.inflate(mAc, R.layout.item_should_ic_cancel, null);
        mCheckAllMainV = mMainV.findViewById(R.id.check_all_main);
        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mCheckAllBtn = (CheckBox) mMainV.findViewById(R.id.checkbox_approval_all);
        mMsgTv = (TextView) mMainV.findViewById(R.id.process_msg_tv);
        mListView.setOnPtrPageListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        approvalView = mMainV.findViewById(R.id.approval_view);
        mSizeTv = (TextView) mMainV.findViewById(R.id.process_choose_count_tv);
        mMoneyTv = (TextView) mMainV.findViewById(R.id.process_choose_total_tv);
        // The approval bar's agree button is reused as the single close button, and the disagree
        // button is hidden.
        Button button = (Button) mMainV.findViewById(R.id.btn_agree);
        button.setOnClickListener(this);
        button.setText("结 项");
        mMainV.findViewById(R.id.btn_disagree).setVisibility(View.GONE);

        mCheckAllMainV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No adapter exists until the first successful query, so taps before that do
                // nothing.
                if (adpter == null) {
                    return;
                }
                // The box is toggled by hand because the whole row takes the click.
                mCheckAllBtn.setChecked(!mCheckAllBtn.isChecked());
                ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
                if (mCheckAllBtn.isChecked()) {
                    int count = 0;
                    BigDecimal bigDecimal = new BigDecimal("0");
                    // at most the first 200 items get selected
                    for (int i = 0; i < infos.size(); i++) {
                        ShouldIncomeListRes.Info stateData = infos.get(i);
                        // Items already checked below index 200 stay checked, and everything from
                        // index 200 up is cleared. For example, 250 items give the first 200
                        // checked, the last 50 unchecked, and a count of 200.
                        if (i < 200 && stateData.isCheck == false) {
                            stateData.isCheck = true;
                        } else if (i > 199) {
                            stateData.isCheck = false;
                        }
                        if (stateData.isCheck) {
                            count++;
                            String amount = stateData.amount;
                            // Each amount must be a decimal string; BigDecimal throws
                            // NumberFormatException otherwise.
                            BigDecimal bigDecimal2 = new BigDecimal(amount);
                            bigDecimal = bigDecimal.add(bigDecimal2);

                        }
                    }
                    if (approvalView.getVisibility() == View.GONE) {
                        // Sliding from 10% of its own height down to 0 brings the bar in;
                        // headerAnimationTranslat makes it visible because y1 is above 0.
                        headerAnimationTranslat(0f, 0f, 0.1f, 0f);
                    }
                    adpter.setSelectCount(count);
                    mSizeTv.setText(count + "笔");
                    String saveTwoDecimalPlaces = FormatUtils.saveTwoDecimalPlaces(bigDecimal);
                    mMoneyTv.setText(saveTwoDecimalPlaces + "元");
                } else {
                    adpter.setSelectCount(0);
                    for (int i = 0; i < infos.size(); i++) {
                        ShouldIncomeListRes.Info stateData = infos.get(i);
                        stateData.isCheck = false;
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        // Sliding from 0 down by its full height moves the bar out; y1 of 0 makes
                        // it GONE.
                        headerAnimationTranslat(0f, 0f, 0, 1);
                    }
                }
                adpter.notifyDataSetChanged();
            }
        });

        mPasswordHelper = new PasswordManageHelper(mAc);
        mPasswordHelper.setOnPasswordBack(new PasswordManageHelper.OnPasswordBack() {
            @Override
            protected void inputPassword(String password) {
                // Typed passwords are checked with the server first; the fingerprint path below
                // skips that and uses the stored authorization password.
                doCheckAuzPwd(password);
            }

            @Override
            protected void onFingerprintSuccess() {
                App.showToast("验证成功");
                showProgress();
                passWord = CommonUtils.encryptRSA(SpApi.getAuzPwd());
                handleApproval();
            }
        });

    }


    private void initData() {
        mListView.refreshing();
    }

    /**
     * On success the progress overlay stays up, since handleApproval dismisses it when its own
     * request finishes.
     */
    private void doCheckAuzPwd(final String password) {
        String userId = App.getInstance().mSession.userId;
        showProgress();
        CheckAuzPwdReq req = new CheckAuzPwdReq();
        req.olsdpasswd = CommonUtils.encryptRSA(password);
        req.userId = userId;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                CheckAuzPwdRes response = (CheckAuzPwdRes) r;
                if (response.isSuccess()) {
                    passWord = CommonUtils.encryptRSA(password);
                    handleApproval();
                } else {
                    dismissProgress();
                    App.showToast(response.getErrMsg());
                }
            }
        });
    }

    /**
     * Sends the ids of every checked item among the loaded ones; this relies on passWord having
     * just been set and on the adapter existing.
     */
    private void handleApproval() {
        ShouldIcNodeReq req = new ShouldIcNodeReq();
        ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
        for (ShouldIncomeListRes.Info data : infos) {
            if (data.isCheck) {
                req.id.add(data.id);
            }
        }
        req.priPassWd = passWord;
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                ShouldIcNodeRes res = (ShouldIcNodeRes) r;
                dismissProgress();
                if (r.isSuccess()) {
                    showDialog("结项成功", ACTION_NODE_SUCCESS);
                } else {
                    App.showToast(res.getErrMsg());
                    // This specific error message sends the user to log in again; other errors
                    // only show the toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Builds one non-cancelable dialog lazily and reuses it; the callback is replaced on every
     * call, so the buttons always act on the latest type.
     */
    private void showDialog(String content, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mAc);
            mPromptDialog.setCancelable(false);
            mPromptDialog.setCanceledOnTouchOutside(false);
        }
        if (type == ACTION_NODE_SUCCESS) {
            mPromptDialog.setOnlySureBtn(true);
        } else {
            mPromptDialog.setOnlySureBtn(false);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                if (type == ACTION_NODE_SUCCESS) {
                    // After a successful close, the selection UI is reset and the list reloaded
                    // from page 1, which also rebuilds the adapter.
                    if (mCheckAllBtn.isChecked()) {
                        mCheckAllBtn.setChecked(false);
                    }
                    if (approvalView.getVisibility() == View.VISIBLE) {
                        headerAnimationTranslat(0f, 0f, 0, 1);
                    }
                    mListView.refreshing();
                } else {
                    // Confirming the warning opens the password or fingerprint prompt, whose
                    // callbacks lead to handleApproval.
                    mPasswordHelper.show();
                }
            }
        });
        mPromptDialog.setMessage(content);
        mPromptDialog.show();
    }

    /**
     * 头部动画
     * 滚动方向不同，值也有不同。
     */
    private void headerAnimationTranslat(float x1, float x2, float y1, float y2) {
        // The values are fractions of the view's own size. The 1000 ms animation runs first, and
        // the visibility is then set from y1 alone: above 0 means shown, otherwise gone.
        myAnimationTranslate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, x1, Animation.RELATIVE_TO_SELF, x2,
                Animation.RELATIVE_TO_SELF, y1, Animation.RELATIVE_TO_SELF, y2);

        myAnimationTranslate.setDuration(1000);
        Interpolator hesitate = AnimationUtils.loadInterpolator(mAc,
                android.R.anim.accelerate_decelerate_interpolator); //设置加速减速插补器
        myAnimationTranslate.setInterpolator(hesitate);
        approvalView.startAnimation(myAnimationTranslate);//开始动画效果
        if (y1 > 0) {
            approvalView.setVisibility(View.VISIBLE);
        } else {
            approvalView.setVisibility(View.GONE);
        }
    }


    @Override
    public View getView() {
        return mMainV;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from the detail screen may mean the list has changed, so the selection is
        // cleared and the list reloaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUSET_INFO) {
                if (mCheckAllBtn.isChecked()) {
                    mCheckAllBtn.setChecked(false);
                }
                if (approvalView.getVisibility() == View.VISIBLE) {
                    headerAnimationTranslat(0f, 0f, 0, 1);
                }
                mListView.refreshing();
            }
        }
    }


    @Override
    public void onPageLoad() {
        if (isRefresh || isPage) {
            return;
        }
        isPage = true;
        // Pre-increment moves to the next page before sending; from page 1 this requests "2".
        // Failure rolls it back in queryShouldpayData.
        req.page = "" + ++page;
        req.rows = 20 + "";
        queryShouldpayData();

    }

    @Override
    public void onRefresh() {
        if (isRefresh || isPage) {
            return;
        }
        isRefresh = true;
        // Remembered so a failed refresh can return page to its earlier value.
        prevPage = page;
        page = 1;
        req.page = "" + page;
        req.rows = 20 + "";
        queryShouldpayData();
    }

    private void queryShouldpayData() {
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse r) {
                // The refresh flag is cleared whether the query succeeds or fails. isPage is
                // cleared in each branch further down.
                if (isRefresh) {
                    isRefresh = false;
                }
                mListView.onRefreshComplete();
                ShouldIncomeListRes response = (ShouldIncomeListRes) r;
                if (response.isSuccess()) {
                    if (isPage) {
                        isPage = false;
                    }
                    // Page 1 replaces the adapter, which drops all earlier items and their check
                    // marks, so the bar and check-all box are reset to match.
                    if (page == 1) {
                        if (approvalView.getVisibility() == View.VISIBLE) {
                            headerAnimationTranslat(0f, 0f, 0, 1);
                        }
                        if (mCheckAllBtn.isChecked()) {
                            mCheckAllBtn.setChecked(false);
                        }
                        adpter = new ShouldIncomeAdpter(response.data.list);
                        mListView.setAdapter(adpter);
                        adpter.setCallBack(ShouldIcCanCelVH.this);
                        // Fewer than the 20 requested rows marks the last page; for example, 13
                        // rows turn load-more off and show the footer.
                        if (response.data.list.size() < 20) {
                            mListView.setShowFooterOnLastPage(true);
                            mListView.setCanLoadMore(false);
                        } else {
                            mListView.setCanLoadMore(true);
                        }
                        if (response.data.list.size() == 0) {
                            mCheckAllMainV.setEnabled(false);
                        } else {
                            mCheckAllMainV.setEnabled(true);
                        }
                    } else {
                        adpter.addApplyShouldIncome(response.data.list);
                        if (response.data.list.size() > 0) {
                            // New unchecked rows make an earlier check-all no longer true, so the
                            // box is cleared.
                            if (mCheckAllBtn.isChecked()) {
                                mCheckAllBtn.setChecked(false);
                            }
                        }
                        if (response.data.list.size() < 20) {
                            mListView.setShowFooterOnLastPage(true);
                            mListView.setCanLoadMore(false);
                        }
                    }
                    // The summary totals every loaded item, not just the selected ones; for
                    // example, pages of 20 and 5 rows give 25 items.
                    int count = 0;
                    BigDecimal bigDecimal = new BigDecimal("0");
                    ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
                    for (ShouldIncomeListRes.Info data : infos) {
                        String amount = data.amount;
                        BigDecimal bigDecimal2 = new BigDecimal(amount);
                        bigDecimal = bigDecimal.add(bigDecimal2);
                        count++;
                    }
                    String total = "总计:" + count + "笔,总额:" + FormatUtils.saveTwoDecimalPlaces(bigDecimal) + "元";
                    mMsgTv.setText(total);
                } else {
                    // A failed page load rolls back the page number. A failed refresh returns to
                    // the page reached before it.
                    if (isPage) {
                        isPage = false;
                        page--;
                    } else {
                        page = prevPage;
                    }
                    App.showToast(response.getErrMsg());
                    if (TextUtils.equals(response.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShouldIncomeListRes.Info data = adpter.getItem(position);
        // Opens the detail screen for the tapped item's id; its RESULT_OK comes back through
        // onActivityResult.
        mAc.startActivityForResult(ShouldIncomeInfoActivity.getLaunchIntent(mAc, data.id), REQUSET_INFO);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            showDialog("结项后将不能再添加付款情况，是否立即结项?", ACTION_NODE_TIP);
        }
    }

    @Override
    public void checkState(ShouldIncomeListRes.Info subData) {
        if (!subData.isCheck) {
            if (mCheckAllBtn.isChecked()) {
                mCheckAllBtn.setChecked(false);
            }
            // whether any item is still selected
            boolean click = false;
            ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
            for (ShouldIncomeListRes.Info data : infos) {
                // Stops at the first checked item; if none is found, the bar slides out.
                if (!click) {
                    click = false;
                    if (data.isCheck) {
                        click = true;
                    }
                }
                if (click) {
                    break;
                }
            }
            if (!click && approvalView.getVisibility() == View.VISIBLE) {
                headerAnimationTranslat(0f, 0f, 0, 1);
            }
            int count = 0;
            BigDecimal bigDecimal = new BigDecimal("0");
            ArrayList<ShouldIncomeListRes.Info> infos2 = adpter.getInfos();
            for (ShouldIncomeListRes.Info data : infos2) {
                if (data.isCheck) {
                    count++;
                    String amount = data.amount;
                    BigDecimal bigDecimal2 = new BigDecimal(amount);
                    bigDecimal = bigDecimal.add(bigDecimal2);
                }

            }
            mSizeTv.setText(count + "笔");
            String str7 = FormatUtils.saveTwoDecimalPlaces(bigDecimal);
            mMoneyTv.setText(str7 + "元");

        } else {
            if (approvalView.getVisibility() == View.GONE) {
                headerAnimationTranslat(0f, 0f, 0.1f, 0f);
            }
            // Check-all turns on when every loaded item is selected or when the selection reaches
            // the 200-item cap, according to the adapter's select count.
            if (adpter.getSelectCount() == adpter.getCount()) {
                mCheckAllBtn.setChecked(true);
            }
            if (adpter.getSelectCount() == 200) {
                mCheckAllBtn.setChecked(true);
            }

            // The count and sum are rebuilt from the check flags instead of the adapter's select
            // count. For example, two checked items of 1.50 and 2.25 show 2 items and 3.75.
            int count = 0;
            BigDecimal bigDecimal = new BigDecimal("0");
            ArrayList<ShouldIncomeListRes.Info> infos = adpter.getInfos();
            for (ShouldIncomeListRes.Info data : infos) {
                if (data.isCheck) {
                    count++;
                    String amount = data.amount;
                    BigDecimal bigDecimal2 = new BigDecimal(amount);
                    bigDecimal = bigDecimal.add(bigDecimal2);
                }

            }
            mSizeTv.setText(count + "笔");
            String str7 = FormatUtils.saveTwoDecimalPlaces(bigDecimal);
            mMoneyTv.setText(str7 + "元");
        }
    }

    private void showProgress() {
        // The overlay is looked up on each call; it lives in the inflated layout, not in a field.
        mMainV.findViewById(R.id.progress_main).setVisibility(View.VISIBLE);
    }

    private void dismissProgress() {
        mMainV.findViewById(R.id.progress_main).setVisibility(View.GONE);
    }
}
