/*
 * Checks that the assistant list shows exactly one row, the notice of an office request the owner
 * must approve, and that touching that row starts WorkInfoActivity. The company and the request
 * are created on the server before the activity is built, so the list's first load already
 * contains the request.
 */
package com.dranorex.finwork.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.settings.Steps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The messages tab's assistant (小助理) list: the notice of a request waiting for the user's approval. */
@RunWith(RobolectricTestRunner.class)
public class AssistantActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the shared test server once for the class; every request the tests send goes to
        // it.
        TestServer.start();
    }

    @Test
    public void assistantListShowsTheRequestWaitingForMeAndOpensIt() {
        Offices.owner("小助理公司");
        Offices.apply("外出办事");

        AssistantActivity screen = Robolectric.setupActivity(AssistantActivity.class);
        ListView list = Money.loadedList(screen, R.id.listView);

        List<String> texts = Steps.rowTexts(list);
        assertEquals(texts.toString(), 1, Money.dataRows(list));
        assertTrue(texts.toString(), texts.contains("老板提交了一条事务申请，等待您审批"));

        // The first data row comes after any header views, so its adapter position is the header
        // count rather than zero.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point (5,5) and time make a tap on the row; the
        // assertion reads the intent that tap started.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(WorkInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
