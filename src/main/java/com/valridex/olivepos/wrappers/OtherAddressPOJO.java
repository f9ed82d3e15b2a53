/*
 * Describes one customer address, mapped to and from JSON by the @SerializedName keys and also
 * buildable in code. Most string fields start as "". An object made by the no-arg constructor,
 * which Gson uses when one is present, therefore returns "" rather than null for any key missing
 * from the JSON. The 15-argument constructor fills the common fields and leaves the rest at their
 * defaults, among them addressId, lat, lng, cityId and the extra remarks. Setters cover only a few
 * fields, such as city, street, zone and apartment.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherAddressPOJO implements Serializable {

    /**
     * Boxed with no default, so it is null until parsed from JSON or set through setAddressId; the
     * 15-argument constructor leaves it null.
     */
    @SerializedName("ID")
    @Expose
    private Integer addressId;
    @SerializedName("CUSTID")
    @Expose
    private Integer  custId;
    @SerializedName("CITY")
    @Expose
    private String city = "";
    @SerializedName("STREET")
    @Expose
    private String  street = "";
    @SerializedName("AVENUES")
    @Expose
    private String avenues= "";
    @SerializedName("FLOOR")
    @Expose
    private String  floor = "";
    @SerializedName("COMPLEX")
    @Expose
    private String complex = "";
    @SerializedName("BLOCK")
    @Expose
    private String block = "";

    @SerializedName("ZONE")
    @Expose
    private String  zone= "";
    @SerializedName("APP")
    @Expose
    private String apartment= "";
    @SerializedName("NEAR")
    @Expose
    private String near= "";
    /**
     * Integer with no default: null after the no-arg constructor unless the JSON has DEFAULTADD,
     * while the 15-argument constructor boxes its int argument, so it is never null there.
     */
    @SerializedName("DEFAULTADD")
    @Expose
    private Integer defaultAdd;
    @SerializedName("TEL")
    @Expose
    private String tel = "";
    @SerializedName("ZIPCODE")
    @Expose
    private String zipCode = "";
    @SerializedName("REMARK")
    @Expose
    private String remark = "";
    @SerializedName("REMARK1")
    @Expose
    private String remark1 = "";
    @SerializedName("REMARK2")
    @Expose
    private String remark2 = "";
    @SerializedName("REMARK3")
    @Expose
    private String remark3 = "";
    @SerializedName("LABELADRESS")
    @Expose
    private String labelAddress = "";
    @SerializedName("BITFOODADDRESSID")
    @Expose
    private String bitFoodAddressId = "";
    @SerializedName("COUNTRY")
    @Expose
    private String country = "";
    @SerializedName("MAPADDRESS")
    @Expose
    private String mapAddress = "";
    @SerializedName("STATE")
    @Expose
    private String state = "";
    @SerializedName("DEFAULTADD2")
    @Expose
    private String defaultAdd2 = "";
    /**
     * Unlike the other strings, lng and lat have no "" default, so they read as null when the JSON
     * lacks them.
     */
    @SerializedName("LNG")
    @Expose
    private String lng ;
    @SerializedName("LAT")
    @Expose
    private String lat ;
    /**
     * Primitive int, so a missing CITYID gives 0.
     */
    @SerializedName("CITYID")
    @Expose
    private int cityId;

    @SerializedName("PROFESSION")
    @Expose
    private String profession = "";

    /**
     * Creating an object through this constructor runs the field initializers above, which is what
     * gives its string fields their "" defaults.
     */
    public OtherAddressPOJO() {
    }

    /**
     * Parameter order differs from field order: tel comes between block and zone here but follows
     * defaultAdd in the fields. Positional mistakes among these same-typed strings therefore
     * compile without error. Any null argument replaces its field's "" default with null.
     */
    public OtherAddressPOJO(int custId, String city, String street, String avenues, String floor, String complex, String block, String tel, String zone, String apartment, String near, String zipCode, String remark, String labelAddress, int defaultAdd) {
        this.custId = custId;
        this.city = city;
        this.street = street;
        this.avenues = avenues;
        this.floor = floor;
        this.complex = complex;
        this.block = block;
        this.tel = tel;
        this.zone = zone;
        this.apartment = apartment;
        this.near = near;
        this.zipCode = zipCode;
        this.remark = remark;
        this.labelAddress = labelAddress;
        this.defaultAdd = defaultAdd;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCustId(Integer custId) {
        this.custId = custId;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public void setNear(String near) {
        this.near = near;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getApartment() {
        return apartment;
    }

    public String getAvenues() {
        return avenues;
    }

    public String getBlock() {
        return block;
    }

    public String getCity() {
        return city;
    }

    public int getCityId() {
        return cityId;
    }

    public String getComplex() {
        return complex;
    }

    public Integer getCustId() {
        return custId;
    }

    public Integer getDefaultAdd() {
        return defaultAdd;
    }

    public String getFloor() {
        return floor;
    }

    public Integer getAddressId() {
        return addressId;
    }

    public String getLabelAddress() {
        return labelAddress;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMapAddress() {
        return mapAddress;
    }

    public String getNear() {
        return near;
    }

    public String getRemark() {
        return remark;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getTel() {
        return tel;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getZone() {
        return zone;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }
}
