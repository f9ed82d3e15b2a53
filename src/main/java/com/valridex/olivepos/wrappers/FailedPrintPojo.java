/*
 * Pairs an int id with a list of PrintListPOJO entries. Both are set once by the constructor and
 * read back through getters; the class is Serializable and has no Gson mapping.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FailedPrintPojo implements Serializable {

    private int id;
    private List<PrintListPOJO> printList = new ArrayList<>();

    public FailedPrintPojo(int id, List<PrintListPOJO> printList) {
        this.id = id;
        // Replaces the initial empty list with the caller's reference, so a null argument leaves
        // printList null and later changes to that list show here.
        this.printList = printList;
    }

    public List<PrintListPOJO> getPrintList() {
        return printList;
    }

    public int getId() {
        return id;
    }
}
