/*
 * Base screen for picking an item from a searchable list. onCreate sets the layout and calls
 * initView, which wires the search box, a close button that finishes the screen, and the list's
 * refresh, click and empty-view handlers. It then calls initData, which creates sortList; each of
 * the two ends by calling a hook that subclasses may override. doSortList orders items by name
 * with pinyin for Chinese characters, and doShowList puts a list on screen. doSearchList filters
 * whatever sortList holds, and list taps reach the abstract onItemClick with the position.
 */
package com.dranorex.finwork.activity.app;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter.ViewBean;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public abstract class BaseSelectListActivity extends BaseActivity implements OnPtrRefreshListener,
        AdapterView.OnItemClickListener, TextWatcher {

    protected BackHeaderHelper mHeaderHelper;
    protected PtrPageListView mListView;
    protected BaseSelectListAdapter mAdapter;
    protected EditText searchKeyword;
    protected ArrayList<ViewBean> sortList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        initView();
        initData();
    }

    private void initView() {

        searchKeyword = SearchHelper.init(this).setTextChangedListener("搜索", this);
        // The search dialog view is hidden; typing is picked up through the text watcher
        // registered with this activity.
        findViewById(R.id.searchDialog).setVisibility(View.GONE);

        mHeaderHelper = BackHeaderHelper.init(this);
        mHeaderHelper.setRightButton("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (PtrPageListView) findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));

        subInitView();
    }

    private void initData() {
        // Created before subInitData so a subclass can fill it there; subInitView has already run
        // by this point.
        sortList = new ArrayList<ViewBean>();
        subInitData();
    }

    protected void subInitView() {

    }

    protected void subInitData(){

    }

    protected void setTitle(String title) {
        BackHeaderHelper.init(this).setTitle(title);
    }

    /**
     * Sorts the given list in place and returns the same list. At the first position where two
     * names differ, two Chinese characters are compared by their pinyin and other characters
     * directly; if the pinyin is equal the next position is tried, and names equal up to the
     * shorter length are ordered by length.
     */
    protected ArrayList<ViewBean> doSortList(ArrayList<ViewBean> list) {

        Collections.sort(list, new Comparator<ViewBean>() {
            @Override
            public int compare(ViewBean arg0, ViewBean arg1) {

                int count1 = arg0.name.length();
                int count2 = arg1.name.length();
                int count = (count1 < count2) ? count1 : count2;

                char[] chars1 = arg0.name.toCharArray();
                char[] chars2 = arg1.name.toCharArray();

                for (int i = 0; i < count; i++) {

                    if (chars1[i] == chars2[i]) {
                        continue;
                    } else {

                        String name1 = String.valueOf(chars1[i]);
                        String name2 = String.valueOf(chars2[i]);

                        if (CommonUtils.judgeStringIsChinese(String.valueOf(chars1[i]))
                                && CommonUtils.judgeStringIsChinese(String.valueOf(chars2[i]))) {
                            name1 = PinyinUtils.getPingYin(String.valueOf(chars1[i]));
                            name2 = PinyinUtils.getPingYin(String.valueOf(chars2[i]));
                        }

                        int num = name1.compareTo(name2);
                        if (num != 0) {
                            return num;
                        }
                    }
                }

                // Example: "ab" against "abc" shares a prefix, so the result is 2 - 3 = -1 and the
                // shorter name comes first, and an empty name comes before every longer name.
                return count1 - count2;
            }
        });

        return list;
    }

    /**
     * Builds a new adapter each time, so a selection set on the previous adapter is not carried
     * over.
     */
    protected void doShowList(ArrayList<ViewBean> list) {
        mAdapter = new BaseSelectListAdapter(this, list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * A bean matches if its name contains key as typed, or if its full pinyin or its pinyin
     * initials start with key ignoring case; continue keeps each bean from being added twice. An
     * empty key matches every bean since indexOf returns 0, and a null sortList shows an empty
     * list.
     */
    protected void doSearchList(String key) {
        ArrayList<ViewBean> returnList = new ArrayList<ViewBean>();
        ArrayList<ViewBean> list = sortList;

        if (list != null) {
            for (ViewBean bean : list) {
                if (bean.name.indexOf(key) > -1) {
                    returnList.add(bean);
                    continue;
                }

                if (PinyinUtils.getPingYin(bean.name).toLowerCase(Locale.getDefault()).startsWith(key.toLowerCase(Locale.getDefault()))) {
                    returnList.add(bean);
                    continue;
                }

                if (PinyinUtils.getHeaderPingYin(bean.name).toLowerCase(Locale.getDefault())
                        .startsWith(key.toLowerCase(Locale.getDefault()))) {
                    returnList.add(bean);
                    continue;
                }
            }
        }
        doShowList(returnList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards to the two-argument hook, dropping the parent and row view.
        onItemClick(position, id);
    }

    protected abstract void doQueryList();

    protected abstract void onItemClick(int position, long ID);

}
