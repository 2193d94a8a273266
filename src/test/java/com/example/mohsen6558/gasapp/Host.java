package com.example.mohsen6558.gasapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the tests and RunApp: the installer's signing signature, the
 * activity manager (an activity of this app that is started is created and becomes the current
 * one, also when it is recreated; when the current one finishes without starting another, the one
 * below it that is not finishing comes back, as on the back stack; any other intent is kept as the
 * last one sent out) and the main looper with its clock.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    public Intent external;
    private ActivityController<? extends Activity> controller;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public Host() {
        // The app's AsyncTasks run one at a time, across tests too: let an earlier test's finish.
        CountDownLatch idle = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
        try {
            idle.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c3".getBytes())};
    }

    public Host start(Intent intent) {
        if (controller != null && !controller.get().isFinishing())
            controller.pause().stop();
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.push(controller);
        current = controller.get();
        return this;
    }

    public Host start(Class<? extends Activity> cls) {
        return start(new Intent(app, cls));
    }

    /** Runs the main looper, its clock stepping ahead, until done holds or ms of real time pass. */
    public boolean runUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            current = controller.get();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName()))
                    start(next);
                else
                    external = next;
            }
            if (current.isFinishing() && stack.removeIf(c -> c.get().isFinishing()) && !stack.isEmpty())
                current = (controller = stack.peek().restart().resume()).get();
            if (done.getAsBoolean())
                return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public boolean runUntilOn(Class<? extends Activity> cls, long ms) {
        return runUntil(() -> cls.isInstance(current), ms);
    }

    /** The view of that id name in the dialog on top, else in the current activity. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        Dialog dialog = dialog();
        View v = dialog != null ? dialog.findViewById(id) : null;
        return (T) (v != null ? v : current.findViewById(id));
    }

    public void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    public void click(String name) {
        view(name).performClick();
    }

    public String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** The current screen as text: its name, the dialog on top, each shown text, the last toast. */
    public String screen() {
        StringBuilder s = new StringBuilder("== " + current.getClass().getSimpleName() + "\n");
        Dialog dialog = dialog();
        if (dialog != null)
            texts(dialog.getWindow().getDecorView(), s.append("dialog:\n"));
        texts(current.getWindow().getDecorView(), s);
        if (ShadowToast.getTextOfLatestToast() != null)
            s.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        if (external != null)
            s.append("sent out: ").append(external).append('\n');
        return s.toString();
    }

    /** The dialog on top, if it is showing and the current activity's (a finished one's is gone). */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context c = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        while (c instanceof ContextWrapper && c != current)
            c = ((ContextWrapper) c).getBaseContext();
        return c == current ? dialog : null;
    }

    private void texts(View v, StringBuilder s) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            s.append("  ").append(name).append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), s);
    }
}
