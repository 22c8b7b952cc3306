package app.country;

import androidx.appcompat.widget.SearchView;

public class SearchListener implements SearchView.OnQueryTextListener{
    public final CountryAdapter dialog;


    /**
     * Only the adapter is kept; the fragment passed in is not stored.
     */
    public SearchListener(RegisterFragment fragment, CountryAdapter adapter) {
        this.dialog = adapter;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        dialog.getFilter().filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        dialog.getFilter().filter(newText);
        return true;
    }


}
