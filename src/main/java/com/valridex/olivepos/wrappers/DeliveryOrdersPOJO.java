/*
 * Models a delivery-orders payload that Gson reads by the JSON keys in each @SerializedName: three
 * status counts at the top level and a list of Order records under the key "order". The counts are
 * separate fields read straight from the payload, so nothing here keeps them in step with the size
 * of the orders list. Both classes implement Serializable, so a whole payload, list included, can
 * pass through Java serialization. An Order can be built empty, for Gson and the setters, or
 * through a long constructor that fills the customer and address fields and leaves timing, type
 * and company to the setters.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeliveryOrdersPOJO implements Serializable {

    /**
     * The counts are primitive ints, so a count missing from the payload reads 0, the same as a
     * real zero.
     */
    @Expose
    @SerializedName("openedOrdersCount")
    private int openedOrdersCount;

    @Expose
    @SerializedName("pendingOrdersCount")
    private int pendingOrdersCount;

    @Expose
    @SerializedName("dispatchedOrdersCount")
    private int dispatchedOrdersCount;

    /**
     * The singular key "order" maps to this plural field. The list is null, not empty, when the
     * key is absent, so callers must null-check it before iterating.
     */
    @Expose
    @SerializedName("order")
    private List<Order> orders = null;

    public int getDispatchedOrdersCount() {
        return dispatchedOrdersCount;
    }

    public int getOpenedOrdersCount() {
        return openedOrdersCount;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public int getPendingOrdersCount() {
        return pendingOrdersCount;
    }

    /**
     * Stores the given reference as it is, null included, so later changes to the caller's list
     * show through getOrders.
     */
    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    /**
     * Static nested, so an Order can exist without an enclosing payload. It must stay
     * Serializable, because Java serialization of a DeliveryOrdersPOJO also writes every Order in
     * its list and throws NotSerializableException on an element type that is not serializable.
     */
    public static class Order implements Serializable {

        /**
         * Date and delivery time each come in two string forms: the upper-case SDATE and
         * DELIVERYTIME values and the lower-case sdate_ms and deliverytime_ms ones. Gson matches
         * keys case-sensitively, so this mixed casing must match the payload exactly.
         */
        @Expose
        @SerializedName("SDATE")
        private String sdate;

        @Expose
        @SerializedName("DELIVERYTIME")
        private String deliveryTime;

        /**
         * This key is lower-case, unlike the upper-case order columns around it. An absent key
         * leaves 0.
         */
        @Expose
        @SerializedName("type")
        private int type;

        @Expose
        @SerializedName("sdate_ms")
        private String sdateMs;

        @Expose
        @SerializedName("deliverytime_ms")
        private String deliveryTimeMs;


        @Expose
        @SerializedName("COMPANY")
        private String company;

        @Expose
        @SerializedName("STATUS")
        private int status;

        @Expose
        @SerializedName("INVOICENUMBER")
        private String invoiceNumber;

        @Expose
        @SerializedName("ID")
        private int id;

        /**
         * CUSTID is the only id held as a boxed Integer, so it alone reads null when its key is
         * missing; the other int ids read 0 in that case.
         */
        @Expose
        @SerializedName("CUSTID")
        private Integer custId;

        @Expose
        @SerializedName("BRAND_ID")
        private int brandId;

        @Expose
        @SerializedName("BRANCHID")
        private int branchId;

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
         * DEFAULTADD is read as an int and DEFAULTADD2 as a string. A non-numeric DEFAULTADD makes
         * Gson throw JsonSyntaxException.
         */
        @Expose
        @SerializedName("DEFAULTADD")
        private int defaultAdd;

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

        @Expose
        @SerializedName("CITYID")
        private int cityId;

        /**
         * The key keeps the spelling LABELADRESS. Changing it to match the field name would stop
         * Gson from filling this field.
         */
        @Expose
        @SerializedName("LABELADRESS")
        private String labelAddress;

        @Expose
        @SerializedName("MAILING")
        private int mailing;

        @Expose
        @SerializedName("COUNTRY")
        private String country;

        @Expose
        @SerializedName("PROFESSION")
        private String profession;

        /**
         * Coordinates stay strings exactly as sent. Parse them before any numeric use;
         * Double.parseDouble throws NumberFormatException on empty or non-numeric text.
         */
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

        @Expose
        @SerializedName("TABLENUMBER")
        private String tableNumber;

        /**
         * Declared explicitly because the full constructor removes Java's implicit no-argument
         * one. It creates an Order with every field at its default, ready for Gson or the setters
         * to fill.
         */
        public Order (){}

        /**
         * Copies each argument into the field of the same name. The Integer parameters other than
         * custId are unboxed into int fields, so passing null for status, id, brandId, branchId,
         * defaultAdd or mailing throws NullPointerException. The fields sdate, deliveryTime, type,
         * sdateMs, deliveryTimeMs and company are not parameters, so they stay null or 0 until
         * their setters run.
         */
        public Order(Integer status, String invoiceNumber, Integer id, Integer custId, Integer brandId, Integer branchId, String street, String floor, String app, String zone, String near, String zipCode, String city, String remark, String remark1, String remark2, String remark3, String mapAddress, String state, Integer defaultAdd, String defaultAdd2, String bitFoodAddressId, String avenues, String complex, String block, String tel, int cityId, String labelAddress, Integer mailing, String country, String profession, String lat, String lng, String name, String familyName, String mobileTel, String pickedUpByHim, String tableNumber) {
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
            this.tableNumber = tableNumber;
        }

        public int getMailing() {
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

        public String getNear() {
            return near;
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

        public String getSdate() {
            return sdate;
        }

        public String getState() {
            return state;
        }

        public int getStatus() {
            return status;
        }

        public String getStreet() {
            return street;
        }

        public String getSdateMs() {
            return sdateMs;
        }

        public String getTableNumber() {
            return tableNumber;
        }

        public String getTel() {
            return tel;
        }

        public int getType() {
            return type;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getZone() {
            return zone;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getPickedUpByHim() {
            return pickedUpByHim;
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

        public int getBranchId() {
            return branchId;
        }

        public int getBrandId() {
            return brandId;
        }

        public String getCity() {
            return city;
        }

        public int getCityId() {
            return cityId;
        }

        public String getCompany() {
            return company;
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

        public int getDefaultAdd() {
            return defaultAdd;
        }

        public String getDefaultAdd2() {
            return defaultAdd2;
        }

        public String getDeliveryTimeMs() {
            return deliveryTimeMs;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getFloor() {
            return floor;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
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

        /**
         * Together with setSdate, setSdateMs, setType, setDeliveryTime and setDeliveryTimeMs, this
         * is how code other than Gson fills a field that the full constructor leaves out.
         */
        public void setCompany(String company) {
            this.company = company;
        }

        public void setCustId(Integer custId) {
            this.custId = custId;
        }

        public void setDeliveryTimeMs(String deliveryTimeMs) {
            this.deliveryTimeMs = deliveryTimeMs;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public void setMobileTel(String mobileTel) {
            this.mobileTel = mobileTel;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSdate(String sdate) {
            this.sdate = sdate;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSdateMs(String sdateMs) {
            this.sdateMs = sdateMs;
        }

        public void setTableNumber(String tableNumber) {
            this.tableNumber = tableNumber;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }

        public void setPickedUpByHim(String pickedUpByHim) {
            this.pickedUpByHim = pickedUpByHim;
        }
    }
}
