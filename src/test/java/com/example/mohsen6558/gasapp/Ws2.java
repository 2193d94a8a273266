/*
 * Serves canned ws2 replies from a MockWebServer: answer() registers a body per call name,
 * dispatch() picks it by the path after the last "/ws2/", and next() and form() read back what the
 * code under test sent.
 */
package com.example.mohsen6558.gasapp;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Has its MockWebServer answer each ws2 call by its name (any other gets an error code). */
class Ws2 extends Dispatcher {
    final MockWebServer server = new MockWebServer();
    final Map<String, MockResponse> answers = new HashMap<>();

    Ws2() {
        server.setDispatcher(this);
    }

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        // An unregistered name gets the default 200 code with a body reporting DataError.
        return answers.getOrDefault(r.getPath().replaceAll(".*/ws2/", ""),
                new MockResponse().setBody("{\"Status\":false,\"res\":\"DataError\"}"));
    }

    Ws2 answer(String name, String body) {
        answers.put(name, new MockResponse().setBody(body));
        return this;
    }

    /** The next request to ws2/name, skipping others. */
    RecordedRequest next(String name) throws InterruptedException {
        // Each skipped request is consumed, so a later next() for its name will not see it.
        RecordedRequest r;
        while (!(r = server.takeRequest(5, TimeUnit.SECONDS)).getPath().endsWith("ws2/" + name)) ;
        return r;
    }

    static Map<String, String> form(RecordedRequest r) throws Exception {
        Map<String, String> f = new HashMap<>();
        // Only values are URL-decoded; a repeated key keeps its last value.
        for (String kv : r.getBody().readUtf8().split("&"))
            f.put(kv.split("=", 2)[0], URLDecoder.decode(kv.split("=", 2)[1], "UTF-8"));
        return f;
    }
}
