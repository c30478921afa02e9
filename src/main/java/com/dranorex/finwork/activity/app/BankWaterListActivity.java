/*
 * Lets the user choose which bank statement entries back one income instalment record, shows a
 * running count and total, and then either saves the choice to the server or hands it back to the
 * caller. onCreate reads the extras that getLaunchIntent builds, picks the instalment record and
 * collects the sequenceIds owned by sibling records. initView wires the search box, list and
 * select-all box, and onRefresh loads entries that showList filters and pre-checks. Selection
 * lives in the isCheck flag of BankWaterInfo objects shared by infos, cacheInfos and the adapter,
 * so totals are recomputed over infos.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.page.Page;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.BankWaterListReq;
import com.dranorex.finwork.model.net.BankWaterListRes;
import com.dranorex.finwork.model.net.GetIncomeInfoRes;
import com.dranorex.finwork.model.net.UpdateMyIncomeReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type extra sets behaviour in the code below: types 0, 1, 4 and 5 send the record's ids as
 * selectedId, and types 1, 3 and 5 hide sibling records' entries. Types 4 and 5 get no confirm
 * button. Confirming saves through the server for types 0 and 1, and only returns the selection
 * for types 2 and 3.
 */
public class BankWaterListActivity extends BaseActivity implements TextWatcher,
        OnPtrRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    //银行ID
    protected static final String AGING_INFO_BANK_ID = "aging_info_bank_id";
    //分期数据
    protected static final String AGING_INFO_DATA = "aging_info_data";
    //分期ID
    protected static final String INSTALLMENTSID = "installmentsId";
    //收入ID
    protected static final String INCOME_ID = "income_id";
    //分期类型
    protected static final String TYPE = "type";
    //当前点击位置
    protected static final String LOCTION = "loction";
    //当前分期记录
    protected GetIncomeInfoRes.AgingList recordAgingInfo;
    //收入
    protected double incomeMoney;
    //收入id
    protected String incomeId;
    //分期id
    protected String installmentsId;
    //分期类型
    protected int type;
    //银行id
    protected String bankId;
    //银行流水列表
    protected PtrPageListView mListView;
    /**
     * Displays cacheInfos; its rows are the same objects held in infos, so toggling a row's
     * isCheck also changes infos.
     */
    protected BankWaterListAdpter mAdpter;

    //选择流水的总个数
    protected TextView mDisplayTextView;
    //实收
    protected static final String ACTUALAMOUNT_DATA = "actualamount_data";
    /**
     * Reflects only the rows currently shown by the search, not the whole of infos.
     */
    protected CheckBox mApprovalCheckBox;
    //搜索框
    protected EditText mSearchEt;

    protected PromptDialog mPromptDialog;

    protected Page mPage = new Page(20);
    protected double actualamount;
    /**
     * Every entry from the last load after hidden entries are removed; all totals and the confirm
     * step are computed over this list.
     */
    protected ArrayList<BankWaterListRes.BankWaterInfo> infos = new ArrayList<>();
    //搜索流水后的数据
    protected ArrayList<BankWaterListRes.BankWaterInfo> cacheInfos = new ArrayList<>();
    //存放筛选出来的数据，最后设置回显
    protected ArrayList<BankWaterListRes.BankWaterInfo> sureInfos = new ArrayList<>();
    protected ArrayList<BankWaterListRes.BankWaterInfo> recordInfos = new ArrayList<>();
    protected ArrayList<GetIncomeInfoRes.AgingList> lastInfos = new ArrayList<>();
    //需要隐藏的银行流水sequenceIds
    protected ArrayList<String> noDisplayInfos = new ArrayList<>();
    //分期数据
    protected ArrayList<GetIncomeInfoRes.AgingList> agingLists = new ArrayList<>();
    //当前点击地位置
    protected int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_water_list);
        bankId = getIntent().getStringExtra(AGING_INFO_BANK_ID);
        type = getIntent().getIntExtra(TYPE, 0);
        incomeId = getIntent().getStringExtra(INCOME_ID);
        installmentsId = getIntent().getStringExtra(INSTALLMENTSID);
        Serializable serializableExtra = getIntent().getSerializableExtra(AGING_INFO_DATA);
        position = getIntent().getIntExtra(LOCTION, 0);
        if (serializableExtra != null) {
            //该收入已提交数据
            agingLists = (ArrayList<GetIncomeInfoRes.AgingList>) serializableExtra;
            // With position -1 the first record is used and no sibling entries are hidden.
            recordAgingInfo = agingLists.get(0);
            // For example, with three records and position 1, the ids of records 0 and 2 go into
            // noDisplayInfos and record 1 becomes recordAgingInfo.
            if (position != -1) {
                //获取不需要显示的银行流水sequenceIds
                for (int i = 0; i < agingLists.size(); i++) {
                    if (position != i) {
                        noDisplayInfos.addAll(agingLists.get(i).sequenceIds);
                    }
                }
                //只取点击的数据
                recordAgingInfo = agingLists.get(position);
            }
        }
        // On confirm, the selected sum may not exceed this value; amount must be numeric, or
        // parseDouble throws.
        incomeMoney = Double.parseDouble(recordAgingInfo.amount);
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // Only asks when the selection differs from the record; dialog type 0 simply finishes on
        // confirm.
        if (!isOriginalData()) {
            showDoAddProcessDialog("选择的银行流水信息已修改,是否退出?", 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The type parameter shadows the field and picks the confirm action: 1 returns sureInfos, 2
     * saves through updateIncomeData, anything else finishes. The dialog is built once, but the
     * callback is replaced on each call, so it always acts on the latest type.
     */
    private void showDoAddProcessDialog(String content, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                if (type == 1) {
                    // The launching intent is reused as the result, so the caller gets its own
                    // extras back along with sureInfos.
                    getIntent().putExtra("bankwater_aging_info", sureInfos);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else if (type == 2) {
                    updateIncomeData();
                } else {
                    finish();
                }
            }

        });
        mPromptDialog.show();
    }

    protected void initView() {
        // Types 4 and 5 have no confirm button, so the header branch of onClick never runs for
        // them.
        if (type == 4
                || type == 5) {
            BackHeaderHelper.init(this).setTitle("对应银行流水");
        } else {
            BackHeaderHelper.init(this).setTitle("对应银行流水")
                    .setRightButton("确定", this);
        }
        SearchHelper searchHelper = SearchHelper.init(this);
        mSearchEt = searchHelper.setTextChangedListener("请输入付款户名称/付款卡号搜索", this);
        // Clearing the box re-runs the filter with whatever text is left.
        searchHelper.setOnClearTextListen(new SearchHelper.OnClearTextListen() {
            @Override
            public void clearText() {
                dealWithOrder(mSearchEt.getText().toString());
            }
        });
        mDisplayTextView = (TextView) findViewById(R.id.process_msg_tv);
        mListView = (PtrPageListView) findViewById(R.id.bank_water_listView);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有银行流水"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mApprovalCheckBox = (CheckBox) findViewById(R.id.checkbox_approval_all);
        mApprovalCheckBox.setOnClickListener(this);
        //设置默认回显
        int count = 0;
        // Other types keep a count of 0 here; showList and later clicks overwrite this text once
        // data arrives.
        if (type == 0
                || type == 3) {
            count = lastInfos.size();
        } else if (type == 1
                || type == 2) {
            count = recordInfos.size();
        }
        // The first character of formatMoney's output is dropped before the unit is appended.
        mDisplayTextView.setText("总计:" + count + "笔,总额:" + FormatUtils.formatMoney(FormatUtils.formatMoneyKeepFen(actualamount)).substring(1) + "元");
        mAdpter = new BankWaterListAdpter();
        mListView.setAdapter(mAdpter);
        // The field stays unfocusable until tapped, so the keyboard does not open with the screen;
        // the tap enables focus and shows the soft input.
        mSearchEt.setFocusable(false);
        mSearchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchEt.setFocusable(true);
                mSearchEt.setFocusableInTouchMode(true);
                mSearchEt.requestFocus();
                CommonUtils.showSoftInput(mSearchEt);
            }
        });
    }

    private void initData() {
        // The loading indicator is dismissed in showList or on the error path of
        // queryBankWaterList.
        showLoad();
        onRefresh();
    }

    /**
     * Each extra is stored under the same key that onCreate reads, so callers should launch
     * through this method.
     */
    public static Intent getLaunchIntent(Context context,
                                         int position,
                                         ArrayList<GetIncomeInfoRes.AgingList> agingInfos,
                                         String bankId,
                                         String installmentsId,
                                         String incomeId,
                                         int type) {
        Intent intent = new Intent(context, BankWaterListActivity.class);
        intent.putExtra(AGING_INFO_BANK_ID, bankId);
        intent.putExtra(LOCTION, position);
        intent.putExtra(AGING_INFO_DATA, agingInfos);
        intent.putExtra(INCOME_ID, incomeId);
        intent.putExtra(INSTALLMENTSID, installmentsId);
        intent.putExtra(TYPE, type);
        return intent;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, including the programmatic setText("") in showList.
        dealWithOrder(editable.toString());
    }

    /**
     * 搜索银行流水
     */
    protected void dealWithOrder(String contractNum) {
        // cacheInfos is rebuilt from infos with rows whose payeeName or payeeAccount contains the
        // text; an empty text matches every row, since contains("") is true.
        cacheInfos.clear();
        for (int i = 0; i < infos.size(); i++) {
            BankWaterListRes.BankWaterInfo info = infos.get(i);
            if (info.payeeName.contains(contractNum)) {
                cacheInfos.add(info);
            } else if (info.payeeAccount.contains(contractNum)) {
                cacheInfos.add(info);
            }
        }
        //搜索后的已经勾选的个数
        int selectCount = 0;
        for (int i = 0; i < cacheInfos.size(); i++) {
            BankWaterListRes.BankWaterInfo info = cacheInfos.get(i);
            if (info.isCheck) {
                selectCount++;
            }
        }
        // For example, 3 matching rows with 2 checked leaves the box unchecked; an empty result
        // also leaves it unchecked.
        if (cacheInfos.size() == selectCount && cacheInfos.size() > 0) {
            mApprovalCheckBox.setChecked(true);
        } else {
            mApprovalCheckBox.setChecked(false);
        }
        selectCount = 0;
        // The total covers every checked row in infos, including rows hidden by the current
        // search.
        double money = 0;
        for (int i = 0; i < infos.size(); i++) {
            BankWaterListRes.BankWaterInfo info = infos.get(i);
            if (info.isCheck) {
                // Grouping commas are stripped before parsing, so "1,234.50" adds 1234.5.
                money += Double.parseDouble(info.transAmount.replaceAll(",", ""));
                selectCount++;
            }
        }
        mDisplayTextView.setText("总计:" + selectCount + "笔,总额:" + FormatUtils.formatMoney(FormatUtils.formatMoneyKeepFen(money)).substring(1) + "元");
        mAdpter.searchInfos(cacheInfos);
    }

    @Override
    public void onRefresh() {
        //加载银行流水信息
        queryBankWaterList();
    }

    //加载银行流水列表
    public void queryBankWaterList() {
        //获取银行流水列表信息
        BankWaterListReq request = new BankWaterListReq();
        request.bankId = bankId;
        // For these types the server gets the record's current ids as selectedId.
        if (type == 0
                || type == 1
                || type == 4
                || type == 5) {
            request.selectedId.addAll(recordAgingInfo.sequenceIds);
        }
        ServerApi.getBankWaterListInfo(mHttpClient, request, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Ends the pull-to-refresh state whether or not the call succeeded.
                mListView.onRefreshComplete();
                BankWaterListRes res = (BankWaterListRes) response;
                if (res.isSuccess()) {
                    showList(res.list);
                } else {
                    dismissLoad();
                    // A no-permission error sends the user to log in instead of showing a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    protected void showList(ArrayList<BankWaterListRes.BankWaterInfo> list) {
        dismissLoad();
        infos.clear();
        cacheInfos.clear();
        infos.addAll(list);
        // These types remove entries already claimed by sibling records, which onCreate gathered
        // into noDisplayInfos.
        if (type == 1
                || type == 3 || type == 5) {
            List<BankWaterListRes.BankWaterInfo> removeInfos = new ArrayList<>();
            for (String sequnceId : noDisplayInfos) {
                for (int i = 0; i < infos.size(); i++) {
                    BankWaterListRes.BankWaterInfo info = infos.get(i);
                    if (sequnceId.equals(info.sequenceId)) {
                        removeInfos.add(info);
                    }
                }
            }
            infos.removeAll(removeInfos);
        }
        // Pre-checks the entries the record already owns; other rows keep whatever isCheck the
        // response set.
        for (String sequnceId : recordAgingInfo.sequenceIds) {
            for (int i = 0; i < infos.size(); i++) {
                BankWaterListRes.BankWaterInfo info = infos.get(i);
                if (sequnceId.equals(info.sequenceId)) {
                    info.isCheck = true;
                }
            }
        }
        int position = 0;
        for (int i = 0; i < infos.size(); i++) {
            BankWaterListRes.BankWaterInfo info = infos.get(i);
            if (info.isCheck) {
                position++;
            }
        }
        // This step can only turn the select-all box on, never off.
        if (position == infos.size() && infos.size() > 0) {
            mApprovalCheckBox.setChecked(true);
        }
        // setText("") notifies the TextWatcher, so dealWithOrder("") recomputes cacheInfos, the
        // total text and the select-all box from the fresh list.
        cacheInfos.addAll(infos);
        mSearchEt.setText("");
        // The whole list arrives in one response, so loading more pages is turned off.
        mListView.setCanLoadMore(false);
        mAdpter.addInfos(infos);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        double money1;
        int number = 0;
        if (id == R.id.checkbox_approval_all) {
            //是否全选
            money1 = 0;
            // allChoose and the loop below touch only rows in the current search result; rows
            // filtered out keep their state, yet still count in the total.
            mAdpter.allChoose(mApprovalCheckBox.isChecked());
            for (BankWaterListRes.BankWaterInfo info : cacheInfos) {
                info.isCheck = mApprovalCheckBox.isChecked();
            }
            for (int i = 0; i < infos.size(); i++) {
                BankWaterListRes.BankWaterInfo info = infos.get(i);
                if (info.isCheck) {
                    money1 += Double.parseDouble(info.transAmount.replaceAll(",", ""));
                    number++;
                }
            }
            mDisplayTextView.setText("总计:" + number + "笔,总额:" + FormatUtils.formatMoney(FormatUtils.formatMoneyKeepFen(money1)).substring(1) + "元");
        } else if (id == R.id.header_right_button) {
            //点击确定按钮，统计本次的选择的个数及金额
            double money = 0;
            // sureInfos is rebuilt from scratch on each confirm, and updateIncomeData and the type
            // 1 dialog both read it.
            sureInfos.clear();
            for (int i = 0; i < infos.size(); i++) {
                BankWaterListRes.BankWaterInfo info = infos.get(i);
                if (info.isCheck) {
                    number++;
                    sureInfos.add(info);
                    money += Double.parseDouble(info.transAmount.replaceAll(",", ""));
                }
            }

            // Rounding to cents stops double drift from failing the cap: 0.1 + 0.2 sums to
            // 0.30000000000000004, which rounds back to 0.3 and so passes an income of 0.3.
            money = Math.round(money * 100) / 100.0;
            // Both branches test the same incomeMoney; only the toast wording differs.
            if (type == 0
                    || type == 2) {
                if (incomeMoney < money) {
                    App.showToast("不能超过收入的金额");
                    return;
                }
                // An unchanged selection is rejected before any dialog appears.
                if (isOriginalData()) {
                    App.showToast("还是原来的数据,没有必要修改");
                    return;
                }
            } else {
                if (incomeMoney < money) {
                    App.showToast("不能超过分期的金额");
                    return;
                }
                if (isOriginalData()) {
                    App.showToast("还是原来的数据,没有必要修改");
                    return;
                }
            }
            // Types 0 and 1 open dialog action 2, a server save; types 2 and 3 open dialog action
            // 1, which only returns the selection.
            if (type == 0 || type == 1) {
                showDoAddProcessDialog("当前已选" + number + "条，共"
                        + FormatUtils.formatMoneyNoWithRMBTip(FormatUtils.formatMoneyKeepFen(money)) + "元，请确认是否保存？", 2);
            } else if (type == 2
                    || type == 3) {
                showDoAddProcessDialog("当前已选" + number + "条，共"
                        + FormatUtils.formatMoneyNoWithRMBTip(FormatUtils.formatMoneyKeepFen(money)) + "元，请确认是否保存？", 1);
            }
        }

    }

    //修改收入的流水
    private void updateIncomeData() {
        showProgress("正在修改中..........");
        UpdateMyIncomeReq request = new UpdateMyIncomeReq();
        request.incomeId = incomeId;
        request.installmentsId = installmentsId;
        // Only the sequenceIds of sureInfos are sent, so the confirm click must have filled
        // sureInfos first.
        for (BankWaterListRes.BankWaterInfo addBankWaterInfo : sureInfos) {
            request.sequenceIds.add(addBankWaterInfo.sequenceId);
        }
        ServerApi.updateIncome(mHttpClient, request, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                if (response.isSuccess()) {
                    dismissProgress();
                    App.showToast("修改成功");
                    // On success the saved entries go back to the caller in the same extra that
                    // dialog action 1 uses.
                    getIntent().putExtra("bankwater_aging_info", sureInfos);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    dismissProgress();
                    if ("该用户无此权限".equals(response.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(response.getErrMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position indexes cacheInfos, because the adapter's list is a copy of cacheInfos.
        BankWaterListRes.BankWaterInfo info = cacheInfos.get(position);
        info.isCheck = !info.isCheck;
        double money = 0;
        int number = 0;
        for (int i = 0; i < infos.size(); i++) {
            BankWaterListRes.BankWaterInfo iterator = infos.get(i);
            if (iterator.isCheck) {
                money += Double.parseDouble(iterator.transAmount.replaceAll(",", ""));
                number++;
            }
        }
        //选满了，就设置选满标志
        int count = 0;
        // Select-all is set when every shown row is checked.
        for (int i = 0; i < cacheInfos.size(); i++) {
            BankWaterListRes.BankWaterInfo info1 = cacheInfos.get(i);
            if (info1.isCheck) {
                count++;
            }
        }

        if (cacheInfos.size() == count) {
            mApprovalCheckBox.setChecked(true);
        } else {
            mApprovalCheckBox.setChecked(false);
        }

        ((BankWaterListAdpter.BankWaterViewHolder) view.getTag()).setCheck(info.isCheck);
        mAdpter.searchInfos(cacheInfos);
        mDisplayTextView.setText("总计:" + number + "笔,总额:" + FormatUtils.formatMoneyKeepFen(money) + "元");
    }

    /**
     * True only when every recorded id matches a checked row and no other row is checked. For
     * example, recorded A and B with checked A, B and C gives number 2 and checkNumber 3, so it
     * returns false.
     */
    public boolean isOriginalData() { //原始数据和本次数据比较
        int number = 0;
        boolean flag;
        for (String sequnceId : recordAgingInfo.sequenceIds) {
            for (int i = 0; i < infos.size(); i++) {
                BankWaterListRes.BankWaterInfo iterator = infos.get(i);
                if (sequnceId.equals(iterator.sequenceId)) {//sequenceId一致的
                    if (iterator.isCheck) {//并且是选中状态的
                        number++;
                    }
                }
            }
        }
        //记录选中的个数
        int checkNumber = 0;
        for (int i = 0; i < infos.size(); i++) {
            BankWaterListRes.BankWaterInfo iterator = infos.get(i);
            if (iterator.isCheck) {
                checkNumber++;
            }
        }
        //原数据如果选中的个数等于number，并且本次选择和sequnceId个数都相等
        flag = number == recordAgingInfo.sequenceIds.size()
                && checkNumber == number;
        return flag;
    }
}
