/*
 * Turns the SMS Retriever broadcast into calls on a single registered listener. setOnOtpListeners
 * must run before the broadcast arrives, since onReceive returns at once while none is set. A
 * SUCCESS status leads to onOtpReceived, TIMEOUT leads to onOtpTimeout, and any other status code
 * is ignored.
 */
package com.example.mohsen6558.gasapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.mohsen6558.gasapp.OtpReceivedInterface;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's broadcast. On success the first run of digits in the SMS text is
 * the code; on a timeout the listener is told so.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    private OtpReceivedInterface otpReceiveInterface = null;

    public void setOnOtpListeners(OtpReceivedInterface otpReceiveInterface) {
        this.otpReceiveInterface = otpReceiveInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpReceiveInterface == null)
            return;
        Bundle extras = intent.getExtras();
        // A missing extras bundle or a missing status ends handling quietly, so neither listener
        // method runs.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null)
            return;
        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            // The empty-string default keeps the matcher below from getting null text.
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
            // Four or more digits in a row count as the code: for "code 12345 valid 5 min" the
            // first match is "12345". A text with no such run calls nothing.
            Matcher matcher = Pattern.compile("\\d{4,}").matcher(message);
            if (matcher.find())
                otpReceiveInterface.onOtpReceived(matcher.group());
        } else if (status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            otpReceiveInterface.onOtpTimeout();
        }
    }
}
