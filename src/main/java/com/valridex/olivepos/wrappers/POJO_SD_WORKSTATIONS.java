/*
 * Carries one workstation's configuration as Gson reads it from JSON: ports, the PHY1 to PHY30 and
 * TEMPPHY1 to TEMPPHY30 strings, network addresses, registration data and three mode numbers.
 * Every String starts empty and every int starts at 0, and because the implicit no-argument
 * constructor runs these initializers, keys absent from the JSON keep those values. Only
 * checkDelivery, checkDelivery2, lpt1, tempMode and wCheck have setters, so these are the only
 * values other code can change on a parsed instance. Getters cover PHY1 through PHY30 and a
 * handful of other fields; the TEMPPHY strings have no accessors.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_WORKSTATIONS implements Serializable {

    /**
     * Has no initializer, but as an int it still defaults to 0, so a missing or null WORKSTATIONID
     * reads as 0, just like WORKSTATION_NB.
     */
    @Expose
    @SerializedName("WORKSTATIONID")
    private int workstationId ;
    @Expose
    @SerializedName("WORKSTATION_NB")
    private int workstationNb = 0;
    /**
     * The Java name is a lower-case w followed by an upper-case C, which makes its accessors
     * getWCheck and setWCheck.
     */
    @Expose
    @SerializedName("W_CHECK")
    private String wCheck = "";
    @Expose
    @SerializedName("PORT1")
    private String port1 = "";
    @Expose
    @SerializedName("PORT2")
    private String port2 = "";
    @Expose
    @SerializedName("PORT3")
    private String port3 = "";
    @Expose
    @SerializedName("PORT4")
    private String port4 = "";
    @Expose
    @SerializedName("LPT1")
    private String lpt1 = "";
    @Expose
    @SerializedName("LPT2")
    private String lpt2 = "";
    @Expose
    @SerializedName("REDIRECTION")
    private String redirection = "";
    @Expose
    @SerializedName("REPLACEMENT")
    private String replacement = "";
    /**
     * PHY1 to PHY10 are declared here and PHY11 to PHY30 further down; Gson matches by key, not by
     * position, so the split has no effect on which value lands in which field.
     */
    @Expose
    @SerializedName("PHY1")
    private String phy1 = "";
    @Expose
    @SerializedName("PHY2")
    private String phy2 = "";
    @Expose
    @SerializedName("PHY3")
    private String phy3 = "";
    @Expose
    @SerializedName("PHY4")
    private String phy4 = "";
    @Expose
    @SerializedName("PHY5")
    private String phy5 = "";
    @Expose
    @SerializedName("PHY6")
    private String phy6 = "";
    @Expose
    @SerializedName("PHY7")
    private String phy7 = "";
    @Expose
    @SerializedName("PHY8")
    private String phy8 = "";
    @Expose
    @SerializedName("PHY9")
    private String phy9 = "";
    @Expose
    @SerializedName("PHY10")
    private String phy10 = "";
    @Expose
    @SerializedName("CHECKDELIVERY")
    private String checkDelivery = "";
    @Expose
    @SerializedName("CHECKDELIVERY2")
    private String checkDelivery2 = "";
    @Expose
    @SerializedName("CDP")
    private String cdp = "";
    @Expose
    @SerializedName("CASHDRAWERPORT")
    private String cashDrawerPort = "";
    @Expose
    @SerializedName("IPADDRESSS")
    private String ipAddress = "";
    @Expose
    @SerializedName("SCALEPORT")
    private String scalePort = "";
    @Expose
    @SerializedName("DVRIPADRESS")
    private String dvrIpAddress = "";
    @Expose
    @SerializedName("DVRPORT")
    private String dvrPort = "";
    @Expose
    @SerializedName("WORKSTNAME")
    private String workstName = "";
    @Expose
    @SerializedName("EVENTTICKETPRINTER")
    private String eventTicketPrinter = "";
    /**
     * TEMPPHY1 to TEMPPHY10, like TEMPPHY11 to TEMPPHY30 further down, are filled and written only
     * through Gson or Java serialization, since no accessor reads them.
     */
    @Expose
    @SerializedName("TEMPPHY1")
    private String tempPhy1 = "";
    @Expose
    @SerializedName("TEMPPHY2")
    private String tempPhy2 = "";
    @Expose
    @SerializedName("TEMPPHY3")
    private String tempPhy3 = "";
    @Expose
    @SerializedName("TEMPPHY4")
    private String tempPhy4 = "";
    @Expose
    @SerializedName("TEMPPHY5")
    private String tempPhy5 = "";
    @Expose
    @SerializedName("TEMPPHY6")
    private String tempPhy6 = "";
    @Expose
    @SerializedName("TEMPPHY7")
    private String tempPhy7 = "";
    @Expose
    @SerializedName("TEMPPHY8")
    private String tempPhy8 = "";
    @Expose
    @SerializedName("TEMPPHY9")
    private String tempPhy9 = "";
    @Expose
    @SerializedName("TEMPPHY10")
    private String tempPhy10 = "";
    @Expose
    @SerializedName("TBLFROM")
    private String tblFrom = "";
    @Expose
    @SerializedName("TBLTO")
    private String tblTo = "";
    @Expose
    @SerializedName("OMCID")
    private String omcId = "";
    @Expose
    @SerializedName("SWEDINVNB")
    private String swedInvNb = "";
    @Expose
    @SerializedName("PCNAME")
    private String pcName = "";
    @Expose
    @SerializedName("OMCIDO")
    private String omcIdO = "";
    @Expose
    @SerializedName("PHY11")
    private String phy11 = "";
    @Expose
    @SerializedName("PHY12")
    private String phy12 = "";
    @Expose
    @SerializedName("PHY13")
    private String phy13 = "";
    @Expose
    @SerializedName("PHY14")
    private String phy14 = "";
    @Expose
    @SerializedName("PHY15")
    private String phy15 = "";
    @Expose
    @SerializedName("PHY16")
    private String phy16 = "";
    @Expose
    @SerializedName("PHY17")
    private String phy17 = "";
    @Expose
    @SerializedName("PHY18")
    private String phy18 = "";
    @Expose
    @SerializedName("PHY19")
    private String phy19 = "";
    @Expose
    @SerializedName("PHY20")
    private String phy20 = "";
    @Expose
    @SerializedName("PHY21")
    private String phy21 = "";
    @Expose
    @SerializedName("PHY22")
    private String phy22 = "";
    @Expose
    @SerializedName("PHY23")
    private String phy23 = "";
    @Expose
    @SerializedName("PHY24")
    private String phy24 = "";
    @Expose
    @SerializedName("PHY25")
    private String phy25 = "";
    @Expose
    @SerializedName("PHY26")
    private String phy26 = "";
    @Expose
    @SerializedName("PHY27")
    private String phy27 = "";
    @Expose
    @SerializedName("PHY28")
    private String phy28 = "";
    @Expose
    @SerializedName("PHY29")
    private String phy29 = "";
    @Expose
    @SerializedName("PHY30")
    private String phy30 = "";
    @Expose
    @SerializedName("TEMPPHY11")
    private String tempPhy11 = "";
    @Expose
    @SerializedName("TEMPPHY12")
    private String tempPhy12 = "";
    @Expose
    @SerializedName("TEMPPHY13")
    private String tempPhy13 = "";
    @Expose
    @SerializedName("TEMPPHY14")
    private String tempPhy14 = "";
    @Expose
    @SerializedName("TEMPPHY15")
    private String tempPhy15 = "";
    @Expose
    @SerializedName("TEMPPHY16")
    private String tempPhy16 = "";
    @Expose
    @SerializedName("TEMPPHY17")
    private String tempPhy17 = "";
    @Expose
    @SerializedName("TEMPPHY18")
    private String tempPhy18 = "";
    @Expose
    @SerializedName("TEMPPHY19")
    private String tempPhy19 = "";
    @Expose
    @SerializedName("TEMPPHY20")
    private String tempPhy20 = "";
    @Expose
    @SerializedName("TEMPPHY21")
    private String tempPhy21 = "";
    @Expose
    @SerializedName("TEMPPHY22")
    private String tempPhy22 = "";
    @Expose
    @SerializedName("TEMPPHY23")
    private String tempPhy23 = "";
    @Expose
    @SerializedName("TEMPPHY24")
    private String tempPhy24 = "";
    @Expose
    @SerializedName("TEMPPHY25")
    private String tempPhy25 = "";
    @Expose
    @SerializedName("TEMPPHY26")
    private String tempPhy26 = "";
    @Expose
    @SerializedName("TEMPPHY27")
    private String tempPhy27 = "";
    @Expose
    @SerializedName("TEMPPHY28")
    private String tempPhy28 = "";
    @Expose
    @SerializedName("TEMPPHY29")
    private String tempPhy29 = "";
    @Expose
    @SerializedName("TEMPPHY30")
    private String tempPhy30 = "";
    @Expose
    @SerializedName("BITFOODDISPATCHER")
    private String bitFoodDispatcher = "";
    /**
     * These snake_case keys use a different style from the upper-case keys above. Gson compares
     * keys case-sensitively, so each must stay exactly as the JSON spells it.
     */
    @Expose
    @SerializedName("invoice_printer_name")
    private String invoicePrinterName = "";
    @Expose
    @SerializedName("invoice_printer_ip")
    private String invoicePrinterIp = "";
    @Expose
    @SerializedName("device_id")
    private String deviceId = "";
    /**
     * Exposed like every other field, so Gson writes it out whenever it serializes this object,
     * and Java serialization of the instance carries it too.
     */
    @Expose
    @SerializedName("skey")
    private String secretKey = "";
    /**
     * date_register and last_seen are kept as raw strings with no parsing here, so their format is
     * whatever the JSON supplies.
     */
    @Expose
    @SerializedName("date_register")
    private String dateRegister = "";
    @Expose
    @SerializedName("last_seen")
    private String lastSeen = "";
    /**
     * menu, modes and tempMode are primitive ints, so a JSON null for any of them leaves 0 rather
     * than null.
     */
    @Expose
    @SerializedName("MENU")
    private int menu = 0;
    @Expose
    @SerializedName("MODES")
    private int modes = 0;
    @Expose
    @SerializedName("TEMPMODE")
    private int tempMode = 0;

    /**
     * Each PHY getter returns the stored string as it is; it is the empty default unless the JSON
     * supplied the key, and null only when the JSON sent an explicit null.
     */
    public String getPhy25() {
        return phy25;
    }

    public String getPhy26() {
        return phy26;
    }

    public String getPhy27() {
        return phy27;
    }

    public String getPhy28() {
        return phy28;
    }

    public String getPhy29() {
        return phy29;
    }

    public String getPhy3() {
        return phy3;
    }

    public String getPhy30() {
        return phy30;
    }

    public String getPhy4() {
        return phy4;
    }

    public String getPhy5() {
        return phy5;
    }

    public String getPhy6() {
        return phy6;
    }

    public String getPhy7() {
        return phy7;
    }

    public String getPhy8() {
        return phy8;
    }

    public String getPhy9() {
        return phy9;
    }

    /**
     * Returns the parsed TEMPMODE value or, if setTempMode has been called since, whatever that
     * call stored.
     */
    public int getTempMode() {
        return tempMode;
    }

    public String getWCheck() {
        return wCheck;
    }

    public int getWorkstationId() {
        return workstationId;
    }

    public int getWorkstationNb() {
        return workstationNb;
    }

    public String getWorkstName() {
        return workstName;
    }

    /**
     * The setters store their argument without checks, null included, and affect only this
     * instance.
     */
    public void setCheckDelivery(String checkDelivery) {
        this.checkDelivery = checkDelivery;
    }

    public void setCheckDelivery2(String checkDelivery2) {
        this.checkDelivery2 = checkDelivery2;
    }

    public void setLpt1(String lpt1) {
        this.lpt1 = lpt1;
    }

    /**
     * The only setter among the three mode numbers; menu and modes can come only from the JSON.
     */
    public void setTempMode(int tempMode) {
        this.tempMode = tempMode;
    }

    /**
     * Replaces the W_CHECK value that getWCheck returns; a later Gson serialization of this object
     * writes the new value under the W_CHECK key.
     */
    public void setWCheck(String wCheck) {
        this.wCheck = wCheck;
    }

    /**
     * Returns the parsed CHECKDELIVERY value unless setCheckDelivery has replaced it.
     */
    public String getCheckDelivery() {
        return checkDelivery;
    }

    public String getCheckDelivery2() {
        return checkDelivery2;
    }

    /**
     * Returns the LPT1 string, either as parsed or as last stored by setLpt1.
     */
    public String getLpt1() {
        return lpt1;
    }

    public int getMenu() {
        return menu;
    }

    public int getModes() {
        return modes;
    }

    public String getPhy1() {
        return phy1;
    }

    public String getPhy10() {
        return phy10;
    }

    public String getPhy11() {
        return phy11;
    }

    public String getPhy12() {
        return phy12;
    }

    public String getPhy13() {
        return phy13;
    }

    public String getPhy14() {
        return phy14;
    }

    public String getPhy15() {
        return phy15;
    }

    public String getPhy16() {
        return phy16;
    }

    public String getPhy17() {
        return phy17;
    }

    public String getPhy18() {
        return phy18;
    }

    public String getPhy19() {
        return phy19;
    }

    public String getPhy2() {
        return phy2;
    }

    public String getPhy20() {
        return phy20;
    }

    public String getPhy21() {
        return phy21;
    }

    public String getPhy22() {
        return phy22;
    }

    public String getPhy23() {
        return phy23;
    }

    public String getPhy24() {
        return phy24;
    }


}
