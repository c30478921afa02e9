/*
 * Checks a round trip between two screens. The bitmap shown by the code-generating screen is saved
 * as a PNG in the app's cache directory, then handed to the scanning screen as if it had been
 * chosen from the picture album. A readable code must open the join-request screen for the same
 * company. A plain white picture must be refused with a toast, and the scanner must stay open.
 */
package com.dranorex.finwork.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.function.media.PictureChooseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The company QR code one screen draws, read back from a picture by the scanning screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanyQRCodeTest {

    /**
     * Runs once before all tests of the class, so the server is up before any screen that reaches
     * it is created.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Saves the bitmap as a PNG picture, as the phone's gallery would hold it. */
    private static String savePicture(Bitmap bitmap, String name) throws IOException {
        // A file with the same name in the cache directory is truncated and overwritten, so
        // repeated runs never read an older picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect and the code's pixels
            // reach the decoder exactly as drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Opens the scanning screen, picks the picture in the album it opens, and hands the choice back. */
    private static CompanyByScanningQRCodeActivity scan(String picture) {
        CompanyByScanningQRCodeActivity scan = Robolectric.setupActivity(CompanyByScanningQRCodeActivity.class);
        // The OK button is what must open the album; the assertion below fails if the click starts
        // any other screen.
        scan.findViewById(R.id.btn_ok).performClick();
        Intent album = shadowOf(scan).getNextStartedActivity();
        assertEquals(PictureChooseActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture);
        // Delivers the album's answer straight to the scanner, matched to the intent it started,
        // with the one chosen path in a list under the key select_ok_imgs.
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_ok_imgs", chosen));
        return scan;
    }

    @Test
    public void theCompanysCodeIsReadBackAndOpensTheJoinRequestForThatCompany() throws IOException {
        // The company name given to the owner must come back twice: printed under the generated
        // code, and shown by the join screen after decoding. That proves the code carries the
        // company's identity.
        Money.owner("二维码公司");
        CompanyByGenerateQRCodeActivity code = Robolectric.setupActivity(CompanyByGenerateQRCodeActivity.class);
        assertEquals("二维码公司", ((TextView) code.findViewById(R.id.iv_company_name)).getText().toString());
        // The bitmap is taken straight from the ImageView's drawable, so the cast fails if the
        // screen ever shows the code as another drawable type.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();

        CompanyByScanningQRCodeActivity scan = scan(savePicture(qr, "company-qr.png"));

        CompanyByApplyJoinActivity join = Money.next(scan, CompanyByApplyJoinActivity.class);
        assertEquals("二维码公司", Money.value(join, R.id.inc_company_name).getText().toString());
        assertEquals("1", Money.value(join, R.id.inc_company_size).getText().toString());
    }

    @Test
    public void aPictureWithoutACompanyCodeIsRefused() throws IOException {
        Money.owner("二维码空白公司");
        // A 200 by 200 ARGB_8888 bitmap is filled with white so it has no transparent pixels and
        // nothing a decoder could read as a code.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);

        CompanyByScanningQRCodeActivity scan = scan(savePicture(blank, "blank.png"));

        assertEquals("不是企业二维码图片，请重新选择", ShadowToast.getTextOfLatestToast());
        // The scanner must neither close nor move on to another screen, so the user can choose a
        // different picture.
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
