package com.pelvalia.mobileapilib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvalia.mobileapilib.models.EmailLoginResult;
import com.pelvalia.mobileapilib.models.EmailSignupResult;
import com.pelvalia.mobileapilib.models.RegistrationResult;
import com.pelvalia.mobileapilib.models.TokenExchangeResult;
import com.pelvalia.mobileapilib.models.User;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Client of the Pelvalia mobile API. Every request carries the app id and secret given to
 * initialize, and the user's access token once there is one. Account calls answer with their
 * result posted on the EventBus on the main thread; data item calls answer with a local broadcast
 * (action com.pelvalia.commlib.NOTIFICATION); the cache calls write their file before returning.
 */
public final class MobileAPI {

    /**
     * When this system property is set, it replaces the base URL passed to initialize, and
     * userAuthorizations sends its requests to the same host, keeping their path.
     */
    public static final String BASE_URL_PROPERTY = "com.pelvalia.mobileapi.baseUrl";

    /**
     * Status values written into account results and broadcast extras. The fragments compare
     * against the same literal.
     */
    private static final String SUCCESS = "com.pelvalia.commlib.SUCCESS";
    private static final String FAILURE = "com.pelvalia.commlib.FAILURE";

    private static final String NOTIFICATION = "com.pelvalia.commlib.NOTIFICATION";
    private static final String EXTRA_COMMAND = "com.pelvalia.commlib.command";
    private static final String EXTRA_RESULT = "com.pelvalia.commlib.result";
    private static final String EXTRA_DATA = "com.pelvalia.commlib.data";
    private static final String EXTRA_DATAITEMTYPE = "com.pelvalia.commlib.extra.DATAITEMTYPE";
    private static final String ACTION_GETDATAITEMLIST = "com.pelvalia.commlib.action.GETDATAITEMLIST";
    private static final String ACTION_POSTDATAITEM = "com.pelvalia.commlib.action.POSTDATAITEM";
    private static final String ACTION_POSTDATAITEMASSET = "com.pelvalia.commlib.action.POSTDATAITEMASSET";

    /**
     * Timeouts in milliseconds: 30 s to connect and 60 s per read.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Plain statics: worker threads see them because initialize runs before those threads start,
     * and Thread.start orders earlier writes.
     */
    private static String _baseUrl;
    private static String _appId;
    private static String _appSecret;
    /**
     * volatile because worker threads write it after an account call while the UI writes it
     * through setTokenValue.
     */
    private static volatile String _token;

    private MobileAPI() {
    }

    public static void initialize(String baseUrl, String appId, String appSecret) {
        // Nothing is checked here. A null baseUrl makes every request fail with an IOException
        // unless the system property is set.
        _baseUrl = baseUrl;
        _appId = appId;
        _appSecret = appSecret;
    }

    /**
     * The user's access token for later requests; null after log out.
     */
    public static void setTokenValue(String token) {
        _token = token;
    }

    /**
     * Exchanges a Facebook or Twitter token for the app's own; posts a TokenExchangeResult.
     */
    public static void startExchangeToken(Context context, String provider, String providerToken) {
        JsonObject body = new JsonObject();
        body.addProperty("Provider", provider);
        body.addProperty("ProviderToken", providerToken);
        startAccountCall("Account/ExchangeToken", body, TokenExchangeResult.class);
    }

    /**
     * Signs in with email and password; posts an EmailLoginResult.
     */
    public static void startEmailLogin(Context context, String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("Email", email);
        body.addProperty("Password", password);
        startAccountCall("Account/EmailLogin", body, EmailLoginResult.class);
    }

    /**
     * Creates an account from the user's fields, with an invite code when the server asked for
     * one; posts an EmailSignupResult.
     */
    public static void startEmailSignup(Context context, User user, String inviteCode) {
        // Gson turns the user's fields into properties of the same names, leaving out null fields.
        // InviteCode is added next to them.
        JsonObject body = new Gson().toJsonTree(user).getAsJsonObject();
        if (inviteCode != null)
            body.addProperty("InviteCode", inviteCode);
        startAccountCall("Account/EmailSignup", body, EmailSignupResult.class);
    }

