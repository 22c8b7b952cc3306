/*
 * Shows country names in a RecyclerView and narrows them through a CountryFilter, which writes its
 * result into filteredCountries and sets filtering. Binding and clicks read filteredCountries,
 * while getItemCount reads the full list unless filtering is on. Each row's text gets a
 * CountryClickListener holding its position.
 */
package app.country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renremex.app.R;

import java.util.ArrayList;

public class CountryAdapter extends RecyclerView.Adapter implements Filterable {

    public ArrayList<String> countries;
    public OnCountrySelectedListener listener;
    public ArrayList<String> filteredCountries;
    public boolean filtering = false;

    public CountryAdapter(ArrayList<String> countries, OnCountrySelectedListener listener) {
        this.countries = countries;
        this.listener = listener;
        // Both fields start as the same list object, so an unfiltered adapter binds straight from
        // the full list.
        filteredCountries = countries;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyler_country, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
        countryViewHolder.nameView.setText(filteredCountries.get(position));
        countryViewHolder.nameView.setOnClickListener(new CountryClickListener(this,position));

    }

    @Override
    public int getItemCount() {

        // When filtering is off, filteredCountries is the full list too, because the filter sets
        // it back to countries on an empty query.
        return filtering ? filteredCountries.size() : countries.size();
    }

    @Override
    public Filter getFilter() {

        // A new filter on each call, each one writing its results back into this adapter.
        return new CountryFilter(this);
    }

    /**
     * Has no methods; CountryClickListener casts it to CountryPickListener to reach the register
     * fragment and the dialog.
     */
    public interface OnCountrySelectedListener {

    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.textView);

        }
    }
}
