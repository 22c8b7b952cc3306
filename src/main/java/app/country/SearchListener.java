/*
 * Sends every query change and submission to the adapter's filter, which runs asynchronously;
 * returning true marks each event as handled.
 */
package app.country;

import androidx.appcompat.widget.SearchView;

public class SearchListener implements SearchView.OnQueryTextListener{
    public final CountryAdapter adapter;


    public SearchListener(RegisterFragment fragment, CountryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        adapter.getFilter().filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        adapter.getFilter().filter(newText);
        return true;
    }


}
