/*
 * Shows a grid of pictures whose URL strings arrive as an intent string-list extra, and opens a
 * full-size pager when one is tapped. onCreate copies the extra into mPicLists before initView and
 * initData run, so the adapter, which reads mPicLists directly, sees the whole list from its first
 * getCount. Tapping a cell passes the same list and the tapped index to
 * LargeBitmapImagePageActivity.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.base.BaseActivity;

import java.util.ArrayList;

public class LookPictureListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Extra key written by getLaunchIntent and read back in onCreate, so both sides must use this
     * same constant.
     */
    private static final String PICTURE_LIST = "picture_list";

    private BackHeaderHelper mHelper;
    private GridView mGv;
    private ArrayList<String> mPicLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_pic_list);

        ArrayList<String> list = getIntent().getStringArrayListExtra(PICTURE_LIST);
        // A missing extra leaves the list empty, so the grid shows no cells instead of failing.
        if (list != null) mPicLists.addAll(list);

        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("查看图片");
        mGv = (GridView) findViewById(R.id.gv_pic);
        mGv.setOnItemClickListener(this);
    }

    private void initData() {
        mGv.setAdapter(new PicAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter maps each position straight to the same index in mPicLists, so position 2
        // opens the pager at the third URL.
        startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mPicLists, position));
    }

    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPicLists.size();
        }

        @Override
        public String getItem(int position) {
            return mPicLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;
            // New cells get the full column width and a fixed height of 100 dp converted to
            // pixels; recycled cells keep those settings and only receive a new image.
            if (convertView == null) {
                iv = new ImageView(parent.getContext());
                convertView = iv;
                float dp2px = DensityUtils.dp2px(parent.getContext(), 100);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dp2px));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                iv = (ImageView) convertView;
            }
            // Runs for new and recycled views alike, so a reused cell starts loading its current
            // URL and shows the placeholder until that load finishes.
            GlideApp.with(parent.getContext()).load(getItem(position)).placeholder(R.mipmap.pictures_no).into(iv);
            return convertView;
        }
    }

    public static Intent getLaunchIntent(Context context, ArrayList<String> photoList) {
        Intent intent = new Intent(context, LookPictureListActivity.class);
        intent.putExtra(PICTURE_LIST, photoList);
        return intent;
    }
}
