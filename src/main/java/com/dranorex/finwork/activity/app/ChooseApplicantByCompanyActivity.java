/*
 * Lets the user pick an applicant from the list the server returns, or choose an "all" entry, and
 * returns a phone value and a display name as the activity result. At start a cached response is
 * drawn if one exists; otherwise onRefresh is called directly to query the server. A successful
 * response is converted to contacts on a background SimpleTask, drawn, and cached. The list and
 * the search dialog share mContactList, and every selection, including the header button, ends
 * through finishActivityForResult.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.myutils.task.SimpleTask;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.contact.ChooseContactListAdapter;
import com.dranorex.finwork.activity.contact.SearchContactDialog;
import com.dranorex.finwork.api.CacheApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class ChooseApplicantByCompanyActivity extends BaseActivity implements View.OnClickListener, OnPtrRefreshListener, AdapterView.OnItemClickListener {

    /**
     * These keys have the same values as the ones used by the other applicant picker. Callers must
     * read the result with this class's static getters.
     */
    private static final String REQUEST_TITLE = "intent_title";
    private static final String RESULT_USER_ID = "result_user_id";
    private static final String RESULT_USER_NAME = "result_user_name";

    private String mTitle;
    private PtrPageListView mListView;
    private ChooseContactListAdapter mAdapter;
    /**
     * Filled on the background thread from the server entries only; local contacts are not merged
     * in. It is null until the first task runs.
     */
    private List<ContactVO> mContactList;

    private SearchContactDialog mDialog;

    int i = 0;
    int j = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_applicant);
        mTitle = getIntent().getStringExtra(REQUEST_TITLE);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(mTitle)
                .setRightButton("全部", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactVO vo = new ContactVO();
                        vo.displayName = "全部";
                        vo.phone = "ALL";
                        finishActivityForResult(vo);
                    }
                });
        mListView = (PtrPageListView) findViewById(R.id.listView);
        findViewById(R.id.et_keyword).setOnClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有联系人"));
    }

    private void initData() {
        showLoad();

        // Only one source is used at start. With a cache, the list is drawn from it and onRefresh
        // is not called here; without one, the server is queried directly. A later pull-to-refresh
        // goes through onRefresh as well.
        QueryApplicantListRes res = CacheApi.getQueryApplicantList();
        if (res != null) {
            showApplicantList(res);
            mListView.refreshing();
        } else {
            mListView.refreshing();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        doQueryApplicantList();
    }

    private void doQueryApplicantList() {
        ServerApi.queryApplicantList(mHttpClient, App.getInstance().mSession.userId,
                new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse response) {
                        // The spinner is stopped before the response is checked, so it stops on
                        // both success and failure.
                        mListView.onRefreshComplete();
                        QueryApplicantListRes res = (QueryApplicantListRes) response;
                        if (res.isSuccess()) {
                            showApplicantList(res);
                            //保存查询联系人到sp中
                            CacheApi.putQueryApplicantList(res);
                        } else {
                            // Failures are not retried here. A permission error starts the login
                            // flow; any other error shows the server message as a toast.
                            dismissLoad();
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            } else {
                                App.showToast(res.getErrMsg());
                            }
                        }
                    }
                });
    }

    private void showApplicantList(QueryApplicantListRes res) {
        SimpleTask<QueryApplicantListRes, List<ContactVO>> task = new SimpleTask<QueryApplicantListRes, List<ContactVO>>() {
            @Override
            public List<ContactVO> onBackgroundThread(QueryApplicantListRes... params) {
                //将服务器上查询的申请人转换为联系人列表
                ArrayList<QueryApplicantListRes.List> serverList = params[0].list;
                // CommonUtils.serverApplicant turns the server entries straight into the list that
                // the adapter and the dialog share.
                mContactList = CommonUtils.serverApplicant(serverList);
                return mContactList;
            }

            @Override
            public void onUiThread(List<ContactVO> result) {
                dismissLoad();
                // A fresh adapter on every draw replaces whatever the cache showed. Paging is off
                // because the response holds the whole list.
                mAdapter = new ChooseContactListAdapter(ChooseApplicantByCompanyActivity.this, mContactList);
                mListView.setCanLoadMore(false);
                mListView.setAdapter(mAdapter);
            }
        };
        addTask(task);
        task.execute(res);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        finishActivityForResult(mAdapter.getItem(position));
    }

    private void finishActivityForResult(ContactVO item) {
        Intent intent = new Intent();
        // The value returned as the user id is the contact's phone field, or "ALL" when the header
        // button was used.
        intent.putExtra(RESULT_USER_ID, item.phone);
        intent.putExtra(RESULT_USER_NAME, item.displayName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.et_keyword) {
            showSearchDialog();
        }
    }

    private void showSearchDialog() {
        // The dialog is created lazily once and reused. It gets the current mContactList on each
        // show.
        if (mDialog == null) {
            mDialog = new SearchContactDialog(this);
            mDialog.setCallback(new SearchContactDialog.Callback() {
                @Override
                public void onItemClick(ContactVO item, int position) {
                    finishActivityForResult(item);
                }
            });
        }
        mDialog.setData(mContactList);
        mDialog.show();
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // The screen slides in from the bottom over a fixed previous screen and slides back out on
        // exit.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    /**
     * Puts the header title into the intent. Results come back through the two static getters
     * below.
     */
    public static Intent getLaunchIntent(Context context, String title){
        Intent intent = new Intent(context, ChooseApplicantByCompanyActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        return intent;
    }

    public static String getUserIdIntent(Intent intent){
        return intent.getStringExtra(RESULT_USER_ID);
    }

    public static String getUserNameIntent(Intent intent){
        return intent.getStringExtra(RESULT_USER_NAME);
    }
}
