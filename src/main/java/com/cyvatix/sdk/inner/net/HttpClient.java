/*
 * Posts forms to the servers. post form-encodes the parameters, may rewrite the URL's scheme and
 * host from a system property, then hands send to a pool of daemon threads and blocks on the
 * result. The caller therefore still waits, but the network work runs on another thread, which
 * Android requires away from the main thread. send needs status 200 and returns the body as UTF-8
 * text. Every failure reaches the caller as an IOException.
 */
package com.cyvatix.sdk.inner.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Form POSTs to the servers. The request runs on a worker thread, so callers on the main thread
 * may wait for it.
 */
public class HttpClient {
    /**
     * The setting that points every request elsewhere: when this system property is set (for
     * example to http://127.0.0.1:8080), it replaces the scheme and host of each URL.
     */
    public static final String SERVER_PROPERTY = "cyvatix.server";
    /**
     * The limit applies both to connecting and to each read, so one post can wait longer than 15
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 15000;
    private static HttpClient instance;

    /**
     * The cached pool creates threads as needed and reuses idle ones. Because they are daemon
     * threads, they do not keep a JVM, such as a test run, alive after it ends.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "cyvatix-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * @return the body of the answer
     * @throws IOException when the server cannot be reached or answers with an error status
     */
    public String post(String url, Map<String, String> params) throws IOException {
        // The property is read on every call, so setting it affects all later posts.
        String server = System.getProperty(SERVER_PROPERTY);
        final String target = server == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]*", server);
        StringBuilder form = new StringBuilder();
        // Pairs are joined in the map's iteration order, which a HashMap does not fix.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // String.valueOf turns a null value into the text null, so a null appid is sent as
            // appid=null. URLEncoder encodes spaces as +.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        final byte[] body = form.toString().getBytes("UTF-8");
        try {
            // get() has no timeout of its own and relies on the connection timeouts to return.
            return executor.submit(new Callable<String>() {
                @Override
                public String call() throws IOException {
                    return send(target, body);
                }
            }).get();
        } catch (ExecutionException e) {
            // A wrapped IOException is passed on as it is; any other cause is wrapped in a new
            // IOException.
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (InterruptedException e) {
            // This restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static String send(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Any status other than 200, including other 2xx codes, becomes an IOException.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return bytes.toString("UTF-8");
            }
        } finally {
            // This runs on success and on every exception, so the connection is released either
            // way.
            conn.disconnect();
        }
    }
}
