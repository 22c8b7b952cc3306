/*
 * Checks how MainActivity's chat list renders the history the backend returns: question rows,
 * answer rows with name, time, rating bar and picture, and failed-payment rows with a red retry
 * text. The first test seeds the backend with post() calls before start(), so the history already
 * exists when the activity loads. The other tests pass a JSON reply straight to
 * MainActivity.ChatLoader.onSuccess and then drain the main looper. Together they pin how is_free
 * is handled: applied from a 200 reply, also taken from a 404 reply whose list is emptied, and a
 * failed dialog when it is missing.
 */
package com.renremex.app;

import static com.renremex.app.StartTest.awaitImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChatTest extends BackendTest {
    @Test
    public void historyListsQuestionsAnswersAndFailedPayments() throws Exception {
        String userId = register();
        // The question is posted with a transaction id, and the question_id in the reply's body
        // links the answer posted on the next line to it.
        int questionId = post("question", new JSONObject().put("userid", userId)
                .put("question", "Will I find a new job?").put("transaction_id", "GPA.1"))
                .getJSONObject("body").getInt("question_id");
        // The answer carries HTML italics, and the check on the answer body below expects plain
        // text, so the tags must be rendered and not shown.
        post("stub/answer", new JSONObject().put("question_id", questionId).put("message", "<i>Yes</i>, in spring."));
        post("payment-failed-question", new JSONObject().put("userid", userId).put("message", "Will I travel?"));

        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.reyclerview_message_list);
        // One row each for the question, the answer and the failed payment, in the order they were
        // posted.
        assertEquals(3, list.getChildCount());
        View question = list.getChildAt(0), answer = list.getChildAt(1), failed = list.getChildAt(2);
        assertEquals("Will I find a new job?", text(question, R.id.text_message_body));
        // Only the prefix is checked: the stored time comes from the backend, but it always shows
        // a year beginning with 20.
        assertTrue(text(question, R.id.text_message_time).startsWith("20"));
        assertEquals("Asha Menon", text(answer, R.id.text_message_name));
        assertEquals("Yes, in spring.", text(answer, R.id.text_message_body));
        assertTrue(text(answer, R.id.text_message_time).startsWith("20"));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.rb_rating).getVisibility());
        awaitImage(answer.findViewById(R.id.image_message_profile));
        TextView retry = failed.findViewById(R.id.text_message_time);
        // The trailing space belongs to the exact expected text.
        assertEquals("PAYMENT FAILED! CLICK TO RETRY ", retry.getText().toString());
        assertEquals(activity.getColor(R.color.colorRed), retry.getCurrentTextColor());
        assertEquals(1, activity.isFree);
    }

    @Test
    public void answerWithoutAstrologerShowsStarlineAndLogo() {
        MainActivity activity = start();
        // An empty astro_name and image make the row fall back to a fixed name and the logo
        // resource.
        load(activity, "{\"status\":{\"responseCode\":200},\"is_free\":0,\"body\":[{\"type\":\"answer\","
                + "\"message\":\"Soon.\",\"id\":5,\"rating\":0,\"astro_name\":\"\",\"image\":\"\",\"date\":\"2026-12-01 10:00:00\"}]}");
        View answer = ((RecyclerView) activity.findViewById(R.id.reyclerview_message_list)).getChildAt(0);
        assertEquals("Starline", text(answer, R.id.text_message_name));
        ImageView image = answer.findViewById(R.id.image_message_profile);
        // getCreatedFromResId proves the drawable came from the logo resource and not from a
        // loaded image.
        assertEquals(R.drawable.final_logo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void non200ReplyKeepsIsFreeAndEmptiesTheListWithoutDialog() {
        MainActivity activity = start();
        load(activity, "{\"status\":{\"responseCode\":200},\"is_free\":0,\"body\":[{\"type\":\"question\","
                + "\"message\":\"Soon?\",\"id\":5,\"rating\":0}]}");
        // The second reply replaces the first: is_free goes from 0 to 1 and the row from the first
        // reply disappears.
        load(activity, "{\"status\":{\"responseCode\":404},\"is_free\":1,\"body\":[]}");
        assertEquals(1, activity.isFree);
        assertEquals(0, activity.messageRecyclerView.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void replyWithoutIsFreeShowsFailedDialog() {
        MainActivity activity = start();
        // The reply is a 200 but has no is_free field.
        load(activity, "{\"status\":{\"responseCode\":200},\"body\":[]}");
        assertTrue(StartTest.failedDialogShown());
    }

    private static void load(MainActivity activity, String reply) {
        // The reply is handed straight to onSuccess as if the request had returned it; idling the
        // main looper then runs the UI work it posts, so the list is laid out before the
        // assertions.
        new MainActivity.ChatLoader(activity).onSuccess(reply);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
