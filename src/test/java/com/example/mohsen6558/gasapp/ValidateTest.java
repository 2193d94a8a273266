/*
 * Drives ValidateActivity against a Ws2 mock server, feeding SMS codes as SMS Retriever broadcasts
 * instead of through Google Play services. The send-otp answer is set at construction because
 * opening the screen requests a code at once. The check-otp and keyno-list answers are added per
 * test. open sets the server address, the mobile number and Global.AutoFillCode, and close resets
 * the globals that StartTest.reset covers.
 */
package com.example.mohsen6558.gasapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.example.mohsen6558.gasapp.helper.AppSignatureHelper;
import com.example.mohsen6558.gasapp.helper.Encrypt;
import com.example.mohsen6558.gasapp.receiver.SmsBroadcastReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J3: the SMS code screen, without Google Play services. */
@RunWith(RobolectricTestRunner.class)
public class ValidateTest {
    final Ws2 ws = new Ws2().answer("send-otp", "{\"Status\":true,\"MSG\":\"sent\"}");
    Host host;

    @Before
    public void open() throws Exception {
        Global.MainAddress = ws.server.url("/").toString();
        Global.MobNo = "09121234567";
        StartTest.reset();
        host = new Host();
        // The first app hash, which the test then expects back in the send-otp form's autofill
        // field.
        Global.AutoFillCode = new AppSignatureHelper(host.app).getAppSignatures().get(0);
    }

    @After
    public void close() throws Exception {
        ws.server.shutdown();
        StartTest.reset();
    }

    private String error() {
        return String.valueOf(((EditText) host.view("input_verify")).getError());
    }

    @Test
    public void sendsCodeRequestRefusesBadCodesResendsAndChangesNumber() throws Exception {
        ws.answer("check-otp", "{\"Status\":false,\"MSG\":\"کد تایید اشتباه است\"}");
        host.start(ValidateActivity.class);
        Map<String, String> f = Ws2.form(ws.next("send-otp"));
        assertEquals("09121234567", f.get("mobno"));
        // checkSum is the mobile number encrypted with the app's key, so decrypting it gives the
        // number back.
        assertEquals("09121234567", Encrypt.decrypt("YOUR_AES_KEY_16B", f.get("checkSum")));
        assertEquals("g7zkHc6j7rh", f.get("autofill"));
        host.click("btnOK");
        assertEquals("کد تاییدیه نمی تواند خالی باشد", error());
        host.type("input_verify", "12a");
        host.click("btnOK");
        // A non-digit code is refused by a toast, not by a field error.
        assertEquals("لطفا به صورت عدد وارد کنید", ShadowToast.getTextOfLatestToast());
        host.type("input_verify", "11111");
        host.click("btnOK");
        assertEquals("11111", Ws2.form(ws.next("check-otp")).get("otp"));
        assertTrue(host.runUntil(() -> "کد تایید اشتباه است".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // A false check-otp shows its MSG both as a toast and as the field error.
        assertEquals("کد تایید اشتباه است", error());
        host.click("btnReSend");
        assertEquals("لطفا منتظر بمانید", ShadowToast.getTextOfLatestToast());
        // Resending too soon is refused and sends nothing: the server has seen only the first
        // send-otp and the check-otp.
        assertEquals(2, ws.server.getRequestCount());
        // 101 seconds of main-looper time pass the resend wait, after which a new send-otp goes
        // out and is taken by ws.next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        host.click("btnReSend");
        assertEquals("کد تایید ارسال شد", ShadowToast.getTextOfLatestToast());
        ws.next("send-otp");
        host.click("btnChangeNumber");
        assertTrue(host.runUntilOn(LoginActivity.class, 2000));
    }

    @Test
    public void smsReceiverGoesWithTheScreen() {
        ActivityController<ValidateActivity> c = Robolectric.buildActivity(ValidateActivity.class).setup();
        // The screen registers exactly one SmsBroadcastReceiver while running and has none left
        // once destroyed.
        assertEquals(1, smsReceivers());
        c.pause().stop().destroy();
        assertEquals(0, smsReceivers());
    }

    private long smsReceivers() {
        return shadowOf(host.app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof SmsBroadcastReceiver).count();
    }

    @Test
    public void smsCodeFillsFieldVerifiesSavesLoginAndRoutes() throws Exception {
        ws.answer("check-otp", "{\"Status\":true,\"token\":\"tok\",\"MSG\":\"OK\"}")
                .answer("keyno-list", "{\"Status\":false,\"res\":\"Notfind\"}");
        host.start(ValidateActivity.class);
        ws.next("send-otp");
        host.app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your gas company code: 12345\ng7zkHc6j7rh"));
        // idle delivers the broadcast. The code is parsed into input_verify, and check-otp is sent
        // without pressing btnOK.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12345", host.text("input_verify"));
        Map<String, String> f = Ws2.form(ws.next("check-otp"));
        assertEquals("09121234567", f.get("mobno"));
        assertEquals("12345", f.get("otp"));
        assertTrue(host.runUntilOn(KeyNoActivity.class, 3000));
        assertEquals("Bearer tok", ws.next("keyno-list").getHeader("Authorization"));
        SharedPreferences p = host.app.getSharedPreferences("CompanyGas", 0);
        // A true check-otp saves the token, the mobile number and the login flag. The token is
        // then used as the bearer for keyno-list, whose Notfind answer routes to KeyNoActivity.
        assertEquals("tok", p.getString("token", null));
        assertEquals("09121234567", p.getString("mobile", null));
        assertTrue(p.getBoolean("login", false));
    }
}
