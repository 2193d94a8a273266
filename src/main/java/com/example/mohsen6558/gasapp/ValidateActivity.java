/*
 * Verifies the user's mobile number with a one-time code sent by SMS. On create it asks the server
 * to send the code and shows a blocking loading dialog until that request answers. On success it
 * starts the SMS Retriever, so a matching message reaches SmsBroadcastReceiver, which hands the
 * code to onOtpReceived. That method fills in the input and clicks OK, the same path a typed code
 * takes: checkOTP checks it, the token and login flag go into the CompanyGas preferences, and
 * getEshteraks picks the next screen. A 100 second countdown sets the check flag that gates
 * resending.
 */
package com.example.mohsen6558.gasapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mohsen6558.gasapp.model.Eshterak;
import com.example.mohsen6558.gasapp.model.SmsResponse;
import com.example.mohsen6558.gasapp.receiver.SmsBroadcastReceiver;
import com.example.mohsen6558.gasapp.services.checkOTP;
import com.example.mohsen6558.gasapp.services.checkOTPCallBack;
import com.example.mohsen6558.gasapp.services.keynoList;
import com.example.mohsen6558.gasapp.services.keynoListCallBack;
import com.example.mohsen6558.gasapp.services.sendOTP;
import com.example.mohsen6558.gasapp.services.sendOTPCallBack;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The receiver calls back into this instance through OtpReceivedInterface, so the activity stays
 * its listener until onDestroy unregisters it.
 */
public class ValidateActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, OtpReceivedInterface, GoogleApiClient.OnConnectionFailedListener{
    GoogleApiClient mGoogleApiClient;
    Timer timer ;
    long timercount;
    TextView timer_show;
    private AlertDialog alertDialog;
    SmsBroadcastReceiver mSmsBroadcastReceiver;
    private int RESOLVE_HINT = 2;
    private int code_accept=0;
    /**
     * Set to 1 when a countdown finishes and back to 0 when a resend starts. The resend button
     * only sends while it is 1, so no resend is possible during the first 100 seconds.
     */
    int check=0;
    /**
     * The CompanyGas store opened in onCreate, where a verify result saves mobile, token and
     * login.
     */
    private SharedPreferences sharedPreferences;
    @Override
    public void onConnected(Bundle bundle) {

    }
    /**
     * Reuses the OK button's click handler rather than verifying here, so an auto-read code passes
     * the same empty, numeric and internet checks as a typed one.
     */
    @Override
    public void onOtpReceived(String otp) {
        EditText Tb_code = findViewById(R.id.input_verify);
        Tb_code.setText(otp.trim());
        Button btnVerify = findViewById(R.id.btnOK);
        btnVerify.performClick();
    }

    @Override
    public void onOtpTimeout() {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Starts an SMS Retriever session on Play services, after which a matching message arrives as
     * an SMS_RETRIEVED_ACTION broadcast to the receiver registered in onCreate. It is only called
     * once the server reports the code as sent, and both listeners are empty, so a failed start is
     * silent and the code has to be typed.
     */
    public void startSMSListener() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        // Listen for success/failure of the start Task.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate);

        TextView cityname = findViewById(R.id.citname);
        cityname.setText("شرکت گاز استان " + Global.FaCityName);
        sharedPreferences = this.getSharedPreferences("CompanyGas", MODE_PRIVATE);
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // with this activity as the failure listener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        mSmsBroadcastReceiver.setOnOtpListeners(ValidateActivity.this);
        //set OTP interface listener

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered on the application context, so it is unregistered in onDestroy, as it calls
        // back into this activity.
        getApplicationContext().registerReceiver(mSmsBroadcastReceiver, intentFilter);


        // This loading dialog stays up until the send request answers, and touching outside does
        // not close it. Each branch of appSendRequestForReceiveCode dismisses it.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        ViewGroup vg = findViewById(android.R.id.content);
        final View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, vg, false);
        dialogBuilder.setView(view);
        alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        timer_show= findViewById(R.id.timer);

