/*
 * Holds one element of the "res" list in GhobozResponse, filled by Gson through the
 * @SerializedName keys. The JSON keys are capitalized ("ID", "Money", "TarikhFeli" and so on)
 * while the fields are not, so the annotations carry the mapping. All number fields are boxed
 * Integer and stay null when their key is missing.
 */
package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ghoboz {

    @SerializedName("ID")
    @Expose
    private Integer iD;
    @SerializedName("Money")
    @Expose
    private Integer money;
    @SerializedName("Bedehi")
    @Expose
    private Integer bedehi;
    @SerializedName("Payed")
    @Expose
    private Integer payed;
    @SerializedName("TarikhFeli")
    @Expose
    private String tarikhFeli;
    @SerializedName("RagamFeli")
    @Expose
    private Integer ragamFeli;

    public Integer getRagamFeli() {
        return ragamFeli;
    }

    public void setRagamFeli(Integer ragamFeli) {
        this.ragamFeli = ragamFeli;
    }

    public String getTarikhFeli() {
        return tarikhFeli;
    }

    public void setTarikhFeli(String tarikhFeli) {
        this.tarikhFeli = tarikhFeli;
    }

    public Integer getMoney() {
        return money;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public Integer getBedehi() {
        return bedehi;
    }

    public void setBedehi(Integer bedehi) {
        this.bedehi = bedehi;
    }

    public Integer getPayed() {
        return payed;
    }

    public void setPayed(Integer payed) {
        this.payed = payed;
    }

    /**
     * The getter and setter keep the field name iD, so they are named getiD and setiD.
     */
    public Integer getiD() {
        return iD;
    }

    public void setiD(Integer iD) {
        this.iD = iD;
    }
}
