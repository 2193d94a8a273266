package com.example.mohsen6558.gasapp;

import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the app in its host, Robolectric, from the launcher, against the web service at the
 * "Local" setting (start stubs/server first), and prints each screen it reaches. Then it reads
 * commands from standard input, one a line: "type ID TEXT", "click ID", "back", "wait SECONDS",
 * "sms TEXT" (the SMS Retriever's broadcast of an SMS with that text); ID is a view's id name. Not part of the test run: README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        Global.CityName = "Local";
        Host host = new Host().start(SpaleshActivity.class);
        host.runUntil(() -> false, 4000);
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            if (w[0].equals("type"))
                host.type(w[1], w.length > 2 ? w[2] : "");
            else if (w[0].equals("click"))
                host.click(w[1]);
            else if (w[0].equals("back"))
                host.current.onBackPressed();
            else if (w[0].equals("sms"))
                host.app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                        .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, line.trim().substring(3).trim()));
            host.runUntil(() -> false, w[0].equals("wait") ? 1000L * Integer.parseInt(w[1]) : 3000);
            System.out.print(host.screen());
        }
    }
}
