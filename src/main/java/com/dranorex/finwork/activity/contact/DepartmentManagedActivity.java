/*
 * Lets the user browse the department tree one level at a time, with a row of breadcrumbs above
 * the list. Each refresh fetches every group in one request and sorts it into mDepartment.
 * getDataFromServer then filters out the children of the current parent locally and rebuilds the
 * list adapter. myIdList and myCurrentPath are parallel stacks holding the ids and names on the
 * path, with "-1" as the root id. llContainer holds one arrow and one text view per path entry, so
 * it has two children per stack entry; item clicks push onto the stacks, while back and crumb taps
 * pop them.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetGroupListReq;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：部门管理
 */
public class DepartmentManagedActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell a finished add screen from a finished edit
     * screen.
     */
    private static final int REQUEST_CODE_ITEM_ADD = 1000;
    private static final int REQUEST_CODE_ITEM_UPDATA = 1001;
    /**
     * Padding in pixels for each breadcrumb text view.
     */
    private static final int TEXTVIEW_PADDING_LEFT = 16;
    private static final int TEXTVIEW_PADDING_TOP = 8;
    private static final int TEXTVIEW_PADDING_RIGHT = 16;
    private static final int TEXTVIEW_PADDING_BOTTOM = 8;

    /**
     * Full sorted group list from the last successful response; every level is filtered from it,
     * so moving between levels never touches the network.
     */
    private GetGroupListRes mDepartment = new GetGroupListRes();
    private LinearLayout llContainer;
    private HorizontalScrollView mHScrollView;
    private PtrPageListView mListView;
    /**
     * Ids on the path from root to the current level, always the same length as myCurrentPath; the
     * last entry is the level shown.
     */
    private List<String> myIdList = new ArrayList<>();
    /**
     * Children of the current level, in the order the adapter shows them, so onItemClick can index
     * it by row position.
     */
    private List<GetGroupListRes.Groups> mMyFileList = new ArrayList<>();
    private List<String> myCurrentPath = new ArrayList<>();
    /**
     * Set by the first item click; back() finishes the screen while it is still false.
     */
    private boolean flag = false;
    /**
     * Tells getDataFromServer not to add a crumb, because back and crumb taps reuse the crumbs
     * already shown.
     */
    private boolean isBack = false;
    private boolean isRefresh = false;        //是否刷新列表
    /**
     * Tag for the next crumb text view, equal to its position in the path; back() and crumb taps
     * reset it to the number of crumbs left.
     */
    private int mIndex = 0;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, DepartmentManagedActivity.class);
    }

    private String myCompanyGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_managed);
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("部门管理").setRightButton("编辑部门", this);

        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);

        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有部门"));
        findViewById(R.id.add_department).setOnClickListener(this);
    }

    private void initData() {
        // Seeds the root level with "-1" as the parent id of top-level groups, named after the
        // user's own department; isBack and isRefresh are both false here, so the first load adds
        // the root crumb.
        myIdList.add("-1");
        myCurrentPath.add(App.getInstance().mSession.userPO.departName);
        showLoad();
        mPage.firstPage();
        doQueryWorkList();
    }

    @Override
    public void onRefresh() {
        mPage.firstPage();
        // This stays true until the next item click, so re-renders until then add no crumb
        // unless none is shown.
        isRefresh = true;
        doQueryWorkList();
    }

    private void doQueryWorkList() {
        // On success the group list is replaced and the current level is rendered again, so the
        // path survives a reload; on failure only the error is shown, and the no-permission
        // message also triggers CommonUtils.doLogin().
        NetworkTool.getInstance().generalServe60s(new GetGroupListReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                GetGroupListRes res = (GetGroupListRes) response;
                if (res.isSuccess()) {
                    // The add button uses this as the parent id while the root level is shown.
                    myCompanyGroupId = res.myCompanyGroupId;
                    mDepartment.groups.clear();
                    mDepartment.groups.addAll(CommonUtils.doSortDepartmentList(res.groups));
                    getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
                    // Trims the crumb bar to two children per path entry; e.g. with a path of 2
                    // and 6 children, the views from index 4 on are removed.
                    llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() * 2);
                    setLastViewColor();
                } else {
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /*
     * 用于搜索编号parentgroupid下的数据
     * */
    private List<GetGroupListRes.Groups> getChair(String parentgroupid) {
        // A linear scan that keeps the sorted order; a group whose parentGroupId is null never
        // matches.
        List<GetGroupListRes.Groups> b_ChirdList = new ArrayList<GetGroupListRes.Groups>();
        for (GetGroupListRes.Groups department : mDepartment.groups) {
            if (parentgroupid.equals(department.parentGroupId)) {
                b_ChirdList.add(department);
            }
        }
        return b_ChirdList;
    }

    /**
     * Renders one level from the cached data only, with no network call.
     */
    private void getDataFromServer(String parentgroupid, String departmentName) {
        mMyFileList = getChair(parentgroupid);
        // The edit button shows only below the root, so the "-1" placeholder is never sent to the
        // edit screen.
        if (myIdList.size() > 1) {
            BackHeaderHelper.init(this).setRightButton("编辑部门", this);
        } else {
            BackHeaderHelper.init(this).setRightButtonGone();
        }
        // A new adapter for each level, bound to mMyFileList itself.
        DepartmentManagedAdapter mAdapter = new DepartmentManagedAdapter(this, mMyFileList);
        mListView.setAdapter(mAdapter);

        // A crumb is added when drilling down. Back, crumb taps and refreshes reuse the crumbs
        // already shown, and add the root crumb only while none is shown (failed first load).
        if (!TextUtils.isEmpty(departmentName) && (!isBack && !isRefresh || llContainer.getChildCount() == 0)) {
            final ImageView image = new ImageView(getApplicationContext());
            image.setImageResource(R.mipmap.ic_arrow_right);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llContainer.addView(image);
            // The first crumb's arrow is hidden but still added, so each crumb keeps its arrow at
            // an even index and its text at the next odd index.
            if (myIdList.size() <= 1) {
                image.setVisibility(View.GONE);
            }

            final TextView mTextView = new TextView(getApplicationContext());
            mTextView.setText(departmentName);
            mTextView.setTextSize(16);
            mTextView.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP,
                    TEXTVIEW_PADDING_RIGHT, TEXTVIEW_PADDING_BOTTOM);
            mTextView.setTextColor(Color.parseColor("#49B4FF"));
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isBack = true;
                    // i is the tapped crumb's position in the path. Example: with 3 crumbs (6
                    // children), tapping crumb 0 removes the views from index 2 on, sets mIndex to
                    // 1, keeps only the first entry of both stacks and renders level 0; tapping
                    // the last crumb does nothing.
                    int i = (Integer) ((TextView) v).getTag();
                    if (i != llContainer.getChildCount() / 2 - 1) {
                        llContainer.removeViews((i + 1) * 2, llContainer.getChildCount() - (i + 1) * 2);
                        setLastViewColor();
                        mIndex = i;
                        mIndex++;

                        Log.e("TAG", "" + mIndex);
                        remove(myIdList, mIndex);
                        remove(myCurrentPath, mIndex);
                        Log.e("", "");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
                            }
                        });
                    }
                }
            });
            // The tag takes the current mIndex, and mIndex then advances for the next crumb.
            mTextView.setTag(mIndex++);
            llContainer.addView(mTextView);
            setLastViewColor();
            // Delayed so the new crumb is laid out before the bar scrolls to its right end.
            mHScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //scrollview滚动
                    mHScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    //从指定位置开始删除列表中的对象
    private void remove(List<String> list, int num) {
        // Keeps the first num entries and drops the rest. Example: [a, b, c] with num 1 removes b
        // at i=1, steps back, then removes c, leaving [a]; when num is at least the size, nothing
        // is removed.
        int size = list.size();
        for (int i = 0; i < size; i++)
            if (i >= num) {
                list.remove(i);
                i--;
                size--;
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_department:
                // At root the "-1" placeholder is replaced by myCompanyGroupId, so a new top-level
                // department gets the company group as its parent.
                String parentGroupId = "-1".equals(myIdList.get(myIdList.size() - 1)) ? myCompanyGroupId : myIdList.get(myIdList.size() - 1);
                // Resolves to the name of the current level in both cases.
                String directorName = App.getInstance().mSession.userPO.departName.equals(myCurrentPath.get(myCurrentPath.size() - 1)) ?
                        App.getInstance().mSession.userPO.departName : myCurrentPath.get(myCurrentPath.size() - 1);
                startActivityForResult(DepartmentAddActivity.getLaunchIntent(this, "新建部门",
                        parentGroupId,
                        directorName), REQUEST_CODE_ITEM_ADD);
                break;
            case R.id.header_right_button:
                // Edits the department of the current level; both stacks have the same size, so
                // one index serves both.
                startActivityForResult(DepartmentUpdateActivity.getLaunchIntent(this, "编辑部门",
                        myIdList.get(myIdList.size() - 1), myCurrentPath.get(myIdList.size() - 1)), REQUEST_CODE_ITEM_UPDATA);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (REQUEST_CODE_ITEM_ADD == requestCode) {
                showLoad();
                // A successful add reloads the data and stays on the current level.
                onRefresh();
            } else if (REQUEST_CODE_ITEM_UPDATA == requestCode) {
                // After an edit the screen first steps up one level, then reloads.
                back();
                showLoad();
                onRefresh();
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GetGroupListRes.Groups department = mMyFileList.get(position);
        flag = true;
        isBack = false;
        isRefresh = false;
        // Pushing onto both stacks before rendering makes the clicked group the current level, and
        // clearing isBack and isRefresh lets it add its crumb.
        myIdList.add(department.id);
        myCurrentPath.add(department.name);
        getDataFromServer(department.id, department.name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches the default handling; back is acted on
        // only on the down event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            back();
        }
        return true;
    }

    private void back() {
        // Without any item click the path holds only the root, so back leaves the screen.
        if (!flag) {
            finish();
        }
        if (myCurrentPath.size() <= 1) {
            finish();
        } else {
            // Pops the current level and removes its text and arrow, the last two children.
            // Example: path [root, A, B] with 6 children becomes [root, A] with 4, mIndex becomes
            // 2 and level 1 (A) is rendered; isBack stops a crumb being added.
            myCurrentPath.remove(myCurrentPath.size() - 1);
            myIdList.remove(myIdList.size() - 1);
            isBack = true;
            llContainer.removeViewAt(llContainer.getChildCount() - 1);
            llContainer.removeViewAt(llContainer.getChildCount() - 1);
            setLastViewColor();
            if (llContainer.getChildCount() == 0) {
                mIndex = 0;
            } else {
                mIndex = llContainer.getChildCount() / 2;
            }
            Log.e("TAG", "" + mIndex);
            if (myCurrentPath.size() > 0) {
                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
            }
        }
    }

    /**
     * Crumb texts sit at odd indices. The last one, the current level, is dark and the others are
     * blue. E.g. with 4 children, index 1 is blue and index 3 is dark.
     */
    private void setLastViewColor() {
        int index = llContainer.getChildCount();
        for (int i = 1; i < index; i = i + 2) {
            if (i == (index - 1)) {
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            } else {
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
            }
        }

    }
}
