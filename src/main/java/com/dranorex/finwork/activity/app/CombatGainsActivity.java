/*
 * Loads the downline statistics for a share code and shows them as a grid of downline entries with
 * a summary line. It also gates a details screen behind either fingerprint or
 * authorization-password verification. onCreate reads the share code from the launch intent,
 * builds the views, then sends the request, and handleResponse routes each server reply by its
 * response class. The header's right button appears only when the data permits details, and
 * tapping it verifies by fingerprint or password depending on a stored preference. Either route
 * ends by launching GainsDetailActivity, and tapping a grid cell shows a bubble popup with that
 * entry's leader details.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.settings.ForgetAuzPwdActivity;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.CombatGainsReq;
import com.dranorex.finwork.model.net.CombatGainsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.widget.BubbPop;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class CombatGainsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected BackHeaderHelper helper;

    private GridView mGridView;
    private TextView mTipTv;
    /**
     * Circular launcher icon shared by every grid cell's head image; it is built once in initView
     * so rows never decode the bitmap themselves.
     */
    private Drawable generalDrawable;
    private BubbPop mPop;
    private CombatGainsAdapter mAdapter;

    /**
     * Created in initData and recreated lazily if null; MyCallBack dismisses it on success, so it
     * must exist before authentication starts.
     */
    public ProcessInfoFingptIdctDialog dialog;
    private FingerprintManagerCompat manager;
    /**
     * A cancelled signal cannot be reused, so fingerprint() replaces it before starting a new
     * authentication.
     */
    private CancellationSignal mCancellationSignal;

    private InputAuzPwdWindow mInputAuzPwdWindow;

    /**
     * Arrives under the "share_code" extra set by getLaunchIntent and is sent as the request's
     * shareCode.
     */
    private String share_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combat_gain);
        share_code = getIntent().getStringExtra("share_code");
        // initView runs first so the grid and tip views exist by the time the server reply reaches
        // showData.
        initView();
        initData();
    }

    protected void initView() {
        helper = BackHeaderHelper.init(this).setTitle("战绩");
        mGridView = findViewById(R.id.gride);
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setOnItemClickListener(this);
        mTipTv = findViewById(R.id.tip_title);
        generalDrawable = bitmapWithRadio();
    }

    /**
     * Picks the launcher icon for the running app variant and wraps it in a RoundedBitmapDrawable
     * made circular.
     */
    private Drawable bitmapWithRadio() {
        int resId;
        if (App.getInstance().isZiJinBao) {
            resId = R.mipmap.ic_launcher2;
        } else if ("Cloudcashier".toLowerCase().equals("dataassets")) {
            resId = R.mipmap.ic_launcher4;
        } else {
            resId = R.mipmap.ic_launcher;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundedBitmapDrawable.setCircular(true);
        return roundedBitmapDrawable;
    }

    protected void initData() {
        manager = FingerprintManagerCompat.from(this);
        mCancellationSignal = new CancellationSignal();
        dialog = new ProcessInfoFingptIdctDialog(this);
        CombatGainsReq req = new CombatGainsReq();

        req.shareCode = share_code;
        // The reply comes back through BaseServerListener into handleResponse.
        ServerApi.getCombatGains(mHttpClient, req, new BaseServerListener(this));
    }

    @Override
    protected void handleResponse(BaseResponse res) {
        if (res instanceof CombatGainsRes) {
            if (res.isSuccess()) {
                showData((CombatGainsRes) res);
            } else {
                App.showToast("获取战绩数据失败");
            }
        } else if (res instanceof CheckAuzPwdRes) {
            // Only the password check showed a progress indicator (in doCheckAuzPwd), so only this
            // branch dismisses it.
            dismissProgress();
            if (res.isSuccess()) {
                startActivity(GainsDetailActivity.getLaunchIntent(this));
            } else {
                App.showToast(res.getErrMsg());
            }
        }
    }

    /**
     * Assumes gainsData and its list are non-null; an empty list hides the grid and shows the
     * empty-state view instead.
     */
    void showData(CombatGainsRes res) {
        mAdapter = new CombatGainsAdapter(res.gainsData.arrayList);
        mGridView.setAdapter(mAdapter);
        if (res.gainsData.arrayList.size() == 0) {
            mGridView.setVisibility(View.GONE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        }
        // For example, amount 5, firstCount 3 and twoCount 2 give 共5下家（一级3个，二级2个）.
        StringBuffer sb = new StringBuffer();
        sb.append("共").append(res.gainsData.amount).append("下家");
        sb.append("（").append("一级").append(res.gainsData.firstCount + "个");
        sb.append("，").append("二级").append(res.gainsData.twoCount + "个").append("）");
        mTipTv.setText(sb);
        // The details button is added only when the server allows it, so onClick's header branch
        // can only fire then.
        if (res.gainsData.isShareDetail) {
            helper.setRightButton("详情", this);
        }
    }

    public static Intent getLaunchIntent(Context context, String share_code) {
        Intent intent = new Intent(context, CombatGainsActivity.class);
        intent.putExtra("share_code", share_code);
        return intent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            needPassword();
        }
    }

    /**
     * The fingerprint preference from SpApi picks the verification route, and both routes converge
     * on opening GainsDetailActivity.
     */
    private void needPassword() {
        if (SpApi.getFingerprintIdct()) {
            fingerprint();
        } else {
            showInputAuzPwdWindow();
        }
    }

    private void fingerprint() {
        showFingerptIdctDialog();
        if (mCancellationSignal.isCanceled()) {
            mCancellationSignal = new CancellationSignal();
        }

        // With a null crypto object, flags 0 and a null handler, this only checks the enrolled
        // fingerprint; every outcome is reported to MyCallBack.
        manager.authenticate(null, 0, mCancellationSignal, new MyCallBack(this), null);
    }

    /**
     * The dialog's cancel callback and the back key both cancel the signal, which stops the
     * sensor; onKey returns false so the dialog still handles back normally.
     */
    private void showFingerptIdctDialog() {
        if (dialog == null) {
            dialog = new ProcessInfoFingptIdctDialog(this);
        }
        dialog.setVersionDesc("请进行指纹验证");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCallback(new ProcessInfoFingptIdctDialog.Callback() {
            @Override
            public void onCancel() {
                mCancellationSignal.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mCancellationSignal.cancel();
                }
                return false;
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup is created on the first tap and reused afterwards.
        if (mPop == null) {
            mPop = new BubbPop(adapterView.getContext());
        }
        CombatGainsRes.GainData data = mAdapter.getItem(position);
        StringBuffer sb = new StringBuffer();
        sb.append("负责人名称:" + data.leaderName + "\n");
        sb.append("负责人电话:" + data.leaderPhone + "\n");
        sb.append("创建时间:" + data.createDate);

        int location[] = new int[2];
        view.getLocationOnScreen(location);
        mPop.setText(sb.toString());
        // Places the bubble directly under the tapped cell, e.g. a cell at screen (40, 300) with
        // height 120 gets its top-left at (40, 420).
        mPop.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0], location[1] + view.getHeight());
    }

    /**
     * Holds the response list directly; getItem does no bounds check and relies on the grid only
     * asking for positions below getCount.
     */
    class CombatGainsAdapter extends BaseAdapter {
        ArrayList<CombatGainsRes.GainData> list;

        public CombatGainsAdapter(ArrayList<CombatGainsRes.GainData> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public CombatGainsRes.GainData getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // Holder setup and the shared icon happen only on fresh inflation; recycled views keep
            // their tag, and the texts are rebound on every call.
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.item_combat_gain, null);
                view.findViewById(R.id.head_image).setBackground(generalDrawable);
                ViewHolder h = new ViewHolder();
                view.setTag(h);
                h.mNameTv = view.findViewById(R.id.name);
                h.mNumTv = view.findViewById(R.id.num);
                h.headImageView = view.findViewById(R.id.head_image);
            }

            CombatGainsRes.GainData data = getItem(pos);
            ViewHolder h = (ViewHolder) view.getTag();
            h.mNameTv.setText(data.name);
            h.mNumTv.setText("共" + data.number + "个下家");
            return view;
        }

        class ViewHolder {
            TextView mNameTv, mNumTv;
            ImageView headImageView;
        }
    }

    /**
     * Static and holding a SoftReference, so a pending fingerprint callback does not itself keep
     * the activity reachable; success after the activity is gone does nothing.
     */
    public static class MyCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "MyCallBack";
        SoftReference<CombatGainsActivity> softReference;

        MyCallBack(CombatGainsActivity activity) {
            softReference = new SoftReference<>(activity);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Errors and help hints become toasts only when the system supplies text.
            if (!TextUtils.isEmpty(errString)) {
                App.showToast("" + errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // A non-matching finger leaves the session and dialog open, so the user can simply try
            // again.
            App.showToast("验证失败");
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            if (!TextUtils.isEmpty(helpString)) {
                App.showToast("" + helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            CombatGainsActivity activity = softReference.get();
            if (activity == null) {
                return;
            }
            // The dialog is closed before the details screen opens, so it is not left showing when
            // the user returns.
            activity.dialog.dismiss();

            activity.startActivity(GainsDetailActivity.getLaunchIntent(activity));
        }
    }

    /**
     * The window and its callback are built once; reset clears earlier input before each showing.
     */
    private final void showInputAuzPwdWindow() {
        if (mInputAuzPwdWindow == null) {
            mInputAuzPwdWindow = new InputAuzPwdWindow(this);
            mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
                @Override
                public void onInputCompleted(String pwd) {
                    doCheckAuzPwd(pwd);
                }

                @Override
                public void onForgetPwd() {
                    // Dismissed after starting the reset screen so the window is not left over it
                    // on return.
                    startActivity(ForgetAuzPwdActivity.getLaunchIntent(CombatGainsActivity.this));
                    mInputAuzPwdWindow.dismiss();
                }
            });
        }

        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }

    /**
     * Sends the current session's user id with the entered password; the answer returns as
     * CheckAuzPwdRes in handleResponse, which hides the progress shown here.
     */
    private final void doCheckAuzPwd(String pwd) {
        showProgress(R.string.waiting);
        String userId = App.getInstance().mSession.userId;
        ServerApi.checkAuzPwd(mHttpClient, userId, pwd, new BaseServerListener(this));
    }

}
