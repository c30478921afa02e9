/*
 * Lets the user pick a parent amount category from a tree that arrives as one flat list and is
 * browsed one level at a time. doQueryList loads the nodes, getDataFromServer filters the cached
 * list by parent id, showList turns the children into sorted ViewBeans, and doShowList hands them
 * to the adapter, narrowed by the search box when it has text. Navigation state lives in two
 * stacks, myIdList and myCurrentPath, which are pushed and popped together and mirrored by a
 * breadcrumb bar holding one arrow and one label per level. Opening a non-leaf row pushes a level,
 * while breadcrumb taps and the back key pop levels. Ticking a row's check icon, or pressing the
 * clear button, returns an IntentResult to the caller.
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
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SelectParentAmountTypeListActivity extends BaseActivity
    implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher
{

    /** 分类类型，决定根目录显示的名称：0-资金分类 */
    protected int type;
    protected EditText searchKeyword;
    protected BackHeaderHelper mHeaderHelper;
    protected PtrPageListView mListView;
    protected SelectParentAmountTypeListAdapter mAdapter;
    /**
     * Node list from the last successful query; every level is produced by filtering it by
     * fatherNodeId, so moving between levels makes no new request.
     */
    protected QueryAmountTypeListRes mAmountsTypes = new QueryAmountTypeListRes();
    /**
     * Stack of parent ids on the current path, starting with the root id "-1"; entry i matches
     * entry i of myCurrentPath and breadcrumb level i.
     */
    protected List<String> myIdList = new ArrayList<String>();
    protected List<QueryAmountTypeListRes.AmountTypes> mMyFileList = new ArrayList<QueryAmountTypeListRes.AmountTypes>();
    /** 页面标题 */
    protected String title;

    /** 查询时传入的自身Id */
    protected String id;

    /** 被选父级ID */
    protected String idForChoose;

    /** 最终经过排序的列表 */
    protected ArrayList<SelectParentAmountTypeListAdapter.ViewBean> sortList;

    /**
     * 当前路径上各级分类的名称
     */
    protected List<String> myCurrentPath = new ArrayList<String>();
    /**
     * Becomes true once a non-leaf item has been opened; back() checks it.
     */
    protected boolean flag = false;
    /**
     * Breadcrumb bar in which each level adds exactly two children: an arrow at even index 2k and
     * a label at odd index 2k+1. The number of levels is therefore childCount / 2, and all the
     * index arithmetic below relies on this pairing.
     */
    protected LinearLayout llContainer;
    protected HorizontalScrollView mHScrollView;
    /**
     * When true, getDataFromServer redraws the list without appending a breadcrumb; breadcrumb
     * taps and back() set it, and onItemClick clears it.
     */
    protected boolean isBack = false;
    /**
     * Number of breadcrumb levels drawn; it becomes the tag of the next label, so it must equal
     * childCount / 2 before a crumb is appended.
     */
    protected int mIndex = 0;

    protected static final String REQUEST_ID_FOR_CHOOSE = "intent_id_for_choose";
    protected static final String REQUEST_TITLE = "intent_title";
    protected static final String REQUEST_ID = "intent_id";

    protected static final int TEXTVIEW_PADDING_LEFT = 16;
    protected static final int TEXTVIEW_PADDING_TOP = 8;
    protected static final int TEXTVIEW_PADDING_RIGHT = 16;
    protected static final int TEXTVIEW_PADDING_BOTTOM = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parent_amount_type_list);

        title = getIntent().getStringExtra(REQUEST_TITLE);
        // The three-argument getLaunchIntent never sets this extra, so getStringExtra returns null
        // and null is sent as oneSelf.
        id = getIntent().getStringExtra(REQUEST_ID);
        idForChoose = getIntent().getStringExtra(REQUEST_ID_FOR_CHOOSE);
        initView();
        initData();
    }

    private void initView()
    {
        searchKeyword = SearchHelper.init(this).setTextChangedListener("搜索", this);

        mHeaderHelper = BackHeaderHelper.init(this).setTitle(title).setRightButton("清除", this);

        llContainer = (LinearLayout)findViewById(R.id.ll_container);
        mHScrollView = (HorizontalScrollView)findViewById(R.id.h_scrollview);
        mListView = (PtrPageListView)findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
    }

    private void initData()
    {
        sortList = new ArrayList<SelectParentAmountTypeListAdapter.ViewBean>();
        // 将根目录的ID存入myIdList集合
        myIdList.add("-1"); // 拿到服务器数据从id等于-1开始查找
        // The root label is chosen by type; it becomes the first path entry and, once data
        // arrives, the first breadcrumb.
        if (type == 1)
            myCurrentPath.add("全部分类");
        else if (type == 0)
            myCurrentPath.add("全部资金分类");
        showLoad();
        onRefresh();
    }

    @Override
    public void onRefresh()
    {
        doQueryList();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.header_right_button:
                // Clearing returns an IntentResult whose fields are empty strings, not null.
                IntentResult result = new IntentResult();
                result.amountDesc = "";
                result.amountType = "";
                finishForResult(result); //清除
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Row taps only navigate; choosing a category goes through the check icon in the adapter,
        // whose callback calls finishForResult.
        SelectParentAmountTypeListAdapter.ViewBean item = mAdapter.getItem(position);
        IntentResult value = (IntentResult)item.value;
        // Only items whose end is "0" are opened: their id and name are pushed onto both stacks,
        // and because isBack was just cleared, a new crumb is added. Taps on other rows do
        // nothing.
        if ("0".equals(item.end))
        {
            flag = true;
            isBack = false;
            // 将点击到的分类ID存入myIdList集合
            myIdList.add(value.amountType);
            myCurrentPath.add(value.amountDesc);
            getDataFromServer(value.amountType, value.amountDesc);

        }

    }

    protected void doQueryList()
    {
        QueryAmountTypeListReq req = new QueryAmountTypeListReq();
        // oneSelf carries the id passed in by the caller; the response list is then filtered
        // locally at every depth.
        req.oneSelf = id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {
            @Override
            public void onCompleted(BaseResponse response)
            {
                dismissLoad();
                mListView.onRefreshComplete();
                QueryAmountTypeListRes res = (QueryAmountTypeListRes) response;
                if (res.isSuccess())
                {
                    // The cache is replaced rather than merged, so a refresh drops nodes the
                    // server no longer returns.
                    mAmountsTypes.list.clear();
                    mAmountsTypes.list.addAll(res.list);
                    // 根据当前路径的最后一级刷新列表
                    getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
                    // Trims the bar back to two views per stack entry. When isBack is false, the
                    // call above has just appended a duplicate crumb: at depth 2 the bar grows
                    // from 4 to 6 views, and removeViews(4, 2) drops the extra pair. On the first
                    // load the call is removeViews(2, 0).
                    llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() * 2);
                    // Resyncs the tag counter with the trimmed bar so that the next crumb receives
                    // the correct level index.
                    mIndex = llContainer.getChildCount() / 2;
                    setLastViewColor();
                }
                else
                {
                    App.showToast(res.getErrMsg());
                    // Other errors only show the toast; this exact server message also starts the
                    // login flow.
                    if ("该用户无此权限".equals(res.getErrMsg()))
                    {
                        CommonUtils.doLogin();
                    }
                }

            }
        });
    }

    /**
     * 返回指定父节点下的所有子分类
     *
     * @param fatherNodeId
     */
    private List<QueryAmountTypeListRes.AmountTypes> getChair(String fatherNodeId)
    {
        // Linear scan of the cache; a leaf or an unknown id yields an empty list. Root-level nodes
        // are those whose fatherNodeId is "-1".
        List<QueryAmountTypeListRes.AmountTypes> chair = new ArrayList<QueryAmountTypeListRes.AmountTypes>();
        for (QueryAmountTypeListRes.AmountTypes node : mAmountsTypes.list)
        {
            if (fatherNodeId.equals(node.fatherNodeId)) // 查询的fatherId对应返回对应符合条件的列表
            {
                chair.add(node);
            }
        }
        return chair;
    }

    /**
     * 根据fatherNodeId显示子分类，并在导航栏追加一级
     * 
     * @param fatherNodeId
     */
    protected void getDataFromServer(String fatherNodeId, String currentAmountDesc)
    {
        // No request is made here: the level is filtered from the cache and rendered through
        // showList.
        mMyFileList = getChair(fatherNodeId);
        showList();
        // A crumb is appended only on forward moves (isBack is false) and only when the name is
        // non-empty.
        if (!TextUtils.isEmpty(currentAmountDesc) && !isBack)
        {
            ImageView mImageView = new ImageView(getApplicationContext());
            mImageView.setImageResource(R.mipmap.ic_arrow_right);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llContainer.addView(mImageView);
            // The root arrow is added but hidden, so every level keeps its two-view slot.
            if (myIdList.size() <= 1)
            {
                mImageView.setVisibility(View.GONE);
            }
            TextView textView = new TextView(getApplicationContext());
            textView.setText(currentAmountDesc);
            textView.setTextSize(16);
            textView.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT, TEXTVIEW_PADDING_BOTTOM);
            textView.setTextColor(Color.parseColor("#49B4FF"));
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping a crumb jumps back to that level; isBack stops the redraw from
                    // adding another crumb.
                    isBack = true;
                    final int index = (Integer)((TextView)v).getTag();
                    // index is the label's level tag, and tapping the current (last) level does
                    // nothing further. With three levels the bar has 6 views, so the last tag is 6
                    // / 2 - 1 = 2.
                    if (index != llContainer.getChildCount() / 2 - 1)
                    {
                        // Drops every pair after the tapped level: tapping tag 0 in a 6-view bar
                        // calls removeViews(2, 4), which leaves only the root crumb.
                        llContainer.removeViews((index + 1) * 2, llContainer.getChildCount() - (index + 1) * 2);
                        setLastViewColor();

                        mIndex = index;
                        mIndex++;
                        // Both stacks are cut to index + 1 entries, so their last entry is the
                        // tapped level, which is redrawn next; for tag 0 that is the root id "-1".
                        remove(myIdList, mIndex);
                        remove(myCurrentPath, mIndex);
                        runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));

                            }
                        });
                    }
                }
            });
            // Tags the label with its level index (0 for the root), which the crumb listener above
            // reads back.
            textView.setTag(mIndex++);
            llContainer.addView(textView);
            setLastViewColor();

            // The short delay lets the bar lay out the new crumb before scrolling to its right
            // end.
            mHScrollView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mHScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * 删除集合的方法
     * 
     * @param list
     * @param index
     */
    private void remove(List<String> list, int index)
    {
        // Removes every element at position index or later; i-- keeps the loop on the same slot
        // after each removal. For a list of 4 with index 1, only element 0 remains.
        for (int i = 0; i < list.size(); i++)
        {
            if (i >= index)// 从当前页向后点击了同一级别的选项，就清除myIdList和myCurrentPath，保存index以前的数据
            {
                list.remove(i);
                i--;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns true for every key code, so no key reaches default handling; a back press goes
        // up one level through back() instead of closing the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            back();
        }
        return true;
    }

    private void back()
    {
        // finish() only marks the activity to close, so the path checks below still run in the
        // same call.
        if (!flag)
        {
            // 如果判断完不是文件夹就退出
            finish();
        }

        // At the root (a single path entry) back closes the screen; at deeper levels one level is
        // popped.
        if (myCurrentPath.size() <= 1)
        {
            // 集合长度不大于1的时候就退出
            finish();
        }
        else
        {
            // 根据ID返回当前文件夹的所有文件
            myCurrentPath.remove(myCurrentPath.size() - 1);// 返回上一页的时候移除后在显示
            myIdList.remove(myIdList.size() - 1);
            isBack = true;
            // Two removals drop the last arrow/label pair, matching the pop from both stacks.
            llContainer.removeViewAt(llContainer.getChildCount() - 1);
            llContainer.removeViewAt(llContainer.getChildCount() - 1);
            setLastViewColor();

            if (llContainer.getChildCount() == 0)
            {
                mIndex = 0;
            }
            else
            {
                // Level count after the pop; entry mIndex - 1 of each stack is the new current
                // level. From depth 2 the bar shrinks from 4 to 2 views, mIndex becomes 1, and the
                // root is shown.
                mIndex = llContainer.getChildCount() / 2;// 除以2去当前索引值
            }
            if (myCurrentPath.size() > 0)
            {
                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));// 显示上一级的内容
            }
        }
    }

    /**
     * 设置顶部导航栏文字颜色
     */
    protected void setLastViewColor()
    {
        int childCount = llContainer.getChildCount();
        // Labels sit at odd indexes, so stepping by 2 from 1 skips the arrows.
        int start = 1;
        for (int i = start; i < childCount; i += 2)
        {
            TextView textView;
            // The last label marks the current level and gets its own color; earlier labels are
            // reset to the color used when they were created.
            if (i == childCount - 1)
            {
                textView = ((TextView)llContainer.getChildAt(i));
                textView.setTextColor(Color.parseColor("#393939"));
            }
            else
            {
                textView = ((TextView)llContainer.getChildAt(i));
                textView.setTextColor(Color.parseColor("#49B4FF"));
            }
        }
    }

    /**
     * 展现最终的文件列表
     */
    private void showList()
    {
        dismissLoad();
        showList(mMyFileList);
        // The search text persists across navigation, so each new level is shown already filtered
        // by it.
        if (TextUtils.isEmpty(searchKeyword.getText()))
        {
            doShowList(sortList);
        }
        else
        {
            doSearchList(searchKeyword.getText().toString());
        }
    }

    /**
     * 将分类数据转换为列表项并排序
     * 
     * @param mList
     */
    private void showList(List<QueryAmountTypeListRes.AmountTypes> mList)
    {
        // Each node becomes a ViewBean whose value is the IntentResult returned on selection, with
        // the name as amountDesc and the id as amountType.
        ArrayList<SelectParentAmountTypeListAdapter.ViewBean> list = new ArrayList<SelectParentAmountTypeListAdapter.ViewBean>();

        for (QueryAmountTypeListRes.AmountTypes node : mList)
        {
            SelectParentAmountTypeListAdapter.ViewBean vb = new SelectParentAmountTypeListAdapter.ViewBean();

            IntentResult value = new IntentResult();
            value.amountDesc = node.name;
            value.amountType = node.id;

            vb.name = node.name;
            vb.id = node.id;
            vb.fatherNodeId = node.fatherNodeId;
            vb.end = node.end;
            vb.value = value;
            list.add(vb);
        }

        // sortList now holds only this level, so searches filter this level and never the whole
        // tree.
        sortList = doSortList(list);

    }

    /**
     * 显示列表
     * 
     * @param list
     */
    protected void doShowList(ArrayList<SelectParentAmountTypeListAdapter.ViewBean> list)
    {
        // A fresh adapter is built on every display and given the preselected id, so that row is
        // drawn checked.
        mAdapter = new SelectParentAmountTypeListAdapter(this, list);
        mAdapter.setParentProjectId(idForChoose);
        mListView.setAdapter(mAdapter);

        // Ticking a check icon returns that row's IntentResult and closes the screen.
        mAdapter.setCallback(new SelectParentAmountTypeListAdapter.Callback()
        {

            @Override
            public void onCheckedChanged(SelectParentAmountTypeListAdapter.ViewBean vb)
            {
                finishForResult((IntentResult)vb.value);
            }
        });
    }

    /**
     * 展现搜索结果列表
     */
    protected void doSearchList(String key)
    {
        ArrayList<SelectParentAmountTypeListAdapter.ViewBean> list = new ArrayList<SelectParentAmountTypeListAdapter.ViewBean>();
        if (sortList != null)
        {
            for (SelectParentAmountTypeListAdapter.ViewBean vb : sortList)
            {
                // A bean matches if its name contains the key, or if either PinyinUtils form of
                // the name starts with the key, ignoring case in the default locale. An empty key
                // matches every bean, because indexOf("") is 0.
                if (vb.name.indexOf(key) > -1)
                {
                    list.add(vb);
                }
                else if (PinyinUtils.getPingYin(vb.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault())))
                {
                    list.add(vb);
                }
                else if (PinyinUtils.getHeaderPingYin(vb.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault())))
                {
                    list.add(vb);
                }
            }
        }
        doShowList(list);
    }

    /**
     * 对列表进行排序，按照中文拼音a-z的顺序排序
     * 
     * @param mList
     * @return
     */
    protected ArrayList<SelectParentAmountTypeListAdapter.ViewBean> doSortList(ArrayList<SelectParentAmountTypeListAdapter.ViewBean> mList)
    {
        // Sorts the given list in place and returns the same instance.
        Collections.sort(mList, new Comparator<SelectParentAmountTypeListAdapter.ViewBean>()
        {
            @Override
            public int compare(SelectParentAmountTypeListAdapter.ViewBean mViewBean1, SelectParentAmountTypeListAdapter.ViewBean mViewBean2)
            {
                boolean b = false;
                int num1 = mViewBean1.name.length();
                int num2 = mViewBean2.name.length();

                int ml = num1 < num2 ? num1 : num2;
                char[] c1 = mViewBean1.name.toCharArray();
                char[] c2 = mViewBean2.name.toCharArray();
                // Walks the shared prefix, skipping identical characters. At a differing pair, two
                // Chinese characters are compared by their pinyin and anything else by the
                // characters themselves; for example, "ab" vs "ac" returns "b".compareTo("c") =
                // -1. When the compared forms are equal, the loop moves to the next position.
                for (int i = 0; i < ml; i++)
                {
                    if (c1[i] == c2[i])
                    {// 如果两个字符相等就先不管比较下一个
                        b = true;
                    }
                    else
                    {// 如果两个字符不相等就返回比较结果，用拼音对比
                        String s1 = String.valueOf(c1[i]);
                        String s2 = String.valueOf(c2[i]);
                        // 判断是不是汉字或者英文字母，不是汉字的话不转拼音，直接对比结果
                        if (CommonUtils.judgeStringIsChinese(String.valueOf(c1[i])) && CommonUtils.judgeStringIsChinese(String.valueOf(c2[i])))
                        {
                            s1 = PinyinUtils.getPingYin(String.valueOf(c1[i]));
                            s2 = PinyinUtils.getPingYin(String.valueOf(c2[i]));
                        }
                        int ret = s1.compareTo(s2);
                        if (ret != 0)
                        {
                            return ret;
                        }
                    }
                }

                // If at least one identical character was seen and nothing was decided, the
                // shorter name sorts first: "ab" vs "abc" gives 2 - 3 = -1. When no position
                // matched, as with an empty name, the pair counts as equal.
                if (b == true)
                {// 都相等就比较字符串的长度
                    return num1 - num2;
                }
                else
                {
                    return 0;
                }
            }
        });
        return mList;
    }

    /** 搜索框当前输入的内容 */
    private CharSequence temp;
    private int editStart;
    private int editEnd;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Caps input at 30 characters by deleting the character just before the cursor, setting
        // the text back and restoring the cursor. This assumes the cursor sits right after the
        // typed character: typing a 31st character at the end deletes the range 30..31.
        if (temp.length() > 30)
        {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Every edit re-filters the current level, including one that empties the box, which shows
        // the whole level again.
        doSearchList(searchKeyword.getText().toString());
    }

    private void finishForResult(IntentResult result)
    {
        Intent intent = new Intent();
        // The caller reads the choice from the "result_data" extra as a serialized IntentResult.
        intent.putExtra("result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static Intent getLaunchIntent(Context context, String title, String idForChoose)
    {
        Intent it = new Intent(context, SelectParentAmountTypeListActivity.class);
        it.putExtra(REQUEST_TITLE, title);
        it.putExtra(REQUEST_ID_FOR_CHOOSE, idForChoose);
        return it;
    }

    public static Intent getLaunchIntent(Context context, String title, String id, String idForChoose)
    {
        Intent it = new Intent(context, SelectParentAmountTypeListActivity.class);
        it.putExtra(REQUEST_TITLE, title);
        it.putExtra(REQUEST_ID, id);
        it.putExtra(REQUEST_ID_FOR_CHOOSE, idForChoose);
        return it;
    }

    /**
     * Serializable so it can travel as an Intent extra; amountDesc holds the category name and
     * amountType its id.
     */
    public static class IntentResult implements Serializable
    {
        /** 序列化ID */
        private static final long serialVersionUID = 1L;
        public String amountDesc;
        public String amountType;
    }

}
