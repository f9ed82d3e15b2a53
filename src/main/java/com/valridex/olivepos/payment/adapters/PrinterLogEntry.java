/*
 * Serializable value object that bundles a printer log message with an address, a name and its
 * POJO_SD_LOGPRINTER record. Only the message can be replaced after construction; the other three
 * fields stay as given.
 */
package com.valridex.olivepos.payment.adapters;

import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;

import java.io.Serializable;

public class PrinterLogEntry implements Serializable {

    String message;
    String address;
    String name;
    POJO_SD_LOGPRINTER printer;

    public PrinterLogEntry(String message, String address, String name, POJO_SD_LOGPRINTER printer) {
        this.name = name;
        this.address = address;
        this.printer = printer;
        this.message = message;
    }
    public String getName(){
        return name;
    }
    public String getMessage(){
        return message;
    }

    public String getAddress(){
        return address;
    }

    public POJO_SD_LOGPRINTER getPrinter(){
        return printer;
    }

    public void setMessage(String message){
        this.message = message;
    }
}
