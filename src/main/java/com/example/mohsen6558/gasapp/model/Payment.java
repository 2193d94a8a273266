/*
 * Gson holder for one payment: bank, amount and date are bound to capitalized JSON keys and
 * returned unchanged.
 */
package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One payment of ws2/pay-list. Money is text holding a whole number.
 */
public class Payment {

    @SerializedName("Bank")
    @Expose
    private String bank;
    /**
     * Stored as a String, so sums or formatting need a parse first, such as
     * Long.parseLong("12500").
     */
    @SerializedName("Money")
    @Expose
    private String money;
    @SerializedName("Date")
    @Expose
    private String date;

    public String getBank() {
        return bank;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }

}
