/*
 * Holds one language's name for a parent record, with its translation id, as Gson maps them from
 * JSON.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegionsI18n implements Serializable {
    @Expose
    @SerializedName("TRANSTATION_ID")
    private Integer translationId;
    @Expose
    @SerializedName("PARENT_ID")
    private Integer parentId;
    @Expose
    @SerializedName("LANG")
    private String lang;
    @Expose
    @SerializedName("NAME")
    private String name;


    /**
     * Both ids start at 0 and lang and name start at "". These defaults remain for any key absent
     * from the JSON.
     */
    public RegionsI18n(){
        this.translationId = 0;
        this.parentId = this.translationId;
        this.lang = "";
        this.name = "";

    }
}
