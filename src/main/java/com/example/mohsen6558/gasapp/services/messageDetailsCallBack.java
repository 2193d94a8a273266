/*
 * Receives a message's text, or an error message.
 */
package com.example.mohsen6558.gasapp.services;

public interface messageDetailsCallBack {
    void setData(String data);
    void erorr(String error);
}
