/*
 * Shows the bank flow records the caller selected, with search. getLaunchIntent packs a bank id
 * and the selected sequence ids, which onCreate reads before it queries the server for that bank.
 * showList keeps only the records whose sequenceId is among the selected ids and marks them
 * checked. infos holds that kept set, and cacheInfos holds the subset the adapter displays,
 * rebuilt from infos on every search edit. On failure the user sees the error message, or is sent
 * to log in when the server reports the permission error.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.BankWaterListReq;
import com.dranorex.finwork.model.net.BankWaterListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;

public class DisplayBankWaterInfoActivity extends BaseActivity implements TextWatcher {
    /**
     * Extra keys shared by getLaunchIntent and onCreate, so both must use the same constants.
     */
    private static final String AGING_INFO_BANK_ID = "aging_info_bank_id";
    private static final String SELECT_IDS = "select_ids";
    private MyAdapter adapter;
    private ListView mListView;
    private String bankId;
    private ArrayList<String> selectIds = new ArrayList<>();
    /**
     * Every kept record after the selection filter, used as the source for each search.
     */
    protected ArrayList<BankWaterListRes.BankWaterInfo> infos = new ArrayList<>();
    /**
     * What the adapter displays. It is always a subset of infos, rebuilt by dealWithOrder.
     */
    protected ArrayList<BankWaterListRes.BankWaterInfo> cacheInfos = new ArrayList<>();
    protected EditText mSearchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_display_bank_water_info);
        bankId = getIntent().getStringExtra(AGING_INFO_BANK_ID);
        // The extra replaces the initial empty list; queryBankWaterList and showList both iterate
        // it.
        selectIds = (ArrayList<String>) getIntent().getSerializableExtra(SELECT_IDS);
        initView();
        initDate();
    }

    void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new MyAdapter();
        BackHeaderHelper.init(this).setTitle("对应银行流水");
        SearchHelper searchHelper = SearchHelper.init(this);
        // The helper returns the search box and reports its text changes to this activity's
        // TextWatcher methods.
        mSearchEt = searchHelper.setTextChangedListener("请输入付款户名称/付款卡号搜索", this);
        searchHelper.setOnClearTextListen(new SearchHelper.OnClearTextListen() {
            @Override
            public void clearText() {
                // Refilters with whatever text the box now holds. An empty string matches every
                // record, because String.contains("") is true.
                dealWithOrder(mSearchEt.getText().toString());
            }
        });
        hideSoftInput(mSearchEt);
    }

    private void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }

    /**
     * Case-sensitive substring match on payee name, then payee account. Each record is added at
     * most once; for example, "6222" keeps a record whose account is "62220001" even if its name
     * does not match.
     */
    protected void dealWithOrder(String searchStr) {
        cacheInfos.clear();
        for (BankWaterListRes.BankWaterInfo bankWaterInfo : infos) {
            if (bankWaterInfo.payeeName.contains(searchStr)) {
                cacheInfos.add(bankWaterInfo);
            } else if (bankWaterInfo.payeeAccount.contains(searchStr)) {
                cacheInfos.add(bankWaterInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    void initDate() {
        queryBankWaterList();
    }

    public void queryBankWaterList() {
        final BankWaterListReq req = new BankWaterListReq();
        req.bankId = bankId;
        // The server also receives the selected ids along with the bank id.
        req.selectedId.addAll(selectIds);
        ServerApi.getBankWaterListInfo(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                final BankWaterListRes res = (BankWaterListRes) response;
                if (res.isSuccess()) {
                    showList(res.list);
                } else {
                    dismissLoad();
                    // This exact server message sends the user to log in instead of showing a
                    // toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        // 需要登录账号
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    private void showList(ArrayList<BankWaterListRes.BankWaterInfo> list) {
        this.infos.clear();
        cacheInfos.clear();
        // The outer loop over selectIds makes infos follow the caller's order, not the server's.
        // For example, selectIds [B, A] and server list [A, B, C] give [B, A], with C dropped. A
        // duplicate id adds its record twice.
        for (String selectId : selectIds) {
            for (BankWaterListRes.BankWaterInfo bankWaterInfo : list) {
                if (selectId.equals(bankWaterInfo.sequenceId)) {
                    bankWaterInfo.isCheck = true;
                    this.infos.add(bankWaterInfo);
                }
            }
        }
        // Search starts from the full kept set.
        cacheInfos.addAll(infos);
        // The adapter is attached only here, so the list stays empty until the first successful
        // load.
        mListView.setAdapter(adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Refilters after every edit of the search text.
        dealWithOrder(s.toString());
    }

    /**
     * Reads cacheInfos, so list positions index the filtered subset.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cacheInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return cacheInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankWaterListRes.BankWaterInfo bankWaterInfo = cacheInfos.get(position);

            ViewHolder holder;
            // Inflates a row and its holder once, then reuses them through the view's tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_display_bank_water, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Appends the 元 unit to the amount; the account is shown through
            // FormatUtils.plusStarBankCardno.
            holder.mMoneyTv.setText(FormatUtils.formatMoneyNoWithRMBTip(bankWaterInfo.transAmount) + "元");
            holder.mPayCardTv.setText(FormatUtils.plusStarBankCardno(bankWaterInfo.payeeAccount));
            // An empty bank address shows "--". Empty tips show "暂无备注"; otherwise the tips get a
            // "备注：" prefix.
            holder.mPayBankTv.setText(TextUtils.isEmpty(bankWaterInfo.payeeAddr) ? "--" : bankWaterInfo.payeeAddr);
            holder.mPayPersonTv.setText(bankWaterInfo.payeeName);
            holder.mRemarkTv.setText(TextUtils.isEmpty(bankWaterInfo.tips) ? "暂无备注" : "备注：" + bankWaterInfo.tips);
            holder.mTimeTv.setText(bankWaterInfo.transDate);
            return convertView;
        }
    }

    class ViewHolder {
        TextView mMoneyTv;
        TextView mPayCardTv;
        TextView mPayBankTv;
        TextView mPayPersonTv;
        TextView mRemarkTv;
        TextView mTimeTv;

        ViewHolder(View convertView) {
            mMoneyTv = (TextView) convertView.findViewById(R.id.money);
            mPayCardTv = (TextView) convertView.findViewById(R.id.payment_card);
            mPayBankTv = (TextView) convertView.findViewById(R.id.payment_bank);
            mPayPersonTv = (TextView) convertView.findViewById(R.id.payment_person);
            mRemarkTv = (TextView) convertView.findViewById(R.id.remark);
            mTimeTv = (TextView) convertView.findViewById(R.id.time);
        }
    }

    /**
     * selectIds travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static Intent getLaunchIntent(Context from, ArrayList<String> selectIds, String bankId) {
        Intent intent = new Intent(from, DisplayBankWaterInfoActivity.class);
        intent.putExtra(AGING_INFO_BANK_ID, bankId);
        intent.putExtra(SELECT_IDS, selectIds);
        return intent;
    }
}
