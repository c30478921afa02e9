/*
 * Shows the paged transaction list for one funds account, passed in as a CardListItem. initData
 * works out the date range and calls onRefresh. onRefresh, onPageLoad, the segment control and the
 * filter popup all change mPage, queryType, type or the dates and then call fetchExpendDetails.
 * fetchExpendDetails sends one page request; on success its callback fills in the header if the
 * item was still incomplete and builds or extends the adapter. On failure it rolls mPage back.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrPageListener;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.FetchExpendDetailsReq;
import com.dranorex.finwork.model.net.FetchExpendDetailsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPOPForFetchExpend;
import com.dranorex.finwork.widget.SegmentControl;

import java.util.Date;

public class PayBankCardDetailListActivity extends BaseActivity implements OnPtrRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener, OnPtrPageListener {

    protected static final String REQUEST_BANKCARD_MSG = "request_bankcard_msg";

    protected static final int REQUEST_CODE_ITEM = 100;
    protected static final int REQUEST_CODE_ADD = 101;
    protected static final int REQUEST_CODE_ADD_BANK = 102;

    protected PtrPageListView mListView;

    protected PayBankCardDetailListAdapter mAdapter;

    protected TextView mBankCardIdView;

    protected TextView mTransDateView;

    protected BackHeaderHelper mHelper;
    protected View main;
    protected FilterPOPForFetchExpend popupWindow;
    protected int xoff;
    /**
     * Chooses the layout and header buttons in onCreate and initView; it is 0 unless a subclass
     * assigns it before super.onCreate runs.
     */
    protected int category;

    protected FetchExpendDetailsRes mBankcardListRes = new FetchExpendDetailsRes();

    protected EmptyView mEmptyView;
    /**
     * Cleared while a request is in flight, so a scroll to the bottom does not start a second page
     * load.
     */
    protected boolean isCanLoadNextPage = true;
    /**
     * Page number saved before a jump back to page one, so a failed first-page request can restore
     * where the list was.
     */
    private int prevPage = 1;
    protected TextView mEndTime;
    protected PayBankCardListActivity.CardListItem bankcardItem;
    /**
     * Filter type sent as req.type; starts at "2" and is replaced by the popup's choice.
     */
    protected String type = "2";
    protected String transDateBegin;
    protected String transDateEnd;
    private TextView mBankNameTv;
    private TextView mDetailTipTv;
    private SegmentControl mSe;
    /**
     * Selected segment index (0 to 2); sent and handed to the adapter as index + 1.
     */
    private int queryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (category == 1) {
            setContentView(R.layout.activity_income_water_detail_list);
        } else if (category == 0) {
            setContentView(R.layout.activity_pay_bankcard_detail_list);
        }
        bankcardItem = (PayBankCardListActivity.CardListItem) getIntent().getSerializableExtra(REQUEST_BANKCARD_MSG);
        initView();
        initData();
    }

    private void initView() {
        main = findViewById(R.id.main);
        mBankCardIdView = (TextView) findViewById(R.id.bank_card_id);
        mTransDateView = (TextView) findViewById(R.id.trans_date);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mEndTime = (TextView) findViewById(R.id.end_time);
        mDetailTipTv = (TextView) findViewById(R.id.detail_tip);
        mSe = findViewById(R.id.segment_control);

        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnPtrPageListener(this);

        CommonUtils.setTextMarquee(mBankCardIdView);

        if (category == 1) {
            mHelper = BackHeaderHelper.init(this).setTitle("流水明细").setRightButton("筛选", this);
        } else if (category == 0) {
            mHelper = BackHeaderHelper.init(this).setTitle("收支明细");
            mHelper.setRightButton2("筛选", this);
        }

        mEmptyView = new EmptyView(this, "没有网络，请重试");
        ViewUtils.setEmptyView(mListView, mEmptyView);

        mBankNameTv = (TextView) findViewById(R.id.bank_name);
    }

    private void initData() {
        xoff = ViewUtils.calWidthAndHeight(PayBankCardDetailListActivity.this);
        // When the item carries a transdate, the range defaults to that transaction's month and
        // the header is filled at once; an explicit begin and end on the item then override the
        // dates used for the request.
        if (bankcardItem.transdate != null) {
            setTransDate();
            setQueryValue(bankcardItem, transDateBegin, transDateEnd);
        }
        if (!TextUtils.isEmpty(bankcardItem.transDateBegin) && !TextUtils.isEmpty(bankcardItem.transDateEnd)) {
            transDateBegin = bankcardItem.transDateBegin;
            transDateEnd = bankcardItem.transDateEnd;
        }
        showLoad();
        onRefresh();
    }

    protected void setQueryValue(PayBankCardListActivity.CardListItem bankcardItem, String transDateBegin, String transDateEnd) {
        // The account label depends on thirdType: 2 shows the Alipay account and 3 the WeChat id.
        // Any other type shows the masked card number. When codeNameOnOff is "1", types 2 and
        // other show the code name instead. isMoney always overrides the label with a dashed card
        // number.
        if (bankcardItem.thirdType == 2) {
            if ("1".equals(bankcardItem.codeNameOnOff)) {
                mBankCardIdView.setText("代号:" + bankcardItem.codeName);
            } else {
                mBankCardIdView.setText("账号:" + bankcardItem.thirdAccount);
            }
        } else if (bankcardItem.thirdType == 3) {
            mBankCardIdView.setText("微信号:" + bankcardItem.thirdAccount);
        } else {
            if ("1".equals(bankcardItem.codeNameOnOff)) {
                mBankCardIdView.setText("代号:" + bankcardItem.codeName);
            } else {
                mBankCardIdView.setText("卡号:" + FormatUtils.formatBankCardCryptography(bankcardItem.bankId));
            }
        }
        if (bankcardItem.isMoney) {
            mBankCardIdView.setText("卡号:--");
        }
        mTransDateView.setText(transDateBegin + " ~ " + transDateEnd);
        mEndTime.setText("最后对账时间:" + (TextUtils.isEmpty(bankcardItem.captureDate) ? "--" : bankcardItem.captureDate));

        //资金账户类型
        String thirdTypeStr = null;
        switch (bankcardItem.thirdType) {
            case 1:
                thirdTypeStr = "银行自动对账";
                break;
            case 0:
                thirdTypeStr = "现金对账";
                break;
            case 3:
                thirdTypeStr = "微信对账";
                break;
            case 2:
                thirdTypeStr = "支付宝对账";
                break;
        }
        // A bank account (type 1) without openingBank is relabelled as manual bank reconciliation.
        if (bankcardItem.thirdType == 1 && !bankcardItem.openingBank) {
            thirdTypeStr = "银行人工对账";
        }
        mSe.setText(thirdTypeStr, "资金保流水", "差异流水");
        // The listener is set again on every setQueryValue call, which replaces the previous one
        // rather than stacking them.
        mSe.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                queryType = index;
                // Segment index 2 is the difference view, so its tip also explains the row
                // background colours.
                if (index == 2) {
                    mDetailTipTv.setText("所有数据由银行网银提供，仅供参考，以银行实际余额为准；" +
                            "白色背景代表银行流水,蓝色背景代表资金保流水。");
                } else {
                    mDetailTipTv.setText("所有数据由银行网银提供，仅供参考，以银行实际余额为准。");
                }
                // Changing segment restarts at page one but keeps the previous page so a failed
                // request can restore it.
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                fetchExpendDetails();
            }
        });

        mBankNameTv.setText(bankcardItem.bankName + "-" + CommonUtils.getBankTypeDesc(bankcardItem.cardType));
    }

    @Override
    public void onRefresh() {
        prevPage = mPage.getCurrentPage();
        mPage.firstPage();
        fetchExpendDetails();
    }

    public void onReload() {
        // After the base reload, initData recomputes the dates and shows the loader before
        // refreshing.
        super.onReload();
        initData();
    }

    @Override
    public void onPageLoad() {
        // onPageLoad is ignored while a request is still running, since the page must not advance
        // twice.
        if (isCanLoadNextPage) {
            mPage.nextPage();
            fetchExpendDetails();
        }
    }

    protected void fetchExpendDetails() {
        isCanLoadNextPage = false;
        FetchExpendDetailsReq req = new FetchExpendDetailsReq();
        req.uuid = bankcardItem.uuid;
        req.bankId = bankcardItem.bankId;
        req.transDateBegin = transDateBegin;
        req.transDateEnd = transDateEnd;
        // The page size is set to 10 only after page is read, so the first request's page value
        // comes from mPage before any size change.
        req.page = CommonUtils.getRequestPage(mPage);
        mPage.setPageSize(10);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.type = type;
        // Segment index 0, 1 or 2 becomes the string "1", "2" or "3".
        req.queryType = (queryType + 1) + "";

        ServerApi.fetchExpendDetails(mHttpClient, req, new ServerListener() {
            public void onCompleted(BaseResponse response) {
                isCanLoadNextPage = true;
                dismissLoad();
                mListView.onRefreshComplete();
                FetchExpendDetailsRes res = (FetchExpendDetailsRes) response;
                if (res.isSuccess()) {
                    // thirdType -1 marks an item whose account details are not known yet. The
                    // first successful response copies them into bankcardItem and shows
                    // main_content. After that the branch no longer runs.
                    if (bankcardItem.thirdType == -1) {
                        findViewById(R.id.main_content).setVisibility(View.VISIBLE);
                        bankcardItem.thirdType = res.thirdType;
                        bankcardItem.codeNameOnOff = res.codeNameOnOff;
                        bankcardItem.thirdAccount = res.thirdAccount;
                        bankcardItem.bankId = res.bankId;
                        bankcardItem.captureDate = res.captureDate;
                        bankcardItem.cardType = res.cardType;
                        bankcardItem.transdate = res.transdate;
                        bankcardItem.codeName = res.codeName;
                        bankcardItem.bankName = res.bankName;
                        // Response dates are used only when neither date is already set, so a
                        // range chosen earlier is kept.
                        if (TextUtils.isEmpty(transDateBegin) && TextUtils.isEmpty(transDateEnd)) {
                            transDateBegin = res.transDateBegin;
                            transDateEnd = res.transDateEnd;
                        }
                        setQueryValue(bankcardItem, transDateBegin, transDateEnd);
                    }
                    setUpEmptyView(res.bankExpendState);
                    showBankcardList(res);
                } else {
                    // Undoes the page move from before the request: a first-page request restores
                    // the saved prevPage, and a next-page request steps back one.
                    if (mPage.isFirstPage()) mPage.setNowPage(prevPage);
                    else mPage.previousPage();
                    if (bankcardItem.thirdType == -1) {
                        findViewById(R.id.main_content).setVisibility(View.GONE);
                    }
                    // This one error message sends the user to login instead of showing a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    protected void setUpEmptyView(String bankExpendState) {
        // The empty view shows "no data" for state "2" and "fetch statements on the PC first" for
        // "1"; any other state leaves it unchanged.
        if ("2".equals(bankExpendState)) {
            mEmptyView.setImage(R.mipmap.no_water_data);
            mEmptyView.setText("暂无数据");
        } else if ("1".equals(bankExpendState)) {
            mEmptyView.setImage(R.mipmap.no_list);
            mEmptyView.setText("还未获取流水\n请先到pc端进行企业对账");
        }
    }

    protected void showBankcardList(FetchExpendDetailsRes res) {
        // res.total must be a numeric string; Integer.parseInt throws on null or non-digits.
        mPage.setTotalRow(Integer.parseInt(res.total));
        mListView.setShowFooterOnLastPage(true);
        mListView.setCanLoadMore(mPage);
        // Page one, or no adapter yet, builds a new adapter so old rows are dropped; later pages
        // append to the existing one.
        if (mPage.isFirstPage() || mAdapter == null) {
            mAdapter = new PayBankCardDetailListAdapter(this, res.list);
            mAdapter.setType(bankcardItem.thirdType);
            mAdapter.setQueryType(queryType + 1);
            mAdapter.setOpeningBank(bankcardItem.openingBank);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.addDataList(res.list);
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any of the three request codes with RESULT_OK triggers the same full reload from page
        // one.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ITEM) {
                showLoad();
                onRefresh();
            } else if (requestCode == REQUEST_CODE_ADD) {
                showLoad();
                onRefresh();
            } else if (requestCode == REQUEST_CODE_ADD_BANK) {
                showLoad();
                onRefresh();
            }
        }
    }

    /**
     * Builds a month range from the item's transdate (format "yyyy-MM-dd HH:mm:ss"). Begin is the
     * first day of that month. End is today when the month is the current one, otherwise the last
     * day of that month. The parsed month is lowered by one before being passed, e.g. "05" becomes
     * 4.
     */
    private void setTransDate() {
        String year = DateUtils.formatDateForStr(bankcardItem.transdate, "yyyy-MM-dd HH:mm:ss", "yyyy");
        String month = DateUtils.formatDateForStr(bankcardItem.transdate, "yyyy-MM-dd HH:mm:ss", "MM");
        String ownYear = DateUtils.formatDateForStr(DateUtils.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd", "yyyy");
        String ownMonth = DateUtils.formatDateForStr(DateUtils.formatDate(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd", "MM");
        transDateBegin = DateUtils.formatDate(DateUtils.getMonthFirst(Integer.parseInt(year), Integer.parseInt(month) - 1), "yyyy-MM-dd");
        if (TextUtils.equals(year, ownYear) && TextUtils.equals(ownMonth, month)) {
            transDateEnd = DateUtils.getToday();
        } else {
            transDateEnd = DateUtils.formatDate(DateUtils.getMonthLast(Integer.parseInt(year), Integer.parseInt(month) - 1), "yyyy-MM-dd");
        }
    }

    public void onClick(View v) {
        // header_right_button is only set up when category is 1; header_right_button2 is the
        // filter button used when category is 0.
        if (v.getId() == R.id.header_right_button) {
            Intent intent = AddBankCardActivity.getLaunchIntent(this, bankcardItem);
            startActivityForResult(intent, REQUEST_CODE_ADD_BANK);
        } else if (v.getId() == R.id.header_right_button2) {
            showPopupWindow();
        }
    }

    protected void showPopupWindow() {
        // The popup is created once and reused, so its dates are set only on creation unless the
        // isHasDate step below refreshes them.
        if (popupWindow == null) {
            popupWindow = new FilterPOPForFetchExpend(this);
            popupWindow.setTypeInfo(0);
            popupWindow.setValues(transDateBegin, transDateEnd);
        }
        // isHasDate lets the popup pick up the current dates once, the first time both are known
        // after the popup exists.
        if (!bankcardItem.isHasDate && !TextUtils.isEmpty(transDateBegin) && !TextUtils.isEmpty(transDateEnd)) {
            bankcardItem.isHasDate = true;
            popupWindow.setValues(transDateBegin, transDateEnd);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(PayBankCardDetailListActivity.this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        // The callback is replaced on every show. Confirming saves the page, jumps to page one,
        // adopts the popup's type and dates, refreshes the header and fetches again.
        popupWindow.setCallback(new FilterPOPForFetchExpend.Callback() {
            @Override
            public void onSureButtonClick(FetchExpendDetailsReq req) {
                prevPage = mPage.getCurrentPage();
                mPage.firstPage();
                type = req.type;
                transDateBegin = req.transDateBegin;
                transDateEnd = req.transDateEnd;
                setQueryValue(bankcardItem, transDateBegin, transDateEnd);
                showLoad();
                fetchExpendDetails();
            }
        });
    }

    public static Intent getLaunchIntent(Context context, PayBankCardListActivity.CardListItem item) {
        Intent intent = new Intent(context, PayBankCardDetailListActivity.class);
        intent.putExtra(REQUEST_BANKCARD_MSG, item);
        return intent;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
