/*
 * Reuses the bank card list screen to manage WeChat accounts: initView sets inherited flags, the
 * header title and the search hint, and the overridden query fetches accounts instead of cards
 * into the inherited list. Tapping the header's right button or a row opens the add/edit screen
 * for a result, and an OK result reloads the list through onRefresh.
 */
package com.dranorex.finwork.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.model.net.WeChartCardListReq;
import com.dranorex.finwork.model.net.WeChartCardListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.SearchHelper;

public class WeChartListActivity extends BankcardListActivity {
    private static final int WECHART_INFO = 1000;
    @Override
    protected void initView() {
        super.initView();

        isWeChart = true;
        type = 2;
        BackHeaderHelper.init(this).setTitle("微信账户管理").setRightButton("增加", this);
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入别名/微信号/微信昵称", this);
    }

    @Override
    protected void doQueryBankcardList() {
        WeChartCardListReq req = new WeChartCardListReq();
        req.paymentMethod = "3";
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse resp) {
                // Runs before the success check, so the loading indicator and pull-to-refresh
                // state end whether or not the request succeeded.
                dismissLoad();
                mListView.onRefreshComplete();
                WeChartCardListRes res = (WeChartCardListRes) resp;
                if (res.isSuccess()) {
                    // Clearing before adding makes the shared list mirror this response, so
                    // repeated refreshes never accumulate duplicate rows.
                    mBankcardListRes.list.clear();
                    mBankcardListRes.list.addAll(res.list);
                    showBankcardList(res);
                } else {
                    App.showToast(res.getErrMsg());
                    // Only this exact error text sends the user to log in; other failures just
                    // show the toast.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.header_right_button){
            //add WeChat account
            startActivityForResult(WCAdUpAcitivity.getLaunchIntent(this, null), WECHART_INFO);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped item where the header button passes null, so one screen serves both
        // editing and adding under the same request code.
        startActivityForResult(WCAdUpAcitivity.getLaunchIntent(this, mAdapter.getItem(position)), WECHART_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for that request code reloads; showLoad here is dismissed by the
        // query's completion callback.
        if(Activity.RESULT_OK == resultCode){
            if(requestCode == WECHART_INFO){
                //refresh list
                showLoad();
                onRefresh();
            }
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, WeChartListActivity.class);
    }
}
