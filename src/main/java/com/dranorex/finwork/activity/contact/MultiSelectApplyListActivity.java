/*
 * Shows a pull-to-refresh list of workers fetched from the server and lets the user tick any
 * number of them. It then hands the ticked workers back to the caller as a QueryWorkerListRes
 * under the "result_data" extra. onCreate reads the launch extras, builds the header, search box
 * and select-all row, and starts the first query. Each successful response replaces mWorkerListRes
 * and goes through showList, which preselects the workers passed in on the first load and redraws
 * either the full list or the current search result. mWorkerIdList holds the selection and is the
 * same list object the adapter reads to draw ticks, so every change made here shows on the next
 * redraw.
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
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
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

public class MultiSelectApplyListActivity extends BaseActivity implements View.OnClickListener, TextWatcher, OnPtrRefreshListener, AdapterView.OnItemClickListener {
    //页面标题
    protected static final String REQUEST_TITLE = "request_title";
    //上个页面已选中的员工
    protected static final String REQUEST_DEPARTMENT_LIST = "request_department_list";
    /**
     * When true, the right header button clears the selection and the back key returns the
     * selection without asking. When false, the button confirms and the back key asks before
     * discarding changes.
     */
    protected static final String REQUEST_IS_CLEAR = "request_is_clear";
    //员工类型，用于空页面显示
    protected static final String REQUEST_WORKERS_TYPE = "request_workers_type";
    /**
     * Only the six-argument getLaunchIntent sets this. Values "6", "7" and "9" add entrance fields
     * to the query; any other value, including null, sends none.
     */
    private static final String REQUEST_ENTRANCETYPE = "request_entrancetype";
    // 全选项
    private ViewHolder myChooseAllView;
    private String workersType;
    // 搜索框
    protected EditText searchKeyword;
    protected PtrPageListView mListView;
    /**
     * Empty placeholder until the first successful query, with a count of 0. showContactList
     * replaces it with an adapter bound to the data and to mWorkerIdList.
     */
    private MultiSelectApplyListAdapter mAdapter = new MultiSelectApplyListAdapter();
    /**
     * Set in onTextChanged and read in afterTextChanged to check the new length. The two cursor
     * fields below are scratch values for that check.
     */
    private CharSequence temp;  //监听前的文本
    private int editStart;  //光标开始位置
    private int editEnd;  //光标结束位置
    /**
     * Every worker from the latest successful query, unfiltered. Searches and select-all read from
     * it.
     */
    protected QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();  //查询到的员工列表
    /**
     * Null when the extra is absent, in which case nothing is preselected.
     */
    private QueryWorkerListRes mWorkerForChoose;    //选中的数据
    /**
     * Holds objects taken from mWorkerListRes, not from mWorkerForChoose. It is passed by
     * reference to every adapter built here.
     */
    private List<QueryWorkerListRes.Workers> mWorkerIdList = new ArrayList<>();//存放选中员工
    private PromptDialog mPromptDialog;
    /**
     * Set by any tick change or by select-all, and never reset. In the non-clear mode it decides
     * whether back asks to save.
     */
    private boolean isNeedSave = false; //需要保存
    private String title;
    /**
     * Cleared after the first showList, so preselection runs once and not on later pull-to-refresh
     * results.
     */
    private boolean isSetData = true; //是否需要第一次遍历上个页面传递的参数
    /**
     * onCreate overwrites this initial value, and a missing extra yields false.
     */
    private boolean isClear = true;
    private String entranceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select_applicant_list);
        // The header height is the header dimension plus 48dp plus one pixel, all summed in
        // pixels.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
        title = getIntent().getStringExtra(REQUEST_TITLE);
        mWorkerForChoose = (QueryWorkerListRes) getIntent().getSerializableExtra(REQUEST_DEPARTMENT_LIST);
        isClear = getIntent().getBooleanExtra(REQUEST_IS_CLEAR, false);
        workersType = getIntent().getStringExtra(REQUEST_WORKERS_TYPE);
        entranceType = getIntent().getStringExtra(REQUEST_ENTRANCETYPE);
        // initView must run before initData, because the query callback uses myChooseAllView and
        // searchKeyword.
        initView();
        initData();
    }

    private void initView() {
        // The right button reads clear when isClear is set and confirm otherwise.
        BackHeaderHelper.init(this).setTitle(title).setRightButton(isClear ? "清空" : "确定", this);
        mListView = (PtrPageListView) findViewById(R.id.listview);
        searchKeyword = SearchHelper.init(this)
                .setTextChangedListener("请输入员工姓名或电话号码搜索", this);
        //header
        myChooseAllView = initItemView(R.id.choose_all, "全选", false);
        //listview
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // The empty view gets workersType, which getLaunchIntent fills from its workersName
        // argument.
        ViewUtils.setEmptyView(mListView, new EmptyView(this, workersType));
        findViewById(R.id.choose_all).setOnClickListener(this);
    }

    private void initData() {
        // The query callback dismisses this loading state whether or not the request succeeds.
        showLoad();
        onRefresh();

    }

    /**
     * Wraps an existing row found by parentid rather than inflating one. It sets the label at 14sp
     * and draws the tick image to match isCheckOn.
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
        // Calls firstPage on the inherited mPage before querying. The response replaces the whole
        // list rather than appending to it.
        mPage.firstPage();
        doQueryList();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_all:
                //全选
                isNeedSave = true;
                // Flips the select-all state first, then reads it back to decide which branch
                // runs.
                myChooseAllView.checkedTextView.setChecked(!myChooseAllView.checkedTextView.isChecked());
                if (myChooseAllView.checkedTextView.isChecked()) {
                    myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
                    mWorkerIdList.clear();
                    // Selects every fetched worker, even while a search shows only some of them.
                    // Clearing first keeps each worker in the list once.
                    mWorkerIdList.addAll(mWorkerListRes.workers);
                    mAdapter.notifyDataSetChanged();
                } else {
                    myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
                    mWorkerIdList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.header_right_button:
                //清空或确定
                if (isClear) {
                    // Clearing does not set isNeedSave, because in clear mode the back key returns
                    // the selection anyway.
                    clear();
                    myChooseAllView.checkedTextView.setChecked(false);
                    myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
                } else {
                    finishForResult();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清空最终结果
     */
    private void clear() {
        mWorkerIdList.clear();
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Copies the selection into a fresh response object, so the caller gets only the ticked
     * workers under "result_data". It then closes with RESULT_OK.
     */
    private void finishForResult() {
        QueryWorkerListRes res = new QueryWorkerListRes();
        res.workers.clear();
        res.workers.addAll(mWorkerIdList);
        Intent intent = new Intent();
        intent.putExtra("result_data", res);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void doQueryList() {
        QueryWorkerListReq req = new QueryWorkerListReq();
        // Entrance types "6" and "7" also mark the request with entrance "approval". Type "9"
        // sends only the type, and other values send neither field.
        if (TextUtils.equals("6",entranceType)||TextUtils.equals( "7",entranceType)){
            req.entranceType = entranceType;
            req.entrance = "approval";
        }
        if (TextUtils.equals("9",entranceType)){
            req.entranceType = entranceType;
        }
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The loading and refresh indicators stop before the result is checked, so a
                // failure still leaves the list usable.
                dismissLoad();
                mListView.onRefreshComplete();
                QueryWorkerListRes res = (QueryWorkerListRes) response;
                if (res.isSuccess()) {
                    // Replaces the contents rather than the object. An adapter built in
                    // showContactList from mWorkerListRes keeps pointing at this same list.
                    mWorkerListRes.workers.clear();
                    mWorkerListRes.workers.addAll(res.workers);
                    showList();
                } else {
                    App.showToast(res.getErrMsg());
                    // After the toast, the message "this user has no such permission" sends the
                    // user to log in again.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // In clear mode the current selection is returned even when nothing changed.
        if (isClear) {
            finishForResult();
            super.onBackPressed();
        } else {
            // With no changes, the page closes without setting a result.
            if (isNeedSave) {
                showDoAddProcessDialog("所选可申请人尚未保存，是否保存？");
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The dialog is created once and reused, and its texts and callback are set again on each
     * call.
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
                // Cancel closes without setResult, so the caller gets RESULT_CANCELED and the
                // changes are dropped.
                finish();
            }

            @Override
            public void onRightButtonClick() {
                finishForResult();
            }
        });
        mPromptDialog.show();
    }


    protected void showList() {
        // Preselection matches workers by id between the fetched list and mWorkerForChoose, and
        // adds the fetched object. Example: fetched ids [a, b, c] and passed-in ids [c, a] give
        // mWorkerIdList [a, c], in fetched order. A fetched worker with an empty id breaks out of
        // the inner loop and is never preselected.
        if (mWorkerForChoose != null && isSetData) {
            isSetData = false;
            for (QueryWorkerListRes.Workers workers : mWorkerListRes.workers) {
                for (QueryWorkerListRes.Workers workers1 : mWorkerForChoose.workers) {
                    if (TextUtils.isEmpty(workers.id)) break;
                    if (workers.id.equals(workers1.id)) {
                        mWorkerIdList.add(workers);
                    }
                }
            }
        }
        // Select-all is recomputed before drawing, so it reflects the preselection or a new list
        // of a different size.
        checkChooseAll();
        // A non-empty search box is applied again to the new data instead of showing the full
        // list.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showContactList(mWorkerListRes);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    private void showContactList(QueryWorkerListRes res) {
        // Builds a new adapter each time a list is shown. It shares mWorkerIdList, so ticks
        // survive switching between the full and filtered lists.
        mAdapter = new MultiSelectApplyListAdapter(this, res.workers, mWorkerIdList);
        mListView.setAdapter(mAdapter);
        mAdapter.setCallback(new MultiSelectApplyListAdapter.Callback() {

            @Override
            public void onCheckedChanged(boolean isChecked, QueryWorkerListRes.Workers item) {
                isNeedSave = true;
                if (isChecked) {
                    mWorkerIdList.add(item);
                } else {
                    removeRole(item.id);
                }
                checkChooseAll();
            }
        });
    }

    /**
     * 全选判断
     */
    private void checkChooseAll() {
        // Select-all is on only when the selection count equals the fetched count and that count
        // is positive. Example: 5 fetched and 5 selected turns it on, while 0 fetched and 0
        // selected leaves it off. A search does not change the counts compared.
        if (mWorkerIdList.size() == mWorkerListRes.workers.size() && mWorkerListRes.workers.size() > 0) {
            myChooseAllView.checkedTextView.setChecked(true);
            myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_on);
        } else {
            myChooseAllView.checkedTextView.setChecked(false);
            myChooseAllView.imageView.setImageResource(R.mipmap.ic_check_box_off);
        }
    }


    /**
     * Stores the clicked row, and the adapter toggles it when the redraw reaches that position.
     */
    public void setSelection(int selection) {
        mAdapter.setSelection(selection);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setSelection(position);
    }

    /**
     * Holds the two views of the select-all row; the adapter has its own holder for list rows.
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
     * 从选中列表中移除
     *
     * @param id 员工id
     */
    private void removeRole(String id) {
        // Empty ids are ignored, just as itemIsCheck treats them as never ticked.
        if (TextUtils.isEmpty(id)) return;
        for (int i = 0; i < mWorkerIdList.size(); i++) {
            if (id.equals(mWorkerIdList.get(i).id)) {
                mWorkerIdList.remove(mWorkerIdList.get(i));
            }
        }
    }

    /**
     * Builds a new filtered list from mWorkerListRes without changing it. A worker matches if its
     * name or cellphone contains the keyword as typed. It also matches if either PinyinUtils form
     * of the name, lowercased, starts with or contains the lowercased keyword. Removing before
     * each add keeps a worker that matches several rules in the result once, and the result keeps
     * the fetched order.
     */
    protected void doSearchList(String keyword) {
        QueryWorkerListRes res = new QueryWorkerListRes();
        if (mWorkerListRes != null) {
            for (QueryWorkerListRes.Workers workers : mWorkerListRes.workers) {
                if (workers.name.indexOf(keyword) > -1 || workers.cellphone.indexOf(keyword) > -1) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }

                if (PinyinUtils.getPingYin(workers.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
                if (PinyinUtils.getHeaderPingYin(workers.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
                if (PinyinUtils.getPingYin(workers.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
                if (PinyinUtils.getHeaderPingYin(workers.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    res.workers.remove(workers);
                    res.workers.add(workers);
                }
            }
        }
        showContactList(res);
    }

    // 搜索框内容改变的监听
    protected void doSearchKwdChgeListene() {
        searchKeyword.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart = searchKeyword.getSelectionStart();
                editEnd = searchKeyword.getSelectionEnd();
                if (temp.length() > 30) {
                    App.showToast("输入的字数已经超过了限制！");
                    editable.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    searchKeyword.setText(editable);
                    searchKeyword.setSelection(tempSelection);
                }
                if (temp.length() == 0) {
                    doSearchList(searchKeyword.getText().toString());
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    /**
     * Over 30 characters, the text from the character before the cursor through the selection end
     * is deleted and the cursor is put back. Example: typing a 31st character at the end gives
     * editStart 31, so the range 30 to 31 is removed. Every change, including a trimmed one, runs
     * the search on the current text.
     */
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
        doSearchList(searchKeyword.getText().toString());
    }

    @Override
    protected void overridePendingTransitionForEnter() {
        // On entry the page slides in from the bottom while the page below stays fixed, and exit
        // reverses this.
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }

    /**
     * Sets no entrance type, so doQueryList sends no entrance fields. workersName is used only as
     * the empty view's text.
     */
    public static Intent getLaunchIntent(Context context, String title, String workersName, QueryWorkerListRes mWorkerListRes, boolean isClear) {
        Intent intent = new Intent(context, MultiSelectApplyListActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_DEPARTMENT_LIST, mWorkerListRes);
        intent.putExtra(REQUEST_IS_CLEAR, isClear);
        intent.putExtra(REQUEST_WORKERS_TYPE, workersName);
        return intent;
    }

    /**
     * Same extras, plus the entrance type that doQueryList checks.
     */
    public static Intent getLaunchIntent(Context context, String title, String workersName, QueryWorkerListRes mWorkerListRes, boolean isClear,String entranceType) {
        Intent intent = new Intent(context, MultiSelectApplyListActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_DEPARTMENT_LIST, mWorkerListRes);
        intent.putExtra(REQUEST_IS_CLEAR, isClear);
        intent.putExtra(REQUEST_WORKERS_TYPE, workersName);
        intent.putExtra(REQUEST_ENTRANCETYPE,entranceType);
        return intent;
    }
}
