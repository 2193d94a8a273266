package com.example.mohsen6558.gasapp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.mohsen6558.gasapp.adapter.SpinnerAdapter;
import com.example.mohsen6558.gasapp.model.LastBedehiResponse;
import com.example.mohsen6558.gasapp.services.lastBedhi;
import com.example.mohsen6558.gasapp.services.lastBedhiCallBack;
import com.example.mohsen6558.gasapp.services.messageCount;
import com.example.mohsen6558.gasapp.services.messageCountCallBack;
import com.google.android.material.navigation.NavigationView;

import java.math.BigDecimal;

/**
 * Registers itself as the drawer's item listener in initToolbar, so taps on drawer menu entries
 * arrive in onNavigationItemSelected.
 */
public class Main2Activity extends AppCompatActivity implements  NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    TextView title, bedhi, name;
    private View headerView;
    private Spinner spin;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Name of the private preferences file that holds the "mobile", "login" and "keyno" entries
     * read and written here.
     */
    public static final String NAME_SHARE_PREFERNCE = "CompanyGas";
    private SharedPreferences sharedPreferences;
    private AlertDialog alertDialog;
    // The loading dialog is dismissed once both the debt and the message count requests have finished
    private boolean last = false, countB = false;
    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;
    /**
     * Badge for the unread message count, filled by loadCount and hidden when the count is "0".
     */
    private TextView counter;

    /**
     * Shows the "KeyNo" extra as a short toast whenever the intent has extras. onCreate also
     * passes the launching intent here, so the toast appears on first start as well as on a
     * delivered new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if(extras != null)
        {
            String message = extras.getString("KeyNo");
            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
        Uri data = this.getIntent().getData();

        if (data != null && data.toString().contains("icainfo")) {
            String linkKeyNo = data.toString().replace("icainfo://", "");
            if (!linkKeyNo.isEmpty() && isRegisteredKeyNo(linkKeyNo)) {
                Global.keyNo = linkKeyNo;
                LoadBedhi();
            }
        }

        setContentView(R.layout.activity_main2);
        bedhi = findViewById(R.id.txtBedehiData);
        name = findViewById(R.id.name);
        counter = findViewById(R.id.count_show);
        title = findViewById(R.id.txtTitle);
        title.setText("شرکت گاز استان " + Global.FaCityName);
        sharedPreferences = getSharedPreferences(NAME_SHARE_PREFERNCE, Context.MODE_PRIVATE);
        // The screen stays only when a mobile number is stored and "login" is true. Any other
        // state sends the user to LoginActivity and ends this activity.
        if (sharedPreferences.contains("mobile") && sharedPreferences.getBoolean("login", false)) {
            Global.MobNo = sharedPreferences.getString("mobile", Global.MobNo);
            Global.Logined = sharedPreferences.getBoolean("login", Global.Logined);
            // Finds the spinner position of the current key so initToolbar can preselect it. With
            // duplicate keys the last match wins, and with no match SelectedKeyNo keeps its
            // earlier value.
            for (int i = 0; i < Global.eshteraksConstant.size(); i++) {
                if (Global.eshteraksConstant.get(i).getKeyNo().equalsIgnoreCase(Global.keyNo)) {
                    Global.SelectedKeyNo = i;
                }
            }

        } else {
            Toast.makeText(Main2Activity.this, "اطلاعات ثیت نشده", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(Main2Activity.this, LoginActivity.class));
            finish();
            // Skips the dialog, toolbar and requests below, since this activity is already
            // finishing.
            return;
        }
        // This builder is reused by the change-mobile dialog further down, which gives it a new
        // view before creating its own dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null, false);
        builder.setView(v);
        alertDialog = builder.create();
        alertDialog.show();
        // Forces right-to-left layout for the Persian labels, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        initToolbar();

        CardView crmBtnCard = findViewById(R.id.CRMCardView);

        // The CRM card is shown only when Global.CRM is set.
        if (Global.CRM) {
            crmBtnCard.setVisibility(View.VISIBLE);
        } else {
            crmBtnCard.setVisibility(View.GONE);
        }


        Button btnPay = findViewById(R.id.btnPay);
        btnPay.setOnClickListener(v1 -> {
            // Opens the payment page in the browser with bill id, payment id and key as query
            // parameters. ShGhanz and ShPardakht are filled by LoadBedhi, so before its answer
            // they hold whatever Global already had.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Global.MainAddress + "userpay/mobilegabzpay?sh=" + Global.ShGhanz + "&p=" + Global.ShPardakht + "&k=" + Global.keyNo)));
        });

        LinearLayout btnPayments = findViewById(R.id.btnPayments);
        btnPayments.setOnClickListener(view -> {
            startActivity(new Intent(Main2Activity.this, PaymentActivity.class));
            finish();
        });

        LinearLayout btnMessage = findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(view -> {
            startActivity(new Intent(Main2Activity.this, MessageActivty.class));
            finish();
        });

        LinearLayout btnKhadamat = findViewById(R.id.btnSamane);
        btnKhadamat.setOnClickListener(view -> {
            // Uses KhadamatAddress when it is non-empty and falls back to MainAddress otherwise.
            String url = (!Global.KhadamatAddress.equals("")) ? Global.KhadamatAddress : Global.MainAddress;
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        LinearLayout btnChangeMobNo = findViewById(R.id.btnChangeMobno);
        btnChangeMobNo.setOnClickListener(view -> {
            View vv = LayoutInflater.from(Main2Activity.this).inflate(R.layout.custome_alret_dialog, null, false);
            builder.setView(vv);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            TextView txtDescription = vv.findViewById(R.id.des_dialog);
            txtDescription.setText("آیا نسبت به ورود با شماره موبایل جدید مطمین هستید؟ با این کار نیاز به تایید شماره جدید خواهید داشت");
            Button ok = vv.findViewById(R.id.mosabat);
            ok.setText("بله");
            // Confirming clears the login flag and mobile number both in preferences and in
            // Global. On the next launch, the check in onCreate then routes the user to
            // LoginActivity.
            ok.setOnClickListener(view12 -> {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("login", false);
                Global.Logined = false;
                edit.putString("mobile", " ");
                Global.MobNo = "";
                edit.apply();
                Intent intent = new Intent(Main2Activity.this, LoginActivity.class);
                finish();
                startActivity(intent);
            });
            Button cancel = vv.findViewById(R.id.manfi);
            cancel.setText("لغو");
            cancel.setOnClickListener(view1 -> {
                alertDialog.dismiss();
            });
        });

        LinearLayout btnModirieatEshterak = findViewById(R.id.btnModiriatEshterak);
        btnModirieatEshterak.setOnClickListener(view -> {
            Intent intent = new Intent(Main2Activity.this, KeyNoActivity.class);
            finish();
            startActivity(intent);
        });

        LinearLayout btnElamKarkard = findViewById(R.id.btnElamKarkard);
        btnElamKarkard.setOnClickListener(view -> {
            startActivity(new Intent(Main2Activity.this, SubmitCounterActivity.class));
            finish();
        });
        LinearLayout lisGhoboz = findViewById(R.id.btnShowGhoboz);
        lisGhoboz.setOnClickListener(view -> {
            startActivity(new Intent(Main2Activity.this, GabzListActivity.class));
            finish();
        });

        LinearLayout btnFeedBack = findViewById(R.id.btnFeedBack);
        btnFeedBack.setOnClickListener(view -> {
            startActivity(new Intent(Main2Activity.this, WebViewActivity.class));
        });

        LinearLayout btnchart = findViewById(R.id.btn_chart);
        btnchart.setOnClickListener(view -> {

            startActivity(new Intent(Main2Activity.this, ChartActivity.class));
            finish();
        });
        // Starts both requests for the current key. The loading dialog shown above stays up until
        // both have answered or failed.
        LoadBedhi();
        loadCount();

    }


    /**
     * Wires the toolbar to the drawer, adds the header layout, and fills the header spinner from
     * Global.eshteraksConstant, preselecting the position found in onCreate. It must run after
     * setContentView and after sharedPreferences is assigned, because the spinner listener writes
     * to the preferences.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_main);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description) {
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        headerView = (LayoutInflater.from(this).inflate(R.layout.nav_header_main2, null));
        NavigationView navigationView = findViewById(R.id.navViewPass);
        navigationView.addHeaderView(headerView);
        navigationView.setNavigationItemSelectedListener(this);
        headerView = navigationView.getHeaderView(0);
        spin = headerView.findViewById(R.id.spinner_menu);
        spinnerAdapter = new SpinnerAdapter(this, Global.eshteraksConstant);
        spin.setAdapter(spinnerAdapter);
        spin.setSelection(Global.SelectedKeyNo);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (name != null) {
                    name.setText("مشترک گرامی " + Global.eshteraksConstant.get(i).getName());
                }
                // Switching subscription stores the new key under "keyno", shows the loading
                // dialog again and reissues both requests for that key.
                if (Global.eshteraksConstant.size() > i && Global.eshteraksConstant.get(i) != null) {
                    Global.keyNo = Global.eshteraksConstant.get(i).getKeyNo();
                    Global.SelectedKeyNo = i;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("keyno", Global.keyNo);
                    editor.apply();
                    alertDialog.show();
                    loadCount();
                    LoadBedhi();
                    // Clears the pair of completion flags so the dialog waits for both new
                    // answers. Answers for the previous key fail the key check in each callback
                    // and never touch these flags.
                    last = false;
                    countB = false;
                    DrawerLayout drawerLayout = findViewById(R.id.drawer_main);
                    // Closes the drawer after a subscription is chosen, so the refreshed home
                    // screen is visible.
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A data URI is applied on the first resume only and then dropped from the intent, so a
        // later resume keeps the subscription picked since. Unlike onCreate, no "icainfo" check is
        // made here, and only the prefix is stripped if present.
        Uri data = this.getIntent().getData();

        if (data != null) {
            String linkKeyNo = data.toString().replace("icainfo://", "");
            if (!linkKeyNo.isEmpty() && isRegisteredKeyNo(linkKeyNo)) {
                Global.keyNo = linkKeyNo;
                LoadBedhi();
            }
            getIntent().setData(null);
        }
    }

    /**
     * Matches keyNo case-insensitively against the stored subscriptions, skipping null entries and
     * null keys. It returns false for a null or empty list; for example, "ab12" matches a stored
     * "AB12".
     */
    private boolean isRegisteredKeyNo(String keyNo) {
        if (Global.eshteraksConstant == null)
            return false;
        for (int i = 0; i < Global.eshteraksConstant.size(); i++) {
            if (Global.eshteraksConstant.get(i) != null
                    && Global.eshteraksConstant.get(i).getKeyNo() != null
                    && Global.eshteraksConstant.get(i).getKeyNo().equalsIgnoreCase(keyNo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_main);
        // Back first closes an open drawer; only when the drawer is closed does it ask whether to
        // exit.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = LayoutInflater.from(this).inflate(R.layout.custome_alret_dialog, null, false);
            builder.setView(v);
            // This local dialog shadows the loading-dialog field, which LoadBedhi and loadCount
            // go on dismissing.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            TextView txtDescription = v.findViewById(R.id.des_dialog);
            txtDescription.setText("آیا میخواهید از نرم افزار خارج شوید؟");
            Button ok = v.findViewById(R.id.mosabat);
            ok.setText("بله");
            // Confirming saves the current key, brings up the home screen in a new task and ends
            // this activity, instead of returning to the previous screen.
            ok.setOnClickListener(view12 -> {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("keyno", Global.keyNo);
                editor.apply();
                Intent intentx = new Intent(Intent.ACTION_MAIN);
                intentx.addCategory(Intent.CATEGORY_HOME);
                intentx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentx);
                finish();
            });
            Button cancel = v.findViewById(R.id.manfi);
            cancel.setText("لغو");
            cancel.setOnClickListener(view1 -> {
                alertDialog.dismiss();
            });
        }
    }

    /**
     * Returns true without inflating any menu, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each listed item opens its screen, and only the message item also finishes this
        // activity. Unknown ids open nothing, but the drawer is closed in every case and true
        // marks the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_pay:
                startActivity(new Intent(Main2Activity.this, PaymentActivity.class));
                break;
            case R.id.nav_receipt:
                startActivity(new Intent(Main2Activity.this, GabzListActivity.class));
                break;
            case R.id.nav_eshterak:
                startActivity(new Intent(Main2Activity.this, KeyNoActivity.class));
                break;
            case R.id.nav_meter:
                startActivity(new Intent(Main2Activity.this, SubmitCounterActivity.class));
                break;
            case R.id.nav_chart:
                startActivity(new Intent(Main2Activity.this, ChartActivity.class));
                break;
            case R.id.nav_message:
                startActivity(new Intent(Main2Activity.this, MessageActivty.class));
                finish();
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_main);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Requests the latest debt for the key captured at call time. On success it writes the dated
     * label and amount into bedhi, shows or hides the pay button, and records bill id, payment id
     * and PayURL in Global. Without internet it only dismisses the dialog, if one exists, and
     * shows a toast.
     */
    private void LoadBedhi() {
        if (Global.isInternetConnected(this)) {
            // An answer for a subscription that is no longer selected is dropped.
            final String key = Global.keyNo;
            new lastBedhi(new lastBedhiCallBack() {
                @Override
                public void setData(LastBedehiResponse result) {
                    runOnUiThread(() -> {
                        if (!key.equals(Global.keyNo))
                            return;
                        String Mab;
                        // A null result code is treated as an empty string, so it falls into the
                        // amount branch below rather than the zero branch.
                        String res = result.getRes() != null ? result.getRes() : "";
                        String label = " تا تاریخ " + result.getDate() + " بدهی شما ";
                        // A result code of "Zero", in any case, means no debt: the amount reads as
                        // the Persian word for zero, the pay button is hidden and PayURL is
                        // cleared.
                        if (res.equalsIgnoreCase("Zero")) {
                            findViewById(R.id.btnPay).setVisibility(View.GONE);
                            Mab = "صفر";
                            Global.PayURL = "";
                        } else {
                            // The amount is shown with grouping separators, for example "1250000"
                            // becomes "1,250,000", whatever its size; a decimal is rounded.
                            Mab = String.format("%,.0f",new BigDecimal(result.getMoney()));
                            Global.ShGhanz = result.getShGabz();
                            Global.ShPardakht = result.getShPardakht();
                            // PayURL is built with the same format as the pay button's link, using
                            // the ids just received.
                            Global.PayURL = Global.MainAddress + "userpay/mobilegabzpay?sh=" + Global.ShGhanz + "&p=" + Global.ShPardakht + "&k=" + Global.keyNo;
                            findViewById(R.id.btnPay).setVisibility(View.VISIBLE);
                        }
                        String s = label + Mab;
                        bedhi.setText(s);
                        // Whichever request finishes second closes the dialog. For example, if the
                        // count answer arrived first and set countB, this branch dismisses now;
                        // otherwise it sets last so the count callback will dismiss.
                        if (countB)
                            alertDialog.dismiss();
                        else
                            last = true;

                    });
                }

                @Override
                public void setErorr(String error) {
                    runOnUiThread(() -> {
                        if (!key.equals(Global.keyNo))
                            return;
                        // A failed debt request still counts as finished, so the dialog is not
                        // left open waiting for it; the label keeps its previous text.
                        if (countB)
                            alertDialog.dismiss();
                        else
                            last = true;
                    });
                }
            }).execute();
        } else {
            // May be called from onCreate before the loading dialog exists
            if (alertDialog != null)
                alertDialog.dismiss();
            Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the unread message count for the key captured at call time and shows it on the
     * counter badge, hiding the badge for "0". It uses the same completion flags as LoadBedhi with
     * the roles swapped: it checks last and sets countB.
     */
    private void loadCount() {
        if (Global.isInternetConnected(this)) {
            final String key = Global.keyNo;
            new messageCount(new messageCountCallBack() {
                @Override
                public void setData(String count) {
                    runOnUiThread(() -> {
                        if (!key.equals(Global.keyNo))
                            return;
                        // Only the exact text "0" hides the badge; any other string, such as "3",
                        // is shown as it is.
                        if (count.equalsIgnoreCase("0"))
                            counter.setVisibility(View.GONE);
                        else {
                            counter.setVisibility(View.VISIBLE);
                            counter.setText(count);
                        }
                        if (last)
                            alertDialog.dismiss();
                        else
                            countB = true;
                    });

                }

                @Override
                public void setError(String error) {
                    // A failed count request still counts as finished, so the dialog can close;
                    // the badge keeps its previous state.
                    runOnUiThread(() -> {
                        if (!key.equals(Global.keyNo))
                            return;
                        if (last)
                            alertDialog.dismiss();
                        else
                            countB = true;
                    });

                }
            }).execute();
        } else {
            Toast.makeText(Main2Activity.this, "لطفا اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
            // This dismiss has no null check, so loadCount depends on the loading dialog having
            // been created before it is called, as onCreate and the spinner listener ensure.
            alertDialog.dismiss();
        }

    }
}
