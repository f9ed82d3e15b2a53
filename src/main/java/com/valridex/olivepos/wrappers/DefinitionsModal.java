/*
 * Carries one JSON payload of many reference lists (categories, taxes, employees, printers,
 * regions and more) plus two single objects, all filled by Gson. Each field takes the value under
 * the key in its @SerializedName, and matching is case-sensitive, so the Java name and the JSON
 * key may differ. After parsing, callers read each list through a getter and swap it through a
 * setter. Both hand over the same list reference without copying, so a change made by one holder
 * is seen by all. Only getVoidReasons does more than return its field: it prunes the stored list
 * in place and turns a missing list into an empty one.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing Serializable lets an instance go through Java object serialization, but that only
 * succeeds if the runtime value of every non-null field, down to the list elements and the nested
 * BranchPIC, is serializable too.
 */
public class DefinitionsModal implements Serializable {

    @Expose
    @SerializedName("sidemenu")
    private POJO_GC_SIDEMENU sideMenu;
    /**
     * This field has no initializer, yet it behaves like the lists below. Gson only assigns fields
     * whose keys appear in the JSON, so an absent key leaves it null.
     */
    @Expose
    @SerializedName("physicalPrinterTypes")
    private List<Physical_printer_types> physicalPrinterTypes;
    /**
     * A single BranchPIC object rather than a list; it stays null when the "branch" key is absent,
     * so getBranch callers must allow for that.
     */
    @Expose
    @SerializedName("branch")
    private BranchPIC branch;
    /**
     * The explicit "= null" matches the default value. It records that these lists stay null until
     * parsed or set, and every plain getter below returns that null unchanged.
     */
    @Expose
    @SerializedName("categories")
    private List<POJO_SD_CATEGORIES> categories = null;
    @Expose
    @SerializedName("divisions")
    private List<POJO_SD_DIVISIONS> divisions = null;
    @Expose
    @SerializedName("groups")
    private List<POJO_SD_GROUPS> groups = null;
    @Expose
    @SerializedName("payments")
    private List<Payment> payments = null;
    @Expose
    @SerializedName("discount")
    private List<POJO_SD_DISCOUNT> discount = null;
    @Expose
    @SerializedName("discountException")
    private List<SD_DISC_EXCEP> discountException = null;
    /**
     * The key is all lower case ("voidreasons"). The list is read through getVoidReasons, which
     * removes entries from this very field rather than from a copy.
     */
    @Expose
    @SerializedName("voidreasons")
    private List<POJO_SD_VOIDDETAILS> voidReasons = null;
    @Expose
    @SerializedName("barcodes")
    private List<POJO_SD_BARCODES> barcodes = null;
    @Expose
    @SerializedName("complainReason")
    private List<POJO_SD_COMPLAINREASON> complainReason = null;
    @Expose
    @SerializedName("customerAddress")
    private List<OtherAddressPOJO> customerAddress = null;
    @Expose
    @SerializedName("customerCategory")
    private List<POJO_SD_CUSTCATEGORY> customerCategory = null;
    @Expose
    @SerializedName("customerGroup")
    private List<POJO_SD_CUSTGROUPS> customerGroup = null;
    @Expose
    @SerializedName("customerInfo")
    private List<POJO_SD_CUSTOMERINFO> customerInfo = null;
    @Expose
    @SerializedName("customerTitles")
    private List<POJO_SD_CUSTOMERTITLES> customerTitles = null;
    @Expose
    @SerializedName("frEvents")
    private List<POJO_SD_FR_EVENT> frEvents = null;
    @Expose
    @SerializedName("frHolidays")
    private List<POJO_SD_FR_HOLIDAYS> frHolidays = null;
    @Expose
    @SerializedName("ingDetail")
    private List<POJO_SD_INGDETAIL> ingDetail = null;
    @Expose
    @SerializedName("includedItems")
    private List<POJO_SD_INCLUDEDITEMS> includedItems = null;
    @Expose
    @SerializedName("itemsEvent")
    private List<POJO_SD_ITEM_EVENTS> itemsEvent = null;
    @Expose
    @SerializedName("itemsLink")
    private List<POJO_SD_ITEMS_LINK> itemsLink = null;
    @Expose
    @SerializedName("ingredients")
    private List<POJO_SD_INGREDIENTS> ingredients = null;
    @Expose
    @SerializedName("logPrinter")
    private List<POJO_SD_LOGPRINTER> logPrinter = null;
    /**
     * DemoModal is the element type of five lists: itemsPrices, printerTypes,
     * salesItemsToDaysSpecial, salesItemsInfo and tableAssignment. A change to that class affects
     * how all five keys are parsed.
     */
    @Expose
    @SerializedName("itemsPrices")
    private List<DemoModal> itemsPrices = null;
    @Expose
    @SerializedName("meterCounter")
    private List<POJO_SD_METERCOUNTER> meterCounter = null;
    @Expose
    @SerializedName("modes")
    private List<POJO_SD_MODES> modes = null;
    @Expose
    @SerializedName("paymentsBills")
    private List<POJO_SD_PAYMENTBILLS> paymentsBills = null;
    @Expose
    @SerializedName("paymentsException")
    private List<PAYMENTEXCEPTIONS> paymentsException = null;
    @Expose
    @SerializedName("printerTypes")
    private List<DemoModal> printerTypes = null;
    @Expose
    @SerializedName("screens")
    private List<POJO_SD_SCREENS> screens = null;
    @Expose
    @SerializedName("menus")
    private List<POJO_SD_MENUS> menus = null;
    @Expose
    @SerializedName("paymentType")
    private List<POJO_SD_PAYMENTTYPE> paymentType = null;
    @Expose
    @SerializedName("pdaMenu")
    private List<POJO_SD_PDAMENU> pdaMenu = null;
    @Expose
    @SerializedName("salesItems")
    private List<POJO_SD_SALESITEMS> salesItems = null;
    @Expose
    @SerializedName("salesItemsAvailable")
    private List<POJO_SD_SALESITEMAVAILABLE> salesItemsAvailable = null;
    @Expose
    @SerializedName("salesItemsToDaysSpecial")
    private List<DemoModal> salesItemsToDaysSpecial = null;
    @Expose
    @SerializedName("salesItemsFormula")
    private List<POJO_SALESITEMFORMULA> salesItemsFormula = null;
    /**
     * The key spells "salesitemsInfo" with a lower-case "items", unlike its neighbours. Gson
     * matches keys exactly, so this spelling must follow the JSON as sent.
     */
    @Expose
    @SerializedName("salesitemsInfo")
    private List<DemoModal> salesItemsInfo = null;
    /**
     * The key "salesItemsspmod" ends in lower case while the field uses "Spmod". Only the
     * annotation string decides the match.
     */
    @Expose
    @SerializedName("salesItemsspmod")
    private List<POJO_SD_SALESITEMSSPMOD> salesItemsSpmod = null;
    @Expose
    @SerializedName("salesItemsTypes")
    private List<POJO_SD_SALESITEMTYPE> salesItemsTypes = null;
    @Expose
    @SerializedName("tableAssignment")
    private List<DemoModal> tableAssignment = null;
    @Expose
    @SerializedName("tax")
    private List<POJO_SD_TAX> tax = null;
    @Expose
    @SerializedName("showLabels")
    private List<SD_SHOWLABLES> showLabels = null;
    @Expose
    @SerializedName("workstation")
    private List<POJO_SD_WORKSTATIONS> workstation = null;
    @Expose
    @SerializedName("workstationSkin")
    private List<POJO_SD_WORKSTATIONSKIN> workstationSkin = null;
    @Expose
    @SerializedName("branches")
    private List<POJO_GC_BRANCH> branches = null;
    @Expose
    @SerializedName("map")
    private List<POJO_SDM_MAP> map = null;
    @Expose
    @SerializedName("objectPosition")
    private List<POJO_OBJECT_POSITION> objectPosition = null;
    /**
     * config and branchConfig share the element type POJO_GC_CONFIG but come from separate keys
     * ("config" and "branchConfig"). They are two independent lists, and filling one never fills
     * the other.
     */
    @Expose
    @SerializedName("config")
    private List<POJO_GC_CONFIG> config = null;
    @Expose
    @SerializedName("counters")
    private List<POJO_GC_COUNTERS> counters = null;
    @Expose
    @SerializedName("country")
    private List<POJO_GC_COUNTRY> country = null;
    @Expose
    @SerializedName("currency")
    private List<POJO_GC_CURRENCY> currency = null;
    @Expose
    @SerializedName("empConfig")
    private List<POJO_GC_EMP_CONFIG> empConfig = null;
    @Expose
    @SerializedName("empDiscount")
    private List<POJO_GC_EMPLOYEEDISCOUNT> empDiscount = null;
    @Expose
    @SerializedName("employee")
    private List<POJO_GC_EMPLOYEE> employee = null;
    @Expose
    @SerializedName("employeeMap")
    private List<POJO_GC_EMPLOYEEMAP> employeeMap = null;
    @Expose
    @SerializedName("employeeRoles")
    private List<POJO_GC_EMPLOYEEROLES> employeeRoles = null;
    @Expose
    @SerializedName("employeeRoleDiscount")
    private List<POJO_GC_EMPLOYEEROLEDISCOUNT> employeeRoleDiscount = null;
    @Expose
    @SerializedName("errorLog")
    private List<POJO_GC_ERRORLOGS> errorLog = null;
    @Expose
    @SerializedName("employeeRolePayments")
    private List<POJO_GC_EMPLOYEEPAYMENTS> employeeRolePayments = null;
    @Expose
    @SerializedName("languageType")
    private List<POJO_GC_LANGUAGETYPE> languageType = null;

