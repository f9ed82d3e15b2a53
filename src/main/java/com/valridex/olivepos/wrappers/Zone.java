/*
 * Holds one zone as Gson reads it: its id, its name and the id of its region.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * There are no setters, so a missing key leaves id and regionId at 0 and name null.
 */
public class Zone implements Serializable {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("NAME")
    private String name;
    @Expose
    @SerializedName("REGION_ID")
    private int regionId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRegionId() {
        return regionId;
    }
}
