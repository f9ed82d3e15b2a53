/*
 * Holds the profile that sign-in returns for an employee. It has ids for the employee, brand and
 * branch, a name, six groups of five numbered settings, a monitoring id, a workstation id and a
 * reservation flag, all mapped by Gson. Terminal, host name, address and label are set locally
 * through setters. No constructor is declared, so int fields missing from the JSON read 0 and
 * String fields read null.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignInService implements Serializable {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("EMPLOYEEID")
    private int employeeId;
    @Expose
    @SerializedName("BRAND_ID")
    private int brandId;
    @Expose
    @SerializedName("BRANCHID")
    private int branchId;
    @Expose
    @SerializedName("NAME")
    private String name;

    /**
     * Each numbered field maps to the key with the same number, for example F3 to function3, CONF3
     * to config3 and SCR3 to screen3, and each getter follows the same numbering.
     */
    @Expose
    @SerializedName("F1")
    private int function1;
    @Expose
    @SerializedName("F2")
    private int function2;
    @Expose
    @SerializedName("F3")
    private int function3;
    @Expose
    @SerializedName("F4")
    private int function4;
    @Expose
    @SerializedName("F5")
    private int function5;
    @Expose
    @SerializedName("CONF1")
    private int config1;
    @Expose
    @SerializedName("CONF2")
    private int config2;
    @Expose
    @SerializedName("CONF3")
    private int config3;
    @Expose
    @SerializedName("CONF4")
    private int config4;
    @Expose
    @SerializedName("CONF5")
    private int config5;
    /**
     * KEY1 to KEY5 are the only numbered group held as Strings; the other five groups are ints.
     */
    @Expose
    @SerializedName("KEY1")
    private String key1;
    @Expose
    @SerializedName("KEY2")
    private String key2;
    @Expose
    @SerializedName("KEY3")
    private String key3;
    @Expose
    @SerializedName("KEY4")
    private String key4;
    @Expose
    @SerializedName("KEY5")
    private String key5;
    @Expose
    @SerializedName("SCR1")
    private int screen1;
    @Expose
    @SerializedName("SCR2")
    private int screen2;
    @Expose
    @SerializedName("SCR3")
    private int screen3;
    @Expose
    @SerializedName("SCR4")
    private int screen4;
    @Expose
    @SerializedName("SCR5")
    private int screen5;
    @Expose
    @SerializedName("MODE1")
    private int mode1;
    @Expose
    @SerializedName("MODE2")
    private int mode2;
    private String terminal;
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
    @SerializedName("MENU5")
    private int menu5;
    @Expose
    @SerializedName("MONITOREDBY")
    private int monitoredBy;
    @Expose
    @SerializedName("WORKSTATIONID")
    private int workstationId;
    /**
     * "has_reservation" is lowercase, unlike the other keys. getReservationAccess() returns it as an int, 0 when
     * absent.
     */
    @Expose
    @SerializedName("has_reservation")
    private int hasReservation;

    /**
     * hostName, address, label and ready carry no JSON annotations. address has both a setter and
     * getAddress(), while hostName and label have only setters here, and ready starts false.
     */
    private String hostName;
    private String address;
    private String label;
    private boolean ready = false;
    public int getBranchId(){return this.branchId;}

    /**
     * Returns brandId, the "BRAND_ID" value, under the name company id.
     */
    public int getCompanyId(){return this.brandId;}

    public int getConfig1(){return this.config1;}

    public  int getConfig2(){return this.config2;}

    public int getConfig3(){return this.config3;}

    public int getConfig4(){return this.config4;}

    public int getConfig5(){return this.config5;}

    public String getAddress(){return this.address;}

    public int getEmployeeId(){return this.employeeId;}

    public int getFunction1(){return this.function1;}

    public int getFunction2(){return this.function2;}

    public int getFunction3(){return this.function3;}

    public int getFunction4(){return this.function4;}

    public int getFunction5(){return this.function5;}

    public int getReservationAccess(){return this.hasReservation;}

    public int getId(){return this.id;}

    /**
     * getKey1() through getKey5() prepend "", so a null key comes back as the text "null", never as null. For
     * example, key1 null gives "null" and key1 "7" gives "7".
     */
    public String getKey1(){return "" + this.key1;}

    public String getKey2(){return ""+ this.key2;}

    public String getKey3(){return ""+ this.key3;}

    public String getKey4(){return ""+ this.key4;}

    public String getKey5(){return ""+ this.key5;}

    /**
     * The menu, mode and screen getters return primitive ints, so each gives 0 for a key missing
     * from the JSON.
     */
    public int getMenu1(){return this.menu1;}

    public int getMenu2(){return this.menu2;}
    public int getMenu3() {return this.menu3;}

    public int getMenu4(){return this.menu4;}

    public int getMenu5(){return this.menu5;}

    public int getMode1(){return this.mode1;}

    public int getMode2(){return this.mode2;}

    public int getMode3(){return this.mode3;}

    public int getMode4(){return this.mode4;}

    public int getMode5(){return this.mode5;}

    public int getMonitoredBy(){return this.monitoredBy;}

    /**
     * getName() returns name directly, unlike the key getters, so it can be null.
     */
    public String getName(){return this.name;}

    public int getScreen1(){return this.screen1;}

    public int getScreen2(){return this.screen2;}

    public int getScreen3(){return this.screen3;}

    public int getScreen4(){return this.screen4;}

    public int getScreen5(){return this.screen5;}

    public int getWorkstationId(){return this.workstationId;}

    /**
     * Returns null until setTerminal() has run.
     */
    public String getTerminal() {return this.terminal;}

    /**
     * these setters overwrite fields after parsing. setId and setWorkstationId replace the server-sent ID and
     * WORKSTATIONID.
     */
    public void setAddress(String address){this.address = address;}

    public void setId(int id) {this.id = id;}

    public void	setLabel(String label){this.label = label;}

    public void setWorkstationId(int workstationId) {this.workstationId = workstationId;}

    public void setTerminal(String terminal) {this.terminal = terminal;}

    public void setHostName(String s) {this.hostName = s;}
}