    @Expose
    @SerializedName("myBranch")
    private List<POJO_GC_MYBRANCH> myBranch = null;
    @Expose
    @SerializedName("userLogs")
    private List<POJO_GC_USERLOG> userLogs = null;
    @Expose
    @SerializedName("physicalPrinters")
    private List<Physical_PRINTERS> physicalPrinters = null;
    @Expose
    @SerializedName("regions")
    private List<Region> regions = null;
    /**
     * Keys with an underscore ("regions_i18n", "subregions_i18n") map to camel-case fields here;
     * the same split applies to the subregion pair below.
     */
    @Expose
    @SerializedName("regions_i18n")
    private List<RegionsI18n> regionsI18n = null;
    @Expose
    @SerializedName("subregions")
    private List<Subregion> subregions = null;
    @Expose
    @SerializedName("subregions_i18n")
    private List<SubregionsI18n> subregionsI18n = null;
    @Expose
    @SerializedName("zones")
    private List<Zone> zones = null;
    @Expose
    @SerializedName("itemTransferReason")
    private List<POJO_SD_ITEMTRANSFERREASON> itemTransferReason = null;
    @Expose
    @SerializedName("branchConfig")
    private List<POJO_GC_CONFIG> branchConfig = null;
    /**
     * Unlike the other lists, this one starts as an empty ArrayList. Gson builds the object
     * through the implicit no-argument constructor, so the initializer runs first. An absent
     * "customerTel" key therefore yields an empty list, while an explicit JSON null still
     * overwrites it with null.
     */
    @Expose
    @SerializedName("customerTel")
    private List<OtherPhonePojo> customerTel = new ArrayList<OtherPhonePojo>();

