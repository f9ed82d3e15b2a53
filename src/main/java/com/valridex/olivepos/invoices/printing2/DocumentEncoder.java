/*
 * Produces raw printer bytes for a document that only opens a cash drawer: a new printer for the
 * emulation is initialized, opens the given drawer, ends the document and returns its buffered
 * data.
 */
package com.valridex.olivepos.invoices.printing2;

import commands.Printer2;
import commands.PrinterFactory;

public class DocumentEncoder {


    public static byte[] render(PrinterFactory.Emulation emulation, Printer2.DrawerNumber drawerNumber) {
        Printer2 printer = PrinterFactory.create(emulation);
        printer.initialize();
        printer.openCashDrawer(drawerNumber);
        printer.endDocument();
        return printer.getData();
    }


}
