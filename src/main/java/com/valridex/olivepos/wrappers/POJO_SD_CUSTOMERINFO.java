/*
 * Holds one customer record for JSON exchange through Gson, each exposed field tied to a fixed key
 * by @SerializedName, and models the customer's open orders with the inner POJOOPENORDERS class.
 * The class has an implicit no-argument constructor, so its field initializers run before Gson
 * fills it. A key missing from the JSON therefore leaves an empty string, 0.0 or an empty list in
 * place, and primitive ints read 0. Many fields have no getter or setter and move only through
 * serialization. The transient invoiceId is the one value kept out of the JSON and must be set by
 * a caller after loading.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class POJO_SD_CUSTOMERINFO implements Serializable{
	
	/**
	 * Starts as a mutable ArrayList, so callers can add addresses to a freshly built customer.
	 * Gson replaces the whole list when the address key is present; the initial list stays when
	 * the key is missing.
	 */
	@Expose
	@SerializedName(value= "address")
	private List<OtherAddressPOJO> addresses = new ArrayList<OtherAddressPOJO>();;
    /**
     * Unlike addresses, this defaults to the shared immutable list from Collections.emptyList().
     * Adding to it before a setter or the JSON has supplied a real list throws
     * UnsupportedOperationException.
     */
    @Expose
    @SerializedName(value= "otherphones")
    private List<OtherPhonePojo> otherPhones = Collections.emptyList();
	
	
	
	

    /**
     * Stores the given reference as is, with no copy and no null check; passing null makes
     * getAddresses return null instead of an empty list.
     */
    public void setAddresses(List<OtherAddressPOJO> addresses) {
        this.addresses = addresses;
    }

    public void setOtherPhones(List<OtherPhonePojo> otherPhones) {
        this.otherPhones = otherPhones;
    }

    public void setAutomaticDiscount(int automaticDiscount) {
        this.automaticDiscount = automaticDiscount;
    }

    // Invoice picked in the delivery last-orders dialog for a reorder; not sent or stored.
    private transient Integer invoiceId;

    /**
     * Stays null until setInvoiceId is called. Because the field is transient, an instance rebuilt
     * from JSON or from Java serialization comes back with null here, so the value has to be set
     * again after each load.
     */
    public Integer getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }
	

    /**
     * branchId and brandId have setters but no getters, so in this class they are written by
     * callers and read back only through serialization.
     */
    @Expose
    @SerializedName(value= "BRANCHID")
    private int branchId;

    @Expose
    @SerializedName(value= "BRAND_ID")
    private int brandId;

    /**
     * customerId and id are separate keys, CUSTOMERID and ID, each with its own getter and setter;
     * as primitives they read 0 when their key is absent or null.
     */
    @Expose
    @SerializedName(value= "CUSTOMERID")
    private int customerId;

    @Expose
    @SerializedName(value= "ID")
    private int id;

    @Expose
    @SerializedName(value= "NUMBOFORDERS")
    private int orderCount;
    /**
     * Each element is an inner POJOOPENORDERS. There is no setter, so unless Gson fills it the
     * list keeps its immutable empty default.
     */
    @Expose
    @SerializedName(value= "open_orders")
    private List<POJOOPENORDERS> openOrders = Collections.emptyList();
    @Expose
    @SerializedName(value= "AUTOMATICDISCOUNT")
    private int automaticDiscount;

    @Expose
    @SerializedName(value= "CUST_GROUP")
    private int customerGroup;

    @Expose
    @SerializedName(value= "ALLOWMERITS")
    private String allowMerits = "";

    @Expose
    @SerializedName(value= "ALLOWPOSTPAID")
    private String allowPostpaid = "";

    @Expose
    @SerializedName(value= "AMOUNTDISCOUNT")
    private String amountDiscount = "";

    @Expose
    @SerializedName(value= "BIRTHDAY")
    private String birthday = "";

    @Expose
    @SerializedName(value= "CODE")
    private String code = "";

    @Expose
    @SerializedName(value= "COMPANY")
    private String company = "";

    @Expose
    @SerializedName(value= "CPASSWORD")
    private String password = "";

    /**
     * Boxed so it can hold null, which getCreditLimit guards against by returning 0; the 0.0
     * default covers only a missing key.
     */
    @Expose
    @SerializedName(value= "CREDITLIMIT")
    private Double creditLimit = 0.0;

    /**
     * Also boxed, but getCustBalance has no null guard, so a null stored here reaches the caller
     * as null.
     */
    @Expose
    @SerializedName(value= "CUSTBALANCE")
    private Double custBalance = 0.0;

    @Expose
    @SerializedName(value= "DATECREATED")
    private String dateCreated = "";

    @Expose
    @SerializedName(value= "DEPENDANT")
    private String dependant = "";

    @Expose
    @SerializedName(value= "DEPENDENT_TYPE")
    private String dependentType = "";

    @Expose
    @SerializedName(value= "EMAIL")
    private String email = "";

    @Expose
    @SerializedName(value= "FAMILYNAME")
    private String familyName = "";

    @Expose
    @SerializedName(value= "FIRSTORDER")
    private String firstOrder = "";

    @Expose
    @SerializedName(value= "FIRSTORDERALL")
    private String firstOrderAll = "";

    @Expose
    @SerializedName(value= "LABELADRESS")
    private String labelAddress = "";

    @Expose
    @SerializedName(value= "LASTORDER")
    private String lastOrder = "";

    @Expose
    @SerializedName(value= "LASTORDERALL")
    private String lastOrderAll = "";

    @Expose
    @SerializedName(value= "LINKEDTOCUSTID")
    private String linkedToCustId = "";

    @Expose
    @SerializedName(value= "MEMBEREXPIRY")
    private String memberExpiry = "";

    @Expose
    @SerializedName(value= "MEMBERNUMBER")
    private String memberNumber = "";

    @Expose
    @SerializedName(value= "MISC5")
    private String misc5 = "";

    @Expose
    @SerializedName(value= "MOBILETEL")
    private String mobilePhone = "";

    @Expose
    @SerializedName(value= "ACCOUNTNUMBER")
    private String accountNumber = "";

    @Expose
    @SerializedName(value= "NAME")
    private String name = "";

    @Expose
    @SerializedName(value= "NOTACTIVECUST")
    private String notActiveCust = "";

    @Expose
    @SerializedName(value= "NOTE")
    private String note = "";

    @Expose
    @SerializedName(value= "ODCOUNTRY")
    private String odCountry = "";

    @Expose
    @SerializedName(value= "PHONE")
    private String phone = "";

    @Expose
    @SerializedName(value= "PICTURE")
    private String picture = "";

    @Expose
    @SerializedName(value= "PREFERREDPHONENBR")
    private String preferredPhone = "";

    @Expose
    @SerializedName(value= "PRICELEVEL")
    private String priceLevel = "";

    @Expose
    @SerializedName(value= "PROFESSION")
    private String profession = "";

    @Expose
    @SerializedName(value= "REMARK1")
    private String remark1 = "";

    @Expose
    @SerializedName(value= "REMARK2")
    private String remark2 = "";

    @Expose
    @SerializedName(value= "REMARK3")
    private String remark3 = "";

    @Expose
    @SerializedName(value= "REMARKS")
    private String remarks = "";

    @Expose
    @SerializedName(value= "TITLE")
    private String title = "";

    @Expose
    @SerializedName(value= "TOTAMOUNT")
    private Double totalAmount = 0.0;

    @Expose
    @SerializedName(value= "TOTAMOUNTALL")
    private Double totalAmountAll = 0.0;

    @Expose
    @SerializedName(value= "VATNB")
    private String vatNumber = "";

    @Expose
    @SerializedName(value= "WEBSITE")
    private String website = "";

    @Expose
    @SerializedName(value= "OFFLINE_CUSTOMERID")
    private String offlineCustomerId = "";

    @Expose
    @SerializedName(value= "lastorder_local")
    private String lastOrderLocal = "";

    @Expose
    @SerializedName(value= "firstorder_local")
    private String firstOrderLocal = "";

    public List<POJOOPENORDERS> getOpenOrders() {
        return openOrders;
    }

    public List<OtherAddressPOJO> getAddresses() {
		return addresses;
	}
    public List<OtherPhonePojo> getOtherPhones() {
        return otherPhones;
    }

    public int getAutomaticDiscount() {
        return automaticDiscount;
    }
    public String getBirthday() {
        return birthday;
    }

    public String getCode() {
        return code;
    }



    public String getCompany() {
        return company;
    }

    /**
     * Returns zero in place of null, for example after setCreditLimit(null) or a JSON null. A null
     * creditLimit gives 0.0 while a stored 250.0 is returned unchanged, so callers can unbox the
     * result without a null check.
     */
    public Double getCreditLimit() {
        if (creditLimit == null) {
            return Double.valueOf(0);
        }
        return creditLimit;
    }

    public Double getCustBalance() {
        return custBalance;
    }

    public int getCustomerGroup() {
        return customerGroup;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFirstOrder() {
        return firstOrder;
    }

    public int getId() {
        return id;
    }

    public String getLastOrder() {
        return lastOrder;
    }


    public String getMobilePhone() {
        return mobilePhone;
    }




    public String getName() {
        return name;
    }




    public String getNote() {
        return note;
    }


    public int getOrderCount() {
        return orderCount;
    }


    public String getPhone() {
        return phone;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
    public void setCode(String code) {
        this.code = code;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Accepts null; the stored null is kept, but getCreditLimit reads it as 0.
     */
    public void setCreditLimit(Double creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    /**
     * Non-static inner class, so every instance is tied to an enclosing POJO_SD_CUSTOMERINFO. Its
     * fields are boxed with no defaults, so any key missing from an open-order entry reads back as
     * null.
     */
    public class POJOOPENORDERS implements Serializable{


        /**
         * A boxed Long with no default; unboxing the value from getDeliveryTimeMs without a null
         * check throws NullPointerException when the key was absent.
         */
        @Expose
        @SerializedName(value= "deliverytime_ms")
        private Long deliveryTimeMs;

        @Expose
        @SerializedName(value= "INVOICENUMBER")
        private Integer invoiceNumber;

        @Expose
        @SerializedName(value= "schedule_date")
        private String scheduleDate;

        @Expose
        @SerializedName(value= "TABLENUMBER")
        private Integer tableNumber;

        /**
         * sdate and scheduleDate are kept as raw strings; nothing here parses or checks their
         * format.
         */
        @Expose
        @SerializedName(value= "SDATE")
        private String sdate;

        public Long getDeliveryTimeMs() {
            return deliveryTimeMs;
        }

        public Integer getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getScheduleDate() {
            return scheduleDate;
        }

        public Integer getTableNumber() {
            return tableNumber;
        }

        public String getSdate() {
            return sdate;
        }
    }
}
