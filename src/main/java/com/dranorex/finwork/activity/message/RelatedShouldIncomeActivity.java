/*
 * Shows a pull-to-refresh, page-by-page list of receivable installments and lets the user pick one
 * to return to the calling screen. onRefresh and onPageLoad set the page in the shared request and
 * fetch it, and onCompleted either replaces or extends the adapter with the rows it gets. The
 * isRefresh and isPage flags keep a second load from starting until the first one answers. Tapping
 * a row with aging data puts the selected ids and name in the result intent and finishes.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.RelatedShouldIncomeListReq;
import com.dranorex.finwork.model.net.RelatedShouldIncomeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.widget.EmptyView;

import java.io.Serializable;

public class RelatedShouldIncomeActivity extends BaseActivity implements ServerListener, OnPtrRefreshListener
        , OnPtrPageListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private PtrPageListView listView;
    private BackHeaderHelper mHelper;
    /**
     * isRefresh and isPage are cleared only in onCompleted, so each stays set until a matching
     * response arrives.
     */
    private boolean isRefresh;
    private boolean isPage;
    private int page;
    /**
     * Page number from before the last refresh, kept so a failed refresh can go back to it.
     */
    private int prevPage;

    /**
     * One request object is reused for every load, and only its page and rows fields are changed
     * between calls.
     */
    private RelatedShouldIncomeListReq req = new RelatedShouldIncomeListReq();
    /**
     * Intent extra key under which the selected ItemClickData is returned.
     */
    public static final String DATA = "data";

    /**
     * Serializable so it can go into the result intent as an extra.
     */
    public static class ItemClickData implements Serializable {
        public int index;
        public String installmentsName;//分期名字
        public String incomeId;//应收id
        public String agingId;//账龄id
    }

    private ItemClickData mItemClickData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_s_inc);
        initView();
        initData();
    }

    private void initView() {
        listView = (PtrPageListView) findViewById(R.id.listView);

        mHelper = BackHeaderHelper.init(this).setTitle("选择应收分期").setRightButton("取消", this);


        listView.setEmptyView(new EmptyView(this, "没有应收分期列表"));
        listView.setOnPtrRefreshListener(this);
        listView.setOnPtrPageListener(this);
        listView.setOnItemClickListener(this);

    }

    private void initData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Neither load may start while a refresh or a page load is still waiting for its answer.
        if (!isRefresh && !isPage) {
            isRefresh = true;
            showProgress("正在加载数据");
            // Saved before page is reset to 1 so the failure branch in onCompleted can restore it.
            prevPage = page;
            page = 1;
            req.page = String.valueOf(page);
            // The page size must match the 20 used in onCompleted to detect the last page.
            req.rows = "20";
            queryData();
        }
    }

    @Override
    public void onPageLoad() {
        if (!isRefresh && !isPage) {
            showProgress("正在加载数据");
            isPage = true;
            // Pre-increment, so from page 2 the request asks for page 3, and page already holds 3
            // before the response.
            req.page = String.valueOf(++page);
            queryData();
        }
    }

    private void queryData() {
        NetworkTool.getInstance().generalServe60s(req, mModel, this);
    }

    @Override
    public void onCompleted(BaseResponse res) {
        // Other response types are ignored, and they leave the progress dialog and the load flags
        // untouched.
        if (!(res instanceof RelatedShouldIncomeListRes)) return;

        dismissProgress();
        if (isRefresh) isRefresh = false;

        if (isPage) isPage = false;

        listView.onRefreshComplete();

        RelatedShouldIncomeListRes response = (RelatedShouldIncomeListRes) res;
        if (response.isSuccess()) {
            // Page 1 means a refresh, so the adapter is rebuilt, and any later page appends to the
            // rows already shown.
            if (page == 1) {
                adpter = new RelatedShouldIncomeAdpter(response.list);
                // Fewer than 20 rows means no page follows: 13 rows ends loading, while exactly 20
                // keeps load-more on.
                if (response.list.size() < 20) {
                    listView.setShowFooterOnLastPage(true);
                    listView.setCanLoadMore(false);
                } else {
                    listView.setCanLoadMore(true);
                }
                listView.setAdapter(adpter);
            } else {
                if (response.list.size() < 20) {
                    listView.setShowFooterOnLastPage(true);
                    listView.setCanLoadMore(false);
                } else {
                    listView.setCanLoadMore(true);
                }
                // Appends straight into the adapter's own backing list, then notifies so the new
                // rows are drawn.
                adpter.getArrayList().addAll(response.list);
                adpter.notifyDataSetChanged();
            }
        } else {
            // Undoes the failed load: a page load from 3 to 4 goes back to 3, and a failed refresh
            // goes back to the page saved in prevPage.
            if (page > 1) page--;
            else page = prevPage;
            App.showToast(response.getErrMsg());
        }
    }


    private RelatedShouldIncomeAdpter adpter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RelatedShouldIncomeListRes.RelateSubData item = adpter.getItem(position);
        // Only rows with aging data can be selected, and taps on info rows do nothing.
        if (item.agingSubData != null) {
            mItemClickData = new ItemClickData();
            mItemClickData.agingId = item.agingSubData.id;
            mItemClickData.incomeId = item.incomeId;
            mItemClickData.installmentsName = item.agingSubData.installmentsName;
            Intent intent = new Intent();
            intent.putExtra(DATA, mItemClickData);
            // The caller reads the selection from the DATA extra of this OK result.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // Cancel also returns RESULT_OK but with no DATA extra, so the caller must check
                // for the extra and not only for the result code.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }


    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, RelatedShouldIncomeActivity.class);
        return intent;
    }

}
