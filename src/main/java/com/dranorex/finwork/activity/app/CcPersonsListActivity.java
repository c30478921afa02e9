/*
 * Displays a read-only list of copied persons, one name and phone per row. The caller passes them
 * as a serializable list under one intent extra: getLaunchIntent packs the list, onCreate unpacks
 * it, and the adapter is set only when the list has entries.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 抄送人员列表
 */
public class CcPersonsListActivity extends BaseActivity {

    /**
     * Extra key shared by getLaunchIntent and onCreate.
     */
    private static final String CC_PERSONS_LIST = "cc_persons_list";

    private ListView mLv;
    private ArrayList<PersonData> mLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccpersonslist);

        // A missing extra leaves mLists null; the unchecked cast assumes the caller built the
        // intent with getLaunchIntent.
        Serializable abl = getIntent().getSerializableExtra(CC_PERSONS_LIST);
        if (abl != null){
            mLists = (ArrayList<PersonData>) abl;
        }

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("抄送人员");
        mLv = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        // The adapter is attached only for a non-empty list, so getCount never reads a null
        // mLists; an empty or missing list leaves the ListView without rows.
        if (mLists != null && !mLists.isEmpty()){
            mLv.setAdapter(new CcPersonAdapter());
        }
    }

    private class CcPersonAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public PersonData getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Rows are inflated once and then reused, with their holder kept in the tag, so
            // findViewById runs only for new rows.
            if (v == null){
                v = View.inflate(parent.getContext(),R.layout.item_ccperson,null);
                CcVH vh = new CcVH(v);
                v.setTag(vh);
            }
            CcVH vh1 = (CcVH) v.getTag();
            vh1.initData(getItem(position));

            return v;
        }
    }

    private class CcVH{
        TextView mNameTv;
        TextView mPhoneTv;

        CcVH(View v){
            mNameTv = (TextView)v.findViewById(R.id.name);
            mPhoneTv = (TextView) v.findViewById(R.id.phone);
        }

        void initData(PersonData p){
            mNameTv.setText(p.name);
            mPhoneTv.setText(p.phone);
        }
    }

    /**
     * Serializable so that an ArrayList of these can travel as an intent extra.
     */
    public static class PersonData implements Serializable{
        public String name;
        public String phone;
    }

    public static Intent getLaunchIntent(Context context, ArrayList<PersonData> ds) {
        Intent intent = new Intent(context, CcPersonsListActivity.class);
        intent.putExtra(CC_PERSONS_LIST,ds);
        return intent;
    }

}
