/*
 * Holds one workstation's skin settings for a brand and branch: button and label colours and
 * fonts, plus a set of picture strings. Gson maps each field from the upper-case JSON key in its
 * @SerializedName. The class declares only fields and a no-argument constructor, with no
 * accessors, so the fields are reached through Gson or Java serialization.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_WORKSTATIONSKIN implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id;
    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId;

    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId;

    @Expose
    @SerializedName("WRKST")
    private Integer workstation;
    @Expose
    @SerializedName("BTNBACKCOLOR")
    private String btnBackColor;
    @Expose
    @SerializedName("BTNFORECOLOR")
    private String btnForeColor;
    @Expose
    @SerializedName("BTNFONTNAME")
    private String btnFontName;
    @Expose
    @SerializedName("LABELFORECOLOR")
    private String labelForeColor;
    @Expose
    @SerializedName("LABELFONTNAME")
    private String labelFontName;
    @Expose
    @SerializedName("PICFLOORMAP")
    private String picFloorMap;
    @Expose
    @SerializedName("PICK1")
    private String pick1;
    @Expose
    @SerializedName("PICK2")
    private String pick2;
    @Expose
    @SerializedName("PICK4")
    private String pick4;
    @Expose
    @SerializedName("PICK5")
    private String pick5;
    @Expose
    @SerializedName("PICFUNCTION")
    private String picFunction;
    @Expose
    @SerializedName("PICLESS")
    private String picLess;
    @Expose
    @SerializedName("PICKDEL")
    private String pickDel;
    @Expose
    @SerializedName("PICKVOID")
    private String pickVoid;
    @Expose
    @SerializedName("PICADD")
    private String picAdd;
    @Expose
    @SerializedName("PICMAINS")
    private String picMains;
    @Expose
    @SerializedName("PICCLOSE")
    private String picClose;
    @Expose
    @SerializedName("PICORDER")
    private String picOrder;

    @Expose
    @SerializedName("PICBACKS")
    private String picBacks;


    /**
     * Gson runs this constructor before it fills fields, so a key missing from the JSON keeps its
     * default here: 0 for the four ids and "" for every string. The ids chain from id, so all four
     * start at the same 0, and changing id's initial value would change all of them.
     */
    public POJO_SD_WORKSTATIONSKIN(){
        id = 0;
        brandId  = id;
        branchId = brandId ;
        workstation = branchId;
        btnBackColor = "";
        btnForeColor = "";
        btnFontName = "";
        labelForeColor = "";
        labelFontName = "";
        picFloorMap = "";
        pick1 = "";
        pick2 = "";
        pick4 = "";
        pick5 = "";
        picFunction = "";
        picLess = "";
        pickDel = "";
        pickVoid = "";
        picAdd = "";
        picMains = "";
        picClose = "";
        picOrder = "";
        picBacks = "";
    }



}
