/*
 * Splash screen that picks the server settings for the configured province, checks with the server
 * whether this app version may still run, and then decides which screen comes next. onCreate fills
 * the shared Global fields, such as the base address, key number prefix and display name, and
 * reads the saved login state and token before it calls checkUpadteApp. The version check callback
 * handles a token error by sending the user to login, blocks the app on a required update, or
 * continues after an optional update or any other reply. Continuing means a 1.5 second delay, then
 * either LoginActivity or getEshteraks, which opens Main2Activity or KeyNoActivity depending on
 * whether the returned list is empty.
 */
package com.example.mohsen6558.gasapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mohsen6558.gasapp.helper.AppSignatureHelper;
import com.example.mohsen6558.gasapp.model.Eshterak;
import com.example.mohsen6558.gasapp.services.checkApp;
import com.example.mohsen6558.gasapp.services.checkAppCallBack;
import com.example.mohsen6558.gasapp.services.keynoList;
import com.example.mohsen6558.gasapp.services.keynoListCallBack;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity ends itself on every branch that leaves it, so pressing back later never returns to
 * the splash screen.
 */
public class SpaleshActivity extends AppCompatActivity {

    private final String TAG = "spalesh";
    /**
     * Read once in onCreate from the "login" preference. Together with mob it decides whether a
     * saved session may be reused.
     */
    private boolean logined;
    /**
     * The saved mobile number, or "0" when none is stored. The string "0" is treated the same as
     * being logged out.
     */
    private String mob;
    /**
     * Filled only by the asynchronous Firebase callback, so it stays null until that callback
     * runs.
     */
    private String google_id;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalesh);

        // The same "CompanyGas" preferences file holds the login flag, mobile, token and keyno
        // values that are read and cleared below.
        sharedPreferences=getSharedPreferences("CompanyGas",Context.MODE_PRIVATE);
        AppSignatureHelper app = new  AppSignatureHelper(this);
        // Only the first signature is kept in Global.AutoFillCode. The rest of the screen depends
        // on the list holding at least one entry.
        ArrayList<String> codes= app.getAppSignatures();
        Global.AutoFillCode=codes.get(0);

        TextView txtVersion=findViewById(R.id.txtVersion);
        txtVersion.setText("version: "+Global.CurrentVersion);
        // Server settings for the selected province
        if (Global.CityName.equals("Local")) {
            // Each province branch sets its own subset of Global fields. CRM is set to false only
            // in some branches and CRMURL only in others, so the fields a branch leaves untouched
            // keep whatever values Global already held. If no name matches, none of these fields
            // change.
            Global.MainAddress = "http://localhost/daftar/web/index.php/";
            Global.KeyNoPrefix="230";
            Global.DownloadURL="gasco-a.example";
            Global.FaCityName="اردبیل";
        } else if (Global.CityName.equals("Ardabil")) {
            Global.MainAddress = "https://es.gasco-a.example/index.php/";
            Global.KeyNoPrefix="230";
            Global.DownloadURL="gasco-a.example";
            Global.FaCityName="اردبیل";
        } else if (Global.CityName.equals("Mazandaran")) {
            Global.MainAddress = "https://es.gasco-b.example/index.php/";
            Global.KeyNoPrefix="9";
            Global.DownloadURL="gasco-b.example";
            Global.FaCityName="مازندران";
            Global.CRM=false;
        } else if (Global.CityName.equals("Qazvin")) {
            Global.MainAddress = "https://es.gasco-c.example/index.php/";
            Global.KeyNoPrefix="180";
            Global.DownloadURL="gasco-c.example";
            Global.FaCityName="قزوین";
            Global.CRMURL="https://crm.gasco-c.example/site/request?android=true";
        } else if (Global.CityName.equals("SKhorasan")) {
            Global.MainAddress = "https://host-d.example/index.php/";
            Global.KeyNoPrefix="380";
            Global.DownloadURL="gasco-d.example";
            Global.FaCityName="خراسان جنوبی";
            Global.CRM=false;
        } else if (Global.CityName.equals("NKhorasan")) {
            Global.MainAddress = "http://203.0.113.10/index.php/";
            // KhadamatAddress is set only for this province. Code that reads it elsewhere sees its
            // earlier value for every other province.
            Global.KhadamatAddress="http://gasco-e.example/Index.aspx?page_=form&lang=1&sub=0&tempname=Pages&PageID=413&isPopUp=False";
            Global.KeyNoPrefix="370";
            Global.DownloadURL="gasco-e.example";
            Global.FaCityName="خراسان شمالی";
            Global.CRM=false;
        } else if (Global.CityName.equals("Hamadan")) {
            Global.MainAddress = "https://host-f.example/index.php/";
            Global.KeyNoPrefix="70";
            Global.DownloadURL="gasco-f.example";
            Global.FaCityName="همدان";
            Global.CRM=false;
        } else if (Global.CityName.equals("Yasoj")) {
            Global.MainAddress = "https://es.gasco-g.example/index.php/";
            Global.KeyNoPrefix="160";
            Global.DownloadURL="gasco-g.example";
            Global.FaCityName="کهگیلویه و بویراحمد";
            Global.CRM=false;
        } else if (Global.CityName.equals("Gilan")) {
            Global.MainAddress = "https://host-h.example/index.php/";
            Global.KeyNoPrefix="10";
            Global.DownloadURL="gasco-h.example";
            Global.FaCityName="گیلان";
            Global.CRMURL="https://crm.host-h.example/site/request?android=true";
        } else if (Global.CityName.equals("Zanjan")) {
            Global.MainAddress = "https://host-i.example/index.php/";
            Global.KeyNoPrefix="190";
            Global.DownloadURL="gasco-i.example";
            Global.FaCityName="زنجان";
            Global.CRMURL="https://crm.gasco-i.example/site/request?android=true";
        } else if (Global.CityName.equals("Kerman")) {
            Global.MainAddress = "https://es.gasco-j.example/pishkhan/index.php/";
            Global.KeyNoPrefix="6";
            Global.DownloadURL="gasco-j.example";
            Global.FaCityName="کرمان";
            Global.CRMURL="https://es.gasco-j.example/crm/site/request?android=true";
        } else if (Global.CityName.equals("Khozestan")) {
            Global.MainAddress = "https://portal.gasco-k.example/index.php/";
            Global.KeyNoPrefix="1";
            Global.DownloadURL="gasco-k.example";
            Global.FaCityName="خوزستان";
            Global.CRMURL="https://portal.gasco-k.example/crm/site/request?android=true";
        } else if (Global.CityName.equals("Hormozgan")) {
            Global.MainAddress = "https://es.gasco-l.example/index.php/";
            Global.KeyNoPrefix="41";
            Global.DownloadURL="gasco-l.example";
            Global.FaCityName="هرمزگان";
            Global.CRMURL="https://crm.gasco-l.example/site/request?android=true";
        } else if (Global.CityName.equals("Alborz")) {
            Global.MainAddress = "https://crm.gasco-m.example:51359/index.php/";
            Global.KeyNoPrefix="34";
            Global.DownloadURL="gasco-m.example";
            Global.FaCityName="البرز";
            Global.CRM=false;
            // MotagaziURL is set only in this branch. It uses the same host and port as
            // MainAddress.
            Global.MotagaziURL="https://crm.gasco-m.example:51359/index.php/site/loginmotagazi";
        }
        else if (Global.CityName.equals("Golestan")) {
            Global.MainAddress = "https://es.gasco-n.example:7019/index.php/";
            Global.KeyNoPrefix="25";
            Global.DownloadURL="gasco-n.example";
            Global.FaCityName="گلستان";
            Global.CRM=false;
        }

        TextView txtTitle=findViewById(R.id.txtTitle);
        // The title is built from the Persian name chosen above. One province replaces the whole
        // title with its own fixed text instead.
        String s="شرکت گاز استان "+Global.FaCityName;

        if (Global.CityName.equals("Khozestan"))
            s="همراه گاز استان خوزستان";

        txtTitle.setText(s);

        logined= sharedPreferences.getBoolean("login",false);
        mob=sharedPreferences.getString("mobile","0");

        // The token arrives later on the main thread. The version check started below does not
        // wait for it, so Global.Google may still be unset when later code first reads it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, (instanceIdResult) ->
                {
                    String newToken = instanceIdResult.getToken();
                    Log.d("newToken",newToken);
                    google_id=newToken;
                    Global.Google=google_id;

                });
        // Defaults to an empty string when no token is stored. The tokenError reply below writes
        // this same empty value back when it logs the user out.
        Global.token=sharedPreferences.getString("token","");

        // This runs last, so that MainAddress and the token are already in Global before the
        // request is sent.
        checkUpadteApp();
    }

    /**
     * Fetches the subscriber entries for the logged-in user and navigates based on the result. The
     * list is copied into Global.eshteraksConstant so that the next screen can read it.
     */
    private void getEshteraks() {

        // A local list is needed because the anonymous callback can only capture effectively final
        // variables. It mirrors what is copied into the global list.
        final List<Eshterak> eshteraks = new ArrayList<>();
        keynoList keynoList = new keynoList(new keynoListCallBack() {
            @Override
            public void setData(List<Eshterak> eshterak) {
                // The callback may arrive off the main thread. Starting activities and touching
                // shared lists are moved onto the UI thread here.
                SpaleshActivity.this.runOnUiThread(() -> {
                    Log.d(TAG,"setData: eshteak");
                    eshteraks.addAll(eshterak);

                    // The global list is cleared before filling, so repeated launches replace the
                    // entries rather than add duplicates.
                    Global.eshteraksConstant.clear();
                    Global.eshteraksConstant.addAll(eshterak);
                    // A non-empty list opens the main screen, and an empty one sends the user to
                    // add a key number. For example, two entries open Main2Activity, and zero
                    // entries open KeyNoActivity.
                    if (eshteraks.size() > 0) {
                        Intent intent = new Intent(SpaleshActivity.this, Main2Activity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SpaleshActivity.this, KeyNoActivity.class);
                        startActivity(intent);
                        finish();
                    }

                });

            }

            @Override
            public void erorr(String error) {
                SpaleshActivity.this.runOnUiThread(() -> {
                    // An exact match on this server message is handled like an empty list and goes
                    // to KeyNoActivity. Any other error text closes the splash screen.
                    if (error.equals("تعداد صفر می باشد")) {
                        Intent intent = new Intent(SpaleshActivity.this, KeyNoActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Log.e(TAG, "erorr: "+error);
                        // The code "f" is shown as a fixed connectivity message. Any other error
                        // string is shown to the user as it is.
                        if (error.equals("f"))
                        {
                            Toast.makeText(getApplicationContext(),"ارتباط با اینترنت برقرار نیست",Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                });

            }
        });
        keynoList.execute();
    }

    /**
     * Asks the server how this version should behave and branches on the reply. Each reply is
     * compared ignoring case, so "TOKENERROR" and "tokenerror" are handled alike.
     */
    private void checkUpadteApp()
    {
        checkApp app=new checkApp(new checkAppCallBack() {
            @Override
            public void setData(String result) {
                SpaleshActivity.this.runOnUiThread(() -> {
                    if (result.equalsIgnoreCase("tokenError"))
                    {
                        Toast.makeText(getApplicationContext(),"خطای دسترسی لطفا دوباره نسبت به ورود با شماره موبایل خود اقدام فرمایید",Toast.LENGTH_LONG).show();
                        // The token is cleared and the login flag is reset before LoginActivity
                        // opens. Without this, the next launch would reuse the rejected session.
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("token","");
                        editor.putBoolean("login",false);
                        editor.apply();
                        startActivity(new Intent(SpaleshActivity.this,LoginActivity.class));
                        finish();
                    }
                    else
                    if (result.equalsIgnoreCase("RequirementUpdate")) {
                        // Required update: every way of closing the dialog (button, dismiss or
                        // cancel) finishes the activity, so the app cannot continue past this
                        // point.
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SpaleshActivity.this);

                        View dialogView = LayoutInflater.from(SpaleshActivity.this).inflate(R.layout.custome_ok_dialog, null , false);
                        dialogBuilder.setView(dialogView);

                        AlertDialog dialog=dialogBuilder.create();

                        Button mosabat=dialogView.findViewById(R.id.mosabat);
                        TextView des_dialog=dialogView.findViewById(R.id.des_dialog);

                        des_dialog.setText(" نسخه جدیدی از نرم افزار خدمات مشترکین گاز آماده شده است و این نسخه غیر فعال شده است. لطفا نسخه جدید را از وب سایت شرکت گاز به آدرس "+Global.DownloadURL+" دریافت و نصب نمایید ");
                        mosabat.setText("تایید");

                        mosabat.setOnClickListener((v)->{
                            finish();
                        });

                        // show is called before the dismiss and cancel listeners are attached. The
                        // listeners still apply, because they are read when the dialog closes.
                        dialog.show();

                        dialog.setOnDismissListener((dialog1) -> {
                            finish();
                        });

                        dialog.setOnCancelListener((dialog12) -> {
                            finish();
                        });
                    }
                    else
                    if (result.equalsIgnoreCase("OptinalUpdate")) {
                        // Optional update: it uses the same dialog layout, but the button only
                        // dismisses the dialog. The dismiss listener then continues the normal
                        // startup.
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SpaleshActivity.this);

                        View dialogView = LayoutInflater.from(SpaleshActivity.this).inflate(R.layout.custome_ok_dialog, null , false);
                        dialogBuilder.setView(dialogView);

                        AlertDialog dialog=dialogBuilder.create();

                        Button mosabat=dialogView.findViewById(R.id.mosabat);
                        TextView des_dialog=dialogView.findViewById(R.id.des_dialog);

                        des_dialog.setText(" نسخه جدیدی از نرم افزار خدمات مشترکین گاز آماده شده است. پیشنهاد میشود نسخه جدید را از وب سایت شرکت گاز به آدرس "+Global.DownloadURL+" دریافت و نصب نمایید ");
                        mosabat.setText("تایید");

                        mosabat.setOnClickListener((v)->{
                            dialog.dismiss();
                        });

                        // The delayed startup is posted from the dismiss listener, so it runs only
                        // after the user closes the dialog. It then waits a further 1500 ms,
                        // exactly like the no-update branch.
                        dialog.setOnDismissListener((dialog13) -> {
                            new Handler().postDelayed(() -> {
                                // A session is reused only when the login flag is true and a
                                // mobile number was saved. If either is missing, the user goes to
                                // LoginActivity.
                                if (logined && !mob.equals("0")) {
                                    Global.Logined = true;
                                    Global.MobNo = mob;
                                    // "no" marks a missing key number. In that case Global.keyNo
                                    // is left at its previous value.
                                    String key_no = sharedPreferences.getString("keyno", "no");
                                    if (!key_no.equals("no"))
                                        Global.keyNo = key_no;

                                    getEshteraks();

                                } else {
                                    startActivity(new Intent(SpaleshActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }, 1500);
                        });

                        dialog.show();
                    }
                    else {
                        // Any reply other than the three handled above, including an empty one,
                        // proceeds as a normal start after a 1.5 second splash delay.
                        new Handler().postDelayed(() -> {
                            if (logined && !mob.equals("0")) {
                                Global.Logined = true;
                                Global.MobNo = mob;

                                String key_no = sharedPreferences.getString("keyno", "no");
                                if (!key_no.equals("no"))
                                    Global.keyNo = key_no;

                                getEshteraks();

                            } else {
                                startActivity(new Intent(SpaleshActivity.this, LoginActivity.class));
                                finish();
                            }
                        }, 1500);
                    }
                });


            }

            @Override
            public void error(String error) {
                // If the version check fails, the activity closes without showing any message to
                // the user.
                SpaleshActivity.this.finish();
                Log.e("TAG", "error: version");
            }
        });
        app.execute();
    }
}
