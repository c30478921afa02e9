/*
 * Shows a paged list of assistant messages from the server, lets the user mark them read or delete
 * them (one at a time or all at once), and opens a detail screen chosen from keywords in the
 * message text. Pull-to-refresh and scroll-to-end both go through doQueryAssistantList, guarded by
 * the isRefresh and isPage flags. The response either rebuilds the adapter (page 1) or appends to
 * it. Mark-read and delete go through one shared confirmation dialog, then either edit the
 * adapter's list in place or trigger a full refresh. A successful mark-read is remembered so that
 * leaving the screen reports RESULT_OK.
 */
package com.dranorex.finwork.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.BudgetOverWarnActivity;
import com.dranorex.finwork.activity.app.IncomeBudgetWarnActivity;
import com.dranorex.finwork.activity.app.PayBankCardDetailListActivity;
import com.dranorex.finwork.activity.app.PayBankCardListActivity;
import com.dranorex.finwork.activity.app.ProcessInfoActivity;
import com.dranorex.finwork.activity.app.ShouldPayInfoActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AssistanRemoveReq;
import com.dranorex.finwork.model.net.AssistanRemoveRes;
import com.dranorex.finwork.model.net.GetAssistantReq;
import com.dranorex.finwork.model.net.GetAssistantRes;
import com.dranorex.finwork.model.net.GetAssistantRes.GetAssistantSubData;
import com.dranorex.finwork.model.net.UpdateAssistantForReadedReq;
import com.dranorex.finwork.model.net.UpdateAssistantForReadedRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;

import java.util.ArrayList;

/**
 * 小助理
 */
public class AssistantActivity extends BaseActivity implements OnPtrRefreshListener, View.OnClickListener, OnPtrPageListener, AssistantAdapter.ItemClickListen {

