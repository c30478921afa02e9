/*
 * Shows a searchable list of oversized attachments whose path strings arrive in the launch intent
 * under OVER_ATTACH_LIST. onCreate copies those strings into mAttchList, and initData turns each
 * one into an OverAttachData row for the adapter. Every keystroke in the search box re-filters
 * mDatas by file name or its pinyin form. Tapping a row opens the stored path with an ACTION_VIEW
 * intent.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.File;
import java.util.ArrayList;

public class OverAttachmentActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    private static final String OVER_ATTACH_LIST = "over_attach_list";

    private ListView mLv;

    private EditText mSearchEt;

    private BackHeaderHelper mHelper;

    /**
     * Raw path strings from the intent; stays empty when the extra is missing or empty.
     */
    private ArrayList<String> mAttchList = new ArrayList<>();

    /**
     * Full, unfiltered row set; search results are always rebuilt from this list, never from the
     * adapter's current contents.
     */
    private ArrayList<OverAttachmentListAdpter.OverAttachData> mDatas = new ArrayList<>();

    /**
     * Stays null when there are no attachments, which the text listener relies on to skip
     * filtering.
     */
    private OverAttachmentListAdpter mAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_attachment);

        ArrayList<String> attchList = getIntent().getStringArrayListExtra(OVER_ATTACH_LIST);
        if (attchList != null && attchList.size() > 0) {
            mAttchList.addAll(attchList);
        }

        initView();
        initData();

    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("超大附件列表");

        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入附件名称", this);

        mLv = (ListView) findViewById(R.id.listview);
        mLv.setOnItemClickListener(this);
    }

    private void initData() {
        if (mAttchList.size() > 0) {
            for (String fileName : mAttchList) {
                OverAttachmentListAdpter.OverAttachData overAttachData = new OverAttachmentListAdpter.OverAttachData();
                // Name is everything after the last separator and type everything after the last
                // dot, e.g. "docs/report.pdf" gives "report.pdf" and "pdf"; with no dot,
                // lastIndexOf returns -1, so the type becomes the whole path.
                overAttachData.fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                overAttachData.fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                overAttachData.fileUrlStr = fileName;
                mDatas.add(overAttachData);
            }
            mAdpter = new OverAttachmentListAdpter(mDatas);
            mLv.setAdapter(mAdpter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        if (mAdpter == null) {
            return;
        }

        // Past 30 characters, the character just before the cursor is deleted and no filter runs;
        // the delete itself fires this listener again with the shorter text.
        if (s.length() > 30) {
            s.delete(mSearchEt.getSelectionStart() - 1, mSearchEt.getSelectionEnd());
            App.showToast("输入的字数已经超过了限制！");
            return;
        }

        ArrayList<OverAttachmentListAdpter.OverAttachData> list = new ArrayList<>();

        // A row matches if its file name or its pinyin contains the typed text; String.contains is
        // case-sensitive, and an empty query matches every row, which restores the full list.
        for (OverAttachmentListAdpter.OverAttachData data : mDatas) {
            String pingYin = PinyinUtils.getPingYin(data.fileName);
            if (data.fileName.contains(s)) {
                list.add(data);
            } else if (pingYin != null && pingYin.contains(s)) {
                list.add(data);
            }
        }

        mAdpter.setDatas(list);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The full stored path, not the trimmed name, is parsed as the URI to view.
        Uri uri = Uri.parse(mAdpter.getItem(position).fileUrlStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public static Intent getLaunchIntent(Context context, ArrayList<String> list) {
        Intent intent = new Intent(context, OverAttachmentActivity.class);
        intent.putStringArrayListExtra(OVER_ATTACH_LIST, list);
        return intent;
    }


}
