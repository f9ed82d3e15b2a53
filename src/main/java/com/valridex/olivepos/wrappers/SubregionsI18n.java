package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubregionsI18n implements Serializable {

    @Expose
    @SerializedName("PARENT_ID")
    private int parentId;
    @Expose
    @SerializedName("LANG")
    private String lang;
    @Expose
    @SerializedName("NAME")
    private String name;


    /**
     * parentId is a primitive int, so getParentId() returns 0 if PARENT_ID is absent. lang and name start as
     * "".
     */
    public SubregionsI18n(){
        this.lang = "";
        this.name = "";


    }

    public String getName(){return this.name;}

    public int  getParentId(){return this.parentId;}
}
