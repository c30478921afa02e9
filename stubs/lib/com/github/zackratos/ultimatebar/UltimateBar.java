/*
 * Stand-in for UltimateBar (com.github.zackratos.ultimatebar), which Maven Central does not serve; written
 * for this app, keeping the library's Kotlin-style entry UltimateBar.Companion.with(activity). transparentBar
 * lays the activity's content under a transparent status bar and, when a status drawable was given,
 * paints a view of the status bar's height with it at the top of the window.
 */
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class UltimateBar {

    public static final Companion Companion = new Companion();

    private final Activity activity;
    private final Drawable statusDrawable;

    private UltimateBar(Builder builder) {
        this.activity = builder.activity;
        this.statusDrawable = builder.statusDrawable;
    }

    public void transparentBar() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (statusDrawable != null) {
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusView = new View(activity);
            statusView.setBackground(statusDrawable);
            decorView.addView(statusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight()));
        }
    }

    private int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static final class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {

        private final Activity activity;
        private Drawable statusDrawable;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder statusDrawable(Drawable drawable) {
            this.statusDrawable = drawable;
            return this;
        }

        public UltimateBar create() {
            return new UltimateBar(this);
        }
    }
}
