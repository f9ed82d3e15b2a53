/*
 * Gson model of an activation reply: a brand name plus a list of ActivationInfo records, each
 * holding one customer's contact, location, company and product details under the JSON keys named
 * in its annotations. Nothing here sets the fields, so their values come only from deserialization
 * and are read back through getters. The @Expose marks matter only when Gson is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivationService implements Serializable {



    @Expose
    @SerializedName("brand_name")
    private String brandName;
    @Expose
    @SerializedName("activation_info")
    private List<ActivationInfo> activationInfo = null;

    public String getBrandName() {
        return brandName;
    }

    public List<ActivationInfo>getActivationInfo(){
        return  this.activationInfo;
    }





    /**
     * A non-static inner class, so each record holds a reference to its enclosing
     * ActivationService, which is why both types implement Serializable.
     */
    public class ActivationInfo implements Serializable{


        @Expose
        @SerializedName("first_name")
        private String firstName;
        /**
         * Gson matches key names case-sensitively, so only "Last_name" fills this field; a JSON
         * "last_name" would leave it null.
         */
        @Expose
        @SerializedName("Last_name")
        private String lastName;
        @Expose
        @SerializedName("phone")
        private String phone;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("address")
        private String address;
        @Expose
        @SerializedName("city")
        private String city;
        @Expose
        @SerializedName("state")
        private String state;
        @Expose
        @SerializedName("zipcode")
        private String zipcode;
        /**
         * Coordinates are boxed Doubles, so a missing "lat" or "long" reads as null rather than
         * 0.0.
         */
        @Expose
        @SerializedName("lat")
        private Double latitude;
        @Expose
        @SerializedName("long")
        private Double longitude;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("custid")
        private String customerId;
        /**
         * Boxed Integer: a missing "actcustid" gives null, and unboxing that into an int throws
         * NullPointerException.
         */
        @Expose
        @SerializedName("actcustid")
        private Integer actCustomerId;
        /**
         * Also boxed, so a reply without "installedonsite" yields null rather than 0.
         */
        @Expose
        @SerializedName("installedonsite")
        private Integer installedOnsite;
        @Expose
        @SerializedName("companyname")
        private String companyName;
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("product_id")
        private String productId;

        public
        String getProductId(){
            return this.productId;
        }

        public
        Integer getActCustomerId(){
            return this.actCustomerId;
        }

        public
        String getAddress(){
            return this.address;
        }

        public
        String getCity(){
            return this.city;
        }

        public
        String getCompanyName(){
            return this.companyName;
        }

        public
        String getCustomerId(){
            return this.customerId;
        }

        public
        String getDescription(){
            return this.description;
        }

        public
       String getEmail(){
            return this.email;
        }


        public
        String getFirstName(){
            return this.firstName;
        }
        public
        Integer getInstalledOnsite(){
            return this.installedOnsite;
        }
        public
        String getLastName(){
            return this.lastName;
        }
        public
        Double getLatitude(){
            return this.latitude;
        }
        public
        Double getLongitude(){
            return this.longitude;
        }
        public
        String getPhone(){
            return this.phone;
        }
        public
        String getState(){
            return this.state;
        }
        public
        String getTitle(){
            return this.title;
        }
        public
        String getZipcode(){
            return this.zipcode;
        }



    }
}
