/*
 * Checks that turning the minute wheel in the start-time dialog of the do-not-disturb period
 * changes both the start time shown and the user's stored record. The test logs in a company owner
 * and switches the toggle. It then opens the dialog, drags the minute wheel with raw touch events
 * and confirms with the right-hand button.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.LoggedIn;
import com.dranorex.finwork.api.DbApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The notification settings: the do-not-disturb period, its start and end times picked on a time dialog. */
@RunWith(RobolectricTestRunner.class)
public class SetNotificationActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void minuteTurnedOnTheWheelIsShownAndSaved() {
        String phone = LoggedIn.companyOwner("免扰时段公司", "abc12345");
        SetNotificationActivity screen = Robolectric.setupActivity(SetNotificationActivity.class);
        screen.findViewById(R.id.inc_avoid_toggle).findViewById(R.id.btn_toggle).performClick();

        screen.findViewById(R.id.inc_avoid_starttime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs the looper's pending work so the dialog is laid out, since turn needs the wheel
        // shown and with a height.
        shadowOf(Looper.getMainLooper()).idle();
        // Each item height dragged upward moves the wheel one item forward, so 30 items moves the
        // minute on by 30.
        turn(dialog.findViewById(R.id.minute), 30);
        dialog.findViewById(R.id.btn_right).performClick();

        TextView start = screen.findViewById(R.id.inc_avoid_starttime).findViewById(R.id.tv_value);
        assertEquals("22:30", start.getText().toString());
        assertEquals("22:30", DbApi.getUser(phone).notification_avoid_starttime);
    }

    /** Drags the wheel up by that many of its five shown items with one finger: down in the middle, moving, up. */
    private static void turn(View wheel, int items) {
        assertTrue("the wheel is shown and laid out", wheel.isShown() && wheel.getHeight() > 0);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Five items share the height: a 500 px wheel gives 100 px items, so 30 items is a 3000 px
        // drag, which still counts even past the view.
        float item = wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y - items * item, 0));
        // The up point is the drag's end, far beyond the touch slop, so the wheel does not take it
        // for a tap on a row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y - items * item, 0));
    }
}
