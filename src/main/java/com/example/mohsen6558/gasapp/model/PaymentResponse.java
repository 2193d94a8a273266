package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ws2/pay-list. "res" is a list only when Status is true.
 */
public class PaymentResponse {

    @SerializedName("res")
    @Expose
    private List<Payment> res;

    public List<Payment> getRes() {
        return res;
    }

}
