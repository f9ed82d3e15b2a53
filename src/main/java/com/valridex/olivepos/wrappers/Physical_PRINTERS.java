/*
 * Describes a physical printer of a brand and branch as Gson maps it from JSON. Read-only getters
 * expose its id, description, type, IP address, name, series and type id. The class has no
 * setters, and only id and description are passed in through the constructor.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Physical_PRINTERS implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id;
    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId ;
    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId;
    @Expose
    @SerializedName("DESCRIPTION")
    private String description ;
    @Expose
    @SerializedName("PRINTER_TYPE")
    private Integer printerType;
    @Expose
    @SerializedName("PRINTER_IP")
    private String printerIp ;  // Contains ip address of the printer
    @Expose
    @SerializedName("PRINTER_NAME")
    private String printerName;
    @Expose
    @SerializedName("PRINTER_SERIES")
    private int printerSeries;
    @Expose
    @SerializedName("TYPE_ID")
    private int typeId;

    /**
     * Sets brandId, branchId and printerType to 0 and printerIp and printerName to "".
     * printerSeries and typeId are primitives and stay 0. The given id and description then
     * replace the defaults, and a null for either is stored as is.
     */
    public Physical_PRINTERS(Integer id, String description){
        // defaults first, then the given id and description
        this.id = 0;
        this.brandId = this.id;
        this.branchId  = brandId;
        this.description  = "";
        this.printerType= branchId;
        this.printerIp =  "";
        this.printerName =  "";
        this.id = id;
        this.description = description;
    }


    public String getDescription()
    {
        return this.description;
    }

    public Integer getId(){return this.id;}

    public String getPrinterIp(){return printerIp;}

    public String getPrinterName(){return printerName;}

    public Integer getPrinterType(){return printerType;}

    public int getPrinterSeries(){return printerSeries;}

    public int getTypeId(){return typeId; }

}
