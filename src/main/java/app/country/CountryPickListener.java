/*
 * Pairs the RegisterFragment with the country Dialog it opened, and is handed to CountryAdapter as
 * that list's selection listener.
 */
package app.country;

import android.app.Dialog;

public class CountryPickListener implements CountryAdapter.OnCountrySelectedListener {

    public final Dialog dialog;
    public final RegisterFragment fragment;

    public CountryPickListener(RegisterFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
}
