/*
 * Holds one customer address record that Gson fills from upper-case keys: a customer id, street,
 * floor, zone, city, zip code, remarks, map address, state, phone and more. Every text field
 * starts as an empty string and every Integer as 0, so a missing key never leaves null, though an
 * explicit JSON null still does. The class declares no getters.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_CUSTADRESS implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id = 0;


    @Expose
    @SerializedName("CUSTID")
    private Integer custId = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId = 0;


    @Expose
    @SerializedName("STREET")
    private String street = "";


    @Expose
    @SerializedName("FLOOR")
    private String floor = "";

    @Expose
    @SerializedName("APP")
    private String app = "";

    @Expose
    @SerializedName("ZONE")
    private String zone = "";

    @Expose
    @SerializedName("NEAR")
    private String near = "";


    @Expose
    @SerializedName("ZIPCODE")
    private String zipCode = "";


    @Expose
    @SerializedName("CITY")
    private String city = "";


    @Expose
    @SerializedName("REMARK")
    private String remark = "";


    @Expose
    @SerializedName("REMARK1")
    private String remark1 = "";


    @Expose
    @SerializedName("REMARK2")
    private String remark2 = "";


    @Expose
    @SerializedName("REMARK3")
    private String remark3 = "";


    @Expose
    @SerializedName("MAPADDRESS")
    private String mapAddress = "";



    @Expose
    @SerializedName("STATE")
    private String state = "";


    /**
     * DEFAULTADD and DEFAULTADD2 are kept as strings, not booleans, so callers must compare the
     * exact text the payload sends.
     */
    @Expose
    @SerializedName("DEFAULTADD")
    private String defaultAdd = "";


    @Expose
    @SerializedName("DEFAULTADD2")
    private String defaultAdd2 = "";


    @Expose
    @SerializedName("BITFOODADDRESSID")
    private String bitFoodAddressId = "";


    @Expose
    @SerializedName("AVENUES")
    private String avenues = "";



    @Expose
    @SerializedName("COMPLEX")
    private String complex = "";


    @Expose
    @SerializedName("BLOCK")
    private String block = "";


    @Expose
    @SerializedName("TEL")
    private String tel = "";



    /**
     * CITYID is a numeric id stored beside the free-text CITY field. The two are stored
     * independently, and nothing here keeps them in step.
     */
    @Expose
    @SerializedName("CITYID")
    private Integer cityId = 0;


    /**
     * The key LABELADRESS is matched exactly as spelled and differs from the field name
     * labelAddress.
     */
    @Expose
    @SerializedName("LABELADRESS")
    private String labelAddress = "";



    /**
     * MAILING is an Integer that defaults to 0 when the key is missing.
     */
    @Expose
    @SerializedName("MAILING")
    private Integer mailing = 0;


    @Expose
    @SerializedName("COUNTRY")
    private String country = "";



    @Expose
    @SerializedName("PROFESSION")
    private String profession = "";


}
