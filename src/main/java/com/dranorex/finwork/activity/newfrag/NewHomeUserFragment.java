/*
 * Shows the signed-in user's profile page and its settings menu. onViewCreated binds the views,
 * routes every menu item and the logout button to the single onClick, then initData fills the
 * name, the phone slot, the validity tip and the role tags from App's session; allUpdateData
 * repeats that fill. Joining a company by scanning needs camera and storage permission on API 23
 * and up. Missing permissions bring up an explanation dialog and a permission request, and each
 * result path opens the scanner only when getNeedPermissions comes back empty. Logout goes through
 * a reused confirm dialog, clears the stored login state and returns to the login screen.
 */
package com.dranorex.finwork.activity.newfrag;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.Session;
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.activity.settings.AboutTableActivity;
import com.dranorex.finwork.activity.settings.CompanyByScanningQRCodeActivity;
import com.dranorex.finwork.activity.settings.CreateCompanyActivity;
import com.dranorex.finwork.activity.settings.MeCompanyActivity;
import com.dranorex.finwork.activity.settings.NewShareActivity;
import com.dranorex.finwork.activity.settings.PasswordSafeTableActivity;
import com.dranorex.finwork.activity.settings.SetNotificationActivity;
import com.dranorex.finwork.activity.settings.ZJBByGenerateQRCodeActivity;
import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class NewHomeUserFragment extends BaseFragment implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Request code passed to PermissionManager.requestPermissionsWithExplanation and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUSET_PERMISSION = 4000;
    /**
     * Permissions the scan-to-join flow needs; getNeedPermissions reduces this list to the ones
     * not yet granted.
     */
    private static final String[] NEEDPERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private View mMainV;
    private TextView mUseNameTv;
    private TextView mUsePhoneTv;
    /**
     * Host activity captured in onActivityCreated; permission checks, the create-company result
     * start and the logout finish all use it, so they need the fragment to be attached.
     */
    private Activity mAc;
    private TextView mContentTipTv;
    private TextView mCompanyTagTv;
    private TextView mPartnerTagTv;
    private TextView mManageTagTv;
    private ImageView mCompantIconIv;
    /**
     * Built on the first logout click and reused for later ones.
     */
    private ConfirmDialog mLogoutDialog;

    /**
     * Overlay that showPermissionGuide reveals and its btnProceed handler hides again.
     */
    private FrameLayout overlayContainer;
    /**
     * Registered in onCreate; its callback opens the scanner once nothing in NEEDPERMISSIONS is
     * still missing.
     */
    private ActivityResultLauncher<String[]> permissionsLauncher;

    private Button btnProceed;
    /**
     * Held by newshowPermissionExplanationDialog.
     */
    private Dialog permissionDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // framework adds the view itself.
        return inflater.inflate(R.layout.fragment_new2_use, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAc = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate satisfies the AndroidX rule that result launchers are registered
        // before the fragment is started.
        permissionsLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // The callback ignores the per-permission result map and re-checks live
                    // grants, so the scanner opens only when both permissions are held.
                    if (getNeedPermissions().length == 0) {
                        startActivity(CompanyByScanningQRCodeActivity.getLaunchIntent(getContext()));
                    } else {
                        App.showToast("为了便于您使用摄像头扫码加入企业，请到系统中设置摄像头、相册功能授权，否则将无法使用该功能");
                    }
                }
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Kept so initData can find message_notice on later refreshes through allUpdateData.
        mMainV = view;

        overlayContainer = view.findViewById(R.id.overlayContainer);
        btnProceed = view.findViewById(R.id.btnProceed);

        mCompantIconIv = view.findViewById(R.id.company_icon);
        mUseNameTv = view.findViewById(R.id.use_name);
        mUsePhoneTv = view.findViewById(R.id.use_phone);
        mContentTipTv = view.findViewById(R.id.content_tip);
        mCompanyTagTv = view.findViewById(R.id.company_tag);
        mPartnerTagTv = view.findViewById(R.id.partner_tag);
        mManageTagTv = view.findViewById(R.id.manage_tag);

        // Each menu row is an include with icon and name children; initItem fills them and sends
        // clicks to onClick.
        initItem(view.findViewById(R.id.me_company), R.mipmap.me_company_icon, "我的企业");
        initItem(view.findViewById(R.id.join_company), R.mipmap.join_company_icon, "加入企业");
        initItem(view.findViewById(R.id.create_company), R.mipmap.create_company_icon, "创建企业");
        initItem(view.findViewById(R.id.password_protect), R.mipmap.password_protect_icon, "密码安全");
        initItem(view.findViewById(R.id.yaoqing_youli), R.mipmap.share_gift, "服务代码");
        initItem(view.findViewById(R.id.message_notice), R.mipmap.message_icon, "消息通知");
        initItem(view.findViewById(R.id.chanpin_code), R.mipmap.chanpin_code_icon, "产品二维码");
        initItem(view.findViewById(R.id.about), R.mipmap.about_icon, "关于");
        view.findViewById(R.id.btn_logout).setOnClickListener(this);

        initData();
    }

    private void initData() {
        // The notification entry is visible only when CommonUtils.hasAuthtype reports code "24" in
        // the user's authtype.
        boolean hasAuthtype = CommonUtils.hasAuthtype(App.getInstance().mSession.userPO.authtype, "24");
        mMainV.findViewById(R.id.message_notice).setVisibility(hasAuthtype ? View.VISIBLE : View.GONE);

        Session session = App.getInstance().mSession;
        // An empty value or "-1" clears the tip; any other value is shown as given.
        if (TextUtils.isEmpty(session.periodValidity) || TextUtils.equals("-1", session.periodValidity)) {
            mContentTipTv.setText(null);
        } else {
            mContentTipTv.setText(session.periodValidity);
        }

        TUserPO su = session.userPO;
        // Placeholder name used when realname is empty.
        String name = TextUtils.isEmpty(su.realname) ? "无名氏" : su.realname;
        mUseNameTv.setText(name);

        // The phone line shows session.userId after it passes through
        // CommonUtils.passwordTelephone.
        mUsePhoneTv.setText(CommonUtils.passwordTelephone(session.userId));

        // Each role string is checked on its own, so anywhere from none to all three tags can be
        // visible.
        mCompanyTagTv.setVisibility(session.roles.contains("企业主") ? View.VISIBLE : View.GONE);
        mPartnerTagTv.setVisibility(session.roles.contains("合伙人") ? View.VISIBLE : View.GONE);
        mManageTagTv.setVisibility(session.roles.contains("管理员") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void allUpdateData() {
        // Clears the BaseFragment change flag before re-reading the session.
        isHasChangeData = false;
        initData();
    }

    /**
     * item must contain views with ids icon and name, or the lookups return null.
     */
    private void initItem(View item, int resId, String name) {
        ImageView iconIv = item.findViewById(R.id.icon);
        TextView nameTv = item.findViewById(R.id.name);
        iconIv.setImageResource(resId);
        nameTv.setText(name);

        item.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.me_company:
                startActivity(MeCompanyActivity.getLaunchIntent(getContext()));
                break;
            case R.id.join_company:
                // Below API 23 permissions are granted at install time, so the scanner opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getNeedPermissions().length > 0) {
                        // The explanation dialog goes up first and stays open until
                        // onRequestPermissionsResult dismisses it.
                        showPermissionExplanationDialog("对存储空间/照片/相机/摄像头权限申请说明：便于您使用该功能扫码加入企业，请您确认授权，否则将无法使用该功能");
                        PermissionManager.requestPermissionsWithExplanation(mAc, NEEDPERMISSIONS, "对存储空间/照片/相机/摄像头权限申请说明：便于您使用该功能扫码加入企业，请您确认授权，否则将无法使用该功能", REQUSET_PERMISSION);
                    } else {
                        // 已经授予所有权限
                        startActivity(CompanyByScanningQRCodeActivity.getLaunchIntent(getContext()));
                    }
                } else {
                    // 已经授予所有权限
                    startActivity(CompanyByScanningQRCodeActivity.getLaunchIntent(getContext()));
                }
                break;
            case R.id.create_company:
                // Started through the activity with REQUSET_ADD_COMPANY, so the result goes to the
                // activity's onActivityResult, not to this fragment.
                mAc.startActivityForResult(CreateCompanyActivity.getLaunchIntent(getContext()), HomeActivity.REQUSET_ADD_COMPANY);
                break;
            case R.id.password_protect:
                startActivity(PasswordSafeTableActivity.getLaunchIntent(getActivity()));
                break;
            case R.id.message_notice:
                startActivity(SetNotificationActivity.getLaunchIntent(getContext()));
                break;
            case R.id.yaoqing_youli:
                startActivity(NewShareActivity.getLaunchIntent(getActivity()));
                break;
            case R.id.chanpin_code:
                startActivity(ZJBByGenerateQRCodeActivity.getLaunchIntent(getContext()));
                break;
            case R.id.about:
                startActivity(AboutTableActivity.getLaunchIntent(getContext()));
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Reveals the overlay; pressing btnProceed hides it and requests NEEDPERMISSIONS with an empty
     * explanation string.
     */
    private void showPermissionGuide() {
        // 显示覆盖层
        overlayContainer.setVisibility(View.VISIBLE);

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlayContainer.setVisibility(View.GONE);
                PermissionManager.requestPermissionsWithExplanation(mAc, NEEDPERMISSIONS, "", REQUSET_PERMISSION);
            }
        });
    }

    private void showLogoutDialog() {
        if (mLogoutDialog == null) {
            mLogoutDialog = new ConfirmDialog(getActivity());
            mLogoutDialog.setMessage("确定退出登录吗？");
            mLogoutDialog.setLeftButton("取消");
            mLogoutDialog.setRightButton("确定");
            mLogoutDialog.setCallback(new ConfirmDialog.Callback() {
                @Override
                public void onLeftButtonClick() {
                }

                @Override
                public void onRightButtonClick() {
                    doLoginOut();
                }
            });
        }
        // Shown on every click, whether the dialog was just built or reused.
        mLogoutDialog.show();
    }

    /**
     * Clears app login, the badge, the stored login, the session and the company cache in that
     * order, then opens the login screen and finishes the host so Back cannot return to it.
     */
    private void doLoginOut() {
        App application = App.getInstance();
        application.loginOut();
        application.removeBadge();
        SpApi.clearLogin();
        App.clearSession();
        CompanyManagerApi.clearAll();
        startActivity(LoginActivity.getLaunchIntent(getActivity()));
        mAc.finish();
    }

    /**
     * Keeps the order of NEEDPERMISSIONS. For example, with camera granted and storage denied it
     * returns {READ_EXTERNAL_STORAGE}; an empty array means both are granted.
     */
    private String[] getNeedPermissions() {
        List<String> needPermission = new ArrayList<>();
        for (String permission : NEEDPERMISSIONS) {
            if (ContextCompat.checkSelfPermission(mAc, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermission.add(permission);
            }
        }
        String permissions[] = new String[needPermission.size()];
        for (int i = 0; i < needPermission.size(); i++) {
            permissions[i] = needPermission.get(i);
        }
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUSET_PERMISSION is handled, and it checks the current grants rather than
        // grantResults.
        if (requestCode == REQUSET_PERMISSION) {
            if (getNeedPermissions().length == 0) {
                startActivity(CompanyByScanningQRCodeActivity.getLaunchIntent(getContext()));
            } else {
                App.showToast("请开启存储和相机的权限，才能扫一扫，请到系统中设置1");
            }
        }
        // Closes the explanation dialog from showPermissionExplanationDialog whatever the request
        // code was.
        dialog.dismiss();
    }

    private void showPermissionExplanationDialog(String explanation) {
        // Each call builds a new dialog and overwrites the field that onRequestPermissionsResult
        // dismisses.
        dialog = new Dialog(getActivity());
        // Remove the title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the layout
        dialog.setContentView(R.layout.dialog_permission_explanation);
        dialog.setCancelable(true);

        // Anchors the dialog to the top of the screen.
        dialog.getWindow().setGravity(Gravity.TOP);

        // Set the text of the dialog
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        tvMessage.setText(explanation);

        // Set the window layout parameters
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set the background to be transparent
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dim the background
            WindowManager.LayoutParams params = window.getAttributes();
            // Dims the content behind the dialog by half.
            params.dimAmount = 0.5f;
            window.setAttributes(params);
        }

        // Show the dialog
        dialog.show();
    }

    /**
     * A variant that uses R.style.DialogStyle and its own layout.
     */
    private void newshowPermissionExplanationDialog() {
        // Initialize the dialog with the custom style
        permissionDialog = new Dialog(requireContext(), R.style.DialogStyle);

        // Set the content view
        permissionDialog.setContentView(R.layout.new_dialog_permission_explanation);

        // Not cancelable, so Back or an outside touch cannot dismiss it.
        permissionDialog.setCancelable(false);

        // Show the dialog
        permissionDialog.show();
    }
}
