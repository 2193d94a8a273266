/*
 * Drives the login screen against a mock ws2 server. The logo opens an outside link. Two bad
 * mobile numbers are refused while the screen stays open. A valid number is saved to Global.MobNo,
 * posted to send-otp, and moves the app on to ValidateActivity.
 */
package com.example.mohsen6558.gasapp;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** J2: the number is checked; a valid one opens ValidateActivity, which asks a code for it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void numberIsCheckedThenValidateOpens() throws Exception {
        Ws2 ws = new Ws2().answer("send-otp", "{\"Status\":true}");
        // Set before the screen starts so that its requests reach this mock server.
        Global.MainAddress = ws.server.url("/").toString();
        Host host = new Host().start(LoginActivity.class);
        host.click("icainfologo");
        host.runUntil(() -> host.external != null, 1000);
        assertEquals("http://appmaker.example", host.external.getDataString());
        // Each pair is an input and the field error it must raise: an empty number, and ten digits
        // without the leading zero.
        String[][] bad = {{"", "شماره همراه نمی تواند خالی باشد"}, {"9121234567", "لطفا شماره همراه را بصورت صحیح وارد کنید"}};
        for (String[] b : bad) {
            host.type("input_MobNo", b[0]);
            host.click("btnOK");
            assertEquals(b[1], String.valueOf(((EditText) host.view("input_MobNo")).getError()));
            assertFalse(host.current.isFinishing());
        }
        host.type("input_MobNo", "09121234567");
        host.click("btnOK");
        assertTrue(host.runUntilOn(ValidateActivity.class, 3000));
        assertEquals("09121234567", Global.MobNo);
        assertEquals("09121234567", Ws2.form(ws.next("send-otp")).get("mobno"));
        ws.server.shutdown();
    }
}
