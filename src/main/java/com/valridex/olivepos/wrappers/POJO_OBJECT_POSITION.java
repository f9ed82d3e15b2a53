/*
 * Holds the placement of one object: a map id, an index, left and top coordinates, a caption, and
 * fore and back colors, filled by Gson from upper-case keys. The colors are plain Integers that
 * default to 0. No getters are declared.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_OBJECT_POSITION implements Serializable {


    @Expose
    @SerializedName("ID")
    private Integer id = 0;


    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("MAPID")
    private Integer mapId = 0;

    @Expose
    @SerializedName("OBJECTDESC")
    private String objectDesc = "";

    @Expose
    @SerializedName("MYINDEX")
    private Integer myIndex = 0;

    /**
     * MYLEFT and MYTOP are whole-number Integers, so a fractional position such as 12.5 in the
     * JSON fails to parse.
     */
    @Expose
    @SerializedName("MYLEFT")
    private Integer myLeft = 0;

    @Expose
    @SerializedName("MYTOP")
    private Integer myTop = 0;

    @Expose
    @SerializedName("MYCAPTION")
    private String myCaption = "";

    @Expose
    @SerializedName("MYFORECOLOR")
    private Integer myForeColor = 0;

    @Expose
    @SerializedName("MYBACKCOLOR")
    private Integer myBackColor = 0;

}