    /**
     * Like every plain getter here, it returns the stored reference. Adding to or removing from
     * the returned list changes this object's data.
     */
    public List<POJO_GC_EMPLOYEEPAYMENTS> getEmployeeRolePayments() {
        return employeeRolePayments;
    }

    /**
     * Returns the stored void reasons after dropping every entry whose description is exactly ""
     * or the four-character text "null". The removals happen in the field's own list, so they
     * persist and are seen by any other holder of that list, including whoever passed it to
     * setVoidReasons. The list must be modifiable; Gson fills List fields with an ArrayList. When
     * the field is null, an empty list is stored and returned instead, so this getter never
     * returns null.
     */
    public List<POJO_SD_VOIDDETAILS> getVoidReasons() {
        if (voidReasons != null){
            for (int i = 0; i < voidReasons.size(); i++){
                // Two literal values count as blank: the empty string and the text "null". A
                // description of "  " (spaces only) or "NULL" is kept, because equals is exact and
                // case-sensitive.
                if (voidReasons.get(i).getVoidDescription().equals("") || voidReasons.get(i).getVoidDescription().equals("null")){
                    voidReasons.remove(i);
                    // remove shifts the later entries one slot left, so the step back makes the
                    // loop re-test index i. For example, with descriptions [A, "", "null", B]: at
                    // i=1 "" is removed and i returns to 0. The loop then moves to 1, now holding
                    // "null", which is removed in turn, leaving [A, B]. Without the step back,
                    // "null" would be skipped.
                    i--;
                }
            }
        } else {
            // The new empty list is stored, not just returned. Later calls and other callers share
            // this same instance, and items added to it stay in the model.
            voidReasons = new ArrayList<>();
        }

        // Calling again re-scans the list but removes nothing unless blank entries were added in
        // between.
        return voidReasons;
    }

