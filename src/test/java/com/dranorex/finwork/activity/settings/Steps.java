/*
 * Drives screens only through their views and Robolectric's record of the latest pop-up window,
 * waiting on the test server wherever an answer has to arrive first. The pop-up helpers read
 * whichever pop-up was shown last, so they must run right after the click that opens it. The
 * filter helpers go in order: openFilter, then tick for each choice, then confirm. confirm knows
 * the server has answered when the list's adapter is replaced.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Money;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the settings, budget and statistics screens share, besides those of Money (owner logged
 * in, next screen, result handed back, prompt confirmed): picking a row of the drop-down list the
 * screen showed last, and reading the texts a list shows.
 */
public final class Steps {
    /**
     * Only static helpers; no instances.
     */
    private Steps() {
    }

    /** Chooses the company's budget warning on SetDepartBudgeActivity (row 0 per project, 1 all on, 2 all off) and saves it. */
    public static void budgetWarning(int row) {
        SetDepartBudgeActivity screen = Robolectric.setupActivity(SetDepartBudgeActivity.class);
        TextView state = Money.value(screen, R.id.inc_budget_state);
        // Any text will do, because the loaded value may be any of the three labels; an empty row
        // means the setting has not arrived yet.
        TestServer.await(() -> state.getText().length() > 0);
        screen.findViewById(R.id.inc_budget_state).performClick();
        pickInPopup(row);
        screen.findViewById(R.id.header_right_button).performClick();
        Money.confirm();
        TestServer.await(screen::isFinishing);
    }

    /** Runs until a pop-up window shows (e.g. a list the server's answer fills). */
    public static void awaitPopup() {
        TestServer.await(() -> {
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Null until some pop-up has been shown. A pop-up that was shown and then dismissed
            // does not count.
            return window != null && window.isShowing();
        });
    }

    /** Clicks the row of the list in the pop-up window the screen showed last. */
    public static void pickInPopup(int row) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pop-up shown", window);
        assertTrue(window.isShowing());
        // The list may be nested anywhere in the pop-up's layout.
        ListView list = listIn(window.getContentView());
        assertNotNull("no list in the pop-up", list);
        Money.clickRow(list, row);
    }

    /** Opens the filter of the list screen once its list shows rows (筛选 works from then on); answers the filter's view. */
    public static View openFilter(Activity screen) {
        Money.loadedList(screen, R.id.listView);
        View button = screen.findViewById(R.id.header_right_button);
        TestServer.await(button::isEnabled);
        button.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Ticks the choice at that place of the filter's row, its title first showing every choice. */
    public static void tick(View filter, int row, int choice) {
        filter.findViewById(row).findViewById(R.id.attr_list_title).performClick();
        GridView grid = filter.findViewById(row).findViewById(R.id.attr_list_grid);
        // Goes to the grid's item-click listener with the adapter's view, and with both position
        // and id set to choice rather than to the adapter's item id.
        grid.performItemClick(grid.getAdapter().getView(choice, null, grid), choice, choice);
    }

    /** Confirms the filter; answers the screen's list once it shows what the server answered to it. */
    public static ListView confirm(Activity screen, View filter) {
        ListView list = list(screen, R.id.listView);
        // Compared by identity: the wait ends only when the screen sets a new adapter, not when it
        // refills the old one.
        Object before = list.getAdapter();
        filter.findViewById(R.id.filter_sure).performClick();
        TestServer.await(() -> list.getAdapter() != before);
        return list;
    }

    /** The list inside the screen's pull-to-refresh list. */
    public static ListView list(Activity screen, int id) {
        // The id must name a PtrPageListView, or the cast fails.
        return ((PtrPageListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Every text the list's data rows show, row by row through its adapter. */
    public static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Money.dataRows(list); i++) {
            // Adapter positions are shifted past the header views: with one header, three data
            // rows are read from positions 1, 2 and 3.
            out.addAll(Views.texts(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list)));
        }
        return out;
    }

    /**
     * Searches depth-first in child order. It answers the view itself if that is a ListView, else
     * the first ListView found below it, else null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
