/*
 * Runs a screen where the user submits a gas meter reading and sees the reading history for the
 * currently chosen subscription. onCreate sets up the toolbar and the navigation drawer with its
 * subscription spinner, shows a loading dialog and starts LoadData. Submitting a reading through
 * newInvoice ends, on success, by clearing the list and calling LoadData again. LoadData fetches
 * history through karkardHistory, refills the shared historyKarkards list and rebuilds the adapter
 * in ShowOnView. The spinner writes the chosen subscription into Global.keyNo and
 * Global.SelectedKeyNo, saves the key and reloads, and every load or submit path ends by
 * dismissing the loading dialog.
 */
package com.example.mohsen6558.gasapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.adapter.HistorykarkardAdapter;
import com.example.mohsen6558.gasapp.adapter.SpinnerAdapter;
import com.example.mohsen6558.gasapp.model.HistoryKarkard;
import com.example.mohsen6558.gasapp.services.karkardHistory;
import com.example.mohsen6558.gasapp.services.karkardHistoryCallBack;
import com.example.mohsen6558.gasapp.services.newInvoice;
import com.example.mohsen6558.gasapp.services.newInvoiceCallBack;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class SubmitCounterActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar toolbar;

    private DrawerLayout drawerLayout;
    private View headerView;
    private Spinner spin;
    private SpinnerAdapter spinnerAdapter;
    private RecyclerView recyclerView;
    private HistorykarkardAdapter historykarkardAdapter;
    /**
     * One dialog is shared by the first load, submits and spinner reloads; each path that shows or
     * relies on it dismisses it when its result arrives.
     */
    private AlertDialog alertDialog;

    /**
     * The single list handed to every adapter; it is only cleared and refilled in place, never
     * replaced, so an existing adapter keeps seeing current data.
     */
    private List<HistoryKarkard> historyKarkards = new ArrayList<>();
    EditText adadCountor;


    /**
     * Instead of the default back behaviour, opens Main2Activity and finishes this screen so it is
     * not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Main2Activity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitcounter);
        // Forces right-to-left layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        adadCountor = findViewById(R.id.editTextRaghamFeli);
        initToolbar();

        //for loading dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null, false);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Shown before LoadData starts, so LoadData only has to dismiss it on each of its
        // outcomes.
        alertDialog.show();

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(view1 -> {

            // Empty or whitespace-only input is rejected with a toast and nothing is sent.
            if (adadCountor.getText().toString().trim().isEmpty()) {
                Toast.makeText(getApplicationContext(), "رقم اعلامی نمی تواند صفر باشد", Toast.LENGTH_LONG).show();
                return;
            }

            // The text is sent untrimmed; the trim above only decides whether it is empty.
            submitCounter(adadCountor.getText().toString());
            // The field is cleared as soon as the request is handed off, whatever the outcome.
            adadCountor.setText("");
        });


        LoadData();
    }

    private void submitCounter(String number) {
        // Shown again here because the first load's dismiss has already hidden it.
        alertDialog.show();
        if (Global.isInternetConnected(this))
            new newInvoice(new newInvoiceCallBack() {
                @Override
                public void setData(String s) {

                    // Callbacks wrap UI work in runOnUiThread because they may arrive off the main
                    // thread.
                    runOnUiThread(() -> {
                        Toast.makeText(SubmitCounterActivity.this, "کارکرد شما با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                        // Emptied at once; LoadData fills it again.
                        historyKarkards.clear();
                        LoadData();
                    });
                }

                @Override
                public void erorr(String s) {
                    // On failure the history is not reloaded, so the dialog must be dismissed
                    // here.
                    runOnUiThread(() -> {
                        Toast.makeText(SubmitCounterActivity.this, "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();

                    });
                }
            }).execute(number);
        else {
            Toast.makeText(SubmitCounterActivity.this, "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
            alertDialog.dismiss();
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_main);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggl = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description) {
        };
        drawerLayout.addDrawerListener(toggl);
        toggl.syncState();
        headerView = LayoutInflater.from(this).inflate(R.layout.nav_header_main2, null);
        NavigationView navigationView = findViewById(R.id.navViewPass);
        navigationView.addHeaderView(headerView);
        navigationView.setNavigationItemSelectedListener(this);
        // The spinner is looked up inside the header at index 0 of the navigation view.
        headerView = navigationView.getHeaderView(0);
        SharedPreferences prefs = getSharedPreferences("CompanyGas", MODE_PRIVATE);
        spin = headerView.findViewById(R.id.spinner_menu);
        spinnerAdapter = new SpinnerAdapter(this, Global.eshteraksConstant);
        spin.setAdapter(spinnerAdapter);
        // Restores the last chosen subscription; this fires onItemSelected at startup with the
        // same index.
        spin.setSelection(Global.SelectedKeyNo);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Guards against an index beyond the list or a null entry, in which case nothing
                // changes.
                if (Global.eshteraksConstant.size() > i && Global.eshteraksConstant.get(i) != null) {
                    // Example: SelectedKeyNo is 0 and the user picks 2, so changed is true, keyNo
                    // becomes entry 2's key, it is saved under "keyno" and the history reloads.
                    boolean changed = Global.SelectedKeyNo != i;
                    Global.keyNo = Global.eshteraksConstant.get(i).getKeyNo();
                    Global.SelectedKeyNo = i;
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("keyno", Global.keyNo);
                    edit.apply();
                    // The adapter stays null until the first history load succeeds, so the
                    // selection fired during startup, of the same index, does not start a second
                    // load next to the one from onCreate; another subscription always loads.
                    if (historykarkardAdapter != null || changed) {
                        historyKarkards.clear();
                        // Shows the emptied list at once while the new subscription's history
                        // loads.
                        if (historykarkardAdapter != null)
                            historykarkardAdapter.notifyDataSetChanged();
                        LoadData();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void LoadData() {
        if (Global.isInternetConnected(this)) {
            new karkardHistory(new karkardHistoryCallBack() {
                @Override
                public void setData(String date, String eshterak, List<HistoryKarkard> history_karkard) {
                    runOnUiThread(() -> {
                        // Replaces the list, so answers to overlapping loads do not mix.
                        historyKarkards.clear();
                        historyKarkards.addAll(history_karkard);
                        TextView detail_contor = findViewById(R.id.detail_contor);
                        // Both values are set to the literal "false" when unknown; if either is, a
                        // placeholder text is shown instead of the reading and date.
                        if (!date.equalsIgnoreCase("false") && !eshterak.equalsIgnoreCase("false"))
                            detail_contor.setText("آخرین رقم کنتور شما " + eshterak + " در تاریخ " + date);
                        else
                            detail_contor.setText("نامشخص ");
                        alertDialog.dismiss();
                        // Building the adapter here is what makes historykarkardAdapter non-null,
                        // which the spinner listener checks.
                        ShowOnView();
                    });
                }

                @Override
                public void erorr(String s) {
                    runOnUiThread(() -> {
                        // One specific error text from the service is swapped for a friendlier
                        // "nothing recorded" message; any other error text is shown as is.
                        if (s.equalsIgnoreCase("تعداد صفر می باشد"))
                            Toast.makeText(SubmitCounterActivity.this, "هیچ کارکردی ثبت نشده", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(SubmitCounterActivity.this, s, Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    });
                }
            }).execute();
        } else {
            Toast.makeText(SubmitCounterActivity.this, "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
            alertDialog.dismiss();
        }
    }

    /**
     * Each call creates a fresh layout manager and adapter over the same historyKarkards list.
     */
    private void ShowOnView() {

        recyclerView = findViewById(R.id.rcv_karkard);
        recyclerView.setLayoutManager(new LinearLayoutManager(SubmitCounterActivity.this, RecyclerView.VERTICAL, false));
        historykarkardAdapter = new HistorykarkardAdapter(historyKarkards);
        recyclerView.setAdapter(historykarkardAdapter);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Five menu ids each open their own activity; any other id opens nothing but still closes
        // the drawer below.
        switch (item.getItemId()) {
            case R.id.nav_eshterak:
                this.startActivity(new Intent(this, KeyNoActivity.class));
                break;
            case R.id.nav_pay:
                this.startActivity(new Intent(this, PaymentActivity.class));
                break;
            case R.id.nav_message:
                this.startActivity(new Intent(this, MessageActivty.class));
                break;
            case R.id.nav_chart:
                this.startActivity(new Intent(this, ChartActivity.class));
                break;
            case R.id.nav_receipt:
                this.startActivity(new Intent(this, GabzListActivity.class));
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_main);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one in the navigation view.
        return true;
    }
}
