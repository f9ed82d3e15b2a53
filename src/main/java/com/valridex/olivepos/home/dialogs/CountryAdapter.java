package com.valridex.olivepos.home.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valridex.olivepos.wrappers.POJO_GC_COUNTRY;

import java.util.List;

/**
 * Spinner rows over the countries, one per country, showing its name. Row positions match
 * indices in the list the adapter was given.
 */
public class CountryAdapter extends ArrayAdapter<String> {

    public CountryAdapter(Context context, List<POJO_GC_COUNTRY> countries) {
        super(context, android.R.layout.simple_spinner_item);
        for (POJO_GC_COUNTRY country : countries) {
            add(country.getCountryName());
        }
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
