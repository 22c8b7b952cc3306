/*
 * Handles a tap on a country row: it writes the chosen name into the register form, closes the
 * picker dialog, clears the state field and starts a request for that country's states.
 */
package app.country;

import android.util.Log;
import android.view.View;

import common.app.net.api.ApiClient;

public class CountryClickListener implements View.OnClickListener {

    public final CountryAdapter adapter;
    public final int position;

    public CountryClickListener(CountryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CountryAdapter.OnCountrySelectedListener listener = adapter.listener;
        // The position indexes the filtered list, the same list the row was bound from.
        String countryName = adapter.filteredCountries.get(position);

        // The adapter's listener must be a CountryPickListener, or this cast throws.
        CountryPickListener picker = (CountryPickListener) listener;

        picker.fragment.country.setText(countryName);
        picker.dialog.dismiss();
        RegisterFragment registerFragment = picker.fragment;
        // The state field is emptied and its click handler set again, so no state from the
        // previously chosen country stays in the form.
        registerFragment.state.setOnClickListener(registerFragment);
        registerFragment.state.setText("");
        LoadListCallback loadListCallback = new LoadListCallback(picker.fragment);
        Log.d("Tester", " countries " + picker.fragment.country.getText().toString());
        picker.fragment.progressBar.setVisibility(View.VISIBLE);
        // The country name is read back from the field and trimmed before it goes into the request
        // path; the answer goes to LoadListCallback, built with the register fragment.
        ApiClient.get(loadListCallback, "https://service.example/apis/public/api/" + picker.fragment.country.getText().toString().trim() + "/states");
        Log.d("Tester", " url :  https://backend.example/apis/public/api/" + picker.fragment.country.getText().toString().trim() + "/states");
    }
}
