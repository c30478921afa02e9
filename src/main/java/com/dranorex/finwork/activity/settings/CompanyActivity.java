/*
 * Shows the company settings screen with three tappable rows: the company QR code, a scan entry
 * and the list of the user's join requests. The QR code row opens only when the session user has
 * both a department id and a department name. The scan row opens the scanner for a result only
 * when camera and storage permissions are already granted. Otherwise it shows an explanation
 * dialog and requests just the missing permissions, then opens the scanner from the permission
 * callback if a re-check finds nothing still missing.
 */
package com.dranorex.finwork.activity.settings;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;

import java.util.ArrayList;

public class CompanyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 二维码扫描
     */
    private static final int   SCANNIN_GREQUEST_CODE = 1000;
    private static final int   REQUSET_PERMISSION    = 4000;
    /**
     * Permissions the scan entry needs; getNeedPermissions narrows this list to the ones not yet
     * granted.
     */
    private static final String[] NEEDPERMISSIONS    = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);

        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("企业信息");
        initItemView(R.id.inc_company_qr_code, "企业二维码");
        initItemView(R.id.inc_add_company, "扫一扫");
        initItemView(R.id.inc_apply_join_company, "我的企业");
    }

    /**
     * Each row is an included layout whose textView child takes the title, while the whole row
     * receives the click.
     */
    private void initItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView) view.findViewById(R.id.textView)).setText(title);
        view.setOnClickListener(this);
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inc_company_qr_code: // 进入企业二维码
                // Both department fields must be non-empty; if either is missing the user counts
                // as not having joined a company, a toast is shown and the QR code screen is not
                // opened.
                if (TextUtils.isEmpty(App.getInstance().mSession.userPO.departId) ||
                        TextUtils.isEmpty(App.getInstance().mSession.userPO.departName))
                {
                    App.showToast("您当前未加入企业");
                    return;
                }
                startActivity(CompanyByGenerateQRCodeActivity.getLaunchIntent(this));
                break;
            case R.id.inc_add_company: // 进入扫码界面，扫码后申请加入
                // Runtime permission requests apply only from API 23. Below that, or when every
                // permission is already held, the scanner opens directly. The request lists only
                // the permissions that are still missing.
                if (Build.VERSION.SDK_INT >= 23 && getNeedPermissions().length > 0) {
                    showPermissionExplanationDialog();
                    PermissionManager.requestPermissionsWithExplanation(
                            this, 
                            getNeedPermissions(), 
                            "对相机、读取存储空间权限申请说明：便于您使用该功能加入或创建企业，请您确认授权，否则将无法使用该功能", 
                            REQUSET_PERMISSION);
                }
                else
                    startActivityForResult(CompanyByScanningQRCodeActivity.getLaunchIntent(CompanyActivity.this), SCANNIN_GREQUEST_CODE);
                break;
            case R.id.inc_apply_join_company: // 进入已经申请加入的企业界面
                startActivity(CompanyByAlreadyApplyActivity.getLaunchIntent(CompanyActivity.this));
                break;
        }
    }

    /**
     * Returns the entries of NEEDPERMISSIONS that are not currently granted, in their original
     * order; an empty array means all are granted. Example: with camera granted and storage not,
     * the result is a one-element array holding READ_EXTERNAL_STORAGE.
     */
    private String[] getNeedPermissions() {
        ArrayList<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : NEEDPERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            }
        }
        String[] permissions = new String[needRequestPermissionList.size()];
        for (int i = 0; i < needRequestPermissionList.size(); i++)
            permissions[i] = needRequestPermissionList.get(i);
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUSET_PERMISSION: {
                // Checks the live grant state again instead of reading grantResults, so the
                // scanner opens only if both permissions are held now, whatever the user answered
                // for each one.
                if (getNeedPermissions().length == 0) {
                    startActivityForResult(CompanyByScanningQRCodeActivity.getLaunchIntent(CompanyActivity.this), SCANNIN_GREQUEST_CODE);
                } else {
                    App.showToast("请开启存储和相机的权限，才能扫一扫，请到系统中设置");
                }
                break;
            }
        }
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, CompanyActivity.class);
    }

    /**
     * Description: 显示权限说明Dialog 
     */
    private void showPermissionExplanationDialog() {
        // A new dialog is built on every call. It has no title bar, fills the screen width, sits
        // on a transparent window background so only the layout's own drawing shows, and dims what
        // lies behind it by half.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission_explanation);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        // getWindow can return null; the dialog is then shown with default window sizing and
        // dimming.
        if(window != null) {
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.5f;
            window.setAttributes(windowParams);
        }

        dialog.show();
    }
}
