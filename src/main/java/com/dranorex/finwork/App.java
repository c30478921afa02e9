/*
 * Process-wide state and start-up logic. onCreate stores the instance, resolves the server host,
 * opens the preferences and the database helper, records screen size and version, initialises the
 * image loader and defers push set-up to initData. The static helpers (doOnStart, doOnExit,
 * clearSession, isLogin, showToast) all go through getInstance(), so they need onCreate to have
 * run first. Screens share mutable public fields directly: the session, the activity list, the
 * count-down values and the parallel picture lists, which clearList empties together.
 */
package com.dranorex.finwork;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dranorex.finwork.api.CompanyManagerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.function.DbHelper;
import com.dranorex.finwork.function.GTCustomPushService;
import com.dranorex.finwork.function.GTReceiveIntentService;
import com.dranorex.finwork.function.NetService;
import com.dranorex.finwork.model.net.GetVersionRes;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.model.po.RegisterPO;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Application. One instance for the whole process, reached through getInstance(); it holds the
 * login session, the server address, the open activities and the state that screens share.
 */
public class App extends Application {

    /**
     * Key of the setting that gives the server address: a system property, else the manifest
     * meta-data of the same name. Without either, the stand-in server on this machine is used.
     */
    public static final String HOST_SETTING = "finwork.host";
    public static final String DEFAULT_HOST = "http://127.0.0.1:38080";

    /**
     * Assigned in onCreate; before that getInstance() returns null.
     */
    private static App sInstance;

    /** Request retry counter shared by the screens that retry a failed request. */
    public static int mRequestNum = 0;
    /** Whether the push service was started for the logged-in user. */
    public static boolean isNotificationServiceRunning = false;

    public String mHost;
    public Session mSession = new Session();
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    public Handler mHandler;
    public Gson gson = new Gson();
    /**
     * Preferences file named after the package, opened in private mode.
     */
    public SharedPreferences mSharedPreferences;
    public DbHelper mDbHelper;
    public CompanyManagerApi mCompanyManagerApi = new CompanyManagerApi();
    /**
     * Created on the first showToast call and reused afterwards.
     */
    public Toast mToast;

    /** Every activity from onCreate until finish(); screens finish while walking it. */
    public List<Activity> mActivityList = new CopyOnWriteArrayList<>();
    /** Set when the app's UI goes to the background; the screens clear it on resume. */
    public boolean mRunInBackground;

    /**
     * Read from PackageInfo in onCreate; 0 and an empty name when the package lookup fails.
     */
    public int mVersionCode;
    public String mVersionName;
    /**
     * Captured once in onCreate from the display metrics.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    /** The version check runs once per launch, on the first login screen. */
    public boolean isFirst = true;
    public GetVersionRes verRes = new GetVersionRes();
    public boolean isZiJinBao = false;

    /** Registration draft and the phones a code was already sent to in this launch. */
    public RegisterPO mRegisterPOByCompany = new RegisterPO();
    public ArrayList<String> phones = new ArrayList<>();

    /** Count-down totals (seconds) and the times (ms) they started, kept across screens. */
    public long countDownSByCompany;
    public long countDownSByCompanyTime;
    public long countDownRemoveCompanyCode;
    public long countDownRemoveCompanyCodeTime;
    public String unlockTime;
    public long lastReviseTime;

    /** Picture selection shared by the add-picture screens; the lists run parallel by index. */
    public ArrayList<ProcessAddPicGridViewBean> mDataList = new ArrayList<>();
    public ArrayList<String> mBitmapList = new ArrayList<>();
    public ArrayList<File> mPicFile = new ArrayList<>();
    public ArrayList<String> mPicStr = new ArrayList<>();
    public ArrayList<String> mImageStr = new ArrayList<>();
    public ArrayList<String> mTempImageStr = new ArrayList<>();
    /**
     * Reset to 0 together with the picture lists by clearList.
     */
    public int imageCount;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance() already works for anything the later steps call.
        sInstance = this;
        mHandler = new Handler(Looper.getMainLooper());
        // Resolved once here; readHost is not called again in this class.
        mHost = readHost();
        mSharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        mDbHelper = new DbHelper(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        try {
            // Flags 0: only the basic package info is needed for the version fields.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionCode = info.versionCode;
            mVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            mVersionCode = 0;
            mVersionName = "";
        }

        // The image loader gets its default configuration here, before any screen can load an
        // image with it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Services that need the user's consent start only once the privacy terms were accepted;
        // before that WelcomeActivity calls initData after the user agrees.
        if (SpApi.isAgreePrivacy()) {
            initData();
        }
    }

