package com.example.mohsen6558.gasapp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpenAllTest {
    @Test
    public void everyActivityOpens() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        PackageInfo pi = shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName());
        pi.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        Class<?>[] all = {SpaleshActivity.class, LoginActivity.class, ValidateActivity.class, Main2Activity.class,
                KeyNoActivity.class, GabzListActivity.class, DetailsGabzActivity.class, PaymentActivity.class,
                MessageActivty.class, ChartActivity.class, SubmitCounterActivity.class, WebViewActivity.class};
        for (Class<?> k : all) {
            System.out.println("open " + k.getSimpleName());
            Robolectric.buildActivity((Class<? extends Activity>) k).setup();
        }
    }
}
