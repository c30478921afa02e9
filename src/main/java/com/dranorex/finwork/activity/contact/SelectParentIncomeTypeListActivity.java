/*
 * Runs the income-type version of the parent-picking screen. It sets type to 1 before the
 * inherited setup runs and builds launch intents with the same extra keys. It also overrides the
 * list query to ask for income types. On a successful reply the cached list is replaced, the
 * current level is shown again, and the path bar is trimmed back to its levels.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dranorex.finwork.App;
import com.dranorex.finwork.model.net.QueryAmountTypeListRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListReq;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class SelectParentIncomeTypeListActivity extends SelectParentAmountTypeListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so anything read during that call already sees 1.
        type = 1;
        super.onCreate(savedInstanceState);
    }

    public static Intent getLaunchIntent(Context context, String title, String idForChoose){
        Intent intent = new Intent(context, SelectParentIncomeTypeListActivity.class);
        intent.putExtra("intent_title", title);
        intent.putExtra("intent_id_for_choose", idForChoose);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, String title, String id, String idForChoose){
        Intent intent = new Intent(context, SelectParentIncomeTypeListActivity.class);
        intent.putExtra("intent_title", title);
        intent.putExtra("intent_id", id);
        intent.putExtra("intent_id_for_choose", idForChoose);
        return intent;
    }

    @Override
    protected void doQueryList() {
        QueryIncomeTypeListReq req = new QueryIncomeTypeListReq();
        req.type = 1;
        // The request is scoped by the id extra, which is null when the three-argument launch
        // intent was used.
        req.oneSelf = id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryIncomeTypeListRes res = (QueryIncomeTypeListRes) response;
                if (res.isSuccess()) {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    mAmountsTypes.list.clear();
                    mAmountsTypes.list.addAll(res.list);
                    getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
                    // Each path level owns two views, an arrow and its text. With two entries in
                    // myIdList, the first four children are kept and every later child is removed.
                    llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() * 2);
                    setLastViewColor();
                } else {
                    App.showToast(res.getErrMsg());
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // When the error text equals the no-permission message, CommonUtils.doLogin is
                    // called after the toast.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }
}
