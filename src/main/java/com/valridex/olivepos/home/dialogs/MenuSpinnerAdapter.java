package com.valridex.olivepos.home.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valridex.olivepos.wrappers.POJO_SD_MENUS;

import java.util.List;

/**
 * Spinner rows over the menus, one per menu, showing its description. Row positions match indices
 * in the list the adapter was given.
 */
public class MenuSpinnerAdapter extends ArrayAdapter<String> {

    public MenuSpinnerAdapter(Context context, List<POJO_SD_MENUS> menus) {
        super(context, android.R.layout.simple_spinner_item);
        for (POJO_SD_MENUS menu : menus) {
            add(menu.getMenuDesc());
        }
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
