/*
 * Sends account-scoped requests for the Gram balance, exchanges and transfers. state, exchange and
 * send each add the signed-in user's id as user_id and pass name and value pairs to post. post
 * does the network work on a new thread for every call and hands either the parsed JSON or an
 * error text to the callback on the UI thread. Requests share nothing but the base-URL system
 * property, which is read on every call, so a change to it affects only later requests.
 */
package org.telegram.ui.TON;

import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.UserConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The client of the Gram backend and of the messenger's server: each request is an HTTP POST with
 * a form-encoded body to the base URL of system property {@code wardengram.api}, and its answer is
 * JSON; a refusal answers {@code {"error": text}}.
 */
public class WardenGramApi {

    /**
     * Exactly one of result and error is non-null in every call.
     */
    public interface Callback {
        /**
         * On the UI thread: the answer, or the error text when the request was refused or failed.
         */
        void run(JSONObject result, String error);
    }

    public static void state(int account, Callback callback) {
        post("gram/state", callback, "user_id", UserConfig.getInstance(account).getClientUserId());
    }

    /**
     * {@code stars} above 0 sells Gram for that many Stars; below 0 buys Gram with them.
     */
    public static void exchange(int account, long stars, Callback callback) {
        post("gram/exchange", callback, "user_id", UserConfig.getInstance(account).getClientUserId(), "stars", stars);
    }

    /**
     * userId goes out as "to", and nanos is the amount in the unit GramCard.parse returns.
     */
    public static void send(int account, long userId, long nanos, Callback callback) {
        post("gram/send", callback, "user_id", UserConfig.getInstance(account).getClientUserId(), "to", userId, "nanos", nanos);
    }

    /**
     * Posts the name and value pairs of {@code params} to {@code path} on a background thread and
     * hands the answer to {@code callback}, if any, on the UI thread.
     */
    public static void post(String path, Callback callback, Object... params) {
        // Each request gets its own thread, so answers can reach their callbacks in a different
        // order from the requests.
        new Thread(() -> {
            JSONObject result = null;
            String error;
            try {
                StringBuilder body = new StringBuilder();
                // params alternate name and value. An odd count makes params[i + 1] throw, and the
                // catch below reports that as the error.
                for (int i = 0; i < params.length; i += 2) {
                    // Only values are URL-encoded and names go in as given, so ("to", 1002,
                    // "nanos", 1500000000) becomes to=1002&nanos=1500000000.
                    body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        System.getProperty("wardengram.api", "https://cases.example/api") + "/" + path).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // From status 400 upward the error stream is read, so a refusal body still reaches
                // the callback as its text; a body that is not JSON throws and is reported through
                // the catch.
                try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    // Any answer that carries an "error" key counts as a refusal, whatever its
                    // status code.
                    error = answer.has("error") ? answer.getString("error") : null;
                    result = error == null ? answer : null;
                }
            } catch (Exception e) {
                // toString is the fallback for exceptions without a message, so error is never
                // null on failure.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            if (callback != null) {
                // The values are copied into effectively final locals because the lambda cannot
                // capture the reassigned result and error.
                JSONObject answer = result;
                String text = error;
                AndroidUtilities.runOnUIThread(() -> callback.run(answer, text));
            }
        }).start();
    }
}