    /**
     * Stores the signed-in user's profile; posts a RegistrationResult.
     */
    public static void startRegistration(Context context, User user) {
        startAccountCall("Account/Register", new Gson().toJsonTree(user).getAsJsonObject(), RegistrationResult.class);
    }

    /**
     * Fetches baseUrl + urlPath and writes the body to getFilesDir()/relativePath before returning.
     * Nothing is written when the fetch fails.
     */
    public static void populateCache(Context context, String urlPath, String relativePath) throws IOException {
        // A null body makes this a GET.
        Response response = send("GET", urlPath, null, null);
        if (!response.isSuccess())
            throw new IOException("HTTP " + response.code + " for " + urlPath);
        File file = new File(context.getFilesDir(), relativePath);
        // mkdirs may find the directories already there. If they cannot be made, the
        // FileOutputStream below throws.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(response.body);
        } finally {
            out.close();
        }
    }

    public static void populateMobileAppCache(Context context) throws IOException {
        // Fetches baseUrl + "MobileApp" into files/data/MobileApp.json, replacing any earlier
        // copy.
        populateCache(context, "MobileApp", "data/MobileApp.json");
    }

    /**
     * Broadcasts GETDATAITEMLIST with the items of the type as a JSON array.
     */
    public static void getDataItemList(Context context, String dataItemType) {
        // The body is null, so the list is fetched with a GET.
        startDataItemCall(context, ACTION_GETDATAITEMLIST, dataItemType, "DataItem/" + dataItemType, null, null);
    }

    /**
     * Broadcasts POSTDATAITEM; its data starts with the new item's id and a colon. With
     * uploadAsset the callers send the item's asset themselves through postDataItemAsset, once
     * the id is in.
     */
    public static void postDataItem(Context context, String dataItemType, Map<String, Object> data, boolean uploadAsset) {
        startDataItemCall(context, ACTION_POSTDATAITEM, dataItemType, "DataItem/" + dataItemType, "application/json",
                new Gson().toJson(data).getBytes(UTF8));
    }

    /**
     * Uploads getExternalFilesDir(null)/<type>/<id>.jpg as the item's asset; broadcasts
     * POSTDATAITEMASSET.
     */
    public static void postDataItemAsset(Context context, String dataItemType, String dataItemId) {
        // A missing file is only noticed on the worker thread, which then broadcasts a failure
        // with the exception text as data.
        File file = new File(context.getExternalFilesDir(null), dataItemType + "/" + dataItemId + ".jpg");
        startDataItemCall(context, ACTION_POSTDATAITEMASSET, dataItemType,
                "DataItem/" + dataItemType + "/" + dataItemId + "/Asset", "image/jpeg", file);
    }

    /**
     * An unconnected connection to url carrying the app's credentials and the user's token, ready
     * for a request body.
     */
    public static HttpURLConnection userAuthorizations(URL url) throws IOException {
        String override = System.getProperty(BASE_URL_PROPERTY);
        // Resolving the original path and query against the override replaces the override's own
        // path, so only its scheme, host and port are used.
        if (override != null)
            url = new URL(new URL(override), url.getFile());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        addCredentials(connection);
        // With output enabled, HttpURLConnection sends a POST when the body is written, unless the
        // caller sets another method.
        connection.setDoOutput(true);
        return connection;
    }

    private static <T> void startAccountCall(final String path, final JsonObject body, final Class<T> resultType) {
        new Thread(new Runnable() {
            public void run() {
                JsonObject json = new JsonObject();
                // Stays FAILURE for a non-2xx answer or for any exception, including malformed
                // JSON.
                String status = FAILURE;
                try {
                    Response response = send("POST", path, "application/json", body.toString().getBytes(UTF8));
                    // Error answers are parsed too, so details such as InviteCodeResult reach the
                    // subscriber with the failure status.
                    JsonElement answer = JsonParser.parseString(response.text());
                    if (answer.isJsonObject())
                        json = answer.getAsJsonObject();
                    if (response.isSuccess())
                        status = SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replaces any Status the server sent, so subscribers see only the two values
                // above.
                json.addProperty("Status", status);
                // Later calls carry the token this call was issued.
                if (status.equals(SUCCESS) && json.has("LocalToken2") && json.get("LocalToken2").isJsonObject()
                        && json.getAsJsonObject("LocalToken2").has("AccessToken"))
                    _token = json.getAsJsonObject("LocalToken2").get("AccessToken").getAsString();
                // The JSON is always an object, so Gson yields a result, with empty fields after a
                // failure.
                final T result = new Gson().fromJson(json, resultType);
                // Posted on the main looper because subscribers touch views and EventBus delivers
                // on the posting thread by default.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(result);
                    }
                });
            }
        }).start();
    }

    /**
     * The body is a byte[] or, read on the worker thread, a File.
     */
    private static void startDataItemCall(Context context, final String command, final String dataItemType,
                                          final String path, final String contentType, final Object body) {
        final LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The file is read here on the worker, not on the caller's thread.
                    byte[] bytes = body instanceof File ? readAll(new FileInputStream((File) body)) : (byte[]) body;
                    // The method follows the body: lists are fetched with a GET, while items and
                    // assets are sent with a POST.
                    Response response = send(body == null ? "GET" : "POST", path, contentType, bytes);
                    // A non-2xx answer is broadcast as a failure, with the server's body as data.
                    broadcast(broadcaster, command, dataItemType, response.isSuccess() ? SUCCESS : FAILURE, response.text());
                } catch (IOException e) {
                    broadcast(broadcaster, command, dataItemType, FAILURE, e.toString());
                }
            }
        }).start();
    }

    /**
     * Sent from the main thread, after what runs there now: LocalBroadcastManager picks the
     * receivers when a broadcast is sent, and callers that post in onCreate register theirs in
     * onResume.
     */
    private static void broadcast(final LocalBroadcastManager broadcaster, String command, String dataItemType, String result, String data) {
        final Intent intent = new Intent(NOTIFICATION);
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_DATAITEMTYPE, dataItemType);
        intent.putExtra(EXTRA_DATA, data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                broadcaster.sendBroadcast(intent);
            }
        });
    }

    private static void addCredentials(HttpURLConnection connection) {
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setRequestProperty("AppId", _appId);
        connection.setRequestProperty("AppSecret", _appSecret);
        // Read once so the null check and the header use the same value while another thread
        // changes the token.
        String token = _token;
        if (token != null)
            connection.setRequestProperty("Authorization", "Bearer " + token);
    }

    private static Response send(String method, String path, String contentType, byte[] body) throws IOException {
        // The property is read on every request, so setting it affects the next call.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, _baseUrl);
        if (baseUrl == null)
            throw new IOException("MobileAPI.initialize has not been called");
        // Plain concatenation. A base ending in /api/ gives /api/Account/Register. Without the
        // trailing slash, the last segment runs into the path.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setRequestMethod(method);
            addCredentials(connection);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Sends a Content-Length of body.length and streams the bytes without buffering
                // them again.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // getInputStream throws for codes of 400 and above, so the error stream is read
            // instead. It can be null when there is no body, giving an empty array.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, in != null ? readAll(in) : new byte[0]);
        } finally {
            // Runs after the body has been read in full, on success and on failure.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        } finally {
            // Closes the stream it was given, even when reading fails, so callers never close it
            // themselves.
            in.close();
        }
    }

    private static class Response {
        final int code;
        final byte[] body;

        Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        boolean isSuccess() {
            // Only 2xx counts as success. A 3xx that is not followed counts as failure.
            return code >= 200 && code < 300;
        }

        String text() {
            // Always decoded as UTF-8, whatever charset the response declares.
            return new String(body, UTF8);
        }
    }
}
