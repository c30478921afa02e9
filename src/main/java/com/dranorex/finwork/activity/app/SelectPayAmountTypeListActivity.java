/*
 * Lets the user pick a fund category from a searchable list and returns it as an IntentResult.
 * Categories come from a local database cache when it was saved under 60 minutes ago and is
 * non-empty; otherwise they come from the server. The server's answer is shown, then written back
 * to the cache with a fresh timestamp. IntentParam sets the title, the user id sent to the server,
 * ids to hide, and whether a header button offers to clear the choice. Rows reach the inherited
 * list, sortList and search through showList.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.QueryPayAmountTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectPayAmountTypeListActivity extends BaseSelectListActivity implements View.OnClickListener {

    private IntentParam mParam;
    private CharSequence temp;
    private int editStart;
    private int editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parameter must be present, since its title is used right after; launch through one
        // of the getLaunchIntent methods.
        mParam = (IntentParam) getIntent().getSerializableExtra("param_data");

        super.onCreate(savedInstanceState);

        // setTitle and initView run after super.onCreate, and initView touches the inherited
        // searchKeyword and mHeaderHelper.
        setTitle(mParam.title);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
        searchKeyword.setHint("搜索资金分类名称/拼音");
        // The clear button appears only when the caller asked for it.
        if (mParam != null && mParam.isClear) {
            mHeaderHelper.setRightButton("清空", this);
        }
    }

    private void initData() {

        // For example, a save at 10:00 and an open at 10:45 gives 45, under 60, so the cache is
        // tried; an open at 11:05 gives 65, so the server is queried.
        if (DateUtils.getMinuteSpace(SpApi.getLastAmountTypeSaveTime(), DateUtils.getTimeNow()) < 60) {

            QueryPayAmountTypeListRes queryPayAmountTypeListRes = new QueryPayAmountTypeListRes();
            queryPayAmountTypeListRes.list.addAll(DbApi.getAmountType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId));

            // A recent timestamp with no rows for this user and department still falls back to the
            // server.
            if (queryPayAmountTypeListRes.list.size() == 0) {
                showLoad();
                onRefresh();
            } else {
                showList(queryPayAmountTypeListRes);
            }
        } else {
            showLoad();
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        doQueryList();
    }

    @Override
    protected void doQueryList() {

        // The request uses the caller's mParam.userId, while the cache is keyed by the session's
        // user and department.
        ServerApi.queryPayAmountTypeList(mHttpClient, mParam.userId, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                QueryPayAmountTypeListRes res = (QueryPayAmountTypeListRes) response;
                if (res.isSuccess()) {
                    // The list is shown first and then cached, so the screen does not wait for
                    // database writes.
                    showList(res);
                    saveData(res);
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

    private void saveData(QueryPayAmountTypeListRes res) {

        // Writing the timestamp here restarts the 60-minute window checked in initData.
        SpApi.setLastAmountTypeSaveTime(DateUtils.getTimeNow());

        // Deleting before inserting makes the cache mirror exactly the latest response for this
        // user and department.
        DbApi.deleteAmountType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId);
        for (QueryPayAmountTypeListRes.List li : res.list) {
            DbApi.saveAmountType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId, li);
        }
    }

    private void showList(QueryPayAmountTypeListRes res) {
        ArrayList<BaseSelectListAdapter.ViewBean> sortList = new ArrayList<>();
        // A null noDisplayIds means every row is shown.
        if (mParam.noDisplayIds == null) {
            for (QueryPayAmountTypeListRes.List list : res.list) {
                BaseSelectListAdapter.ViewBean view = new BaseSelectListAdapter.ViewBean();
                IntentResult result = new IntentResult();
                result.amountDesc = list.amountDesc;
                result.amountType = list.amountType;
                result.id = list.id;
                view.name = list.amountDesc;
                view.value = result;

                sortList.add(view);
            }
        } else {
            for (QueryPayAmountTypeListRes.List list : res.list) {
                boolean notShow = false;
                // A row is skipped when its id equals any listed id; noDisplayIds ["3"] with rows
                // 1, 2 and 3 leaves rows 1 and 2.
                for (String ids : mParam.noDisplayIds) {
                    if (ids.equals(list.id)) {
                        notShow = true;
                    }
                }
                if (notShow) continue;
                BaseSelectListAdapter.ViewBean view = new BaseSelectListAdapter.ViewBean();
                IntentResult result = new IntentResult();
                result.amountDesc = list.amountDesc;
                // In this branch amountType is filled from the row id, not from the row's
                // amountType.
                result.amountType = list.id;
                result.id = list.id;
                view.name = list.amountDesc;
                view.value = result;

                sortList.add(view);
            }
        }

        // The inherited sortList is replaced in place with the rows just built.
        this.sortList.clear();
        this.sortList.addAll(sortList);

        doShowList(sortList);
    }

    @Override
    protected void onItemClick(int position, long id) {
        // value holds the IntentResult built in showList for that row.
        finishForResult((IntentResult) mAdapter.getItem(position).value);
    }

    private void finishForResult(IntentResult result) {
        Intent intent = new Intent();
        // The caller reads the choice from the "result_data" extra.
        intent.putExtra("result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static Intent getLaunchIntent(Context context, String title, String userId) {
        IntentParam param = new IntentParam();
        param.title = title;
        param.userId = userId;

        Intent intent = new Intent(context, SelectPayAmountTypeListActivity.class);
        intent.putExtra("param_data", param);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, String title, String userId, ArrayList<String> noDisplayIds) {
        IntentParam param = new IntentParam();
        param.title = title;
        param.userId = userId;
        param.noDisplayIds = noDisplayIds;

        Intent intent = new Intent(context, SelectPayAmountTypeListActivity.class);
        intent.putExtra("param_data", param);
        return intent;
    }

    /**
     * @param isClear true时显示清空按钮，点击后返回空结果
     */
    public static Intent getLaunchIntent(Context context, String title, String userId, boolean isClear) {
        IntentParam param = new IntentParam();
        param.title = title;
        param.userId = userId;
        param.isClear = isClear;

        Intent intent = new Intent(context, SelectPayAmountTypeListActivity.class);
        intent.putExtra("param_data", param);
        return intent;
    }

    /**
     * Serializable so it can travel as the "param_data" extra. isClear defaults to false and
     * noDisplayIds to null, which hides nothing.
     */
    public static class IntentParam implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String userId;
        public boolean isClear;
        public ArrayList<String> noDisplayIds;
    }

    /**
     * Returned to the caller through "result_data".
     */
    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public String amountType;
        public String amountDesc;
        public String id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // With no data Intent the caller gets RESULT_OK and null data, which tells a clear
                // apart from a pick.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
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

        // temp is the whole text, so this caps the keyword at 30 characters; the return skips the
        // search on this over-long pass.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
            return;
        }
        // Only accepted text is searched; doSearchList filters the list in the base class.
        doSearchList(searchKeyword.getText().toString());
    }
}
