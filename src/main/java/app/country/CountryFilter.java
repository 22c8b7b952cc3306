package app.country;

import android.widget.Filter;

import java.util.ArrayList;

public class CountryFilter extends Filter {
    public final CountryAdapter adapter;

    public CountryFilter(CountryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A non-empty query keeps names containing it, ignoring case, searched within the current
     * filtered list. Each added letter narrows the last result, and an empty query restores the
     * full list.
     */
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        ArrayList<String> filteredList = new ArrayList<>();

        String query = constraint.toString();
        if (query.isEmpty()) {
            filteredList = adapter.countries;
            adapter.filtering = false;
        } else {
            adapter.filtering = true;
            for (String countryName : adapter.filteredCountries) {
                if (countryName.toUpperCase().contains(query.toUpperCase())) {
                    filteredList.add(countryName);
                }
            }
        }

        adapter.filteredCountries = filteredList;
        FilterResults filterResults = new FilterResults();

        filterResults.values = adapter.filteredCountries;
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredCountries = (ArrayList<String>) results.values;
        adapter.notifyDataSetChanged();
    }
}
