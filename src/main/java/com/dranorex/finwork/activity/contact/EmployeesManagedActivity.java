/*
 * Shows a searchable, filterable list of employees, optionally narrowed to a department (group)
 * and a role passed in the launch intent, and lets the user open, add or approve employees.
 * onCreate reads the extras and builds the views, then initData seeds the group and role filters
 * and calls onRefresh, which requests the worker list and, when new-employee entry is enabled, the
 * pending-applicant count. A successful worker response is converted on a background thread and
 * stored in mContactVOList, the one list that search filtering and the adapter read from. The
 * filter popup writes phone, name, group and role values back into fields that every later worker
 * query copies. Returning RESULT_OK from any child screen reloads everything.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryApplyWorkerListReq;
import com.dranorex.finwork.model.net.QueryApplyWorkerListRes;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForEmployee;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own pull-to-refresh, item-click, click and text-change listener, so onClick must
 * tell its sources apart by view id.
 */
public class EmployeesManagedActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    /**
     * Request codes for the three child screens; onActivityResult reloads both queries for each of
     * them, but only on RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_EMPLOYEE = 1000;
    private static final int REQUEST_CODE_UPDATE_EMPLOYEE = 1001;
    private static final int REQUEST_CODE_APPROVE_EMPLOYEE_JOIN = 1002;

    /**
     * Extra keys written by getLaunchIntent and read back in onCreate; the two sides must use the
     * same constants.
     */
    private static final String REQUEST_TITLE = "request_title";
    private static final String REQUEST_DEPARTMENT_NAME = "request_department_name";
    private static final String REQUEST_DEPARTMENT_ID = "request_department_id";
    private static final String REQUEST_ROLE_NAME = "request_role_name";
    private static final String REQUEST_ROLE_ID = "request_role_id";
    private static final String REQUEST_IS_SHOW_NEW_EMP = "request_is_show_new_employee";

    private String title;
    private String groupName;
    private String groupId;
    private String roleName;
    private String roleId;

    private PtrPageListView mListView;
    private EmployeesManagedAdapter mAdapter;
    private List<ContactVO> mContactVOList = new ArrayList<>();

    //筛选条件
    private List<String> groupIds = new ArrayList<>();
    /**
     * Together with groupIds above, holds the active filter ids: they are seeded from the intent
     * in initData, replaced when the popup is confirmed, and copied into every worker query.
     */
    private List<String> roleIds = new ArrayList<>();

    private View main;
    private FilterPopWindowForEmployee popupWindow;
    /**
     * Horizontal offset for the filter popup, computed once in initData from
     * ViewUtils.calWidthAndHeight.
     */
    private int xoff;
    /**
     * Starts empty so the first queries send empty phone and name filters; only the popup confirm
     * callback changes these two fields.
     */
    private String workerPhone = "";
    private String name = "";
    /**
     * Shared with the filter popup, which edits it directly; it is never sent itself, because
     * queryWorkerList builds a fresh request from the copied fields.
     */
    private QueryWorkerListReq mQueryWorkerListReq = new QueryWorkerListReq();

    private TextView mNewEmployeeAddView;//新员工加入
    private View mView;//获取组件的高度
    /**
     * Defaults to false when the extra is missing, which hides both add entries and skips the
     * applicant-count query.
     */
    private boolean isShowNewEmp; //判断是否显示 新的员工  和 新的加入组件
    protected EditText searchKeyword;   //搜索框
    /**
     * Used only by the activity's own afterTextChanged; the anonymous watcher declares fields with
     * the same names.
     */
    private CharSequence temp;//监听前的文本
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_managed);

        title = getIntent().getStringExtra(REQUEST_TITLE);
        groupName = getIntent().getStringExtra(REQUEST_DEPARTMENT_NAME);
        groupId = getIntent().getStringExtra(REQUEST_DEPARTMENT_ID);
        roleName = getIntent().getStringExtra(REQUEST_ROLE_NAME);
        roleId = getIntent().getStringExtra(REQUEST_ROLE_ID);
        isShowNewEmp = getIntent().getBooleanExtra(REQUEST_IS_SHOW_NEW_EMP, false);

        // initView must run before initData, because the refresh that initData starts calls back
        // into mListView and the search box.
        initView();
        //设置标题栏高度
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) +
                (int) DensityUtils.dp2px(this, 48) +
                getResources().getDimensionPixelSize(R.dimen.px_1) * 2);
        initData();
    }

    private void initView() {
        //标题栏
        BackHeaderHelper.init(this)
                .setTitle(title)
                .setRightButton("筛选", this)
                .setHintClick(this);
        //整体布局
        main = findViewById(R.id.main);
        //搜索框
        searchKeyword = SearchHelper.init(this)
                .setTextChangedListener("请输入员工姓名或手机号码搜索", this);
        //新加入的员工
        mView = findViewById(R.id.add_new_employees);//用于获取高度
        // initItemView labels the row's title and returns its value view, so the applicant count
        // is later written beside the label, not over it.
        mNewEmployeeAddView = (TextView) initItemView(R.id.add_new_employees, "新的员工");
        //列表
        mListView = findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        //空视图
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有员工"));
        //添加员工
        findViewById(R.id.add_new_employees).setOnClickListener(this);
        findViewById(R.id.add_employee).setOnClickListener(this);
        //进行列表搜索
        doSearchKwdChgeListene();
        // Same rule as afterTextChanged uses, minus the empty-search check: the add entries show
        // only when isShowNewEmp is true.
        if (isShowNewEmp) {
            findViewById(R.id.add_employee).setVisibility(View.VISIBLE);
            findViewById(R.id.add_new_employees).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_employee).setVisibility(View.GONE);
            findViewById(R.id.add_new_employees).setVisibility(View.GONE);
        }

    }

    private void initData() {
        //设置筛选pop的偏移量
        xoff = ViewUtils.calWidthAndHeight(this);
        //对组件id和组件名字进行赋值
        if (!TextUtils.isEmpty(groupId)) {
            // Seeds both the activity's filter list and the popup's shared request, so the popup
            // opens with this group already selected; a null or empty id adds nothing.
            groupIds.add(groupId);
            mQueryWorkerListReq.groupIds.addAll(groupIds);
        }

        if (!TextUtils.isEmpty(roleId)) {
            roleIds.add(roleId);
            mQueryWorkerListReq.roleIds.addAll(roleIds);
        }

        // The loading indicator shown here is dismissed in the worker-list result paths
        // (showContactList or the failure branch).
        showLoad();
        onRefresh();
    }

    /**
     * Both tv_title and tv_value must exist inside the view with viewId; findViewById would return
     * null otherwise and the setText call would throw.
     */
    private View initItemView(int viewId, String titleText) {
        View view = findViewById(viewId);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(titleText);
        return view.findViewById(R.id.tv_value);
    }

    /**
     * Measures with two UNSPECIFIED specs, so the view reports its natural height whatever its
     * parent allows; the width is read but only the height is returned.
     */
    private int getMViewHeight() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mView.measure(w, h);

        int width = mView.getMeasuredWidth();//横风方向
        int height = mView.getMeasuredHeight();// 竖风方向
        return height;
    }

    @Override
    public void onRefresh() {
        // Resets paging, then fires two independent requests whose callbacks may arrive in either
        // order.
        mPage.firstPage();
        queryWorkerList();
        queryApplyWorkerList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 显示筛选弹窗
     */
    private void showPopupWindow() {
        CommonUtils.hideSoftInput(searchKeyword);
        if (popupWindow == null) {
            int type;
            // Chooses the popup type from which intent filter was given: role only gives 80011,
            // group only gives 80012, and both or neither give 80013.
            if (TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(roleId)) {
                type = 80011;
            } else if (!TextUtils.isEmpty(groupId) && TextUtils.isEmpty(roleId)) {
                type = 80012;
            } else {
                type = 80013;
            }
            // Built only on first open, so the type and the shared request object stay fixed for
            // the activity's lifetime.
            popupWindow = new FilterPopWindowForEmployee(this, type, mQueryWorkerListReq);
        }

        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        popupWindow.setBackgroundAlpha(this, 0.6f);
        popupWindow.showAsDropDown(main, xoff, 0);

        // Set again on each show, replacing the earlier callback; confirming reloads only the
        // worker list, not the applicant count.
        popupWindow.setCallback(new FilterPopWindowForEmployee.Callback() {
            @Override
            public void onSureButtonClick(QueryWorkerListReq mQueryWorkerListReq) {
                workerPhone = mQueryWorkerListReq.workerPhone;
                name = mQueryWorkerListReq.name;
                // Clearing before adding lets ids deselected in the popup drop out of later
                // queries.
                groupIds.clear();
                groupIds.addAll(mQueryWorkerListReq.groupIds);
                roleIds.clear();
                roleIds.addAll(mQueryWorkerListReq.roleIds);
                queryWorkerList();
            }

        });
    }

    /**
     * 获取员工列表
     */
    private void queryWorkerList() {
        // A local request that shadows the field; it copies the current filter values, so each
        // call sends a fresh object.
        QueryWorkerListReq mQueryWorkerListReq = new QueryWorkerListReq();
        mQueryWorkerListReq.workerPhone = workerPhone;
        mQueryWorkerListReq.name = name;
        if (groupIds.size() > 0) {
            mQueryWorkerListReq.groupIds.addAll(groupIds);
        }
        if (roleIds.size() > 0) {
            mQueryWorkerListReq.roleIds.addAll(roleIds);
        }
        NetworkTool.getInstance().generalServe60s(mQueryWorkerListReq, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                QueryWorkerListRes res = (QueryWorkerListRes) response;
                // On failure this ends both the loading state and the pull-to-refresh spinner and
                // shows the server message; the "this user has no such permission" message also
                // sends the user to log in.
                if (res.isSuccess()) {
                    doQueryLocalContactList(res);
                } else {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 获取新加入的员工个数
     */
    private void queryApplyWorkerList() {
        // With new-employee entry disabled the count view is never updated and no request is made.
        if (!isShowNewEmp) {
            return;
        }
        QueryApplyWorkerListReq mQueryWorkerListReq = new QueryApplyWorkerListReq();
        NetworkTool.getInstance().generalServe60s(mQueryWorkerListReq, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse response) {
                QueryApplyWorkerListRes res = (QueryApplyWorkerListRes) response;
                if (res.isSuccess()) {
                    int count = res.newWorkerCount;
                    if (count > 0) {//0表示没有新加入的员工
                        // The badge is capped: 7 shows "7", 99 shows "99", and 100 or more shows
                        // "99+".
                        mNewEmployeeAddView.setText(count < 100 ? String.valueOf(count) : "99+");
                        mNewEmployeeAddView.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE, so the row keeps its layout space when there
                        // are no applicants.
                        mNewEmployeeAddView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // No dismissLoad here; ending the loading state is left to the worker-list
                    // callbacks.
                    App.showToast(res.getErrMsg());
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void doQueryLocalContactList(final QueryWorkerListRes res) {
        // The conversion by CommonUtils.serverContact2 runs off the main thread; mContactVOList is
        // only touched inside runOnUiThread, so search and adapter code read it on one thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ContactVO> list = CommonUtils.serverContact2(res.workers);
                EmployeesManagedActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaced in place rather than reassigned, because an adapter built on
                        // the unfiltered list holds this same list object.
                        mContactVOList.clear();
                        mContactVOList.addAll(list);
                        showList();
                    }
                });
            }
        }).start();
    }

    private void showList() {
        dismissLoad();
        // When a search term is present the new data is filtered again, so a refresh keeps the
        // user's current search.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showContactList(mContactVOList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    private void showContactList(List<ContactVO> list) {
        dismissLoad();
        mListView.onRefreshComplete();
        // A new adapter is created on each display and keeps the given list, which is either
        // mContactVOList itself or a filtered copy.
        mAdapter = new EmployeesManagedAdapter(this, list);
        mListView.setAdapter(mAdapter);
    }


    /**
     * 进行列表搜索
     *
     * @param text 内容
     */
    protected void doSearchList(String text) {
        // Builds a filtered copy in mContactVOList order; a contact matches by direct substring of
        // name or phone, full-pinyin prefix, pinyin-initials prefix, or full-pinyin substring.
        List<ContactVO> list = new ArrayList<>();
        if (mContactVOList != null) {
            for (ContactVO contactVO : mContactVOList) {

                // The direct check is case-sensitive and the pinyin checks lower-case both sides;
                // an empty text matches every contact, since indexOf("") returns 0, so
                // doSearchList("") shows the full list.
                if (contactVO.displayName.indexOf(text) > -1 || contactVO.phone.indexOf(text) > -1) {
                    // Removing before adding keeps each contact in the result once even when
                    // several checks match; the same contact was added in this iteration, so its
                    // position does not change.
                    list.remove(contactVO);
                    list.add(contactVO);
                }
                if (PinyinUtils.getPingYin(contactVO.displayName).toLowerCase(Locale.getDefault()).startsWith(text.toLowerCase(Locale.getDefault()))) {
                    list.remove(contactVO);
                    list.add(contactVO);
                }
                if (PinyinUtils.getHeaderPingYin(contactVO.displayName).toLowerCase(Locale.getDefault()).startsWith(text
                        .toLowerCase(Locale.getDefault()))) {
                    list.remove(contactVO);
                    list.add(contactVO);
                }
                if (PinyinUtils.getPingYin(contactVO.displayName).toLowerCase(Locale.getDefault()).indexOf(text
                        .toLowerCase(Locale.getDefault())) > -1) {
                    list.remove(contactVO);
                    list.add(contactVO);
                }
            }
        }
        showContactList(list);
    }

    /**
     * 搜索file框监听
     */
    protected void doSearchKwdChgeListene() {
        // A second watcher on the search box; besides the length limit, it re-runs the search only
        // when the text becomes empty.
        searchKeyword.addTextChangedListener(new TextWatcher() {//搜索内容监听
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            /**
             * 控制字数范围
             */
            @Override
            public void afterTextChanged(Editable s) {
                editStart = searchKeyword.getSelectionStart();
                editEnd = searchKeyword.getSelectionEnd();
                // Over 30 characters, the character before the cursor is removed, the text is set
                // back and the cursor restored to its previous index.
                if (temp.length() > 30) {
                    App.showToast("输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    searchKeyword.setText(s);
                    searchKeyword.setSelection(tempSelection);
                }

                if (temp.length() == 0) {//监听内容，当内容为空的时候，显示列表
                    doSearchList(searchKeyword.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: filter button, the two add entries, the role-explanation hint and
        // the search button.
        switch (v.getId()) {
            case R.id.header_right_button://筛选
                showPopupWindow();
                break;

            case R.id.add_employee:
                startActivityForResult(EmployeesAddActivity.getLaunchIntent(this,
                        groupId, groupName, roleId, roleName), REQUEST_CODE_ADD_EMPLOYEE);
                break;

            case R.id.add_new_employees:
                startActivityForResult(EmployeesApplyJoinActivity.getLaunchIntent(this), REQUEST_CODE_APPROVE_EMPLOYEE_JOIN);
                break;

            case R.id.hint: //角色说明
                // The condition compares two fixed strings that differ, so the second explanation
                // page is the one opened.
                startActivity(ExplainActivity.getLaunchIntent(this, "角色说明", "Cloudcashier".toLowerCase().equals("zijinbao") ? "https://app.example/m/roleexplain.html": "https://www.app.example/m/cashierRoleexplain.html"));
                break;
            case R.id.do_search:
                doSearchList(searchKeyword.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the current adapter, which may hold a filtered list, so the contact
        // opened is the one shown in that row.
        startActivityForResult(EmployeesDetailActivity.getLaunchIntent(this, mAdapter.getItem(position)),
                REQUEST_CODE_UPDATE_EMPLOYEE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_EMPLOYEE:
            case REQUEST_CODE_UPDATE_EMPLOYEE://管理员添加员工及员工信息更新
                showLoad();
                onRefresh();
                break;

            case REQUEST_CODE_APPROVE_EMPLOYEE_JOIN://新加入的员工需要审批
                showLoad();
                onRefresh();
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Same 30-character limit as the anonymous watcher, which also runs on each change.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // The add entries show only when new-employee entry is enabled and the search box is
        // empty, so they are hidden while a search is active.
        if (isShowNewEmp && TextUtils.isEmpty(searchKeyword.getText())) {
            findViewById(R.id.add_employee).setVisibility(View.VISIBLE);
            findViewById(R.id.add_new_employees).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_employee).setVisibility(View.GONE);
            findViewById(R.id.add_new_employees).setVisibility(View.GONE);
        }
        // Filters on every change, including the empty case, which restores the full list.
        doSearchList(searchKeyword.getText().toString());
    }



    /**
     * Note the parameter order: groupId comes before groupName, and roleId before roleName.
     */
    public static Intent getLaunchIntent(Context context, String title, String groupId, String groupName, String roleId, String roleName,boolean isShowNewEmp) {
        Intent intent = new Intent(context, EmployeesManagedActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_DEPARTMENT_NAME, groupName);
        intent.putExtra(REQUEST_DEPARTMENT_ID, groupId);
        intent.putExtra(REQUEST_ROLE_NAME, roleName);
        intent.putExtra(REQUEST_ROLE_ID, roleId);
        intent.putExtra(REQUEST_IS_SHOW_NEW_EMP,isShowNewEmp);
        return intent;
    }
}
