/*
 * Holds a region record with its country id and its created, updated and deleted timestamps as
 * strings, filled by Gson from upper-case keys.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Region implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id ;
    @Expose
    @SerializedName("COUNTRY_ID")
    private Integer countryId ;
    @Expose
    @SerializedName("CREATED_AT")
    private String createdAt ;
    @Expose
    @SerializedName("UPDATED_AT")
    private String updatedAt ;
    @Expose
    @SerializedName("DELETED_AT")
    private String deletedAt;

    /**
     * id and countryId start at 0 and the timestamps at "", and keys missing from the JSON keep
     * these values.
     */
    public Region(){
        this.id =0;
        this.countryId = this.id;
        this.createdAt = "";
        this. updatedAt = "";
        this.deletedAt = "";
    }

}
