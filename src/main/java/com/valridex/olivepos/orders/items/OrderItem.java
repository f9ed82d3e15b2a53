/*
 * Gson- and Java-serializable order line: @Expose and @SerializedName map most fields to uppercase
 * JSON keys, while lineSequence through copyCount, printCount and the two child lists have no key
 * and are left out when Gson honours @Expose. Each line can hold nested OrderItem children in
 * subItems and addOns, forming a tree that Java serialization writes out recursively. The copy
 * constructor duplicates a line field by field through its getters, several of which are named
 * after a different field than the one they return. All other methods are plain accessors with no
 * validation.
 */
package com.valridex.olivepos.orders.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderItem implements Serializable {
    /**
     * Gson uses a no-arg constructor when one exists, so the initializers (allowDecimal, flagValue
     * and printCount at -1, empty subItems and addOns) hold for every key absent from the JSON and
     * for the fields that have no key.
     */
    public OrderItem() {
    }
    /**
     * Sets only customerId; every other field takes its initializer value, as with the no-arg
     * constructor.
     */
    public OrderItem(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Copies every field except printCount, subItems and addOns, so a copy starts with printCount
     * -1 and fresh empty child lists instead of sharing the source's children. Boxed values and
     * Strings are copied by reference, which is harmless because both are immutable; a null item
     * throws NullPointerException on the first getter call.
     */
    public OrderItem(OrderItem item) {
        // Each getter's type matches its target field, so no unboxing happens here and null boxed
        // values carry over as null.
        quantity = item.getQuantity();
        productId = item.getProductIdValue();
        itemId = item.getItemId();
        courseNumber = item.getCourseNumberValue();
        fire = item.isFire();
        menuId = item.getMenuId();
        menuDescription = item.getMenuDescription();
        description = item.getDescription();
        kitchenDescription = item.getKitchenDescription();
        separateInvoice = item.getSeparateInvoice();
        // getInvoiceAmount returns invoiceNumber, so this pairs the field with itself despite the
        // getter's name; the same holds for getMenuIdOrDefault, getInvoiceNumber and
        // getCopyCountValue below.
        invoiceNumber = item.getInvoiceAmount();
        unitPrice = item.getUnitPriceValue();
        itemRemark = item.getItemRemark();
        openedBy = item.getOpenedBy();
        slFunction = item.getSlFunction();
        allowDecimal = item.getMenuIdOrDefault();
        slGroup = item.getInvoiceNumber();
        priceLevel1 = item.getPriceLevel1();
        priceLevel2 = item.getPriceLevel2();
        priceLevel3 = item.getPriceLevel3();
        priceLevel4 = item.getPriceLevel4();
        printout1 = item.getPrintout1();
        printout2 = item.getPrintout2();
        printout3 = item.getPrintout3();
        printout4 = item.getPrintout4();
        printout5 = item.getPrintout5();
        printout6 = item.getPrintout6();
        separateCustomers = item.getSeparateCustomers();
        customerId = item.getCustomerId();
        userId = item.getUserId();
        lineSequence = item.getLineSequence();
        printBatch = item.getPrintBatch();
        sendStatus = item.getCopyCountValue();
        sortOrder = item.getSortOrder();
        priority = item.getPriority();
        batchNumber = item.getBatchNumber();
        tableName = item.getTableName();
        modifierGroup = item.getModifierGroup();
        comboId = item.getComboId();
        variantId = item.getVariantId();
        flagValue = item.getFlagValue();
        seatNumber = item.getSeatNumberValue();
        rowIndex = item.getRowIndex();
        notes = item.getNotes();
        tipAmount = item.getTipAmount();
        taxAmount = item.getTaxAmount();
        copyCount = item.getCopyCount();
        customerNumber = item.getCustomerNumber();
        printCountTotal = item.getPrintCountTotal();
        itemDiscount = item.getItemDiscount();
        branchId = item.getBranchId();
        modifier1 = item.getModifier1();
        modifier2 = item.getModifier2();
        modifier3 = item.getModifier3();
    }

    /**
     * Line identifier under JSON key ID; a primitive long, so a missing key leaves 0.
     */
    @Expose
    @SerializedName("ID")
     long itemId;

    /**
     * quantity and productId are Doubles, so Gson accepts fractional JSON numbers and null for
     * them.
     */
    @Expose
    @SerializedName("QTY")
     Double quantity;

    @Expose
    @SerializedName("PRODUCTID")
     Double productId;

    @Expose
    @SerializedName("COURSENB")
     int courseNumber;

    @Expose
    @SerializedName("ITEMDISC")
     int itemDiscount;

    /**
     * Stored as an int under key isFire, and isFire() returns it as that raw int rather than a
     * boolean.
     */
    @Expose
    @SerializedName("isFire")
     int fire;

    @Expose
    @SerializedName("MENUEID")
     Integer menuId;

    @Expose
    @SerializedName("MENUDESCRIPTION")
     String menuDescription;

    @Expose
    @SerializedName("DESCRIPTION")
     String description;

    @Expose
    @SerializedName("KITCHENDESC")
     String kitchenDescription;

    @Expose
    @SerializedName("SEPERATEINVOICE")
     Double separateInvoice;

    @Expose
    @SerializedName("INVOICENUMBER")
     Double invoiceNumber;

    @Expose
    @SerializedName("UNITPRICE")
     Double unitPrice;

    @Expose
    @SerializedName("REMARKBYITEM")
     String itemRemark;

    @Expose
    @SerializedName("OPENEDBY")
     String openedBy;

    @Expose
    @SerializedName("SL_FUNCTION")
     Double slFunction;

    /**
     * getMenuIdOrDefault is the getter that returns this field, despite its name.
     */
    @Expose
    @SerializedName("ALLOWDECIMAL")
     Integer allowDecimal = -1;

    @Expose
    @SerializedName("SL_GROUP")
     Double slGroup  ;

    /**
     * The four price levels and six printout values are independent nullable Doubles; nothing here
     * picks among them.
     */
    @Expose
    @SerializedName("PLEVEL1")
     private Double priceLevel1;

    @Expose
    @SerializedName("PLEVEL2")
     private Double priceLevel2;

    @Expose
    @SerializedName("PLEVEL3")
     private Double priceLevel3;

    @Expose
    @SerializedName("PLEVEL4")
     private Double priceLevel4;

    @Expose
    @SerializedName("PRINTOUT1")
     private Double printout1;

    @Expose
    @SerializedName("PRINTOUT2")
     private Double printout2;
    @Expose
    @SerializedName("PRINTOUT3")
     private Double printout3;

    @Expose
    @SerializedName("PRINTOUT4")
     private Double printout4;

    @Expose
    @SerializedName("PRINTOUT5")
     private Double printout5;

    @Expose
    @SerializedName("PRINTOUT6")
     private Double printout6;

    @Expose
    @SerializedName("SEPERATECUSTOMERS")
     private int separateCustomers;

    /**
     * customerId and userId are primitive ints, so a missing CUSTID or USERID key leaves 0.
     */
    @Expose
    @SerializedName("CUSTID")
     int customerId;
    @Expose
    @SerializedName("USERID")
     int userId;
     int lineSequence;
     int printBatch;
     int sendStatus;
     int sortOrder;

     int priority;
     int batchNumber;
     String tableName;
     Integer modifierGroup;
     Integer comboId;
     Integer variantId;
    /**
     * Stays -1 until setFlagValue is called; being boxed, it also accepts null, and getFlagValue
     * then returns null.
     */
    Integer flagValue = -1;
     int seatNumber;
     int rowIndex;
     String notes;
     Double tipAmount;
     Double taxAmount;
     int copyCount;

     /**
      * Stays -1 until setPrintCount is called; getCourseNumberSent is the getter that returns it,
      * and the copy constructor does not carry it over.
      */
     int printCount = -1;
     /**
      * Child lines, each a full OrderItem, so items nest to any depth; both lists start empty and
      * are replaced, not merged, by setSubItems and setAddOns.
      */
     private List<OrderItem> subItems = new ArrayList<>();
     private List<OrderItem> addOns = new ArrayList<>();
    /**
     * customerNumber under CUSTNB is a separate field from customerId under CUSTID; the copy
     * constructor copies both.
     */
    @Expose
    @SerializedName("CUSTNB")
     int customerNumber;

    @Expose
    @SerializedName("NUBEROFPRINT")
     int printCountTotal;

    @Expose
    @SerializedName("IDBRANCHID")
     private Double branchId;

    @Expose
    @SerializedName("MODIFIER1")
     private Double modifier1;

    @Expose
    @SerializedName("MODIFIER2")
     private Double modifier2;

    @Expose
    @SerializedName("MODIFIER3")
     private Double modifier3;

    public String getMenuDescription() {
        return menuDescription;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFire(int fire) {
        this.fire = fire;
    }

    public int getItemDiscount() {
        return itemDiscount;
    }

    public void setVariantId(Integer variantId) {
        this.variantId = variantId;
    }

    /**
     * Returns printCount, not courseNumber; getCourseNumberValue returns the course number. The
     * result is -1 until setPrintCount runs.
     */
    public int getCourseNumberSent() {
        return printCount;
    }

    public void setFlagValue(Integer flagValue) {
        this.flagValue = flagValue;
    }

    public String getItemRemark() {
        return itemRemark;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getKitchenDescription() {
        return kitchenDescription;
    }

    public void setMenuDescription(String menuDescription) {
        this.menuDescription = menuDescription;
    }

    public Double getModifier1() {
        return modifier1;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public Double getModifier2() {
        return modifier2;
    }

    public void setItemRemark(String itemRemark) {
        // Concatenation stores a non-null String even for null input: null becomes the text
        // "null", so getItemRemark never returns null after this call.
        this.itemRemark = "" + itemRemark;
    }

    public Double getModifier3() {
        return modifier3;
    }

    public void setKitchenDescription(String kitchenDescription) {
        this.kitchenDescription = kitchenDescription;
    }

    public Double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public void setOpenedBy(String openedBy) {
        this.openedBy = openedBy;
    }

    public void setPrintout6(Double printout6) {
        this.printout6 = printout6;
    }

    public int getPrintCountTotal() {
        return printCountTotal;
    }

    public void setPrintout1(Double printout1) {
        this.printout1 = printout1;
    }

    public String getOpenedBy() {
        return openedBy;
    }

    public void setPrintout2(Double printout2) {
        this.printout2 = printout2;
    }

    public Double getPrintout1() {
        return printout1;
    }

    public void setPrintout4(Double printout4) {
        this.printout4 = printout4;
    }

    public void setPrintout5(Double printout5) {
        this.printout5 = printout5;
    }

    public Double getPrintout2() {
        return printout2;
    }

    public Double getPrintout3() {
        return printout3;
    }

    /**
     * Boxed, so null is accepted here, and arithmetic on getQuantity must check for it.
     */
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getPrintout4() {
        return printout4;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Double getPrintout5() {
        return printout5;
    }

    public void setSlFunction(Double slFunction) {
        this.slFunction = slFunction;
    }

    public Double getPrintout6() {
        return printout6;
    }

    public void setSeparateCustomers(int separateCustomers) {
        this.separateCustomers = separateCustomers;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setCopyCount(int copyCount) {
        this.copyCount = copyCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public Double getSlFunction() {
        return slFunction;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getSeparateCustomers() {
        return separateCustomers;
    }

    public void setTipAmount(Double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public Double getSeparateInvoice() {
        return separateInvoice;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns allowDecimal, -1 by default, despite the name.
     */
    public Integer getMenuIdOrDefault() {
        return allowDecimal;
    }

    public int getCopyCount() {
        return copyCount;
    }

    public void setPrintBatch(int printBatch) {
        this.printBatch = printBatch;
    }

    public Integer getModifierGroup() {
        return modifierGroup;
    }

    public int getSeatNumberValue() {
        return seatNumber;
    }

    public void setProductId(Double productId) {
        this.productId = productId;
    }

    public Integer getComboId() {
        return comboId;
    }

    public Double getUnitPriceValue() {
        return unitPrice;
    }

    public void setPriceLevel1(Double priceLevel1) {
        this.priceLevel1 = priceLevel1;
    }

    public String getNotes() {
        return notes;
    }

    public Double getTipAmount() {
        return tipAmount;
    }

    public void setPriceLevel2(Double priceLevel2) {
        this.priceLevel2 = priceLevel2;
    }

    public int getUserId() {
        return userId;
    }

    public void setPriceLevel3(Double priceLevel3) {
        this.priceLevel3 = priceLevel3;
    }

    public int getPriority() {
        return priority;
    }

    public int getPrintBatch() {
        return printBatch;
    }

    public void setPriceLevel4(Double priceLevel4) {
        this.priceLevel4 = priceLevel4;
    }

    public int getCourseNumberValue() {
        return courseNumber;
    }

    public Double getBranchId() {
        return branchId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public Double getProductIdValue() {
        return productId;
    }

    public int getCustomerNumber() {
        return customerNumber;
    }

    public Double getPriceLevel1() {
        return priceLevel1;
    }

    public int getLineSequence() {
        return lineSequence;
    }

    public Double getPriceLevel2() {
        return priceLevel2;
    }

    public int getBatchNumber() {
        return batchNumber;
    }

    public Double getPriceLevel3() {
        return priceLevel3;
    }

    public String getTableName() {
        return tableName;
    }

    public Double getPriceLevel4() {
        return priceLevel4;
    }

    public void setModifierGroup(Integer modifierGroup) {
        this.allowDecimal = modifierGroup;
    }

    /**
     * Returns the live list, so callers add children by mutating it; it becomes null if
     * setSubItems(null) is called.
     */
    public List<OrderItem> getSubItems() {
        return subItems;
    }

    public void setComboId(Integer comboId) {
        this.modifierGroup = comboId;
    }

    /**
     * Returns slGroup; the field named invoiceNumber is returned by getInvoiceAmount.
     */
    public Double getInvoiceNumber() {
        return slGroup;
    }

    public void setUserIdValue(Integer userIdValue) {
        this.comboId = userIdValue;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getItemId() {
        return itemId;
    }

    public void setCourseNumber(int courseNumber) {
        this.courseNumber = courseNumber;
    }

    /**
     * Same contract as getSubItems, for the add-on list.
     */
    public List<OrderItem> getAddOns() {
        return addOns;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Double getInvoiceAmount() {
        return invoiceNumber;
    }

    /**
     * Stores the caller's list itself, so later edits to that list change this item's children
     * too.
     */
    public void setSubItems(List<OrderItem> subItems) {
        this.subItems = subItems;
    }

    public int isFire() {
        return fire;
    }

    public void setSlGroup(Double slGroup) {
        this.slGroup = slGroup;
    }

    public Integer getVariantId() {
        return variantId;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public Integer getFlagValue() {
        return flagValue;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * Returns sendStatus, not copyCount; getCopyCount returns copyCount.
     */
    public int getCopyCountValue() {
        return sendStatus;
    }

    /**
     * Replaces the add-on list with the caller's object, which is then shared rather than copied.
     */
    public void setAddOns(List<OrderItem> addOns) {
        this.addOns = addOns;
    }
}
