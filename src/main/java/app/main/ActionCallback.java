/*
 * A ResultListener that ignores the response text and, for either outcome, reloads MainActivity's
 * chat history and hides its progress layout; a failure first shows a Failed toast.
 */
package app.main;

import android.view.View;
import android.widget.Toast;

import app.api.ResultListener;

import com.renremex.app.MainActivity;

public class ActionCallback implements ResultListener {
    public final MainActivity activity;

    public ActionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String r) {
        activity.loadChatHistory();
        activity.progressBarLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String r) {
        Toast.makeText(activity, "Failed", Toast.LENGTH_LONG).show();
        activity.loadChatHistory();
        activity.progressBarLayout.setVisibility(View.GONE);
    }
}
