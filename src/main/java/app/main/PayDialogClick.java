/*
 * A click handler that closes the dialog, then passes the stored plan and planId unchanged to the
 * activity's sendQuestion. All its values are fixed at construction, so one instance serves one
 * plan choice.
 */
package app.main;

import android.app.Dialog;
import android.view.View;

import com.renremex.app.MainActivity;

import c.c.a.a.a.h_2;

public class PayDialogClick implements View.OnClickListener {
    public final h_2 plan;
    public final Dialog dialog;
    public final MainActivity activity;
    public final String planId;

    public PayDialogClick(MainActivity activity, Dialog dialog, h_2 plan, String planId) {
        this.activity = activity;
        this.dialog = dialog;
        this.plan = plan;
        this.planId = planId;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.sendQuestion(plan, planId);
    }
}
