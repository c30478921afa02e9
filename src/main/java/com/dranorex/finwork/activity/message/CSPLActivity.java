/*
 * Lets the user pick one plan and hands it back to the caller as an activity result. The type
 * extra selects the kind of plan: 1 shows income-distribution plans and any other value shows
 * expense-sharing plans. onCreate reads the type before initView, so titles and hints match it,
 * and then onRefresh fetches the plans. The loaded plans are kept in mDatas, and the list view
 * only gets an adapter from doSearchList, which rebuilds the shown rows from mDatas on each
 * search-text change. Picking a row returns the plan under SHARE_PLAN_DATA, while the header's
 * right button returns RESULT_OK with no plan.
 */
package com.dranorex.finwork.activity.message;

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
import com.dranorex.finwork.activity.contact.SharePlanAdpter;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SharePlanListReq;
import com.dranorex.finwork.model.net.SharePlanListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

public class CSPLActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    /**
     * Extra key under which onItemClick puts the chosen plan in the result Intent.
     */
    public static String SHARE_PLAN_DATA = "share_plan_data";
    /**
     * Extra key for the plan type, written by getLaunchIntent and read in onCreate.
     */
    protected static final String TYPE = "type";

    private BackHeaderHelper mHelper;
    private PtrPageListView mLv;
    protected SharePlanAdpter  mAdpter;
    private EditText mSearchEt;
    /**
     * Full list from the last successful load; searches always filter this, never the subset
     * currently shown.
     */
    private ArrayList<SharePlanListRes.SharePlanData> mDatas = new ArrayList<>();
    private int type; // 0 费用 1 收入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens and resizes the layout when it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must be read before initView, whose titles depend on it; a missing extra gives 0, the
        // expense list.
        type = getIntent().getIntExtra(TYPE, 0);
        setContentView(R.layout.activity_select_share_plan);
        initView();
        initData();
    }

    protected void initView() {
        String listTitle;
        String emptyString;
        String searchLabel;

        if (type == 1) {
            listTitle = "收入分配方案列表";
            emptyString = "没有收入分配方案";
            searchLabel = "收入分配方案名称";
        } else {
            listTitle = "费用分摊方案列表";
            emptyString = "没有费用分摊方案";
            searchLabel = "费用分摊方案名称";
        }

        mLv = (PtrPageListView) findViewById(R.id.listView);
        // The right button reports clicks to onClick, which closes the screen without a plan.
        mHelper = BackHeaderHelper.init(this).setTitle(listTitle).setRightButton("清空", this);
        mLv.setEmptyView(new EmptyView(this, emptyString));
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);

        // This activity is the search box's TextWatcher, so afterTextChanged drives the filtering.
        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入" + searchLabel, this);
        
    }

    private void initData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        showLoad();
        SharePlanListReq request = new SharePlanListReq();
        // int addition happens before string concatenation, so type 0 sends "1" and type 1 sends
        // "2".
        request.feeType = type + 1 + "";
        ServerApi.general(mHttpClient, request, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                // Stops the pull-to-refresh indicator whether or not the request succeeded.
                mLv.onRefreshComplete();

                SharePlanListRes res = (SharePlanListRes) response;
                if (res.isSuccess()) {
                    mDatas.clear();
                    // This adapter is not attached to the list; clearing the search box below
                    // fires afterTextChanged, and doSearchList("") matches every plan because
                    // indexOf("") is 0, so it sets a fresh adapter holding the full list.
                    mAdpter = new SharePlanAdpter(res.datas);
                    mDatas.addAll(res.datas);
                    mSearchEt.setText("");
                } else {
                    // This exact permission-denied message sends the user to log in again instead
                    // of showing a toast.
                    if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Over 30 characters, the excess is cut off, and the delete itself fires afterTextChanged
        // again; that second call, with 30 characters, does the filtering. Pasting 35 characters
        // shows the toast, deletes positions 30 to 35 and then filters once.
        if (s.length() > 30) {
            App.showToast("最多输入30个字");
            s.delete(30, s.length());
        } else {
            String str = s.toString();
            doSearchList(str);
        }


    }

    private void doSearchList(String str) {

        ArrayList<SharePlanListRes.SharePlanData> list = new ArrayList<>();

        for (SharePlanListRes.SharePlanData data : mDatas) {
            // A plan matches if the raw name contains the query case-sensitively, or if either
            // PinyinUtils conversion of the name, lowercased, starts with or contains the
            // lowercased query.
            boolean a = data.apportionName.indexOf(str) > -1;
            boolean b = PinyinUtils.getPingYin(data.apportionName).toLowerCase(Locale.getDefault()).startsWith(str.toLowerCase(Locale.getDefault()));
            boolean c = PinyinUtils.getHeaderPingYin(data.apportionName).toLowerCase(Locale.getDefault()).startsWith(str.toLowerCase(Locale.getDefault()));
            boolean d = PinyinUtils.getPingYin(data.apportionName).toLowerCase(Locale.getDefault()).indexOf(str.toLowerCase(Locale.getDefault())) > -1;
            boolean e = PinyinUtils.getHeaderPingYin(data.apportionName).toLowerCase(Locale.getDefault()).indexOf(str.toLowerCase(Locale.getDefault())) > -1;
            if (a || b || c || d || e) {
                list.add(data);
            }
        }

        // Positions in onItemClick refer to this filtered adapter, not to mDatas.
        mAdpter = new SharePlanAdpter(list);
        mLv.setAdapter(mAdpter);
    }

    @Override
    public void onClick(View v) {
        // The result Intent carries no SHARE_PLAN_DATA, so the caller gets RESULT_OK without a
        // plan.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = mAdpter.getItem(position);

        // getItem returns Object here, so the cast is only done after the type check.
        if (obj instanceof SharePlanListRes.SharePlanData) {
            Intent data = new Intent();
            SharePlanListRes.SharePlanData obj2 = (SharePlanListRes.SharePlanData) obj;
            data.putExtra(SHARE_PLAN_DATA, obj2);
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Builds the Intent that opens this screen; pass 1 for income plans and 0 for expense plans.
     */
    public static Intent getLaunchIntent(Context context, int type){
        Intent intent = new Intent(context, CSPLActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }
}
