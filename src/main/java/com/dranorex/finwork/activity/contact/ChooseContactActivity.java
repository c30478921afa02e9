/*
 * Shows a contact list for picking one person and returns that contact's phone and display name to
 * the caller. Any cached server list is shown first, then a network query always runs. Each
 * successful response replaces the list and the cache. Server and local device contacts are merged
 * on a background task, and the result feeds both the list adapter and the search dialog. Both the
 * list and the dialog end the screen through finishActivityForResult.
 */
package com.dranorex.finwork.activity.contact;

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
import com.dranorex.finwork.api.CacheApi;
import com.dranorex.finwork.api.ContentApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.bean.ContactBean;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryContactListReq;
import com.dranorex.finwork.model.net.QueryContactListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人
 */
public class ChooseContactActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String REQUEST_TITLE = "intent_title";
    private PtrPageListView mListView;
    private ChooseContactListAdapter mAdapter;
    /**
     * 界面标题
     */
    private String mTitle;
    /**
     * Set from the background task and read by the adapter and the search dialog; it stays null
     * until the first merge finishes.
     */
    private List<ContactVO> mContactList;
    private static final String RESULT_USER_ID = "result_user_id";
    private static final String RESULT_USER_NAME = "result_user_name";
    private SearchContactDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);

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

    /**
     * With a cached list the content appears at once, and the refresh indicator shows while
     * onRefresh fetches fresh data. Without a cache, only the loading view shows until the server
     * answers.
     */
    private void initData() {
        showLoad();
        final QueryContactListRes res = CacheApi.getQueryContactList();
        if (res != null) {
            showContactList(res);
            mListView.refreshing();
        }

        onRefresh();
    }

    @Override
    public void onRefresh() {
        doQueryContactList();
    }

    private void doQueryContactList() {
        final QueryContactListReq req = new QueryContactListReq();
        req.cellphone = App.getInstance().mSession.userId;

        // The request is keyed by the session user id. On success the response is displayed and
        // written to the cache, so the next launch starts from it.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse result) {
                mListView.onRefreshComplete();
                QueryContactListRes res = (QueryContactListRes) result;
                if (res.isSuccess()) {
                    showContactList(res);
                    CacheApi.putQueryContactList(res);
                } else {
                    App.showToast(res.getErrMsg());
                    dismissLoad();
                    // This one server error message sends the user to login; other failures only
                    // show the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        // 跳转到登录界面
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void showContactList(final QueryContactListRes result) {
        // The merge reads device contacts, so it runs off the UI thread. The adapter is built from
        // mContactList, which the background step has just assigned.
        SimpleTask<QueryContactListRes, List<ContactVO>> task = new SimpleTask<QueryContactListRes, List<ContactVO>>() {
            @Override
            public List<ContactVO> onBackgroundThread(QueryContactListRes... results) {
                QueryContactListRes rs = results[0];
                ArrayList<QueryContactListRes.List> serverContactList = rs.list;
                List<ContactBean> localContactList = ContentApi.queryContactList();
                // 合并数据
                mContactList = CommonUtils.mergeServerAndLocalContact(serverContactList, localContactList);
                return CommonUtils.dContactVOs(mContactList, App.getInstance().mSession.userId);
            }

            @Override
            public void onUiThread(final List<ContactVO> result) {
                dismissLoad();
                mAdapter = new ChooseContactListAdapter(ChooseContactActivity.this, mContactList);
                // The whole list arrives in one response, so paging is turned off.
                mListView.setCanLoadMore(false);
                mListView.setAdapter(mAdapter);
            }
        };
        addTask(task);
        task.execute(result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ContactVO item = mAdapter.getItem(position);
        finishActivityForResult(item);
    }

    /**
     * The phone number is returned under the user-id key. Callers read both values back with
     * getUserIdIntent and getUserNameIntent.
     */
    private void finishActivityForResult(ContactVO item) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_USER_ID, item.phone);
        intent.putExtra(RESULT_USER_NAME, item.displayName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_keyword:
                showSearchDialog();
                break;
        }
    }

    /**
     * The dialog is built once, but each time it opens it gets the current mContactList, so it
     * reflects the latest refresh.
     */
    private void showSearchDialog() {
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
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    public static Intent getLaunchIntent(Context context, String title) {
        Intent intent = new Intent(context, ChooseContactActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        return intent;
    }

    // 获取返回的用户id
    public static String getUserIdIntent(Intent intent) {
        return intent.getStringExtra(RESULT_USER_ID);
    }

    // 获取返回的用户名
    public static String getUserNameIntent(Intent intent) {
        return intent.getStringExtra(RESULT_USER_NAME);
    }
}
