/*
 * Carries one dispatched order as Gson reads it: the customer, address and status keys that
 * DeliveryOrdersPOJO.Order also uses, plus the driver's id and name under driverid and DRIVERNAME.
 * Unlike Order, it is not Serializable and has no no-argument constructor and no setters, so its
 * fields are set only by its single constructor or by Gson. The constructor takes ints where most
 * fields are boxed Integers, so an object built through it holds no null in those fields. custId
 * is passed through boxed and may be null.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DispatchPOJO {

    /**
     * Integer rather than int, so a missing STATUS reads null. Callers of getStatus must
     * null-check before unboxing.
     */
    @Expose
    @SerializedName("STATUS")
    private Integer status;

    @Expose
    @SerializedName("INVOICENUMBER")
    private String invoiceNumber;

    @Expose
    @SerializedName("ID")
    private Integer id;

    @Expose
    @SerializedName("CUSTID")
    private Integer custId;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId;

    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId;

    @Expose
    @SerializedName("STREET")
    private String street;

    @Expose
    @SerializedName("FLOOR")
    private String floor;

    @Expose
    @SerializedName("APP")
    private String app;

    @Expose
    @SerializedName("ZONE")
    private String zone;

    @Expose
    @SerializedName("NEAR")
    private String near;

    @Expose
    @SerializedName("ZIPCODE")
    private String zipCode;

    @Expose
    @SerializedName("CITY")
    private String city;

    @Expose
    @SerializedName("REMARK")
    private String remark;

    @Expose
    @SerializedName("REMARK1")
    private String remark1;

    @Expose
    @SerializedName("REMARK2")
    private String remark2;

    @Expose
    @SerializedName("REMARK3")
    private String remark3;

    @Expose
    @SerializedName("MAPADDRESS")
    private String mapAddress;

    @Expose
    @SerializedName("STATE")
    private String state;

    /**
     * DEFAULTADD must arrive as a number and DEFAULTADD2 as text. A non-numeric DEFAULTADD makes
     * Gson throw JsonSyntaxException.
     */
    @Expose
    @SerializedName("DEFAULTADD")
    private Integer defaultAdd;

    @Expose
    @SerializedName("DEFAULTADD2")
    private String defaultAdd2;

    @Expose
    @SerializedName("BITFOODADDRESSID")
    private String bitFoodAddressId;

    @Expose
    @SerializedName("AVENUES")
    private String avenues;

    @Expose
    @SerializedName("COMPLEX")
    private String complex;

    @Expose
    @SerializedName("BLOCK")
    private String block;

    @Expose
    @SerializedName("TEL")
    private String tel;

    /**
     * CITYID is the one numeric field kept as a primitive int, so it reads 0 when absent, while
     * the other numeric fields read null.
     */
    @Expose
    @SerializedName("CITYID")
    private int cityId;

    /**
     * The key is spelled LABELADRESS, as in the payload. Renaming it to the field's spelling would
     * stop this field being filled.
     */
    @Expose
    @SerializedName("LABELADRESS")
    private String labelAddress;

    @Expose
    @SerializedName("MAILING")
    private Integer mailing;

    @Expose
    @SerializedName("COUNTRY")
    private String country;

    @Expose
    @SerializedName("PROFESSION")
    private String profession;

    @Expose
    @SerializedName("LAT")
    private String lat;

    @Expose
    @SerializedName("LNG")
    private String lng;

    @Expose
    @SerializedName("NAME")
    private String name;

    @Expose
    @SerializedName("FAMILYNAME")
    private String familyName;

    @Expose
    @SerializedName("MOBILETEL")
    private String mobileTel;

    @Expose
    @SerializedName("PICKEDUPBYHIM")
    private String pickedUpByHim;

    /**
     * driverid is lower-case, unlike every other key here, and Gson matches keys case-sensitively.
     */
    @Expose
    @SerializedName("driverid")
    private Integer driverId;

    @Expose
    @SerializedName("DRIVERNAME")
    private String driverName;

    @Expose
    @SerializedName("TABLENUMBER")
    private String tableNumber;

    /**
     * Assigns every argument to the field of the same name, in order. The int parameters status,
     * id, brandId, branchId, defaultAdd, mailing and driverId are boxed into Integer fields.
     * custId is already an Integer and is stored as given, null included. Because this is the only
     * constructor, any code that builds a DispatchPOJO must supply all forty values.
     */
    public DispatchPOJO(int status, String invoiceNumber, int id, Integer custId, int brandId, int branchId,
                        String street, String floor, String app, String zone, String near, String zipCode,
                        String city, String remark, String remark1, String remark2, String remark3, String mapAddress,
                        String state, int defaultAdd, String defaultAdd2, String bitFoodAddressId, String avenues,
                        String complex, String block, String tel, int cityId, String labelAddress, int mailing,
                        String country, String profession, String lat, String lng, String name, String familyName, String mobileTel,
                        String pickedUpByHim,int driverId, String driverName, String tableNumber) {
        this.status = status;
        this.invoiceNumber = invoiceNumber;
        this.id = id;
        this.custId = custId;
        this.brandId = brandId;
        this.branchId = branchId;
        this.street = street;
        this.floor = floor;
        this.app = app;
        this.zone = zone;
        this.near = near;
        this.zipCode = zipCode;
        this.city = city;
        this.remark = remark;
        this.remark1 = remark1;
        this.remark2 = remark2;
        this.remark3 = remark3;
        this.mapAddress = mapAddress;
        this.state = state;
        this.defaultAdd = defaultAdd;
        this.defaultAdd2 = defaultAdd2;
        this.bitFoodAddressId = bitFoodAddressId;
        this.avenues = avenues;
        this.complex = complex;
        this.block = block;
        this.tel = tel;
        this.cityId = cityId;
        this.labelAddress = labelAddress;
        this.mailing = mailing;
        this.country = country;
        this.profession = profession;
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.familyName = familyName;
        this.mobileTel = mobileTel;
        this.pickedUpByHim = pickedUpByHim;
        this.driverId = driverId;
        this.driverName = driverName;
        this.tableNumber = tableNumber;
    }

    public String getNear() {
        return near;
    }

    public String getPickedUpByHim() {
        return pickedUpByHim;
    }

    public String getProfession() {
        return profession;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemark1() {
        return remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public String getRemark3() {
        return remark3;
    }

    public String getState() {
        return state;
    }

    /**
     * Returns a boxed Integer. Compare it with equals, or unbox it after a null check, because ==
     * between two Integer objects compares identity and can fail for equal values outside the
     * small-value cache.
     */
    public Integer getStatus() {
        return status;
    }

    public String getStreet() {
        return street;
    }

    public String getTableNumber() {
        return tableNumber;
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

    public String getApp() {
        return app;
    }

    public String getAvenues() {
        return avenues;
    }

    public String getBitFoodAddressId() {
        return bitFoodAddressId;
    }

    public String getBlock() {
        return block;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public String getCity() {
        return city;
    }

    /**
     * The only getter here that returns a primitive, so it can signal a missing CITYID only as 0.
     */
    public int getCityId() {
        return cityId;
    }

    public String getComplex() {
        return complex;
    }

    public String getCountry() {
        return country;
    }

    public Integer getCustId() {
        return custId;
    }

    public Integer getDefaultAdd() {
        return defaultAdd;
    }

    public String getDefaultAdd2() {
        return defaultAdd2;
    }

    public String getDriverName() {
        return driverName;
    }

    /**
     * Never null for an object built by the constructor, which takes driverId as an int.
     */
    public Integer getDriverId() {
        return driverId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFloor() {
        return floor;
    }

    public Integer getId() {
        return id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getLabelAddress() {
        return labelAddress;
    }

    /**
     * LAT and LNG stay the strings sent in the payload; parse them before any numeric use.
     */
    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public Integer getMailing() {
        return mailing;
    }

    public String getMapAddress() {
        return mapAddress;
    }

    public String getMobileTel() {
        return mobileTel;
    }

    public String getName() {
        return name;
    }
}
