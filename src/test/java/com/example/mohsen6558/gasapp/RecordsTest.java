/*
 * Exercises the bill, bill detail, payment, message, chart and meter reading screens against a
 * MockWebServer that answers each ws2 call from the answer map. Every test opens its screen
 * through open, which holds all responses until the screen has idled for a second. The test then
 * reads each request the app sent through sent, in arrival order, and waits with until for the
 * view to show the answer. Several tests switch to the second of the two subscriptions from setUp
 * with pick(1) and check that the screen reloads for it.
 */
package com.example.mohsen6558.gasapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.adapter.GabzAdapter;
import com.example.mohsen6558.gasapp.adapter.MessageAdapter;
import com.example.mohsen6558.gasapp.model.Eshterak;
import com.example.mohsen6558.gasapp.model.Ghoboz;
import com.example.mohsen6558.gasapp.model.Message;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6..J11: bills, bill detail, payments, messages, chart and meter reading against a mock ws2. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answer = new ConcurrentHashMap<>(); // ws2 call -> JSON
    /**
     * Every dispatch blocks on this latch until open counts it down. JUnit makes a new instance
     * per test, so each test starts with the gate shut.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private Host host;
    /**
     * The number of recorded requests sent has already consumed. sent waits through host.runUntil,
     * keeping the screen running, until the server holds more requests than this.
     */
    private int taken;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                gate.await();
                // substring(5) drops the five characters of "/ws2/", so "/ws2/invoice-list" looks
                // up "invoice-list". A call with no answer gets a 404, which several tests use as
                // the failed load.
                String a = answer.get(r.getPath().substring(5));
                return a == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(a);
            }
        });
        server.start();
        // The screens read these globals: the base URL, the bearer token sent checks, and the
        // mobile number in message and meter forms. The two subscriptions give pick(1) a second
        // entry, and the first one is selected.
        Global.MainAddress = server.url("/").toString();
        Global.token = "tok";
        Global.MobNo = "09121234567";
        Global.eshteraksConstant.clear();
        for (String k : new String[]{"1000123", "1000456"})
            Global.eshteraksConstant.add(new Gson().fromJson("{KeyNo:" + k + "}", Eshterak.class));
        Global.keyNo = "1000123";
        Global.SelectedKeyNo = 0;
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Opens a screen and lets it lay out (the spinner reports its first selection) before ws2 answers, as on a device. */
    private void open(Intent intent) {
        host.start(intent);
        // Requests made during this second stay unanswered. The countDown after it releases them
        // all; a second countDown in a later open does nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gate.countDown();
    }

    private void open(Class<? extends Activity> screen) {
        open(new Intent(host.app, screen));
    }

    /** The form the app sent to ws2/call, checked for its path and token. */
    private String sent(String call) throws InterruptedException {
        // takeRequest returns the oldest unread request, which keeps the checks in the order the
        // app sent them.
        until(() -> server.getRequestCount() > taken);
        taken++;
        RecordedRequest r = server.takeRequest();
        assertEquals("/ws2/" + call, r.getPath());
        assertEquals("Bearer tok", r.getHeader("Authorization"));
        return r.getBody().readUtf8();
    }

    private void until(BooleanSupplier done) {
        // On a 10-second timeout the failure message is the current screen's dump from
        // host.screen.
        assertTrue(host.screen(), host.runUntil(done, 10000));
    }

    private View row(String list, int i) {
        RecyclerView rv = host.view(list);
        // Null while the list is not inflated, and getChildAt gives null for a row not yet laid
        // out, so shows can poll before the data arrives.
        return rv == null ? null : rv.getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private boolean shows(String list, int i, int id, String text) {
        View v = row(list, i);
        return v != null && text.equals(text(v, id));
    }

    private static Integer colour(View v) {
        // Null means no background. Any other background must be a ColorDrawable, or the cast
        // fails.
        return v.getBackground() == null ? null : ((ColorDrawable) v.getBackground()).getColor();
    }

    private void pick(int i) {
        ((Spinner) host.view("spinner_menu")).setSelection(i);
    }

    @Test
    public void billsListReloadsAndOpensDetail() throws Exception {
        // Bedehi, Money and RagamFeli are shown with grouping commas, e.g. 1308000 becomes
        // "1,308,000" and 1760 becomes "1,760". The second bill has Payed 1.
        String bills = "{Status:true,count:2,res:[{ID:104,Money:261600,Bedehi:1308000,Payed:0,TarikhFeli:'1403/03/10',RagamFeli:1760},"
                + "{ID:102,Money:706320,Bedehi:0,Payed:1,TarikhFeli:'1402/11/10',RagamFeli:1420}]}";
        answer.put("invoice-list", bills);
        open(GabzListActivity.class);
        assertEquals("keyno=1000123", sent("invoice-list"));
        until(() -> shows("rcv_ghoboz", 1, R.id.txtCurrentReadDate, "1402/11/10"));
        View first = row("rcv_ghoboz", 0);
        assertEquals("1,308,000 261,600 1,760", text(first, R.id.txtMablagBefore) + " "
                + text(first, R.id.txtCounterCurrentValue) + " " + text(first, R.id.number_factor));
        // An unpaid bill has no background, while a paid one is tinted green_A400.
        assertNull(colour(first));
        assertEquals(host.app.getColor(R.color.green_A400), (int) colour(row("rcv_ghoboz", 1)));

        // Only the first bill's date changes, so waiting for it proves the list was redrawn from
        // the new answer. The child count of 2 then shows the rows were replaced, not appended.
        answer.put("invoice-list", bills.replace("1403/03/10", "1403/02/05"));
        pick(1);
        assertEquals("keyno=1000456", sent("invoice-list"));
        until(() -> shows("rcv_ghoboz", 0, R.id.txtCurrentReadDate, "1403/02/05"));
        assertEquals(2, ((RecyclerView) host.view("rcv_ghoboz")).getChildCount());

        // The click passes the row's ID (102) and the now selected second subscription's key to
        // the detail request.
        row("rcv_ghoboz", 1).performClick();
        until(() -> host.current instanceof DetailsGabzActivity);
        assertEquals("id=102&keyno=1000456", sent("invoice-detail"));
        until(() -> ShadowToast.showedToast("server error")); // left unanswered; its callback ends in this test
    }

    @Test
    public void billDetailShowsRowsAndPaidState() throws Exception {
        String detail = "{Status:true,pay:'false',res:[{name:'رقم کنتور',value:'1760'},{name:'گاز بها',value:'264000'},"
                + "{name:'مالیات بر ارزش افزوده',value:'23760'},{name:'بدهی گذشته',value:'1308000'},{name:'مبلغ قابل پرداخت',value:'1595760'}]}";
        // Runs once unpaid and once with a payment date. replace swaps the only "false" in the
        // JSON, the pay field.
        for (String pay : new String[]{"false", "1402/11/20"}) {
            answer.put("invoice-detail", detail.replace("false", pay));
            open(new Intent(host.app, DetailsGabzActivity.class).putExtra("ID", 104));
            assertEquals("id=104&keyno=1000123", sent("invoice-detail"));
            until(() -> host.text("value_pay").length() > 0);
            StringBuilder rows = new StringBuilder();
            ViewGroup data = host.view("linear_data");
            // Rows sit at even indexes of linear_data, hence the step of 2. Child 1 of a row holds
            // the name and child 0 the value.
            for (int i = 0; i < data.getChildCount(); i += 2) {
                ViewGroup r = (ViewGroup) data.getChildAt(i);
                rows.append(((TextView) r.getChildAt(1)).getText()).append('=').append(((TextView) r.getChildAt(0)).getText()).append(';');
            }
            // Money values get grouping commas, so 264000 becomes "264,000", but the first row's
            // 1760 is shown as sent.
            assertEquals("رقم کنتور=1760;گاز بها=264,000;مالیات بر ارزش افزوده=23,760;بدهی گذشته=1,308,000;مبلغ قابل پرداخت=1,595,760;", rows.toString());
            boolean paid = !pay.equals("false");
            assertEquals(paid ? "پرداخت شده" : "پرداخت نشده", host.text("value_pay"));
            // When paid, the status text changes and the payment time row is visible with the
            // date. When unpaid, both views are hidden and the value is empty.
            assertEquals(paid, host.view("payTime").isShown() && host.view("value_payTime").isShown());
            assertEquals(paid ? pay : "", host.text("value_payTime"));
        }
    }

    @Test
    public void paymentsListAndReload() throws Exception {
        answer.put("pay-list", "{Status:true,res:[{Bank:'بانک ملی',Money:'1014320',Date:'1402/11/20'},{Bank:'بانک ملت',Money:'392400',Date:'1402/09/15'}]}");
        open(PaymentActivity.class);
        // Both requests are taken here so that the next sent reads the one made by pick(1).
        for (int i = 0; i < 2; i++) // the first layout's selection loads once more, as its comment says
            assertEquals("keyno=1000123", sent("pay-list"));
        until(() -> shows("rcv_payments", 1, R.id.name, "بانک ملت"));
        View first = row("rcv_payments", 0);
        assertEquals("بانک ملی 1,014,320 1402/11/20", text(first, R.id.name) + " " + text(first, R.id.money) + " " + text(first, R.id.time));

        answer.put("pay-list", "{Status:true,res:[{Bank:'بانک تجارت',Money:'226640',Date:'1403/02/07'}]}");
        pick(1);
        assertEquals("keyno=1000456", sent("pay-list"));
        until(() -> shows("rcv_payments", 0, R.id.name, "بانک تجارت"));
        // One child proves the two old rows were dropped when the second subscription's list
        // arrived.
        assertEquals(1, ((RecyclerView) host.view("rcv_payments")).getChildCount());
    }

    @Test
    public void messagesOpenMarkReadAndReload() throws Exception {
        String list = "{Status:true,res:[{id:3,title:'یادآوری پرداخت',date:'1403/03/12',message_detail:'دو قبض',type:'1',parity:1,status:'0'},"
                + "{id:1,title:'نکات ایمنی',date:'1403/01/15',message_detail:'دودکش',type:'0',parity:0,status:'1'}]}";
        answer.put("message-list", list);
        open(MessageActivty.class);
        // The message list form also carries the mobile number from Global.MobNo.
        assertEquals("keyno=1000123&mobno=09121234567", sent("message-list"));
        until(() -> shows("rcv_messages", 1, R.id.title, "نکات ایمنی"));
        View first = row("rcv_messages", 0);
        // Type '1' with parity 1 gets one label and type '0' with parity 0 another. Status '0'
        // leaves the row without a background, while status '1' greys it.
        assertEquals("یادآوری پرداخت 1403/03/12 دو قبض خصوصی/فوری", text(first, R.id.title) + " " + text(first, R.id.time)
                + " " + text(first, R.id.description) + " " + text(first, R.id.type));
        assertEquals("عمومی/عادی", text(row("rcv_messages", 1), R.id.type));
        int grey = host.app.getColor(R.color.grey_40);
        assertNull(colour(first));
        assertEquals(grey, (int) colour(row("rcv_messages", 1)));

        answer.put("message-details", "{Status:true,Message:'مشترک گرامی، دو قبض آخر شما پرداخت نشده است.'}");
        // The click sends the row's id 3 and the current key. It then opens a dialog whose title
        // comes from the row and whose body comes from the details answer.
        first.performClick();
        assertEquals("id=3&keyno=1000123", sent("message-details"));
        until(() -> host.view("des_dialog") != null && host.text("des_dialog").startsWith("مشترک"));
        assertEquals("یادآوری پرداخت", host.text("title_dialog"));

        // Every status becomes '1' before closing, so the list reloaded on close must grey the
        // first row. The sent below only consumes that reload request.
        answer.put("message-list", list.replace("status:'0'", "status:'1'"));
        host.click("close");
        sent("message-list");
        until(() -> colour(row("rcv_messages", 0)) != null);
        assertEquals(grey, (int) colour(row("rcv_messages", 0)));

        answer.put("message-list", "{Status:true,res:[{id:4,title:'تشکر',date:'1403/02/08',message_detail:'',type:'1',parity:0,status:'0'}]}");
        pick(1);
        // The switch reloads with the second subscription's key and the same mobile number.
        assertEquals("keyno=1000456&mobno=09121234567", sent("message-list"));
        until(() -> shows("rcv_messages", 0, R.id.title, "تشکر"));
    }

    @Test
    public void chartDrawsTwelveMonthsPerSeriesAndReloads() throws Exception {
        // Each year key becomes its own series of twelve entries at x 1 to 12. Months missing from
        // the answer are plotted as 0, so the first year's '09':150 and '11':270 land at x 9 and x
        // 11.
        answer.put("invoice-chart", "{Status:true,res:{'1402':{'09':150,'11':270},'1403':{'01':230,'03':110}}}");
        open(ChartActivity.class);
        assertEquals("keyno=1000123", sent("invoice-chart"));
        until(() -> ((LineChart) host.view("chart")).getData() != null);
        List<ILineDataSet> sets = ((LineChart) host.view("chart")).getData().getDataSets();
        assertEquals(2, sets.size());
        // Series colours follow the order of the years: green_300 for the first and red_400 for
        // the second.
        int[] colours = {host.app.getColor(R.color.green_300), host.app.getColor(R.color.red_400)};
        String[] values = {"0 0 0 0 0 0 0 0 150 0 270 0 ", "230 0 110 0 0 0 0 0 0 0 0 0 "};
        for (int s = 0; s < 2; s++) {
            StringBuilder ys = new StringBuilder();
            for (int i = 0; i < sets.get(s).getEntryCount(); i++) {
                assertEquals(i + 1, sets.get(s).getEntryForIndex(i).getX(), 0);
                ys.append((int) sets.get(s).getEntryForIndex(i).getY()).append(' ');
            }
            assertEquals(values[s], ys.toString());
            assertEquals(colours[s], sets.get(s).getColor());
        }

        answer.put("invoice-chart", "{Status:true,res:{'1403':{'02':80}}}");
        pick(1);
        assertEquals("keyno=1000456", sent("invoice-chart"));
        until(() -> ((LineChart) host.view("chart")).getData() != null);
        assertEquals(1, ((LineChart) host.view("chart")).getData().getDataSets().size());
        // Picking also stores the chosen index in Global.SelectedKeyNo.
        assertEquals(1, Global.SelectedKeyNo);
    }

    @Test
    public void chartShowsAFailedLoad() throws Exception {
        open(ChartActivity.class); // invoice-chart is not answered
        until(() -> ShadowToast.showedToast(Global.DetectError("")));
    }

    /** After a first load that failed, picking another subscription still loads that one's list. */
    @Test
    public void failedFirstLoadThenAnotherSubscriptionLoads() throws Exception {
        // Each pair is a screen and the call its first load makes. None is answered, so every
        // first load fails with a 404.
        Object[][] screens = {{GabzListActivity.class, "invoice-list"}, {MessageActivty.class, "message-list"},
                {SubmitCounterActivity.class, "karkard-history"}};
        for (Object[] s : screens) {
            // Reset each round because the previous round's pick(1) moved the selection to the
            // second subscription.
            Global.SelectedKeyNo = 0;
            Global.keyNo = "1000123";
            open((Class<? extends Activity>) s[0]); // not answered
            assertTrue(sent((String) s[1]).startsWith("keyno=1000123"));
            // Waits for the loading dialog to close after the failure before switching
            // subscription.
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
            pick(1);
            assertTrue(sent((String) s[1]).startsWith("keyno=1000456"));
        }
    }

    @Test
    public void meterReadingOfflineClosesTheLoadingDialog() {
        // With no active network, the loading dialog must not stay open, either after opening or
        // after a submit. The submit ends in a toast.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(SubmitCounterActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.type("editTextRaghamFeli", "1800");
        host.click("btnSubmit");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ارتباط با اینترنت برقرار نیست", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledRowsDropThePaidAndReadColours() {
        // A paid bill and then an unpaid one are bound to the same holder, as when a row is
        // recycled. The unpaid bind must clear the green background.
        List<Ghoboz> bills = new Gson().fromJson("[{ID:1,Payed:1},{ID:2,Payed:0}]", new TypeToken<List<Ghoboz>>() {}.getType());
        GabzAdapter g = new GabzAdapter(host.app, id -> {}, bills);
        RecyclerView.ViewHolder h = g.onCreateViewHolder(new FrameLayout(host.app), 0);
        g.onBindViewHolder((GabzAdapter.GabzHolder) h, 0);
        g.onBindViewHolder((GabzAdapter.GabzHolder) h, 1);
        assertNull(colour(h.itemView));
        // Likewise a status '1' message and then a status '0' one, checked on the row's main view.
        List<Message> messages = new Gson().fromJson("[{type:'1',parity:0,status:'1'},{type:'1',parity:0,status:'0'}]",
                new TypeToken<List<Message>>() {}.getType());
        MessageAdapter m = new MessageAdapter(position -> {}, messages);
        h = m.onCreateViewHolder(new FrameLayout(host.app), 0);
        m.onBindViewHolder((MessageAdapter.MessageHolder) h, 0);
        m.onBindViewHolder((MessageAdapter.MessageHolder) h, 1);
        assertNull(colour(h.itemView.findViewById(R.id.main)));
    }

    @Test
    public void meterReadingRefusesBlankSendsAndReloads() throws Exception {
        // 'false' for both the last read date and the last read number makes detail_contor show
        // its placeholder text, trailing space included.
        answer.put("karkard-history", "{Status:true,count:0,lastreaddate:'false',lastreadno:'false',res:[]}");
        open(SubmitCounterActivity.class);
        assertEquals("keyno=1000123", sent("karkard-history"));
        until(() -> host.text("detail_contor").equals("نامشخص "));

        host.click("btnSubmit");
        // A blank field is refused by a toast. The next sent expects new-invoice as the following
        // request, so no request was made here.
        assertEquals("رقم اعلامی نمی تواند صفر باشد", ShadowToast.getTextOfLatestToast());
        host.type("editTextRaghamFeli", "1800");
        // Both answers are set before the click because a successful submit reloads
        // karkard-history right after new-invoice.
        answer.put("new-invoice", "{Status:true,res:'OK'}");
        answer.put("karkard-history", "{Status:true,count:1,lastreaddate:'1403/03/25 19:40',lastreadno:'1800',"
                + "res:[{Type:'مشترک',DateTime:'1403/03/25 19:40',Status:'ثبت شده',Number:'1800'}]}");
        host.click("btnSubmit");
        // The form carries the number, the current key and the mobile number, and the field is
        // emptied afterwards.
        assertEquals("num=1800&keyno=1000123&mobno=09121234567", sent("new-invoice"));
        assertEquals("", host.text("editTextRaghamFeli"));
        assertEquals("keyno=1000123", sent("karkard-history"));
        until(() -> shows("rcv_karkard", 0, R.id.number_countor, "1800"));
        assertEquals("کارکرد شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        // The summary line is built from lastreadno and lastreaddate of the reloaded history.
        assertEquals("آخرین رقم کنتور شما 1800 در تاریخ 1403/03/25 19:40", host.text("detail_contor"));
        View r = row("rcv_karkard", 0);
        assertEquals("مشترک 1403/03/25 19:40 ثبت شده", text(r, R.id.type) + " " + text(r, R.id.time) + " " + text(r, R.id.status));
    }
}
