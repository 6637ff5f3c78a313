/*
 * Performs an HTTP GET off the main thread and delivers the response body to a Callback on the
 * main thread. execute(url) runs doInBackground, which reads the whole body as text. onPostExecute
 * then passes that text to the callback given to the constructor. Only params[0] is used, and
 * failures are logged rather than reported to the callback.
 */
package com.elrovia.ep.app.request;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpGetRequest extends AsyncTask<String, Void, String> {
    private static final String TAG = HttpGetRequest.class.getSimpleName();
    private Callback callback;

    @Override
    protected String doInBackground(String... params) {
        // Stays "" if an IOException occurs; since onPostExecute ignores empty strings, a failed
        // request, like an empty body, never reaches the callback.
        String result = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // For HTTP error statuses, getInputStream throws an IOException, so such responses
            // follow the same path as network failures.
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\n" appended; for example,
                // the body "a\r\nb" becomes "a\nb\n", always with a trailing newline.
                builder.append(line).append("\n");
            }
            result = builder.toString();
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Error fetching data from URL", e);
        } finally {
            // Runs on both success and failure, releasing the connection opened above.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    public HttpGetRequest(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null callback or an empty or null result drops the response silently.
        if (result != null && !result.isEmpty() && callback != null) {
            callback.onResponse(result);
        }
    }

    public interface Callback {
        void onResponse(String data);
    }
}
