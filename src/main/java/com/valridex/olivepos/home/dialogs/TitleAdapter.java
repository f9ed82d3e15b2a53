package com.valridex.olivepos.home.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERTITLES;

import java.util.List;

/**
 * Spinner rows over the customer titles, one per title, showing its description. Row positions
 * match indices in the list the adapter was given.
 */
public class TitleAdapter extends ArrayAdapter<String> {

    public TitleAdapter(Context context, List<POJO_SD_CUSTOMERTITLES> titles) {
        super(context, android.R.layout.simple_spinner_item);
        for (POJO_SD_CUSTOMERTITLES title : titles) {
            add(title.getTitleDescription());
        }
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
