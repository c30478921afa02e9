/*
 * Shows the user's bank cards or third-party payment accounts in a pull-to-refresh list, picked by
 * the "pay_type" extra held in type. A network query's callback stores the full result in
 * mBankcardListRes and passes it to showBankcardList, which builds a new BankcardListAdapter.
 * Typing in the search box filters that stored list in memory through doSearchList instead of
 * querying again. Tapping a row returns it to the caller for types 2 and 3, or opens an edit
 * screen for the others, and a successful edit, add or password result reloads the list. For type
 * 0 the account rule query must succeed before cards can be opened or added.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ZhiFuBaoIncreaseOrUpdateActivity;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.BankRuleReq;
import com.dranorex.finwork.model.net.BankRuleRes;
import com.dranorex.finwork.model.net.QueryBankcardListReq;
import com.dranorex.finwork.model.net.QueryBankcardListRes;
import com.dranorex.finwork.model.net.QueryDraweeReq;
import com.dranorex.finwork.model.net.QueryDraweeRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 银行卡列表界面
 */
public class BankcardListActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    protected BankcardListAdapter mAdapter;
    protected PtrPageListView mListView;

    /******************************************   参数部分    ********************************************/
    protected EditText searchKeyword;
    /**
     * Unfiltered copy of the last loaded list; searches always filter this, while the adapter may
     * hold only a filtered subset.
     */
    protected QueryBankcardListRes mBankcardListRes = new QueryBankcardListRes();
    private BackHeaderHelper mHelper;
    private PromptDialog mPromptDialog;
    /**
     * When true, searches for non-zero types skip the code name, and the adapter labels account
     * rows with 微信号.
     */
    protected boolean isWeChart;
    /**
     * 0 lists bank cards, 1 lists 支付宝 accounts with an add button, 2 and 3 list payees to pick one
     * and return it; read from "pay_type".
     */
    protected int type;
    /**
     * Gates decryptMode and decryptMode2; while false, names and card numbers stay as the server
     * sent them.
     */
    private boolean encryptionState;
    /**
     * Request codes passed to startActivityForResult; onActivityResult reloads only for these
     * three.
     */
    private final static int REQUEST_CODE_ITEM = 100, REQUEST_CODE_ADD = 101, REQUEST_CODE_ENCRYPTION = 1002;
    /**
     * Kept from queryBankRule and passed to the card detail and add screens; null until that query
     * succeeds.
     */
    private BankRuleRes ruleRes;
    private CharSequence temp;  //当前输入的字符串
    private int editStart;     //光标起始位置
    private int editEnd;       //光标结束位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_list);
        // A missing extra gives 0, so the one-argument getLaunchIntent opens the bank card list.
        type = getIntent().getIntExtra("pay_type", 0);
        initView();
        initData();
    }

    /******************************************   页面相关方法    ********************************************/
    /**
     * 初始化界面
     */
    protected void initView() {
        // Type 0 gets its add button later from queryBankRule; only type 1 gets one here, and
        // types 2 and 3 get none.
        if (type == 0) {
            mHelper = BackHeaderHelper.init(this).setTitle("银行账户管理");
            searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入户名/卡号/银行别名搜索/代号", this);
        } else if (type == 1) {
            mHelper = BackHeaderHelper.init(this).setTitle("支付宝账户管理").setRightButton("增加", this);
            searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入支付宝账户/别名/代号/户名", this);
        } else {
            mHelper = BackHeaderHelper.init(this).setTitle("支付宝账户管理");
            searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入支付宝账户/别名/代号/户名", this);
        }
        mListView = (PtrPageListView) findViewById(R.id.listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有账户"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * The rule query runs only for bank cards; the list query runs for every type, and its
     * callback dismisses the loading indicator shown here.
     */
    private void initData() {
        if (type == 0) {
            queryBankRule();
        }
        showLoad();
        onRefresh();
    }


    @Override
    public void onRefresh() {
        queryCheckText();
    }

    @Override
    public void onReload() {
        // Re-runs the whole start-up load, including the rule query for type 0.
        super.onReload();
        initData();
    }

    /**
     * 查询银行账号校验规则
     */
    private void queryBankRule() {
        // A failed reply is ignored, leaving ruleRes null and no add button, so bank card rows
        // cannot be opened.
        NetworkTool.getInstance().generalServe60s(new BankRuleReq(), mModel, new ServerListener() {
            @Override public void onCompleted(BaseResponse response) {
                BankRuleRes _res = (BankRuleRes) response;
                if (_res.isSuccess()) {
                    ruleRes = _res;
                    // The button appears only after success, so onClick's bank card path has a
                    // rule to pass.
                    mHelper.setRightButton("添加银行卡", BankcardListActivity.this);
                }
            }
        });
    }

    private void queryCheckText() {
        doQueryBankcardList();
    }

    protected void doQueryBankcardList() {
        // Types 2 and 3 use the payee query and differ only in req.type (0 or 2); other types use
        // the card list query, with paymentMethod "2" for type 1.
        if (type == 2 || type==3) {
            QueryDraweeReq req = new QueryDraweeReq();
            req.phoneId = App.getInstance().mSession.userId;
            req.type = 0;
            if (type == 3)
                req.type = 2;
            req.paymentMethod = "2";
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override public void onCompleted(BaseResponse response) {
                    // Both outcomes first stop the loading indicator and the pull-to-refresh
                    // spinner.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    QueryDraweeRes _res = (QueryDraweeRes) response;
                    if (_res.isSuccess()) {
                        decryptMode2(_res);
                        // Resets the search box so its text matches the unfiltered list shown
                        // below.
                        searchKeyword.setText("");
                        mBankcardListRes.list.clear();
                        // Payee rows are copied into card list items so the same adapter, search
                        // and click handling serve them; each copy goes into both the stored full
                        // list and the list shown.
                        QueryBankcardListRes res = new QueryBankcardListRes();
                        for (QueryDraweeRes.List list : _res.list) {
                            QueryBankcardListRes.List l = new QueryBankcardListRes.List();
                            l.thirdAccount = list.thirdAccount;
                            l.codeNameOnOff = list.codeNameOnOff;
                            l.codeName = list.codeName;
                            l.bankUKeyOnOff = list.bankUKeyOnOff;
                            l.userName = list.userName;
                            l.cardType = list.cardType;
                            l.bankId = list.bankId;
                            l.bankType = list.bankType;
                            l.acctBankName = list.acctBankName;
                            l.bankUrl = list.bankUrl;
                            l.bankId = list.thirdAccount;
                            l.uuid = list.uuid;
                            mBankcardListRes.list.add(l);
                            res.list.add(l);
                        }
                        showBankcardList(res);
                    } else {
                        App.showToast(_res.getErrMsg());
                        // This error text sends the user to log in again; any other failure only
                        // shows a toast.
                        if ("该用户无此权限".equals(_res.getErrMsg())) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        } else {
            QueryBankcardListReq req = new QueryBankcardListReq();
            req.phoneId = App.getInstance().mSession.userId;
            if (type > 0)
                req.paymentMethod = "2";
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
                @Override public void onCompleted(BaseResponse response) {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    QueryBankcardListRes _res = (QueryBankcardListRes) response;
                    if (_res.isSuccess()) {
                        // Decrypts before storing, so search and display both work on the same
                        // values.
                        decryptMode(_res);
                        searchKeyword.setText("");
                        mBankcardListRes.list.clear();
                        mBankcardListRes.list.addAll(_res.list);
                        showBankcardList(_res);
                        // Only bank card results are passed on for saving.
                        if (type == 0)
                            saveBankcardList(_res);
                    } else {
                        App.showToast(_res.getErrMsg());
                        if ("该用户无此权限".equals(_res.getErrMsg())) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        }
    }

    private void decryptMode2(QueryDraweeRes _res) {
        // Replaces bankId and userName in place with their decrypted values using the stored key;
        // returns at once while encryptionState is false.
        if (!encryptionState)
            return;
        String key = SpApi.getSecterKey();
        for (QueryDraweeRes.List list : _res.list) {
            list.bankId = SecretUtils.decryptMode(key, list.bankId);
            list.userName = SecretUtils.decryptMode(key, list.userName);
        }
    }

    private void decryptMode(QueryBankcardListRes _res) {
        // Same in-place decryption as decryptMode2, for card list items.
        if (!encryptionState)
            return;
        String key = SpApi.getSecterKey();
        for (QueryBankcardListRes.List list : _res.list) {
            list.userName = SecretUtils.decryptMode(key, list.userName);
            list.bankId = SecretUtils.decryptMode(key, list.bankId);
        }
    }

    private void getBankcardList() {
        if (DateUtils.getHourSpace(SpApi.getLastBankcardSaveTime(), DateUtils.getTimeNow()) < 24) {    //小于 24小时
            QueryBankcardListRes _res = new QueryBankcardListRes();
            _res.list.addAll(DbApi.getBankCard(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId));
            if (_res.list.size() != 0) {
                mBankcardListRes.list.clear();
                mBankcardListRes.list.addAll(_res.list);
                showBankcardList(_res);
            } else {
                showLoad();
                onRefresh();
            }
        } else {
            showLoad();
            onRefresh();
        }
    }

    protected void showBankcardList(QueryBankcardListRes _res) {
        // A new adapter per call, so the view shows exactly the list given; callers pass either
        // the full list or a filtered one.
        mAdapter = new BankcardListAdapter(this, _res.list);
        mAdapter.setType(type);
        mAdapter.setWeChart(isWeChart);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the current adapter, which after a search holds only the matching rows.
        QueryBankcardListRes.List _item = mAdapter.getItem(position);
        if (type == 2 || type==3) {
            // The chosen item is put on this activity's own launch intent and returned as the
            // result, so the caller reads it under "zhifubao_pay_data".
            Intent data = getIntent();
            data.putExtra("zhifubao_pay_data", _item);
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (type == 0) {
            // Taps do nothing until queryBankRule has succeeded.
            if (ruleRes == null)
                return;
            startActivityForResult(BankcardInfoActivity.getLaunchIntent(this, _item, ruleRes), REQUEST_CODE_ITEM);
        } else
            startActivityForResult(ZhiFuBaoIncreaseOrUpdateActivity.getLaunchIntent(this, _item), REQUEST_CODE_ITEM);
    }

    //启动Activity回调
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results leave the list as it is.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_ITEM || requestCode == REQUEST_CODE_ADD||requestCode ==REQUEST_CODE_ENCRYPTION)) {
            showLoad();
            onRefresh();
        }
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            // The header right button exists only for type 1, or for type 0 once ruleRes is set.
            if (type == 1)
                startActivityForResult(ZhiFuBaoIncreaseOrUpdateActivity.getLaunchIntent(this), REQUEST_CODE_ADD);
            else
                startActivityForResult(BankcardIncreaseActivity.getLaunchIntent(this, ruleRes), REQUEST_CODE_ADD);
        }
    }

    private void showDialog(String _msg) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(_msg);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("去设置");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override public void onLeftButtonClick() {
                dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override public void onRightButtonClick() {
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(BankcardListActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    /**
     * Builds a new filtered list from mBankcardListRes without changing it. Matching is a
     * case-sensitive substring test, and an empty keyword matches every item, so clearing the
     * search shows the full list. Example: keyword "62" keeps a card whose bankId starts with
     * "6222" whatever its holder name.
     */
    protected void doSearchList(String keyword) {
        QueryBankcardListRes res = new QueryBankcardListRes();
        if (mBankcardListRes.list != null) {
            // Bank cards match on card number, holder name, bank name or code name.
            if (type == 0) {
                for (QueryBankcardListRes.List list : mBankcardListRes.list) {
                    if (list.bankId.indexOf(keyword) > -1 || list.userName.indexOf(keyword) > -1 || list.acctBankName.indexOf(keyword) > -1) {
                        res.list.add(list);
                    } else if (list.codeName.contains(keyword)) {
                        res.list.add(list);
                    }
                }
            } else {
                // In this mode accounts match on account, holder name or account name only; the
                // other branch also matches the code name.
                if (isWeChart) {
                    for (QueryBankcardListRes.List list : mBankcardListRes.list) {
                        if (list.thirdAccount.indexOf(keyword) > -1 || list.userName.indexOf(keyword) > -1 || list.acctBankName.indexOf(keyword) > -1) {
                            res.list.add(list);
                        }
                    }
                } else {
                    for (QueryBankcardListRes.List list : mBankcardListRes.list) {
                        if (list.thirdAccount.indexOf(keyword) > -1 || list.userName.indexOf(keyword) > -1 || list.acctBankName.indexOf(keyword) > -1) {
                            res.list.add(list);
                        } else if (list.codeName.contains(keyword)) {
                            res.list.add(list);
                        }
                    }
                }
            }
        }
        showBankcardList(res);
    }


    /******************************************   其他方法    ********************************************/
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, BankcardListActivity.class);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, BankcardListActivity.class);
        intent.putExtra("pay_type", type);
        return intent;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the whole current text for the length check in afterTextChanged.
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Past 30 characters, the character just before the cursor, the one just typed, is removed
        // and the trimmed text is written back.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Every text change refilters, using the text after any trimming.
        doSearchList(searchKeyword.getText().toString());
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        // ImageLoader is a shared singleton, so this clears cached images for the whole app, not
        // only the logos shown here.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void saveBankcardList(QueryBankcardListRes _res) {
    }
}
