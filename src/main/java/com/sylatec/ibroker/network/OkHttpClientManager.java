/*
 * Sends asynchronous HTTP requests and hands the reply to a typed callback on the main thread. The
 * static getAsyn and postAsyn build a Request and pass it to deliver on the one shared instance.
 * deliver queues the request on its OkHttpClient, reads the body, rejects non-success statuses and
 * turns the body into the callback's mType: the raw string when mType is String, otherwise a Gson
 * parse. Every success and failure is posted through mDelivery, so callbacks never run on OkHttp's
 * worker threads. Each ResultCallback learns mType from the type argument of its anonymous
 * subclass, so callers must write new ResultCallback<Foo>() { ... }.
 */
package com.sylatec.ibroker.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import org.apache.http.NameValuePair;
import org.json.JSONException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client: asynchronous GET and form POST, the reply parsed with Gson into the callback's type, callbacks on
 * the main thread. The addresses come from the system properties ibroker.ip, ibroker.photoip, ibroker.carip and
 * ibroker.carport, which point at this machine unless they are set.
 */
public class OkHttpClientManager {

    /**
     * These settings are read once, when the class loads, so setting the properties later changes
     * nothing; photoip takes the already resolved ip as its default.
     */
    public static String ip = System.getProperty("ibroker.ip", "http://127.0.0.1:18080/");
    public static String photoip = System.getProperty("ibroker.photoip", ip);
    public static String carip = System.getProperty("ibroker.carip", "127.0.0.1");
    public static String carport = System.getProperty("ibroker.carport", "18081");
    /**
     * Boolean.getBoolean is true only when the property holds "true", in any case.
     */
    public static boolean sslFlag = Boolean.getBoolean("ibroker.ssl");
    public static boolean mxDebugStatus = false;
    public static String mxIosFlag = "dev";

    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    /** A callback for requests whose reply nobody reads. */
    public ResultCallback<String> resultCallback = new ResultCallback<String>() {
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(String response) {
        }
    };

    /**
     * Lazily created under the class lock, so every static helper shares one OkHttpClient, Handler
     * and Gson.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public static void getAsyn(String url, ResultCallback<?> callback) throws UnsupportedEncodingException {
        getInstance().deliver(new Request.Builder().url(url).build(), callback);
    }

    /**
     * Each pair is URL-encoded as UTF-8 and appended with '?' first, or '&' when the URL already
     * has a query. For example "a?x=1" with (k, "v w") becomes "a?x=1&k=v+w". A null value becomes
     * "k=", and an empty list leaves the URL unchanged.
     */
    public static void getAsyn(String url, List<NameValuePair> params, ResultCallback<?> callback)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (NameValuePair p : params) {
            sb.append(sep).append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            sep = '&';
        }
        getAsyn(sb.toString(), callback);
    }

    /**
     * The fields go into the form in the order given, and a repeated key is sent once per Param; a
     * null value is sent as an empty field.
     */
    public static void postAsyn(String url, ResultCallback<?> callback, Param... params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Param p : params) {
            body.add(p.key, p.value == null ? "" : p.value);
        }
        getInstance().deliver(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    void deliver(final Request request, final ResultCallback<?> callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check and the response is closed in
                    // finally on every path. A non-success status, a failed read or a Gson parse
                    // error all end in onError instead of onResponse.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    Object result = callback.mType == String.class ? body : mGson.fromJson(body, callback.mType);
                    sendSuccess(result, callback);
                } catch (Exception e) {
                    sendFailed(request, e, callback);
                } finally {
                    response.close();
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
     * onResponse may throw JSONException; it is then passed to onError with a null request,
     * because no request reached this method.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ResultCallback<Object>) callback).onResponse(result);
                } catch (JSONException e) {
                    callback.onError(null, e);
                }
            }
        });
    }

    /**
     * The constructor reads the generic superclass of the concrete subclass. For new
     * ResultCallback<User>() { } that gives mType User. When the superclass carries no type
     * argument, mType falls back to String and the raw body is delivered.
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            mType = superclass instanceof ParameterizedType
                    ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                    : String.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response) throws JSONException;
    }

    public static class Param {
        String key;
        String value;

        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
