/*
 * Base activity that keeps each instance in the app-wide activity list. When the session has no
 * user id, it opens the login screen and finishes every listed activity. When the app returns from
 * the background, it asks for the gesture lock. Each activity gets its own OkHttpClient, whose
 * calls finish() cancels, and a lazily built full-screen progress overlay controlled by
 * showProgress and dismissProgress. Subclasses can register Cancelable tasks, and can set a
 * destroy listener on mModel that onDestroy invokes.
 */
package com.dranorex.finwork.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.myutils.task.Cancelable;
import com.dranorex.finwork.App;
import com.dranorex.finwork.OnDestoryModel;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.InputGestureLockActivity;
import com.dranorex.finwork.activity.LoginActivity;
import com.dranorex.finwork.model.po.TUserPO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class  BaseFragmentActivity extends FragmentActivity {

    /**
     * One client per activity instance, with 60-second connect, read and write timeouts and no
     * automatic retry after a connection failure; finish() cancels everything on its dispatcher.
     */
    protected final OkHttpClient                mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(false)
            .build();

    /**
     * Holds an optional destroy listener, invoked from onDestroy after the activity has left the
     * activity list.
     */
    protected OnDestoryModel mModel = new OnDestoryModel();

    /**
     * 获取HttpClient
     */
    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * Tasks registered through addTask; they are cancelled only when cancelAllTasks is called,
     * since neither onDestroy nor finish calls it.
     */
    private List<Cancelable> mTaskList = new ArrayList<>();

    /**
     * Inflated on the first showProgress call and reused afterwards; dismissProgress only hides
     * it.
     */
    private View mProgressView;

    public BaseFragmentActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the session check, so the loop below finishes this activity too.
        App.getInstance().mActivityList.add(this);
        // Raises the dispatcher's concurrency limits to 200 calls in total and 100 per host.
        mHttpClient.dispatcher().setMaxRequestsPerHost(100);
        mHttpClient.dispatcher().setMaxRequests(200);

        // An empty user id means there is no session, so the login screen is started and every
        // activity in the list is finished.
        if(TextUtils.isEmpty(App.getInstance().mSession.userId)){
            startActivity(LoginActivity.getLaunchIntent(BaseFragmentActivity.this));
            for(Activity activity : App.getInstance().mActivityList){
                activity.finish();
            }
        }

        overridePendingTransitionForEnter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onRestart runs before onResume, so its background check still sees the flag before it is
        // cleared here.
        App.getInstance().mRunInBackground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance().mActivityList.remove(this);
        // Drops the image loader's in-memory cache on every activity destruction.
        ImageLoader.getInstance().clearMemoryCache();
        if (mModel.getOnDestoryListener() != null)
            mModel.getOnDestoryListener().onDestory();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The lock screen starts only when the app came back from the background with a logged-in
        // user who has a non-empty gesture lock; 0 is passed as its second launch argument.
        if(App.isRunInBackground()){
            TUserPO user = App.getInstance().mSession.userPO;
            if(App.isLogin() && null != user && !TextUtils.isEmpty(user.gesture_lock)){
                startActivity(InputGestureLockActivity.getLaunchIntent(BaseFragmentActivity.this, 0));
            }
        }
    }

    public void showProgress(int resid) {
        showProgress(getResources().getString(resid));
    }

    /**
     * An empty or null msg hides the message text, leaving only the dimmed mask.
     */
    public void showProgress(CharSequence msg) {
        if (mProgressView == null)
            initProgressView();
        TextView view = (TextView) mProgressView.findViewById(R.id.message);
        view.setText(msg);
        if(TextUtils.isEmpty(msg)){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        // bringToFront keeps the overlay above content views added after it.
        mProgressView.bringToFront();
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.findViewById(R.id.mask_main).setBackgroundColor(Color.argb(125, 0, 0, 0));
        // Consuming every touch on the mask stops taps from reaching the views beneath while
        // progress is shown.
        mProgressView.findViewById(R.id.mask_main).setOnTouchListener(new View.OnTouchListener() {
            // 这里不进行任何操作
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    protected void initProgressView() {
        // Inflated with no parent, then added over the whole content area as a centered,
        // match-parent child.
        mProgressView = LayoutInflater.from(BaseFragmentActivity.this).inflate(R.layout.common_progress, null);
        mProgressView.findViewById(R.id.invisible_header).setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addContentView(mProgressView, params);
    }

    public void dismissProgress() {
        if (mProgressView != null) {
            // INVISIBLE rather than removal keeps the view ready for the next showProgress call.
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        App.getInstance().mRunInBackground = false;
    }

    @Override
    public void finish() {
        // The exit animation and removal from the list follow super.finish(); cancelAll stops this
        // activity's queued and running HTTP calls.
        super.finish();
        overridePendingTransitionForExit();
        App.getInstance().mActivityList.remove(this);
        mHttpClient.dispatcher().cancelAll();
    }

    @Override
    public Resources getResources() {
        // Each lookup resets the configuration to Configuration.setToDefaults() values, such as a
        // font scale of 1.0, so scaled text sizes don't follow the system font setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Called from onCreate: the new screen slides in from the right while the old one slides out
     * to the left.
     */
    protected void overridePendingTransitionForEnter() {
        overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
    }

    /**
     * Called from finish; it reverses the enter motion with the platform slide animations.
     */
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void addTask(Cancelable task) {
        mTaskList.add(task);
    }

    public void cancelAllTasks() {
        // Cancels each registered task in order and then empties the list, so a later call only
        // affects tasks added since.
        for (Cancelable task : mTaskList) {
            task.cancel();
        }
        mTaskList.clear();
    }

    public FragmentActivity getSelf() {
        return this;
    }
}
