package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ws2/invoice-detail. The pay date ("pay") is read by the caller with org.json, not here.
 */
public class DetailGhabzResponse {

    @SerializedName("res")
    @Expose
    private List<Detail> res;

    public List<Detail> getRes() {
        return res;
    }

}
