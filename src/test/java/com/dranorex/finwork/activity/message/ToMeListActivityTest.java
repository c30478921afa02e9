package com.dranorex.finwork.activity.message;

import static com.dranorex.finwork.activity.app.Money.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.settings.Steps;
import com.dranorex.finwork.model.net.AddProcessReq;
import com.weldera.widget.pulltorefresh.PtrPageListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The messages tab's "waiting for me" list (ToMeListActivity): every kind of record waiting for the user, with its time, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class ToMeListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static void lists(View view, List<ListView> out) {
        if (view instanceof PtrPageListView) {
            out.add(((PtrPageListView) view).getRefreshableView());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The page's list that shows the number of rows, once the server's answer is in. */
    private static ListView listWithRows(ToMeListActivity screen, int rows) {
        List<ListView> found = new ArrayList<>();
        TestServer.await(() -> {
            found.clear();
            lists(screen.findViewById(R.id.viewPager), found);
            found.removeIf(l -> Money.dataRows(l) != rows);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test
    public void waitingListShowsEveryKindWaitingWithTheExpensesTimeAndOpensTheWorkRequest() {
        Offices.owner("待我审批公司");
        Money.flow("1", "支出审批");
        Offices.apply("外出办事");
        AddProcessReq expense = new AddProcessReq();
        expense.userId = App.getInstance().mSession.userId;
        expense.trantAmount = "66.00";
        expense.paymentMethod = "0";
        Money.send(expense);

        ToMeListActivity screen = Robolectric.buildActivity(ToMeListActivity.class,
                ToMeListActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), "0")).setup().get();
        ListView all = listWithRows(screen, 2);
        List<String> texts = Steps.rowTexts(all);
        assertTrue(texts.toString(), texts.contains("外出办事"));

        int row = 0;
        while (!shows(all.getAdapter().getView(all.getHeaderViewsCount() + row, null, all), "外出办事")) {
            row++;
        }
        // the other of the two rows is the expense: it shows its date and time
        TextView expenseTime = all.getAdapter().getView(all.getHeaderViewsCount() + 1 - row, null, all).findViewById(R.id.apply_time);
        assertTrue(expenseTime.getText().toString(), expenseTime.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}\n\\d{2}:\\d{2}.*"));
        Money.clickRow(all, row);
        WorkInfoActivity info = next(screen, WorkInfoActivity.class);
        TestServer.await(() -> info.findViewById(R.id.btn_agree).isShown());
        assertEquals("外出办事", ((TextView) info.findViewById(R.id.work_title)).getText().toString());
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
