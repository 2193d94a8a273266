/*
 * Fetches the invoice chart for Global.keyNo from the ws2/invoice-chart endpoint with the bearer
 * token and turns it into a list of Chart rows for invoiceChartCallBack. When "Status" is true,
 * "res" must be a JSON object. Each of its keys becomes one Chart named by that key, whose twelve
 * values come from keys "01" to "12" of that key's own object. Each value is read in its own try
 * block, so a missing or non-integer entry is logged under TAG and left null without stopping the
 * rest. setData gets the whole list once. Every failure goes to setError, and both callbacks run
 * on the background thread.
 */
package com.example.mohsen6558.gasapp.services;

import android.os.AsyncTask;
import android.util.Log;

import com.example.mohsen6558.gasapp.Global;
import com.example.mohsen6558.gasapp.model.Chart;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class invoiceChart extends AsyncTask<String, String, String> {


    private invoiceChartCallBack responseInterface;
    /**
     * Log tag for parse failures of single entries.
     */
    private final String TAG = "chartAsyn";

    /**
     * A run that finishes normally calls exactly one of setData or setError.
     */
    public invoiceChart(invoiceChartCallBack invoiceChartCallBack) {
        responseInterface = invoiceChartCallBack;

    }

    @Override
    protected String doInBackground(String... params) {

        Response response = null;
        OkHttpClient client = new OkHttpClient();
        Request request;

		// The keyno comes from Global.keyNo, so any params passed to execute are not read.
		RequestBody formBody = new FormBody.Builder()
				.add("keyno", Global.keyNo)
				.build();

        request = new Request.Builder()
                .url(Global.MainAddress + "ws2/invoice-chart")
                .addHeader("User-Agent", "OkHttp Bot")
                .addHeader("Authorization", "Bearer " + Global.token)
                .post(formBody)
                .build();

        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Non-200 replies and network failures reach setError.
        if ((response != null) && (response.body() != null) && response.code() == 200) {


            // Stays null unless "Status" is true and "res" is an object, which gates the row
            // building below.
            JSONObject jsonObject = null;
            // Filled below and delivered only when jsonObject is set.
            List<Chart> chartMahList = new ArrayList<>();
            try {
                // body().string() reads the whole body, which can be read only once.
                String result = response.body().string();
                JSONObject tmpObject = new JSONObject(result);
                // A missing "Status" throws JSONException and goes to setError. When it is false,
                // the server's "res" text goes to setError and jsonObject stays null.
                if (tmpObject.getBoolean("Status")) {
                    jsonObject = tmpObject.getJSONObject("res");
                } else
                    responseInterface.setError(Global.DetectError(tmpObject.getString("res")));
            } catch (JSONException e) {
                Log.d("Error", e.toString());
                responseInterface.setError(Global.DetectError(""));
            } catch (IOException e) {
                responseInterface.setError(Global.DetectError(""));
            }
            // jsonObject is also null after a JSON or read error, which setError has reported.
            if (jsonObject != null) {

                // Copies the key iterator into a list first; rows follow the order that keys()
                // yields.
                final List<String> keys = Lists.newArrayList(jsonObject.keys());
                for (String key : keys) {

                    // Every key gets a row, even when its value is not an object; in that case all
                    // twelve values stay null.
                    Chart chartMah = new Chart();
                    chartMah.setName(key);
                    JSONObject jsonDetail = null;
                    try {
                        // A value that is not an object throws here and leaves jsonDetail null.
                        jsonDetail = jsonObject.getJSONObject(key);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, Objects.requireNonNull(e.getMessage()));

                    }
                    if (jsonDetail != null) {
                        try {
                            // Example: a value object {"01": 5, "03": 7} gives mah01 = 5, mah02 =
                            // null after a logged failure, mah03 = 7, and null for "04" to "12".
                            chartMah.setMah01(jsonDetail.getInt("01"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah02(jsonDetail.getInt("02"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah03(jsonDetail.getInt("03"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah04(jsonDetail.getInt("04"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah05(jsonDetail.getInt("05"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah06(jsonDetail.getInt("06"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah07(jsonDetail.getInt("07"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah08(jsonDetail.getInt("08"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah09(jsonDetail.getInt("09"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah10(jsonDetail.getInt("10"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah11(jsonDetail.getInt("11"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                        try {
                            chartMah.setMah12(jsonDetail.getInt("12"));
                        } catch (JSONException e) {
                            Log.e(TAG, Objects.requireNonNull(e.getLocalizedMessage()));
                        }
                    }
                    chartMahList.add(chartMah);
                }
                // Called once after all keys. An empty "res" object gives an empty list, not an
                // error.
                responseInterface.setData(chartMahList);
            }
        } else {
            // Closing releases the connection of a reply whose body is never read.
            if (response != null) response.close();
            responseInterface.setError(Global.DetectError(""));
        }

        return null;
    }
}
