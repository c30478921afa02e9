/*
 * Lists internal-transaction fund categories as a folder-like tree. One request loads every
 * category into mAmountsTypes, and getChair picks the children of the current node by
 * fatherNodeId. myIdList and myCurrentPath are parallel stacks of ids and names starting at the
 * root, and llContainer holds a breadcrumb trail of alternating arrow and name views. Item clicks
 * push a level, while the back key and crumb clicks pop levels; each path ends in
 * getDataFromServer, which redraws the list, sets the edit button and may append a crumb. The add
 * and edit screens open for a result and trigger a reload on RESULT_OK.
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
import com.dranorex.finwork.model.net.QuVirBalLiReq;
import com.dranorex.finwork.model.net.QueryAmountTypeListRes;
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
 * @Description: 内部交易资金分类
 */
public class VirBalTyLiActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

    /**
     * Request codes that onActivityResult uses to tell an add result from an edit result.
     */
    private static final int REQUEST_CODE_ITEM_ADD = 1000;
    private static final int REQUEST_CODE_ITEM_UPDATE = 1001;


    /**
     * Crumb text padding, passed to setPadding, which takes pixels.
     */
    private static final int TEXTVIEW_PADDING_LEFT = 16;
    private static final int TEXTVIEW_PADDING_RIGHT = 16;
    private static final int TEXTVIEW_PADDING_TOP = 8;
    private static final int TEXTVIEW_PADDING_BOTTOM = 8;

    private BackHeaderHelper mHeaderHelper;
    // List控件
    private PtrPageListView mListView;
    // list 适配器
    private AmountsTypeManagedAdapter mAdapter;
    /**
     * Id and name of the level now shown; the edit and add screens receive them.
     */
    protected String amountTypeId;
    protected String amountTypeName;
    protected QueryAmountTypeListRes.AmountTypes mItem;
    protected int type;

    /**
     * Full flat category list from the last successful query; every level is filtered out of it.
     */
    private QueryAmountTypeListRes mAmountsTypes = new QueryAmountTypeListRes();
    /**
     * Id stack with the root "-1" at the bottom; its size is depth plus one and its top is the
     * current node.
     */
    private List<String> myIdList = new ArrayList<>();//文件路径ID
    /**
     * Children of the current node; searches filter only this list.
     */
    private List<QueryAmountTypeListRes.AmountTypes> mMyFileList = new ArrayList<>();//文件子列表

    private EditText searchKeyword;
    // 路径顺序
    private List<String> myCurrentPath = new ArrayList<String>();
    /**
     * Set by the first item click; while it is false, back() calls finish().
     */
    private boolean flag = false;
    private HorizontalScrollView mHScrollView;
    private LinearLayout llContainer;
    /**
     * Latest text from onTextChanged, used for the 30-character check in afterTextChanged.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private boolean isBack = false;
    private boolean isRefresh = false;
    /**
     * Tag for the next crumb and, after a pop, the number of crumbs left.
     */
    private int mIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vir_bal_type_managed);
        String authtype = App.getInstance().mSession.userPO.authtype;
        // initView must run first because the query callback and the crumb code use the views it
        // binds.
        initView();
        initData();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("内部交易资金分类");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("内部交易资金分类");
        MobclickAgent.onPause(this);
    }

    protected void initView() {
        mHeaderHelper = BackHeaderHelper.init(this).setTitle("内部交易资金分类");
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入资金分类名称", this);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);

        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有内部交易资金分类"));
        findViewById(R.id.add_amounts_type).setOnClickListener(this);
    }

    protected void initData() {
        // "-1" is the fatherNodeId that getChair matches for top-level categories.
        myIdList.add("-1");
        myCurrentPath.add("全部分类");
        showLoad();
        mPage.firstPage();
        doQueryList();
    }

    @Override
    public void onRefresh() {
        mPage.firstPage();
        // Marks this as a reload so getDataFromServer does not append a duplicate crumb.
        isRefresh = true;
        doQueryList();
    }

    protected void doQueryList() {
        QuVirBalLiReq req = new QuVirBalLiReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();// 停止刷新
                QueryAmountTypeListRes res = (QueryAmountTypeListRes) response;
                if (res.isSuccess()) {
                    mAmountsTypes.list.clear();
                    mAmountsTypes.list.addAll(res.list);
                    // Re-derives the current level from the tops of the two stacks against the
                    // fresh list.
                    getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
                    // Trims crumbs deeper than the stack, at two views per crumb; e.g. stack size
                    // 2 and 6 children removes 2 views from index 4, and a trail that already
                    // matches removes 0.
                    llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() * 2);
                    setLastViewColor();
                } else {
                    App.showToast(res.getErrMsg());
                    // This server message triggers a fresh login.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 取出指定目录下的文件或者文件夹
     */
    private List<QueryAmountTypeListRes.AmountTypes> getChair(String id) {
        // Linear scan that keeps server order; id must be non-null because equals is called on it.
        List<QueryAmountTypeListRes.AmountTypes> mfile = new ArrayList<>();
        for (QueryAmountTypeListRes.AmountTypes mData : mAmountsTypes.list) {
            if (id.equals(mData.fatherNodeId)) {
                mfile.add(mData);
            }
        }
        return mfile;
    }

    protected void getDataFromServer(String id, String propertyChineseName) {
        mMyFileList = getChair(id);
        amountTypeId = id;
        amountTypeName = propertyChineseName;
        // The edit button shows only below the root, since the root is not a stored category.
        if (myIdList.size() > 1) {
            mHeaderHelper.setRightButton("编辑分类", this);
        } else {
            mHeaderHelper.setRightButtonGone();
        }
        showList();
        // A crumb is appended on forward navigation, or when there is none yet. isBack and
        // isRefresh stop a reload of an existing level from adding a duplicate crumb, and only an
        // item click clears them.
        if (!TextUtils.isEmpty(propertyChineseName) && (!isBack && !isRefresh || llContainer.getChildCount() == 0)) {
            final ImageView mMageView = new ImageView(getApplicationContext());
            mMageView.setImageResource(R.mipmap.ic_arrow_right);
            mMageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llContainer.addView(mMageView);

            // The first crumb's arrow is hidden but still added, so names stay at odd child
            // positions.
            if (myIdList.size() <= 1) {
                mMageView.setVisibility(View.GONE);
            }
            final TextView mTextView = new TextView(getApplicationContext());
            mTextView.setText(propertyChineseName);
            mTextView.setTextSize(16);
            mTextView.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT, TEXTVIEW_PADDING_BOTTOM);
            mTextView.setTextColor(Color.parseColor("#49B4FF"));
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isBack = true;
                    // The tag is this crumb's index in the trail.
                    int index = (int) ((TextView) v).getTag();
                    // childCount / 2 - 1 is the last crumb; clicking it skips the pop and only
                    // clears the search.
                    if (index != llContainer.getChildCount() / 2 - 1) {
                        // Keeps the first 2 * (index + 1) children; e.g. 8 children with index 1
                        // removes 4 views from index 4, leaving two crumbs.
                        llContainer.removeViews((index + 1) * 2, (llContainer.getChildCount() - (index + 1) * 2));
                        // 改变当前颜色
                        setLastViewColor();
                        // The new crumb count, used to cut both stacks to the same length and as
                        // the next tag.
                        mIndex = index + 1;
                        remove(myIdList, mIndex);
                        remove(myCurrentPath, mIndex);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isBack is already set, so this reload of the chosen level adds
                                // no crumb.
                                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
                            }
                        });
                    }

                    // An empty keyword matches every item, because indexOf("") is 0.
                    searchKeyword.setText("");
                    doSearchList(searchKeyword.getText().toString());
                }
            });
            // Post-increment gives crumbs consecutive tags 0, 1, 2 in the order they are added.
            mTextView.setTag(mIndex++);
            llContainer.addView(mTextView);

            setLastViewColor();
            // Delayed so the new crumb has been laid out before scrolling to the right end.
            mHScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * Truncates list to index elements; i-- offsets the shift after each removal, e.g. size 4 with
     * index 2 removes the old elements 2 and 3.
     */
    private void remove(List<String> list, int index) {
        for (int i = 0; i < list.size(); i++) {

            if (i >= index) {
                list.remove(i);
                i--;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes every key, not only back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
        }
        return true;
    }

    private void back() {
        if (!flag) {
            finish();
        }

        // At the root level there is nothing to pop, so the screen closes.
        if (myCurrentPath.size() <= 1) {
            finish();
            return;
        } else {
            myCurrentPath.remove(myCurrentPath.size() - 1);
            myIdList.remove(myIdList.size() - 1);
        }
        isBack = true;
        // 移除末尾的箭头和路径名
        llContainer.removeViewAt(llContainer.getChildCount() - 1);
        llContainer.removeViewAt(llContainer.getChildCount() - 1);
        // 改变当前颜色
        setLastViewColor();

        if (llContainer.getChildCount() == 0) {
            mIndex = 0;
        } else {
            // Two views per crumb, so half the child count is the crumb count, and mIndex - 1 is
            // the new current level.
            mIndex = llContainer.getChildCount() / 2;
        }

        if (myCurrentPath.size() > 0) {
            getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
        }
    }

    /**
     * 设置当前目录路径的颜色为灰色，其余为蓝色
     */
    protected void setLastViewColor() {
        // Children at odd positions are cast to TextView; a null child ends the loop early.
        int count = llContainer.getChildCount();
        // 子视图为箭头与路径名交替排列，路径名位于奇数位置
        for (int i = 1; i < count; i += 2) {
            if ((TextView) llContainer.getChildAt(i) == null) {
                return;
            }
            // The last child is the current level's name.
            if (i == count - 1) {
                // 当前目录的颜色
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            } else {
                // 非当前目录的颜色
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
            }
        }
    }


    /**
     * Reapplies an active search so a level change stays filtered.
     */
    private void showList() {
        dismissLoad();
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showList(mMyFileList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }


    }

    protected void showList(List<QueryAmountTypeListRes.AmountTypes> list) {
        // A new adapter is built for each list shown.
        mAdapter = new AmountsTypeManagedAdapter(this, list);
        mAdapter.setType(2);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Removing before adding keeps each matched item once, so results follow mMyFileList order
     * without duplicates even when several tests match.
     */
    protected void doSearchList(String keyword) {
        QueryAmountTypeListRes res = new QueryAmountTypeListRes();
        if (mAmountsTypes != null) {
            for (QueryAmountTypeListRes.AmountTypes vo : mMyFileList) {
                if (vo.name.indexOf(keyword) > -1) {
                    // 名称包含关键字
                    res.list.remove(vo);
                    res.list.add(vo);
                }
                if (PinyinUtils.getPingYin(vo.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    // 全拼音模糊搜索
                    res.list.remove(vo);
                    res.list.add(vo);
                }
                if (PinyinUtils.getHeaderPingYin(vo.name).toLowerCase(Locale.getDefault()).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
                    // 首字母模糊搜索
                    res.list.remove(vo);
                    res.list.add(vo);
                }

                if (PinyinUtils.getPingYin(vo.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    // 全拼音模糊匹配
                    res.list.remove(vo);
                    res.list.add(vo);
                }
                if (PinyinUtils.getHeaderPingYin(vo.name).toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
                    // 首字母模糊匹配
                    res.list.remove(vo);
                    res.list.add(vo);
                }
            }
        }
        showList(res.list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_right_button: // 编辑
                startActivityForResult(VirBalTyUpActivity.getLaunchIntent(this, "编辑内部交易资金分类", amountTypeId), REQUEST_CODE_ITEM_UPDATE);
                break;
            case R.id.add_amounts_type: // 新建
                // myIdList includes the root, so size 6 means five category levels are already
                // open.
                if (myIdList.size() > 5) {
                    App.showToast("资金分类最多5级,已到达第5级.");
                    return;
                }
                startActivityForResult(VirBalAdActivity.getLaunchIntent(this, "新建内部交易资金分类", amountTypeName, amountTypeId), REQUEST_CODE_ITEM_ADD);
                break;
            case R.id.do_search:
                doSearchList(searchKeyword.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ITEM_ADD) {
                showLoad();
                onRefresh();
            } else if (requestCode == REQUEST_CODE_ITEM_UPDATE) {
                showLoad();
                // Pops the edited level so the refresh shows its parent; at the root nothing is
                // popped.
                if (myIdList.size() > 1) {
                    back();
                }
                onRefresh();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes the adapter's list, which may be a search result rather than all
        // children.
        QueryAmountTypeListRes.AmountTypes item = mAdapter.getItem(i);
        // Clearing isBack and isRefresh lets getDataFromServer append a crumb for the new level.
        flag = true;
        isBack = false;
        isRefresh = false;
        myIdList.add(item.id);
        myCurrentPath.add(item.name);
        getDataFromServer(item.id, item.name);

        // Triggers afterTextChanged, whose empty-keyword search shows all children of the new
        // level.
        searchKeyword.setText("");
    }

    /**
     * The intent carries no extras; the screen always starts at the root.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, VirBalTyLiActivity.class);
        return intent;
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
        // Over 30 characters, the characters from just before the cursor to the selection end are
        // deleted; e.g. typing a 31st character at the end gives start = end = 31, which deletes
        // [30, 31).
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            // setText re-enters this watcher with the shortened text, and the cursor is then
            // restored.
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Filtering runs on every text change, including programmatic ones.
        doSearchList(searchKeyword.getText().toString());
    }
}
