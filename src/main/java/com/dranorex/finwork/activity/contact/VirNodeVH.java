/*
 * Builds a pull-to-refresh list of share plans of one kind, chosen by type, then filters it
 * locally from a search box. Type 1 and every other value get different tip texts, a different
 * server fee type and a different request code. A refresh runs queryData. Its success stores the
 * response in mRes, rebuilds the adapter and clears the search text. Each later text change
 * filters mRes.datas by name or pinyin into a fresh adapter. Tapping a row or the add button opens
 * AdUpSPActivity for a result, and onActivityResult reloads the list only when the returned code
 * matches this holder's type.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Intent;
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
import com.dranorex.finwork.activity.CommonVH;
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

public class VirNodeVH extends CommonVH implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    private       BaseActivity    mAc;
    private int type;
    private PtrPageListView mLv;
    private View mMainV;
    /**
     * Replaced on each load or search rather than updated in place, so onItemClick always reads
     * positions from the list currently shown.
     */
    protected SharePlanAdpter mAdpter;

    /**
     * initView must run before initData, because refreshing() acts on the list view that initView
     * creates.
     */
    public VirNodeVH(BaseActivity ac, int type) {
        mAc = ac;
        this.type = type;
        initView();
        initData();
    }

    protected void initView() {
        mMainV = View.inflate(mAc, R.layout.item_vir_node, null);
        String emptyTip;
        String planName;
        if (type == 1) {
            emptyTip = "没有收入分配方案";
            planName = "收入分配方案名称";
        } else {
            emptyTip = "没有费用分摊方案";
            planName = "费用分摊方案名称";
        }
        mLv = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mLv.setEmptyView(new EmptyView(mAc, emptyTip));
        mLv.setOnPtrRefreshListener(this);
        mLv.setOnItemClickListener(this);

        mMainV.findViewById(R.id.btn_add).setOnClickListener(this);
        // The search box reports its edits back to this class through the TextWatcher methods
        // below.
        SearchHelper sh = SearchHelper.init(mMainV.findViewById(R.id.search));
        mSearchEt = sh.setTextChangedListener("请输入" + planName, this);
    }

    @Override
    public View getView() {
        return mMainV;
    }

    private void initData() {
        mLv.refreshing();
    }

    @Override
    public void onRefresh() {
        queryData();
    }

    private void queryData() {
        SharePlanListReq req = new SharePlanListReq();
        // The server fee type is one above the local type: type 0 sends "1" and type 1 sends "2".
        req.feeType = (this.type + 1) + "";
        NetworkTool nt = NetworkTool.getInstance();
        nt.generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The refresh indicator stops before the result is checked, so it also ends when
                // the request fails.
                mLv.onRefreshComplete();
                SharePlanListRes res = (SharePlanListRes) response;
                if (res.isSuccess()) {
                    // Set before the search box is cleared, so the afterTextChanged call that
                    // setText("") triggers is skipped instead of filtering the list again.
                    isFreshEnd = true;
                    mRes = res;
                    mAdpter = new SharePlanAdpter(res.datas);
                    mLv.setAdapter(mAdpter);
                    mSearchEt.setText("");
                } else {
                    App.showToast(res.getErrMsg());
                    // One specific permission message sends the user back to login; any other
                    // error only shows the toast.
                    if(TextUtils.equals(res.getErrMsg(), "该用户无此权限")){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    /**
     * Request codes for the editor screen: 2000 pairs with type 1 and 1000 with any other type,
     * the same pairing onActivityResult checks.
     */
    private static final int REQUEST_ADD_UP_IC_DATA = 2000;
    private static final int REQUEST_ADD_UP_COST_DATA = 1000;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the current adapter, which after a search holds only the matching plans.
        Object obj = mAdpter.getItem(position);
        if (obj instanceof SharePlanListRes.SharePlanData) {
            SharePlanListRes.SharePlanData data = (SharePlanListRes.SharePlanData) obj;
            int request = type == 1 ? REQUEST_ADD_UP_IC_DATA : REQUEST_ADD_UP_COST_DATA;
            // Passing the plan id opens the editor on an existing plan, while onClick passes null
            // to create a new one.
            mAc.startActivityForResult(AdUpSPActivity.getLaunchIntent(mAc, type, data.id), request);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            int request = type == 1 ? REQUEST_ADD_UP_IC_DATA : REQUEST_ADD_UP_COST_DATA;
            mAc.startActivityForResult(AdUpSPActivity.getLaunchIntent(mAc, type, null), request);
        }
    }

    private EditText mSearchEt;
    /**
     * Last successful response; every search filters its full list, not the subset currently
     * shown.
     */
    private SharePlanListRes mRes;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One-shot flag, set by a successful load, that makes the next text change be ignored.
     */
    private boolean isFreshEnd;

    @Override
    public void afterTextChanged(Editable s) {
        if (isFreshEnd) {
            isFreshEnd = false;
            return;
        }
        // Typing before the first successful load does nothing.
        if (mRes == null) return;
        if (s.length() > 30) {
            App.showToast("最多输入30个字");
            // Trimming the Editable re-enters this method with exactly 30 characters, and that
            // second call runs the search.
            s.delete(30, s.length());
            return;
        }
        doSearchList(s.toString());
    }

    private void doSearchList(String keyword) {
        ArrayList<SharePlanListRes.SharePlanData> lists = new ArrayList<SharePlanListRes.SharePlanData>();
        // An empty keyword shows the whole list again, with lists pointing at mRes.datas itself.
        if (TextUtils.isEmpty(keyword)) {
            lists = mRes.datas;
        } else {
            for (SharePlanListRes.SharePlanData temp : mRes.datas) {
                // A plan matches when the keyword occurs in its name as typed, or, ignoring case,
                // anywhere in its full pinyin or its pinyin initials, so a lowercase string of
                // initials finds the plan.
                boolean isOK = (temp.apportionName.indexOf(keyword) > -1) ||
                        (PinyinUtils.getPingYin(temp.apportionName).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) ||
                        (PinyinUtils.getHeaderPingYin(temp.apportionName).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) ||
                        (PinyinUtils.getPingYin(temp.apportionName).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) ||
                        (PinyinUtils.getHeaderPingYin(temp.apportionName).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1);
                if (!isOK) continue;
                lists.add(temp);
            }
        }
        mAdpter = new SharePlanAdpter(lists);
        mLv.setAdapter(mAdpter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only the code belonging to this holder's type triggers a reload, so the holder does
            // not refresh when the other kind's editor returns.
            if ((requestCode == REQUEST_ADD_UP_COST_DATA && type == 0) || (requestCode == REQUEST_ADD_UP_IC_DATA && type == 1)) {
                mLv.refreshing();
            }
        }
    }
}
