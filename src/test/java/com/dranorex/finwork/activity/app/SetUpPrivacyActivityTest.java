/*
 * One test turns on all-status hiding on the server and opens the privacy screen. It switches off
 * the card-number toggle, saves and confirms, then reads the settings back from the server.
 */
package com.dranorex.finwork.activity.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.model.net.GetPrivacyReq;
import com.dranorex.finwork.model.net.GetPrivacyRes;
import com.dranorex.finwork.model.net.SetUpPrivacyReq;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The company's privacy switches (SetUpPrivacyActivity): what saving them keeps on the server. */
@RunWith(RobolectricTestRunner.class)
public class SetUpPrivacyActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void theCardNumberSwitchTurnedOffUnderOneKeyHidingIsSavedOffWithOneKeyOff() {
        Money.owner("隐私设置公司");
        SetUpPrivacyReq all = new SetUpPrivacyReq();
        all.allStatus = "1";
        Money.send(all);
        SetUpPrivacyActivity privacy = Robolectric.buildActivity(SetUpPrivacyActivity.class,
                SetUpPrivacyActivity.getLaunchIntent(App.getInstance())).setup().get();
        ToggleButton card = privacy.findViewById(R.id.hide_ic_card).findViewById(R.id.btn_toggle);
        // The toggle shows checked only after the all-on settings have loaded, so the click below
        // turns it off rather than on.
        TestServer.await(card::isChecked);

        card.performClick();
        privacy.findViewById(R.id.header_right_button).performClick();
        int toasts = ShadowToast.shownToastCount();
        Money.confirm();

        // The toast count is taken before confirming, so only the save's own toast is awaited.
        assertEquals("隐私设置修改成功.", Money.awaitToast(toasts));
        GetPrivacyRes.GetPrivacyData saved = ((GetPrivacyRes) Money.send(new GetPrivacyReq())).data;
        // Switching off one item under one-key hiding must save the one-key switch off and
        // cryptoAccount off, while the voucher switch stays on.
        assertFalse(saved.allStatus);
        assertFalse(saved.cryptoAccount);
        assertTrue(saved.privacySwitchToVoucher);
    }
}
