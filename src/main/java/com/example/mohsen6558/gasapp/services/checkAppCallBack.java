/*
 * Receives the "res" text or "tokenError" from checkApp, or error "f" on failure.
 */
package com.example.mohsen6558.gasapp.services;

public interface checkAppCallBack {

    void setData(String res);

    void error(String message);

}
