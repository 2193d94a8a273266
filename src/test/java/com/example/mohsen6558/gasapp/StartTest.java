/*
 * Runs SpaleshActivity at the "Local" city setting against a Ws2 mock server bound to localhost
 * port 80, and checks where it routes for each check-app and keyno-list answer. setUp resets the
 * Global login fields and answers check-app with no update by default. Tests that need a saved
 * login write it to the CompanyGas preferences with login before the screen starts. tearDown shuts
 * the server and resets the globals again for later tests.
 */
package com.example.mohsen6558.gasapp;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;

/** J1: the launcher at the "Local" setting, its ws2/check-app answers and its routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    final Ws2 ws = new Ws2();
    Host host;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 80 on localhost is where the "Local" setting's requests arrive, as the check-app
        // path assertion shows.
        ws.server.start(InetAddress.getByName("localhost"), 80);
        Global.CityName = "Local";
        reset();
        host = new Host();
        prefs = host.app.getSharedPreferences("CompanyGas", 0);
        ws.answer("check-app", "{\"Status\":true,\"res\":\"NoUpdate\"}");
    }

    @After
    public void tearDown() throws Exception {
        ws.server.shutdown();
        reset();
    }

    /** The Global fields these tests rely on, as at a fresh start; also left so for other tests. */
    static void reset() {
        Global.token = "";
        Global.keyNo = "0";
        Global.SelectedKeyNo = -1;
        Global.eshteraksConstant.clear();
    }

    private void login() {
        // commit writes synchronously, so the splash sees the login when it starts.
        prefs.edit().putBoolean("login", true).putString("mobile", "09121234567").putString("token", "tok").commit();
    }

    /** The update dialog's text, after pressing its button. */
    private String closeDialog() {
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        // The text is read before the button is pressed, while the dialog is still up.
        String text = host.text("des_dialog");
        host.click("mosabat");
        return text;
    }

    @Test
    public void noLoginOpensLogin() throws Exception {
        host.start(SpaleshActivity.class);
        assertEquals("version: 4.0", host.text("txtVersion"));
        assertEquals("شرکت گاز استان اردبیل", host.text("txtTitle"));
        assertTrue(host.runUntilOn(LoginActivity.class, 5000));
        RecordedRequest r = ws.next("check-app");
        // Without a saved login only check-app is called, with the app version in its form.
        assertEquals("/daftar/web/index.php/ws2/check-app", r.getPath());
        assertEquals("4.0", Ws2.form(r).get("version"));
    }

    @Test
    public void savedLoginWithSubscriptionsOpensDashboard() throws Exception {
        login();
        ws.answer("keyno-list", "{\"Status\":true,\"res\":[{\"KeyNo\":\"1000123\",\"Name\":\"Ali\"}]}");
        host.start(SpaleshActivity.class);
        assertTrue(host.runUntilOn(Main2Activity.class, 5000));
        RecordedRequest r = ws.next("keyno-list");
        assertEquals("Bearer tok", r.getHeader("Authorization"));
        Map<String, String> f = Ws2.form(r);
        assertEquals("09121234567", f.get("mobno"));
        // googleid must be sent, must be non-empty and must equal Global.Google.
        assertEquals(Global.Google, f.get("googleid"));
        assertFalse(Global.Google.isEmpty());
    }

    @Test
    public void subscriptionListErrorEndsSplashWithItsMessage() {
        login();
        ws.answer("keyno-list", "{\"Status\":false,\"res\":\"DataError\"}");
        host.start(SpaleshActivity.class);
        assertTrue(host.runUntil(() -> host.current.isFinishing(), 5000));
        // A false Status with a code ends the splash and toasts that code's DetectError text.
        assertEquals(Global.DetectError("DataError"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionalUpdateShowsDialogThenGoesOnToSubscriptions() throws Exception {
        login();
        ws.answer("check-app", "{\"Status\":true,\"res\":\"OptinalUpdate\"}")
                .answer("keyno-list", "{\"Status\":false,\"res\":\"Notfind\"}");
        host.start(SpaleshActivity.class);
        assertTrue(closeDialog().contains("پیشنهاد میشود"));
        assertTrue(host.runUntilOn(KeyNoActivity.class, 5000));
    }

    @Test
    public void requiredUpdateDialogEndsApp() {
        ws.answer("check-app", "{\"Status\":true,\"res\":\"RequirementUpdate\"}");
        host.start(SpaleshActivity.class);
        assertTrue(closeDialog().contains("غیر فعال شده است"));
        assertTrue(host.current.isFinishing());
        // After a required update the app must not go on to the login screen.
        assertFalse(host.runUntilOn(LoginActivity.class, 2500));
    }

    @Test
    public void rejectedTokenClearsLoginAndOpensLogin() throws Exception {
        login();
        // A 401 for check-app must clear the saved token to an empty string and the login flag,
        // then open login.
        ws.answers.put("check-app", new MockResponse().setResponseCode(401));
        host.start(SpaleshActivity.class);
        assertTrue(host.runUntilOn(LoginActivity.class, 5000));
        assertEquals("Bearer tok", ws.next("check-app").getHeader("Authorization"));
        assertEquals("", prefs.getString("token", null));
        assertFalse(prefs.getBoolean("login", true));
    }
}
