/*
 * Loads every fund class from the server, narrows the list as the user types, and returns the
 * tapped entry to the caller. onCreate shows a loading state and calls onRefresh, which is also
 * the pull-to-refresh callback. Each reply replaces mAllTypes and reruns doSearchList with the
 * current search text. doSearchList rebuilds mShowTypes and a fresh adapter from it, so list
 * positions always index mShowTypes, which onItemClick relies on. Typing reaches doSearchList
 * through afterTextChanged once the length cap has been applied.
 */
package com.dranorex.finwork.activity.message;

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
import com.dranorex.finwork.activity.app.BaseSelectListAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SeQuVirBalLiReq;
import com.dranorex.finwork.model.net.SeQuVirBalLiRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 选择阿米巴资金分类
 * Picks one amoeba fund class for an internal trade. The chosen SeQuVirBalLiRes.List goes back
 * under INCOME_TYPE_DADA.
 */
public class SeVirBalTyLiActivity extends BaseActivity implements TextWatcher,
        OnPtrRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Key of the result extra that onItemClick puts on the returned Intent.
     */
    private static final String INCOME_TYPE_DADA = "income_type_dada";
    private PtrPageListView mListView;
    private EditText mSearchEt;
    /**
     * The whole server list, the source of every search.
     */
    private ArrayList<SeQuVirBalLiRes.List> mAllTypes = new ArrayList<>();
    /**
     * What is shown, in the adapter's row order.
     */
    private ArrayList<SeQuVirBalLiRes.List> mShowTypes = new ArrayList<>();

    /**
     * Takes no extras; the screen gets its whole list from the server.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SeVirBalTyLiActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank_card);
        BackHeaderHelper.init(this).setTitle("资金分类");
        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入资金分类名称", this);
        mListView = (PtrPageListView) findViewById(R.id.choose_bank_listView);
        // The empty view shows both before the first reply arrives and when a search matches
        // nothing.
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有资金分类"));
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // The loading state shown here is closed in the reply callback of onRefresh, whether the
        // request succeeds or fails.
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Sends a request with no fields set, so every call fetches the full list again rather
        // than a page of it.
        NetworkTool.getInstance().generalServe60s(new SeQuVirBalLiReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Both the first-load indicator and the pull-to-refresh header are closed before
                // the reply is examined, so neither stays open after a failure.
                dismissLoad();
                mListView.onRefreshComplete();
                SeQuVirBalLiRes res = (SeQuVirBalLiRes) response;
                if (res.isSuccess()) {
                    mAllTypes.clear();
                    mAllTypes.addAll(res.list);
                    // The current search text is applied again, so a pull-to-refresh made while
                    // filtering keeps the same filter.
                    doSearchList(mSearchEt.getText().toString());
                } else {
                    // Only this exact error text sends the user to login; any other failure just
                    // shows its message, and the list already on screen is kept.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    /**
     * An entry matches if the text occurs in its name, or in its full pinyin or initials ignoring
     * case. An empty text matches every entry.
     */
    private void doSearchList(String s) {
        mShowTypes.clear();
        // The key is lower-cased for the pinyin checks only; the plain name check uses the text as
        // typed.
        String key = s.toLowerCase(Locale.getDefault());
        for (SeQuVirBalLiRes.List item : mAllTypes) {
            // A null name is treated as empty, so it matches only the empty search text.
            String name = item.amountDesc == null ? "" : item.amountDesc;
            // For example, assuming the pinyin helpers return the full reading and the initials,
            // typing "zj" can match an entry whose initials contain "zj" even when the name has no
            // Latin letters at all.
            if (name.contains(s)
                    || PinyinUtils.getPingYin(name).toLowerCase(Locale.getDefault()).contains(key)
                    || PinyinUtils.getHeaderPingYin(name).toLowerCase(Locale.getDefault()).contains(key)) {
                mShowTypes.add(item);
            }
        }
        // The rows carry only the name, so the picked entry has to be read back from mShowTypes by
        // position.
        ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<BaseSelectListAdapter.ViewBean>();
        for (SeQuVirBalLiRes.List item : mShowTypes) {
            BaseSelectListAdapter.ViewBean viewBean = new BaseSelectListAdapter.ViewBean();
            viewBean.name = item.amountDesc;
            list.add(viewBean);
        }
        // A new adapter is set on every search instead of updating the old one.
        mListView.setAdapter(new BaseSelectListAdapter(this, list));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Valid only because the rows were built from mShowTypes in the same order by the last
        // doSearchList call.
        data.putExtra(INCOME_TYPE_DADA, mShowTypes.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // At most 30 characters are kept; deleting runs this watcher again with the shorter text.
        if (s.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(30, s.length());
            return;
        }
        doSearchList(s.toString());
    }
}
