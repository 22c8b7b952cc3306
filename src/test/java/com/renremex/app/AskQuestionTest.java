/*
 * Robolectric tests that drive MainActivity's send button against the backend set up in
 * BackendTest. They cover the order of the send checks, how an astrologer is picked, free
 * questions, a refused free question, and paid questions through the purchase flow. The helpers
 * register users, type and send text, read back the chat history, and lay out a RecyclerView so
 * its rows exist.
 */
package com.renremex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.branolio.AstrologerAdapter;
import app.country.RegisterFragment;
import c.c.a.a.a.a_2;
import common.app.net.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 and 4: the send checks, the astrologer choice, free and paid questions. */
public class AskQuestionTest extends BackendTest {
    /**
     * The product id used by the paid tests, also carried in PURCHASE's productId field.
     */
    static final String PRODUCT = "first_question_1.0";
    static final String PURCHASE = "{\"packageName\":\"com.renremex.app\",\"productId\":\"" + PRODUCT
            + "\",\"orderId\":\"GPA.1234\"}";

    @Test
    public void freeQuestionGoesToThePickedAstrologer() throws Exception {
        String userId = register();
        MainActivity activity = start();
        type(activity, "Will I travel this year?");
        settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AstrologerAdapter.AstrologerHolder) row(picker.findViewById(R.id.recycler_view), 1)).cardView.performClick();
        settle();
        assertFalse(picker.isShowing());
        // Picking from the list also stores defaultId as true.
        assertTrue(ApiClient.getPrefs().getBoolean("defaultId", false));
        assertEquals("Question Posted", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.chatboxEditText.getText().toString());
        assertEquals("Will I travel this year?", activity.chatMessages.get(0).body);
        assertEquals("2", history(userId).getJSONObject(0).getString("astrologer_id"));
    }

    @Test
    public void sendChecksLengthThenRegistrationThenEmptiness() {
        MainActivity activity = start();
        // 301 characters: new char[301] is all '\0', and replace turns each one into 'a'. The
        // length check fails before registration is looked at.
        type(activity, new String(new char[301]).replace('\0', 'a'));
        assertTrue(dialogMessage().contains("length"));
        // Empty text from an unregistered user gets the registration dialog, so registration is
        // checked before emptiness.
        type(activity, "");
        assertTrue(dialogMessage().contains("Registered"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof RegisterFragment);
        // commit writes synchronously, so the next send sees the user as registered.
        ApiClient.getPrefs().edit().putBoolean("registered", true).commit();
        type(activity, "");
        assertEquals("You can not post an empty Question.", dialogMessage());
    }

    @Test
    public void storedDefaultAstrologerIsOfferedFirst() throws Exception {
        String userId = register();
        // With a default astrologer stored, send offers the preferred dialog, and its OK (through
        // ask) sends to astrologer 3.
        ApiClient.getPrefs().edit().putBoolean("defaultId", true).putString("branolioId", "3").commit();
        MainActivity activity = start();
        ask(activity, "Which colour suits me?");
        assertEquals("Question Posted", ShadowToast.getTextOfLatestToast());
        assertEquals("3", history(userId).getJSONObject(0).getString("astrologer_id"));

        type(activity, "And which stone?");
        Dialog preferred = ShadowDialog.getLatestDialog();
        ((RadioGroup) preferred.findViewById(R.id.radio_group)).getChildAt(1).performClick();
        preferred.findViewById(R.id.btn_done).performClick();
        assertFalse(preferred.isShowing());
        settle();
        RecyclerView astrologers = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(3, astrologers.getAdapter().getItemCount());
    }

    @Test
    public void refusedQuestionOpensRetryDialogThatResends() throws Exception {
        String userId = register();
        MainActivity activity = start();
        // The screen still holds is_free 1 when the free question is used elsewhere: the backend refuses "free".
        useFreeQuestion(userId);
        // With defaultId true, ask's OK sends straight to the stored astrologer.
        ApiClient.getPrefs().edit().putBoolean("defaultId", true).commit();
        ask(activity, "Is the free one still there?");
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("Retry", ((Button) retry.findViewById(R.id.btn_done)).getText().toString());
        retry.findViewById(R.id.btn_done).performClick();
        settle();
        assertFalse(retry.isShowing());
        // A different dialog is now showing, so Retry sent the question again instead of only
        // reopening the old dialog.
        assertNotSame(retry, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unpaidQuestionIsSavedAsFailedPayment() {
        paidUser();
        MainActivity activity = start();
        ask(activity, "Paid question");
        assertEquals("PAYMENT FAILED", ShadowToast.getTextOfLatestToast());
        // The question is still kept as the last row, and that row is clickable so it can be
        // tapped to buy again.
        assertEquals("Paid question", lastRow(activity).body);
        assertTrue(lastRow(activity).isClickable);
    }

    @Test
    public void purchaseWithoutValidSignatureFailsPayment() {
        paidUser();
        a_2.setPurchasable(PRODUCT);
        MainActivity activity = start();
        ask(activity, "Bought question");
        // The purchase flow is launched with request code 32459, and the result below is delivered
        // by hand with the same code.
        assertEquals(32459, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // -1 equals Activity.RESULT_OK. The signature value given is not a valid signature, so
        // verification fails and the payment is reported as failed.
        activity.onActivityResult(32459, -1, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PURCHASE).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        settle();
        assertEquals("PAYMENT FAILED", ShadowToast.getTextOfLatestToast());
        assertTrue(lastRow(activity).isClickable);
    }

    @Test
    public void ownedProductPostsQuestionAndIsConsumed() {
        paidUser();
        a_2.setOwned(PRODUCT, PURCHASE, "c2lnbmF0dXJl");
        MainActivity activity = start();
        ask(activity, "Owned question");
        assertEquals("Question Posted", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.billingHelper.e.b.containsKey(PRODUCT));
        assertEquals("Owned question", lastRow(activity).body);
        // A row posted after a purchase is not clickable, unlike the failed-payment rows above.
        assertFalse(lastRow(activity).isClickable);
    }

    // ---- helpers

    /** A registered user whose free question is used, with a default astrologer stored. */
    static String paidUser() {
        String userId = register();
        // Using up the free question first makes the next question a paid one.
        useFreeQuestion(userId);
        ApiClient.getPrefs().edit().putBoolean("defaultId", true).commit();
        return userId;
    }

    static void useFreeQuestion(String userId) {
        try {
            // A question posted with transaction_id "free" uses up the user's free question on the
            // backend.
            post("question", new JSONObject().put("userid", userId).put("question", "First question")
                    .put("transaction_id", "free"));
        } catch (Exception e) {
            // Checked exceptions become an AssertionError, so callers need no throws clause and
            // the test still fails.
            throw new AssertionError(e);
        }
    }

    static JSONArray history(String userId) throws Exception {
        // A one-slot array lets the anonymous listener hand the reply back. It is read only after
        // settle has run the callback.
        String[] reply = new String[1];
        ApiClient.get(listener(reply), "https://api.example/apis/public/api/chat/" + userId);
        settle();
        return new JSONObject(reply[0]).getJSONArray("body");
    }

    /** Types the text in the chat box and taps send. */
    static void type(MainActivity activity, String text) {
        activity.chatboxEditText.setText(text);
        activity.findViewById(R.id.button_chatbox_send).performClick();
    }

    /** Sends the text with the stored default astrologer (the preferred dialog's OK). */
    static void ask(MainActivity activity, String text) {
        type(activity, text);
        // The latest dialog is the preferred-astrologer one only when defaultId is stored, so
        // callers set it first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        settle();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    static app.chat.ChatMessage lastRow(MainActivity activity) {
        return activity.chatMessages.get(activity.chatMessages.size() - 1);
    }

    /** The laid-out row at this position. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measuring and laying out with a 1000 by 5000 frame makes the list bind the rows that
        // fit. Before that, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
