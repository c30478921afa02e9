/*
 * Lets the user pick a parent project by walking a project tree level by level, then returns the
 * choice as an IntentResult under "result_data". A refresh first asks the server for the
 * encryption check text. Only when encryption is off or the stored key passes does it fetch the
 * whole project list, decrypt and sort it, and cache it in mProjectNames. Each level is then
 * filtered locally from that cache by parent id. myIdList and myCurrentPath act as parallel stacks
 * of ids and names, kept in step with a path bar that holds an arrow and a text view per level.
 * Row clicks go down a level, path-bar clicks and the back key go up, and the search box filters
 * whichever level is shown.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryProjectListReq;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择父节点的项目名称的列表
 *
 */
public class SelectParentProjectNameListActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener {
    /**
     * Ties the startActivityForResult call in showDialog to its handling in onActivityResult.
     */
    private static final int REQUEST_CODE_ENCRYPTION = 1002;

    private static final String REQUEST_TITLE = "intent_title";
    private static final String REQUEST_PARENT_ID = "intent_parent_id";
    private static final String REQUEST_ID = "intent_id";
    private static final String REQUEST_ID_FOR_CHOOSE = "intent_id_for_choose";

    /**
     * Passed to View.setPadding, so these are pixels, not dp.
     */
    private static final int TEXTVIEW_PADDING_LEFT = 16;//文本框内边距
    private static final int TEXTVIEW_PADDING_TOP = 8;
    private static final int TEXTVIEW_PADDING_RIGHT = 16;
    private static final int TEXTVIEW_PADDING_BOTTOM = 8;
    /////////////////////////////////////////////////////////////////
    protected BackHeaderHelper mHeaderHelper;
    protected PtrPageListView mListView;
    protected SelectParentProjectNameListAdapter mAdapter;

    protected EditText searchKeyword;
    protected ArrayList<SelectParentProjectNameListAdapter.ViewBean> sortList;
    private PromptDialog mPromptDialog;
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private boolean encryptionState;
    private String id;

    /////////////////////////////////////////////////////////////////
    private QueryProjectListRes mProjectNames = new QueryProjectListRes();

    /**
     * Stack of parent ids, one per level shown in the path bar. It starts with "-1" for the root,
     * and its top is the level whose children are listed.
     */
    private List<String> myIdList = new ArrayList<>();
    private List<QueryProjectListRes.Projects> mMyFileList = new ArrayList<>();

