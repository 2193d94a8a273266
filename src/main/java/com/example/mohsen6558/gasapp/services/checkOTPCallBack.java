/*
 * Receives the parsed SmsResponse from checkOTP, or error text, on its background thread.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.SmsResponse;

public interface checkOTPCallBack {

    void setData(SmsResponse res);

    void erorr(String message);

}
