/*
 * Robolectric test of a first start of WelcomeActivity, launched with the launcher intent. The
 * screen must show a privacy dialog. Accepting it with the right button must store the consent in
 * SpApi, start GuideActivity and finish the screen.
 */
package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.api.SpApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void firstStartAsksForPrivacyConsentThenOpensTheGuide() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        WelcomeActivity activity = controller.get();
        // Idling the main looper runs the posted work, so the privacy dialog exists before
        // ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_right).performClick();
        // The looper is idled again, so the work the click posts (the consent and the next screen)
        // has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SpApi.isAgreePrivacy());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
