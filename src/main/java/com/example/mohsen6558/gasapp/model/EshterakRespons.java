package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ws2/keyno-list. "res" is a list only when Status is true; otherwise it is an error code.
 */
public class EshterakRespons {

    @SerializedName("res")
    @Expose
    private List<Eshterak> res;

    public List<Eshterak> getRes() {
        return res;
    }

}
