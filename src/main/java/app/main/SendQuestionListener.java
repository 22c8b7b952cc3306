/*
 * Handles the response to sending a question. The main progress bar is hidden first, then
 * status.responseCode picks the follow-up: a 200 reloads the chat history, and any other code
 * shows an unable-to-send toast. Both codes clear the chat input box. A failed request clears the
 * box, hides the bar and shows an internal-error toast.
 */
package app.main;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.api.ResultListener;

import com.renremex.app.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SendQuestionListener implements ResultListener {
    public final MainActivity activity;

    public SendQuestionListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String r) {
        activity.progressMainBar.setVisibility(View.GONE);
        Log.d("alex", "question" + r);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(r);

            // A JSONException here skips both branches, so the chat box keeps its text and no
            // toast appears.
            int responseCode = jsonObject.getJSONObject("status").getInt("responseCode");

            if (responseCode == 200) {
                activity.loadChatHistory();
                activity.chatboxEditText.setText("");
                Toast.makeText(activity, "PAYMENT FAILED", Toast.LENGTH_LONG).show();
            } else {
                activity.chatboxEditText.setText("");
                Toast.makeText(activity, "Unable to send question", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            activity.progressMainBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String r) {
        activity.chatboxEditText.setText("");
        activity.progressMainBar.setVisibility(View.GONE);
        Toast.makeText(activity, "Internal error ", Toast.LENGTH_LONG).show();
    }

}
