/*
 * Gson holder for one subscription row: the five fields are filled from the capitalized JSON keys
 * named in the annotations and handed back unchanged by the getters.
 */
package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subscription, as listed by ws2/keyno-list. Every value is text.
 */
public class Eshterak {

    /**
     * KeyNo is the code that other ws2 requests send as keyno. A key missing from the JSON leaves
     * its field null.
     */
    @SerializedName("KeyNo")
    @Expose
    private String keyNo;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("Address")
    @Expose
    private String address;
    @SerializedName("Serial")
    @Expose
    private String serial;

    public String getKeyNo() {
        return keyNo;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getSerial() {
        return serial;
    }

}
