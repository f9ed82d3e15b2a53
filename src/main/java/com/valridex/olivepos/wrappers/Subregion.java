package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subregion implements Serializable {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("ZONEID")
    private int zoneId;
    @Expose
    @SerializedName("CREATED_AT")
    private String createdAt;
    @Expose
    @SerializedName("UPDATED_AT")
    private String updatedAt;
    @Expose
    @SerializedName("DELETED_AT")
    private String deletedAt;

    /**
     * only the timestamp strings get "" defaults. id and zoneId are primitive ints, so getId() and getZoneId()
     * return 0 when their keys are missing.
     */
    public Subregion(){
        createdAt = "";
        updatedAt ="";
        deletedAt = "";

    }

    public int getId(){return this.id;}

    public int getZoneId(){return this.zoneId;}


}
