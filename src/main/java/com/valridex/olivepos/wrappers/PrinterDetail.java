package com.valridex.olivepos.wrappers;

import java.io.Serializable;

/**
 * defaults come from the field initializers: unselected, inactive, not default, and an empty
 * address. The empty constructor relies on them.
 */
public class PrinterDetail implements Serializable {


    public PrinterDetail() {
    }

    boolean selected = false;
    String address = "";

    boolean active  = false;

    boolean defaultPrinter = false;

    public String a(){
        return this.address;
    }

    public boolean b(){
        return this.selected;
    }


    public boolean c(){
        return this.active;
    }

    public boolean d(){
        return this.defaultPrinter;
    }


    public void f(String address) {
        this.address = address;
    }

    public void g(boolean selected) {
        this.selected = selected;
    }

    public void h(boolean active) {
        this.active = active;
    }

    public void i(boolean defaultPrinter) {
        this.defaultPrinter = defaultPrinter;
    }
}
