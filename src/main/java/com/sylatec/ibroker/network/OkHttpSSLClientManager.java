package com.sylatec.ibroker.network;

/**
 * The client for the https* endpoints. It shares the connection, parsing and main-thread delivery of
 * {@link OkHttpClientManager}; its address is the setting ibroker.sslip, by default the same server.
 */
public class OkHttpSSLClientManager {

    /**
     * Read once at class load. It defaults to the plain client's address, so both reach the same
     * server unless ibroker.sslip is set.
     */
    public static String ip = System.getProperty("ibroker.sslip", OkHttpClientManager.ip);

    /**
     * This uses the same OkHttpClient. Whether TLS is used depends only on the scheme in url.
     */
    public static void postAsyn(String url, ResultCallback<?> callback, Param... params) {
        OkHttpClientManager.postAsyn(url, callback, params);
    }

    /**
     * Callers subclass this anonymously, so their direct superclass stays parameterized and the
     * reply is parsed to their type.
     */
    public static abstract class ResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
    }

    public static class Param extends OkHttpClientManager.Param {
        public Param(String key, String value) {
            super(key, value);
        }
    }
}
