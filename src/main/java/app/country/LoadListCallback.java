/*
 * Handles the state-list reply for RegisterFragment. On success it hides the spinner, rebuilds
 * stateItems from each body entry's name and enables the state field only when names arrived. It
 * then rebuilds the states array from stateItems. On failure it hides the spinner and shows a
 * toast.
 */
package app.country;

import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ResultListener;

public class LoadListCallback implements ResultListener {
    public final RegisterFragment host;

    public LoadListCallback(RegisterFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onSuccess(String response) {
        JSONArray array;
        this.host.progressBar.setVisibility(View.GONE);
        this.host.states = null;
        // Clearing first keeps a repeat load from appending duplicates. After a non-200 reply or a
        // JSON error the list stays empty or partly filled, and states is still rebuilt from it
        // after the try: ["Ohio", "Utah"] prints as "[Ohio, Utah]" and splits back into two names,
        // while an empty list yields one empty string.
        this.host.stateItems.clear();
        try {
            String stateName;
            JSONObject responseObject = new JSONObject(response);

            if (responseObject.getJSONObject("status").getInt("responseCode") == 200) {
                array = responseObject.getJSONArray("body");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    stateName = item.getString("name");
                    host.stateItems.add(stateName);

                }

                // With no names the field stops taking clicks and becomes focusable in touch mode;
                // otherwise the reverse.
                if (host.stateItems.size() <= 0) {
                    host.state.setClickable(false);
                    host.state.setFocusableInTouchMode(true);
                } else {
                    host.state.setClickable(true);
                    host.state.setFocusableInTouchMode(false);
                }
            } else {
                Toast.makeText(this.host.getContext(), "Response Error", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // turn the list's text form back into an array of names
        this.host.states = this.host.stateItems.toString().replace("[", "").replace("]", "").split(", ");
    }

    @Override
    public void onFailure(String response) {
        this.host.progressBar.setVisibility(View.GONE);
        Toast.makeText(this.host.getContext(), "Internal error ", Toast.LENGTH_LONG).show();
    }
}
