/*
 * Screen for choosing several project-manager workers, grouped under expandable headers. onCreate
 * reads a title and the previously chosen ids from the intent, copies those ids into workerIds,
 * and fetches the groups from the server. The response fills parentList and dataset (group id to
 * worker list) and builds an adapter that shares all three collections by reference. Child taps go
 * through setSelection so the adapter toggles that id on redraw; the 全选 row and the 清空 header
 * button change workerIds directly. Pressing back returns the chosen ids as a QueryProjectListReq
 * under "result_data" and finishes.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProjectHandoverWorkerReq;
import com.dranorex.finwork.model.net.GetProjectHandoverWorkerRes;
import com.dranorex.finwork.model.net.QueryProjectListReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选项目经理人员
 */
public class MultiProjectHandoverWorkerActivity extends BaseActivity
        implements ExpandableListView.OnChildClickListener, View.OnClickListener {

    /**
     * A data-less placeholder until the server response replaces it, so calls made before loading
     * only store positions.
     */
    private MultiProjectHandoverWorkerAdapter adapter = new MultiProjectHandoverWorkerAdapter();
    /**
     * Keyed by group id; each value is the worker list for that group.
     */
    private Map<String, List<GetProjectHandoverWorkerRes.Workers>> dataset = new HashMap<>();
    private List<GetProjectHandoverWorkerRes.Groups> parentList = new ArrayList<>();
    private ExpandableListView listview;
    private ViewHolder myChooseAllView;
    private String title;
    // 传入的已选人员
    private QueryProjectListReq queryProjectListReq=new QueryProjectListReq();
    // 选中的人员id
    private List<String> workerIds = new ArrayList<>();
    /**
     * Total workers across all groups; compared against workerIds size to draw the 全选 check.
     */
    int workerCount = 0;

    private static final String REQUEST_CODE_WORKER = "request_code_worker_have_choose";
    private static final String REQUEST_CODE_TITLE = "request_code_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projecthandover_worker);
        // The header height is the standard header dimension plus one px_1 unit.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) +
                getResources().getDimensionPixelSize(R.dimen.px_1));
        title = getIntent().getStringExtra(REQUEST_CODE_TITLE);
        // Replaces the default instance and may be null when the caller passed none; initData
        // guards against that.
        queryProjectListReq = (QueryProjectListReq) getIntent().getSerializableExtra(REQUEST_CODE_WORKER);
        initView();
        initData();
    }

    private void initView(){
        BackHeaderHelper.init(this)
                .setTitle(title)
                .setRightButton("清空", this);
        listview = (ExpandableListView) findViewById(R.id.expandablelistview);
        // The 全选 row starts unchecked; checkChooseAll sets its real state once data arrives.
        myChooseAllView = initItemView(R.id.choose_all, "全选", false);
        listview.setOnChildClickListener(this);
        listview.setGroupIndicator(null);
        findViewById(R.id.choose_all).setOnClickListener(this);
        findViewById(R.id.choose_all).setVisibility(View.VISIBLE);
        findViewById(R.id.lin_choose_all).setVisibility(View.VISIBLE);
    }

    /**
     * Wraps a view already in the layout, not a new inflation, and sets its icon and checked state
     * to match isCheckOn.
     */
    private ViewHolder initItemView(int parentid, String name, boolean isCheckOn) {
        View v = findViewById(parentid);
        ViewHolder holder = new ViewHolder(v);
        holder.checkedTextView.setText(name);
        holder.checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (isCheckOn) {
            holder.imageView.setImageResource(R.mipmap.ic_check_box_on);
            holder.checkedTextView.setChecked(true);
        } else {
            holder.imageView.setImageResource(R.mipmap.ic_check_box_off);
            holder.checkedTextView.setChecked(false);
        }
        return holder;
    }

    private void checkChooseAll() {
        // Compares sizes only: with groups of 3 and 2 workers, workerCount is 5, and 5 chosen ids
        // show the box checked; with no workers it stays unchecked.
        if (workerIds.size() == workerCount && workerCount > 0) {
            myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
            myChooseAllView.checkedTextView.setChecked(true);
        } else {
            myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
            myChooseAllView.checkedTextView.setChecked(false);
        }
    }

    /**
     * 从parentList和dataset中统计出当前显示成员的总个数
     */
    private void getWorkersCount() {
        workerCount = 0;
        for (GetProjectHandoverWorkerRes.Groups groups : parentList) {
            // Each group's id must have an entry in dataset; showProjectHandoverWorker puts one
            // for every group before this runs.
            workerCount += dataset.get(groups.id).size();
        }
    }

    public void setSelection(int groupselection, int childselection) {
        // Only stores the tapped position; notifyDataSetChanged makes the adapter redraw that
        // child and toggle its id.
        adapter.setSelection(groupselection, childselection);
        adapter.notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView imageView;
        public CheckedTextView checkedTextView;

        public ViewHolder(View v) {
            imageView = v.findViewById(R.id.iv_choose);
            checkedTextView = v.findViewById(R.id.tv_role_name);
        }
    }

    private void initData() {
        if(queryProjectListReq!=null){
            workerIds.clear();
            // Pre-selected ids are copied, so later edits do not change the request object passed
            // in.
            workerIds.addAll(queryProjectListReq.projectHeadIds);
        }
        // The loading indicator is dismissed in the response callback.
        showLoad();
        getProjectHandoverWorker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // 清空所有选择
                workerIds.clear();
                // Clearing the pending position stops the next redraw from toggling a child back
                // on.
                adapter.setSelection(-1,-1);
                // 通知Adapter更新
                adapter.notifyDataSetChanged();
                myChooseAllView.checkedTextView.setChecked(false);
                myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
                break;
            case R.id.choose_all:
                // With no workers loaded, 全选 does nothing.
                if (workerCount > 0) {
                    adapter.setSelection(-1,-1);
                    myChooseAllView.checkedTextView.setChecked(!myChooseAllView.checkedTextView.isChecked());
                    if (myChooseAllView.checkedTextView.isChecked()) {
                        myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
                        // 添加所有选择
                        addAll();
                        // 通知Adapter更新
                        adapter.notifyDataSetChanged();
                    } else {
                        myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
                        // 清除所有选择
                        workerIds.clear();
                        // 通知Adapter更新
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parentView, View childView, int groupPosition, int childPosition, long id) {
        setSelection(groupPosition, childPosition);
        // Returning true consumes the child click.
        return true;
    }

    /**
     * 获取项目经理人员
     */
    private void getProjectHandoverWorker() {
        GetProjectHandoverWorkerReq req = new GetProjectHandoverWorkerReq();
        NetworkTool.getInstance().generalServe60s(req,mModel,new ServerListener(){
            @Override
            public void onCompleted(BaseResponse response) {
                // 获取人员列表后更新界面
                dismissLoad();
                GetProjectHandoverWorkerRes res = (GetProjectHandoverWorkerRes) response;
                // On failure the server message is shown; one specific message also triggers
                // CommonUtils.doLogin.
                if (res.isSuccess())
                    showProjectHandoverWorker(res);
                else {
                    App.showToast(res.getErrMsg());
                    // 重新登录
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void showProjectHandoverWorker(GetProjectHandoverWorkerRes res){
        // 展示项目经理人员
        parentList.clear();
        // parentList is replaced, but dataset only gains or overwrites entries by group id, so
        // keys from earlier loads stay.
        parentList.addAll(res.groups);
        for (int index = 0; index < parentList.size(); index++) {
            dataset.put(parentList.get(index).id, parentList.get(index).workers);
        }
        // The new adapter shares dataset, parentList and workerIds by reference, so its toggles
        // are seen here in workerIds.
        adapter = new MultiProjectHandoverWorkerAdapter(MultiProjectHandoverWorkerActivity.this, dataset, parentList,workerIds);
        listview.setAdapter(adapter);
        // Right after setAdapter every group is collapsed, so getCount equals the group count; the
        // bound is read once, before expanding adds children.
        for (int groupIndex = 0, count = listview.getCount(); groupIndex < count; groupIndex++) {
            listview.expandGroup(groupIndex);
        }
        // Runs after each single toggle so the 全选 box follows the selection.
        adapter.setCallback(new MultiProjectHandoverWorkerAdapter.Callback() {
            @Override
            public void onCheckedChanged() {
                checkChooseAll();
            }
        });
        getWorkersCount();
        checkChooseAll();
    }

    /**
     * 将当前列表中所有人员添加到选中列表
     */
    private void addAll() {
        // Rebuilds the selection from every worker of every group in parentList order; a worker
        // listed in two groups is added twice.
        workerIds.clear();
        for (GetProjectHandoverWorkerRes.Groups groups : parentList) {
            new ArrayList<>();
            for (GetProjectHandoverWorkerRes.Workers workers : dataset.get(groups.id)) {
                workerIds.add(workers.id);
            }
        }
    }

    private void finishForResult() {
        // A fresh request object carries only the current ids back to the caller.
        QueryProjectListReq res=new QueryProjectListReq();
        res.projectHeadIds.addAll(workerIds);
        Intent i = new Intent();
        i.putExtra("result_data", res);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the current selection instead of cancelling.
        finishForResult();
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // The screen slides in from the bottom while the previous one stays fixed, and slides out
        // the same way on exit.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    /**
     * Packs the title and the current selection under the keys onCreate reads.
     */
    public static Intent getLaunchIntent(Context context, String title, QueryProjectListReq projectHandoverWorkersRes) {
        Intent intent = new Intent(context, MultiProjectHandoverWorkerActivity.class);
        intent.putExtra(REQUEST_CODE_TITLE, title);
        intent.putExtra(REQUEST_CODE_WORKER, projectHandoverWorkersRes);
        return intent;
    }
}
