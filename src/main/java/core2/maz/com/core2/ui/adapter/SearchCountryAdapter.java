/*
 * Lists countries in a RecyclerView, narrows them with a case-insensitive name-prefix filter, and
 * asks the user to confirm a location change when a row is tapped. countryList keeps the full list
 * and filteredCountryList the visible one. Both start as the same list object, and filtering
 * replaces only the visible one. Confirming stores the country's name and getAlpha_2 value in
 * preferences, returns them to the calling activity as a result, and finishes it.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Country;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCountryAdapter extends RecyclerView.Adapter<SearchCountryAdapter.SearchCountryViewHolder> implements Filterable {
    private final LayoutInflater inflater;
    private List<Country> countryList;
    private List<Country> filteredCountryList;
    private Activity context;
    private EditText searchEditText;

    public SearchCountryAdapter(Activity context, List<Country> countryList, EditText searchEditText) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.countryList = countryList;
        this.filteredCountryList = countryList;
        this.searchEditText = searchEditText;
    }

    @Override
    public SearchCountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_country_item_layout, parent, false);
        return new SearchCountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchCountryViewHolder holder, int position) {
        // Binds from the filtered list, so adapter positions always refer to the current filter
        // result.
        holder.bind(filteredCountryList.get(position));
    }

    @Override
    public int getItemCount() {
        if (AppUtils.isEmpty(filteredCountryList) || filteredCountryList.size() <= 0) {
            return 0;
        }
        return filteredCountryList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is recycled only for the same position.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the filter result and redraws every row.
                filteredCountryList = (ArrayList<Country>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Country> FilteredArrayNames = new ArrayList<>();
                // Rebuilds the full list from a copy of the visible list when countryList is null.
                if (countryList == null) {
                    countryList = new ArrayList<>(filteredCountryList);
                }

                if (constraint == null || constraint.length() == 0) {
                    results.count = countryList.size();
                    results.values = countryList;
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < countryList.size(); i++) {
                        String data = countryList.get(i).getName();
                        if (data.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            FilteredArrayNames.add(countryList.get(i));
                        }
                    }
                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
                }
                return results;
            }
        };
    }

    class SearchCountryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linLay_country)
        LinearLayout linLay_country;

        @BindView(R.id.tv_countryName)
        TextView tv_countryName;

        public SearchCountryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Country country) {
            tv_countryName.setText(country.getName());
            // The country is stored as the row's tag so that the dialog's positive button can read
            // it back from the clicked view.
            linLay_country.setTag(country);
            linLay_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the keyboard before the confirmation dialog appears.
                    showSoftKeyboard();
                    locationChangeConfirmationDialog(context, view);
                }
            });
        }
    }

    /**
     * The positive button saves both preference values and returns the result; the negative button
     * only dismisses the dialog, leaving the activity open and nothing saved.
     */
    private void locationChangeConfirmationDialog(final Activity context, final View view) {

        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.reset_location_confirmation_title))
                .setMessage(context.getString(R.string.reset_location_confirmation_message))
                .setPositiveButton(context.getResources().getString(R.string.reset_location_confirmation_success_btn_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("Country", ((Country) view.getTag()).getName());
                        data.putExtra("alpha2", ((Country) view.getTag()).getAlpha_2());
                        BConnectPreference.get().setDefaultCountry(((Country) view.getTag()).getName());
                        BConnectPreference.get().setDefaultCountryAlpha(((Country) view.getTag()).getAlpha_2());
                        // setResult must come before finish so that the caller receives the name
                        // under "Country" and the code under "alpha2".
                        context.setResult(Activity.RESULT_OK, data);
                        context.finish();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.reset_location_confirmation_failure_btn_text), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .show();
    }

    /**
     * hiding the soft keyboard
     */
    private void showSoftKeyboard() {
        // Does nothing when there is no activity or no focused view, since the window token comes
        // from the focused view.
        if (context != null && context.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
