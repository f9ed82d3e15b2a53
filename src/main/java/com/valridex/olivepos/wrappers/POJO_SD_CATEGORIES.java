/*
 * Holds a single category name read from the CATEGORYNAME key, left empty when that key is
 * missing.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_CATEGORIES implements Serializable {

    @Expose
    @SerializedName("CATEGORYNAME")
    private String categoryName = "";

}
