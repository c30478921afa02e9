/*
 * Lets the user browse, search, add and edit income fund categories arranged as a tree, with a
 * breadcrumb bar for moving between levels. doQueryList fetches the whole flat list in one request
 * into mAmountsTypes. getDataFromServer then filters the children of the current node locally and
 * appends a breadcrumb. myIdList and myCurrentPath are parallel stacks of ids and names, seeded
 * with the root entry. llContainer holds breadcrumbs as arrow/text view pairs, so its child count
 * is twice the number of crumbs, and back(), crumb clicks and the refresh callback all trim it by
 * that rule.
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
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryAmountTypeListRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListReq;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @title 收入资金分类管理
 * @describe 收入资金的编辑和查询
 */

public class IncomeTypeManagedActivity extends BaseActivity implements OnPtrRefreshListener ,
        AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
    /**
     * Request codes that onActivityResult uses to tell a returning add screen from a returning
     * edit screen.
     */
    private static final int REQUEST_CODE_ITEM_ADD = 1000;
    private static final int REQUEST_CODE_ITEM_UPDATE = 1001;
    private BackHeaderHelper mHeaderHelper;
    private EditText searchKeyword;
    /**
     * Full flat category list from the last successful query; every level is filtered out of it
     * locally, so moving between levels sends no request.
     */
    private QueryAmountTypeListRes mAmountsTypes = new QueryAmountTypeListRes();
    /**
     * Ids from the root down to the current node, root first as "-1"; top-level entries are those
     * whose fatherNodeId equals "-1".
     */
    protected List<String> myIdList = new ArrayList<>();
    /**
     * Children of the current node, used as the unfiltered list and as the pool that doSearchList
     * filters.
     */
    protected List<QueryAmountTypeListRes.AmountTypes> mMyFileList = new ArrayList<>();
    /**
     * Names parallel to myIdList and kept the same length, so index i of both describes the same
     * crumb.
     */
    protected List<String> myCurrentPath = new ArrayList<>();// 当前位置
    /**
     * Set once an item is opened; back() finishes the activity while it is still false.
     */
    protected boolean flag = false;
    private AmountsTypeManagedAdapter mAdapter;
    private PtrPageListView mListView;
    private LinearLayout llContainer;
    /**
     * Either flag stops getDataFromServer from appending a crumb when it redisplays a level that
     * already has one.
     */
    protected boolean isBack = false, isRefresh = false;
    /**
     * Next tag handed to a new crumb; back() and crumb clicks reset it to the current crumb count.
     */
    protected int mIndex = 0;
    private HorizontalScrollView mHScrollView;
    protected QueryAmountTypeListRes.AmountTypes mItem;
    private static final int TEXTVIEW_PADDING_LEFT = 16;
    private static final int TEXTVIEW_PADDING_TOP = 8;
    private static final int TEXTVIEW_PADDING_RIGHT = 16;
    private static final int TEXTVIEW_PADDING_BOTTOM = 8;
    /**
     * Sent as req.type in every list query.
     */
    protected int type = 1;
    /**
     * Id and name of the node currently shown, passed as the parent to the add screen and as the
     * target of the edit screen.
     */
    protected String amountTypeId, amountTypeName;

    private CharSequence temp;//变化后的文本
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_type_managed);
        initView();
        initData();
    }

    /**
     * The root must be on both stacks before the query, because the response callback reads the
     * top of each stack to decide what to show.
     */
    protected void initData() {
        myIdList.add("-1");
        myCurrentPath.add("全部分类");
        showLoad();
        mPage.firstPage();
        doQueryList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收入资金分类管理");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收入资金分类管理");
        MobclickAgent.onPause(this);
    }

    protected void initView() {
        mHeaderHelper = BackHeaderHelper.init(this).setTitle("收入资金分类");
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入收入资金分类名称", this);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有收入资金分类"));
        findViewById(R.id.add_amounts_type).setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        mPage.firstPage();
        isRefresh = true;
        doQueryList();
    }

    private void doQueryList() {
        QueryIncomeTypeListReq req = new QueryIncomeTypeListReq();
        req.type = type;
        // On success the callback replaces the cached list, redraws the node on top of the stack,
        // and then trims the breadcrumbs to match the stack depth.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                QueryIncomeTypeListRes res = (QueryIncomeTypeListRes) response;
                dismissLoad();
                mListView.onRefreshComplete();
                if (res.isSuccess()) {
                    mAmountsTypes.list.clear();
                    mAmountsTypes.list.addAll(res.list);
                    // On first load neither flag is set and the bar is empty, so the root crumb is
                    // created here; after a refresh isRefresh blocks a duplicate crumb.
                    getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
                    // Keeps two views per stack entry and drops the rest; with three entries on
                    // the stack, any views from index 6 onward are removed.
                    llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() * 2);
                    setLastViewColor();
                } else {
                    App.showToast(res.getErrMsg());
                    // Only this exact server message sends the user to log in again; any other
                    // error just shows the toast.
                    if("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * Shows the children of the given node and makes it current. A crumb is appended only on a
     * forward move or when there is none yet; isBack or isRefresh suppress it so existing crumbs
     * are not added twice.
     */
    protected void getDataFromServer(String p_FatherNodeId, String P_FatherNodeName) {
        // Children are picked from the cached list by fatherNodeId, so the id must match the
        // parent ids exactly as the server sent them.
        mMyFileList = getChair(p_FatherNodeId);
        amountTypeId = p_FatherNodeId;
        amountTypeName = P_FatherNodeName;
        // At the root the current id is "-1", which has no category of its own, so the edit button
        // is shown only below it.
        if (myIdList.size() > 1) {
            mHeaderHelper.setRightButton("编辑分类", this);
        } else {
            mHeaderHelper.setRightButtonGone();
        }
        showList();
        // A crumb is added on a forward move, or whenever the bar is empty even during a back move
        // or refresh; an empty name never gets a crumb.
        if (!TextUtils.isEmpty(P_FatherNodeName)
                && (!isBack&&!isRefresh || llContainer.getChildCount() == 0)) {
            ImageView image = new ImageView(getApplicationContext());
            image.setImageResource(R.mipmap.ic_arrow_right);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llContainer.addView(image);
            // Only the root crumb hides its arrow, so the bar does not begin with one.
            if (myIdList.size() <=1) {
                image.setVisibility(View.GONE);
            }
            TextView textView = new TextView(getApplicationContext());
            textView.setText(P_FatherNodeName);
            textView.setTextSize(16f);
            textView.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT, TEXTVIEW_PADDING_BOTTOM);
            textView.setTextColor(Color.parseColor("#49B4FF"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isBack = true;
                    // The tag is the crumb's position, starting at 0 for the root.
                    int index = (int) ((TextView) v).getTag();
                    // Clicking the last crumb, which is the current node, only clears the search.
                    // With 3 crumbs (6 views), clicking crumb 0 removes views 2 to 5, sets mIndex
                    // to 1, cuts both stacks to one entry, and shows the root.
                    if (index != llContainer.getChildCount() / 2 - 1) {
                        llContainer.removeViews((index + 1) * 2, llContainer.getChildCount() - (index + 1) * 2);
                        setLastViewColor();
                        mIndex = index;
                        mIndex++;
                        remove(myIdList, mIndex);
                        remove(myCurrentPath, mIndex);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
                            }
                        });
                    }
                    // Setting an empty text fires afterTextChanged, and an empty search string
                    // matches every entry, so the full list of the level comes back.
                    searchKeyword.setText("");
                    doSearchList(searchKeyword.getText().toString());
                }
            });

            // Tags are taken from mIndex before it is incremented, so consecutive crumbs get
            // consecutive positions.
            textView.setTag(mIndex++);
            llContainer.addView(textView);
            setLastViewColor();
            // Waits briefly so the new crumb has been laid out before scrolling to the right end,
            // which keeps the newest crumb in view.
            mHScrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mHScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }

    }

    /**
     * Linear scan that keeps the server order; parentId must not be null, since equals is called
     * on it.
     */
    private List<QueryAmountTypeListRes.AmountTypes> getChair(String parentId) {
        List<QueryAmountTypeListRes.AmountTypes> list = new ArrayList<QueryAmountTypeListRes.AmountTypes>();
        for (QueryAmountTypeListRes.AmountTypes file : mAmountsTypes.list) {
            if (parentId.equals(file.fatherNodeId)) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Cuts the list down to its first index elements; i-- undoes the step so the element that
     * moves into slot i is checked again. For size 4 and index 2, elements 2 and 3 are removed.
     */
    private void remove(List<String> myCurrenData, int index) {
        for (int i = 0; i < myCurrenData.size(); i++) {
            if (i >= index) {
                myCurrenData.remove(i);
                i--;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                back();
            }
            return true;
        }
        return true;
    }

    /**
     * Pops one level. With three stack entries and six crumb views, the stacks drop to two, views
     * drop to four, mIndex becomes 2, and entry 1 is shown; at the root the activity finishes.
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
            // Stops getDataFromServer from adding a crumb for the parent, which still has one.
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
     * Crumb text views sit at odd indices after their arrows. The last one turns dark to mark the
     * current node and the others stay blue and clickable.
     */
    protected void setLastViewColor() {
        int childCount = llContainer.getChildCount();
        for (int i = 1; i < childCount; i += 2) {
            TextView childAt = (TextView) llContainer.getChildAt(i);
            if (childAt == null) {
                return;
            }
            if (i == childCount - 1) {
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            } else {
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
            }
        }
    }

    /**
     * Any keyword still in the box is applied to the new level instead of showing the whole list.
     */
    private void showList() {
        dismissLoad();
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showList(mMyFileList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    /**
     * A new adapter is built on each call instead of updating the old one, so row state is not
     * kept between lists.
     */
    protected void showList(List<QueryAmountTypeListRes.AmountTypes> list) {
        mAdapter = new AmountsTypeManagedAdapter(this, list);
        mAdapter.setType(1);
        mListView.setAdapter(mAdapter);

    }

    /**
     * An entry matches if the keyword is a substring of its name, or a case-insensitive prefix or
     * substring of either PinyinUtils form. Removing before each add keeps one copy per entry, and
     * results stay in mMyFileList order. An empty keyword matches every entry.
     */
    protected void doSearchList(String searchStr) {
        QueryAmountTypeListRes resultData = new QueryAmountTypeListRes();
        if (mAmountsTypes != null) {
            for (QueryAmountTypeListRes.AmountTypes data : mMyFileList) {
                //汉字
                if (data.name.indexOf(searchStr) > -1) {
                    resultData.list.remove(data);
                    resultData.list.add(data);
                }
                //拼音
                //全拼中
                String strPinyin = PinyinUtils.getPingYin(data.name);
                if (strPinyin.toLowerCase(Locale.getDefault()).startsWith(searchStr.toLowerCase(Locale.getDefault()))) {
                    resultData.list.remove(data);
                    resultData.list.add(data);
                }
                //简拼
                String strHeaderPinyin = PinyinUtils.getHeaderPingYin(data.name);
                if (strHeaderPinyin.toLowerCase(Locale.getDefault()).startsWith(searchStr.toLowerCase(Locale.getDefault()))) {
                    resultData.list.remove(data);
                    resultData.list.add(data);
                }

                //全拼中 包含
                String strPinyinIndexOf = PinyinUtils.getPingYin(data.name);
                if (strPinyinIndexOf.toLowerCase(Locale.getDefault()).indexOf(searchStr.toLowerCase(Locale.getDefault())) > -1) {
                    resultData.list.remove(data);
                    resultData.list.add(data);
                }
                //简拼  包含
                String strHeaderPinyinIndexOf = PinyinUtils.getHeaderPingYin(data.name);
                if (strHeaderPinyinIndexOf.toLowerCase(Locale.getDefault()).indexOf(searchStr.toLowerCase(Locale.getDefault())) > -1) {
                    resultData.list.remove(data);
                    resultData.list.add(data);
                }
            }
        }

        showList(resultData.list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_search:
                doSearchList(searchKeyword.getText().toString());
                break;
            case R.id.add_amounts_type:
                // The stack includes the root, so a size above 5 means five category levels are
                // already open below it, which is the deepest allowed.
                if (myIdList.size() > 5) {
                    App.showToast("资金分类最多5级,已到达第5级.");
                } else {
                    startActivityForResult(IncomeAddActivity.getLaunchIntent(this, "新建收入资金分类", amountTypeName,
                            amountTypeId), REQUEST_CODE_ITEM_ADD);
                }
                break;
            case R.id.header_right_button:
                // Edits the node currently shown, which is the parent of the listed entries; the
                // button is shown only below the root.
                startActivityForResult(IncomeTypeUpdateActivity.getLaunchIntent(this, "编辑收入资金分类",
                        amountTypeId), REQUEST_CODE_ITEM_UPDATE);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled add or edit screens leave the list and crumbs unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ITEM_ADD) {
                showLoad();
                onRefresh();
            } else if (requestCode == REQUEST_CODE_ITEM_UPDATE) {
                showLoad();
                // After an edit the view moves up to the parent, where the edited entry is listed,
                // and then refetches.
                if (myIdList.size() > 1) {
                    back();
                }
                onRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing both flags makes getDataFromServer add a crumb for the opened item; the search
        // is cleared afterwards, and that change redraws the new level unfiltered.
        QueryAmountTypeListRes.AmountTypes item = mAdapter.getItem(position);
        flag = true;
        isBack = false;
        isRefresh = false;
        myIdList.add(item.id);
        myCurrentPath.add(item.name);
        getDataFromServer(item.id, item.name);
        searchKeyword.setText("");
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
        // Over 30 characters the character just before the cursor is deleted. Typing a 31st
        // character at the end leaves the cursor at 31, so range 30 to 31 is removed and the
        // cursor goes back to 31. setText fires this watcher again with the shortened text.
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // The current level is filtered again after every edit to the box.
        doSearchList(searchKeyword.getText().toString());
    }

    /**
     * Takes no extras; the screen always opens at the root.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, IncomeTypeManagedActivity.class);
    }
}
