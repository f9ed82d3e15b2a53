/*
 * Describes a screen label: its number, name, status, colour string, picture, product id and
 * screen detail id. It also holds red, green and blue parts read from separate keys. Gson fills
 * the fields from upper-case JSON keys, and getters expose part of them.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SD_SHOWLABLES implements Serializable {

    @Expose
    @SerializedName("ID")
    private int id;

    @Expose
    @SerializedName("LABELNUMBER")
    private Double labelNumber;



    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId;




    @Expose
    @SerializedName("BRANCHID")
    private Double branchId;

    @Expose
    @SerializedName("LABELNAME")
    private String labelName;



    @Expose
    @SerializedName("STATUS")
    private Integer status;


    @Expose
    @SerializedName("COLOR")
    private String color;


    @Expose
    @SerializedName("PIC")
    private String pic;


    @Expose
    @SerializedName("PRODUCTID")
    private Double productId;



    @Expose
    @SerializedName("SCREEN_DET_ID")
    private Integer screenDetId;


    @Expose
    @SerializedName("VBRED")
    private Integer vbRed;
    @Expose
    @SerializedName("VBGREEN")
    private Integer vbGreen;
    @Expose
    @SerializedName("VBBLUE")
    private Integer vbBlue;


    /**
     * Zero defaults are shared by type. labelNumber's 0.0 is copied to branchId and productId, and
     * brandId's 0 is copied to status and screenDetId. So getProductId() returns 0.0 and
     * getStatus() returns 0 when those keys are missing, while labelName, color and pic start at
     * "".
     */
    public SD_SHOWLABLES(){

        this.id = 0;

        this.labelNumber =0.0 ;

        this.brandId = 0;

        this.branchId = this.labelNumber ;

        this.labelName = "" ;

        this.status = this.brandId;

        this.color = "";

        this.pic  = "" ;

        this.productId =  this.branchId ;

        // vbRed, vbGreen and vbBlue are never set here, so getVbBlue(), getVbGreen() and getVbRed() return null unless the
        // JSON supplies them.
        this.screenDetId = this.status;
    }


    public  int getId()
    {
        return this.id;
    }

    public String getLabelName() { return this.labelName;}

    public Double getLabelNumber(){ return this.labelNumber;}

    public String getPic(){return this.pic;}

    public Double getProductId(){return this.productId;}

    public Integer getStatus(){ return this.status;}

    public Integer getVbBlue(){return this.vbBlue;}

    public Integer getVbGreen(){return this.vbGreen;}

    public Integer getVbRed(){return this.vbRed;}

}
