/*
 * Shows a pull-to-refresh list of roles and lets the user tick any number of them. When the type
 * extra is "-1", it lists contacts converted into role entries instead. onCreate reads the extras
 * and builds the views, then onRefresh runs doQueryList. Its network callback fills mQueryRoleList
 * and calls showList, which pre-ticks the caller's selection once, syncs the select-all box and
 * shows the full or keyword-filtered list. mRoleList holds the ticked entries and is shared with
 * every adapter, so select-all, the adapter callback and finishForResult all act on the same list,
 * which is returned under "result_data".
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
import com.dranorex.finwork.model.net.GetRoleListReq;
import com.dranorex.finwork.model.net.GetRoleListRes;
import com.dranorex.finwork.model.net.QueryContactListReq;
import com.dranorex.finwork.model.net.QueryContactListRes;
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

public class MultiSelectRoleListActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        OnPtrRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Extra keys shared by the getLaunchIntent helpers, which write them, and onCreate, which
     * reads them back.
     */
    private static final String REQUEST_CODE_TITLE = "request_code_title";

    private static final String REQUEST_CODE_ROLE_TYPE = "request_code_role_type";

    private static final String REQUEST_CODE_ROLE_LIST = "request_code_role_list";

    private static final String REQUEST_IS_CLEAR = "request_is_clear";

    private static final String REQUEST_CODE_WORKER_ID = "request_code_worker_id";

    /**
     * Full list from the last successful query; searches filter from it, select-all copies all of
     * it, and checkChooseAll compares against its size.
     */
    private GetRoleListRes mQueryRoleList = new GetRoleListRes();

    /**
     * Ticked entries; each adapter receives this same list object, so changes here show in the
     * rows after notifyDataSetChanged.
     */
    private List<GetRoleListRes.List> mRoleList = new ArrayList<GetRoleListRes.List>();

    protected EditText searchKeyword;

    private PtrPageListView mListView;

    private ViewHolder myChooseAllView;

    private String title;

    /**
     * Selection passed in by the caller, possibly null; showList only uses it to pre-tick entries
     * after the first load.
     */
    private GetRoleListRes mRoleListChoose;

    private MultiSelectRoleListAdapter mAdapter;

    /**
     * Set by any tick or select-all change; makes the back press ask whether to save instead of
     * leaving at once.
     */
    private boolean isNeedSave = false;

    /**
     * Cleared after the first pre-tick pass so later refreshes do not add the caller's selection
     * to mRoleList a second time.
     */
    private boolean isSetData = true;

    private String type;

    private String workerId;

    private PromptDialog mPromptDialog;

    /**
     * Last text seen by onTextChanged; afterTextChanged checks its length against the 30-character
     * limit.
     */
    private CharSequence temp;
    // 定义光标位置
    private int editStart;
    private int editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_role_list);
        // Header height is the header dimension plus 48dp plus one px_1, handed to BaseActivity.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)
                + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));

        title = getIntent().getStringExtra(REQUEST_CODE_TITLE);
        // May be null when the caller passes no selection; showList checks it before use.
        mRoleListChoose = (GetRoleListRes) getIntent().getSerializableExtra(REQUEST_CODE_ROLE_LIST);
        type = getIntent().getStringExtra(REQUEST_CODE_ROLE_TYPE);
        workerId = getIntent().getStringExtra(REQUEST_CODE_WORKER_ID);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle(title).setRightButton("确定", this);

        mListView = (PtrPageListView) findViewById(R.id.listView);
        // Type "-1" selects contact mode; the search hint here, the request in doQueryList and the
        // matching in doSearchList all branch on it.
        if ("-1".equals(type)) {
            searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入通知人员姓名或手机号码搜索", this);
        } else {
            searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入角色名称搜索", this);
        }
        // The select-all row uses the same child ids as a list item, so the same ViewHolder shape
        // wraps it, starting unchecked.
        myChooseAllView = initItemView(R.id.choose_all, "全选", false);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有角色"));

        // The row, not just its checkbox, toggles select-all.
        findViewById(R.id.choose_all).setOnClickListener(this);
    }

    private void initData() {
        // Loading indicator shown before the first query; both query callbacks call dismissLoad.
        showLoad();
        onRefresh();
    }

    /**
     * Variant without a worker id; workerId then reads as null from the intent and is sent that
     * way in role mode.
     */
    public static Intent getLaunchIntent(Context context, String title, String type, GetRoleListRes mRoleListRes) {
        Intent intent = new Intent(context, MultiSelectRoleListActivity.class);
        intent.putExtra(REQUEST_CODE_TITLE, title);
        intent.putExtra(REQUEST_CODE_ROLE_LIST, mRoleListRes);
        intent.putExtra(REQUEST_CODE_ROLE_TYPE, type);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, String title, String type, GetRoleListRes mRoleListRes,
            String workerId) {
        Intent intent = new Intent(context, MultiSelectRoleListActivity.class);
        intent.putExtra(REQUEST_CODE_TITLE, title);
        intent.putExtra(REQUEST_CODE_ROLE_LIST, mRoleListRes);
        intent.putExtra(REQUEST_CODE_ROLE_TYPE, type);
        intent.putExtra(REQUEST_CODE_WORKER_ID, workerId);
        return intent;
    }

    // 全选框的显示和初始化
    private ViewHolder initItemView(int parentid, String name, boolean isCheckOn) {
        // Sets the label at 14sp and matches the icon to isCheckOn, because the CheckedTextView
        // state and the ImageView icon are kept in step by hand throughout this class.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Kept so afterTextChanged can test the new length.
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cursor range is read before any trimming, so the deletion targets the spot just edited.
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Over 30 characters, the range from one before the cursor to the selection end is deleted
        // and the text is set again; setText runs this watcher again with the shorter text.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }

        // Every edit re-filters the current list immediately.
        doSearchList(searchKeyword.getText().toString());
    }

    @Override
    public void onRefresh() {
        // Resets the inherited page holder to the first page, then queries again.
        mPage.firstPage();
        doQueryList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_all:
                // Toggles select-all: on makes mRoleList a copy of every queried entry, off
                // empties it, and either way the visible adapter redraws from the shared list.
                isNeedSave = true;
                myChooseAllView.checkedTextView.setChecked(!myChooseAllView.checkedTextView.isChecked());
                if (myChooseAllView.checkedTextView.isChecked()) {
                    myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
                    mRoleList.clear();
                    // Clearing before addAll means repeated toggling never leaves duplicate
                    // entries.
                    mRoleList.addAll(mQueryRoleList.list);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
                    mRoleList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.header_right_button:
                // Header confirm button returns the selection.
                finishForResult();
                break;
        }
    }

    private void clear() {
        // Needs mAdapter already created, since notifyDataSetChanged is called on it directly.
        mRoleList.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void finishForResult() {
        // Copies the ticked entries into a fresh response object so the caller gets them with
        // RESULT_OK under "result_data".
        GetRoleListRes res = new GetRoleListRes();
        res.list.clear();
        res.list.addAll(mRoleList);
        Intent result = new Intent();
        result.putExtra("result_data", res);
        setResult(RESULT_OK, result);
        finish();
    }

    protected void doQueryList() {
        if ("-1".equals(type)) {// 如果是得到通知人员，就执行这个分支
            QueryContactListReq req = new QueryContactListReq();
            // Contact mode sends the session's userId in the cellphone field of the request.
            req.cellphone = App.getInstance().mSession.userId;
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

                @Override
                public void onCompleted(BaseResponse response) {
                    // Success and failure both stop the loading indicator and the refresh spinner
                    // first.
                    dismissLoad();
                    mListView.onRefreshComplete();
                    QueryContactListRes res = (QueryContactListRes) response;
                    if (res.isSuccess()) {
                        // Each contact becomes a role entry: id to roleId, name to roleName and
                        // cellphone to parentsId, the field the contact search matches phone
                        // numbers against.
                        mQueryRoleList.list.clear();
                        for (QueryContactListRes.List list : res.list) {
                            GetRoleListRes.List rold = new GetRoleListRes.List();
                            rold.roleId = list.id;
                            rold.roleName = list.name;
                            rold.parentsId = list.cellphone;
                            mQueryRoleList.list.add(rold);
                        }
                        showList();
                    } else {
                        App.showToast(res.getErrMsg());
                        // This specific server error message sends the user back to log in.
                        if ("该用户无此权限".equals(res.getErrMsg())) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        } else {
            // Role mode asks for roles of the given type, along with the worker id if one was
            // passed.
            GetRoleListReq req = new GetRoleListReq();
            req.type = type;
            req.workerId = workerId;
            NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

                @Override
                public void onCompleted(BaseResponse response) {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    GetRoleListRes res = (GetRoleListRes) response;
                    if (res.isSuccess()) {
                        mQueryRoleList.list.clear();
                        // Replaces the whole list rather than appending, so each refresh shows
                        // only the latest result.
                        mQueryRoleList.list.addAll(res.list);
                        showList();
                    } else {
                        App.showToast(res.getErrMsg());
                        if ("该用户无此权限".equals(res.getErrMsg())) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes open a prompt; its left button finishes without setting a result, its
        // right button returns the selection like confirm does.
        if (isNeedSave) {
            showDoAddProcessDialog("所选角色尚未保存，是否保存？");
        } else {
            super.onBackPressed();
        }
    }

    private void showDoAddProcessDialog(String content) {
        // One dialog is reused, with its texts and callback set again on each show.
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

    // 展示列表
    private void showList() {
        // Runs once, ticking each queried entry whose roleId matches one in the caller's
        // selection; an entry with an empty roleId leaves the inner loop at once. Example: queried
        // ids A, B, C and passed selection B put the queried B object into mRoleList.
        if (mRoleListChoose != null && isSetData) {
            isSetData = false;
            for (GetRoleListRes.List list : mQueryRoleList.list) {
                for (GetRoleListRes.List listReq : mRoleListChoose.list) {
                    if (TextUtils.isEmpty(list.roleId)) {
                        break;
                    }
                    if (list.roleId.equals(listReq.roleId)) {
                        mRoleList.add(list);
                    }
                }
            }
        }
        // Select-all is re-synced after every load.
        checkChooseAll();
        // A non-empty search box re-applies the filter, so a refresh keeps the filtered view.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showContactList(mQueryRoleList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    private void showContactList(GetRoleListRes res) {
        // A new adapter is made for each list shown, always sharing mRoleList, so ticks made while
        // filtered still land in the full selection.
        mAdapter = new MultiSelectRoleListAdapter(this, res.list, mRoleList);
        mListView.setAdapter(mAdapter);
        mAdapter.setCallback(new MultiSelectRoleListAdapter.Callback() {

            @Override
            public void onCheckedChanged(boolean isChecked, GetRoleListRes.List item) {
                // Called from the adapter's getView when a clicked row is redrawn; adds the item,
                // or removes it by roleId, then re-syncs select-all.
                isNeedSave = true;
                if (isChecked) {
                    mRoleList.add(item);
                } else {
                    removeRole(item.roleId);
                }
                checkChooseAll();
            }
        });
    }

    private void checkChooseAll() {
        // On only when the tick count equals the full list size and that list is non-empty; for
        // example, 3 ticked of 3 queried turns it on. It compares sizes, not contents.
        if (mRoleList.size() == mQueryRoleList.list.size() && mQueryRoleList.list.size() > 0) {
            myChooseAllView.checkedTextView.setChecked(true);
            myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            myChooseAllView.checkedTextView.setChecked(false);
            myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
        }
    }

    public void setSelection(int selection) {
        // A click does not toggle directly: the row index is stored in the adapter, and the redraw
        // lets getView flip that row and fire the callback.
        mAdapter.setSelection(selection);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelection(position);
    }

    private void removeRole(String id) {
        // Empty ids are ignored, so entries without a roleId cannot be removed this way.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (int i = 0; i < mRoleList.size(); i++) {
            // Only the first entry with this roleId is removed; break stops the loop right after
            // the list shifts.
            if (id.equals(mRoleList.get(i).roleId)) {
                mRoleList.remove(mRoleList.get(i));
                break;
            }

        }
    }

    // 执行筛选匹配
    // 完成关键字的筛选匹配
    protected void doSearchList(String keyword) {
        // Builds a filtered copy of mQueryRoleList and shows it; an empty keyword matches every
        // entry, since contains, indexOf and startsWith all accept an empty string.
        GetRoleListRes res = new GetRoleListRes();
        if (mQueryRoleList != null) {
            // Contact mode keeps entries whose name or phone (parentsId) contains the keyword,
            // case-sensitive.
            if ("-1".equals(type)) {
                for (GetRoleListRes.List list : mQueryRoleList.list) {
                    if (list.roleName.contains(keyword)) {
                        res.list.add(list);
                    } else if (list.parentsId.contains(keyword)) {
                        res.list.add(list);
                    }
                }
            } else {
                for (GetRoleListRes.List list : mQueryRoleList.list) {
                    // Role mode tries five tests: name substring, full pinyin prefix, initials
                    // prefix, full pinyin substring and initials substring, with pinyin tests
                    // lowercased in the default locale.
                    if (list.roleName.indexOf(keyword) > -1) {
                        // Removing before each add keeps an entry that passes several tests in the
                        // result only once.
                        res.list.remove(list);
                        res.list.add(list);
                    }
                    if (PinyinUtils.getPingYin(list.roleName).toLowerCase(Locale.getDefault())
                            .startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                        res.list.remove(list);
                        res.list.add(list);
                    }
                    if (PinyinUtils.getHeaderPingYin(list.roleName).toLowerCase(Locale.getDefault())
                            .startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                        res.list.remove(list);
                        res.list.add(list);
                    }
                    if (PinyinUtils.getPingYin(list.roleName).toLowerCase(Locale.getDefault())
                            .indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                        res.list.remove(list);
                        res.list.add(list);
                    }
                    if (PinyinUtils.getHeaderPingYin(list.roleName).toLowerCase(Locale.getDefault())
                            .indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                        res.list.remove(list);
                        res.list.add(list);
                    }
                }
            }
        }
        showContactList(res);
    }

    /**
     * Icon and label of the select-all row.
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
     * 对搜索框中的字数进行监听
     */
    protected void doSearchKwdChgeListene() {
        // A second watcher with the same 30-character limit, which re-runs the search only when
        // the text becomes empty.
        searchKeyword.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            // 定义光标位置
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                if (temp.length() == 0) {
                    MultiSelectRoleListActivity.this.doSearchList(searchKeyword.getText().toString());
                }
            }
        });
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // Enter slides this screen in from the bottom while the previous one stays fixed; exit
        // reverses it.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }
}
