package app.country;

import androidx.appcompat.widget.SearchView;

public class SearchListener implements SearchView.m{
    public final CountryAdapter dialog;


    /**
     * Only the adapter is kept; the fragment passed in is not stored.
     */
    public SearchListener(RegisterFragment fragment, CountryAdapter adapter) {
        this.dialog = adapter;
    }


}
