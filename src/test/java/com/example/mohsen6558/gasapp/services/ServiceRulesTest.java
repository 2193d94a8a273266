/*
 * Calls each service's doInBackground directly on the test thread against a MockWebServer and
 * checks which callback it reaches and with what text. setUp points Global at the server and fills
 * in the values the services send. answer() queues replies that are served one per request, in
 * order. Rec and the chart test's callback append each result to got, which every test compares
 * with the expected sequence.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.Global;
import com.example.mohsen6558.gasapp.model.ChangeEshterakResponse;
import com.example.mohsen6558.gasapp.model.Chart;
import com.example.mohsen6558.gasapp.model.DetailGhabzResponse;
import com.example.mohsen6558.gasapp.model.Eshterak;
import com.example.mohsen6558.gasapp.model.SmsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;

/** The services' branches, each service run in this thread through doInBackground. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {
    /**
     * Error text the tests expect for most non-200 codes, bodies that don't parse as JSON, and
     * failed connections.
     */
    static final String UNKNOWN = "خطای نامشخص";
    final MockWebServer server = new MockWebServer();
    final List<String> got = new ArrayList<>();
    final Rec rec = new Rec();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Services build their URLs on this base, so requests arrive as /ws2/<name>, the path
        // sent() asserts.
        Global.MainAddress = server.url("/").toString();
        Global.token = "T1";
        Global.keyNo = "1000123";
        Global.MobNo = "09121234567";
        Global.Google = "g1";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Replies are served first in, first out, one per request that reaches the server.
     */
    void answer(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    /** Takes the next request, checks its path and token, gives its form body. */
    String sent(String path) throws Exception {
        // takeRequest waits without a time limit and returns requests in arrival order, so after
        // several calls this checks only the first.
        RecordedRequest r = server.takeRequest();
        assertEquals("/ws2/" + path, r.getPath());
        assertEquals("Bearer T1", r.getHeader("Authorization"));
        return r.getBody().readUtf8();
    }

    @Test
    public void messageCountGivesTheCountOrAnErrorText() throws Exception {
        answer(200, "{\"Status\":true,\"res\":\"3\"}");
        answer(200, "{\"Status\":false,\"res\":\"NotMessageFind\"}");
        answer(500, "{\"Status\":true,\"res\":\"3\"}");
        answer(200, "<html>");
        // The four calls take the replies in queue order: success "3", a reason mapped by
        // Global.DetectError, then a 500 with a success body and a non-JSON body, both giving
        // UNKNOWN.
        for (int i = 0; i < 4; i++)
            new messageCount(rec).doInBackground();
        assertEquals("keyno=1000123&mobno=09121234567", sent("message-count"));
        assertEquals(Arrays.asList("data 3", "err " + Global.DetectError("NotMessageFind"), "err " + UNKNOWN, "err " + UNKNOWN), got);
    }

    @Test
    public void otherHttpCodesBadJsonAndNoAnswerEachGiveOneError() {
        answer(500, "{\"Status\":true,\"pay\":\"false\",\"res\":[]}");
        new invoiceDetail(rec).doInBackground("7");
        answer(200, "Notfind");
        new keynoList(rec).doInBackground();
        answer(503, "{\"Status\":true,\"res\":\"x\"}");
        new changeMobno(rec).doInBackground("add", "1000123");
        answer(200, "{\"Status\":");
        new changeMobno(rec).doInBackground("add", "1000123");
        answer(502, "{\"Status\":true,\"MSG\":\"sent\"}");
        new sendOTP(rec).doInBackground();
        answer(500, "{\"Status\":true,\"token\":\"t\"}");
        new checkOTP(rec).doInBackground("12345");
        Global.MainAddress = "http://localhost:1/"; // nothing answers there
        new changeMobno(rec).doInBackground("add", "1000123");
        new sendOTP(rec).doInBackground();
        new checkOTP(rec).doInBackground("12345");
        // invoiceDetail's 500 gives "server error" and keynoList's bare Notfind body gives "f";
        // every other failure, including the three calls to port 1, which use no queued reply,
        // gives UNKNOWN once.
        assertEquals(Arrays.asList("err server error", "err f", "err " + UNKNOWN, "err " + UNKNOWN, "err " + UNKNOWN, "err " + UNKNOWN,
                "err " + UNKNOWN, "err " + UNKNOWN, "err " + UNKNOWN), got);
    }

    @Test
    public void checkApp401ClearsTheTokenAndOtherCodesGiveF() throws Exception {
        answer(500, "{\"res\":\"OptinalUpdate\"}");
        new checkApp(rec).doInBackground();
        assertEquals(Collections.singletonList("err f"), got);
        got.clear();
        // A 401 reports tokenError through setData, not as an error, and empties Global.token.
        answer(401, "");
        new checkApp(rec).doInBackground();
        assertEquals(Collections.singletonList("data tokenError"), got);
        assertEquals("", Global.token);
        // sent() reads the first request, made before the 401 cleared the token, so its header
        // still matches Bearer T1.
        assertEquals("version=" + Global.CurrentVersion, sent("check-app"));
    }

    @Test
    public void changeMobnoSendsTypeAndKeyno() throws Exception {
        answer(200, "{\"Status\":true,\"type\":\"del\",\"keyno\":\"1000456\",\"mobno\":\"09121234567\"}");
        new changeMobno(rec).doInBackground("del", "1000456");
        // keyno and type come from the arguments, and mobno and googleid from Global, in this
        // fixed order.
        assertEquals("keyno=1000456&mobno=09121234567&type=del&googleid=g1", sent("change-mobno"));
        assertEquals(Collections.singletonList("data 1000456"), got);
    }

    @Test
    public void invoiceChartMakesAChartPerSeries() throws Exception {
        List<List<Chart>> charts = new ArrayList<>();
        invoiceChartCallBack cb = new invoiceChartCallBack() {
            public void setData(List<Chart> res) { charts.add(res); }
            public void setError(String res) { got.add(res); }
        };
        // Months take numbers or numeric strings: 5 and "7" give 5 and 7, 12.7 gives 12, "x" gives
        // null, and key "4" is not month 04. "sum" is a bare number, so its chart is named but all
        // its months are null.
        answer(200, "{\"Status\":true,\"res\":{\"gas\":{\"01\":5,\"02\":\"7\",\"03\":\"x\",\"12\":12.7,\"4\":9},\"sum\":3}}");
        answer(200, "{\"Status\":true,\"res\":{}}");
        answer(500, "{\"Status\":true,\"res\":{}}");
        answer(200, "{\"Status\":true,\"res\":");
        // The first two replies reach setData, the second as an empty list for res {}; the 500 and
        // the cut-off body each add UNKNOWN to got.
        for (int i = 0; i < 4; i++)
            new invoiceChart(cb).doInBackground();
        assertEquals("keyno=1000123", sent("invoice-chart"));
        List<Chart> l = charts.get(0);
        assertEquals(2, l.size());
        Chart gas = l.get(0), sum = l.get(1);
        assertEquals("gas", gas.getName());
        assertEquals(Arrays.asList(5, 7, null, null, 12), Arrays.asList(gas.getMah01(), gas.getMah02(), gas.getMah03(), gas.getMah04(), gas.getMah12()));
        assertEquals("sum", sum.getName());
        assertEquals(Arrays.asList(null, null, null, null, null, null, null, null, null, null, null, null),
                Arrays.asList(sum.getMah01(), sum.getMah02(), sum.getMah03(), sum.getMah04(), sum.getMah05(), sum.getMah06(),
                        sum.getMah07(), sum.getMah08(), sum.getMah09(), sum.getMah10(), sum.getMah11(), sum.getMah12()));
        assertEquals(Collections.emptyList(), charts.get(1));
        assertEquals(2, charts.size());
        assertEquals(Arrays.asList(UNKNOWN, UNKNOWN), got);
    }

    /** Records each callback as "data ..." or "err ...". */
    class Rec implements messageCountCallBack, checkAppCallBack, changeMobnoCallBack, invoiceDetailCallBack, keynoListCallBack,
            sendOTPCallBack, checkOTPCallBack {
        /**
         * One object serves all seven callback interfaces; each setData overload records just
         * enough to tell results apart: the string, status, key number, pay value or list size.
         */
        public void setData(String d) { got.add("data " + d); }
        public void setData(SmsResponse r) { got.add("data " + r.getStatus()); }
        public void setData(ChangeEshterakResponse r) { got.add("data " + r.getKeyno()); }
        public void setData(String pay, DetailGhabzResponse d) { got.add("data " + pay); }
        public void setData(List<Eshterak> l) { got.add("data " + l.size()); }
        /**
         * setError, error and erorr record alike, so expected lists don't depend on which
         * interface's error method a service calls.
         */
        public void setError(String e) { got.add("err " + e); }
        public void error(String e) { got.add("err " + e); }
        public void erorr(String e) { got.add("err " + e); }
    }
}
