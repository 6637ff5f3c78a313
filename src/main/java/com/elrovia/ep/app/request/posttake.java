package com.elrovia.ep.app.request;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Posts a JSON object on a background thread; the reply is only logged.
 */
public class posttake {
    public void run1(String url, JSONObject json) {
        new Thread(() -> {
            try {
                Log.d("posttake", HttpPosatRequest.updateChongfu(url, json.toString()));
            } catch (IOException e) {
                Log.e("posttake", "post failed: " + url, e);
            }
        }).start();
    }
}
