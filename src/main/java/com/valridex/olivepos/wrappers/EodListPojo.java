/*
 * Wraps a single date string that Gson reads from the key "date", kept as text without parsing.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EodListPojo {

    @Expose
    @SerializedName("date")
    private String date;

    public String getDate() {
        return date;
    }
}