    /**
     * Setters store the caller's list reference as is. Later changes the caller makes to that list
     * show through the getters, and the reverse also holds.
     */
    public void setRegions(List<Region> list) {
        regions = list;
    }

    public List<POJO_SD_WORKSTATIONS> getWorkstation() {
        return workstation;
    }

    public void setRegionsI18n(List<RegionsI18n> list) {
        regionsI18n = list;
    }

    public List<POJO_GC_EMPLOYEEROLES> getEmployeeRoles() {
        return employeeRoles;
    }

    public List<POJO_SD_WORKSTATIONSKIN> getWorkstationSkin() {
        return workstationSkin;
    }

    public void setSalesItemsAvailable(List<POJO_SD_SALESITEMAVAILABLE> salesItemsAvailable) {
        this.salesItemsAvailable = salesItemsAvailable;
    }

    public List<POJO_GC_EMPLOYEE> getEmployee() {
        return employee;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setSalesItemsFormula(List<POJO_SALESITEMFORMULA> salesItemsFormula) {
        this.salesItemsFormula = salesItemsFormula;
    }

    public List<POJO_GC_ERRORLOGS> getErrorLog() {
        return errorLog;
    }

    public void setBarcodes(List<POJO_SD_BARCODES> list) {
        barcodes = list;
    }

    public void setSalesItemsToDaysSpecial(List<DemoModal> salesItemsToDaysSpecial) {
        this.salesItemsToDaysSpecial = salesItemsToDaysSpecial;
    }

    public List<POJO_SD_FR_EVENT> getFrEvents() {
        return frEvents;
    }

    public void setBranch(BranchPIC branch) {
        this.branch = branch;
    }

    public void setSalesItemsTypes(List<POJO_SD_SALESITEMTYPE> salesItemsTypes) {
        this.salesItemsTypes = salesItemsTypes;
    }

    public List<POJO_SD_FR_HOLIDAYS> getFrHolidays() {
        return frHolidays;
    }

    public void setBranches(List<POJO_GC_BRANCH> branches) {
        this.branches = branches;
    }

    public void setSalesItemsSpmod(List<POJO_SD_SALESITEMSSPMOD> salesItemsSpmod) {
        this.salesItemsSpmod = salesItemsSpmod;
    }

    /**
     * Returns the list parsed from "branchConfig", which is separate from the one returned by
     * getConfig.
     */
    public List<POJO_GC_CONFIG> getBranchConfig() {
        return branchConfig;
    }

    public void setCategories(List<POJO_SD_CATEGORIES> categories) {
        this.categories = categories;
    }

    public void setSalesItemsInfo(List<DemoModal> salesItemsInfo) {
        this.salesItemsInfo = salesItemsInfo;
    }

    public List<POJO_SD_GROUPS> getGroups() {
        return groups;
    }

    public void setComplainReason(List<POJO_SD_COMPLAINREASON> list) {
        complainReason = list;
    }

    public void setScreens(List<POJO_SD_SCREENS> list) {
        screens = list;
    }

    public List<POJO_SD_INCLUDEDITEMS> getIncludedItems() {
        return includedItems;
    }

    public void setConfig(List<POJO_GC_CONFIG> config) {
        this.config = config;
    }

    public void setShowLabels(List<SD_SHOWLABLES> showLabels) {
        this.showLabels = showLabels;
    }

    public List<POJO_SD_INGDETAIL> getIngDetail() {
        return ingDetail;
    }

    public void setCounters(List<POJO_GC_COUNTERS> counters) {
        this.counters = counters;
    }

    public void setSideMenu(POJO_GC_SIDEMENU sideMenu) {
        this.sideMenu = sideMenu;
    }

    public void setCurrency(List<POJO_GC_CURRENCY> currency) {
        this.currency = currency;
    }

    public void setSubregionsI18n(List<SubregionsI18n> list) {
        subregionsI18n = list;
    }

    public void setCustomerCategory(List<POJO_SD_CUSTCATEGORY> list) {
        customerCategory = list;
    }

    public void setTableAssignment(List<DemoModal> tableAssignment) {
        this.tableAssignment = tableAssignment;
    }

    public List<POJO_SD_INGREDIENTS> getIngredients() {
        return ingredients;
    }

    public void setCustomerGroup(List<POJO_SD_CUSTGROUPS> list) {
        customerGroup = list;
    }

    public void setTax(List<POJO_SD_TAX> tax) {
        this.tax = tax;
    }

    public List<POJO_SD_ITEMTRANSFERREASON> getItemTransferReason() {
        return itemTransferReason;
    }

    public void setCustomerInfo(List<POJO_SD_CUSTOMERINFO> list) {
        customerInfo = list;
    }

    public void setUserLogs(List<POJO_GC_USERLOG> list) {
        userLogs = list;
    }

    public List<POJO_SD_ITEM_EVENTS> getItemsEvent() {
        return itemsEvent;
    }

    public void setCustomerTel(List<OtherPhonePojo> list) {
        customerTel = list;
    }

    /**
     * The list given here is pruned in place by the next getVoidReasons call, so passing an
     * unmodifiable list makes that call throw once it finds a blank description. The caller's own
     * reference also shrinks.
     */
    public void setVoidReasons(List<POJO_SD_VOIDDETAILS> list) {
        voidReasons = list;
    }

    public void setCustomerTitles(List<POJO_SD_CUSTOMERTITLES> list) {
        customerTitles = list;
    }

    public void setWorkstation(List<POJO_SD_WORKSTATIONS> workstation) {
        this.workstation = workstation;
    }

    public List<POJO_SD_ITEMS_LINK> getItemsLink() {
        return itemsLink;
    }

    public void setDiscount(List<POJO_SD_DISCOUNT> list) {
        discount = list;
    }

    public void setWorkstationSkin(List<POJO_SD_WORKSTATIONSKIN> workstationSkin) {
        this.workstationSkin = workstationSkin;
    }

    public List<DemoModal> getItemsPrices() {
        return itemsPrices;
    }

    public void setDiscountException(List<SD_DISC_EXCEP> list) {
        discountException = list;
    }

    public void setZones(List<Zone> list) {
        zones = list;
    }

    public List<POJO_GC_LANGUAGETYPE> getLanguageType() {
        return languageType;
    }

    public void setDivisions(List<POJO_SD_DIVISIONS> divisions) {
        this.divisions = divisions;
    }

    public List<POJO_SD_LOGPRINTER> getLogPrinter() {
        return logPrinter;
    }

    public void setEmpConfig(List<POJO_GC_EMP_CONFIG> empConfig) {
        this.empConfig = empConfig;
    }

    public List<POJO_SDM_MAP> getMap() {
        return map;
    }

    public void setEmpDiscount(List<POJO_GC_EMPLOYEEDISCOUNT> empDiscount) {
        this.empDiscount = empDiscount;
    }

    public List<POJO_SD_MENUS> getMenus() {
        return menus;
    }

    public void setEmployeeRoleDiscount(List<POJO_GC_EMPLOYEEROLEDISCOUNT> list) {
        employeeRoleDiscount = list;
    }

    public List<POJO_SD_METERCOUNTER> getMeterCounter() {
        return meterCounter;
    }

    public void setEmployeeRolePayments(List<POJO_GC_EMPLOYEEPAYMENTS> list) {
        employeeRolePayments = list;
    }

    public List<POJO_SD_MODES> getModes() {
        return modes;
    }

    public void setErrorLog(List<POJO_GC_ERRORLOGS> list) {
        errorLog = list;
    }

    public List<POJO_GC_MYBRANCH> getMyBranch() {
        return myBranch;
    }

    public void setFrEvents(List<POJO_SD_FR_EVENT> list) {
        frEvents = list;
    }

    public List<POJO_SD_BARCODES> getBarcodes() {
        return barcodes;
    }

    public List<POJO_OBJECT_POSITION> getObjectPosition() {
        return objectPosition;
    }

    public void setFrHolidays(List<POJO_SD_FR_HOLIDAYS> list) {
        frHolidays = list;
    }

    /**
     * Returns null when the payload had no "branch" object and setBranch was never called.
     */
    public DefinitionsModal.BranchPIC getBranch() {
        return branch;
    }

    public List<POJO_SD_PAYMENTTYPE> getPaymentType() {
        return paymentType;
    }

    public void setBranchConfig(List<POJO_GC_CONFIG> list) {
        branchConfig = list;
    }

    public List<POJO_GC_BRANCH> getBranches() {
        return branches;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setGroups(List<POJO_SD_GROUPS> groups) {
        this.groups = groups;
    }

    public List<POJO_SD_CATEGORIES> getCategories() {
        return categories;
    }

    public List<POJO_SD_PAYMENTBILLS> getPaymentsBills() {
        return paymentsBills;
    }

    public void setIncludedItems(List<POJO_SD_INCLUDEDITEMS> list) {
        includedItems = list;
    }

    public List<PAYMENTEXCEPTIONS> getPaymentsException() {
        return paymentsException;
    }

    public void setIngDetail(List<POJO_SD_INGDETAIL> list) {
        ingDetail = list;
    }

    public List<POJO_SD_COMPLAINREASON> getComplainReason() {
        return complainReason;
    }

    public List<POJO_SD_PDAMENU> getPdaMenu() {
        return pdaMenu;
    }

    public void setIngredients(List<POJO_SD_INGREDIENTS> list) {
        ingredients = list;
    }

    /**
     * Returns the "config" list, distinct from getBranchConfig even though both hold
     * POJO_GC_CONFIG elements.
     */
    public List<POJO_GC_CONFIG> getConfig() {
        return config;
    }

    public List<Physical_printer_types> getPhysicalPrinterTypes() {
        return physicalPrinterTypes;
    }

    public void setItemTransferReason(List<POJO_SD_ITEMTRANSFERREASON> list) {
        itemTransferReason = list;
    }

    public List<POJO_GC_COUNTERS> getCounters() {
        return counters;
    }

    public List<Physical_PRINTERS> getPhysicalPrinters() {
        return physicalPrinters;
    }

    public void setItemsEvent(List<POJO_SD_ITEM_EVENTS> list) {
        itemsEvent = list;
    }

    public List<POJO_GC_COUNTRY> getCountry() {
        return country;
    }

    public List<DemoModal> getPrinterTypes() {
        return printerTypes;
    }

    public void setItemsLink(List<POJO_SD_ITEMS_LINK> list) {
        itemsLink = list;
    }

    public List<POJO_GC_CURRENCY> getCurrency() {
        return currency;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setItemsPrices(List<DemoModal> list) {
        itemsPrices = list;
    }

    public List<OtherAddressPOJO> getCustomerAddress() {
        return customerAddress;
    }

    public List<RegionsI18n> getRegionsI18n() {
        return regionsI18n;
    }

    public void setLanguageType(List<POJO_GC_LANGUAGETYPE> list) {
        languageType = list;
    }

    public List<POJO_SD_CUSTCATEGORY> getCustomerCategory() {
        return customerCategory;
    }

    public List<POJO_SD_SALESITEMS> getSalesItems() {
        return salesItems;
    }

    public void setLogPrinter(List<POJO_SD_LOGPRINTER> list) {
        logPrinter = list;
    }

    public List<POJO_SD_SALESITEMAVAILABLE> getSalesItemsAvailable() {
        return salesItemsAvailable;
    }

    public void setMap(List<POJO_SDM_MAP> map) {
        this.map = map;
    }

    public List<POJO_SD_CUSTGROUPS> getCustomerGroup() {
        return customerGroup;
    }

    public List<POJO_SALESITEMFORMULA> getSalesItemsFormula() {
        return salesItemsFormula;
    }

    public void setMenus(List<POJO_SD_MENUS> list) {
        menus = list;
    }

    public List<POJO_SD_CUSTOMERINFO> getCustomerInfo() {
        return customerInfo;
    }

    public List<DemoModal> getSalesItemsToDaysSpecial() {
        return salesItemsToDaysSpecial;
    }

    public void setMeterCounter(List<POJO_SD_METERCOUNTER> list) {
        meterCounter = list;
    }

    /**
     * Unlike most getters here, this returns an empty list rather than null when the key was
     * absent, thanks to the field initializer. An explicit JSON null still makes it null.
     */
    public List<OtherPhonePojo> getCustomerTel() {
        return customerTel;
    }

    public List<POJO_SD_SALESITEMTYPE> getSalesItemsTypes() {
        return salesItemsTypes;
    }

    public void setModes(List<POJO_SD_MODES> list) {
        modes = list;
    }

    public List<POJO_SD_SALESITEMSSPMOD> getSalesItemsSpmod() {
        return salesItemsSpmod;
    }

    public void setMyBranch(List<POJO_GC_MYBRANCH> list) {
        myBranch = list;
    }

    public List<POJO_SD_CUSTOMERTITLES> getCustomerTitles() {
        return customerTitles;
    }

    public List<DemoModal> getSalesItemsInfo() {
        return salesItemsInfo;
    }

    public void setObjectPosition(List<POJO_OBJECT_POSITION> objectPosition) {
        this.objectPosition = objectPosition;
    }

    public List<POJO_SD_DISCOUNT> getDiscount() {
        return discount;
    }

    public List<POJO_SD_SCREENS> getScreens() {
        return screens;
    }

    public void setPaymentType(List<POJO_SD_PAYMENTTYPE> paymentType) {
        this.paymentType = paymentType;
    }

    public List<SD_SHOWLABLES> getShowLabels() {
        return showLabels;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public List<SD_DISC_EXCEP> getDiscountException() {
        return discountException;
    }

    public POJO_GC_SIDEMENU getSideMenu() {
        return sideMenu;
    }

    public void setPaymentsBills(List<POJO_SD_PAYMENTBILLS> list) {
        paymentsBills = list;
    }

    public List<POJO_SD_DIVISIONS> getDivisions() {
        return divisions;
    }

    public List<Subregion> getSubregions() {
        return subregions;
    }

    public void setPaymentsException(List<PAYMENTEXCEPTIONS> list) {
        paymentsException = list;
    }

    public List<POJO_GC_EMP_CONFIG> getEmpConfig() {
        return empConfig;
    }

    public List<SubregionsI18n> getSubregionsI18n() {
        return subregionsI18n;
    }

    public void setPdaMenu(List<POJO_SD_PDAMENU> pdaMenu) {
        this.pdaMenu = pdaMenu;
    }

    public List<POJO_GC_EMPLOYEEDISCOUNT> getEmpDiscount() {
        return empDiscount;
    }

    public List<DemoModal> getTableAssignment() {
        return tableAssignment;
    }

    public void setPhysicalPrinterTypes(List<Physical_printer_types> list) {
        physicalPrinterTypes = list;
    }

    public List<POJO_GC_EMPLOYEEMAP> getEmployeeMap() {
        return employeeMap;
    }

    public List<POJO_SD_TAX> getTax() {
        return tax;
    }

    public void setPhysicalPrinters(List<Physical_PRINTERS> list) {
        physicalPrinters = list;
    }

    public List<POJO_GC_EMPLOYEEROLEDISCOUNT> getEmployeeRoleDiscount() {
        return employeeRoleDiscount;
    }

    public List<POJO_GC_USERLOG> getUserLogs() {
        return userLogs;
    }

    public void setPrinterTypes(List<DemoModal> list) {
        printerTypes = list;
    }

    /**
     * The branch's own record, parsed from the object under "branch" with upper-case keys. It has
     * only getters, so its values come from parsing alone and cannot be changed through this
     * class.
     */
    public class BranchPIC implements Serializable {


        /**
         * The five message fields are declared out of numeric order. That has no effect, since
         * Gson binds by key name and not by position.
         */
        @Expose
        @SerializedName("MESSAGEONPOS4")
        private String messageOnPos4;
        @Expose
        @SerializedName("MESSAGEONPOS5")
        private String messageOnPos5;
        @Expose
        @SerializedName("PICTURE")
        private String picture;
        /**
         * Boxed Integer, unlike regionId, so a missing or null "BRANCHID" reads back as null
         * rather than 0.
         */
        @Expose
        @SerializedName("BRANCHID")
        private Integer branchId;
        /**
         * The branch's region; the delivery screens offer only the zones of this region.
         */
        @Expose
        @SerializedName("REGIONID")
        private int regionId;
        @Expose
        @SerializedName("MESSAGEONPOS1")
        private String messageOnPos1;
        @Expose
        @SerializedName("MESSAGEONPOS2")
        private String messageOnPos2;
        @Expose
        @SerializedName("MESSAGEONPOS3")
        private String messageOnPos3;

        /**
         * May return null. Assigning the result to an int unboxes it and throws
         * NullPointerException in that case.
         */
        public Integer getBranchId() {
            return branchId;
        }

        /**
         * Returns 0 when "REGIONID" is absent or null, because a primitive field keeps its default
         * value. A real region with id 0 cannot be told apart from a missing one.
         */
        public int getRegionId() {
            return regionId;
        }

        public String getMessageOnPos1() {
            return messageOnPos1;
        }

        public String getMessageOnPos2() {
            return messageOnPos2;
        }

        public String getMessageOnPos3() {
            return messageOnPos3;
        }

        public String getMessageOnPos4() {
            return messageOnPos4;
        }

        public String getMessageOnPos5() {
            return messageOnPos5;
        }

        /**
         * Returns the "PICTURE" string exactly as received, with no decoding or checking.
         */
        public String getPicture() {
            return picture;
        }
    }


}
