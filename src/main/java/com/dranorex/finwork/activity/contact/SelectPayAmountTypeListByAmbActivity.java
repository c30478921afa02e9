/*
 * Lets the user pick one fund category from a searchable list and returns it as an IntentResult
 * under "result_data". Categories come from the local database cache when it was saved less than
 * 60 minutes ago and is non-empty, otherwise from the server, whose reply replaces the cache and
 * resets the save time. Before display, names given in the launch parameters are removed, and each
 * remaining entry is wrapped for the base select-list adapter and copied into sortList. Callers
 * build the launch Intent with getLaunchIntent, which packs an IntentParam under "param_data".
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.BaseSelectListActivity;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.QueryPayAmountTypeListReq;
import com.dranorex.finwork.model.net.QueryPayAmountTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择资金分类（根据选中的资金分类显示其他资金分类）
 */
public class SelectPayAmountTypeListByAmbActivity extends BaseSelectListActivity {

    private IntentParam mParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mParam is assigned before super.onCreate, so any override the base class calls during
        // creation already sees it; an Intent without "param_data" leaves it null and reading its
        // title throws.
        mParam = (IntentParam) getIntent().getSerializableExtra("param_data");

        super.onCreate(savedInstanceState);
        setTitle(mParam.title);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
        searchKeyword.setHint("搜索资金分类名称/拼音");
    }

    /**
     * Example: a cache saved 45 minutes ago with rows is shown at once; one saved 60 minutes or
     * more ago, or an empty one, shows the loader and fetches from the server.
     */
    private void initData() {
        //如果本地数据缓存不超过60分钟，就显示缓存的数据
        if (DateUtils.getMinuteSpace(SpApi.getLastAmountTypeSaveTime(), DateUtils.getTimeNow()) < 60) {
            QueryPayAmountTypeListRes mModel = new QueryPayAmountTypeListRes();
            mModel.list.addAll(DbApi.getAmountType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId));
            if (mModel.list.size() != 0) {
                filterAmountName(mModel);
                showList(mModel);
            } else {
                showLoad();
                onRefresh();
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
        QueryPayAmountTypeListReq req = new QueryPayAmountTypeListReq();
        req.userId = mParam.userId;
        // The request is keyed by mParam.userId, while the cache read and written here is keyed by
        // the session's user and department.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                QueryPayAmountTypeListRes mModel = (QueryPayAmountTypeListRes) response;
                // The reply is cached before filtering, so the stored copy still holds the
                // excluded names.
                if (mModel.isSuccess()) {
                    saveData(mModel);
                    filterAmountName(mModel);
                    showList(mModel);
                } else {
                    App.showToast(mModel.getErrMsg());
                    // Besides the toast, a permission-denied message sends the user back to login.
                    if ("该用户无此权限".equals(mModel.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 缓存数据到数据库
     */
    private void saveData(QueryPayAmountTypeListRes mModel) {
        // The save time is stamped first, then the old rows for this user and department are
        // deleted so the new ones replace them instead of adding to them.
        SpApi.setLastAmountTypeSaveTime(DateUtils.getTimeNow());
        DbApi.deleteAmountType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId);
        for (QueryPayAmountTypeListRes.List list : mModel.list) {
            DbApi.saveAmountType(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId, list);
        }
    }

    /**
     * 根据选中的资金分类过滤名称
     */
    private void filterAmountName(QueryPayAmountTypeListRes mModel) {
        // Each excluded name removes at most one entry, the first whose amountDesc matches; the
        // break ends the scan right after remove, so the size read before removal is never used
        // again. Example: excluding ["A"] from [A, B, A] leaves [B, A].
        for (String amountName : mParam.amountsNameList) {
            int size = mModel.list.size();
            for (int i = 0; i < size; i++) {
                if (amountName.equals(mModel.list.get(i).amountDesc)) {
                    mModel.list.remove(i);
                    break;
                }
            }
        }
    }


    private void showList(QueryPayAmountTypeListRes mModel) {
        // Each row shows amountDesc and carries an IntentResult as its value, which onItemClick
        // casts back.
        ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<>();
        for (QueryPayAmountTypeListRes.List m : mModel.list) {
            BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
            IntentResult item = new IntentResult();
            item.amountDesc = m.amountDesc;
            item.amountType = m.amountType;
            bean.name = m.amountDesc;
            bean.value = item;
            list.add(bean);
        }
        // sortList is cleared before filling, so repeated loads do not duplicate rows.
        sortList.clear();
        sortList.addAll(list);
        doShowList(list);
    }

    @Override
    protected void onItemClick(int position, long id) {
        // Every row built in showList holds an IntentResult as its value, so this cast matches
        // what showList stored.
        IntentResult item = (IntentResult) mAdapter.getItem(position).value;
        finishForResult(item);
    }

    private void finishForResult(IntentResult bean) {
        Intent intent = new Intent();
        intent.putExtra("result_data", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static Intent getLaunchIntent(Context context, String title, String userId, List<String> amountsNameList) {
        IntentParam param = new IntentParam();
        param.title = title;
        param.userId = userId;
        param.amountsNameList.addAll(amountsNameList);
        final Intent intent = new Intent(context, SelectPayAmountTypeListByAmbActivity.class);
        intent.putExtra("param_data", param);
        return intent;
    }

    public static class IntentParam implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String userId;
        public List<String> amountsNameList = new ArrayList<>();
    }

    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public String amountDesc;
        public String amountType;
    }

    private CharSequence temp;// 输入的文本
    private int editStart;// 光标开始位置
    private int editEnd;// 光标结束位置
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Past 30 characters, the range from one before the cursor to the selection end is deleted
        // and the text written back. Example: typing a 31st character at the end gives editStart
        // 31 and deletes range 30–31.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Every edit, trimmed or not, reruns the search on the field's current text.
        doSearchList(searchKeyword.getText().toString());
    }
}
