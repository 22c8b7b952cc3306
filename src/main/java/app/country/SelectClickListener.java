package app.country;

import android.view.View;
import android.widget.TextView;

public class SelectClickListener implements View.OnClickListener {
    public final RegisterFragment host;
    public final TextView textView;


    public SelectClickListener(RegisterFragment fragment, TextView textView) {
        this.host = fragment;
        this.textView = textView;
    }




    @Override
    public void onClick(View v) {
        // Copies the chosen button's label into the field, then closes the dialog; selectedIndex
        // must index stateCheck.
        this.textView.setText(this.host.stateCheck[this.host.selectedIndex].getText());
        this.host.stateDialog.dismiss();
    }
}
