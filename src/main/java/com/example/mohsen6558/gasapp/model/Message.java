package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One message of ws2/message-list. type is "1" (private) or "0" (public), parity 0 is normal
 * and anything else urgent, and status is text holding 1 (read) or 0 (unread).
 */
public class Message {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("message_detail")
    @Expose
    private String message_detail;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("parity")
    @Expose
    private Integer parity;
    @SerializedName("status")
    @Expose
    private String status;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getMessage_detail() {
        return message_detail;
    }

    public String getType() {
        return type;
    }

    public Integer getParity() {
        return parity;
    }

    public String getStatus() {
        return status;
    }

}
