/*
 * Shows a searchable, pull-to-refresh list of company contacts and, depending on the integer type
 * extra, either dials the tapped contact or returns it to the caller as a result. onCreate reads
 * the launch extras, initView wires the header, search box and list, and initData starts the first
 * load through onRefresh. doQueryContactList queries the server only when the session's authtype
 * passes the "08" check; both paths end in doQueryLocalContactList, which converts the response on
 * a background thread and then replaces mContactVOList on the UI thread. Each search edit filters
 * mContactVOList into a fresh adapter.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryContactListReq;
import com.dranorex.finwork.model.net.QueryContactListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ProgramUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactListActivity extends BaseActivity implements OnPtrRefreshListener, OnItemClickListener, TextWatcher {
    private static final String REQUEST_TITLE = "request_title";
    private static final String PRINCIPAL_DATA = "principal_data";
    private static final String TYPE = "type";
    private static final String ENTRANCETYPE = "entranceType";
    /**
     * Request codes checked in onActivityResult; each of them, when returned with RESULT_OK,
     * reloads the list.
     */
    private static final int REQUEST_CODE_ADD_EMPLOYEE = 1000;
    private static final int REQUEST_CODE_UPDATE_EMPLOYEE = 1001;
    // 审批入职申请
    private static final int REQUEST_CODE_APPROVE_EMPLOYEE_JOIN = 1002;

    private PtrPageListView mListView;
    private ContactListAdapter mAdapter;

    /**
     * Full list from the latest load; searches build new lists from it, so filtering never narrows
     * it, and it is only replaced by clear plus addAll on the UI thread.
     */
    private List<ContactVO> mContactVOList = new ArrayList<>();
    protected EditText searchKeyword;
    private String title;
    private int type; // 0 拨号，>0 选择联系人并返回
    //联系人入口类型
    private String entranceType;
    private BackHeaderHelper mHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        title = getIntent().getStringExtra(REQUEST_TITLE);
        type = getIntent().getIntExtra(TYPE, 0);
        entranceType = getIntent().getStringExtra(ENTRANCETYPE);

        initView();
        initData();
    }

    /**********************友盟统计******************************/
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("企业联系人页面");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("企业联系人页面");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle(title);
        // Type 2 adds a "clear selection" button that returns RESULT_OK without a data intent, so
        // the caller gets no PRINCIPAL_DATA extra, unlike a row tap.
        if (type == 2) {
            mHelper.setRightButton("清空已选", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        // SearchHelper returns the search EditText; registering this activity as its watcher sends
        // every edit to afterTextChanged.
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入联系人姓名或手机号码搜索", this);

        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有联系人"));
    }

    private void initData() {
        // The loading indicator is dismissed later by showList, showContactList or the
        // server-failure branch.
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Page state inherited from the base activity is reset to the first page before
        // refetching.
        mPage.firstPage();
        doQueryContactList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 查询联系人列表
     */
    private void doQueryContactList() {
        // 若没有"08"权限则不查询服务器
        if (!CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "08")) {
            // Without the "08" authtype no request is sent and a newly constructed response is
            // passed on, so display still goes through the same conversion path.
            doQueryLocalContactList(new QueryContactListRes());
            return;
        }
        QueryContactListReq req = new QueryContactListReq();
        req.cellphone = App.getInstance().mSession.userId;
        // 联系人入口类型
        req.entranceType = entranceType;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                QueryContactListRes res = (QueryContactListRes) resp;
                if (res.isSuccess()) {
                    doQueryLocalContactList(res);
                    return;
                }
                // On failure the server message is shown and both loading indicators are stopped,
                // leaving the previous adapter in place; only the exact no-permission message also
                // calls CommonUtils.doLogin.
                App.showToast(res.getErrMsg());
                dismissLoad();
                mListView.onRefreshComplete();
                if ("该用户无此权限".equals(res.getErrMsg())) {
                    CommonUtils.doLogin();
                }
            }
        });
    }

    /**
     * Conversion runs on a new thread; only the list update and view refresh are posted back with
     * runOnUiThread, so mContactVOList and the views are touched on the UI thread.
     */
    private void doQueryLocalContactList(final QueryContactListRes res) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContactVO> serverContact = CommonUtils.serverContact(res.list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContactVOList.clear();
                        mContactVOList.addAll(serverContact);
                        // 刷新界面
                        showList();
                    }
                });
            }
        }).start();
    }

    /**
     * 展示列表
     */
    private void showList() {
        dismissLoad();
        // Re-applying the current search text keeps a refresh that happens while searching showing
        // filtered results instead of the full list.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showContactList(mContactVOList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    /**
     * A new adapter is created on every call rather than notifying the old one; onItemClick reads
     * mAdapter, so row positions map to the list actually shown, filtered or not.
     */
    private void showContactList(List<ContactVO> contactList) {
        dismissLoad();
        mListView.onRefreshComplete();
        mAdapter = new ContactListAdapter(this, contactList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 搜索
     */
    protected void doSearchList(String txt) {
        // A contact matches if its name or phone contains the text as typed, its full pinyin
        // contains or starts with the text ignoring case, or its pinyin initials start with it;
        // for example "13" keeps every contact whose phone contains "13".
        List<ContactVO> filterList = new ArrayList<>();
        for (ContactVO contactVO : mContactVOList != null ? mContactVOList : new ArrayList<ContactVO>()) {
            if (contactVO.displayName.indexOf(txt) > -1 || contactVO.phone.indexOf(txt) > -1) {
                // Removing before adding keeps a single entry per contact when several rules
                // match; as all of a contact's removes and adds happen in its own iteration,
                // results stay in source order.
                filterList.remove(contactVO);
                filterList.add(contactVO);
            }
            if (PinyinUtils.getPingYin(contactVO.displayName).toLowerCase(Locale.getDefault()).startsWith(txt.toLowerCase(Locale.getDefault()))) {
                filterList.remove(contactVO);
                filterList.add(contactVO);
            }
            if (PinyinUtils.getHeaderPingYin(contactVO.displayName).toLowerCase(Locale.getDefault()).startsWith(txt.toLowerCase(Locale.getDefault()))) {
                filterList.remove(contactVO);
                filterList.add(contactVO);
            }
            if (PinyinUtils.getPingYin(contactVO.displayName).toLowerCase(Locale.getDefault()).indexOf(txt.toLowerCase(Locale.getDefault())) > -1) {
                filterList.remove(contactVO);
                filterList.add(contactVO);
            }
        }
        showContactList(filterList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any positive type is selection mode: the shown item is added to the launching intent as
        // PRINCIPAL_DATA and sent back with RESULT_OK.
        if (type > 0) {
            getIntent().putExtra(PRINCIPAL_DATA, mAdapter.getItem(position));
            setResult(RESULT_OK, getIntent());
            finish();
            return;
        }
        // Type 0, the default when no type extra was given, dials the contact's phone instead.
        ProgramUtils.gotoDial(this, mAdapter.getItem(position).phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; the matching codes reload exactly as the first
        // load does.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 添加员工
                case REQUEST_CODE_ADD_EMPLOYEE:
                    // 更新员工
                case REQUEST_CODE_UPDATE_EMPLOYEE:
                    showLoad();
                    onRefresh();
                    break;

                case REQUEST_CODE_APPROVE_EMPLOYEE_JOIN:
                    showLoad();
                    onRefresh();
                    break;
            }
        }
    }

    /**
     * Without a type extra the screen opens in dial mode (type 0); entranceType stays null and is
     * sent as null in the request.
     */
    public static Intent getLaunchIntent(Context context, String title) {
        Intent intent = new Intent(context, ContactListActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, String title, int type) {
        Intent intent = new Intent(context, ContactListActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(TYPE, type);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, String title, int type, String entranceType) {
        Intent intent = new Intent(context, ContactListActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(TYPE, type);
        intent.putExtra(ENTRANCETYPE, entranceType);
        return intent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * temp holds the latest text from onTextChanged so afterTextChanged can check its length.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Past 30 characters a toast is shown and the range from one character before the
        // selection start to the selection end is deleted; the trimmed text is set back into the
        // field, which runs this watcher again.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Every edit re-filters, including clearing the field: an empty string is found at index 0
        // of every name, so every contact is kept and the full list returns.
        doSearchList(searchKeyword.getText().toString());
    }
}