    private String title;
    private String parentProjectId;
    private String idForChoose;//被比较的父节点
    private LinearLayout llContainer;
    private HorizontalScrollView mHScrollView;
    /**
     * Names matching myIdList entry for entry. Entry i is shown by path-bar views 2i (arrow) and
     * 2i+1 (text).
     */
    private List<String> myCurrentPath = new ArrayList<>();
    /**
     * Set once the user opens any row; back() reads it.
     */
    private boolean flag = false;
    /**
     * While true, getDataFromServer reloads a level without appending path-bar views. It is set by
     * back navigation and cleared by a row click.
     */
    private boolean isBack = false;
    /**
     * Tag given to the next path-bar text view, which equals that view's level index. It is reset
     * from the list or container sizes after each reload or back step.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parent_amb_project_list);
        title = getIntent().getStringExtra(REQUEST_TITLE);
        parentProjectId = getIntent().getStringExtra(REQUEST_PARENT_ID);
        id = getIntent().getStringExtra(REQUEST_ID);
        idForChoose = getIntent().getStringExtra(REQUEST_ID_FOR_CHOOSE);

        // initView must run first, because initData's refresh uses mListView.
        initView();
        initData();
    }

    private void initView() {
        // 搜索

        searchKeyword = SearchHelper.init(this).setTextChangedListener("搜索", this);
        // 标题
        mHeaderHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("清除", this);

        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);
        // 列表
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
    }

    private void initData() {
        sortList = new ArrayList<SelectParentProjectNameListAdapter.ViewBean>();
        // Seeds the root level. getChair("-1") later selects items whose parentProjectId is "-1".
        myIdList.add("-1");
        myCurrentPath.add("全部项目");
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        queryCheckText();
    }

    @Override
    public void onClick(View v) {
        // The clear button returns a result with empty description and type rather than
        // cancelling.
        if (v.getId() == R.id.header_right_button) {
            IntentResult result  = new IntentResult();
            result.amountDesc = "";
            result.amountType = "";
            finishForResult(result);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IntentResult value = (IntentResult) mAdapter.getItem(position).value;
        flag = true;
        isBack = false;
        myIdList.add(value.amountType);
        myCurrentPath.add(value.amountDesc);
        getDataFromServer(value.amountType, value.amountDesc);
    }

    private void queryCheckText() {
        // Sets encryptionState, which decryptMode reads when the list arrives. With encryption on,
        // the list is loaded only if the stored key passes the check; otherwise a dialog points to
        // the password settings.
        NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryCheckTextRes res = (QueryCheckTextRes) response;
                if (res.isSuccess()) {
                    encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
                    if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
                        doQueryList();
                        return;
                    }
                    dismissLoad();
                    mListView.onRefreshComplete();
                    // An empty stored key gets the no-saved-password message; a non-empty key that
                    // failed the check gets the password-changed message.
                    if (TextUtils.isEmpty(SpApi.getSecterKey())) {
                        showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
                    } else {
                        showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
                    }
                } else {
                    dismissLoad();
                    mListView.onRefreshComplete();
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }

    protected void doQueryList() {
        QueryProjectListReq req = new QueryProjectListReq();
        req.parentProjectId = parentProjectId;
        req.id = id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Loading and refresh indicators are cleared before success is checked, so both
                // outcomes end them.
                dismissLoad();
                mListView.onRefreshComplete();

                QueryProjectListRes res = (QueryProjectListRes) response;
                if (res.isSuccess()) {
                    // Names are decrypted before sorting, so ordering uses the plain text.
                    decryptMode(res);
                    mProjectNames.list.clear();
                    mProjectNames.list.addAll(CommonUtils.doSortAMBProjectList(res.list));
                    getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
                    // A refresh reloads the top level while isBack is false, which appends a
                    // duplicate arrow and text. For example, with two levels the bar grows from 4
                    // to 6 views and removeViews(4, 2) drops the extra pair. After a back step
                    // nothing was appended, so the count removed is zero.
                    llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() * 2);
                    // Realigns the next tag with the level count after the trim.
                    mIndex = myIdList.size();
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

    /**
     * 解密操作,加密状态，显示的文字要进行解密
     */
    private void decryptMode(QueryProjectListRes res) {
        // Reads the encryptionState set by the latest successful check, including when called
        // again from onActivityResult.
        if (!encryptionState) {
            return;
        }
        String secterKey = SpApi.getSecterKey();
        for (QueryProjectListRes.Projects models : res.list) {
            // Names are replaced in place on the response's own items.
            models.name = SecretUtils.decryptMode(secterKey, models.name);
        }
    }



    /**
     * Linear filter over the cached flat list that keeps the items whose parentProjectId equals
     * id, in cache order. id must not be null because equals is called on it.
     */
    private List<QueryProjectListRes.Projects> getChair(String id) {
        List<QueryProjectListRes.Projects> list = new ArrayList<>();
        for (QueryProjectListRes.Projects projects : mProjectNames.list) {
            if (id.equals(projects.parentProjectId)) {
                list.add(projects);
            }
        }
        return list;
    }

