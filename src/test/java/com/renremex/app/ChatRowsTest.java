/*
 * Row behaviour on MainActivity's chat list, run against the backend from BackendTest.
 * startWithAnswer builds a paid user with one question and an answer posted through the backend's
 * stub/answer path, so those tests start with a question row at 0 and an answer row at 1.
 */
package com.renremex.app;

import static com.renremex.app.AskQuestionTest.history;
import static com.renremex.app.AskQuestionTest.paidUser;
import static com.renremex.app.AskQuestionTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;

import app.chat.MessageAdapter;
import common.app.net.api.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6 and 7: retrying a failed payment, selecting and deleting rows, rating an answer. */
public class ChatRowsTest extends BackendTest {

    @Test
    public void tappingFailedPaymentBuysAgain() throws Exception {
        String userId = paidUser();
        // History then holds the free question at 0 and this one at 1, the row tapped below.
        post("payment-failed-question", new JSONObject().put("userid", userId).put("message", "Lost question"));
        MainActivity activity = start();
        row(activity.messageRecyclerView, 1).itemView.performClick();
        settle();
        assertEquals("PAYMENT FAILED", ShadowToast.getTextOfLatestToast());
        JSONArray rows = history(userId);
        // The retry adds a third entry, again of type payment_failed and with the same message.
        assertEquals(3, rows.length());
        assertEquals("payment_failed", rows.getJSONObject(2).getString("type"));
        assertEquals("Lost question", rows.getJSONObject(2).getString("message"));
    }

    @Test
    public void rowRecycledFromFailedPaymentShowsItsBodyAndDoesNotRetry() throws Exception {
        String userId = paidUser();
        post("payment-failed-question", new JSONObject().put("userid", userId).put("message", ""));
        MainActivity activity = start();
        MessageAdapter adapter = activity.chatAdapter;
        MessageAdapter.SentViewHolder holder = (MessageAdapter.SentViewHolder) adapter.onCreateViewHolder(activity.messageRecyclerView, 1);
        // Row 1 is the failed-payment question. Binding it and then row 0 into the same holder
        // reproduces a recycled view.
        adapter.onBindViewHolder(holder, 1);
        // Binding row 0 must undo what row 1 set: the body is visible again, and the click leaves
        // the draft untouched.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.bodyText.getVisibility());
        activity.chatboxEditText.setText("Draft");
        holder.itemView.performClick();
        assertEquals("Draft", activity.chatboxEditText.getText().toString());
    }

    @Test
    public void deleteRemovesMarkedRows() throws Exception {
        MainActivity activity = startWithAnswer();
        MessageAdapter.SentViewHolder question = (MessageAdapter.SentViewHolder) row(activity.messageRecyclerView, 0);
        MessageAdapter.ReceivedViewHolder answer = (MessageAdapter.ReceivedViewHolder) row(activity.messageRecyclerView, 1);
        // A long press marks a row and shows its tick; the delete bar appears once a row is
        // marked.
        question.itemView.performLongClick();
        answer.itemView.performLongClick();
        assertEquals(View.VISIBLE, question.tick.getVisibility());
        assertEquals(View.VISIBLE, answer.tick.getVisibility());
        assertEquals(View.VISIBLE, activity.deleteLayout.getVisibility());
        activity.deleteButton.performClick();
        // settle lets the delete request and the reload after it finish before the list is
        // checked.
        settle();
        assertEquals(0, activity.chatMessages.size());
        assertEquals(View.GONE, activity.deleteLayout.getVisibility());
    }

    @Test
    public void cancelHidesBarAndReloads() throws Exception {
        MainActivity activity = startWithAnswer();
        row(activity.messageRecyclerView, 0).itemView.performLongClick();
        // Cancel hides the bar at once, before any reply arrives; the reload then restores both
        // rows and clears the selection.
        activity.cancelButton.performClick();
        assertEquals(View.GONE, activity.deleteLayout.getVisibility());
        settle();
        assertTrue(activity.selectedIdList.isEmpty());
        assertEquals(2, activity.chatMessages.size());
    }

    @Test
    public void failedDeleteStillReloads() throws Exception {
        MainActivity activity = startWithAnswer();
        row(activity.messageRecyclerView, 0).itemView.performLongClick();
        // Port 1 on loopback normally refuses connections, so the delete request fails. The
        // property is restored right after the click, so the reload that follows reaches the
        // backend again.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        activity.deleteButton.performClick();
        System.setProperty("backend.url", backend.url());
        settle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.deleteLayout.getVisibility());
        assertTrue(activity.selectedIdList.isEmpty());
        assertEquals(2, activity.chatMessages.size());
    }

    @Test
    public void ratingAnswerPostsWholeStars() throws Exception {
        MainActivity activity = startWithAnswer();
        RatingBar stars = row(activity.messageRecyclerView, 1).itemView.findViewById(R.id.rb_rating);
        // 3.5 stars are posted as 3, so the rating is cut to a whole number, not rounded up to 4.
        stars.setRating(3.5f);
        settle();
        assertEquals("Thanks for your rating", ShadowToast.getTextOfLatestToast());
        assertEquals(3, history(ApiClient.getUserId()).getJSONObject(1).getInt("rating"));
    }

    /** A user with one question and its answer, on the main screen. */
    private static MainActivity startWithAnswer() throws Exception {
        String userId = paidUser();
        // The question's id from history ties the answer posted next to it.
        int questionId = history(userId).getJSONObject(0).getInt("id");
        // stub/answer adds an answer to the given question, so the screen loads a question row and
        // an answer row.
        post("stub/answer", new JSONObject().put("question_id", questionId).put("message", "Yes, in spring."));
        return start();
    }
}
