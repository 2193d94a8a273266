/*
 * Receives the payment list, or error text.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.Payment;

import java.util.List;

public interface payListCallBack {
    void setData(List<Payment> data);
    void erorr(String error);
}
