/*
 * Holds a screen name and picture string read from the SCREENNAME and SCPICTURE keys; both default
 * to empty and no accessors are declared.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_SCREENS implements Serializable {
    @Expose
    @SerializedName("SCREENNAME")
    private String screenName = "";
    @Expose
    @SerializedName("SCPICTURE")
    private String scPicture = "";
}
