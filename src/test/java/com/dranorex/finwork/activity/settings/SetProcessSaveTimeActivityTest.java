/*
 * Tests the data keep-time screen, whose four rows each open a pop-up list of numbers from a
 * button. A new company starts at 0 in every row. The test picks 2 years and 5 hours, saves with a
 * confirmation and reopens the screen to find both numbers loaded again. open waits until the
 * screen stops showing its progress indicator.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The data keep-time (years, months, days, hours) of the system settings, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class SetProcessSaveTimeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static SetProcessSaveTimeActivity open() {
        SetProcessSaveTimeActivity screen = Robolectric.setupActivity(SetProcessSaveTimeActivity.class);
        TestServer.await(() -> !screen.isShowProgressing());
        return screen;
    }

    private static Button time(Activity screen, int row) {
        // Every row has a button with the same id, so the row is found first.
        return screen.findViewById(row).findViewById(R.id.choose_time);
    }

    /** Opens the row's drop-down of numbers and clicks the number. */
    private static void choose(Activity screen, int row, int number) {
        time(screen, row).performClick();
        ListView numbers = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.display_time_content);
        // Builds the number's view from the adapter and clicks it, so the view needs no layout.
        // Position equals number: positions 2 and 5 come back as 2 and 5.
        numbers.getAdapter().getView(number, null, numbers).performClick();
    }

    @Test
    public void theChosenKeepTimeIsSavedAndShownWhenReopened() {
        Money.owner("留存时间公司");
        SetProcessSaveTimeActivity screen = open();
        for (int row : new int[]{R.id.data_save_time_year, R.id.data_save_time_month, R.id.data_save_time_day, R.id.data_save_time_hour}) {
            assertEquals("never saved", "0", time(screen, row).getText().toString());
        }
        choose(screen, R.id.data_save_time_year, 2);
        choose(screen, R.id.data_save_time_hour, 5);

        screen.findViewById(R.id.header_right_button).performClick();
        Money.confirm();
        // Waits for the save to finish before the toast is read.
        TestServer.await(() -> !screen.isShowProgressing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // A new screen loads from the server, so matching numbers show they were stored.
        SetProcessSaveTimeActivity again = open();
        assertEquals("2", time(again, R.id.data_save_time_year).getText().toString());
        assertEquals("5", time(again, R.id.data_save_time_hour).getText().toString());
    }
}
