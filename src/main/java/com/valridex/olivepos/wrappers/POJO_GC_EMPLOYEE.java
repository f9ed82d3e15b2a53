/*
 * Maps one employee record from JSON through Gson, with each @SerializedName naming the key that
 * fills its field. The class has getters but no setters, so once deserialized it is only read.
 * Integer values are primitive ints that start at 0, text fields start as empty strings and the
 * overtime factor starts at 0.0, so a key missing from the payload leaves those values. The
 * numbered families F1–F5, CONF1–CONF5, SCR1–SCR5, MODE1–MODE5 and MENU1–MENU5 arrive as separate
 * keys, with one getter per slot. Several fields, including phone, email, the drive keys and the
 * password and token text, are stored but returned by no getter here.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_EMPLOYEE implements Serializable{

    /**
     * Because openCode is a primitive int, it stays 0 when the key is missing, and Gson also
     * leaves it at 0 for a JSON null instead of failing.
     */
    @Expose
    @SerializedName("OPENCD")
    private int openCode;

    @Expose
    @SerializedName("NAME")
    private String name = "";

    @Expose
    @SerializedName("PHONE")
    private String phone = "";

    /**
     * Unlike most keys here, this one is lower-case. Gson matches names case-sensitively, so a
     * payload that sends EMAIL leaves this field empty.
     */
    @Expose
    @SerializedName("email")
    private String email = "";

    @Expose
    @SerializedName("PASSWORD")
    private String password = "";

    /**
     * F1 through F5 are five separate int keys rather than an array, so adding a sixth slot needs
     * a new field, a new annotation and a new getter.
     */
    @Expose
    @SerializedName("F1")
    private int funcKey1;

    @Expose
    @SerializedName("F2")
    private int funcKey2;

    @Expose
    @SerializedName("F3")
    private int funcKey3;

    @Expose
    @SerializedName("F4")
    private int funcKey4;

    @Expose
    @SerializedName("F5")
    private int funcKey5;

    @Expose
    @SerializedName("CONF1")
    private int confSetting1;

    @Expose
    @SerializedName("CONF2")
    private int confSetting2;

    @Expose
    @SerializedName("CONF3")
    private int confSetting3;

    @Expose
    @SerializedName("CONF4")
    private int confSetting4;

    @Expose
    @SerializedName("CONF5")
    private int confSetting5;

    @Expose
    @SerializedName("SCR1")
    private int screenSetting1;

    @Expose
    @SerializedName("SCR2")
    private int screenSetting2;

    @Expose
    @SerializedName("SCR3")
    private int screenSetting3;

    @Expose
    @SerializedName("SCR4")
    private int screenSetting4;

    @Expose
    @SerializedName("SCR5")
    private int screenSetting5;

    @Expose
    @SerializedName("SALESMAN")
    private String salesman = "";

    @Expose
    @SerializedName("KEY1")
    private String key1 = "";

    @Expose
    @SerializedName("KEY2")
    private String key2 = "";

    @Expose
    @SerializedName("KEY3")
    private String key3 = "";

    @Expose
    @SerializedName("KEY4")
    private String key4 = "";

    @Expose
    @SerializedName("KEY5")
    private String key5 = "";

    @Expose
    @SerializedName("MODE1")
    private int mode1;

    @Expose
    @SerializedName("MODE2")
    private int mode2;

    /**
     * The payload key is CASHDROWERPORT, spelled as it arrives. Renaming the field does not affect
     * the mapping, but changing the key string breaks it.
     */
    @Expose
    @SerializedName("CASHDROWERPORT")
    private String cashDrawerPort = "";

    @Expose
    @SerializedName("EMPLOYEEID")
    private int employeeId;

    @Expose
    @SerializedName("MODE3")
    private int mode3;

    @Expose
    @SerializedName("MODE4")
    private int mode4;

    @Expose
    @SerializedName("MODE5")
    private int mode5;

    @Expose
    @SerializedName("BACK")
    private String back = "";

    /**
     * This is a boxed Double rather than a double, so unlike the int fields it becomes null if the
     * JSON sends an explicit null for OVERTIMEFACTOR.
     */
    @Expose
    @SerializedName("OVERTIMEFACTOR")
    private Double overtimeFactor = 0.0;

    @Expose
    @SerializedName("PUCESDALLAS")
    private String pucesDallas = "";

    @Expose
    @SerializedName("DRIVEKEY")
    private String driveKey = "";

    @Expose
    @SerializedName("DRIVEKEY2")
    private String driveKey2 = "";

    @Expose
    @SerializedName("LASTCHECKLISTPRINT")
    private String lastChecklistPrint = "";

    @Expose
    @SerializedName("DRIVEKEY3")
    private String driveKey3 = "";

    @Expose
    @SerializedName("FINGERPRINT")
    private String fingerprint = "";

    @Expose
    @SerializedName("SECPASSWORD")
    private String secPassword = "";

    @Expose
    @SerializedName("LANGUAGE")
    private int language;

    @Expose
    @SerializedName("MENU1")
    private int menu1;

    @Expose
    @SerializedName("MENU2")
    private int menu2;

    @Expose
    @SerializedName("MENU3")
    private int menu3;

    @Expose
    @SerializedName("MENU4")
    private int menu4;

    @Expose
    @SerializedName("EMAILSIGNATURE")
    private String emailSignature = "";

    @Expose
    @SerializedName("CEXPIRYDATE")
    private String cExpiryDate = "";

    @Expose
    @SerializedName("MENU5")
    private int menu5;

    @Expose
    @SerializedName("CREATEDAT")
    private String createdAt = "";

    /**
     * The keys password_cloud and remember_token are lower-case snake case and must match the
     * incoming JSON exactly.
     */
    @Expose
    @SerializedName("password_cloud")
    private String passwordCloud = "";

    @Expose
    @SerializedName("remember_token")
    private String rememberToken = "";

    /**
     * As primitive ints, branchId and brandId both start at 0, and BRAND_ID is also the value
     * getCompanyId returns.
     */
    @Expose
    @SerializedName("BRANCHID")
    private int branchId;
    @Expose
    @SerializedName("BRAND_ID")
    private int brandId;

    /**
     * @return The menu5
     */
    public int getMenu5() {
        return menu5;
    }

    /**
     * @return The mode1
     */
    public int getMode1() {
        return mode1;
    }

    /**
     * @return The mode2
     */
    public int getMode2() {
        return mode2;
    }

    /**
     * @return The mode3
     */
    public int getMode3() {
        return mode3;
    }

    /**
     * @return The mode4
     */
    public int getMode4() {
        return mode4;
    }

    /**
     * @return The mode5
     */
    public int getMode5() {
        return mode5;
    }

    /**
     * @return The name
     */
    public String getName() {
        // Returns an empty string when NAME is missing, and null only if the JSON carries an
        // explicit null.
        return name;
    }

    /**
     * @return The openCode
     */
    public int getOpenCode() {
        return openCode;
    }

    /**
     * @return The screenSetting1
     */
    public int getScreenSetting1() {
        return screenSetting1;
    }

    /**
     * @return The screenSetting2
     */
    public int getScreenSetting2() {
        return screenSetting2;
    }

    /**
     * @return The screenSetting3
     */
    public int getScreenSetting3() {
        return screenSetting3;
    }

    /**
     * @return The screenSetting4
     */
    public int getScreenSetting4() {
        return screenSetting4;
    }

    /**
     * @return The screenSetting5
     */
    public int getScreenSetting5() {
        return screenSetting5;
    }

    /**
     * @return The branchId
     */
    public int getBranchId() {
        // Returns 0 when BRANCHID is missing, so a missing branch cannot be told apart from a real
        // branch 0.
        return branchId;
    }

    /**
     * @return The confSetting1
     */
    public int getConfSetting1() {
        return confSetting1;
    }

    /**
     * @return The confSetting2
     */
    public int getConfSetting2() {
        return confSetting2;
    }

    /**
     * @return The confSetting3
     */
    public int getConfSetting3() {
        return confSetting3;
    }

    /**
     * @return The employeeId
     */
    public int getEmployeeId() {
        return employeeId;
    }

    /**
     * No company key is mapped; this method reads the field filled from BRAND_ID, so a BRAND_ID of
     * 7 in the JSON makes getCompanyId() return 7.
     */
    public int getCompanyId() {
        return brandId;
    }

    /**
     * @return The confSetting4
     */
    public int getConfSetting4() {
        return confSetting4;
    }

    /**
     * @return The confSetting5
     */
    public int getConfSetting5() {
        return confSetting5;
    }

    /**
     * @return The funcKey1
     */
    public int getFuncKey1() {
        return funcKey1;
    }

    /**
     * @return The funcKey2
     */
    public int getFuncKey2() {
        return funcKey2;
    }

    /**
     * @return The funcKey3
     */
    public int getFuncKey3() {
        return funcKey3;
    }

    /**
     * @return The funcKey4
     */
    public int getFuncKey4() {
        return funcKey4;
    }

    /**
     * @return The funcKey5
     */
    public int getFuncKey5() {
        return funcKey5;
    }

    /**
     * @return The key1
     */
    public String getKey1() {
        // Returns an empty string when KEY1 is missing from the payload.
        return key1;
    }

    /**
     * @return The key2
     */
    public String getKey2() {
        return key2;
    }

    /**
     * @return The key3
     */
    public String getKey3() {
        return key3;
    }

    /**
     * @return The key4
     */
    public String getKey4() {
        return key4;
    }

    /**
     * @return The key5
     */
    public String getKey5() {
        return key5;
    }

    /**
     * @return The language
     */
    public int getLanguage() {
        return language;
    }

    /**
     * @return The menu1
     */
    public int getMenu1() {
        return menu1;
    }

    /**
     * @return The menu2
     */
    public int getMenu2() {
        return menu2;
    }

    /**
     * @return The menu3
     */
    public int getMenu3() {
        return menu3;
    }

    /**
     * @return The menu4
     */
    public int getMenu4() {
        return menu4;
    }
}
