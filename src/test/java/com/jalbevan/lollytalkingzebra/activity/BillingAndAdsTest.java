/*
 * Checks MainActivity's ads and purchases against the billing service that AppTest binds. A
 * purchase that cannot be verified keeps the banner, and the interstitial shows only on the first
 * start. The remove-ads dialog either starts the purchase flow or just closes. The other-apps
 * dialog either opens a store search or shows a toast when nothing can handle it. Billing answers
 * arrive asynchronously, so checks wait with await.
 */
package com.jalbevan.lollytalkingzebra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jalbevan.lollytalkingzebra.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Ads unless the full version is bought, the purchase flow, other apps. */
public class BillingAndAdsTest extends AppTest {

    private static long interstitialsShown() {
        // Counts the log entries under the InterstitialAd tag that start with "shown", each one
        // counting as one showing.
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.startsWith("shown")).count();
    }

    @Test
    public void unpaidKeepsTheBannerAndTheInterstitialShowsOnlyOnTheFirstStart() throws Exception {
        // a purchase whose signature the app's key cannot verify stays unpaid
        billing.addPurchase("{\"productId\":\"full_version\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\"}", "not a signature");
        launch();
        View banner = activity.findViewById(R.id.adView);
        // The banner becomes visible only after billing has answered, so the check polls instead
        // of reading once.
        assertTrue(await(() -> banner.getVisibility() == View.VISIBLE));
        assertEquals(1, interstitialsShown());
        // The first start clears this preference, which is why the second launch below shows no
        // further interstitial.
        assertFalse(activity.preferences.getBoolean(MainActivity.FIRST_APPLICATION_START, true));

        // after a purchase flow returns, the purchases are loaded again: still unpaid
        banner.setVisibility(View.GONE);
        // Calling onActivityResult directly imitates a purchase flow returning cancelled; the
        // banner was hidden first so that its reappearing proves the purchases were reloaded.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(await(() -> banner.getVisibility() == View.VISIBLE));

        // Preferences outlive the destroyed activity, so the new launch sees the first start as
        // done and the count stays at 1.
        controller.pause().stop().destroy();
        launch();
        assertTrue(await(() -> activity.findViewById(R.id.adView).getVisibility() == View.VISIBLE));
        assertEquals(1, interstitialsShown());
    }

    private Dialog open(int button) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void removeAdsDialogStartsThePurchaseFlowOrOnlyCloses() throws Exception {
        launch();
        // performClick works on a GONE view, so the dialog can still be opened below.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_purchase).getVisibility());
        ShadowActivity shadow = shadowOf(activity);

        Dialog dialog = open(R.id.btn_purchase);
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // The pause and idle give any background purchase request time to arrive, so the null
        // check shows that cancel started nothing.
        Thread.sleep(200);
        idle();
        assertNull(shadow.getLastIntentSenderRequest());

        dialog = open(R.id.btn_purchase);
        dialog.findViewById(R.id.send_btn).performClick();
        assertFalse(dialog.isShowing());
        // Send starts the flow asynchronously; a recorded intent-sender request shows that it
        // reached the platform.
        assertTrue(await(() -> shadow.getLastIntentSenderRequest() != null));
    }

    @Test
    public void otherAppsOpensTheStoreOrSaysThereIsNone() {
        launch();
        Dialog dialog = open(R.id.btn_other);
        dialog.findViewById(R.id.send_btn).performClick();
        assertFalse(dialog.isShowing());
        // Only the started intent's action and data are checked.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market://search?q=pub:ExampleDeveloper", search.getDataString());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which the app reports with the no-store toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        open(R.id.btn_other).findViewById(R.id.send_btn).performClick();
        assertEquals(activity.getString(R.string.alert_no_google_play_installed), ShadowToast.getTextOfLatestToast());
    }
}
