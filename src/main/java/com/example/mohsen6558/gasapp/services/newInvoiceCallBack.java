/*
 * Receives the server's res text on success, or error text.
 */
package com.example.mohsen6558.gasapp.services;

public interface newInvoiceCallBack {
    void setData(String data);
    void erorr(String error);

}
