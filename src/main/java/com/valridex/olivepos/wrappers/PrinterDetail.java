/*
 * Holds a printer address with three flags: selected, active and default. A new instance starts
 * with an empty address and every flag false. Each flag is set and read through its own accessor
 * and changes independently of the others, so two instances can both be marked default.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;

public class PrinterDetail implements Serializable {


    public PrinterDetail() {
    }

    boolean selected = false;
    String address = "";

    boolean active  = false;

    boolean defaultPrinter = false;

    public String getAddress(){
        return this.address;
    }

    public boolean isSelected(){
        return this.selected;
    }


    public boolean isActive(){
        return this.active;
    }

    public boolean isDefaultPrinter(){
        return this.defaultPrinter;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDefaultPrinter(boolean defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }
}
