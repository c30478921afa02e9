/*
 * Lets the user pick one applicant from a list that merges applicants returned by the server with
 * contacts stored on the device, and returns that person's phone and display name as the activity
 * result. At start a cached response from CacheApi is drawn if one exists, and a server query is
 * always issued as well. A successful response is drawn again and written back to the cache.
 * Drawing runs in a SimpleTask: the background step fills mContactList, and the UI step builds the
 * adapter from it. The list and the search dialog share mContactList, and a selection from either
 * one ends the screen through finishActivityForResult.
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
import com.dranorex.finwork.api.ContentApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.bean.ContactBean;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryApplicantListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class ChooseApplicantActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * The request key is written by getLaunchIntent and read in onCreate. The two result keys are
     * written by finishActivityForResult and read back by the static getters at the bottom of the
     * class.
     */
    private static final String REQUEST_TITLE = "intent_title";
    private static final String RESULT_USER_ID = "result_user_id";
    private static final String RESULT_USER_NAME = "result_user_name";

    private String mTitle;
    private PtrPageListView mListView;
    private ChooseContactListAdapter mAdapter;
    /**
     * Assigned on the SimpleTask's background thread and read by the adapter and the search
     * dialog. It stays null until the first showApplicantList task has run.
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
        BackHeaderHelper.init(this).setTitle(mTitle);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        findViewById(R.id.et_keyword).setOnClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        ViewUtils.setOnItemClickListener(mListView.getRefreshableView(), this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有联系人"));
    }

    private void initData() {
        // The loading indicator is dismissed when a list is drawn in onUiThread, or when a failure
        // gives up after its retries.
        showLoad();

        // When a cached response exists it is drawn at once. The server query below still runs
        // either way, so the cached list is replaced as soon as the server answers successfully.
        QueryApplicantListRes res = CacheApi.getQueryApplicantList();
        if (res != null) {
            showApplicantList(res);
            mListView.refreshing();
        }
        mListView.refreshing();
        onRefresh();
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
                        // The pull-to-refresh spinner is stopped before the result is checked, so
                        // it also stops on failure.
                        mListView.onRefreshComplete();
                        QueryApplicantListRes res = (QueryApplicantListRes) response;
                        if (res.isSuccess()) {
                            // App.mRequestNum is a static counter held in App and shared with any
                            // other code that uses it. It is reset here so that later failures
                            // start counting from zero again.
                            App.mRequestNum = 0;
                            showApplicantList(res);
                            //保存查询联系人到sp中
                            CacheApi.putQueryApplicantList(res);
                        } else {
                            // Failures retry while the counter is below 3. Trace: the first
                            // failure takes the counter from 0 to 1 and retries, the second goes
                            // to 2, the third goes to 3. The fourth consecutive failure sees 3,
                            // shows the server message, and resets the counter, so at most four
                            // requests are made in a row.
                            if (App.mRequestNum < 3){
                                App.mRequestNum++;
                                // On this specific permission error the login flow is started, and
                                // the query is still retried afterwards.
                                if ("该用户无此权限".equals(res.getErrMsg())) {
                                    CommonUtils.doLogin();
                                }

                                doQueryApplicantList();
                            }else {
                                dismissLoad();
                                App.showToast(res.getErrMsg());
                                App.mRequestNum = 0;
                            }
                        }
                    }
                });
    }

    private void showApplicantList(QueryApplicantListRes res) {
        SimpleTask<QueryApplicantListRes, List<ContactVO>> task = new SimpleTask<QueryApplicantListRes, List<ContactVO>>() {
            @Override
            public List<ContactVO> onBackgroundThread(QueryApplicantListRes... params) {
                //将服务器上查询的联系人及本地通讯录信息合并
                ArrayList<QueryApplicantListRes.List> serverList = params[0].list;
                List<ContactBean> localList = ContentApi.queryContactList();
                // Server entries and local contacts are merged into the list that the adapter and
                // the search dialog both read.
                mContactList = CommonUtils.mergeServerAndLocalContactbyOperated(serverList, localList);
                return CommonUtils.dContactVOs(mContactList, App.getInstance().mSession.userId);
            }

            @Override
            public void onUiThread(List<ContactVO> result) {
                dismissLoad();
                // A new adapter is built on every draw, which replaces the rows that were shown
                // from the cache.
                mAdapter = new ChooseContactListAdapter(ChooseApplicantActivity.this, mContactList);
                // The whole list arrives in one response, so load-more paging is switched off.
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
        // The value returned as the user id is the contact's phone field.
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
        // The dialog is created once, with its callback, and reused on later taps.
        if (mDialog == null) {
            mDialog = new SearchContactDialog(this);
            mDialog.setCallback(new SearchContactDialog.Callback() {
                @Override
                public void onItemClick(ContactVO item, int position) {
                    finishActivityForResult(item);
                }
            });
        }
        // The dialog is given the current mContactList on each show, so it reflects the latest
        // draw. Before the first draw this is null.
        mDialog.setData(mContactList);
        mDialog.show();
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // The screen slides in from the bottom while the previous screen stays fixed. The exit
        // transition below reverses this.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    /**
     * Callers should start the screen with this intent so that the header gets a title. Without
     * the extra, mTitle is null.
     */
    public static Intent getLaunchIntent(Context context, String title){
        Intent intent = new Intent(context, ChooseApplicantActivity.class);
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
