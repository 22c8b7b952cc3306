package app.country;

import android.widget.RadioGroup;

public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener{
    public final RegisterFragment host;

    public RadioCheckListener(RegisterFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup aGroup, int checkedId) {
        // Records the group's checked button id, which SelectClickListener later uses to index
        // stateCheck.
        this.host.selectedIndex = aGroup.getCheckedRadioButtonId();
    }

}
