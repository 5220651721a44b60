/*
 * Sends a JSON POST synchronously and returns the reply body as a string.
 */
package com.welrirel.fxc.api.login.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The library's HTTP client. */
public class OkHttpsHelper {
    /** Connect timeout in milliseconds. */
    public static int ConnectionTimeout = 10000;
    /**
     * Built once at class load, so it holds the value ConnectionTimeout had then, plus a 15 second
     * read timeout.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(ConnectionTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /** POSTs a JSON body and returns the reply's body. */
    public static String post(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        // Rebuilt per call so the current ConnectionTimeout applies; newBuilder keeps the shared
        // connection pool and read timeout.
        OkHttpClient client = sClient.newBuilder()
                .connectTimeout(ConnectionTimeout, TimeUnit.MILLISECONDS)
                .build();
        // execute blocks the calling thread; a non-2xx reply's body is returned like any other.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }
}
