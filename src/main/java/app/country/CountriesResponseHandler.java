/*
 * Parses the countries reply, a JSON object whose "body" array holds objects with a "name", and
 * appends each name to the fragment's countryNames in reply order.
 */
package app.country;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ResultListener;

/**
 * Fills the fragment's countryNames from the countries reply; the country dialog lists them when
 * it opens.
 */
public class CountriesResponseHandler implements ResultListener {
    public final RegisterFragment host;

    public CountriesResponseHandler(RegisterFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray array = new JSONObject(response).getJSONArray("body");
            // Names are appended, never cleared first. A bad entry stops the loop with a
            // JSONException, and the names added before it stay in the list.
            for (int i = 0; i < array.length(); i++) {
                host.countryNames.add(array.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String response) {

    }
}
