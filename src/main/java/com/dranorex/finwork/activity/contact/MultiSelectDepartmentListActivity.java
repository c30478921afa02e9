/*
 * Shows the departments fetched from the server in a pull-to-refresh list and lets the user tick
 * several, returning them in the "result_data" extra as a GetGroupListRes. onCreate reads the
 * title and any preselected departments from the intent, then initData triggers onRefresh and
 * doQueryList. On success the sorted server list replaces mGroupListRes.groups, and showList marks
 * the preselected ones once, syncs the choose-all row and builds an adapter on the full list or on
 * the search matches. mDepartmentIdList is the one selection list, shared by reference with each
 * adapter: the adapter reads it to draw check marks and reports taps back, and the activity adds
 * or removes entries.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 多选部门
 */
public class MultiSelectDepartmentListActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        OnPtrRefreshListener,
        AdapterView.OnItemClickListener {

    private MultiSelectDepartmentListAdapter mAdapter;
    private PtrPageListView mListView;
    /**
     * Full sorted department list from the last successful load; search results are built from it,
     * and choose-all compares against it. It is created here so those paths never see null before
     * the first load.
     */
    private GetGroupListRes mGroupListRes = new GetGroupListRes();
    protected EditText searchKeyword;
    /**
     * Departments the caller passed in as already selected; null when the extra is absent. They
     * are matched against the server list by id, once.
     */
    private GetGroupListRes mGroupListForChoose;
    private String title;
    /**
     * Current selection, holding the server's group objects rather than the caller's; every
     * adapter gets this same instance, so changes here show on the next redraw.
     */
    private List<GetGroupListRes.Groups> mDepartmentIdList = new ArrayList<>();
    /**
     * Set by any check change or choose-all tap; while true, back press asks whether to save
     * instead of leaving.
     */
    private boolean isNeedSave = false;
    /**
     * Lets the intent's preselection apply only on the first successful load, so a pull-to-refresh
     * does not add the same departments again.
     */
    private boolean isSetData = true;
    private ViewHolder myChooseAllView;
    /**
     * Last text seen by the watcher, read in afterTextChanged for the 30-character limit.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;


    private static final String REQUEST_CODE_TITLE = "request_code_title";
    private static final String REQUEST_DEPARTMENT_LIST = "request_department_list";
    private static final String REQUEST_IS_CLEAR = "request_is_clear";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_department_list);
        // Header height is the standard header dimension plus 48dp in pixels plus the px_1
        // dimension; on a density-2 screen the middle term is 96px.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(MultiSelectDepartmentListActivity.this, 48) + getResources()
                .getDimensionPixelSize(R.dimen.px_1));
        title = getIntent().getStringExtra(REQUEST_CODE_TITLE);
        // getSerializableExtra returns null when the caller passed no list, a case showList checks
        // for.
        mGroupListForChoose = (GetGroupListRes) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_LIST);
        initView();
        initData();
    }


    private void initView() {
        // onClick handles header_right_button as the confirm action.
        BackHeaderHelper.init(this).setTitle(title).setRightButton("确定", this);
        mListView = (PtrPageListView) findViewById(R.id.listview);
        // This activity is the search field's TextWatcher, so each edit re-filters through
        // afterTextChanged.
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入部门名称搜索", this);
        // The choose-all row starts unchecked; checkChooseAll sets its real state once data
        // arrives.
        myChooseAllView = initItemView(R.id.choose_all, "全选", false);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);

        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有部门"));
        findViewById(R.id.choose_all).setOnClickListener(this);
    }

    private void initData() {
        // The loading indicator is dismissed in the doQueryList callback, on success and on
        // failure alike.
        showLoad();
        onRefresh();
    }

    /**
     * Binds a static row already in the layout; the checkbox image and the checked flag are set
     * together because other code reads the flag and shows the image.
     */
    private ViewHolder initItemView(int parentid, String name, boolean isCheckOn) {
        View view = findViewById(parentid);
        ViewHolder holder = new ViewHolder(view);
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


    @Override
    public void onRefresh() {
        mPage.firstPage();
        doQueryList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_all:
                isNeedSave = true;
                // Flips the state first, then branches on the new value.
                myChooseAllView.checkedTextView.setChecked(!myChooseAllView.checkedTextView.isChecked());
                if (myChooseAllView.checkedTextView.isChecked()) {
                    myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
                    mDepartmentIdList.clear();
                    // Selects every department in the full list, including ones hidden by the
                    // current search.
                    mDepartmentIdList.addAll(mGroupListRes.groups);
                    // mAdapter is still null until the first successful load has shown the list.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
                    mDepartmentIdList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case R.id.header_right_button:
                // Returns the current selection even when nothing was changed.
                finishForResult();
                break;
        }
    }

    /**
     * Needs mAdapter to be set, as it calls it without a null check.
     */
    private void clear() {
        mDepartmentIdList.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void finishForResult() {
        GetGroupListRes res = new GetGroupListRes();
        res.groups.clear();
        res.groups.addAll(mDepartmentIdList);
        Intent intent = new Intent();
        // The caller reads the selection under "result_data".
        intent.putExtra("result_data", res);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void doQueryList() {
        GetGroupListReq req = new GetGroupListReq();
        NetworkTool.getInstance().
                generalServe60s(req, mModel, new ServerListener() {
                    @Override
                    public void onCompleted(BaseResponse baseRes) {
                        dismissLoad();
                        // Both the loading indicator and the pull-to-refresh state end before the
                        // result is checked.
                        mListView.onRefreshComplete();
                        GetGroupListRes res = (GetGroupListRes) baseRes;
                        if (res.isSuccess()) {
                            mGroupListRes.groups.clear();
                            // Contents are replaced rather than the object, so code holding
                            // mGroupListRes keeps seeing current data.
                            mGroupListRes.groups.addAll(CommonUtils.doSortDepartmentList(res.groups));
                            showList();
                        } else {
                            App.showToast(res.getErrMsg());
                            // This one server message sends the user to log in again.
                            if ("该用户无此权限".equals(res.getErrMsg())) {
                                CommonUtils.doLogin();
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (isNeedSave) {
            showDoAddProcessDialog("所选部门尚未保存，是否保存？");
        } else {
            super.onBackPressed();
        }
    }

    private PromptDialog mPromptDialog;

    /**
     * The dialog is created once and reused. The left button leaves without setResult, so the
     * caller gets the default RESULT_CANCELED. The right button returns the selection like the
     * confirm button.
     */
    private void showDoAddProcessDialog(String content) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }

        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
                finishForResult();
            }
        });
        mPromptDialog.show();
    }


    private void showList() {
        //初始化数据，标记已选部门;
        if (mGroupListForChoose != null && isSetData) {
            // Cleared before matching, so later refreshes skip this block.
            isSetData = false;
            for (GetGroupListRes.Groups groups : mGroupListRes.groups) {
                for (GetGroupListRes.Groups groups1 : mGroupListForChoose.groups) {
                    // A server entry with an empty id can match nothing, so its inner loop ends at
                    // once.
                    if (TextUtils.isEmpty(groups.id)) {
                        break;
                    }
                    if (groups.id.equals(groups1.id)) {
                        // Stores the server's object so the selection holds current names. For
                        // example, caller ids "3" and "7" against a server list of ids 1 to 9
                        // select two entries.
                        mDepartmentIdList.add(groups);
                    }
                }
            }
        }
        checkChooseAll();
        // Keeps the user's current filter in force across a refresh.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showContactList(mGroupListRes);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }

    }


    private void showContactList(GetGroupListRes res) {
        // Each display builds a fresh adapter over the given rows, which may be search results,
        // but always over the shared selection list.
        mAdapter = new MultiSelectDepartmentListAdapter(this, res.groups, mDepartmentIdList);
        mListView.setAdapter(mAdapter);
        mAdapter.setCallback(new MultiSelectDepartmentListAdapter.Callback() {
            @Override
            public void onCheckedChanged(boolean isChecked, GetGroupListRes.Groups item) {
                isNeedSave = true;
                if (isChecked) {
                    mDepartmentIdList.add(item);
                } else {
                    removeRole(item.id);
                }
                checkChooseAll();
            }
        });
    }

    private void checkChooseAll() {
        // Checked only when the selection is as large as the full list and that list is not empty:
        // 5 of 5 selected checks it, and 0 of 0 leaves it unchecked.
        if (mDepartmentIdList.size() == mGroupListRes.groups.size() && mGroupListRes.groups.size() > 0) {
            myChooseAllView.checkedTextView.setChecked(true);
            myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            myChooseAllView.checkedTextView.setChecked(false);
            myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
        }
    }

    public void setSelection(int selection) {
        // The adapter consumes this position on its next getView for that row, toggling it there
        // and calling back.
        mAdapter.setSelection(selection);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row position matters, because the adapter reports every item id as 0.
        setSelection(position);
    }


    /**
     * Holds the static choose-all row, found by the same view ids the list item layout uses.
     */
    class ViewHolder {
        public ImageView imageView;
        public CheckedTextView checkedTextView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_choose);
            checkedTextView = (CheckedTextView) view.findViewById(R.id.tv_role_name);
        }
    }


    /**
     * Removes selected entries by id rather than by object, so items with equal ids match; an
     * empty id is ignored.
     */
    private void removeRole(String deptId) {
        if (TextUtils.isEmpty(deptId)) {
            return;
        }
        for (int i = 0; i < mDepartmentIdList.size(); i++) {
            if (deptId.equals(mDepartmentIdList.get(i).id)) {
                mDepartmentIdList.remove(mDepartmentIdList.get(i));
            }
        }
    }

    /**
     * Builds a new list of departments whose name contains the keyword, or whose pinyin or pinyin
     * initials, lowercased, start with or contain it. For example, keyword "cw" matches a
     * department whose getHeaderPingYin gives "CWB".
     */
    protected void doSearchList(String keyword) {
        GetGroupListRes res = new GetGroupListRes();
        if (mGroupListRes != null) {
            for (GetGroupListRes.Groups cases : mGroupListRes.groups) {
                if (cases.name.indexOf(keyword) > -1) {
                    // Removing before each add leaves a single copy of a department that passes
                    // several tests, and results keep the full list's order.
                    res.groups.remove(cases);
                    res.groups.add(cases);
                }

                if (PinyinUtils.getPingYin(cases.name).toLowerCase(Locale.getDefault())
                        .startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    res.groups.remove(cases);
                    res.groups.add(cases);
                }
                if (PinyinUtils.getHeaderPingYin(cases.name).toLowerCase
                        (Locale.getDefault()).startsWith(keyword.toLowerCase
                        (Locale.getDefault()))) {
                    res.groups.remove(cases);
                    res.groups.add(cases);
                }
                if (PinyinUtils.getPingYin(cases.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase
                        (Locale.getDefault())) > -1) {
                    res.groups.remove(cases);
                    res.groups.add(cases);
                }
                if (PinyinUtils.getHeaderPingYin(cases.name).toLowerCase(Locale.getDefault()).indexOf(keyword
                        .toLowerCase(Locale.getDefault())) > -1) {
                    res.groups.remove(cases);
                    res.groups.add(cases);
                }
            }
        }

        showContactList(res);
    }

    /**
     * Adds a separate watcher with the same 30-character limit that re-filters only when the field
     * becomes empty.
     */
    protected void doSearchKwdChgeListene() {
        searchKeyword.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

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
                // Over 30 characters it deletes from one before the cursor to the selection end;
                // typing a 31st character at the end gives cursor 31, deleting range 30 to 31.
                if (temp.length() > 30) {
                    App.showToast("输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    searchKeyword.setText(s);
                    searchKeyword.setSelection(tempSelection);
                }
                if (temp.length() == 0) {
                    doSearchList(searchKeyword.getText().toString());
                }
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Saved for the length check in afterTextChanged.
        temp = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Re-filters on every edit; an empty field makes doSearchList's name test match every
        // department, so the full list shows.
        doSearchList(searchKeyword.getText().toString());
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // Slides in from the bottom while the screen behind stays fixed; exit reverses this.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    /**
     * departmentList may be null, meaning nothing is preselected.
     */
    public static Intent getLaunchIntent(Context context, String title, GetGroupListRes departmentList) {
        Intent intent = new Intent(context, MultiSelectDepartmentListActivity.class);
        intent.putExtra(REQUEST_CODE_TITLE, title);
        intent.putExtra(REQUEST_DEPARTMENT_LIST, departmentList);
        return intent;
    }
}
