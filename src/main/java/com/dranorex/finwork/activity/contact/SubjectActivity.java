/*
 * Lets the user choose one subject from a list loaded from the server and returns it to the
 * calling screen. onCreate builds the views and starts onRefresh, which fetches a SubjectRes. On
 * success it keeps the result in mRes and clears the search box, and afterTextChanged then
 * rebuilds the adapter from that list. Each later edit filters mRes again into a fresh adapter.
 * Tapping a row returns that SubjectInfo under SUBJECTDATA, while the header's right button
 * returns RESULT_OK with no data.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SubjectReq;
import com.dranorex.finwork.model.net.SubjectRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.SearchHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 选择科目
 */
public class SubjectActivity extends BaseActivity implements OnPtrRefreshListener,AdapterView.OnItemClickListener, TextWatcher,View.OnClickListener{

    /**
     * Extra key under which onItemClick puts the chosen SubjectInfo in the result intent.
     */
    public static final String SUBJECTDATA = "subjectdata";//请求返回的数据
    /**
     * Stays null until the first successful load, and afterTextChanged does nothing while it is
     * null.
     */
    private SubjectRes mRes;
    private BackHeaderHelper mHelper;
    private PtrPageListView mListView;
    /**
     * Set only in afterTextChanged, and onItemClick reads rows from it, so clicks resolve against
     * the latest filtered list.
     */
    private SubjectAdpter mAdpter;
    private EditText mSearchEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, and resizes the layout when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_select_list);
        initView();
        initData();
    }

    private void initView(){
        mHelper = BackHeaderHelper.init(this).setTitle("选择科目列表").setRightButton("清空", this);
        mListView = (PtrPageListView)findViewById(R.id.listView);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);

        EmptyView emptyView = new EmptyView(this,"没有科目数据");
        ViewUtils.setEmptyView(mListView,emptyView);
        // Passing this makes afterTextChanged the filter for every edit of the search field.
        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入科目名或编号",this);
    }

    private void initData(){
        // The first load uses the same path as pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        showLoad();
        SubjectReq req = new SubjectReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // Loading and the refresh indicator are stopped before the result is checked, so
                // both success and failure end them.
                dismissLoad();
                mListView.onRefreshComplete();
                SubjectRes res = (SubjectRes) response;
                if(res.isSuccess()){
                    mRes = res;
                    // Clearing the text runs afterTextChanged. Empty text matches every row
                    // because indexOf("") is 0, so the full new list is shown and any old filter
                    // is dropped.
                    mSearchEt.setText("");
                }else{
                    // On failure mRes keeps its previous data. One specific error message also
                    // sends the user to login.
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg()))
                        CommonUtils.doLogin();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubjectRes.SubjectInfo item = mAdpter.getItem(position);
        Intent intent = new Intent();
        // This putExtra call compiles only if SubjectInfo is Serializable or Parcelable.
        intent.putExtra(SUBJECTDATA,item);
        setResult(RESULT_OK,intent);
        finish();
    }


    private class SubjectAdpter extends BaseAdapter{
        private ArrayList<SubjectRes.SubjectInfo> datas = new ArrayList<>();

        /**
         * Copies the given rows into its own list. A null argument gives an empty adapter.
         */
        SubjectAdpter(ArrayList<SubjectRes.SubjectInfo> tempLists){
            if(tempLists!=null)
                datas.addAll(tempLists);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public SubjectRes.SubjectInfo getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered, and the holder is kept in
            // the tag so later binds skip findViewById.
            if(convertView==null){
                convertView = View.inflate(parent.getContext(), R.layout.item_select_new_list,null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder viewholder = (ViewHolder)convertView.getTag();
            viewholder.initData(getItem(position));
            return convertView;
        }

        private class ViewHolder{
            private TextView mNameTv;
            private TextView mCodeTv;

            ViewHolder(View convertView){
                mNameTv = (TextView)convertView.findViewById(R.id.name);
                // Long names scroll as a marquee instead of being cut off.
                CommonUtils.setTextMarquee(mNameTv);
                mCodeTv = (TextView)convertView.findViewById(R.id.code);
            }

            void initData(SubjectRes.SubjectInfo info){
                mNameTv.setText(info.name);
                mCodeTv.setText(info.code);
            }
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(mRes==null)return;
        // Input is capped at 30 characters. The delete call changes the text again and so
        // re-enters this method, which filters the 30 characters that remain. The return stops the
        // outer call from filtering a second time. For example, pasting 35 characters removes
        // characters 30 to 34 and filters once.
        if(editable.length()>30){
            App.showToast("输入的字数已经超过了限制！");
            editable.delete(30,editable.length());
            return;
        }

        ArrayList<SubjectRes.SubjectInfo> tempLists = new ArrayList<>();
        String text = editable.toString();
        // Each subject is kept if the text occurs in its name, then in its full pinyin, then in
        // its pinyin initials, and last in its code. Only the two pinyin checks ignore case, and
        // the name and code checks are exact.
        for(SubjectRes.SubjectInfo info : mRes.mData.list){
            boolean isAdd = false;
            if(info.name.indexOf(text)>-1){
                isAdd = true;
            }else{
                String name = PinyinUtils.getPingYin(info.name);
                if(name.toLowerCase(Locale.getDefault()).indexOf(text.toLowerCase(Locale.getDefault()))>-1){
                    isAdd = true;
                }else{
                    name = PinyinUtils.getHeaderPingYin(info.name);
                    if(name.toLowerCase(Locale.getDefault()).indexOf(text.toLowerCase(Locale.getDefault()))>-1){
                        isAdd = true;
                    }else{
                        if(info.code.indexOf(text)>-1){
                            isAdd = true;
                        }
                    }
                }
            }
            if(isAdd)tempLists.add(info);
        }
        // A new adapter is built for each change rather than updating the old one in place.
        mAdpter = new SubjectAdpter(tempLists);
        mListView.setAdapter(mAdpter);
    }

    @Override
    public void onClick(View v) {
        // Finishes with RESULT_OK but no intent, so the caller gets no SUBJECTDATA extra.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Explicit intent that opens this screen.
     */
    public static Intent getLaunchIntent(Context context){
        return new Intent(context,SubjectActivity.class);
    }
}
