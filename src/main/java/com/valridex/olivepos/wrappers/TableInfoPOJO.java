package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * the "response" of Tables/GetItems read only for who holds the table: the employee of each item.
 */
public class TableInfoPOJO {

    @Expose
    @SerializedName("items")
    private List<Items> items = new ArrayList<>();

    public List<Items> getItems() { return items; }

    public static class Items {
        @Expose
        @SerializedName("USERID")
        private int employeeId;

        public int getEmployeeId() { return employeeId; }
    }
}
