/*
 * Maps a JSON payload of incoming orders: the top-level "orders" array becomes Order objects. Each
 * Order holds header values, a "details" list of line items, a "customer" object and an "address"
 * object. Gson builds the whole tree from the @SerializedName keys, and Address, Customer and
 * Detail expose getters only. Order alone adds two fields with no JSON mapping, extraCode and
 * comment, that callers set after parsing. All four nested types are non-static inner classes of
 * OMenuPojo.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OMenuPojo {

    /**
     * Null when the payload has no "orders" key, so callers check it before looping.
     */
    @SerializedName("orders")
    @Expose
    private List<Order> orders = null;

    public List<Order> getOrders() {
        return orders;
    }

    /**
     * Delivery address attached to an order; every part, the zip code included, is kept as a
     * String.
     */
    public class Address {

        @SerializedName("STREET")
        @Expose
        private String street;
        @SerializedName("FLOOR")
        @Expose
        private String floor;
        @SerializedName("APP")
        @Expose
        private String apartment;
        @SerializedName("ZIPCODE")
        @Expose
        private String zipCode;
        @SerializedName("CITY")
        @Expose
        private String city;
        @SerializedName("REMARK")
        @Expose
        private String remark;
        @SerializedName("STATE")
        @Expose
        private String state;

        public String getApartment() {
            return apartment;
        }

        public String getCity() {
            return city;
        }

        public String getFloor() {
            return floor;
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

        public String getZipCode() {
            return zipCode;
        }
    }

    /**
     * Customer contact for an order, with name, family name and mobile number as plain strings.
     */
    public class Customer {

        @SerializedName("FAMILYNAME")
        @Expose
        private String familyName;
        @SerializedName("MOBILETEL")
        @Expose
        private String mobileTel;
        @SerializedName("NAME")
        @Expose
        private String name;

        public String getFamilyName() {
            return familyName;
        }

        public String getMobileTel() {
            return mobileTel;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One ordered item: quantity and product id are Integers and price is a Double, so each is
     * null when its key is absent.
     */
    public class Detail {

        @SerializedName("QTY")
        @Expose
        private Integer quantity;
        @SerializedName("PRODUCTID")
        @Expose
        private Integer productId;
        @SerializedName("DESCRIPTION")
        @Expose
        private String description;
        @SerializedName("ITEMREM")
        @Expose
        private String itemRemark;
        @SerializedName("PRICE")
        @Expose
        private Double price;

        public String getDescription() {
            return description;
        }

        public String getItemRemark() {
            return itemRemark;
        }

        public Double getPrice() {
            return price;
        }

        public Integer getProductId() {
            return productId;
        }

        public Integer getQuantity() {
            return quantity;
        }
    }
    /**
     * Order header; paymentType, status and isDelivery are numeric codes taken from the JSON, and
     * their meanings are not defined in this class.
     */
    public class Order {

        @SerializedName("DELIVERYTIME")
        @Expose
        private String deliveryTime;
        @SerializedName("DATES")
        @Expose
        private String dates;
        @SerializedName("PAYMENTTYPE")
        @Expose
        private Integer paymentType;
        @SerializedName("TABLENB")
        @Expose
        private Integer tableNumber;
        @SerializedName("STATUS")
        @Expose
        private Integer status;
        @SerializedName("IS_DELIVERY")
        @Expose
        private Integer isDelivery;
        @SerializedName("ID")
        @Expose
        private Integer orderId;
        /**
         * Filled only from "details" with no default list, so it is null when the key is missing.
         */
        @SerializedName("details")
        @Expose
        private List<Detail> details;
        @SerializedName("customer")
        @Expose
        private Customer customer;
        @SerializedName("address")
        @Expose
        private Address address;

        /**
         * Neither field has JSON annotations, so both start null and change through setExtraCode
         * and setComment; extraCode is package-private, so code in this package can also write it
         * directly.
         */
        Integer extraCode;
        private String comment;

        public Address getAddress() {
            return address;
        }

        public Customer getCustomer() {
            return customer;
        }

        public String getDates() {
            return dates;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public List<Detail> getDetails() {
            return details;
        }

        public Integer getOrderId() {
            return orderId;
        }

        public Integer getIsDelivery() {
            return isDelivery;
        }

        public Integer getExtraCode() {
            return extraCode;
        }

        public Integer getPaymentType() {
            return paymentType;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getTableNumber() {
            return tableNumber;
        }

        public String getComment() {
            return comment;
        }

        public void setExtraCode(Integer extraCode) {
            this.extraCode = extraCode;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

}
