/*
 * Handles a response that reports whether the user exists. On a 200 with the message User Exists,
 * it copies the user fields from body into a new JSON object saved under userData. It also stores
 * userId, deviceId and imageUrl on their own, sets registered to true, and fills MainActivity's
 * nav header image, two welcome paragraphs, name and birth date. Any other response puts the
 * built-in about texts in the two paragraphs. A JSONException shows the failed dialog, and both
 * callbacks end by hiding the progress layout.
 */
package app.main;

import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.View;

import app.api.ResultListener;

import com.squareup.picasso.Picasso;

import com.renremex.app.MainActivity;
import com.renremex.app.R;

import common.app.net.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCallback implements ResultListener{
    public final MainActivity activity;

    public RegisterCallback(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String r) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(r);

            JSONObject status = jsonObject.getJSONObject("status");
            int responseCode = status.getInt("responseCode");
            String message = status.getString("message");

            // Both tests must hold, and the message match ignores case. A 200 with any other
            // message takes the else branch, the same as an error code.
            if (responseCode == 200 && message.equalsIgnoreCase("User Exists")) {
                JSONObject body = jsonObject.getJSONObject("body");
                JSONObject userData = new JSONObject();
                userData.put("id", body.getString("id"));
                userData.put("user_id", body.getString("user_id"));
                Log.d("alex", "user Id : "+body.getString("user_id"));
                String userId = body.getString("user_id");
                // userId is saved and the chat history is loaded before the other fields are read.
                // If a later field is missing, userId stays stored and the history load has
                // started, but userData and registered are never written.
                SharedPreferences.Editor userIdEditor = ApiClient.getPrefs().edit();
                userIdEditor.putString("userId", userId);
                userIdEditor.apply();
                activity.loadChatHistory();
                userData.put("name", body.getString("name"));
                userData.put("image", body.getString("image"));
                userData.put("gender", body.getString("gender"));
                userData.put("country", body.getString("country"));
                userData.put("state", body.getString("state"));
                userData.put("location", body.getString("location"));
                userData.put("device_token", body.getString("device_token"));

                String deviceToken = body.getString("device_token");
                SharedPreferences.Editor deviceIdEditor = ApiClient.getPrefs().edit();
                deviceIdEditor.putString("deviceId", deviceToken);
                deviceIdEditor.apply();

                userData.put("app_version", body.getString("app_version"));
                userData.put("gcm_id", body.getString("gcm_id"));
                userData.put("device_type", body.getString("device_type"));
                userData.put("date_of_birth", body.getString("date_of_birth"));
                userData.put("time_of_birth", body.getString("time_of_birth"));
                // getInt and getBoolean throw JSONException when the value can't be read as a
                // number or a boolean, which ends the copy in the outer catch.
                userData.put("time_accuracy", body.getInt("time_accuracy"));
                userData.put("is_free", body.getInt("is_free"));
                userData.put("flag", body.getInt("flag"));
                userData.put("questionCount", body.getInt("questionCount"));
                userData.put("package_id", body.getInt("package_id"));
                userData.put("free_count", body.getInt("free_count"));
                userData.put("status", body.getInt("status"));
                userData.put("created_at", body.getString("created_at"));
                userData.put("updated_at", body.getString("updated_at"));
                userData.put("image_url", body.getString("image_url"));
                userData.put("email", body.getString("email"));
                userData.put("upgrade", body.getBoolean("upgrade"));
                userData.put("PRICE", body.getString("PRICE"));
                userData.put("welcome_message", body.getString("welcome_message"));
                userData.put("first_msg", body.getString("first_msg"));
                userData.put("count", body.getInt("count"));

                // The whole object is stored as one JSON string, so readers must parse it back and
                // get the key set built above.
                String userDataJson = userData.toString();
                SharedPreferences.Editor userDataEditor = ApiClient.getPrefs().edit();
                userDataEditor.putString("userData", userDataJson);
                userDataEditor.apply();

                SharedPreferences.Editor registeredEditor = ApiClient.getPrefs().edit();
                // registered is written only after userData, so a true flag from this path comes
                // with userData from the same response.
                registeredEditor.putBoolean("registered", true);
                registeredEditor.apply();

                String imageUrl = body.getString("image_url");
                SharedPreferences.Editor imageUrlEditor = ApiClient.getPrefs().edit();
                imageUrlEditor.putString("imageUrl", imageUrl);
                imageUrlEditor.apply();
                // Picasso loads the image into the nav header asynchronously; the two paragraphs
                // render their server text as HTML.
                Picasso.get().load(body.getString("image_url")).into(activity.navHeaderImage);
                activity.aboutParagraph1View.setText(Html.fromHtml(body.getString("welcome_message")));
                activity.aboutParagraph2View.setText(Html.fromHtml(body.getString("first_msg")));
                String imageUrl1 = body.getString("image_url");

                SharedPreferences.Editor imageUrlEditor1 = ApiClient.getPrefs().edit();
                imageUrlEditor1.putString("imageUrl", imageUrl1);
                imageUrlEditor1.apply();
                // This inner catch takes any exception from these two view updates, so they never
                // reach the outer handler or show the failed dialog.
                try {
                    activity.userNameView.setText(body.getString("name"));
                    activity.dobView.setText(body.getString("date_of_birth"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // The fallback texts come from string resources and are used for every response
                // that is not an existing user.
                activity.aboutParagraph1View.setText(R.string.about_para1);
                activity.aboutParagraph2View.setText(R.string.about_para2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse error after the prefs writes have begun still shows the dialog, and the
            // earlier writes stay in place.
            MainActivity.showFailedDialog(activity);
        }
        // Placed after the try, so the progress layout hides on every onSuccess path.
        activity.progressLayout.setVisibility(View.GONE);

    }

    @Override
    public void onFailure(String r) {
        // A failure only hides the progress layout; it shows no message and changes no prefs.
        activity.progressLayout.setVisibility(View.GONE);

    }
}
