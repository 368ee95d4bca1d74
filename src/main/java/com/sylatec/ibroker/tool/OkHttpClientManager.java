/*
 * Sends form POSTs through one shared okhttp client and hands each outcome to a ResultCallback on
 * the main thread. postAsyn builds a form body from Param pairs and passes the request to the
 * singleton's deliver, which enqueues it. On okhttp's thread the reply body is read, a status
 * outside 200-299 becomes an IOException, and the text is either passed on as is or parsed with
 * Gson into the callback's declared type. Success and failure are both posted through a
 * main-looper Handler. The callback's target type is captured once, in its constructor, from its
 * generic superclass.
 */
package com.sylatec.ibroker.tool;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The older screens' HTTP client (okhttp 2): asynchronous form POST, the reply parsed with Gson into the callback's type,
 * callbacks on the main thread. The address is the backend setting ibroker.ip, without its trailing slash, because these
 * callers append "/api/...".
 */
public class OkHttpClientManager {

    public static String ip = withoutSlash(com.sylatec.ibroker.network.OkHttpClientManager.ip);

    /**
     * Created lazily by getInstance; every static post goes through this one object and its single
     * client.
     */
    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever
     * thread okhttp calls back on.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    /** A callback for requests whose reply nobody reads. */
    public static ResultCallback<String> resultCallback = new ResultCallback<String>() {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(String response) {
        }
    };

    /**
     * Strips only one trailing slash, so "a//" becomes "a/".
     */
    private static String withoutSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Synchronized so two threads racing on first use cannot create two instances.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * Fields are added in the order given, and a null value is sent as an empty field. The method
     * returns at once; the reply arrives later through the callback.
     */
    public static void postAsyn(String url, ResultCallback<?> callback, Param... params) {
        FormEncodingBuilder body = new FormEncodingBuilder();
        for (Param p : params) {
            body.add(p.key, p.value == null ? "" : p.value);
        }
        getInstance().deliver(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * Each path shown ends in one post to the callback: onFailure covers transport errors, and
     * onResponse covers any reply, good or bad.
     */
    void deliver(final Request request, final ResultCallback<?> callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                // Reports the request that was built here rather than okhttp's argument, so the
                // callback always sees the same object.
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read before the status check, so the stream is consumed in both
                    // cases; on an error status the text is discarded.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    // A callback typed String, or raw, gets the text unchanged. Any other type is
                    // parsed, and a Gson parse error drops into the catch below and becomes
                    // onError.
                    Object result = callback.mType == String.class ? body : mGson.fromJson(body, callback.mType);
                    sendSuccess(request, result, callback);
                } catch (Exception e) {
                    sendFailed(request, e, callback);
                }
            }
        });
    }

    private void sendFailed(final Request request, final Exception e, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * The unchecked cast holds because deliver produced result for this callback's mType. A
     * JSONException thrown by the callback's own handling is turned into onError within the same
     * main-thread run.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccess(final Request request, final Object result, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ResultCallback<Object>) callback).onResponse(result);
                } catch (JSONException e) {
                    callback.onError(request, e);
                }
            }
        });
    }

    public static abstract class ResultCallback<T> {
        final Type mType;

        /**
         * getClass() is the anonymous subclass, so new ResultCallback<List<Foo>>() {...} yields
         * List<Foo>. A subclass without a type argument has no ParameterizedType superclass and
         * falls back to String. canonicalize puts the type in Gson's own canonical form.
         */
        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                    : String.class;
        }

        public abstract void onError(Request request, Exception e);

        /**
         * May throw JSONException; sendSuccess routes that to onError instead of letting it escape
         * on the main thread.
         */
        public abstract void onResponse(T response) throws JSONException;
    }

    /** A form field; one made from a value alone has an empty name, so the body is "=value". */
    public static class Param {
        String key;
        String value;

        public Param(String value) {
            this("", value);
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
