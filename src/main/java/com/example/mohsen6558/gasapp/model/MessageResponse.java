package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * ws2/message-list. "res" is a list only when Status is true.
 */
public class MessageResponse {

    @SerializedName("res")
    @Expose
    private List<Message> res;

    public List<Message> getRes() {
        return res;
    }

}
