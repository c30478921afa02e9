/*
 * Gives the company-screen tests one set of Robolectric steps: a logged-in owner, screens opened
 * from the intents their parents recorded, prompts confirmed, results handed back by hand, and the
 * texts and rows of views and lists found and clicked. A typical flow runs open or openStarted,
 * some clicks, confirmAndAwait while the server answers, then returnResult so the parent gets the
 * child's result. Every text lookup matches an exact displayed string, either through Views.texts
 * or through a depth-first search of the view tree.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.LoggedIn;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.widget.PromptDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The company screens' shared steps: an owner who registered a company and logged in on the
 * login screen, opening the screen another one started, confirming its prompt, handing a result
 * back, and the texts a list shows.
 */
final class CompanyScreens {
    /**
     * Used by the owner set up here and by the accounts other tests register themselves, so every
     * one of them logs in with the same text.
     */
    static final String PASSWORD = "abc12345";

    private CompanyScreens() {
    }

    /** Registers a company through the app's requests and logs its owner in on the login screen. */
    static String ownerLoggedIn(String company) {
        // companyOwner answers the phone it registered; the session check below proves the login
        // landed in the named company before any screen opens.
        String phone = LoggedIn.companyOwner(company, PASSWORD);
        assertEquals(company, App.getInstance().mSession.userPO.departName);
        return phone;
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views exist and can be found and clicked as soon as this returns.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen the parent started last, which must be of the given class. */
    static <T extends Activity> T openStarted(Activity parent, Class<T> screen) {
        // getNextStartedActivity removes the intent it answers from the parent's record, so each
        // started screen can be opened once; a second call sees the next start or null.
        Intent next = shadowOf(parent).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // Compares class names because the recorded intent names its target only through its
        // component.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Hands the finished child's result to the parent that started it for a result. */
    static void returnResult(Activity parent, Activity child) {
        // The child must already have finished with its result set; the result is read from its
        // shadow, because Robolectric does not deliver it by itself.
        assertTrue("still open", child.isFinishing());
        // Takes the parent's pending started-for-result entry, whose intent is what receiveResult
        // needs to find the request code the parent used.
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Clicks the right-hand (confirm) button of the prompt the screen shows. */
    static void confirm() {
        Money.confirm();
    }

    /** Whether a prompt (confirmation dialog) is showing. */
    static boolean promptShowing() {
        // Counts only PromptDialog instances still showing, because getShownDialogs keeps every
        // dialog shown so far, including dismissed ones.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PromptDialog && d.isShowing());
    }

    /**
     * Confirms the screen's prompt and waits for the server's answer: the screen closed, a message
     * was shown or a new prompt came up.
     */
    static void confirmAndAwait(Activity screen) {
        // The toast count is taken before clicking so that only a toast raised by this
        // confirmation ends the wait; an earlier validation toast would otherwise end it at once.
        int toasts = ShadowToast.shownToastCount();
        confirm();
        // Any of the three outcomes ends the wait, so the caller must assert which one happened;
        // for example, a duplicate worker brings a second prompt instead of a toast.
        TestServer.await(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts || promptShowing());
    }

    /** Every text the list's rows show, row by row through its adapter. */
    static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list whose first page has not arrived yet has no adapter; answering an empty list lets
        // callers poll this inside TestServer.await.
        if (adapter == null) {
            return out;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated afresh with a null convertView, so rows outside the visible
            // area are read too and the list's own children are left untouched.
            out.addAll(Views.texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** Every text shown under the view. */
    static List<String> texts(View root) {
        return Views.texts(root);
    }

    /** Clicks the text shown under the root, where a finger would: on its nearest clickable view. */
    static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // Climbs to the first ancestor with a click listener and stops when the parent is no
        // longer a View; if no view on the path has a listener, the topmost one gets the click.
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /**
     * Searches depth-first with children in order, so the first TextView whose text equals the
     * string exactly wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list's row that shows the text, as a finger tap would. */
    static void clickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Views.texts(adapter.getView(i, null, list)).contains(text)) {
                // Clicks by adapter position and the adapter's id, the arguments a tap gives; the
                // view is null because the freshly inflated row is not one of the list's children.
                list.performItemClick(null, i, adapter.getItemId(i));
                // Lets the list redraw its rows, as a tap on a screen would.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
