/*
 * Shows a line chart built from Chart records fetched by an invoiceChart request, inside a
 * navigation drawer whose header holds a spinner for choosing among Global.eshteraksConstant
 * entries. onCreate sets up the chart and toolbar, then starts the request. Its callback fills
 * Listchart, lets loadChart turn each record into a twelve-point line, and styles the axes and
 * description. Picking a different spinner entry stores the new keyNo in SharedPreferences and
 * recreates the activity, so the whole fetch runs again. Drawer items open other activities.
 */
package com.example.mohsen6558.gasapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.mohsen6558.gasapp.adapter.SpinnerAdapter;
import com.example.mohsen6558.gasapp.model.Chart;
import com.example.mohsen6558.gasapp.services.invoiceChart;
import com.example.mohsen6558.gasapp.services.invoiceChartCallBack;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class ChartActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    private List<Chart> Listchart;
    private LineChart chartView;
    /**
     * Filled only by loadChart, one LineDataSet per Chart record, and handed to LineData in the
     * same order.
     */
    List<ILineDataSet> dataSets;
    private Spinner spin;
    private View headerView;
    private SpinnerAdapter spinnerAdapter;

    private DrawerLayout drawerLayout;

    /**
     * Back always opens Main2Activity and finishes this one, rather than returning to whatever
     * started the chart.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, Main2Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        // Forces right-to-left layout on the whole window, including the drawer and toolbar.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dataSets = new ArrayList<>();
        chartView = findViewById(R.id.chart);
        // This text stays visible until the request's callback supplies data or an error.
        chartView.setNoDataText("در حال بارگیری اطلاعات");
        chartView.setNoDataTextColor(getResources().getColor(R.color.green_A400));
        initToolbar();
        invoiceChart invoiceChart = new invoiceChart(new invoiceChartCallBack() {
            @Override
            public void setData(List<Chart> data) {
                // The callback may arrive off the main thread, so every view change is posted to
                // the UI thread.
                runOnUiThread(() -> {
                    Listchart = data;
                    loadChart();
                    XAxis xAxis = chartView.getXAxis();
                    // Eleven labels for the twelve x positions that loadChart creates.
                    xAxis.setLabelCount(11);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);

                    chartView.getAxisRight().setDrawGridLines(false);
                    chartView.getAxisLeft().setDrawGridLines(false);
                    Description d = chartView.getDescription();

                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Centers the description horizontally near the top, for example x = 540 on a
                    // 1080-pixel-wide display, with y fixed at 50 pixels.
                    d.setPosition(size.x / 2, 50);

                    d.setText("نمودار مصرف");
                    d.setTextAlign(Paint.Align.CENTER);

                    d.setTextSize(20);
                    d.setTextColor(getResources().getColor(R.color.red_A400));
                    // Redraws with the new data and styling; without this the no-data text could
                    // stay on screen.
                    chartView.invalidate(); // refresh
                });
            }

            @Override
            public void setError(String error) {
                runOnUiThread(() -> {
                    // Replaces the loading text with the error so the empty chart explains itself,
                    // as well as showing a toast.
                    chartView.setNoDataText(error);
                    chartView.invalidate();
                    Toast.makeText(ChartActivity.this, error, Toast.LENGTH_LONG).show();
                });
            }
        });
        invoiceChart.execute();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_main);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar
                , R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description) {
        };
        // Captured by the spinner listener below, which writes the chosen keyno here.
        SharedPreferences prefs = getSharedPreferences("CompanyGas", MODE_PRIVATE);
        drawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        headerView = LayoutInflater.from(this).inflate(R.layout.nav_header_main2, null);
        NavigationView passView = findViewById(R.id.navViewPass);
        passView.addHeaderView(headerView);
        passView.setNavigationItemSelectedListener(this);
        // The spinner is looked up in the header at index 0 of the NavigationView.
        headerView = passView.getHeaderView(0);
        spin = headerView.findViewById(R.id.spinner_menu);
        spinnerAdapter = new SpinnerAdapter(this, Global.eshteraksConstant);
        spin.setAdapter(spinnerAdapter);
        // Restores the previous choice. This also fires onItemSelected, but with the same index,
        // so no recreate follows.
        spin.setSelection(Global.SelectedKeyNo);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The bounds and null check skip positions with no matching entry.
                if (Global.eshteraksConstant.size() > i && Global.eshteraksConstant.get(i) != null) {
                    Global.keyNo = Global.eshteraksConstant.get(i).getKeyNo();
                    // Only a real change persists the key and recreates. For example, with
                    // SelectedKeyNo 0 and position 2 picked, keyno is saved and the activity
                    // restarts. The new instance then selects 2 again, which matches, so it does
                    // not loop.
                    if (Global.SelectedKeyNo != i) {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putString("keyno", Global.keyNo);
                        ed.apply();
                        // recreate() is scheduled rather than immediate, so the assignment below
                        // still runs first and the new instance sees the updated index.
                        recreate();
                    }
                    Global.SelectedKeyNo = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Must run only after Listchart is set. Each Chart becomes a line with x values 1 to 12 taken
     * from getMah01 to getMah12. A null month plots as 0, and intValue drops any fraction, so 12.7
     * would plot as 12.
     */
    private void loadChart() {
        // One-based series counter used only to pick a color.
        int i = 1;
        for (Chart item : Listchart) {
            ArrayList<Entry> yValues = new ArrayList<>();
            if (item.getMah01() != null)
                yValues.add(new BarEntry(1f, item.getMah01().intValue()));
            else
                yValues.add(new BarEntry(1f, 0));
            if (item.getMah02() != null)
                yValues.add(new BarEntry(2f, item.getMah02().intValue()));
            else
                yValues.add(new BarEntry(2f, 0));
            if (item.getMah03() != null)
                yValues.add(new BarEntry(3f, item.getMah03().intValue()));
            else
                yValues.add(new BarEntry(3f, 0));
            if (item.getMah04() != null)
                yValues.add(new Entry(4f, item.getMah04().intValue()));
            else
                yValues.add(new BarEntry(4f, 0));
            if (item.getMah05() != null)
                yValues.add(new Entry(5f, item.getMah05().intValue()));
            else
                yValues.add(new BarEntry(5f, 0));
            if (item.getMah06() != null)
                yValues.add(new Entry(6f, item.getMah06().intValue()));
            else
                yValues.add(new BarEntry(6f, 0));
            if (item.getMah07() != null)
                yValues.add(new Entry(7f, item.getMah07().intValue()));
            else
                yValues.add(new BarEntry(7f, 0));
            if (item.getMah08() != null)
                yValues.add(new Entry(8f, item.getMah08().intValue()));
            else
                yValues.add(new BarEntry(8f, 0));
            if (item.getMah09() != null)
                yValues.add(new Entry(9f, item.getMah09().intValue()));
            else
                yValues.add(new BarEntry(9f, 0));
            if (item.getMah10() != null)
                yValues.add(new Entry(10f, item.getMah10().intValue()));
            else
                yValues.add(new BarEntry(10f, 0));
            if (item.getMah11() != null)
                yValues.add(new Entry(11f, item.getMah11().intValue()));
            else
                yValues.add(new BarEntry(11f, 0));
            if (item.getMah12() != null)
                yValues.add(new Entry(12f, item.getMah12().intValue()));
            else
                yValues.add(new BarEntry(12f, 0));
            // The record's name becomes the legend label for this line.
            LineDataSet set = new LineDataSet(yValues, item.getName());
            // Only the first six series get an explicit color; a seventh or later one keeps the
            // LineDataSet default.
            if (i == 1)
                set.setColor(getResources().getColor(R.color.green_300));
            else if (i == 2)
                set.setColor(getResources().getColor(R.color.red_400));
            else if (i == 3)
                set.setColor(getResources().getColor(R.color.blue_400));
            else if (i == 4)
                set.setColor(getResources().getColor(R.color.yellow_300));
            else if (i == 5)
                set.setColor(getResources().getColor(R.color.orange_400));
            else if (i == 6)
                set.setColor(getResources().getColor(R.color.purple_400));
            // Applied to every series regardless of its color.
            set.setLineWidth(3f);
            dataSets.add(set);
            i++;
        }
        // All series go into one LineData. An empty Listchart gives empty data.
        LineData data = new LineData(dataSets);
        chartView.setData(data);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each case opens another activity and leaves this one on the stack. Unknown ids only
        // close the drawer.
        switch (item.getItemId()) {
            case R.id.nav_eshterak:
                Intent keyno = new Intent(this, KeyNoActivity.class);
                startActivity(keyno);
                break;
            case R.id.nav_message:
                Intent message = new Intent(this, MessageActivty.class);
                startActivity(message);
                break;
            case R.id.nav_meter:
                Intent meter = new Intent(this, SubmitCounterActivity.class);
                startActivity(meter);
                break;
            case R.id.nav_pay:
                Intent pay = new Intent(this, PaymentActivity.class);
                startActivity(pay);
                break;
            case R.id.nav_receipt:
                Intent list = new Intent(this, GabzListActivity.class);
                startActivity(list);
                break;
        }
        // Looked up again rather than using the field, though both refer to the same drawer_main
        // view.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_main);
        drawerLayout.closeDrawer(Gravity.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }
}
