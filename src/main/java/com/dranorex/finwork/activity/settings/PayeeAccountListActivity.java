/*
 * Shows the payee accounts of the logged-in user's department in a pull-to-refresh list, with a
 * search box that filters it and buttons that open the detail screen to add or view an account.
 * Each load first runs a check-text request. If communication encryption is on and the stored key
 * fails that check, a dialog points to the password settings. Otherwise the payee list request
 * runs, its fields are decrypted when needed and the rows are shown. The full row list is kept in
 * sortList, while each search builds a filtered list that only replaces the adapter, and child
 * screens that return RESULT_OK trigger a reload.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.PayeeAccountListAdapter.ViewBean;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryPayeeListReq;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.model.net.QueryPayeeListRes.List;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptDialog.Callback;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 设置-收款方设置-收款方列表-收款方列表界面
 *
 */
public class PayeeAccountListActivity extends BaseActivity implements OnPtrRefreshListener, OnClickListener,
        OnItemClickListener, TextWatcher {

    protected BackHeaderHelper mHeaderHelper;                               // 标题栏
    protected EditText searchKeyword;                                       // 关键字查找 搜索框
    protected PtrPageListView mListView;                                    // 列表控件
    protected PayeeAccountListAdapter mAdapter;                             // 列表适配器
    /**
     * Full, unfiltered rows of the last successful load; search results are built from it but
     * never stored back into it.
     */
    protected ArrayList<ViewBean> sortList;                                 // 列表数据
    private PromptDialog mPromptDialog;                                     // 提示框
    private String title;                                                   // 标题

    /**
     * The two request codes let onActivityResult tell a return from the password settings apart
     * from a return from the add or detail screen.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 1002;                // 通讯密码请求码
    private static final int REQUEST_CODE_ITEM = 1003;                      // 请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payee_account_list);

        // Title stored by getLaunchIntent under the "param_data" key; getStringExtra gives null
        // when the activity is started without it.
        title = getIntent().getStringExtra("param_data");                   // 标题
        // initView must run first, since initData refreshes through mListView and the search field
        // that initView sets up.
        initView();                                                         // 初始化布局
        initData();                                                         // 初始化数据
    }

    // 初始化布局
    private void initView() {
        mHeaderHelper = BackHeaderHelper.init(this);
        mHeaderHelper.setTitle(title);
        ImageView moreIv = mHeaderHelper.getMoreIv();
        moreIv.setVisibility(View.VISIBLE);
        moreIv.setBackgroundResource(R.mipmap.add1);
        findViewById(R.id.tv_payeeName).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_payeeAccount).setVisibility(View.VISIBLE);
        searchKeyword = SearchHelper.init(this).setTextChangedListener("输入收款账户名称", this);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        findViewById(R.id.btn_add).setOnClickListener(this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
        // 标题页面添加按钮
        moreIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(PayeeAccountDetailActivity.getLaunchIntent(PayeeAccountListActivity.this, "添加收款账户"),
                        REQUEST_CODE_ITEM);
            }
        });
    }

    // 初始化数据
    private void initData() {
        // Starts empty, so a search typed before the first load filters an empty list.
        sortList = new ArrayList<ViewBean>();                                   // 初始化列表数据

        showLoad();
        // Shows the loading state, which every response path later clears with dismissLoad.
        onRefresh();                                                            // 下拉刷新
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Every refresh starts from the encryption check, not the list request, so a changed
        // company password is noticed on each pull.
        queryCheckText();                                                      // 查询列表
    }

    // 重新加载
    @Override
    public void onReload() {
        super.onReload();
        // Runs the same sequence as the first start: empty rows, loading state, then check and
        // load.
        initData();
    }

    // 搜索列表
    private void doSearchList(String keyword) {
        // Each row is tried against three tests and added at the first that hits, so no row
        // appears twice; an empty keyword matches every row because indexOf of an empty string
        // returns 0.
        ArrayList<ViewBean> list = new ArrayList<ViewBean>();
        if (sortList != null) {
            for (ViewBean bean : sortList) {
                // 输入内容，中文
                if (bean.name.indexOf(keyword) > -1) {
                    list.add(bean);
                    continue;
                }
                // 输入内容，全拼
                if (PinyinUtils.getPingYin(bean.name).toLowerCase(Locale.getDefault())
                        .contains(keyword.toLowerCase(Locale.getDefault()))) {
                    list.add(bean);
                    continue;
                }
                // 输入内容，首字母
                if (PinyinUtils.getHeaderPingYin(bean.name).toLowerCase(Locale.getDefault())
                        .contains(keyword.toLowerCase(Locale.getDefault()))) {
                    list.add(bean);
                }
            }
        }
        // The result only goes to a new adapter; sortList keeps the full list for the next
        // keystroke.
        doShowList(list);
    }

    // 解密
    private void decryptMode(QueryPayeeListRes res) {
        // With encryption off the received values are shown unchanged.
        if (encryptionState == false) {
            return;
        }
        // The same stored key decrypts every field of every row.
        final String secterKey = SpApi.getSecterKey();
        for (List list : res.list) {
            list.payeeaccount = SecretUtils.decryptMode(secterKey, list.payeeaccount);
            list.payeesubbrach = SecretUtils.decryptMode(secterKey, list.payeesubbrach);
            list.payeeaddr = SecretUtils.decryptMode(secterKey, list.payeeaddr);
            list.payeename = SecretUtils.decryptMode(secterKey, list.payeename);
        }
        // showList reads adapterList, whose rows and details were copied from the list when it
        // was parsed, before this decryption.
        for (ViewBean bean : res.adapterList) {
            // The cast expects each row's value to be an IntentResult; the decrypted text is
            // written both into the row shown in the list and into the result passed to the detail
            // screen.
            IntentResult result = (IntentResult) bean.value;
            bean.account = result.payeeAccount = SecretUtils.decryptMode(secterKey, result.payeeAccount);
            bean.bankBranchName = result.bankBranchName = SecretUtils.decryptMode(secterKey, result.bankBranchName);
            bean.bankName = result.bankName = SecretUtils.decryptMode(secterKey, result.bankName);
            bean.name = result.payeeName = SecretUtils.decryptMode(secterKey, result.payeeName);
        }
    }

    // 查询页面列表
    private void queryCheckText() {
        // Sets encryptionState, which decryptMode reads when the list arrives. With encryption on,
        // the list is loaded only if the stored key passes the check; otherwise a dialog points to
        // the password settings.
        NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if (res.isSuccess()) {
                    // encryptionState is recorded before the key check, so decryptMode and a later
                    // load after the password screen both use this result.
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    // The list loads when encryption is off, or when the stored key passes the
                    // check against the server's check texts; the stored key is read fresh here.
                    if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doQueryList();
                        return;
                    }
                    // Stops both the loading view and the pull-refresh spinner, since no list
                    // request will follow.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // An empty stored key means no password was saved on this device; a non-empty
                    // key that failed the check gets the password-changed message.
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
                    }
                } else {
                    // A failed check request shows the server's message and leaves the current
                    // list as it was.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    // 请求服务器端，获取最新收款方列表
    private void doQueryList() {
        final QueryPayeeListReq req = new QueryPayeeListReq();
        // The list is scoped to the department of the logged-in user taken from the session.
        req.departId = App.getInstance().mSession.userPO.departId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The loading view and spinner are cleared before the result is read, so success
                // and every failure path end the refresh.
                dismissLoad();
                mListView.onRefreshComplete();
                QueryPayeeListRes res = (QueryPayeeListRes) response;
                if (res.isSuccess()) {
                    // Decryption must come before showList, since showList reads the adapter rows
                    // that decryptMode rewrites.
                    decryptMode(res);                                           // 解密
                    // isResh makes the watcher ignore the change caused by clearing the search box
                    // on the next line, so the list is not filtered and redrawn a second time.
                    isResh = true;                                              // 重置标志
                    searchKeyword.setText(null);                                // 初始化输入框
                    // Because the box was just cleared, showList always shows the full list on
                    // this path.
                    showList(res);                                              // 展示列表
                } else {
                    // This one server message sends the user to log in again, and the return skips
                    // the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }

                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    // 展示列表
    private void showList(QueryPayeeListRes res) {
        // The fresh rows replace the previous full list.
        sortList = res.adapterList;

        if (TextUtils.isEmpty(searchKeyword.getText())) {
            doShowList(sortList);
        } else {
            doSearchList(searchKeyword.getText().toString());                    // 搜索列表
        }
    }

    // 加密弹出提示框
    private void showDialog(String content) {
        // One dialog instance is created on first use and reused; its texts and callback are set
        // again on every call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }

        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("去设置");
        mPromptDialog.setCallback(new Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancel clears the loading views again and leaves the list unchanged.
                dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick() {
                // On RESULT_OK from the password screen, onActivityResult goes straight to the
                // list request without a new check.
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(PayeeAccountListActivity.this, "设置通讯密码", REQUEST_CODE_ITEM),
                        REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    // 展示明细列表
    protected void doShowList(ArrayList<ViewBean> sortList) {            // 列表换成已搜索的关键字列表
        // The parameter shadows the sortList field, so showing a filtered list never replaces the
        // stored full list; a new adapter is built on every call.
        mAdapter = new PayeeAccountListAdapter(this, sortList);
        mListView.setAdapter(mAdapter);
    }

    // 对列表中的收款方名称排序
    protected ArrayList<ViewBean> doSortList(ArrayList<ViewBean> list) {
        // Names are compared character by character: identical characters are skipped, two Chinese
        // characters are compared by their pinyin, other pairs by their one-character strings, and
        // the first non-zero result decides. If the names agree over the shorter length, the
        // shorter sorts first, e.g. "ab" against "abc" gives 2 - 3 = -1.
        Collections.sort(list, new Comparator<ViewBean>() {
            @Override
            public int compare(ViewBean lhs, ViewBean rhs) {
                int fsize = lhs.name.length();
                int ssize = rhs.name.length();
                int size = fsize < ssize ? fsize : ssize;
                char[] fs = lhs.name.toCharArray();
                char[] ss = rhs.name.toCharArray();
                boolean state = false;
                for (int i = 0; i < size; i++) {
                    if (fs[i] == ss[i]) {
                        state = true;
                        continue;
                    }
                    String fword = String.valueOf(fs[i]);
                    String sword = String.valueOf(ss[i]);
                    if (CommonUtils.judgeStringIsChinese(String.valueOf(fs[i]))
                            && CommonUtils.judgeStringIsChinese(String.valueOf(ss[i]))) {
                        fword = PinyinUtils.getPingYin(String.valueOf(fs[i]));
                        sword = PinyinUtils.getPingYin(String.valueOf(ss[i]));
                    }
                    // Two different Chinese characters with the same pinyin give 0 here, so the
                    // loop moves on to the next position.
                    int value = fword.compareTo(sword);
                    if (value != 0) {
                        return value;
                    }
                }
                // state becomes true only after a matching character; with an empty name the loop
                // never runs and the pair counts as equal.
                if (state) {
                    return fsize - ssize;
                }
                return 0;
            }
        });
        // The list is sorted in place and the same instance is returned.
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the same screen as the header add icon, with the same request code, so an add
            // from either place reloads the list on success.
            case R.id.btn_add:                                          // 添加收款账户
                startActivityForResult(PayeeAccountDetailActivity.getLaunchIntent(this, "添加收款账户"),
                        REQUEST_CODE_ITEM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the list as it is.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_ENCRYPTION:                               // 通讯密码请求码
                // Returning from the password screen skips the check and loads the list with the
                // encryptionState from the last check and the key now stored.
                showLoad();
                doQueryList();
                break;
            case REQUEST_CODE_ITEM:                                     // 请求码
                // An added or edited payee triggers the full check and reload.
                showLoad();
                onRefresh();
                break;
        }
    }

    // 跳转页面-收款方设置页面
    public static Intent getLaunchIntent(Context context, String title) {
        Intent intent = new Intent(context, PayeeAccountListActivity.class);
        // Uses the same "param_data" key that onCreate reads back as the title.
        intent.putExtra("param_data", title);
        return intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from mAdapter, which holds the list currently shown, so the position
        // matches even while a search filter is active.
        startActivityForResult(PayeeAccountDetailActivity.getLaunchIntent(PayeeAccountListActivity.this, (IntentResult)mAdapter.getItem(position).value, "收款账户详情"),
                REQUEST_CODE_ITEM);
    }

    /**
     * Last text reported by onTextChanged, used for the length limit in afterTextChanged.
     */
    private CharSequence temp;                                              // 输入框当前文本
    private int editStart;                                                  // 光标开始位置
    private int editEnd;                                                    // 光标结束位置

    /**
     * Set just before the search box is cleared after a load, so the next afterTextChanged call is
     * skipped once.
     */
    private boolean isResh;                                                 // 是否重新刷新
    /**
     * Result of the last encryption check; false until a check succeeds.
     */
    private boolean encryptionState;                                        // 加密状态

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isResh) {                                                       // 重新刷新，重置刷新标志
            isResh = false;
            return;
        }
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Above 30 characters, the text between the character before the cursor and the selection
        // end is deleted and written back to the field.
        if (temp.length() > 30) {                                           // 输入文本超出字数限制
            App.showToast("输入的字数已经超过了限制！");                            // 提示消息
            s.delete(editStart - 1, editEnd);                               // 删除光标前的一个字符
            int tempSelection = editStart;
            searchKeyword.setText(s);                                         // 设置控件内容
            searchKeyword.setSelection(tempSelection);
        }
        // Every accepted edit filters sortList again from scratch, never the previous result.
        doSearchList(searchKeyword.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Payee details handed to the detail screen; it implements Serializable so the whole object
     * can be put into an Intent extra.
     */
    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;

        public String payeeId;
        public String payeeName;
        public String telNo;
        public String payeeAccount;
        public String cardType;
        public String bankName;
        public String provinceName;
        public String cityName;
        public String bankBranchName;
        public String remark;
        public boolean isSelected;

    }

}