    /**
     * The server address: system property finwork.host, else the manifest meta-data finwork.host,
     * else the loopback stand-in server.
     */
    private String readHost() {
        // A non-empty system property wins over the manifest value; an empty property is treated
        // like a missing one.
        String host = System.getProperty(HOST_SETTING);
        if (TextUtils.isEmpty(host)) {
            try {
                // GET_META_DATA is needed for ai.metaData to be filled; without the flag the
                // bundle stays null.
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = ai.metaData;
                if (meta != null) {
                    host = meta.getString(HOST_SETTING);
                }
            } catch (PackageManager.NameNotFoundException e) {
                host = null;
            }
        }
        if (TextUtils.isEmpty(host)) {
            host = DEFAULT_HOST;
        }
        return host;
    }

    /**
     * Start-up work that needs the user's consent to the privacy terms: the push service.
     */
    public void initData() {
        // Initialises push with the custom service class, then registers the intent service that
        // receives push events; both take the application context.
        PushManager.getInstance().initialize(getApplicationContext(), GTCustomPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GTReceiveIntentService.class);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The UI of every screen is hidden: the app went to the background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            mRunInBackground = true;
        }
    }

    public static boolean isRunInBackground() {
        return getInstance().mRunInBackground;
    }

    /**
     * Called when the app starts from its launcher screen: state left from an earlier run in the
     * same process is reset.
     */
    public static void doOnStart() {
        App app = getInstance();
        app.mRunInBackground = false;
        app.isFirst = true;
        mRequestNum = 0;
        app.clearList();
    }

    /**
     * Leaves the app: every open screen is finished and the session dropped.
     */
    public static void doOnExit() {
        App app = getInstance();
        // The list is a CopyOnWriteArrayList, so the loop walks a snapshot and an activity that
        // removes itself during finish() does not disturb it.
        for (Activity activity : app.mActivityList) {
            activity.finish();
        }
        // Emptied here as well, whether or not the finishing activities have removed themselves
        // yet.
        app.mActivityList.clear();
        app.clearList();
        clearSession();
    }

    /** Whether a user is logged in. */
    public static boolean isLogin() {
        // A null or empty userId counts as logged out, which is the state of a fresh Session.
        return !TextUtils.isEmpty(getInstance().mSession.userId);
    }

    /** Drops the login session; a new empty one takes its place. */
    public static void clearSession() {
        // The old Session object is left unchanged, so code still holding it keeps seeing its
        // values.
        getInstance().mSession = new Session();
    }

    /**
     * Log-out of the current user: the push messages of this user are no longer registered and
     * its notifications are removed.
     */
    public void loginOut() {
        // Stops NetService, removes every notification of the app and resets the retry counter;
        // the session itself is not touched here.
        stopService(new Intent(this, NetService.class));
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
        mRequestNum = 0;
    }

    /**
     * Shows the number of unhandled items of the session on the launcher icon.
     */
    public void displayBadge() {
        // The count comes from the current session; a negative value is sent as 0 by sendBadge.
        sendBadge(mSession.unHandleTotalNum);
    }

    /** Removes the number from the launcher icon. */
    public void removeBadge() {
        sendBadge(0);
    }

    private void sendBadge(int count) {
        // The launcher intent names the activity class the badge belongs to; without a launchable
        // activity no broadcast is sent.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return;
        }
        // The broadcast carries the count, the package and the launcher activity class; whether a
        // badge appears depends on the launcher that receives it.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, e.g. -3 is sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        sendBroadcast(intent);
    }

    /** Empties the shared picture selection. */
    public void clearList() {
        // All picture lists are emptied together so their indexes stay parallel.
        mDataList.clear();
        mBitmapList.clear();
        mPicFile.clear();
        mPicStr.clear();
        mImageStr.clear();
        mTempImageStr.clear();
        imageCount = 0;
    }

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * One toast is reused, so a new message replaces the one showing.
     */
    public static void showToast(String msg, int duration) {
        App app = getInstance();
        // The toast is built with the application as context, so any screen can show it.
        if (app.mToast == null) {
            app.mToast = Toast.makeText(app, msg, duration);
        } else {
            app.mToast.setText(msg);
            app.mToast.setDuration(duration);
        }
        app.mToast.show();
    }

    /** Size of the internal storage, e.g. "12.00 GB". */
    public String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size is computed in long, so large volumes don't overflow;
        // Formatter turns the byte count into a localised size text.
        return Formatter.formatFileSize(this, stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    /** Free space of the internal storage. */
    public String getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks are those usable by applications, which can be fewer than the free
        // blocks.
        return Formatter.formatFileSize(this, stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    /** "CON" when a network is connected, else "DIS". */
    public String getNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? "CON" : "DIS";
    }
}
