/*
 * Handles the registration reply for RegisterFragment. On a 200 status it saves and shows the
 * profile bitmap, and it stores the registered flag, the submitted user JSON and the returned
 * user_id in ApiClient's shared preferences. It then leaves the screen. Other statuses only show a
 * toast.
 */
package app.country;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ResultListener;
import common.app.net.api.ApiClient;

public class RegisterCallback implements ResultListener {
    public final RegisterFragment host;
    public final JSONObject userData;

    public RegisterCallback(RegisterFragment fragment, JSONObject object) {
        this.host = fragment;
        this.userData = object;
    }

    @Override
    public void onSuccess(String response) {
        Log.d("Mirabel", "register " + response);
        try {
            // A reply without status, or a 200 reply without body, throws JSONException, which
            // is only printed, so nothing is stored.
            JSONObject reply = new JSONObject(response);
            JSONObject status = reply.getJSONObject("status");
            int code = status.getInt("responseCode");
            if (code == 200) {
                JSONObject body = reply.getJSONObject("body");
                // The saved image's location is kept on the fragment in ImageDir before the view
                // is updated with the same bitmap.
                host.ImageDir = host.saveProfileImage(host.bitmap);
                host.userImageView.setImageBitmap(this.host.bitmap);
                // Three separate editors each apply one key asynchronously, writing registered,
                // userData and userId in that order.
                SharedPreferences.Editor editor = ApiClient.getPrefs().edit();
                editor.putBoolean("registered", true);
                editor.apply();
                String user = this.userData.toString();
                SharedPreferences.Editor ed = ApiClient.getPrefs().edit();
                ed.putString("userData", user);
                ed.apply();
                // optString yields an empty string when user_id is missing, so userId is then
                // stored as empty.
                String value = body.optString("user_id");
                SharedPreferences.Editor ed2 = ApiClient.getPrefs().edit();
                ed2.putString("userId", value);
                ed2.apply();
                Toast.makeText(this.host.getContext(), "Registered Successfully", Toast.LENGTH_SHORT).show();
                this.host.getActivity().onBackPressed();
            } else {
                Toast.makeText(this.host.getContext(), "Please check and fill out the mandatory fields", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try, so the spinner is hidden on both status branches and after a parse
        // error.
        host.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String response) {
        Log.d("Mirabel", "response :  " + response);
        Toast.makeText(this.host.getContext(), "Registration Failed", Toast.LENGTH_SHORT).show();
        host.progressBar.setVisibility(View.GONE);
    }

}
