/*
 * Holds the order currently being built as one shared object, including cart, item lists,
 * payments, discounts, customer details, notes, tax exemption, bitmaps and sign-in data. Callers
 * reach it through getInstance and then read or replace values through plain getters and setters.
 * Values stay in place until a setter replaces them.
 */
package com.valridex.olivepos.utils;

import android.graphics.Bitmap;

import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.payment.PaymentDetails;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppSession {
    public SignInService signInService;
    /**
     * Stays null until the first getInstance call, which then stores the one object returned to
     * every caller.
     */
    public static AppSession instance;
    Bitmap receiptLogo = null;
    Bitmap signature = null;

    /**
     * Starts as an empty string, so getComment returns "" until setComment is called; orderNote,
     * by contrast, starts null.
     */
    String comment = "";
    int guestCount;
    OrderItemDetails cart;
    POJO_SD_CUSTOMERINFO customerInfo;
    /**
     * A list of OrderItem lists, kept apart from the flat items list; the setter stores the outer
     * list exactly as given.
     */
    List<List<OrderItem>> itemGroups;
    public DefinitionsModal definitions;
    String orderNote;
    List<PaymentDetails> payments;
    List<Discount> discounts;
    List<PaymentDetails> pendingPayments;
    boolean taxExempt = false;
    public JSONObject jsonPayload;
    List<OrderItem> items;
    int itemCount;
    boolean isLocked = false;
    boolean paymentMethodsEnabled = false;

    /**
     * Creates the object on the first call and returns that same object on every later call, so
     * all screens share one set of fields.
     */
    public static AppSession getInstance(){
        if (instance == null){
            instance = new AppSession();
        }
        return instance;
    }

    //Setters Methods
    public void setSignInService(SignInService signInService) {
        this.signInService = signInService;
    }

    public void setPaymentMethodsEnabled(boolean paymentMethodsEnabled) {
        this.paymentMethodsEnabled = paymentMethodsEnabled;
    }



    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public void setCart(OrderItemDetails cart) {
        this.cart = cart;
    }

    public void setCustomerInfo(POJO_SD_CUSTOMERINFO customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setItemGroups(List<List<OrderItem>> itemGroups) {
        this.itemGroups = itemGroups;
    }

    public void setDefinitions(DefinitionsModal definitions) {
        this.definitions = definitions;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes show
     * through getPayments; the other list setters behave the same way.
     */
    public void setPayments(List<PaymentDetails> payments) {
        this.payments = payments;
    }

    public void setDiscounts(List<Discount> discounts) {
        this.discounts = discounts;
    }

    public void setPendingPayments(List<PaymentDetails> pendingPayments) {
        this.pendingPayments = pendingPayments;
    }

    public void setTaxExempt(boolean taxExempt) {
        this.taxExempt = taxExempt;
    }

    public void setJsonPayload(JSONObject jsonPayload) {
        this.jsonPayload = jsonPayload;
    }

    /**
     * A null argument is replaced by a new empty list, so getItems is non-null after any call
     * here; before the first call it still returns null.
     */
    public void setItems(List<OrderItem> items) {
        this.items = items;
        if(items == null){
            this.items = new ArrayList<>();
        }
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * The logo and signature bitmaps are held by reference and stay in memory for as long as this
     * object keeps them.
     */
    public void setReceiptLogo(Bitmap receiptLogo) {
        this.receiptLogo = receiptLogo;
    }

    //Getter Methods
    public int getGuestCount() {
        return guestCount;
    }

    public Bitmap getSignature() {
        return signature;
    }

    public void setSignature(Bitmap signature) {
        this.signature = signature;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public OrderItemDetails getCart() {
        return cart;
    }

    public POJO_SD_CUSTOMERINFO getCustomerInfo() {
        return customerInfo;
    }

    public List<List<OrderItem>> getItemGroups() {
        return itemGroups;
    }

    public DefinitionsModal getDefinitions() {
        return definitions;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public List<PaymentDetails> getPayments() {
        return payments;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    public List<PaymentDetails> getPendingPayments() {
        return pendingPayments;
    }

    public boolean isTaxExempt() {
        return taxExempt;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public int getItemCount() {
        return itemCount;
    }

    public Bitmap getReceiptLogo() {
        return receiptLogo;
    }

    public SignInService getSignInService() {
        return signInService;
    }
}
