package com.calvimex.takeout.http;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The shared OkHttp client of HttpManager and the server address.
 */
public class HttpClient {

    private static OkHttpClient client;

    public static void init() {
        client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            init();
        }
        return client;
    }

    /**
     * Base url of the server, read at every call: the system property "takeout.server" when set.
     */
    public static String getServer() {
        return System.getProperty("takeout.server", "https://server.example");
    }
}
