package app.country;

import android.widget.Filter;

import java.util.ArrayList;

public class CountryFilter extends Filter {
    public final CountryAdapter adapter;

    public CountryFilter(CountryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A non-empty query keeps names containing it, ignoring case, searched within the full list,
     * and an empty query restores the full list. It runs on a worker thread, so the adapter is
     * changed only in publishResults.
     */
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        ArrayList<String> filteredList = new ArrayList<>();

        String query = constraint.toString();
        if (query.isEmpty()) {
            filteredList = adapter.countries;
        } else {
            for (String countryName : adapter.countries) {
                if (countryName.toUpperCase().contains(query.toUpperCase())) {
                    filteredList.add(countryName);
                }
            }
        }

        FilterResults filterResults = new FilterResults();

        filterResults.values = filteredList;
        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filtering = constraint.length() > 0;
        adapter.filteredCountries = (ArrayList<String>) results.values;
        adapter.notifyDataSetChanged();
    }
}
