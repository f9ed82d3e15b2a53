/*
 * Abstract base for receipt renderers. Callers set offset, paper width and label size through the
 * setters, then call print, which a subclass implements to write the PrintData entries into a
 * Printer2 command builder. label, language and settings have no setters here, and footer starts
 * empty.
 */
package com.valridex.olivepos.invoices.printing2;

import com.valridex.olivepos.invoices.commans.wrappers.PrintData;

import commands.Printer2;
import commands.PrinterFactory;

import java.util.List;

public abstract class ReceiptLayout {

    public void setOffset(int offset) {
        this.offset = offset;
    }

    protected int offset;

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    protected int paperWidth;

    protected String label;

    protected String language;

    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    public void setLabelHeight(String labelHeight) {
        this.labelHeight = labelHeight;
    }

    protected String labelWidth;
    protected String labelHeight;

    protected PrinterFactory.CharacterSetOption settings;
    String footer = "";
    /**
     * Renders this layout's content to the given printer instance.
     */
    public abstract void print(Printer2 printer, List<PrintData> printData);
}
