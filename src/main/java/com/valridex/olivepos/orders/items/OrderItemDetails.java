/*
 * Serializable holder of multiplier, unit factor and name, seat, line, course, table and printer
 * numbers, discount, surcharge, weight and several text fields, set and read through plain
 * accessors with no checks.
 */
package com.valridex.olivepos.orders.items;

import java.io.Serializable;

public class OrderItemDetails implements Serializable {
    /**
     * multiplier and unitFactor start at 1.0, not null, so multiplying by them on a fresh instance
     * leaves a value unchanged; passing null to either setter makes its getter return null.
     */
    Double multiplier = 1.0;
    Double unitFactor = 1.0;
    int seatNumber = 0;
    int lineNumber = 0;
    /**
     * String fields start as empty strings, so their getters return "" rather than null unless a
     * setter is given null.
     */
    String comment = "";
    String unitName = "";
    int courseId = 0;
    /**
     * discountAmount and surcharge have no initializer, so they read null until set, unlike the
     * 1.0 and 0 defaults around them.
     */
    Double discountAmount;
    Double surcharge;
    String title = "";
    String reference = "";
    /**
     * groupId and sequence rely on the language default of 0.
     */
    int groupId;
    int sequence;

    int priority = 0;
    /**
     * A primitive double, so unlike the boxed multiplier it can never be null; it starts at 0.
     */
    double weight = 0;
    String remark = "";

    /**
     * tableNumber and printerId start at -1 while the other int fields start at 0, so a check for
     * -1 tells these two apart as never set.
     */
    int tableNumber  = -1;

    int printerId  = -1;

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setMultiplier(Double multiplier) {
        this.multiplier = multiplier;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setSurcharge(Double surcharge) {
        this.surcharge = surcharge;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setUnitFactor(Double unitFactor) {
        this.unitFactor = unitFactor;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getRemark() {
        return remark;
    }

    public int getPrinterId() {
        return printerId;
    }

    public int getTableNumber() {
        return tableNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getReference() {
        return reference;
    }

    public int getSequence() {
        return sequence;
    }

    public Double getMultiplier() {
        return multiplier;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public String getComment() {
        return comment;
    }

    public int getCourseId() {
        return courseId;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public Double getSurcharge() {
        return surcharge;
    }

    public int getGroupId() {
        return groupId;
    }

    public Double getUnitFactor() {
        return unitFactor;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getUnitName() {
        return unitName;
    }

    public double getWeight() {
        return weight;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPrinterId(int printerId) {
        this.printerId = printerId;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
