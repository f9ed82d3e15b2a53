package com.valridex.olivepos.wrappers;

import c.c.b.x.Expose;
import c.c.b.x.SerializedName;

import java.io.Serializable;

/**
 * Two string fields, both starting empty. This class has no accessors.
 */
public class POJO_SD_SCREENS implements Serializable {
    @Expose
    @SerializedName("SCREENNAME")
    private String screenName = "";
    @Expose
    @SerializedName("SCPICTURE")
    private String scPicture = "";
}
