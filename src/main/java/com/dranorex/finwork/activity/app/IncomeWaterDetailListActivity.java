/*
 * Income version of the bank card detail list, reusing the parent's paging, list and popup fields.
 * Category 1 is set before the parent's onCreate runs. fetchExpendDetails builds an
 * IncomeWaterDetailReq from the card, the date range and the current page, using 10 rows per page
 * and type "1". The filter popup changes the dates and reloads starting from the first page.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.FetchExpendDetailsReq;
import com.dranorex.finwork.model.net.IncomeWaterDetailReq;
import com.dranorex.finwork.model.net.IncomeWaterDetailRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.FilterPOPForFetchExpend;

public class IncomeWaterDetailListActivity extends PayBankCardDetailListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already 1 while the parent creates the screen.
        category = 1;// 所有跳转到明细列表栏目 收入
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void fetchExpendDetails() {
        // Paging is blocked while the request runs and re-enabled only on success, so after a
        // failure it stays off until a later fetch succeeds.
        isCanLoadNextPage = false;

        IncomeWaterDetailReq req = new IncomeWaterDetailReq();
        req.uuid = bankcardItem.uuid;
        req.bankId = bankcardItem.bankId;
        req.transDateBegin = transDateBegin;
        req.transDateEnd = transDateEnd;
        req.page = CommonUtils.getRequestPage(mPage);
        // The page size is set before rows is read, so the request asks for 10 rows.
        mPage.setPageSize(10);
        req.rows = CommonUtils.getRequestRows(mPage);
        req.type = "1";
        ServerApi.fetchIncomeWaterDetails(mHttpClient, req, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                IncomeWaterDetailRes res = (IncomeWaterDetailRes) response;
                if (res.isSuccess()) {
                    setUpEmptyView(res.bankExpendState);
                    isCanLoadNextPage = true;

                    dismissLoad();
                    mListView.onRefreshComplete();
                    // The list is cleared and then refilled, so it holds only this response's
                    // items.
                    mBankcardListRes.list.clear();
                    mBankcardListRes.list.addAll(res.list);
                    showBankcardList(res);
                } else {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // The permission message sends the user to login; any other error is shown as
                    // a toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    } else {
                        App.showToast(res.getErrMsg());
                    }
                }
            }
        });
    }

    public static Intent getLaunchIntent(Context context, PayBankCardListActivity.CardListItem item) {
        Intent intent = new Intent(context, IncomeWaterDetailListActivity.class);
        intent.putExtra("request_bankcard_msg", item);
        return intent;
    }

    @Override
    protected void showPopupWindow() {
        // The popup is created once, and its starting dates are given only at creation.
        if (popupWindow == null) {
            popupWindow = new IncomeWaterFilterPOPFetchExpend(this);
            popupWindow.setValues(transDateBegin, transDateEnd);
        }
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);
        popupWindow.setCallback(new FilterPOPForFetchExpend.Callback() {
            @Override
            public void onSureButtonClick(FetchExpendDetailsReq req) {
                // A new date range always restarts from the first page before fetching.
                mPage.firstPage();
                transDateBegin = req.transDateBegin;
                transDateEnd = req.transDateEnd;
                setQueryValue(bankcardItem, transDateBegin, transDateEnd);
                showLoad();
                fetchExpendDetails();
            }
        });
    }

}
