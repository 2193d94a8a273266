/*
 * Declares a string-result and error-message callback pair.
 */
package com.example.mohsen6558.gasapp.services;

public interface messageCountCallBack {
    void setData(String data);
    void setError(String error);
}
