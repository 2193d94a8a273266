/*
 * Callback with one method that receives a code string and one that signals a timeout.
 */
package com.example.mohsen6558.gasapp;

public interface OtpReceivedInterface {
    void onOtpReceived(String otp);
    void onOtpTimeout();

}