    private PtrPageListView mListView;
    private BackHeaderHelper helper;
    /**
     * page is 1-based; prevPage keeps the page reached before a refresh so that a failed refresh
     * can restore it.
     */
    private int page = 1;
    private int prevPage = 1;
    private AssistantAdapter mAdapter;
    /**
     * Each flag is false while its own request is in flight, and both must be true for either
     * request to start, so a refresh and a page load never overlap.
     */
    private boolean isRefresh = true;
    private boolean isPage = true;
    private PromptDialog mPrompt;
    /**
     * Codes passed to showPrompt that select which action the dialog's right button runs.
     */
    private static final int PROMPT_READ = 1000;
    private static final int PROMPT_REMOVE = 1001;
    private static final int PROMPT_ONE_REMOVE = 1002;
    /**
     * mRemoveSubData is the row chosen for single delete and is read when the dialog is confirmed;
     * mSubData is the row being marked read, updated when that response arrives.
     */
    private GetAssistantSubData mRemoveSubData;
    private GetAssistantSubData mSubData;
    /**
     * Set after any successful mark-read request; onBackPressed uses it to choose the result.
     */
    private boolean isRead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        // initView must run first because the query callback uses mListView and helper.
        initView();
        initData();
    }

    private void initView() {
        helper = BackHeaderHelper.init(this);
        helper.setTitle("小助理");

        mListView = findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnPtrPageListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有消息"));
    }

    private void initData() {
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Example: page is 3 when the user pulls down; prevPage becomes 3 and page 1 is requested.
        // If that fails, page returns to 3, so the next scroll asks for 4.
        if (isRefresh && isPage) {
            prevPage = page;
            page = 1;
            isRefresh = false;
            doQueryAssistantList();
        }
    }

    @Override
    public void onPageLoad() {
        // Also refuses while a refresh is running, since both flags must be true.
        if (isRefresh && isPage) {
            page++;
            isPage = false;
            doQueryAssistantList();
        }
    }

    private void doQueryAssistantList() {
        GetAssistantReq req = new GetAssistantReq();
        req.page = page;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                GetAssistantRes res = (GetAssistantRes) response;
                // isRefresh is restored whichever request this response answers, so a finished
                // page load also unblocks refreshing.
                if (!isRefresh) {
                    isRefresh = true;
                }
                if (res.isSuccess()) {
                    showAssistantList(res);
                    if (!isPage) {
                        isPage = true;
                    }
                } else {
                    // A failed page load rolls back the page, so the next scroll asks for the same
                    // page again. A failed refresh returns to the page reached before it.
                    if (!isPage) {
                        isPage = true;
                        page--;
                    } else {
                        page = prevPage;
                    }
                    App.showToast(res.getErrMsg());
                    // A permission error with exactly this message sends the user to log in again.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void doUpdateAllAssistantForReaded(final String msgId, final String msgType) {
        // msgType "ALL" marks everything read behind a blocking progress. Any other value marks
        // the single row held in mSubData, which the caller must set before calling.
        if ("ALL".equals(msgType)) {
            showProgress2(R.string.waiting);
        }
        UpdateAssistantForReadedReq req = new UpdateAssistantForReadedReq();
        req.id = msgId;
        req.userId = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                if ("ALL".equals(msgType)) {
                    dismissProgress();
                }
                UpdateAssistantForReadedRes res = (UpdateAssistantForReadedRes) response;
                if (res.isSuccess()) {
                    isRead = true;
                    if ("ALL".equals(msgType)) {
                        App.showToast("已全部标记为已读");
                        // Reloading page 1 shows the new read state on every row.
                        onRefresh();
                        mAdapter.notifyDataSetChanged();
                    }else{
                        // The adapter shows any sendState other than "1" as read, so this row
                        // updates without a refetch.
                        mSubData.sendState ="2";
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    private void showAssistantList(GetAssistantRes res) {
        // Page 1 replaces the adapter with a new one over the response list, dropping earlier
        // pages. Later pages append to the same list object the adapter holds.
        if (page == 1) {
            mAdapter = new AssistantAdapter(this, res.mData.list);
            mAdapter.setListen(this);
            mListView.setAdapter(mAdapter);

            if (res.mData.list.size() > 0) {
                // The header read and delete-all icons are shown only while page 1 has items.
                // Checking the current visibility first avoids rebinding them on every refresh.
                if (helper.getMoreIv().getVisibility() == View.GONE) {
                    helper.getEditIv().setVisibility(View.VISIBLE);
                    helper.getMoreIv().setVisibility(View.VISIBLE);
                    helper.getEditIv().setBackgroundResource(R.mipmap.read);
                    helper.getEditIv().setOnClickListener(this);
                    helper.getMoreIv().setBackgroundResource(R.mipmap.rubish);
                    helper.getMoreIv().setOnClickListener(this);
                }
            } else {
                if (helper.getMoreIv().getVisibility() == View.VISIBLE) {
                    helper.getEditIv().setVisibility(View.GONE);
                    helper.getMoreIv().setVisibility(View.GONE);
                }
            }
        } else {
            if (res.mData.list.size() > 0) {
                mAdapter.getDataList().addAll(res.mData.list);
                mAdapter.notifyDataSetChanged();
            }
        }
        // A page with fewer than 20 items is treated as the last one: 20 items keep loading
        // enabled, 13 turn it off.
        if (res.mData.list.size() < 20) {
            mListView.setCanLoadMore(false);
        } else {
            mListView.setCanLoadMore(true);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // These ids are the header icons wired up in showAssistantList.
        switch (v.getId()) {
            case R.id.edit: {
                showPrompt("您确定要将全部消息标记为已读吗?", PROMPT_READ);
                break;
            }
            case R.id.more_btn: {
                showPrompt("您确定要删除全部的消息吗?", PROMPT_REMOVE);
                break;
            }
        }
    }

    private void showPrompt(String content, final int type) {
        // One dialog is reused and its callback is replaced on each call, so the right button
        // always acts on the latest type.
        if (mPrompt == null) {
            mPrompt = new PromptDialog(this);
        }
        mPrompt.setMessage(content);
        mPrompt.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {

                if (type == PROMPT_READ) {
                    doUpdateAllAssistantForReaded("ALL", "ALL");
                } else if (type == PROMPT_REMOVE) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add("ALL");
                    removeAssistans(ids, null);
                } else if (type == PROMPT_ONE_REMOVE) {
                    ArrayList<String> ids = new ArrayList<>();
                    // mRemoveSubData is read at confirm time, so it must still hold the row chosen
                    // in onDeleteItemClick.
                    ids.add(mRemoveSubData.id);
                    removeAssistans(ids, mRemoveSubData);
                }
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPrompt.show();
    }

    /**
     * Either one message id with its row as subData, or "ALL" with subData null. subData decides
     * whether success edits the list locally or reloads it.
     */
    private void removeAssistans(ArrayList<String> ids, final GetAssistantSubData subData) {
        showProgress2(R.string.waiting);
        AssistanRemoveReq req = new AssistanRemoveReq();
        if (ids != null) {
            req.ids.addAll(ids);
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();
                AssistanRemoveRes res = (AssistanRemoveRes) response;
                if (res.isSuccess()) {
                    if (subData != null) {
                        App.showToast("消息删除成功");
                        // Removing that exact object from the adapter's own list avoids a reload.
                        mAdapter.getDataList().remove(subData);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        App.showToast("全部消息删除成功");
                        onRefresh();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        GetAssistantSubData item = mAdapter.getItem(position);
        // Only unread rows ("1") send a mark-read request. The navigation below runs either way,
        // without waiting for that response.
        if (TextUtils.equals(item.sendState, "1")) {
            mSubData = item;
            doUpdateAllAssistantForReaded(item.id, "ONE");
        }
        // Any of the three payment keywords at index 2 or later opens the card detail list and
        // skips the other routes; a keyword at index 0 or 1 fails this test. The local mModel
        // hides the inherited field only inside this block.
        if(item.msg.indexOf("银行卡")>1|item.msg.indexOf("支付宝")>1|item.msg.indexOf("微信")>1){
            PayBankCardListActivity.CardListItem mModel =new PayBankCardListActivity.CardListItem();
            mModel.uuid = item.authId;
            mModel.thirdType = -1;
            mModel.isHasDate = false;
            startActivity(PayBankCardDetailListActivity.getLaunchIntent(this,mModel));
            return;
        }
        // The first match wins, so longer phrases are tested before the shorter keywords they
        // contain: "虚拟结算收入分配" before "收入", "合同应收账款未到账" before "合同" and "应收", "虚拟结算费用分摊" before
        // "费用". Tests using > 1 skip a keyword at the very start: for a message beginning with
        // "收入", indexOf returns 0 and that branch is passed over. A message matching nothing opens
        // no screen.
        if (item.msg.indexOf("虚拟结算收入分配") > -1) {
            startActivity(AMBICINActivity.getLaunchIntent(this, item.authId));
        } else if (item.msg.indexOf("合同应收账款未到账") > -1) {
            startActivity(IncomeBudgetWarnActivity.getLaunchIntent(this));
        } else if (item.msg.indexOf("收入") > 1) {
            startActivity(NewIncomeInfoActivity.getLaunchIntent(this, item.authId));
        } else if (item.msg.indexOf("合同") > 1) {
            startActivity(ContractInfoActivity.getLaunchIntent(this, item.authId));
        } else if (item.msg.indexOf("应付") > -1) {
            startActivity(ShouldPayInfoActivity.getLaunchIntent(this, item.authId));
        } else if (item.msg.indexOf("应收") > -1) {
            startActivity(ShouldIncomeInfoActivity.getLaunchIntent(this, item.authId));
        } else if (item.msg.indexOf("虚拟结算费用分摊") > -1) {
            startActivity(AMBPAINActivity.getLaunchIntent(this, item.authId));
        } else if (item.msg.indexOf("虚拟结算内部交易") > -1) {
            startActivity(AMBInTraInActivity.getLaunchIntent(this, item.authId));
        } else if (item.msg.indexOf("阿米巴") > -1) {
            startActivity(BudgetOverWarnActivity.getLaunchIntent(this, 1));
        } else if (item.msg.indexOf("费用") > -1) {
            startActivity(ProcessInfoActivity.getLaunchIntent(this, item.authId, item.bankHandleResult, "", "记账支出详情", true));
        } else if (item.msg.indexOf("事务") > -1) {
            startActivity(WorkInfoActivity.getLaunchIntent(this, item.officeId, item.bankHandleResult, "", "事务详情", true));
        }
    }

    @Override
    public void onDeleteItemClick(int position) {
        // The row is captured now, and the dialog's confirm reads it through mRemoveSubData.
        mRemoveSubData = mAdapter.getItem(position);
        showPrompt("您确定要删除这条消息吗？", PROMPT_ONE_REMOVE);
    }

    @Override
    public void onBackPressed() {
        // After any successful mark-read the caller receives RESULT_OK; otherwise the default back
        // handling applies.
        if (isRead) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AssistantActivity.class);
    }
}
