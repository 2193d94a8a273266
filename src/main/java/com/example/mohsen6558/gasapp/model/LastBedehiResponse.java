package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Flat response. Every value except Status is a String, including "Money", so amounts arrive as
 * unparsed text.
 */
public class LastBedehiResponse {

    /**
     * Keys match case-sensitively: "KeyNo", "ShGabz" and "ShPardakht" are capitalized, while "res"
     * and "date" are not. Status is null if absent.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;
    @SerializedName("res")
    @Expose
    private String res;
    /**
     * "date" is kept as sent. No date parsing happens here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("KeyNo")
    @Expose
    private String keyNo;
    @SerializedName("ShGabz")
    @Expose
    private String shGabz;
    @SerializedName("ShPardakht")
    @Expose
    private String shPardakht;
    @SerializedName("Money")
    @Expose
    private String money;

    /**
     * 
     * @return
     *     The status
     */
    public Boolean getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The Status
     */
    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The res
     */
    public String getRes() {
        return res;
    }

    /**
     * 
     * @param res
     *     The res
     */
    public void setRes(String res) {
        this.res = res;
    }

    /**
     * 
     * @return
     *     The date
     */
    public String getDate() {
        return date;
    }

    /**
     * 
     * @param date
     *     The date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 
     * @return
     *     The keyNo
     */
    public String getKeyNo() {
        return keyNo;
    }

    /**
     * 
     * @param keyNo
     *     The KeyNo
     */
    public void setKeyNo(String keyNo) {
        this.keyNo = keyNo;
    }

    /**
     * 
     * @return
     *     The shGabz
     */
    public String getShGabz() {
        return shGabz;
    }

    /**
     * 
     * @param shGabz
     *     The ShGabz
     */
    public void setShGabz(String shGabz) {
        this.shGabz = shGabz;
    }

    /**
     * 
     * @return
     *     The shPardakht
     */
    public String getShPardakht() {
        return shPardakht;
    }

    /**
     * 
     * @param shPardakht
     *     The ShPardakht
     */
    public void setShPardakht(String shPardakht) {
        this.shPardakht = shPardakht;
    }

    /**
     * 
     * @return
     *     The money
     */
    public String getMoney() {
        return money;
    }

    /**
     * 
     * @param money
     *     The Money
     */
    public void setMoney(String money) {
        this.money = money;
    }

}
