/*
 * Callback that receives a Ghoboz id when its row in GabzAdapter is tapped.
 */
package com.example.mohsen6558.gasapp.adapter;

public interface OnClickMoreGhoboz {
    void OnClick(int id);
}
