/*
 * Income-record list screen built on PayBankCardListActivity. It sets type = 1, replaces the
 * parent's query with the income-water request, and fills the parent's shared lists from the
 * reply. It also supplies IncomeWaterListAdapter for the first display and reuses that adapter on
 * later loads.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranorex.finwork.App;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.model.net.FetchBankSetListRes;
import com.dranorex.finwork.model.net.IncomeWaterListReq;
import com.dranorex.finwork.model.net.IncomeWaterListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

/**
 * 收款列表界面
 * 
 */
public class IncomeWaterListActivity extends PayBankCardListActivity {

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, IncomeWaterListActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the parent's
		// creation code runs.
		type = 1;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void doQueryBankcardList() {
		IncomeWaterListReq req = new IncomeWaterListReq();
		req.phoneId = App.getInstance().mSession.userId;
		// The query is keyed only by the logged-in user's id from the app session.
		ServerApi.findIncomeWater(mHttpClient, req, new ServerListener() {
					@Override
					public void onCompleted(BaseResponse response) {
						IncomeWaterListRes res = (IncomeWaterListRes) response;
						// decryptMode runs before the reply is stored, and the three lists are
						// then rebuilt from the stored reply through the parent's getters, so the
						// order of these calls matters.
						if (res.isSuccess()) {
							dismissLoad();
							mListView.onRefreshComplete();
							decryptMode(res);
							mFetchBankSetListRes = res;
							list.clear();
							list.addAll(getAllList());
							departList.clear();
							departList.addAll(getDepartList());
							personalList.clear();
							personalList.addAll(getPersonalList());
							showBankcardList(res);
						}else if (res.isConnectionError()) {
							showLoadFailedView();
						} else {
							dismissLoad();
							mListView.onRefreshComplete();
							// This one server message sends the user back to login; every other
							// error is only toasted.
							if ("该用户无此权限".equals(res.getErrMsg())) {
								CommonUtils.doLogin();
							} else {
								App.showToast(res.getErrMsg());
							}
						}
					}
				});
	}

	@Override
	protected void showBankcardList(FetchBankSetListRes res) {
		// The first successful load creates the adapter over list; later loads keep it and refresh
		// it through setAdapterList with the current queryType.
		if (mAdapter == null) {
			setTips(allNewTransdate, 0);
			mAdapter = new IncomeWaterListAdapter(this, list);
			mListView.setAdapter(mAdapter);
		} else {
			setAdapterList(queryType);
		}
	}

}
