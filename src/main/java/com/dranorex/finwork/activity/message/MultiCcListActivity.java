/*
 * Reuses the multi-select worker list screen but fills it from the logged-in user's contact list.
 * doQueryList sends the request and turns each returned contact into a QueryWorkerListRes.Workers
 * entry in the inherited mWorkerListRes, then calls showList. The transition overrides give a
 * slide-in-from-right entry and a slide-out-to-right exit.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.contact.MultiSelectApplyListActivity;
import com.dranorex.finwork.model.net.QueryContactListReq;
import com.dranorex.finwork.model.net.QueryContactListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class MultiCcListActivity extends MultiSelectApplyListActivity {


    @Override
    protected void doQueryList() {

        QueryContactListReq req = new QueryContactListReq();

        // The session's userId is sent as the cellphone field of the request.
        req.cellphone = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryContactListRes res = (QueryContactListRes) response;
                // The pull-to-refresh state and the loading indicator are cleared before the
                // success check, so both end on failure as well.
                mListView.onRefreshComplete();
                dismissLoad();
                if (res.isSuccess()) {
                    // Clearing first makes each successful query replace the list. With three
                    // contacts returned, the list holds exactly three workers, and only name, id
                    // and cellphone are filled in.
                    mWorkerListRes.workers.clear();
                    for (QueryContactListRes.List workers : res.list) {
                        QueryWorkerListRes.Workers worker = new QueryWorkerListRes.Workers();
                        worker.name = workers.name;
                        worker.id = workers.id;
                        worker.cellphone = workers.cellphone;
                        mWorkerListRes.workers.add(worker);
                    }
                    showList();
                } else {
                    // The error toast is shown for every failure, and the no-permission message
                    // also triggers CommonUtils.doLogin.
                    App.showToast(res.getErrMsg());
                    String errorMsg = res.getErrMsg();
                    if ("该用户无此权限".equals(errorMsg)) {
                        CommonUtils.doLogin();
                    }
                    return;
                }

            }
        });

    }

    @Override
    protected void overridePendingTransitionForEnter() {
        overridePendingTransition(R.anim.activity_slide_in_right,R.anim.activity_slide_out_left);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }

    /**
     * Packs the title, worker list, clear flag and worker type under string keys; nothing in this
     * class reads them back.
     */
    public static Intent getLaunchIntent(Context context, String title, String workersType, QueryWorkerListRes workerListRes, boolean isClear) {
        Intent intent = new Intent(context, MultiCcListActivity.class);
        intent.putExtra("request_title", title);
        intent.putExtra("request_department_list", workerListRes);
        intent.putExtra("request_is_clear", isClear);
        intent.putExtra("request_workers_type", workersType);
        return intent;
    }
}
