package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.InputGestureLockActivity;
import com.dranorex.finwork.activity.LoggedIn;
import com.dranorex.finwork.activity.NotificationLauncherActivity;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.model.push.ProcessPushBean;
import com.dranorex.finwork.widget.GestureLockViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock: a pattern drawn twice on the settings screen, then asked for by the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void patternDrawnTwiceIsSavedAndOpensTheLock() {
        String phone = LoggedIn.companyOwner("手势测试公司", "abc12345");
        SetGestureLockActivity set = Robolectric.setupActivity(SetGestureLockActivity.class);

        draw(set, 0, 1, 2, 5, 8);
        assertEquals("确认图案", tip(set));
        draw(set, 0, 1, 2, 5, 8);

        assertEquals("设置手势密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertEquals("0,1,2,5,8", DbApi.getUser(phone).gesture_lock);

        InputGestureLockActivity lock = openLock();
        draw(lock, 0, 1, 2, 5, 8);
        assertEquals(HomeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockRefusesAnotherPattern() {
        LoggedIn.companyOwner("手势拒绝公司", "abc12345");
        SetGestureLockActivity set = Robolectric.setupActivity(SetGestureLockActivity.class);
        draw(set, 0, 1, 2, 5, 8);
        draw(set, 0, 1, 2, 5, 8);

        InputGestureLockActivity lock = openLock();
        draw(lock, 6, 3, 0, 1, 2);

        assertEquals("图案错误，请重新绘制", tip(lock));
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void returningFromTheBackgroundAsksForThePattern() {
        LoggedIn.companyOwner("手势后台公司", "abc12345");
        SetGestureLockActivity set = Robolectric.setupActivity(SetGestureLockActivity.class);
        draw(set, 0, 1, 2, 5, 8);
        draw(set, 0, 1, 2, 5, 8);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        home.pause().stop();
        App.getInstance().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        home.restart();

        assertEquals(InputGestureLockActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joinResultPushOpensTheAppliedCompaniesOnceThePatternIsDrawn() {
        LoggedIn.companyOwner("手势推送公司", "abc12345");
        SetGestureLockActivity set = Robolectric.setupActivity(SetGestureLockActivity.class);
        draw(set, 0, 1, 2, 5, 8);
        draw(set, 0, 1, 2, 5, 8);
        ProcessPushBean push = new ProcessPushBean();
        push.content = "您加入【别家公司】的申请被拒绝";

        // The notification's tap opens the launcher with the push, as GTReceiveIntentService makes it.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationLauncherActivity.class)
                .putExtra(NotificationLauncherActivity.INTENT_PUSH_PROCESS, push);
        Activity launcher = Robolectric.buildActivity(NotificationLauncherActivity.class, tap).setup().get();
        InputGestureLockActivity lock = Robolectric.buildActivity(InputGestureLockActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        draw(lock, 0, 1, 2, 5, 8);

        assertEquals(CompanyByAlreadyApplyActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patternOfFewerThanFourPointsIsNotTaken() {
        String phone = LoggedIn.companyOwner("手势过短公司", "abc12345");
        SetGestureLockActivity set = Robolectric.setupActivity(SetGestureLockActivity.class);

        draw(set, 0, 1, 2);
        assertEquals("至少连接4个点", tip(set));
        // The next drawing is a first drawing again, to be confirmed.
        draw(set, 0, 4, 8, 5);

        assertEquals("确认图案", tip(set));
        assertFalse(set.isFinishing());
        assertNull(DbApi.getUser(phone).gesture_lock);
    }

    @Test
    public void confirmationThatDiffersStartsOver() {
        String phone = LoggedIn.companyOwner("手势不符公司", "abc12345");
        SetGestureLockActivity set = Robolectric.setupActivity(SetGestureLockActivity.class);

        draw(set, 0, 1, 2, 5, 8);
        draw(set, 2, 1, 0, 3, 6);
        assertEquals("确认图案错误，请重新绘制", tip(set));
        // After the refusal the confirmation pattern counts as a new first drawing.
        draw(set, 2, 1, 0, 3, 6);

        assertEquals("确认图案", tip(set));
        assertFalse(set.isFinishing());
        assertNull(DbApi.getUser(phone).gesture_lock);
    }

    private static InputGestureLockActivity openLock() {
        Intent intent = InputGestureLockActivity.getLaunchIntent(RuntimeEnvironment.getApplication(),
                InputGestureLockActivity.REQUEST_JUMP_HOMEACTIVITY);
        return Robolectric.buildActivity(InputGestureLockActivity.class, intent).setup().get();
    }

    /** Draws through the points (0 to 8, row by row) with one finger: down on the first, moving over the others, up. */
    private static void draw(Activity activity, int... points) {
        GestureLockViewGroup lock = activity.findViewById(R.id.gestureLockViewGroup);
        assertTrue("the lock is laid out", lock.getWidth() > 0);
        lock.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, lock.getChildAt(points[0])));
        for (int point : points) {
            lock.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, lock.getChildAt(point)));
        }
        lock.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, lock.getChildAt(points[points.length - 1])));
    }

    private static MotionEvent touch(int action, View point) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, (point.getLeft() + point.getRight()) / 2f,
                (point.getTop() + point.getBottom()) / 2f, 0);
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString();
    }
}
