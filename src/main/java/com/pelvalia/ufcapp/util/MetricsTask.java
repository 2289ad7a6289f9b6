/*
 * Sends one metric log point to a metrics endpoint as a background HTTP POST. The constructor
 * takes the log point name, which doInBackground appends to the base URL before opening an
 * authorized connection through MobileAPI.userAuthorizations, writing the shared static body and
 * reading the status code. Callers start it with execute() and get nothing back, and failures are
 * only printed.
 */
package com.pelvalia.ufcapp.util;

import android.os.AsyncTask;

import com.pelvalia.mobileapilib.MobileAPI;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MetricsTask extends AsyncTask<Void, Void, Void> {
    private static String baseUrl = "https://metrics-api.example/api/Metric/LogPoints/";

    private static String data = "";

    private static String _pelvaliaId = "YOUR_CLIENT_ID";
    private static String _pelvaliaSec = "YOUR_CLIENT_SECRET";

    private static final int CONNECTION_TIMEOUT = 60 * 1000; // one minute
    private static final int READ_TIMEOUT = 60 * 1000; // one minute

    private String target = "";
    private String outputResponse;
    private String finalUrl;

    public MetricsTask (String target) {
        this.target = target;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpURLConnection client = null;

        // The target is appended as is, so a log point such as photo_FB becomes the last path
        // segment of the request URL.
        finalUrl = baseUrl + target;

        try {
            URL url = new URL(finalUrl);

            //header information with authorization tokens
            client = MobileAPI.userAuthorizations(url);
            // The method and headers must be set before connect(), because HttpURLConnection
            // rejects such changes once it is connected.
            client.setRequestMethod("POST");

            // Content-Length is the byte count of the static body in the platform default charset.
            client.setRequestProperty("Content-Length", Integer.toString(data.getBytes().length));
            client.setRequestProperty("Content-Language", "en-US");

            client.connect();

            //Send request
            DataOutputStream outputPost = new DataOutputStream(client.getOutputStream());
            // The body is written and the stream closed before getResponseCode, which completes
            // the request and blocks until the server replies.
            outputPost.writeBytes(data);
            outputPost.flush();
            outputPost.close();

            //Get response and store as string
            int responseCode = client.getResponseCode();

            // Builds a two-line summary such as "Request URL <url>" then "Response Code 200",
            // joined by the system line separator.
            StringBuilder output = new StringBuilder("Request URL " + url);
            output.append(System.getProperty("line.separator") + "Response Code " + responseCode);

            outputResponse = output.toString();

        } catch (IOException e) {
            // Only IOException is caught; it is printed and the task still returns null, and the
            // finally block disconnects only if a connection was obtained.
            e.printStackTrace();
        } finally {
            if (client != null) // Make sure the connection is not null.
                client.disconnect();
        }

        return null;
    }
}
