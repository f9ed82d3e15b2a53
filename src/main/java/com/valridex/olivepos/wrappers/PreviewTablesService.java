package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreviewTablesService {

    @Expose
    @SerializedName("printedChecked")
    private String printedChecked;
    /**
     * tables starts null, so getTables() returns null rather than an empty list when the key is absent.
     */
    @Expose
    @SerializedName("tables")
    private List<Table> tables = null;

    public String getPrintedChecked() {
        return printedChecked;
    }

    public List<Table> getTables() {
        return tables;
    }
}
