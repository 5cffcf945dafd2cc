/*
 * Sends every open-API call as a JSON POST through one shared OkHttpClient and unwraps the {code,
 * msg, data} envelope into a value or an LDException. The base URL is shared static state that
 * callers must set first. Each request path is appended to it with no separator, so the base URL
 * has to end with a slash. Every outcome, including an unset URL, reaches the callback through
 * deliver and so on the main thread.
 */
package com.ld.open.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ld.sdk.internal.LDException;
import com.ld.sdk.internal.LDQueryCallback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the open API: POSTs JSON to the base URL the caller sets and reads a
 * {code, msg, data} answer. Callbacks come on the main thread.
 */
public class OpenApiClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Code 0 hands on data parsed as dataType; any other code, or an I/O failure, hands on an
     * LDException.
     */
    public static <T> void post(String path, Object body, Type dataType, LDQueryCallback<T> callback) {
        if (baseUrl == null) {
            // This error also goes through deliver, so even this early failure never reaches the
            // callback synchronously inside post.
            deliver(callback, null, new LDException(-1, "open API base URL is not set"));
            return;
        }
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(GSON.toJson(body), JSON))
                .build();
        // enqueue runs the request on OkHttp's own threads, which means post returns at once.
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An exception with no message reports the text "null", because of String.valueOf.
                deliver(callback, null, new LDException(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response, which releases the connection on every
                // path, including a return or a throw.
                try (Response r = response) {
                    // The HTTP status is never checked; only the body's code decides. A missing
                    // body, non-JSON text or a missing code throws and ends in the catch below
                    // with code -1.
                    JsonObject answer = GSON.fromJson(r.body().string(), JsonObject.class);
                    int code = answer.get("code").getAsInt();
                    if (code != 0) {
                        JsonElement msg = answer.get("msg");
                        // The server's code is passed on as is. A msg that is missing or JSON null
                        // becomes "".
                        deliver(callback, null, new LDException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString()));
                        return;
                    }
                    // A missing or null data field gives null data together with a null exception,
                    // which is how cancelOrder can receive null.
                    T data = GSON.fromJson(answer.get("data"), dataType);
                    deliver(callback, data, null);
                } catch (Exception e) {
                    deliver(callback, null, new LDException(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private static <T> void deliver(LDQueryCallback<T> callback, T data, LDException e) {
        // The callback is always posted, even when deliver runs on the main thread, so it never
        // runs re-entrantly. A null callback throws only later, on the main thread.
        MAIN.post(() -> callback.done(data, e));
    }
}