        ImageView image_backgroud = findViewById(R.id.backgroudimage);
        // The background drawable is only set from API 26 upward; on older versions this call is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            image_backgroud.setImageDrawable(getResources().getDrawable(R.drawable.back_image_splash));
        }


        // A 100 s countdown ticking every second. Example: 75000 ms left is shown as 1 minute and
        // 15 seconds. Under 60 s only seconds are shown.
        CountDownTimer countDownTimer = new CountDownTimer(100 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 45000 ms gives minutes 0 and seconds 45, so the seconds-only text is
                // used.
                int totalSeconds = (int) (millisUntilFinished / 1000);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                if (minutes > 0) {
                    timer_show.setText("حداکثر زمان انتظار برای پیامک "+ minutes + " دقیقه و " + seconds + " ثانیه");
                } else {
                    timer_show.setText(" حداکثر زمان انتظار برای پیامک " + seconds + " ثانیه");
                }
            }





            @Override
            public void onFinish() {
                timer_show.setText("زمان دریافت کد پیامک منقضی شد");
                // Only from here on does the resend button send a new code.
                check = 1;
            }


        };

        countDownTimer.start(); // start timer


        // Sent once per activity creation; the dialog opened above waits for its answer.
        appSendRequestForReceiveCode();

        Button btnOk = findViewById(R.id.btnOK);
        btnOk.setOnClickListener(view1 -> {

            EditText input_verify = findViewById(R.id.input_verify);
            String code = input_verify.getText().toString().trim();

            // Empty input only marks the field with an error and sends nothing.
            if (code.isEmpty()) {
                input_verify.setError("کد تاییدیه نمی تواند خالی باشد");
            } else {
                try {
                    // Parsing rejects non-numeric text before any network call, and a value above
                    // 2147483647 also lands in the catch. The code is sent as the parsed int's
                    // text, so leading zeros are dropped: 01234 is sent as 1234.
                    int code2 = Integer.parseInt(code);
                    if (Global.isInternetConnected(ValidateActivity.this)) {
                        checkOTP checkOTP = new checkOTP(new checkOTPCallBack() {
                            @Override
                            public void setData(SmsResponse smsResponse) {
                                // The result is posted to the UI thread because it touches views
                                // and the dialog.
                                runOnUiThread(() -> {
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // On success the token is kept in Global for this session and
                                    // in preferences with the mobile number and login true; then
                                    // the subscription list decides the next screen. On failure
                                    // the stored token is blanked and login cleared.
                                    if (smsResponse.getStatus()) {
                                        Global.token = smsResponse.getToken();
                                        editor.putString("mobile", Global.MobNo);
                                        editor.putString("token", Global.token);
                                        editor.putBoolean("login", true);
                                        editor.apply();
                                        getEshteraks();
                                    } else {
                                        input_verify.setError(smsResponse.getMSG());
                                        Toast.makeText(getApplicationContext(), smsResponse.getMSG(), Toast.LENGTH_SHORT).show();
                                        editor.putString("token", "");
                                        editor.putBoolean("login", false);
                                        editor.apply();
                                    }
                                });
                            }

                            @Override
                            public void erorr(String message) {
                                runOnUiThread(() -> {
                                    Toast.makeText(ValidateActivity.this, message, Toast.LENGTH_SHORT).show();
                                    alertDialog.dismiss();
                                });

                            }
                        });
                        checkOTP.execute(String.valueOf(code2));

                    } else {
                        alertDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "لطفا به صورت عدد وارد کنید", Toast.LENGTH_SHORT).show();
                }
            }


        });

        // Clears the stored number and returns to LoginActivity, finishing this screen so Back
        // does not lead back to it.
        Button btnChangeNumber = findViewById(R.id.btnChangeNumber);
        btnChangeNumber.setOnClickListener(view12 -> {
            Global.MobNo="";
            Intent intent = new Intent(ValidateActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        });

        // re send code
        Button btnReSend = findViewById(R.id.btnReSend);
        btnReSend.setOnClickListener(view13 -> {

                    if (Global.isInternetConnected(ValidateActivity.this)) {
                        // check is 1 only after a countdown has run out.
                        if (check == 1) {
                            appSendRequestForReceiveCode();
                            check = 0;
                            // A fresh 100 s countdown with the same display as the first, setting
                            // check back to 1 when it ends.
                            CountDownTimer c = new CountDownTimer(100 * 1000, 1000) {
                                @Override
                                public void onTick(long l) {
                                    int totalSeconds = (int) (l / 1000);
                                    int minutes = totalSeconds / 60;

                                    int seconds = totalSeconds % 60;

                                    if (minutes > 0) {
                                        timer_show.setText("حداکثر زمان انتظار برای پیامک "+ minutes + " دقیقه و " + seconds + " ثانیه");
                                    } else {
                                        timer_show.setText(" حداکثر زمان انتظار برای پیامک "+ seconds + " ثانیه");
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    timer_show.setText("زمان دریافت کد پیامک منقضی شد");
                                    check = 1;
                                }
                            };
                            c.start();

                            Toast.makeText(getApplicationContext(), "کد تایید ارسال شد", Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(getApplicationContext(), "لطفا منتظر بمانید", Toast.LENGTH_SHORT).show();

                        }

                    }
                 else {
                    Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
                }
            }

        );





    }





    /**
     * Asks the server to send the code. On success it starts the SMS listener and closes the
     * loading dialog; on error it shows the message and closes the dialog; without internet it
     * closes the dialog at once, so the screen never stays blocked.
     */
    private void appSendRequestForReceiveCode() {
        if (Global.isInternetConnected(this)) {
            sendOTP sendOTP = new sendOTP(new sendOTPCallBack() {
                @Override
                public void setData(SmsResponse smsResponse1) {
                    runOnUiThread(() -> {
                        startSMSListener();
                        alertDialog.dismiss();
                    });
                }

                @Override
                public void erorr(String message) {
                    runOnUiThread(() -> {
                        Toast.makeText(ValidateActivity.this, message, Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    });
                }
            });
            sendOTP.execute();
        } else {
            alertDialog.dismiss();
            Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the subscriptions for the user just logged in and routes on them. A non-empty list
     * opens Main2Activity and an empty one opens KeyNoActivity. In both cases
     * Global.eshteraksConstant is cleared and refilled with the new list, even when that list is
     * empty.
     */
    private void getEshteraks() {
        List<Eshterak> eshteraks = new ArrayList<>();
        if (Global.isInternetConnected(this)) {
            keynoList keynoList = new keynoList(new keynoListCallBack() {
                @Override
                public void setData(List<Eshterak> eshteraks1) {
                    runOnUiThread(() -> {
                        eshteraks.addAll(eshteraks1);
                        Global.eshteraksConstant.clear();
                        Global.eshteraksConstant.addAll(eshteraks1);
                        if (eshteraks.size() > 0) {
                            Intent i = new Intent(ValidateActivity.this, Main2Activity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(ValidateActivity.this, KeyNoActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                }

                @Override
                public void erorr(String message) {
                    runOnUiThread(() -> {
                        // This one error text is treated like an empty list and opens
                        // KeyNoActivity; any other error only shows a toast and the user stays
                        // here.
                        if (message.equals("تعداد صفر می باشد")) {
                            Intent i = new Intent(ValidateActivity.this, KeyNoActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            Toast.makeText(ValidateActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            });
            keynoList.execute();
        } else {
            Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Unregisters through the same application context that onCreate registered on.
     */
    @Override
    protected void onDestroy() {
        getApplicationContext().unregisterReceiver(mSmsBroadcastReceiver);
        super.onDestroy();
    }

}
