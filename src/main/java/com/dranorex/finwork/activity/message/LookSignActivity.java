/*
 * Displays one signature image in a PhotoView under a back header, with the image URL passed in as
 * a string extra. getLaunchIntent writes the extra that onCreate reads, before initView finds the
 * view and initData loads the image into it.
 */
package com.dranorex.finwork.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bm.library.PhotoView;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;

public class LookSignActivity extends BaseActivity  {

    private PhotoView mSignIv;
    private BackHeaderHelper mHelper;
    private static final String IMAGE_URL_STR = "image_url_str";
    private String imageUrlStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_sign);
        imageUrlStr = getIntent().getStringExtra(IMAGE_URL_STR);
        initView();
        initData();
    }

    private void initView() {
        mSignIv = (PhotoView) findViewById(R.id.sign_iv);
        mHelper = BackHeaderHelper.init(this).setTitle("签名查看");

    }

    private void initData() {
       // Without the extra nothing is loaded, and the view stays empty.
       if(imageUrlStr==null){
           return;
       }
        // centerCrop fills the view and trims whatever part of the image overflows it.
        GlideApp.with(this).load(imageUrlStr).centerCrop().into(mSignIv);
    }


    public static Intent getLaunchIntent(Context context, String imageUrlStr) {
        Intent intent = new Intent(context, LookSignActivity.class);
        intent.putExtra(IMAGE_URL_STR, imageUrlStr);
        return intent;
    }
}
