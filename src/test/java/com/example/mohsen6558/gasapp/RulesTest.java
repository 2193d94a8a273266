/*
 * Checks app helpers without a server. It covers Global.DetectError's mapping from code to text,
 * the Encrypt round trip, and SmsBroadcastReceiver's callbacks. It also covers
 * Global.isInternetConnected under shadowed network states and AppSignatureHelper's app hash. Each
 * test builds its input directly and calls the helper a few times.
 */
package com.example.mohsen6558.gasapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.example.mohsen6558.gasapp.helper.AppSignatureHelper;
import com.example.mohsen6558.gasapp.helper.Encrypt;
import com.example.mohsen6558.gasapp.receiver.SmsBroadcastReceiver;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The text DetectError returns for a code it does not know.
     */
    static final String UNKNOWN = "خطای نامشخص";
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void detectErrorMatchesNineCodesExactlyAndThreeIgnoringCase() {
        Set<String> texts = new HashSet<>();
        // These nine codes match only in their exact case: upper-casing any of them falls back to
        // UNKNOWN.
        for (String c : new String[]{"KeyNoError", "WrongKeyNo", "IDError", "NotFound", "Notfind", "MobNoError",
                "NumError", "CalcDateProblem", "NotFoundInvoice"}) {
            texts.add(Global.DetectError(c));
            assertEquals(c, UNKNOWN, Global.DetectError(c.toUpperCase()));
        }
        // These three codes match ignoring case, so a lower-cased code gives the same text.
        for (String c : new String[]{"OverLimitTest", "NotMessageFind", "DataError"}) {
            texts.add(Global.DetectError(c));
            assertEquals(c, Global.DetectError(c), Global.DetectError(c.toLowerCase()));
        }
        assertFalse(texts.contains(UNKNOWN));
        // All twelve texts are known and differ from one another.
        assertEquals(12, texts.size());
        // the text the screens compare with to tell "no subscription"
        assertEquals("تعداد صفر می باشد", Global.DetectError("Notfind"));
        assertEquals(UNKNOWN, Global.DetectError("Other"));
    }

    @Test
    public void encryptUsesItsKeyAndAFreshIvThatDecryptReverses() {
        String a = Encrypt.encrypt("0123456789abcdef", "09121234567");
        String b = Encrypt.encrypt("0123456789abcdef", "09121234567");
        // The output is two Base64 parts joined by ':', each decoding to 16 bytes. The second part
        // differs between two encryptions of the same text, yet both decrypt back.
        String[] parts = a.split(":");
        assertEquals(2, parts.length);
        assertEquals(16, Base64.decode(parts[0], Base64.DEFAULT).length);
        assertEquals(16, Base64.decode(parts[1], Base64.DEFAULT).length);
        assertNotEquals(parts[1], b.split(":")[1]);
        assertEquals("09121234567", Encrypt.decrypt("0123456789abcdef", a));
        assertEquals("09121234567", Encrypt.decrypt("0123456789abcdef", b));
        // decrypt returns null for input without the ':' separator and for a key other than the
        // one used.
        assertNull(Encrypt.decrypt("0123456789abcdef", parts[0]));
        assertNull(Encrypt.decrypt("short", a));
        // a shorter key is padded with "0" to 16 characters
        assertEquals("09121234567", Encrypt.decrypt("short00000000000", Encrypt.encrypt("short", "09121234567")));
    }

    @Test
    public void smsReceiverGivesTheCodeOrTheTimeout() {
        List<String> got = new ArrayList<>();
        SmsBroadcastReceiver r = new SmsBroadcastReceiver();
        r.setOnOtpListeners(new OtpReceivedInterface() {
            public void onOtpReceived(String otp) { got.add(otp); }
            public void onOtpTimeout() { got.add("timeout"); }
        });
        // Only an SMS that carries a code reaches onOtpReceived, with just the digits. The second
        // SMS has no code and adds nothing, and a TIMEOUT status calls onOtpTimeout.
        r.onReceive(app, sms(CommonStatusCodes.SUCCESS, "<#> Your gas company code: 48213\nFA+9qCX9VSu"));
        r.onReceive(app, sms(CommonStatusCodes.SUCCESS, "<#> Your gas company code\nFA+9qCX9VSu"));
        r.onReceive(app, sms(CommonStatusCodes.TIMEOUT, null));
        assertEquals(Arrays.asList("48213", "timeout"), got);
    }

    /**
     * Builds an SMS Retriever broadcast with the given status code and message text as its extras.
     */
    static Intent sms(int code, String text) {
        return new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(code))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
    }

    @Test
    public void internetConnectedOnlyWithAConnectedActiveNetwork() {
        // Robolectric's default active network counts as connected; a disconnected network, or
        // none at all, does not.
        assertTrue(Global.isInternetConnected(app));
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Global.isInternetConnected(app));
        cm.setActiveNetworkInfo(null);
        assertFalse(Global.isInternetConnected(app));
    }

    @Test
    public void appHashFollowsTheSmsRetrieverScheme() throws Exception {
        // The package's signature is replaced with four known bytes so that the expected hash can
        // be computed here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, (byte) 0x82, 0x01, 0x0a})};
        // Expected hash: SHA-256 of the package name, a space and the signature as hex characters.
        // The first 9 bytes are encoded in Base64 without padding (12 characters) and cut to 11.
        byte[] d = MessageDigest.getInstance("SHA-256")
                .digest((app.getPackageName() + " 3082010a").getBytes(StandardCharsets.UTF_8));
        String want = java.util.Base64.getEncoder().withoutPadding().encodeToString(Arrays.copyOf(d, 9)).substring(0, 11);
        assertEquals(Collections.singletonList(want), new AppSignatureHelper(app).getAppSignatures());
    }
}
