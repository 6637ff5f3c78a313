package com.elrovia.ep.app.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a JSON body and waits for the reply; the caller runs it off the main thread.
 */
public class HttpPosatRequest {
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Saves the SMS switch ("chongfu": 1 on, 2 off) of a company and returns the reply body. */
    public static String updateChongfu(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body() == null ? "" : response.body().string();
        }
    }
}
