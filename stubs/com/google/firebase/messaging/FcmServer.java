// Stand-in for Firebase Cloud Messaging's legacy HTTP send endpoint (POST <base>/fcm/send): a small
// server on 127.0.0.1 that answers as that endpoint does and hands each data message addressed to
// this install's token to the app's messaging service.
package com.google.firebase.messaging;

import android.app.AppGlobals;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class FcmServer {

    private static final String PROPERTY_SERVER_URL = "fcm.server.url";
    private static FcmServer sInstance;
    private final HttpServer mServer;
    private final List<Request> mRequests = new CopyOnWriteArrayList<>();
    private final AtomicLong mNextId = new AtomicLong(System.currentTimeMillis());

    private FcmServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/fcm/send", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    /**
     * Starts the server on an ephemeral port the first time (later calls return the running one)
     * and points the app's base URL at it through the system property "fcm.server.url".
     */
    public static synchronized FcmServer start() {
        if (sInstance == null) {
            try {
                sInstance = new FcmServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(PROPERTY_SERVER_URL, sInstance.getBaseUrl());
        return sInstance;
    }

    /**
     * Stops the server; "fcm.server.url" stays on this machine.
     */
    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.mServer.stop(0);
            sInstance = null;
        }
    }

    /**
     * @return the base URL the send path is resolved against, e.g. http://127.0.0.1:PORT/fcm/
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/fcm/";
    }

    /**
     * @return every send request received so far, oldest first
     */
    public List<Request> getRequests() {
        return mRequests;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // A body that is not a JSON object throws here, where the FCM endpoint answers 400.
        JsonObject body = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
        Request request = new Request(authorization, body);
        // Any value that starts with key= is let through here, where FCM answers 401 unless the
        // server key is valid.
        if (authorization == null || !authorization.startsWith("key=")) {
            mRequests.add(request);
            respond(exchange, 401, "text/plain", "Unauthorized");
            return;
        }

        JsonObject answer = new JsonObject();
        List<String> tokens = new ArrayList<>();
        if (body.has("to")) {
            tokens.add(body.get("to").getAsString());
        }
        if (body.has("registration_ids")) {
            for (JsonElement token : body.getAsJsonArray("registration_ids")) {
                tokens.add(token.getAsString());
            }
        }
        // This install is the only device registered here; other tokens are unknown to it.
        String installToken = FirebaseInstanceId.getInstance().getToken();
        JsonArray results = new JsonArray();
        int success = 0;
        for (String token : tokens) {
            JsonObject result = new JsonObject();
            // A topic address such as /topics/news also ends up NotRegistered here, where FCM
            // answers a topic send with a message_id and reaches the topic's subscribers.
            if (token.equals(installToken)) {
                result.addProperty("message_id", "0:" + mNextId.incrementAndGet());
                success++;
            } else {
                result.addProperty("error", "NotRegistered");
            }
            results.add(result);
        }
        // The device gets the message once, however often its token is listed.
        if (success > 0) {
            deliver(body);
        }
        answer.addProperty("multicast_id", mNextId.incrementAndGet());
        answer.addProperty("success", success);
        answer.addProperty("failure", tokens.size() - success);
        answer.addProperty("canonical_ids", 0);
        answer.add("results", results);
        // Recorded once handled, so whoever sees the request also finds its delivery posted.
        mRequests.add(request);
        respond(exchange, 200, "application/json", answer.toString());
    }

    /**
     * Hands the data part of the message to the app's messaging service on the main thread.
     */
    private static void deliver(JsonObject body) {
        if (!body.has("data")) {
            return;
        }
        final Map<String, String> data = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("data").entrySet()) {
            data.put(entry.getKey(), entry.getValue().getAsString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FirebaseMessagingService.deliverMessage(AppGlobals.getInitialApplication(),
                        new RemoteMessage(AppGlobals.getInitialApplication().getPackageName(), data, null));
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * One send request as it reached the server: its Authorization header and its JSON body.
     */
    public static class Request {

        private final String mAuthorization;
        private final JsonObject mBody;

        Request(String authorization, JsonObject body) {
            mAuthorization = authorization;
            mBody = body;
        }

        public String getAuthorization() {
            return mAuthorization;
        }

        public JsonObject getBody() {
            return mBody;
        }
    }
}
