/*
 * Shows a tree of fund categories one level at a time. doQueryList fetches the whole flat list
 * into mAmountsTypes, and getDataFromServer filters it by parent id for the level at the end of
 * the path. myIdList and myCurrentPath hold that path as parallel lists that start at the root
 * "-1" / "全部分类". llContainer shows the path as a breadcrumb of two views per level: an arrow, then
 * a tappable name. Opening a row pushes a level; the back key and breadcrumb taps pop levels, and
 * isBack and isRefresh stop getDataFromServer from adding a crumb that already exists.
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
import com.dranorex.finwork.model.net.QueryAmountTypeListReq;
import com.dranorex.finwork.model.net.QueryAmountTypeListRes;
import com.dranorex.finwork.model.net.QueryAmountTypeListRes.AmountTypes;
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

/**
 * 资金分类列表   type = 0 或者 1 分两种状态  type==1, 收入 ; type==0, 支出
 */
public class AmountsTypeManagedActivity extends BaseActivity implements OnPtrRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

    /**
     * Passed straight to setPadding, so these are raw pixels and are not scaled for screen
     * density.
     */
    private static final int TEXTVIEW_PADDING_TOP             = 8;
    private static final int TEXTVIEW_PADDING_RIGHT           = 16;
    private static final int TEXTVIEW_PADDING_BOTTOM          = 8;
    private static final int TEXTVIEW_PADDING_LEFT            = 16;
    /**
     * Request codes that onActivityResult uses to tell an add result from an edit result.
     */
    private static final int REQUEST_CODE_ITEM_ADD            = 1000;
    private static final int REQUEST_CODE_ITEM_UPDATE         = 1001;
    protected            BackHeaderHelper                              mHeaderHelper;
    protected            EditText                                      searchKeyword;
    protected            LinearLayout                                  llContainer;
    protected            AmountsTypeManagedAdapter                     mAdapter;
    protected            PtrPageListView                               mListView;
    protected            HorizontalScrollView                          mHScrollView;
    /**
     * 1 and 0 choose the analytics page name reported in onResume and onPause; any other value
     * reports nothing.
     */
    protected            int                                           type;
    /**
     * Id of the level currently listed, set by getDataFromServer; it is the parent handed to the
     * add screen and the category handed to the edit screen.
     */
    protected            String                                        amountTypeId;
    protected            String                                        amountTypeName;
    //保存所有的全部分类
    protected            QueryAmountTypeListRes                        mAmountsTypes = new QueryAmountTypeListRes();
    //保存分类的id
    protected            List<String>                                  myIdList      = new ArrayList<String>();
    //保存当前页面的分类
    protected            List<AmountTypes> mMyFileList = new ArrayList<AmountTypes>();
    //保存当前路径名称
    protected            List<String>                                  myCurrentPath = new ArrayList<String>();
    /**
     * Becomes true when the first row is opened; while it is false, back() finishes the activity.
     */
    protected            boolean                                       flag          = false;
    /**
     * Set when the path is popped; together with isRefresh it stops getDataFromServer from
     * appending a crumb for a level that already has one.
     */
    protected            boolean                                       isBack        = false;
    protected            boolean                                       isRefresh     = false;
    /**
     * Tag for the next crumb; kept equal to the number of crumbs shown, so crumb k carries tag k
     * and matches path index k.
     */
    protected            int                                           mIndex        = 0;
    protected            AmountTypes                          mItem;
    /**
     * Text captured in onTextChanged, which runs before afterTextChanged checks its length.
     */
    private              CharSequence                                  temp;
    private              int                                           editStart;
    private              int                                           editEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amounts_type_managed);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.type == 1) {
            MobclickAgent.onPageStart("收入资金分类管理");
            MobclickAgent.onResume(this);
        } else if (this.type == 0) {
            MobclickAgent.onPageStart("资金分类页面列表");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.type == 1) {
            MobclickAgent.onPageEnd("收入资金分类管理");
            MobclickAgent.onPause(this);
        } else if (this.type == 0) {
            MobclickAgent.onPageEnd("资金分类页面列表");
            MobclickAgent.onPause(this);
        }
    }

    /**
     * Wires the search box, the breadcrumb container, its scroll view and the list; it must run
     * before initData, whose load writes into these views.
     */
    protected void initView() {
        mHeaderHelper = BackHeaderHelper.init(this).setTitle("支出资金分类");
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入资金分类名称", this);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);
        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有支出资金分类"));
        findViewById(R.id.add_amounts_type).setOnClickListener(this);
    }

    protected void initData() {
        // Seeds the path with the root, so the top level lists rows whose fatherNodeId is "-1".
        myIdList.add("-1");
        myCurrentPath.add("全部分类");
        showLoad();
        mPage.firstPage();
        doQueryList();
    }

    @Override
    public void onRefresh() {
        mPage.firstPage();
        // Marks a reload so the re-listed level gets no second crumb; isRefresh stays set until a
        // row is opened.
        isRefresh = true;
        doQueryList();
    }

    /**
     * 服务器进行数据拉取
     */
    protected void doQueryList() {
        QueryAmountTypeListReq req = new QueryAmountTypeListReq();
        // The callback hides the loading indicator and ends the pull-to-refresh animation whether
        // or not the request succeeded.
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissLoad();
                mListView.onRefreshComplete();
                QueryAmountTypeListRes res = (QueryAmountTypeListRes) response;
                if (res.isSuccess()) {
                    // Replaces the cache's contents in place, so the same mAmountsTypes object
                    // serves every reload.
                    mAmountsTypes.list.clear();
                    mAmountsTypes.list.addAll(res.list);
                    // Re-lists whatever level the path ends on, so a pull-to-refresh, or a reload
                    // after add or edit, stays at the current depth.
                    getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
                    // Keeps exactly two breadcrumb children per path entry and drops the rest; for
                    // example, a path of two entries keeps children 0 to 3.
                    llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() *
                            2);
                    setLastViewColor();
                } else {
                    App.showToast(res.getErrMsg());
                    // A server message saying the user lacks this permission sends the user to log
                    // in again.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    /**
     * 获取指定父节点下的子分类
     *
     * @param fatherNodeId
     */
    private List<AmountTypes> getChair(String fatherNodeId) {
        // Linear scan of the whole cached list. Rows keep server order, and a parent id that no
        // row refers to yields an empty list.
        List<AmountTypes> result = new ArrayList<AmountTypes>();
        for (AmountTypes amountTypes : mAmountsTypes.list) {
            if (fatherNodeId.equals(amountTypes.fatherNodeId)) {
                result.add(amountTypes);
            }
        }
        return result;
    }

    /**
     * 根据目录的名字显示
     *
     * @param fatherNodeId
     * @param name
     */
    protected void getDataFromServer(String fatherNodeId, String name) {
        //列表数据
        mMyFileList = getChair(fatherNodeId);
        //点击新建调用接口使用
        amountTypeId = fatherNodeId;
        amountTypeName = name;
        // The edit button appears only below the root, because at the root amountTypeId is "-1".
        if (myIdList.size() > 1) {
            mHeaderHelper.setRightButton("编辑分类", this);
        } else {
            mHeaderHelper.setRightButtonGone();
        }
        //显示列表
        showList();
        // A breadcrumb is added on first load or when a level is entered by opening an item. Going
        // back or refreshing adds one only while no crumb is shown, after a failed first load.
        if (!TextUtils.isEmpty(name) && (!isBack && !isRefresh || llContainer.getChildCount() == 0)) {
            // The arrow is the even-indexed child of each crumb pair and the name is the odd one;
            // setLastViewColor and every removal count rely on that order.
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageResource(R.mipmap.ic_arrow_right);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llContainer.addView(imageView);
            // The root crumb's arrow is hidden, but the view still takes its slot so the
            // two-children-per-level count holds.
            if (myIdList.size() <= 1) {
                imageView.setVisibility(View.GONE);
            }
            TextView tv = new TextView(getApplicationContext());
            tv.setText(name);
            tv.setTextSize(16);
            tv.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT,
                    TEXTVIEW_PADDING_BOTTOM);
            tv.setTextColor(Color.parseColor("#49B4FF"));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isBack = true;
                    // The tag is this crumb's level; the last crumb's tag equals childCount/2 - 1,
                    // for example 2 when six children show three levels.
                    int index = (Integer) ((TextView) v).getTag();
                    //如果点击最后一个View则不刷新数据
                    if (index != llContainer.getChildCount() / 2 - 1) {
                        //移除这个View后面的View
                        llContainer.removeViews((index + 1) * 2, llContainer.getChildCount() - (index + 1) * 2);
                        setLastViewColor();
                        mIndex = index;
                        mIndex = mIndex + 1;
                        remove(myIdList, mIndex);
                        remove(myCurrentPath, mIndex);
                        //显示这个View的数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
                            }
                        });
                    }
                    // Clears the filter so the level just shown appears in full.
                    searchKeyword.setText("");
                    doSearchList(searchKeyword.getText().toString());
                }
            });
            //设置TextView在LinearLayout中的位置
            tv.setTag(mIndex++);
            llContainer.addView(tv);
            setLastViewColor();
            // Posted with a delay so the new crumb is already in the layout before scrolling to
            // the right end, which keeps the deepest level visible.
            mHScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * 移除index后的数据.
     *
     * @param myIdList
     * @param index
     */
    private void remove(List<String> myIdList, int index) {
        // Truncates the list to its first index entries; i-- re-checks the slot that each removal
        // shifted down. An index at or past the size leaves the list unchanged.
        for (int i = 0; i < myIdList.size(); i++) {
            if (i >= index) {
                myIdList.remove(i);
                i--;
            }
        }
    }

    /**
     * 拦截按键,返回键逐级回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //用户按下的如果是回退按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back presses go to back(); the method returns true for every key, consuming it here.
            back();
        }
        return true;

    }

    /**
     * 回退
     */
    private void back() {
        if (!flag) {
            finish();
        }
        if (myCurrentPath.size() <= 1) {
            finish();
        } else {
            // Pops the deepest entry from both parallel lists, then removes that level's name and
            // arrow views from the breadcrumb.
            myCurrentPath.remove(myCurrentPath.size() - 1);
            myIdList.remove(myIdList.size() - 1);
            isBack = true;
            llContainer.removeViewAt(llContainer.getChildCount() - 1);
            llContainer.removeViewAt(llContainer.getChildCount() - 1);
            setLastViewColor();
            if (llContainer.getChildCount() == 0) {
                mIndex = 0;
            } else {
                // Each crumb is two children, so this is the number of crumbs left; for example,
                // four children left give mIndex 2, and path index 1 is listed.
                mIndex = llContainer.getChildCount() / 2;
            }
            if (myCurrentPath.size() > 0) {
                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
            }
        }

    }

    /**
     * 设置最后一个View的颜色
     */
    protected void setLastViewColor() {
        int count = llContainer.getChildCount();
        // Only odd children are name views. The deepest is drawn dark grey and the others blue,
        // marking them as tappable crumbs.
        for (int i = 1; i < count; i += 2) {
            TextView tv = (TextView) llContainer.getChildAt(i);
            if (tv == null) {
                return;
            }
            if (i == count - 1) {
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
            } else {
                ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
            }
        }
    }

    /**
     * 判断搜索框的内容是否为空,空的话直接调用显示全部列表,不为空调用搜索列表
     */
    private void showList() {
        dismissLoad();
        // A non-empty search box filters the level instead of showing it whole, so a reload keeps
        // the user's search applied.
        if (TextUtils.isEmpty(searchKeyword.getText())) {
            showList(mMyFileList);
        } else {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    /**
     * Builds a new adapter on each call over the given list, which the adapter keeps rather than
     * copies.
     */
    protected void showList(List<AmountTypes> mMyFileList) {
        mAdapter = new AmountsTypeManagedAdapter(this, mMyFileList);
        mListView.setAdapter(mAdapter);
    }

    protected void doSearchList(String searchWord) {
        //根据搜索的关键字查询列表数据
        QueryAmountTypeListRes res = new QueryAmountTypeListRes();
        if (mAmountsTypes != null) {
            // Filters only the current level, not the whole tree; the null check applies to the
            // cache, while the loop reads mMyFileList.
            for (AmountTypes amountTypes : mMyFileList) {
                // The name match is case-sensitive, while the pinyin checks compare lower-cased
                // strings. An empty search word matches every row, because indexOf returns 0.
                if (amountTypes.name.indexOf(searchWord) > -1) {
                    // Removing before adding keeps each row at most once, in mMyFileList order,
                    // however many checks it passes.
                    res.list.remove(amountTypes);
                    res.list.add(amountTypes);
                }
                //全拼查询
                if (PinyinUtils.getPingYin(amountTypes.name).toLowerCase(Locale.getDefault())
                        .startsWith(searchWord.toLowerCase(Locale.getDefault()))) {
                    res.list.remove(amountTypes);
                    res.list.add(amountTypes);
                }
                //汉字首拼音
                if (PinyinUtils.getHeaderPingYin(amountTypes.name).toLowerCase(Locale.getDefault())
                        .startsWith(searchWord.toLowerCase(Locale.getDefault()))) {
                    res.list.remove(amountTypes);
                    res.list.add(amountTypes);
                }
                if (PinyinUtils.getPingYin(amountTypes.name).toLowerCase(Locale.getDefault())
                        .indexOf(searchWord.toLowerCase(Locale.getDefault())) > -1) {
                    res.list.remove(amountTypes);
                    res.list.add(amountTypes);
                }
                if (PinyinUtils.getHeaderPingYin(amountTypes.name).toLowerCase(Locale.getDefault())
                        .indexOf(searchWord.toLowerCase(Locale.getDefault())) > -1) {
                    res.list.remove(amountTypes);
                    res.list.add(amountTypes);
                }
            }
        }
        showList(res.list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_amounts_type://添加资金分类
                // myIdList counts the root, so a size of 6 means five real levels are open, and a
                // sixth level is refused.
                if (myIdList.size() > 5) {
                    App.showToast("资金分类最多5级,已到达第5级.");
                    return;
                }
                // The new category is created under the level being shown, identified by
                // amountTypeName and amountTypeId.
                startActivityForResult(AmountsTypeAddActivity.getLaunchIntent(this, "新建支出资金分类", amountTypeName,
                        amountTypeId), REQUEST_CODE_ITEM_ADD);
                break;
            case R.id.do_search:// 查询
                doSearchList(searchKeyword.getText().toString());
                break;
            case R.id.header_right_button:
                // Edits the category whose children are listed; this button only exists below the
                // root.
                startActivityForResult(AmountsTypeUpdateActivity.getLaunchIntent(this, "编辑支出资金分类",
                        amountTypeId),
                        REQUEST_CODE_ITEM_UPDATE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing here.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ITEM_ADD:
                showLoad();
                onRefresh();
                break;
            case REQUEST_CODE_ITEM_UPDATE:
                showLoad();
                // Moves up to the edited category's parent first, then reloads; the refresh
                // re-lists that parent without adding a crumb.
                if (myIdList.size() > 1) {
                    back();
                }
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AmountTypes item = mAdapter.getItem(position);
        // Entering a level clears isBack and isRefresh so that getDataFromServer appends a crumb
        // for it.
        flag = true;
        isBack = false;
        isRefresh = false;
        myIdList.add(item.id);
        myCurrentPath.add(item.name);
        getDataFromServer(item.id, item.name);
        // Clearing the search runs afterTextChanged, which redraws the new level unfiltered.
        searchKeyword.setText("");
    }

    /**
     * 拉起页面的Intent
     *
     * @param context
     * @return
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AmountsTypeManagedActivity.class);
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
        // Records the cursor before trimming so it can be restored after setText.
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Past 30 characters, the character before the cursor is deleted; for example, typing the
        // 31st at the end gives editStart 31 and deletes the range 30 to 31.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Every edit, including clearing the box, re-filters the current level.
        doSearchList(searchKeyword.getText().toString());
    }
}
