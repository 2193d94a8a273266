/*
 * Callback that receives the list position of a tapped MessageAdapter row.
 */
package com.example.mohsen6558.gasapp.adapter;

public interface OnClickMoreMessage {
    void OnClick(int position);
}
