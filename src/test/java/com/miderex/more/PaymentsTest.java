/*
 * Exercises the payment screens (package list, card entry, coupon, vet protect subscription,
 * donation and the about pages) by clicking their views and checking the intents they start, the
 * package id they store in preferences, and the dialogs and toasts they show. View helpers such as
 * type, text, assertScreen, open, next, signUp and account come statically from HomeDrawerTest.
 * Card submissions pass the widget's own checks and then expect the token request to fail, so the
 * tests check for an error toast and that nothing is recorded as paid. The main looper is idled
 * after each test so pending clicks and dialogs do not leak into the next.
 */
package com.miderex.more;

import static com.miderex.more.Backend.dialogMessage;
import static com.miderex.more.Backend.waitUntil;
import static com.miderex.more.HomeDrawerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import app.invision.links.R;

import com.google.gson.JsonElement;
import com.miderex.healthcheck.data.CommonMethod;
import com.miderex.healthcheck.data.Constants;
import com.zaltadex.app.vetspet.Activities.*;
import com.zaltadex.app.vetspet.Fragments.EmbraceDialogFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Packages, card and coupon payments, vet protect, donations; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    @BeforeClass
    public static void startBackend() {
        Backend.server();
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce ends on the looper
    }

    private static String packageId(Activity activity) {
        // The package id is stored per user: the constant prefix joined to Constants.userID, read
        // back after each click.
        return CommonMethod.getPrefernces(activity, Constants.PREF_KEY_PACKAGE_ID + Constants.userID);
    }

    /** A card payment's amount, package id, currency and monthly amount. */
    private static String payment(Intent pay) {
        // Checks the target first so the extras come from a card payment intent; for example
        // package2 gives "12.99 2 USD 12.99".
        assertScreen(StripePaymentActivity.class, pay);
        return String.join(" ", pay.getStringExtra("amount"), pay.getStringExtra("packageId"),
                pay.getStringExtra("currency"), pay.getStringExtra("monthlyPackageAmount"));
    }

    /** Taps a button of the newest dialog; the dialog that follows. */
    private static Dialog answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work queued by the click, such as showing the next dialog, before the
        // newest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Types a card into the widget field by field, as a user does; submits it from the menu. */
    private static void payWith(Activity activity, String number) {
        // The four card widget fields in entry order; values holds the text for the field at the
        // same index.
        int[] fields = {com.stripe.android.R.id.et_add_source_card_number_ml, com.stripe.android.R.id.et_add_source_expiry_ml,
                com.stripe.android.R.id.et_add_source_cvc_ml, com.stripe.android.R.id.et_add_source_postal_ml};
        String[] values = {number, "12/30", "123", "12345"};
        for (int i = 0; i < fields.length; i++) {
            // Each field gets focus before typing, as when a user moves from field to field.
            activity.findViewById(fields[i]).requestFocus();
            type(activity, fields[i], values[i]);
        }
        // Submission goes through the options menu item, not a button on the screen.
        shadowOf(activity).clickMenuItem(R.id.done_payment);
    }

    /** The token request fails offline: its error as a toast, no progress dialog left open. */
    private static void tokenFailsOffline() {
        waitUntil("token error", () -> ShadowToast.getTextOfLatestToast() != null);
        // The latest dialog, the progress one, must be closed once the error is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void packageRowsOpenTheirPaymentAndStoreThePackage() {
        Activity packages = Robolectric.buildActivity(PaymentPackages.class).setup().get();
        // Each row holds the clicked view, the expected joined payment string and the stored
        // package id; package4, for example, pays 60.0 with a monthly amount of 12.99 and stores
        // "4".
        Object[][] rows = {{R.id.package2, "12.99 2 USD 12.99", "2"}, {R.id.package4, "60.0 4 USD 12.99", "4"},
                {R.id.tvOneDay, "8.0 7 USD 24.99", "7"}};
        for (Object[] row : rows) {
            packages.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1], payment(shadowOf(packages).getNextStartedActivity()));
            assertEquals(row[2], packageId(packages));
        }
        // This package opens home rather than a card payment and stores "0" as the package id.
        packages.findViewById(R.id.package6).performClick();
        assertScreen(HomeActivity.class, shadowOf(packages).getNextStartedActivity());
        assertEquals("0", packageId(packages));
        packages.findViewById(R.id.tvCoupon).performClick();
        assertScreen(PaymentActivity.class, shadowOf(packages).getNextStartedActivity());
    }

    @Test
    public void cardPaymentRefusesAnInvalidCardAndFailsOfflineUnpaid() {
        Activity packages = Robolectric.buildActivity(PaymentPackages.class).setup().get();
        packages.findViewById(R.id.package2).performClick();
        Activity card = Robolectric.buildActivity(StripePaymentActivity.class, shadowOf(packages).getNextStartedActivity()).setup().get();
        assertEquals("$ 12.99", text(card, R.id.tv_my_total));
        // The first number is refused by the card widget itself: an error on its input layout and
        // no toast, so no token request was made.
        payWith(card, "4242424242424241");
        assertEquals("Your card's number is invalid.", String.valueOf(((TextInputLayout) card.findViewById(
                com.stripe.android.R.id.tl_add_source_card_number_ml)).getError()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Only the number is retyped; expiry, CVC and postal code keep their earlier values.
        type(card, com.stripe.android.R.id.et_add_source_card_number_ml, "4242424242424242");
        shadowOf(card).clickMenuItem(R.id.done_payment);
        tokenFailsOffline();
        assertNull(shadowOf(card).getNextStartedActivity());
        // assertNotEquals also passes when the flag is empty, so the check is only that the
        // payment was not marked done.
        assertNotEquals("true", CommonMethod.getPrefernces(card, Constants.PREF_KEY_HAS_PAID_STRING + Constants.userID));
    }

    @Test
    public void couponScreenGoesHomeWithoutACodeAndRefusesACode() {
        Activity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // With no code, paying goes straight on with the full amount "107.4".
        payment.findViewById(R.id.btn_pay_now).performClick();
        assertEquals("107.4", shadowOf(payment).getNextStartedActivity().getStringExtra("amount"));
        type(payment, R.id.et_promotional_code, "SAVE50");
        payment.findViewById(R.id.btn_pay_now).performClick();
        // The coupon refusal comes from the server, so it is waited for.
        waitUntil("refusal", () -> "No Discount offer available for this Coupon.".equals(dialogMessage()));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("INVALID COUPON", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the invalid coupon dialog finishes the coupon screen.
        assertTrue(payment.isFinishing());
    }

    @Test
    public void vetProtectSubscriptionAsksForACouponThenTermsThenCard() {
        Activity packages = Robolectric.buildActivity(PaymentPackages.class).setup().get();
        // The empty code runs first and is caught locally with a field error; "PROTECT1" is then
        // sent and refused by the server, shown as the toast waited for after the loop.
        for (String code : new String[] {"", "PROTECT1"}) {
            packages.findViewById(R.id.package7).performClick();
            assertEquals("Do you have Coupon?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            // Answering yes to the coupon question opens the dialog that holds the code field.
            EditText field = answer(AlertDialog.BUTTON_POSITIVE).findViewById(R.id.et_coupon_code);
            field.setText(code);
            answer(AlertDialog.BUTTON_POSITIVE);
            if (code.isEmpty()) assertEquals("Please Enter Your Coupon", String.valueOf(field.getError()));
        }
        waitUntil("refusal", () -> "Invalid coupon code".equals(ShadowToast.getTextOfLatestToast()));

        packages.findViewById(R.id.package7).performClick();
        // Answering no to the coupon question leads to the terms screen instead.
        answer(AlertDialog.BUTTON_NEGATIVE);
        Intent termsIntent = shadowOf(packages).getNextStartedActivity();
        Activity terms = open(VetProtectTermsAndConditionsActivity.class, termsIntent);
        terms.findViewById(R.id.btnAccept).performClick();
        assertTrue(terms.isFinishing());
        // Robolectric does not return results on its own, so the terms screen's result code is
        // handed back by hand, after which the package screen starts the card payment "16.00 6 USD
        // 16.00".
        shadowOf(packages).receiveResult(termsIntent, shadowOf(terms).getResultCode(), null);
        assertEquals("16.00 6 USD 16.00", payment(shadowOf(packages).getNextStartedActivity()));
    }

    @Test
    public void vetProtectScreensFollowTheServer() {
        // The account is created on the server so its protect flag can be changed later in this
        // test.
        signUp("olga.protect@example.com");
        Activity vetProtect = Robolectric.buildActivity(VetProtectActivity.class).setup().get();
        // Lets the screen's startup requests settle before its views are checked.
        Backend.settle(500);
        // Emergency care is enabled while the account is not protected.
        assertTrue(vetProtect.findViewById(R.id.emergency_care_text).isEnabled());
        vetProtect.findViewById(R.id.vet_emergency_text).performClick();
        assertScreen(VetProtectInfoActivity.class, next(vetProtect));
        vetProtect.findViewById(R.id.emergency_care_text).performClick();
        assertScreen(PaymentPackages.class, next(vetProtect));
        assertEquals("0", packageId(vetProtect));
        vetProtect.findViewById(R.id.emergency_payment_text).performClick();
        Activity info = open(EmergencyPaymentInfoActivity.class, next(vetProtect));
        waitUntil("emergency info", () -> text(info, R.id.tv_emergency_no).equals("+1 555 0199"));
        assertEquals("emergency@vetspet.example", text(info, R.id.tv_emergency_contact_email));

        // The emergency entry is taken out of the server's catalog so a new info screen gets no
        // data; the finally block puts it back for later tests.
        JsonElement emergency = Backend.server().catalog.remove("emergency");
        try {
            Activity none = Robolectric.buildActivity(EmergencyPaymentInfoActivity.class).setup().get();
            waitUntil("no data", () -> text(none, R.id.tv_emergency_no).equals("No data Found"));
        } finally {
            Backend.server().catalog.add("emergency", emergency);
        }

        // With the account marked protected, a new screen greys out emergency care once the reply
        // arrives.
        account("olga.protect@example.com").isProtect = true;
        Activity covered = Robolectric.buildActivity(VetProtectActivity.class).setup().get();
        waitUntil("care greyed", () -> !covered.findViewById(R.id.emergency_care_text).isEnabled());
    }

    @Test
    public void donationTakesPresetOrTypedAmountAndFailsOffline() {
        Activity donate = Robolectric.buildActivity(DonateAmountActivity.class).setup().get();
        donate.findViewById(R.id.bt_amount10).performClick();
        // A preset button opens the payment at once with its amount "10".
        assertEquals("10", shadowOf(donate).getNextStartedActivity().getStringExtra("amount"));
        type(donate, R.id.et_amount, "7.50");
        // A typed amount keeps its text, shown on the card screen as "$ 7.50".
        donate.findViewById(R.id.tv_donate).performClick();
        Activity card = open(StripeDonationActivity.class, shadowOf(donate).getNextStartedActivity());
        assertEquals("$ 7.50", text(card, R.id.tv_my_total));
        payWith(card, "4242424242424242");
        tokenFailsOffline();
        // The offline failure is reported only as a toast, with no dialog message.
        assertNull(dialogMessage());
    }

    @Test
    public void aboutAppPackagesPagesAndTheOffer() {
        Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.btn_freevideo).performClick();
        assertScreen(PaymentActivity.class, shadowOf(about).getNextStartedActivity());
        // The free video button opens the coupon payment screen and stores "0" as the package id.
        assertEquals("0", packageId(about));
        about.findViewById(R.id.btn_getmem).performClick();
        assertScreen(PaymentPackages.class, shadowOf(about).getNextStartedActivity());

        FragmentActivity pages = Robolectric.buildActivity(PackagesActivity.class,
                new Intent().putExtra("name", "AboutAppActivity")).setup().get();
        idle();
        // The packages are fragment pages; the page whose amount label reads "$12.99" is picked,
        // skipping fragments with no view.
        View page = pages.getSupportFragmentManager().getFragments().stream().map(Fragment::getView).filter(v -> v != null
                && "$12.99".equals(((TextView) v.findViewById(R.id.tv_package_amount)).getText().toString())).findFirst().get();
        page.findViewById(R.id.bt_access_now).performClick();
        Intent terms = shadowOf(pages).getNextStartedActivity();
        assertScreen(NewTermsAndConditionActivity.class, terms);
        assertEquals("12.99", terms.getStringExtra("amount"));
        // Access opens the terms screen with amount "12.99" and stores package id "2".
        assertEquals("2", packageId(pages));

        EmbraceDialogFragment offer = new EmbraceDialogFragment();
        offer.show(pages.getSupportFragmentManager(), "offer");
        idle();
        Constants.LINK_FOR_TILE = "offers.example/embrace";
        offer.getView().findViewById(R.id.iv_embrace_offer).performClick();
        Intent browser = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://offers.example/embrace", browser.getDataString());
        offer.getView().findViewById(R.id.cross).performClick();
        idle();
        // The cross button dismisses the offer dialog, so after idling its fragment is no longer
        // added.
        assertFalse(offer.isAdded());
    }
}
