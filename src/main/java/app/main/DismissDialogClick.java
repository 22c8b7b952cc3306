/*
 * A click handler that closes the given dialog and then reloads the activity's chat history, in
 * that order.
 */
package app.main;

import android.app.Dialog;
import android.view.View;

import com.renremex.app.MainActivity;

public class DismissDialogClick implements View.OnClickListener {
    public final Dialog dialog;
    public final MainActivity activity;

    public DismissDialogClick(MainActivity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.loadChatHistory();
    }
}
