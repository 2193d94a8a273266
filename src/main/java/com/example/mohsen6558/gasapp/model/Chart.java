/*
 * Holds one row of the invoice chart. invoiceChart creates one row for each key of the reply's
 * "res" object, stores that key in name, and sets mah01 to mah12 from keys "01" to "12" of that
 * key's object. Values arrive only through the setters, with no Gson annotations. Any value whose
 * key is missing or not an integer stays null, so readers must handle null for each of the twelve.
 */
package com.example.mohsen6558.gasapp.model;

public class Chart {

    /**
     * The key under "res" that this row was read from.
     */
    private String name;
    /**
     * Each mahNN is set from key "NN" of the row's JSON object, for example mah01 from "01". It is
     * an Integer so that an absent key leaves it null.
     */
    private Integer mah01;
    private Integer mah02;
    private Integer mah03;
    private Integer mah04;
    private Integer mah05;
    private Integer mah06;
    private Integer mah07;
    private Integer mah08;
    private Integer mah09;
    private Integer mah10;
    private Integer mah11;
    private Integer mah12;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMah01() {
        return mah01;
    }

    public void setMah01(Integer mah01) {
        this.mah01 = mah01;
    }

    public Integer getMah02() {
        return mah02;
    }

    public void setMah02(Integer mah02) {
        this.mah02 = mah02;
    }

    public Integer getMah03() {
        return mah03;
    }

    public void setMah03(Integer mah03) {
        this.mah03 = mah03;
    }

    public Integer getMah04() {
        return mah04;
    }

    public void setMah04(Integer mah04) {
        this.mah04 = mah04;
    }

    public Integer getMah05() {
        return mah05;
    }

    public void setMah05(Integer mah05) {
        this.mah05 = mah05;
    }

    public Integer getMah06() {
        return mah06;
    }

    public void setMah06(Integer mah06) {
        this.mah06 = mah06;
    }

    public Integer getMah07() {
        return mah07;
    }

    public void setMah07(Integer mah07) {
        this.mah07 = mah07;
    }

    public Integer getMah08() {
        return mah08;
    }

    public void setMah08(Integer mah08) {
        this.mah08 = mah08;
    }

    public Integer getMah09() {
        return mah09;
    }

    public void setMah09(Integer mah09) {
        this.mah09 = mah09;
    }

    public Integer getMah10() {
        return mah10;
    }

    public void setMah10(Integer mah10) {
        this.mah10 = mah10;
    }

    public Integer getMah11() {
        return mah11;
    }

    public void setMah11(Integer mah11) {
        this.mah11 = mah11;
    }

    public Integer getMah12() {
        return mah12;
    }

    public void setMah12(Integer mah12) {
        this.mah12 = mah12;
    }

    /**
     * Prints null for any value never set, for example Chart{name='x', mah01=5, mah02=null, ...}.
     */
    @Override
    public String toString() {
        return "Chart{" +
                "name='" + name + '\'' +
                ", mah01=" + mah01 +
                ", mah02=" + mah02 +
                ", mah03=" + mah03 +
                ", mah04=" + mah04 +
                ", mah05=" + mah05 +
                ", mah06=" + mah06 +
                ", mah07=" + mah07 +
                ", mah08=" + mah08 +
                ", mah09=" + mah09 +
                ", mah10=" + mah10 +
                ", mah11=" + mah11 +
                ", mah12=" + mah12 +
                '}';
    }
}
