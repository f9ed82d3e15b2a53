/*
 * Pairs a string id with a description, read from the JSON keys "id" and "description" or passed
 * to the constructor. It has getters and no setters, so values stay as created.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PHY_POJO implements Serializable {

    @SerializedName("id")
    @Expose
    private String phyId ;

    @SerializedName("description")
    @Expose
    private String description;
    public PHY_POJO(String phyId, String description) {
        this.phyId = phyId;
        this.description = description;
    }



    public String getDescription() {
        return description;
    }

    public String getPhyId() {
        return phyId;
    }
}
