/*
 * Holds one branch record from JSON: identifiers, currencies, address, phones, fiscal dates, POS
 * messages, network and other settings. Every field has a default, with strings starting as "" and
 * numbers as zero. A record built by the implicit no-arg constructor therefore holds no null for a
 * key the JSON leaves out. Getters cover a handful of values: payment type group, branch name and
 * id, city, country id, fedId, both currencies and state.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_BRANCH  implements Serializable {

    /**
     * recordId starts at 0, and each later Integer field copies the one before it (omegaCustId
     * from recordId, branchId from omegaCustId, and so on down to paymentTypeGroup), so all of
     * them start at 0. Java runs these initializers in declaration order, and naming a field
     * declared further down would not compile. A new Integer field must therefore copy an earlier
     * one or use a literal.
     */
    @SerializedName("ID")
    @Expose
    private Integer recordId=0;
    @SerializedName("PICTURE")
    @Expose
    private String picture="";
    @SerializedName("OMEGA_CUSTID")
    @Expose
    private Integer omegaCustId=recordId;
    @SerializedName("BRANCHID")
    @Expose
    private Integer branchId=omegaCustId;
    @SerializedName("BRAND_ID")
    @Expose
    private Integer brandId=branchId;
    /**
     * Mapped from the key BARANCHNAME exactly as written; changing the annotation to any other
     * spelling would stop the server value from arriving.
     */
    @SerializedName("BARANCHNAME")
    @Expose
    private String branchName="";
    @SerializedName("MAINCURRENCY")
    @Expose
    private Integer mainCurrency=brandId;
    @SerializedName("SECONDCURRENCY")
    @Expose
    private Integer  secondCurrency=mainCurrency;
    @SerializedName("STREET")
    @Expose
    private String  street="";
    @SerializedName("CITY")
    @Expose
    private String city="";

    @SerializedName("STATE")
    @Expose
    private String state="";
    @SerializedName("ZIPCODE")
    @Expose
    private String zipCode="";
    @SerializedName("PHONE1")
    @Expose
    private String phone1="";
    @SerializedName("PHONE2")
    @Expose
    private String phone2="";
    @SerializedName("PHONE3")
    @Expose
    private String phone3="";
    @SerializedName("PHONE4")
    @Expose
    private String phone4="";
    @SerializedName("FAX")
    @Expose
    private String fax="";
    @SerializedName("FEDID")
    @Expose
    private String fedId="";
    @SerializedName("FISCALSTART")
    @Expose
    private String  fiscalStart="";
    @SerializedName("FISCALEND")
    @Expose
    private String  fiscalEnd="";
    @SerializedName("LASTENDOFDAY")
    @Expose
    private String lastEndOfDay="";
    @SerializedName("ADVERTONINVOICE")
    @Expose
    private String advertOnInvoice="";
    @SerializedName("MESSAGEONPOS1")
    @Expose
    private String messageOnPos1="";
    @SerializedName("MESSAGEONPOS2")
    @Expose
    private String  messageOnPos2="";
    @SerializedName("MESSAGEONPOS3")
    @Expose
    private String messageOnPos3="";
    @SerializedName("MESSAGEONPOS4")
    @Expose
    private String messageOnPos4="";
    @SerializedName("MESSAGEONPOS5")
    @Expose
    private String  messageOnPos5="";
    @SerializedName("PIC")
    @Expose
    private String  pic="";
    @SerializedName("LOCALOFFICEID")
    @Expose
    private Integer localOfficeId=secondCurrency;
    @SerializedName("ACCOUNTINGDEPT")
    @Expose
    private Integer accountingDept=localOfficeId;
    @SerializedName("HOSTSTRING")
    @Expose
    private String hostString="";
    @SerializedName("FRANCHISEE")
    @Expose
    private Integer   franchisee=accountingDept;
    @SerializedName("SALESPRICE")
    @Expose
    private Integer  salesPrice=franchisee;
    @SerializedName("CUSTOMERID")
    @Expose
    private Integer customerId=salesPrice;
    @SerializedName("IPADDRESS")
    @Expose
    private String ipAddress="";
    @SerializedName("PORT")
    @Expose
    private Integer  port=customerId;
    @SerializedName("EMAIL")
    @Expose
    private String email="";
    @SerializedName("COUNTRY_ID")
    @Expose
    private Integer countryId=port;
    /**
     * lat starts at 0.0 and lng copies it, so both coordinates default to 0.0 rather than null.
     */
    @SerializedName("LAT")
    @Expose
    private  Double    lat=0.0;
    @SerializedName("LNG")
    @Expose
    private  Double lng=lat;
    @SerializedName("IS_CORPORATE")
    @Expose
    private Integer  isCorporate=countryId;
    @SerializedName("LAST_DATE_UPLOAD")
    @Expose
    private String lastDateUpload="";
    @SerializedName("SKEY")
    @Expose
    private String skey="";
    @SerializedName("SKEY_DATE")
    @Expose
    private String skeyDate="";
    @SerializedName("CMS_MODIFIED")
    @Expose
    private Integer  cmsModified=isCorporate;
    @SerializedName("MAX_DEVICE_NBR")
    @Expose
    private Integer  maxDeviceNbr=cmsModified;
    @SerializedName("PAYMENT_TYPE_GROUP")
    @Expose
    private Integer  paymentTypeGroup=maxDeviceNbr;


    /**
     * Each getter returns the parsed value or the 0 or "" default, so none returns null for a key
     * missing from the JSON.
     */
    public Integer getPaymentTypeGroup() {
        return paymentTypeGroup;
    }
    public String getBranchName() {
        return branchName;
    }
    public Integer getBranchId() {
        return branchId;
    }
    public String getCity() {
        return city;
    }

   public Integer getCountryId() {
        return countryId;
    }

    public String getFedId() {
        return fedId;
    }
    public Integer getMainCurrency() {
        return mainCurrency;
    }

    public Integer getSecondCurrency() {
        return secondCurrency;
    }


    public String getState() {
        return state;
    }

}
