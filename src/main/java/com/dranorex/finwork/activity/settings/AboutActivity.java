/*
 * Shows the about screen: a back header, the version name held by App, a logo and title chosen by
 * comparing a fixed product name, and three rows that each open ExplainActivity with a heading and
 * a web page. onCreate sets the layout before initView, because initView finds every view by id in
 * that layout.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.base.BaseActivity;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("关于");
        TextView versionTv = (TextView) findViewById(R.id.tv_version);
        // The version name is shown exactly as App holds it, with no prefix added.
        String versionName = App.getInstance().mVersionName;
        versionTv.setText(versionName);
        ImageView iv_user_header = (ImageView) findViewById(R.id.iv_user_header);
        // The lowercased literal is checked against each product name in turn; as written it
        // equals "cloudcashier", so the second branch sets the title and the third logo. The first
        // branch changes only the logo and keeps the layout's title.
        if ("Cloudcashier".toLowerCase().equals("zijinbao")) {
            iv_user_header.setImageResource(R.mipmap.about_logo2);
        }else if ("Cloudcashier".toLowerCase().equals("cloudcashier")){
            ((TextView) findViewById(R.id.title_name)).setText("云出纳系统");
            iv_user_header.setImageResource(R.mipmap.about_logo3);
        }else if ("Cloudcashier".toLowerCase().equals("dataassets")){
            ((TextView) findViewById(R.id.title_name)).setText("数据资产系统");
            iv_user_header.setImageResource(R.mipmap.about_logo4);
        }else {
            ((TextView) findViewById(R.id.title_name)).setText("节点阿米巴系统");
        }

        findViewById(R.id.use_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row passes a heading and a page address, and ExplainActivity builds the
                // intent that carries them.
                startActivity(ExplainActivity.getLaunchIntent(AboutActivity.this, "用户服务协议", "https://company.example/m/customerService.html"));
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ExplainActivity.getLaunchIntent(AboutActivity.this, "隐私权政策", "https://company.example/m/privacyPolicy.html"));
            }
        });
        findViewById(R.id.knowledge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ExplainActivity.getLaunchIntent(AboutActivity.this, "知识产权声明", "https://company.example/m/intellectualPropertyDeclaration.html"));
            }
        });
    }

    /**
     * Other screens open this one through this intent, which carries no extras.
     */
    public static Intent getLaunchIntent(Context from) {
        return new Intent(from, AboutActivity.class);
    }

    /**
     * Called after initView and currently does nothing.
     */
    private void initData() {
    }
}
