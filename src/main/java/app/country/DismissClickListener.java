/*
 * Click handler that closes the host fragment's stateDialog, which must already exist when the
 * click arrives.
 */
package app.country;

import android.view.View;

public class DismissClickListener implements View.OnClickListener{
    public final RegisterFragment host;


    public DismissClickListener(RegisterFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        this.host.stateDialog.dismiss();

    }
}
