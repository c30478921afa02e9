/*
 * Lists fee-allocation or income-distribution plans, chosen by the "type" extra (0 for fee, 1 for
 * income), lets the user filter them by name or pinyin, and opens AdUpSPActivity to add or edit a
 * plan. onCreate reads the type before initView, since the title, empty text, hint and the
 * request's feeType all depend on it. onRefresh loads the plans, gives them to a new
 * SharePlanAdpter and clears the search box. afterTextChanged then filters the kept response,
 * mRes, into a fresh adapter. When the editor returns RESULT_OK the list is loaded again.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SharePlanListReq;
import com.dranorex.finwork.model.net.SharePlanListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

public class SharePlanActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    // 启动标识
    protected static final String TYPE = "type";
    //分摊
    protected SharePlanAdpter mAdpter;
    private BackHeaderHelper mHelper;
    private PtrPageListView mLv;
    /**
     * One request code serves both add and edit, so either result leads to the same reload.
     */
    private static final int REQUEST_ADD_UP_DATA = 1000;
    private EditText mSearchEt;
    /**
     * Set just before the search box is cleared after a load, so afterTextChanged can skip the
     * change that clearing causes.
     */
    private boolean isFreshEnd;
    /**
     * Last successful response; each search filters its full datas list, not the previous search
     * result.
     */
    private SharePlanListRes mRes;
    //0 代表费用 ， 1 --收入
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry and resizes the layout when it does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        // A missing extra defaults to 0, the fee variant.
        type = intent.getIntExtra(TYPE, 0);
        setContentView(R.layout.activity_share_plan);
        initView();
        initData();
    }

    protected void initView() {
        String titleString, nullPrompt, hint;
        // Only 1 selects the income texts; any other value gets the fee texts.
        if (type == 1) {
            titleString = "收入分配方案列表";
            nullPrompt = "没有收入分配方案";
            hint = "收入分配方案名称";
        } else {
            titleString = "费用分摊方案列表";
            nullPrompt = "没有费用分摊方案";
            hint = "费用分摊方案名称";
        }

        mLv = (PtrPageListView) findViewById(R.id.listView);
        mHelper = BackHeaderHelper.init(this).setTitle(titleString);
        mLv.setEmptyView(new EmptyView(this, nullPrompt));
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入" + hint, this);
    }

    private void initData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        showLoad();
        SharePlanListReq req = new SharePlanListReq();
        // The server's feeType is one higher than type: fee 0 sends "1", income 1 sends "2".
        req.feeType = "" + (type + 1);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mLv.onRefreshComplete();
                SharePlanListRes res = (SharePlanListRes) response;
                if (res.isSuccess()) {
                    isFreshEnd = true;
                    mRes = res;
                    mAdpter = new SharePlanAdpter(res.datas);
                    mLv.setAdapter(mAdpter);
                    // Clearing the box fires afterTextChanged, which finds isFreshEnd set, resets
                    // it and returns, so the unfiltered adapter set above is kept.
                    mSearchEt.setText("");
                } else {
                    App.showToast(res.getErrMsg());
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flat list also holds expanded entry rows; only plan rows open the editor, and
        // tapping an entry row does nothing.
        Object item = mAdpter.getItem(position);
        if (item instanceof SharePlanListRes.SharePlanData) {
            SharePlanListRes.SharePlanData groupItem = (SharePlanListRes.SharePlanData) item;
            // The plan's id makes AdUpSPActivity edit that plan.
            startActivityForResult(AdUpSPActivity.getLaunchIntent(this, type, groupItem.id), REQUEST_ADD_UP_DATA);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // A null id is passed for a new plan.
                startActivityForResult(AdUpSPActivity.getLaunchIntent(this, type, null), REQUEST_ADD_UP_DATA);
                break;

        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The first change after a load is the clearing done in onRefresh and is ignored.
        if (isFreshEnd) {
            isFreshEnd = false;
            return;
        }

        // Without a loaded response there is nothing to filter.
        if (mRes == null) {
            return;
        }

        // Over 30 characters the text is cut to its first 30 and no search runs in this call; the
        // delete re-enters this method with 30 characters, and that call searches. Example: 32
        // characters deletes 30 to 32, then the 30-character text is filtered.
        if (s.length() > 30) {
            App.showToast("最多输入30个字");
            s.delete(30, s.length());
        } else {
            doSearchList(s.toString());
        }
    }

    private void doSearchList(String str) {
        ArrayList<SharePlanListRes.SharePlanData> sharePlanData = new ArrayList<>();

        // An empty query shows the whole response list.
        if (TextUtils.isEmpty(str)) {
            sharePlanData = mRes.datas;
        } else {
            for (SharePlanListRes.SharePlanData data : mRes.datas) {
                // A plan matches if its name contains the query as typed, or if the lower-cased
                // forms from PinyinUtils.getPingYin or getHeaderPingYin start with or contain the
                // lower-cased query.
                boolean isInclude = data.apportionName.indexOf(str) > -1 ||
                        PinyinUtils.getPingYin(data.apportionName).toLowerCase(Locale.getDefault()).startsWith(str.toLowerCase(Locale.getDefault())) ||
                        PinyinUtils.getHeaderPingYin(data.apportionName).toLowerCase(Locale.getDefault()).startsWith(str.toLowerCase(Locale.getDefault())) ||
                        PinyinUtils.getPingYin(data.apportionName).toLowerCase(Locale.getDefault()).indexOf(str.toLowerCase(Locale.getDefault())) > -1 ||
                        PinyinUtils.getHeaderPingYin(data.apportionName).toLowerCase(Locale.getDefault()).indexOf(str.toLowerCase(Locale.getDefault())) > -1;
                if (isInclude) {
                    sharePlanData.add(data);
                }
            }
        }
        // Each search builds a new adapter whose list holds only plan rows, so entries that were
        // expanded are not carried over.
        mAdpter = new SharePlanAdpter(sharePlanData);
        mLv.setAdapter(mAdpter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the add or edit screen reloads; cancelling keeps the
        // current list and filter.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_UP_DATA) {
                onRefresh();
            }
        }
    }

    /**
     * type should be 0 for fees or 1 for income; it selects the texts and the server feeType.
     */
    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, SharePlanActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }
}
