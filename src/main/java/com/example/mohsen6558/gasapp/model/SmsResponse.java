package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of ws2/send-otp and ws2/check-otp. token is set only by a right code, and MSG
 * carries the server's message when Status is false.
 */
public class SmsResponse {

    @SerializedName("Status")
    @Expose
    private Boolean status;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("MSG")
    @Expose
    private String mSG;

    public Boolean getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getMSG() {
        return mSG;
    }

}
