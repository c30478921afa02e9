/*
 * Shows the current user's bank cards so one can be picked, and returns the chosen card to the
 * caller. Loading takes two server steps. queryCheckText first decides whether communication
 * encryption is on and whether the locally saved key still matches. Only then does
 * doQueryBankcardList fetch the cards, decrypting card number and holder name in place when
 * encryption is on. The decrypted cards are kept in mBankcardListRes as a master copy, and each
 * edit of the search box filters that copy locally into a fresh adapter, so searching makes no
 * server call. When the key is missing or stale, a dialog sends the user to the key-setting
 * screen, and a RESULT_OK from there restarts the whole check.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryDraweeReq;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class SelectPayAddrListActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, TextWatcher {
    private static final String TYPE = "type";
    private static final String PAYMENT = "payment";
    private static final String HANDELE_PROCESS_REQ = "handele_process_req";

    private PtrPageListView mListView;
    private SelectPayAddrListAdapter mAdapter;
    private EditText searchKeyword;
    /**
     * Master copy of the last fetched, decrypted cards. Search always filters this copy, never the
     * list the adapter currently shows, so shortening a keyword brings hidden entries back.
     */
    private QueryDraweeRes mBankcardListRes = new QueryDraweeRes();
    private PromptDialog mPromptDialog;
    /**
     * Result of the last encryption check. decryptMode reads it, so queryCheckText must set it
     * before the card list arrives.
     */
    private boolean encryptionState;
    /**
     * Whole current search text, stored by onTextChanged and read by afterTextChanged; TextWatcher
     * calls onTextChanged first, so it is set before it is read.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private static final int REQUEST_CODE_ENCRYPTION = 1002;
    private int type;
    private String payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pay_addr_list);

        // Missing extras leave type at 0 and payment null, and both are sent unchanged in the card
        // query.
        type = getIntent().getIntExtra(TYPE, 0);
        payment = getIntent().getStringExtra(PAYMENT);

        // initView must come first because the load path uses mListView and searchKeyword.
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("选择银行卡");

        mListView = (PtrPageListView) findViewById(R.id.listView);

        searchKeyword = SearchHelper.init(this)
                .setTextChangedListener("请输入户名/卡号/银行别名搜索/代号", this);

        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有银行卡"));

        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // The loading indicator shown here is closed by a finished request or by the dialog's
        // cancel button, not when the encryption dialog opens.
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        queryCheckText();
    }

    @Override
    public void onReload() {
        super.onReload();
        initData();
    }

    /**
     * Pull-to-refresh, reload and the return from the key screen all come here, so every refresh
     * checks encryption again before fetching cards. On success the indicator stays up, since the
     * card query or the dialog takes over; on failure it is closed here.
     */
    private void queryCheckText() {
        QueryCheckTextReq req = new QueryCheckTextReq();

        ServerApi.queryCheckText(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if (res.isSuccess()) {
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);

                    if (!encryptionState) {
                        doQueryBankcardList();
                    } else {
                        // Encryption is on but no key is saved on this device, so the cards cannot
                        // be decrypted and the user is asked to set one.
                        if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                            showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
                        } else {
                            // A saved key exists; checkEncryptPsd tests it against the server's
                            // check texts, and a mismatch means the company key has changed.
                            if (CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                                doQueryBankcardList();
                            } else {
                                showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
                            }
                        }
                    }
                } else {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // This exact server message means the session lacks rights, so the user is
                    // sent to login instead of seeing a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void doQueryBankcardList() {
        QueryDraweeReq req = new QueryDraweeReq();
        req.phoneId = App.getInstance().mSession.userId;
        req.type = type;
        req.paymentMethod = payment;

        ServerApi.queryDrawee(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();

                QueryDraweeRes res = (QueryDraweeRes) response;
                if (res.isSuccess()) {
                    // Decryption happens before copying into mBankcardListRes, so search compares
                    // against plaintext card numbers and names.
                    decryptMode(res);
                    // Clears any old keyword so the fresh list below is shown unfiltered.
                    searchKeyword.setText("");
                    // clear plus addAll refills mBankcardListRes's own list object rather than
                    // sharing res.list, which becomes the adapter's list.
                    mBankcardListRes.list.clear();
                    mBankcardListRes.list.addAll(res.list);
                    showBankcardList(res);
                } else {
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                        return;
                    }
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    private void decryptMode(QueryDraweeRes res) {
        if (!encryptionState) return;
        String secterKey = SpApi.getSecterKey();

        // Only bankId and userName are decrypted; acctBankName, codeName and the other fields are
        // used as received.
        for (QueryDraweeRes.List list : res.list) {
            list.bankId = SecretUtils.decryptMode(secterKey, list.bankId);
            list.userName = SecretUtils.decryptMode(secterKey, list.userName);
        }
    }

    private void showBankcardList(QueryDraweeRes res) {
        // A new adapter is built on each call, so the rows always match exactly the list passed
        // in, whether full or filtered.
        mAdapter = new SelectPayAddrListAdapter(this, res.list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter currently set, so after a search it refers to the filtered
        // list, not to mBankcardListRes.
        finishForResult(mAdapter.getItem(position));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the key screen triggers anything; the refresh runs queryCheckText
        // again with the newly saved key.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_CODE_ENCRYPTION:
                        onRefresh();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void showDialog(String content) {
        // One dialog instance is reused; each call overwrites its message and callback.
        if (null == mPromptDialog) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("去设置");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onLeftButtonClick() {
                // Cancelling leaves no request running, so the loading indicator and the
                // pull-to-refresh state are closed here.
                SelectPayAddrListActivity.this.dismissLoad();
                SelectPayAddrListActivity.this.mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick() {
                // Opening the key screen for a result lets onActivityResult reload once a key is
                // saved.
                SelectPayAddrListActivity.this.startActivityForResult(SetEncryptionActivity.getLaunchIntent(SelectPayAddrListActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    private void finishForResult(QueryDraweeRes.List result) {
        Intent intent = new Intent();
        // The caller reads the chosen card from the "result_data" extra.
        intent.putExtra("result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a new list by testing each master entry against five rules: a raw substring in card
     * number, holder name or bank alias; a full-pinyin prefix of name or alias; an initial-letter
     * pinyin prefix; a full-pinyin substring; and a code-name prefix. The pinyin tests lower-case
     * both sides in the default locale. An empty keyword matches every entry, because indexOf("")
     * returns 0.
     */
    protected void doSearchList(String keyword) {
        // 根据户名/卡号/银行别名搜索/代号
        QueryDraweeRes res = new QueryDraweeRes();
        if (null != mBankcardListRes.list) {
            for (QueryDraweeRes.List list : mBankcardListRes.list) {
                if (list.bankId.indexOf(keyword) > -1 || list.userName.indexOf(keyword) > -1 ||
                        list.acctBankName.indexOf(keyword) > -1) {
                    // Removing before adding keeps each card at most once when several rules
                    // match. Each card is handled in full before the next, so the result keeps the
                    // master list's order.
                    res.list.remove(list);
                    res.list.add(list);
                }

                if (PinyinUtils.getPingYin(list.userName).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))
                        || PinyinUtils.getPingYin(list.acctBankName).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))
                        ) {
                    res.list.remove(list);
                    res.list.add(list);
                }
                if (PinyinUtils.getHeaderPingYin(list.userName).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))
                        || PinyinUtils.getHeaderPingYin(list.acctBankName).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))
                        ) {
                    res.list.remove(list);
                    res.list.add(list);
                }
                if (PinyinUtils.getPingYin(list.userName).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1
                        || PinyinUtils.getPingYin(list.acctBankName).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    res.list.remove(list);
                    res.list.add(list);
                }

                // Code names match by prefix only and are case-sensitive.
                if (list.codeName.startsWith(keyword)) {
                    res.list.remove(list);
                    res.list.add(list);
                }
            }
        }

        showBankcardList(res);
    }

    /**
     * Without extras the card query uses type 0 and a null payment method.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, SelectPayAddrListActivity.class);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, SelectPayAddrListActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, int type, String payment) {
        Intent intent = new Intent(context, SelectPayAddrListActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(PAYMENT, payment);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, BaseRequest req) {
        Intent intent = new Intent(context, SelectPayAddrListActivity.class);
        intent.putExtra(HANDELE_PROCESS_REQ, req);
        return intent;
    }


    /**
     * 改变文本变化之前
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,  //s: 字符串 start：光标开始位置
                                  int after) {                     // count：被替换的字符串长度
    }

    /**
     * 改变文本变化
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {   //s: 字符串 start：光标开始位置
        temp = s;                                          // count：替换的字符串长度
    }

    /**
     * 改变文本变化之后
     */
    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();

        // temp is the whole text, so this caps the keyword at 30 characters. Going over deletes
        // the character before the cursor, plus any selected text, and writes the shortened text
        // back.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Runs on every edit, including the empty text left after clearing, which shows all cards.
        doSearchList(searchKeyword.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放内存
        ImageLoader.getInstance().clearMemoryCache();
        // With the memory clear above, this empties ImageLoader's shared singleton caches, so
        // images cached for other screens are dropped too and these logos load again next time.
        ImageLoader.getInstance().clearDiskCache();
    }
}
