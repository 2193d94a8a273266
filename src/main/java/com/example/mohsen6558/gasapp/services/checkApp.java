/*
 * Posts Global.CurrentVersion to the ws2/check-app endpoint with the bearer token and reports
 * through checkAppCallBack on the background thread. A 401 reply clears Global.token and is
 * reported as setData("tokenError"). A 200 reply passes its "res" string to setData. Anything else
 * reaches error("f").
 */
package com.example.mohsen6558.gasapp.services;

import android.os.AsyncTask;
import android.util.Log;

import com.example.mohsen6558.gasapp.Global;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class checkApp extends AsyncTask<String, String, String> {

    private checkAppCallBack responseInterface;

    public checkApp(checkAppCallBack responseInterface) {
        this.responseInterface = responseInterface;
    }

    @Override
    protected String doInBackground(String... params) {

        Response response = null;
        OkHttpClient client = new OkHttpClient();
        Request request;

        RequestBody formBody = new FormBody.Builder()
                .add("version", Global.CurrentVersion)
                .build();

        request = new Request.Builder()
                .url(Global.MainAddress + "ws2/check-app")
                .addHeader("User-Agent", "OkHttp Bot")
                .addHeader("Authorization", "Bearer " + Global.token)
                .post(formBody)
                .build();

        try {
            response = client.newCall(request).execute();

        } catch (IOException e) {
            // response stays null after this, so none of the branches below runs and error is
            // called only once.
            responseInterface.error("f");
            e.printStackTrace();
        }
        // 401 is tested first, so a rejected token is never treated as an ordinary failure. After
        // the token is cleared, later requests send "Bearer " with nothing after it.
        if (response != null && response.code() == 401) {
            response.close();
            Global.token = "";
            responseInterface.setData("tokenError");
        } else if ((response != null) && (response.body() != null) && response.code() == 200) {
            JSONObject jsonObject;
            try {
                // A reply without "res" throws JSONException and is reported as "f".
                String result = response.body().string();
                jsonObject = new JSONObject(result);
                // Passes "res" as text whatever "Status" says.
                responseInterface.setData(jsonObject.getString("res"));
            } catch (JSONException e) {
                Log.d("Error", e.toString());
                responseInterface.error("f");
            } catch (IOException e) {
                responseInterface.error("f");
            }

        } else if (response != null) {
            // Status codes other than 200 and 401 are reported as "f", like a network failure.
            response.close();
            responseInterface.error("f");
        }
        return null;
    }
}
