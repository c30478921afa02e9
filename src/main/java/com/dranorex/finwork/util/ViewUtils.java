/*
 * Stateless helpers around standard widgets: empty views for lists, click positions shifted past
 * header rows, soft keyboard show and hide for an Activity or Dialog, and ending an animation with
 * a chosen visibility. The keyboard calls need a focused view, because the input method is
 * addressed through that view's focus or window token.
 */
package com.dranorex.finwork.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.weldera.widget.pulltorefresh.PtrPageListView;

/**
 * View helpers for lists, popups, the keyboard and animations.
 */
public class ViewUtils {

    /**
     * Horizontal offset for the filter popups dropped below the header: the screen width, so the
     * popup lines up with the right edge of the screen.
     */
    public static int calWidthAndHeight(Activity activity) {
        // Returns only the display width in pixels from the current display metrics.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows the view while the list has no rows. The view is added beside the list in its parent
     * with the list's layout parameters.
     */
    public static void setEmptyView(ListView listView, View emptyView) {
        ViewGroup parent = (ViewGroup) listView.getParent();
        // The empty view is added only when it has no parent, since adding a view that already has
        // one throws. Index + 1 puts it right after the list, with the same layout parameters.
        if (parent != null && emptyView.getParent() == null) {
            parent.addView(emptyView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(emptyView);
    }

    /** Empty view of a pull-to-refresh list. */
    public static void setEmptyView(PtrPageListView listView, View emptyView) {
        listView.setEmptyView(emptyView);
    }

    /**
     * Item clicks on the list, with positions counted without the header rows; taps on header
     * and footer rows are dropped.
     */
    public static void setOnItemClickListener(final ListView listView, final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include header rows, and getCount counts headers and footers
                // as well. With 2 headers, 10 rows and 1 footer, getCount is 13: positions 0, 1
                // and 12 are dropped, and position 2 reaches the listener as 0.
                if (position < listView.getHeaderViewsCount() || position >= listView.getCount() - listView.getFooterViewsCount()) {
                    return;
                }
                listener.onItemClick(parent, view, position - listView.getHeaderViewsCount(), id);
            }
        });
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to address, so nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftKeyboard(activity, focus);
        }
    }

    public static void hideSoftKeyboard(Dialog dialog) {
        View focus = dialog.getCurrentFocus();
        if (focus != null) {
            hideSoftKeyboard(dialog.getContext(), focus);
        }
    }

    private static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Dialog dialog, EditText editText) {
        // Focus comes first because the input method shows for the focused view. SHOW_IMPLICIT
        // lets the system decline when the user did not explicitly ask for the keyboard.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Runs the animation on the view and leaves the view with the given visibility once it ends.
     */
    public static void startAnimation(final View view, Animation animation, final int visibility) {
        // Making the view visible before the start lets an entering animation be seen. For
        // INVISIBLE or GONE, the view stays shown during the animation and hides only at its end.
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        // Any listener already set on this Animation is replaced.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
