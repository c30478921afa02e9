/*
 * Shows a privacy settings menu with three rows (privacy protection, data retention time, system
 * function settings) and opens a separate settings screen for whichever row is tapped. onCreate
 * labels and wires the rows first, then makes rows visible according to the logged-in user's
 * authorization codes. Each row acts as its own click target, and onClick dispatches on the row's
 * view id.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.SetUpPrivacyActivity;
import com.dranorex.finwork.activity.app.SystemFunSetActivity;
import com.dranorex.finwork.activity.settings.SetProcessSaveTimeActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.util.CommonUtils;

public class PrivacyTableActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_table);

        initView();
        initData();
    }

    private void initView(){
        // The header title and all three row labels are set here in code, not taken from the
        // layout.
        BackHeaderHelper.init(this).setTitle("隐私保护");
        initRowView(R.id.privacy_protect, "隐私保护");
        initRowView(R.id.data_save_time, "数据留存时间");
        initRowView(R.id.system_fun_set, "系统功能设置");
    }

    /**
     * This method only makes rows visible and never hides them. Code "70" reveals the privacy
     * protection and system function rows, and code "81" reveals the data retention row. A row
     * whose code is absent keeps the visibility the layout gave it.
     */
    private void initData() {
        String authtype = App.getInstance().mSession.userPO.authtype;
        if(CommonUtils.hasAuthtype(authtype, "70")) {
            findViewById(R.id.privacy_protect).setVisibility(View.VISIBLE);
            findViewById(R.id.system_fun_set).setVisibility(View.VISIBLE);
        }
        if(CommonUtils.hasAuthtype(authtype, "81")) {
            findViewById(R.id.data_save_time).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row is an included layout that holds a label and an icon. This zeroes the label's
     * margins, hides the icon and routes clicks on the whole row to this activity, so onClick
     * receives the row view and not the label.
     */
    private void initRowView(int includeId, String labelText){
        View rowView = findViewById(includeId);
        TextView label = (TextView) rowView.findViewById(R.id.label);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) label.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        label.setLayoutParams(params);
        label.setText(labelText);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);
        rowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The ids compared here are the include ids passed to initRowView, because the listener is
        // set on the row view itself.
        switch (view.getId()) {
            case R.id.privacy_protect:
                startActivity(SetUpPrivacyActivity.getLaunchIntent(this));
                break;
            case R.id.data_save_time:
                startActivity(SetProcessSaveTimeActivity.getLaunchIntent(this));
                break;
            case R.id.system_fun_set:
                startActivity(SystemFunSetActivity.getLaunchIntent(this));
                break;
            default:
                break;
        }
    }

    /**
     * No extras are needed, since visibility is computed from the session when the screen opens.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, PrivacyTableActivity.class);
    }
}