    /**
     * Works only on the cached mProjectNames; no request is made here. It lists the children of id
     * and, unless isBack is set, appends an arrow and a text view for the level named parameter.
     */
    private void getDataFromServer(String id, String parameter) {
        mMyFileList = getChair(id);
        showList();
        // 在路径栏中追加当前层级
        if (!TextUtils.isEmpty(parameter) && !isBack) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageResource(R.mipmap.ic_arrow_right);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llContainer.addView(imageView);

            // At the root level the arrow is hidden, so the bar starts with text.
            if (myIdList.size() <= 1) {
                imageView.setVisibility(View.GONE);
            }

            final TextView textView = new TextView(getApplicationContext());
            textView.setText(parameter);
            textView.setTextSize(16);
            textView.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT,
                    TEXTVIEW_PADDING_BOTTOM);
            textView.setTextColor(Color.parseColor("#49B4FF"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isBack = true;
                    // The tag is this view's level index. The condition compares it with the last
                    // level, count / 2 - 1, so clicking the current level does nothing.
                    int id = (int) v.getTag();
                    if (id != llContainer.getChildCount() / 2 - 1) {
                        // Example with 6 views and tag 0: removeViews(2, 4) keeps only the root
                        // pair. Then mIndex becomes 1, both stacks are cut to one entry, and the
                        // children of "-1" are listed.
                        llContainer.removeViews((id + 1) * 2, llContainer.getChildCount() - ((id + 1) * 2));
                        setLastViewColor();
                        mIndex = id;
                        mIndex += 1;
                        remove(myIdList, mIndex);
                        remove(myCurrentPath, mIndex);
                        // Since this click arrives on the UI thread, runOnUiThread runs the
                        // Runnable immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDataFromServer(myIdList.get(mIndex - 1),myCurrentPath.get(mIndex - 1));
                            }
                        });
                    }
                }
            });
            // Tag first, then increment, so the next level gets the following index.
            textView.setTag(mIndex++);
            llContainer.addView(textView);
            setLastViewColor();
            // The delay lets the newly added views be measured before scrolling the bar to its
            // right end.
            mHScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * Deletes every element from index start onward; the i-- keeps i on the same slot after each
     * removal. With four items and start 2, items 0 and 1 remain.
     */
    private void remove(List<String> items, int start) {
        for (int i = 0; i < items.size(); i++) {
            if (i >= start) {
                items.remove(i);
                i--;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only on ACTION_DOWN. true is returned for every key, so all key events
        // stop here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
        }
        return true;
    }

    /**
     * Pops one level from both stacks and removes the last arrow and text pair. Example: with 6
     * views the count drops to 4, mIndex becomes 2, and the children of myIdList.get(1) are shown
     * with isBack set.
     */
    private void back() {
        if (!flag) {
            finish();
        }
        if (myCurrentPath.size() <= 1) {
            finish();
        } else {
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

            if (myCurrentPath.size() > 0) {
                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
            }
        }
    }

    /**
     * 设置最后一个item的颜色
     */
    private void setLastViewColor() {
        int count = llContainer.getChildCount();
        // Odd children are the text views: the last one is drawn dark, the others blue. This
        // depends on the bar strictly alternating arrow and text.
        for (int i = 1; i < count; i = i + 2) {
            if (i == count - 1) {
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            } else {
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
            }
        }
    }

    private void showList() {
        dismissLoad();
        showList(mMyFileList);
        // The current search text is reapplied, so a filter stays in force when the level changes.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            doShowList(sortList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    private void showList(List<QueryProjectListRes.Projects> mList) {
        ArrayList<SelectParentProjectNameListAdapter.ViewBean> list = new ArrayList<>();
        SelectParentProjectNameListAdapter.ViewBean bean;
        // Each bean's value carries the project id as amountType and its name as amountDesc.
        // onItemClick uses amountType as the next level's parent id.
        for (QueryProjectListRes.Projects model : mList) {
            bean = new SelectParentProjectNameListAdapter.ViewBean();
            IntentResult value = new IntentResult();
            value.amountDesc = model.name;
            value.amountType = model.id;
            bean.name = model.name;
            bean.id = model.id;
            bean.parentProjectId = model.parentProjectId;
            bean.value = value;
            list.add(bean);
        }
        sortList = doSortList(list);
    }

    protected void doShowList(ArrayList<SelectParentProjectNameListAdapter.ViewBean> sortList) {
        // A new adapter is built on every display; idForChoose is handed to it as the compared
        // parent id.
        mAdapter = new SelectParentProjectNameListAdapter(this, sortList);
        mAdapter.setParentProjectId(idForChoose);
        mListView.setAdapter(mAdapter);

        mAdapter.setCallback(new SelectParentProjectNameListAdapter.Callback() {
            @Override
            public void onCheckedChanged(SelectParentProjectNameListAdapter.ViewBean item) {
                // Choosing a project in the adapter ends the screen with that bean's IntentResult.
                finishForResult((IntentResult) item.value);
            }
        });
    }

    protected void doSearchList(String keyword) {
        ArrayList<SelectParentProjectNameListAdapter.ViewBean> list = new ArrayList<SelectParentProjectNameListAdapter.ViewBean>();
        if (sortList != null) {
            for (SelectParentProjectNameListAdapter.ViewBean bean : sortList) {
                // A name matches on a case-sensitive substring, or on a case-insensitive prefix of
                // its getPingYin or getHeaderPingYin form. Each bean is added at most once.
                if (bean.name.indexOf(keyword) > -1) {
                    list.add(bean);
                } else if (PinyinUtils.getPingYin(bean.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    list.add(bean);
                } else if (PinyinUtils.getHeaderPingYin(bean.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    list.add(bean);
                }
            }
        }
        doShowList(list);
    }

    private void showDialog(String content) {
        // One dialog is kept and reused; its text and callback are reset on each call.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("去设置");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                // Cancel only stops the loading indicators; no list is requested.
                dismissLoad();
                mListView.onRefreshComplete();
            }

            @Override
            public void onRightButtonClick() {
                startActivityForResult(SetEncryptionActivity.getLaunchIntent(SelectParentProjectNameListActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
            }
        });
        mPromptDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ENCRYPTION:
                // After a new password is saved, the list is requested directly, without repeating
                // the check-text step.
                if (resultCode == RESULT_OK) {
                    showLoad();
                    mPage.firstPage();
                    doQueryList();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 对list按名称进行排序
     */
    protected ArrayList<SelectParentProjectNameListAdapter.ViewBean> doSortList(ArrayList<SelectParentProjectNameListAdapter.ViewBean> list) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(list, new Comparator<SelectParentProjectNameListAdapter.ViewBean>() {

            /*
             * 返回负数表示：bean1 小于bean2，
             * 返回0 表示：bean1和bean2相等，
             * 返回正数表示：bean1大于bean2。
             */
            @Override
            public int compare(SelectParentProjectNameListAdapter.ViewBean bean1, SelectParentProjectNameListAdapter.ViewBean bean2) {
                // 比较
                int flag = 0; // 两个名称是否有相同字
                int len1 = bean1.name.length();
                int len2 = bean2.name.length();
                int len = len1 < len2 ? len1 : len2;
                char char1[] = bean1.name.toCharArray();
                char char2[] = bean2.name.toCharArray();

                String str1, str2;

                // Compares position by position up to the shorter length, and the first differing
                // pair decides. When both characters are Chinese, their getPingYin strings are
                // compared instead of the characters. If the pinyin strings are equal, the loop
                // carries on.
                for (int i = 0; i < len; i++) {
                    if (char1[i] == char2[i]) {// 相同的字符
                        flag = 1;
                    } else {
                        str1 = String.valueOf(char1[i]);
                        str2 = String.valueOf(char2[i]);

                        if (CommonUtils.judgeStringIsChinese(String.valueOf(char1[i])) && CommonUtils.judgeStringIsChinese(String.valueOf(char2[i]))) {
                            // 是汉字,再比较拼音
                            str1 = PinyinUtils.getPingYin(String.valueOf(char1[i]));
                            str2 = PinyinUtils.getPingYin(String.valueOf(char2[i]));
                        }
                        int result = str1.compareTo(str2) ;

                        if (result != 0) { // 如果不同，直接返回； 相同则继续比较
                            return result;
                        }
                    }
                }
                // Reached only when no pair differed, so any shared length means one name is a
                // prefix of the other. Example: "AB" against "ABC" gives 2 - 3 = -1, so the
                // shorter name sorts first. When either name is empty, len is 0 and the result is
                // 0.
                if (flag == 1) { // 有相同字时按长度比较，短的在前
                    return len1 - len2;
                }
                return 0;
            }
        });
        return list;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Kept for afterTextChanged, which checks its length.
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();

        // Past 30 characters, the selection plus the character before it is deleted and the cursor
        // is restored. Typing a 31st character at the end gives delete(30, 31). setText fires this
        // watcher again with the shortened text.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Every edit filters the currently shown level.
        doSearchList(searchKeyword.getText().toString());
    }

    private void finishForResult(IntentResult result) {
        Intent data = new Intent();
        // IntentResult is Serializable, so it can travel as an Intent extra.
        data.putExtra("result_data", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Without the parent id and id extras, both fields are null and are sent that way in the
     * project-list request.
     */
    public static Intent getLaunchIntent(Context context, String title, String idForChoose) {
        Intent intent = new Intent(context, SelectParentProjectNameListActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_ID_FOR_CHOOSE, idForChoose);
        return intent;
    }

    public static Intent getLaunchIntent(Context context, String title, String parentProjectId, String id, String idForChoose) {
        Intent intent = new Intent(context, SelectParentProjectNameListActivity.class);
        intent.putExtra(REQUEST_TITLE, title);
        intent.putExtra(REQUEST_PARENT_ID, parentProjectId);
        intent.putExtra(REQUEST_ID, id);
        intent.putExtra(REQUEST_ID_FOR_CHOOSE, idForChoose);
        return intent;
    }

    /**
     * Result handed back to the caller: amountType holds the chosen project id and amountDesc its
     * name, or both are empty after the clear button.
     */
    public static class IntentResult implements Serializable {
        private static final long serialVersionUID = 1L;

        public String amountDesc;
        public String amountType;
    }
}
