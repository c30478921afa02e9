/*
 * Shows a tree of internal-transaction fund categories one level at a time, with a breadcrumb bar,
 * a search box and add and edit actions. A pull-to-refresh query caches the whole category list in
 * mRes. Each level is then filtered locally by parent id, so descending, tapping a crumb or going
 * back makes no request. myIdList and myCurrentPath hold the path from the root "-1" to the
 * current level and stay in step with llContainer, where each level is an arrow view followed by a
 * TextView. isBack stops a crumb being appended, and isRefresh swallows the text-change event
 * raised by clearing the search box.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.dranorex.finwork.activity.CommonVH;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class InnerTypeVH extends CommonVH implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {

    /**
     * Last successful query result; it is null until the first load succeeds, and while null
     * afterTextChanged does no search.
     */
    private QueryAmountTypeListRes mRes;

    private EditText mSearchEt;
    private PtrPageListView mListView;
    private LinearLayout llContainer;

    private AmountsTypeManagedAdapter mAdapter;

    // 当前正在显示的列表数据
    private ArrayList<QueryAmountTypeListRes.AmountTypes> mMyFileList = new ArrayList<>();

    // 存储了点击过的文件夹的id
    private ArrayList<String> myIdList = new ArrayList<>();

    // 存储了点击过的文件夹的名称
    private ArrayList<String> myCurrentPath = new ArrayList<>();

    // 下一个路径TextView的序号
    private int mIndex = 0;

    private View mMainV;

    private HorizontalScrollView mHScrollView;

    private VirNodeActivity mAc;

    private static final int REQUEST_CODE_ITEM_ADD = 3000;
    private static final int REQUEST_CODE_ITEM_UPDATE = 4000;

    /**
     * Id and name of the level currently shown; the add screen gets them as the parent of the new
     * category, and the edit screen gets the id as its target.
     */
    protected String amountTypeId;
    protected String amountTypeName;

    public InnerTypeVH(VirNodeActivity ac) {
        mAc = ac;
        // Order matters: initData starts a refresh on mListView, which initView must create first.
        initView();
        initData();
    }

    @Override
    public View getView() {
        return mMainV;
    }

    protected void initView() {
        mMainV = View.inflate(mAc, R.layout.item_inner_type, null);
        mSearchEt = SearchHelper.init(mMainV.findViewById(R.id.search)).setTextChangedListener("请输入资金分类名称", this);
        llContainer = (LinearLayout) mMainV.findViewById(R.id.ll_container);
        mHScrollView = (HorizontalScrollView) mMainV.findViewById(R.id.h_scrollview);
        mListView = (PtrPageListView) mMainV.findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(mAc, "没有内部交易资金分类"));
        mMainV.findViewById(R.id.add_amounts_type).setOnClickListener(this);
    }

    private void initData() {
        // Root entry: categories whose fatherNodeId is "-1" form the top level, and every path
        // keeps this entry at index 0.
        myIdList.add("-1");
        myCurrentPath.add("全部分类");
        mListView.refreshing();
    }

    protected void doQueryList() {
        QuVirBalLiReq req = new QuVirBalLiReq();
        NetworkTool.getInstance().generalServe60s(req, mAc.getDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Stops the refresh indicator whether or not the query succeeded.
                mListView.onRefreshComplete();
                QueryAmountTypeListRes res = (QueryAmountTypeListRes) response;
                if (res.isSuccess()) {
                    // Makes the setText("") below skip filtering so it does not rebuild the list
                    // just loaded.
                    isRefresh = true;
                    mRes = res;
                    // Rebuilds the current level from the new data; with isBack false this appends
                    // a second crumb for the current level, which the removeViews below trims.
                    getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
                    mSearchEt.setText("");
                    // Keeps two children per path entry. Example: a path of 2 entries has 4 crumb
                    // views, the reload adds 2 more, so the 2 views from index 4 are removed and
                    // mIndex becomes 2 for the next crumb tag.
                    llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() * 2);
                    mIndex = myIdList.size();
                    setLastViewColor();
                } else {
                    App.showToast(res.getErrMsg());
                    // A permission error also sends the user to log in.
                    if ("该用户无此权限".equals(res.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void getDataFromServer(String typeId, String typeName) {
        // Filters the cached list locally; no request is made here.
        mMyFileList = getChair(typeId);

        amountTypeId = typeId;
        amountTypeName = typeName;
        headRight();
        mAdapter = new AmountsTypeManagedAdapter(mAc, mMyFileList);
        mAdapter.setType(2);
        mListView.setAdapter(mAdapter);
        // No crumb is added when going back or jumping to an earlier crumb, because that crumb is
        // already in the bar.
        if (!TextUtils.isEmpty(typeName) && !isBack) {
            ImageView iv = new ImageView(mAc);
            iv.setImageResource(R.mipmap.ic_arrow_right);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llContainer.addView(iv);
            // The root crumb's arrow stays in the container but hidden, so each level still takes
            // two children and the TextView of level n sits at index 2n+1.
            if (myIdList.size() <= 1) {
                iv.setVisibility(View.GONE);
            }
            TextView tv = new TextView(mAc);
            tv.setText(typeName);
            tv.setTextSize(16);
            tv.setPadding(16, 8, 16, 8);
            tv.setTextColor(Color.parseColor("#49B4FF"));
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isBack = true;
                    TextView textV = (TextView) v;
                    // The tag is the crumb's level, 0 for the root.
                    int size = (Integer) textV.getTag();
                    // Tapping the last crumb, which is the current level, only clears the search.
                    if (size != llContainer.getChildCount() / 2 - 1) {
                        // Example: with three levels (six children) and a tap on tag 0, views 2 to
                        // 5 are removed, both lists are cut to one entry and the root level is
                        // shown again.
                        llContainer.removeViews((size + 1) * 2, llContainer.getChildCount() - (size + 1) * 2);
                        setLastViewColor();
                        mIndex = size;
                        mIndex += 1;
                        remove(myIdList, mIndex);
                        remove(myCurrentPath, mIndex);
                        getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
                    }
                    mSearchEt.setText("");
                }
            });

            // Tags the crumb with its level and advances mIndex to the next level.
            tv.setTag(mIndex++);
            llContainer.addView(tv);

            setLastViewColor();
            // Deferred so the scroll runs after the new crumb is laid out, keeping the newest
            // crumb in view.
            mHScrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mHScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * 判断应不应该显示右边按钮
     */
    public void headRight() {
        // Editing is offered only below the root, where amountTypeId is a real category rather
        // than "-1".
        if (myIdList.size() > 1) {
            mAc.getHelper().setRightButton("编辑分类", this);
        } else {
            mAc.getHelper().setRightButtonGone();
        }
    }

    /**
     * An empty query shows the whole current level. Otherwise a name matches if it contains the
     * query, or if its full pinyin or pinyin initials, lower-cased in the default locale, start
     * with or contain it. Each call replaces the adapter.
     */
    protected void doSearchList(String contents) {
        ArrayList<QueryAmountTypeListRes.AmountTypes> tempList = new ArrayList<>();
        if (TextUtils.isEmpty(contents)) {
            tempList = mMyFileList;
        } else {
            for (QueryAmountTypeListRes.AmountTypes info : mMyFileList) {
                boolean isContain = false;
                //全拼匹配
                if (info.name
                        .indexOf(contents) > -1
                        || PinyinUtils
                        .getPingYin(info.name)
                        .toLowerCase(Locale.getDefault())
                        .startsWith(
                                contents.toLowerCase(Locale
                                        .getDefault()))
                        || PinyinUtils.getHeaderPingYin(
                        info.name).toLowerCase(
                        Locale.getDefault()).startsWith(
                        contents.toLowerCase(Locale.getDefault()))
                        || PinyinUtils
                        .getPingYin(info.name)
                        .toLowerCase(Locale.getDefault())
                        .indexOf(
                                contents.toLowerCase(Locale
                                        .getDefault())) > -1
                        || PinyinUtils.getHeaderPingYin(
                        info.name).toLowerCase(
                        Locale.getDefault()).indexOf(
                        contents.toLowerCase(Locale.getDefault())) > -1) {
                    isContain = true;
                }
                if (isContain)
                    tempList.add(info);
            }
        }
        mAdapter = new AmountsTypeManagedAdapter(mAc, tempList);
        mAdapter.setType(2);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 把点击过的集合移除掉
     *
     * @param list
     * @param id
     */
    private void remove(List<String> list, int id) {
        // Truncates the list to its first id elements; i steps back after each removal because
        // later items shift down. Example: [a,b,c,d] with id 2 becomes [a,b].
        for (int i = 0; i < list.size(); i++) {
            if (i >= id) {
                list.remove(i);
                --i;
            }
        }
    }

    /**
     * 让最后一个TextView的字颜色改变不同的颜色，其余的恢复原样
     */
    private void setLastViewColor() {
        int count = llContainer.getChildCount();
        // Odd indices are the crumb TextViews; the last child, the current level, is drawn dark
        // and earlier crumbs blue.
        for (int i = 1; i < count; i += 2) {

            TextView childAt = (TextView) llContainer.getChildAt(i);

            if (childAt == null) {
                return;
            }

            if (i == count - 1) {
                TextView textV = (TextView) llContainer.getChildAt(i);
                textV.setTextColor(Color.parseColor("#393939"));
            } else {
                TextView textV = (TextView) llContainer.getChildAt(i);
                textV.setTextColor(Color.parseColor("#49B4FF"));
            }
        }
    }

    /**
     * Returns the direct children of typeId in mRes.list; an id with no children gives an empty
     * list, so the empty view shows.
     */
    private ArrayList<QueryAmountTypeListRes.AmountTypes> getChair(String typeId) {
        ArrayList<QueryAmountTypeListRes.AmountTypes> tempList = new ArrayList<>();
        for (QueryAmountTypeListRes.AmountTypes accountTypeVO : mRes.list) {
            if (typeId.equals(accountTypeVO.fatherNodeId)) {
                tempList.add(accountTypeVO);
                continue;
            }
        }
        return tempList;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private boolean isRefresh = false;
    @Override
    public void afterTextChanged(Editable editable) {
        // Consumes the one event raised by a programmatic setText("") after a load or a descent.
        if (isRefresh) {
            isRefresh = false;
            return;
        }
        if (mRes == null)
            return;
        // Over 30 characters the excess is deleted; the delete re-enters this method with exactly
        // 30 characters, and that call runs the search.
        if (editable.length() > 30) {
            App.showToast("最多输入30个字");
            editable.delete(30, editable.length());
        } else {
            doSearchList(editable.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_amounts_type:
                // myIdList includes the root, so a size of 6 means five category levels are
                // already open and no deeper level may be added.
                if (myIdList.size() > 5) {
                    App.showToast("资金分类最多5级,已到达第5级.");
                    break;
                }
                // The current level becomes the parent of the new category.
                mAc.startActivityForResult(VirBalAdActivity.getLaunchIntent(mAc, "新建内部交易资金分类", amountTypeName, amountTypeId), REQUEST_CODE_ITEM_ADD);
                break;
            case R.id.header_right_button:
                mAc.startActivityForResult(VirBalTyUpActivity.getLaunchIntent(mAc, "编辑内部交易资金分类", amountTypeId), REQUEST_CODE_ITEM_UPDATE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QueryAmountTypeListRes.AmountTypes info = mAdapter.getItem(position);
        // isRefresh makes the setText("") below skip a search, since the adapter has just been
        // rebuilt for the new level.
        flag = true;
        isBack = false;
        isRefresh = true;
        myIdList.add(info.id);
        myCurrentPath.add(info.name);
        getDataFromServer(info.id, info.name);
        mSearchEt.setText("");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {// 点击的是返回键
            back();
        }
        // Every key event is reported as handled, but only a back-key press acts.
        return true;
    }

    /**
     * Set by the first item tap; while it is false, back finishes the activity.
     */
    private boolean flag = false;

    /**
     * When true, getDataFromServer shows a level without appending a crumb.
     */
    private boolean isBack = false;

    private void back() {

        if (!flag) {
            mAc.finish();
        }
        if (myCurrentPath.size() <= 1) {
            mAc.finish();
        } else {

            // Pops the current level from both lists and removes its TextView and arrow from the
            // bar. Example: three levels (six children) leave four children, mIndex becomes 2 and
            // the level at index 1 is shown.
            myCurrentPath.remove(myCurrentPath.size() - 1);// 移除最后一个元素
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

    @Override
    public void onRefresh() {
        doQueryList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK change nothing.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CODE_ITEM_ADD:

                // 刷新数据
                mListView.refreshing();
                break;
            case REQUEST_CODE_ITEM_UPDATE:

                // 刷新数据
                if (myIdList.size() > 1) {
                    back();
                }
                mListView.refreshing();
                break;

            default:
                break;
        }
    }
}
