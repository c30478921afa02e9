/*
 * Robolectric tests of AMBPayShareActivity, opened for a fresh owner through its launch intent.
 * The first test checks that choosing a cost shows a PromptForConfirmDialog offering the
 * enterprise version, and that OK without a cost is refused with nothing stored under Amoeba's
 * apportionments for "1". The second test grants Constant.NEEDPERMISSIONS up front and follows the
 * last picture cell to the album screen.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.widget.PromptForConfirmDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cost apportionment screen of the apps list sits behind the enterprise purchase: choosing a
 * cost or a plan asks to buy it, and nothing can be submitted without a cost.
 */
@RunWith(RobolectricTestRunner.class)
public class AMBPayShareActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void choosingACostAsksForTheEnterprisePurchaseAndNothingIsSubmitted() {
        Money.owner("费用分摊公司");
        AMBPayShareActivity screen = Robolectric.buildActivity(AMBPayShareActivity.class,
                AMBPayShareActivity.getLaunchIntent(App.getInstance())).setup().get();

        screen.findViewById(R.id.choose_payment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PromptForConfirmDialog && dialog.isShowing());
        // The text is searched from the dialog's decor view, since it sits in the dialog's own
        // window and not in the screen's views.
        assertTrue(Views.withText(dialog.getWindow().getDecorView(), "请购买企业版服务") != null);

        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先选择一笔用于分摊的费用", ShadowToast.getTextOfLatestToast());
        // The apportionment list read for "1" stays empty, so the refused OK stored nothing.
        assertEquals(0, Amoeba.apportionments("1").list.size());
    }

    /** After the first grant (the permissions held), 从相册选择 under the pictures opens the album. */
    @Test
    public void withThePermissionsHeldFromAlbumOpensTheAlbum() {
        Money.owner("分摊图片公司");
        // The permissions are granted before the screen is built, so choosing the album leads
        // straight to the album screen.
        shadowOf(App.getInstance()).grantPermissions(Constant.NEEDPERMISSIONS);
        AMBPayShareActivity screen = Robolectric.buildActivity(AMBPayShareActivity.class,
                AMBPayShareActivity.getLaunchIntent(App.getInstance())).setup().get();

        GridView cells = screen.findViewById(R.id.gv_pic);
        // The last cell of the picture grid opens the picture choices. The click passes a null
        // view, so only the position matters.
        cells.performItemClick(null, cells.getAdapter().getCount() - 1, 0);
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();

        Intent album = shadowOf(screen).getNextStartedActivity();
        // A missing intent compares as null, so the failure message shows the class that was
        // expected.
        assertEquals(ProcessAddPicChooseActivity.class.getName(), album == null ? null : album.getComponent().getClassName());
    }
}
