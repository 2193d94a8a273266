/*
 * Gson holder for one meter reading: four capitalized JSON keys map onto fields that plain getters
 * return unparsed, so any date or number conversion falls to the caller.
 */
package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One meter reading of ws2/karkard-history. All values are text, shown as sent.
 */
public class HistoryKarkard {

    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("DateTime")
    @Expose
    private String dateTime;
    /**
     * A key absent from the JSON leaves its field and getter null.
     */
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Number")
    @Expose
    private String number;

    public String getType() {
        return type;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getNumber() {
        return number;
    }

}
