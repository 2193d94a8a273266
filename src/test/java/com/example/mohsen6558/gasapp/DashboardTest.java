/*
 * Drives the dashboard, the subscription list and the CRM web page under Robolectric against a
 * MockWebServer that fakes the ws2 endpoints. Before each test, up points Global at the server and
 * seeds preferences as a user logged in on A. Each test then starts an activity through Host and
 * waits with await for a screen state. The dispatcher records every request in sent as "path body
 * Authorization", which the tests search to prove what was or was not asked. hold lets a test
 * stall the answers for one subscription so that late replies can be checked.
 */
package com.example.mohsen6558.gasapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.model.EshterakRespons;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J4 dashboard, J5 subscriptions, J12 CRM page; A owes 12345678901, B owes nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DashboardTest {
    /**
     * A and B start in keys in that order, so spinner position 1 is B; every request must carry
     * MOB.
     */
    static final String A = "1000123", B = "1000456", MOB = "09121234567";
    /**
     * DEBT is followed on screen by A's grouped amount, and ZERO is the whole text shown for B.
     */
    static final String DEBT = " تا تاریخ 1403/03/10 بدهی شما ", ZERO = " تا تاریخ 1403/02/05 بدهی شما صفر";
    final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's thread and read on the test thread, hence the synchronized list;
     * count locks it while streaming.
     */
    final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /**
     * Mutable so that change-mobno can add and remove codes, and list() reflects them at the next
     * keyno-list request.
     */
    final List<String> keys = new ArrayList<>(List.of(A, B));
    final Map<String, CountDownLatch> hold = new ConcurrentHashMap<>(); // keyno -> its answers wait for this
    /**
     * Built per test before prefs: Host waits for earlier tests' AsyncTasks and installs a signing
     * signature.
     */
    Host host = new Host();
    SharedPreferences prefs = host.app.getSharedPreferences("CompanyGas", 0);

    /**
     * Builds the keyno-list answer from keys in order, such as
     * {"Status":true,"res":[{"KeyNo":"1000123","Name":"n1000123"},...]}; with no keys it answers
     * Status false with res "Notfind".
     */
    String list() {
        StringBuilder s = new StringBuilder();
        for (String k : keys)
            s.append(s.length() > 0 ? "," : "").append("{\"KeyNo\":\"").append(k).append("\",\"Name\":\"n").append(k).append("\"}");
        return keys.isEmpty() ? "{\"Status\":false,\"res\":\"Notfind\"}" : "{\"Status\":true,\"res\":[" + s + "]}";
    }

    @Before
    public void up() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // k is the keyno form value from the body. A body without keyno makes replaceAll
                // match nothing, so k becomes the whole body and matches no case below.
                String p = r.getPath().replace("/ws2/", ""), b = r.getBody().readUtf8(), k = b.replaceAll(".*keyno=(\\w*).*", "$1");
                sent.add(p + " " + b + " " + r.getHeader("Authorization"));
                // The wait happens after recording and on the server's thread, so sent shows a
                // request even while its answer is held, for at most 10 seconds.
                if (hold.containsKey(k))
                    hold.get(k).await(10, TimeUnit.SECONDS);
                // change-mobno answers true when add is requested (ArrayList.add always returns
                // true) or when remove finds the code; removing an absent code falls through to
                // Notfind. message-count gives 3 for A and 0 otherwise, and last-bedehi gives A a
                // debt with bill and payment ids and everyone else Zero.
                String j = p.equals("keyno-list") ? list()
                        : p.equals("change-mobno") && (b.contains("type=add") ? keys.add(k) : keys.remove(k)) ? "{\"Status\":true,\"keyno\":\"" + k + "\"}"
                        : p.equals("message-count") ? "{\"Status\":true,\"res\":\"" + (k.equals(A) ? 3 : 0) + "\"}"
                        : p.equals("last-bedehi") && k.equals(A) ? "{\"Status\":true,\"res\":\"Debt\",\"date\":\"1403/03/10\",\"ShGabz\":\"1000123104\",\"ShPardakht\":\"1234104\",\"Money\":\"12345678901\"}"
                        : p.equals("last-bedehi") ? "{\"Status\":true,\"res\":\"Zero\",\"date\":\"1403/02/05\"}" : "{\"Status\":false,\"res\":\"Notfind\"}";
                return new MockResponse().setBody(j);
            }
        });
        server.start();
        // The app builds every URL from MainAddress, so this sends all traffic to the mock server;
        // it has to follow start, which picks the port.
        Global.MainAddress = server.url("/").toString();
        // Global's fields are static and outlive a test in the same JVM, so each one the app reads
        // is reset here.
        Global.token = "tok";
        Global.Google = "g";
        Global.MobNo = MOB;
        Global.keyNo = A;
        Global.SelectedKeyNo = -1;
        Global.CRM = true;
        Global.MotagaziURL = "";
        Global.eshteraksConstant.clear();
        // The cached subscriptions are parsed from the same JSON the server will send, so they
        // match keys before any request.
        Global.eshteraksConstant.addAll(new Gson().fromJson(list(), EshterakRespons.class).getRes());
        prefs.edit().putString("mobile", MOB).putString("token", "tok").putBoolean("login", true).putString("keyno", A).apply();
    }

    @After
    public void down() throws Exception {
        // Releasing every latch lets stalled server threads answer before shutdown.
        hold.values().forEach(CountDownLatch::countDown);
        server.shutdown();
    }

    /**
     * On timeout the failure message is the current screen text followed by every recorded
     * request.
     */
    void await(java.util.function.BooleanSupplier done) {
        boolean ok = host.runUntil(done, 10000);
        assertTrue(host.screen() + sent, ok);
    }

    /**
     * Prefix match: count("last-bedehi") counts both subscriptions, while count("last-bedehi
     * keyno=" + B) counts only B.
     */
    long count(String s) {
        synchronized (sent) {
            return sent.stream().filter(x -> x.startsWith(s)).count();
        }
    }

    /**
     * Returns the short class name of the next started intent, such as .GabzListActivity, or its
     * data URI when it names no component.
     */
    String next() {
        Intent i = shadowOf(host.app).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getDataString();
    }

    /** Every debt request was for B and the screen shows B's zero debt with no pay button. */
    void showsOnlyB() {
        await(() -> count("last-bedehi") >= 2 && host.text("txtBedehiData").equals(ZERO));
        // Checked against all of sent, so any request naming A, debt or message count, fails.
        assertFalse(sent.toString(), sent.toString().contains("keyno=" + A));
        assertEquals(View.GONE, host.view("btnPay").getVisibility());
    }

    @Test
    public void dashboardShowsDebtBadgePaysAndSwitches() {
        host.start(Main2Activity.class);
        // A's 12345678901 must appear grouped as 12,345,678,901 after DEBT, and A's count of 3
        // fills the badge.
        await(() -> host.text("count_show").equals("3") && host.text("txtBedehiData").equals(DEBT + "12,345,678,901"));
        assertTrue(sent.contains("last-bedehi keyno=" + A + "&mobno=" + MOB + " Bearer tok"));
        assertTrue(sent.contains("message-count keyno=" + A + "&mobno=" + MOB + " Bearer tok"));
        host.click("btnPay");
        // The pay URL carries the bill id as sh, the payment id as p and the subscription as k,
        // all taken from A's last-bedehi answer.
        assertEquals(Global.MainAddress + "userpay/mobilegabzpay?sh=1000123104&p=1234104&k=" + A, next());
        ((Spinner) host.view("spinner_menu")).setSelection(1);
        // B's message count of 0 hides the badge instead of showing 0.
        await(() -> host.text("txtBedehiData").equals(ZERO) && host.view("count_show").getVisibility() == View.GONE);
        assertEquals(View.GONE, host.view("btnPay").getVisibility());
        assertTrue(sent.contains("message-count keyno=" + B + "&mobno=" + MOB + " Bearer tok"));
        // The choice is saved, so the next start opens on B.
        assertEquals(B, prefs.getString("keyno", ""));
    }

    @Test
    public void answersForASubscriptionLeftAreDropped() {
        // Both subscriptions' answers are held so that the switch to B happens while A's requests
        // are still pending.
        hold.put(A, new CountDownLatch(1));
        hold.put(B, new CountDownLatch(1));
        host.start(Main2Activity.class);
        ((Spinner) host.view("spinner_menu")).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // A's answers are released after the switch; neither may reach the screen.
        hold.get(A).countDown();
        await(() -> count("last-bedehi keyno=" + B) + count("message-count keyno=" + B) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The loading dialog still shows and the debt text is still empty, so A's late answers
        // were dropped while B's are held.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", host.text("txtBedehiData"));
        hold.get(B).countDown();
        // Once B is released, its zero debt appears and the dialog closes.
        await(() -> host.text("txtBedehiData").equals(ZERO) && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutGoesToLoginAndAsksNothing() {
        // Login false with a one-space mobile is the same state that logging out writes in
        // changeMobileAndBackAsk.
        prefs.edit().putBoolean("login", false).putString("mobile", " ").commit();
        host.start(Main2Activity.class);
        await(() -> host.current instanceof LoginActivity);
        // One more real second proves no debt or count request goes out after the redirect.
        assertFalse(host.runUntil(() -> count("last-bedehi") + count("message-count") > 0, 1000));
    }

    @Test
    public void linkShowsThatSubscriptionUntilAnotherIsPicked() {
        // An icainfo link whose host is B's code opens the dashboard on B rather than the saved A.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("icainfo://" + B), host.app, Main2Activity.class));
        showsOnlyB();
        ((Spinner) host.view("spinner_menu")).setSelection(0);
        await(() -> host.text("txtBedehiData").startsWith(DEBT));
        host.click("btnFeedBack");
        await(() -> host.current instanceof WebViewActivity);
        host.current.finish();
        await(() -> host.current instanceof Main2Activity);
        // For a full second after returning from the feedback page, keyNo stays A and B's zero
        // debt does not come back, so the link stops applying once A is picked.
        assertFalse(host.runUntil(() -> !A.equals(Global.keyNo) || host.text("txtBedehiData").equals(ZERO), 1000));
    }

    @Test
    public void changeMobileAndBackAsk() {
        // With CRM off, the CRM card is hidden.
        Global.CRM = false;
        host.start(Main2Activity.class);
        assertEquals(View.GONE, host.view("CRMCardView").getVisibility());
        host.click("btnChangeMobno");
        // Clicking manfi in the change-mobno question leaves the activity running; the same holds
        // for the question raised by back.
        host.click("manfi");
        assertFalse(host.current.isFinishing());
        host.current.onBackPressed();
        host.click("manfi");
        ((Spinner) host.view("spinner_menu")).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.des_dialog)); // the loading dialog, not the question
        // With keyno removed from preferences, leaving by back and mosabat sends a home-category
        // intent, finishes the activity and stores B, the subscription then shown.
        prefs.edit().remove("keyno").commit();
        host.current.onBackPressed();
        host.click("mosabat");
        assertEquals(Intent.CATEGORY_HOME, shadowOf(host.app).getNextStartedActivity().getCategories().iterator().next());
        assertTrue(host.current.isFinishing());
        assertEquals(B, prefs.getString("keyno", ""));
        host.start(Main2Activity.class);
        // Confirming the change-mobno question logs out, writing login false and a one-space
        // mobile.
        host.click("btnChangeMobno");
        host.click("mosabat");
        await(() -> host.current instanceof LoginActivity);
        assertFalse(prefs.getBoolean("login", true));
        assertEquals(" ", prefs.getString("mobile", ""));
    }

    @Test
    public void tilesAndDrawerOpenTheirScreens() {
        // An empty KhadamatAddress makes btnSamane open MainAddress; the last click, made after an
        // address is set, opens that address instead.
        Global.KhadamatAddress = "";
        host.start(Main2Activity.class);
        assertEquals(View.VISIBLE, host.view("CRMCardView").getVisibility());
        StringBuilder s = new StringBuilder();
        for (String id : "btnShowGhoboz btnPayments btn_message btn_chart btnElamKarkard btnModiriatEshterak btnFeedBack btnSamane".split(" ")) {
            host.click(id);
            s.append(next()).append(' ');
        }
        NavigationView nav = host.view("navViewPass");
        // The drawer entries open the same screens as the first six tiles, in the same order.
        for (int id : new int[]{R.id.nav_receipt, R.id.nav_pay, R.id.nav_message, R.id.nav_chart, R.id.nav_meter, R.id.nav_eshterak}) {
            nav.getMenu().performIdentifierAction(id, 0);
            s.append(next()).append(' ');
        }
        Global.KhadamatAddress = "http://khadamat.example/";
        host.click("btnSamane");
        assertEquals(".GabzListActivity .PaymentActivity .MessageActivty .ChartActivity .SubmitCounterActivity .KeyNoActivity .WebViewActivity "
                + Global.MainAddress + " .GabzListActivity .PaymentActivity .MessageActivty .ChartActivity .SubmitCounterActivity .KeyNoActivity "
                + Global.KhadamatAddress, s + next());
    }

    @Test
    public void crmPageLoadsWithScripts() {
        // The page must load CRMURL exactly, with JavaScript and DOM storage switched on.
        Global.CRMURL = "http://crm.example/form";
        host.start(WebViewActivity.class);
        WebView w = host.view("webview");
        assertEquals(Global.CRMURL, shadowOf(w).getLastLoadedUrl());
        assertTrue(w.getSettings().getJavaScriptEnabled() && w.getSettings().getDomStorageEnabled());
    }

    String rows() {
        RecyclerView rv = host.view("rcv_accounts");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            s.append(((TextView) rv.getChildAt(i).findViewById(R.id.code_eshterak)).getText()).append(' ');
        return s.toString();
    }

    @Test
    public void subscriptionsAddRemoveAndBack() {
        host.start(KeyNoActivity.class);
        // frameEshterak stays hidden while the user has codes.
        assertEquals(View.GONE, host.view("frameEshterak").getVisibility());
        await(() -> rows().equals(A + " " + B + " "));
        host.click("btn_float_add");
        host.type("edit_dialog", "2000789");
        host.click("mosabat");
        await(() -> rows().equals(A + " " + B + " 2000789 "));
        // The add request carries the new code, the mobile, type=add and Global.Google as
        // googleid.
        assertTrue(sent.contains("change-mobno keyno=2000789&mobno=" + MOB + "&type=add&googleid=g Bearer tok"));
        host.click("btn_float_add");
        // A code with a letter is refused by an alert before any request, so change-mobno is still
        // counted once.
        host.type("edit_dialog", "12a");
        host.click("mosabat");
        assertEquals("کد اشتراک فقط باید شامل عدد باشد.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, count("change-mobno"));
        ((RecyclerView) host.view("rcv_accounts")).getChildAt(2).findViewById(R.id.btn_remove).performClick();
        // Removing row 2 posts type=del and fetches the list again, the third keyno-list after the
        // initial load and the one after adding.
        await(() -> rows().equals(A + " " + B + " ") && count("keyno-list") == 3);
        assertTrue(sent.contains("change-mobno keyno=2000789&mobno=" + MOB + "&type=del&googleid=g Bearer tok"));
        host.current.onBackPressed();
        assertEquals(".Main2Activity", next());
    }

    @Test
    public void tappedRowOpensItsDashboard() {
        host.start(KeyNoActivity.class);
        await(() -> rows().equals(A + " " + B + " "));
        ((RecyclerView) host.view("rcv_accounts")).getChildAt(1).performClick();
        await(() -> host.current instanceof Main2Activity);
        showsOnlyB();
    }

    @Test
    public void emptyListStaysRegistersAndLogsOut() {
        // With no keys the server answers Status false with res "Notfind".
        keys.clear();
        Global.MotagaziURL = "http://motagazi.example/new";
        host.start(KeyNoActivity.class);
        await(() -> "کد اشتراکی تعریف نشده".equals(ShadowToast.getTextOfLatestToast()));
        host.current.onBackPressed();
        // Back only shows a toast and does not finish while no code exists.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("کد اشتراکی برای شما تعریف نشده"));
        assertFalse(host.current.isFinishing());
        host.click("btnEshterakPaziri");
        // The registration button opens MotagaziURL with the mobile appended as mobno.
        assertEquals(Global.MotagaziURL + "?mobno=" + MOB, next());
        // Confirming the change-number question logs out, as on the dashboard.
        host.click("btn_float_change_number");
        host.click("mosabat");
        await(() -> host.current instanceof LoginActivity);
        assertFalse(prefs.getBoolean("login", true));
        assertEquals(" ", prefs.getString("mobile", ""));
    }
}
