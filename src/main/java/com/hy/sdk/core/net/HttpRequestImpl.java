/*
 * Runs HTTP GET and POST requests on a shared background pool and delivers each outcome to a
 * Callback on the Android main thread. One lazily built instance holds the pool, the common
 * headers and an interceptor list sorted by descending priority. Each request first passes its
 * params and the shared header map through every interceptor's beforeRequest. It then opens an
 * HttpURLConnection set up by setupConnection, and on HTTP 200 passes the body through every
 * afterResponse before onFinishToMain. Failures go through handleError, which picks a message and
 * posts it via onErrorToMain; only POST retries, with a growing pause between attempts.
 */
package com.hy.sdk.core.net;

import android.os.Handler;
import android.os.Looper;

import com.hy.sdk.HYSdkApplication;
import com.hy.sdk.core.net.interceptor.Interceptor;
import com.hy.sdk.core.net.interceptor.LoggingInterceptor;
import com.hy.sdk.core.net.interceptor.ParamValidationInterceptor;
import com.hy.sdk.core.net.interceptor.SignInterceptor;
import com.hy.sdk.inner.HYUtils;
import com.hy.sdk.ui.utils.ResourceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class HttpRequestImpl implements IHttpRequest {
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 8;
    /**
     * Seconds an idle thread waits for work before it ends; because of allowCoreThreadTimeOut this
     * applies to core threads too.
     */
    private static final int KEEP_ALIVE_TIME = 30;
    private static volatile HttpRequestImpl instance;
    private final ExecutorService executor;

    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever pool
     * thread finished the request.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private static final int DEFAULT_CONNECT_TIMEOUT = 10_000; // 默认连接超时时间（毫秒）
    private static final int DEFAULT_READ_TIMEOUT = 10_000; // 默认读取超时时间（毫秒）
    private static final int DEFAULT_RETRY_TIMES = 3; // 默认重试次数
    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;
    /**
     * Counts total POST attempts, not extra ones after the first: with 3, up to three requests are
     * sent. GET does not use it.
     */
    private int maxRetryTimes = DEFAULT_RETRY_TIMES;


    /**
     * Sent on every request and also handed to interceptors as their headers map, so any header an
     * interceptor adds stays for all later requests.
     */
    private final Map<String, String> commonHeaders = new HashMap<>();
    /**
     * Run in list order for both hooks; getInstance sorts it once, so interceptors added later
     * through addInterceptor go after the sorted ones without being sorted.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();

    private HttpRequestImpl() {
        commonHeaders.put("Content-Type", "application/json");
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                new ThreadFactory() {
                    // Numbers threads HttpRequest-1, HttpRequest-2 and so on over the pool's
                    // lifetime.
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setName("HttpRequest-" + count.getAndIncrement());
                        return thread;
                    }
                });
        // Lets idle core threads end after KEEP_ALIVE_TIME, so the pool keeps no threads while no
        // requests arrive.
        threadPool.allowCoreThreadTimeOut(true);
        executor = threadPool;
    }

    public static HttpRequestImpl getInstance() {
        // Double-checked locking: once the instance exists the lock is skipped, and the inner
        // check stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (HttpRequestImpl.class) {
                if (instance == null) {
                    // set up in full before it is published through the volatile field
                    HttpRequestImpl request = new HttpRequestImpl();
                    // 添加默认拦截器
                    request.addInterceptor(new ParamValidationInterceptor());
                    request.addInterceptor(new SignInterceptor());
                    request.addInterceptor(new LoggingInterceptor());
                    // 按优先级排序
                    request.sortInterceptor();
                    instance = request;
                }
            }
        }
        return instance;
    }

    // 按拦截器优先级从高到低排序
    private void sortInterceptor() {
        // Reversed comparison puts higher priority first; List.sort is stable, so equal priorities
        // keep insertion order. With Sign at 1 and Logging at 0, signing runs before logging, so
        // the logged params include the sign.
        interceptors.sort((o1, o2) -> Integer.compare(o2.priority(), o1.priority()));
    }

    public void addCommonHeader(String key, String value) {
        // Affects requests whose setupConnection runs after this call; an existing key,
        // Content-Type included, is replaced.
        commonHeaders.put(key, value);
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void get(String url, Map<String, Object> params, Callback callback) {
        // Returns at once; the outcome arrives only through the callback.
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // 应用拦截器（按优先级顺序）
                // They run before the query is built, so it carries the sign they add.
                for (Interceptor interceptor : interceptors) {
                    interceptor.beforeRequest(url, params, commonHeaders);
                }

                StringBuilder urlBuilder = new StringBuilder(url);
                if (params != null && !params.isEmpty()) {
                    urlBuilder.append("?");
                    // Each key and value is form-encoded as UTF-8 and joined with &: for a=1 and
                    // b=x y this gives url?a=1&b=x+y once the trailing & is removed below. Pair
                    // order follows the map's iteration order.
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        urlBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append("=")
                                .append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"))
                                .append("&");
                    }
                    // Removes the & after the last pair; the non-empty check above ensures there
                    // is one.
                    urlBuilder.deleteCharAt(urlBuilder.length() - 1);
                }

                connection = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
                // GET receives the same headers, including Content-Type application/json, but
                // sends no body because doOutput stays off.
                setupConnection(connection, "GET");

                int responseCode = connection.getResponseCode();
                HYUtils.getInstance().hyLog("GET Response Code: " + responseCode);

                // Only 200 counts as success; any other code, another 2xx included, goes to
                // handleError.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String response = readResponse(connection.getInputStream());
                    // 应用后置拦截器
                    for (Interceptor interceptor : interceptors) {
                        response = interceptor.afterResponse(response);
                    }
                    onFinishToMain(callback, response);
                } else {
                    handleError(connection, new IOException("HTTP " + responseCode), callback);
                }
            } catch (Exception e) {
                // connection is still null if the failure came before openConnection, for example
                // from an interceptor or URL encoding, so handleError falls back to the exception
                // message.
                handleError(connection, e, callback);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    @Override
    public void post(String url, Map<String, Object> params, Callback callback) {
        executor.execute(() -> {
            // i counts attempts from zero: with maxRetryTimes 3 the attempts are i=0, 1, 2, and an
            // error reaches the callback only if i=2 fails. With zero or less, nothing is sent and
            // the callback is never called.
            for (int i = 0; i < maxRetryTimes; i++) {
                HttpURLConnection connection = null;
                try {
                    // 应用前置拦截器（按优先级）
                    for (Interceptor interceptor : interceptors) {
                        // Runs again on each attempt with the same params map and shared headers.
                        interceptor.beforeRequest(url, params, commonHeaders);
                    }

                    connection = (HttpURLConnection) new URL(url).openConnection();
                    setupConnection(connection, "POST");

                    // Params become the JSON body, matching the default Content-Type header.
                    String jsonParams = new JSONObject(params).toString();
                    writeRequestBody(connection, jsonParams);

                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String response = readResponse(connection.getInputStream());
                        // 应用后置拦截器（按优先级）
                        for (Interceptor interceptor : interceptors) {
                            response = interceptor.afterResponse(response);
                        }
                        // An empty body after the interceptors is a failure that ends the loop
                        // without retrying; the null connection makes handleError report Empty
                        // response.
                        if (response.isEmpty()) {
                            handleError(null, new IOException("Empty response"), callback);
                            break;
                        }
                        onFinishToMain(callback, response);
                        break; // 成功则退出重试循环
                    } else if (i == maxRetryTimes - 1) {
                        handleError(connection, new IOException("HTTP " + responseCode), callback);
                    }
                } catch (Exception e) {
                    // Exceptions on earlier attempts are dropped and retried; only the last one
                    // reaches the callback.
                    if (i == maxRetryTimes - 1) {
                        handleError(connection, e, callback);
                    }
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
                // 重试延迟
                if (i < maxRetryTimes - 1) {
                    // Pauses 1 s after the first attempt and 2 s after the second, 3 s in total
                    // for three attempts; success breaks out before this, and the last attempt has
                    // no pause.
                    try {
                        Thread.sleep(1000L * (i + 1)); // 延迟随重试次数线性增加
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        });
    }

    private void setupConnection(HttpURLConnection connection, String method) throws IOException {
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoInput(true);

        // 添加通用请求头
        for (Map.Entry<String, String> header : commonHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }

        if ("POST".equals(method)) {
            // POST needs doOutput to obtain the output stream for the body, and caching is turned
            // off for it.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
        }
    }

    private void writeRequestBody(HttpURLConnection connection, String jsonParams) throws IOException {
        // try-with-resources closes the writer and with it the connection's output stream, so the
        // body is complete before getResponseCode reads the reply.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8))) {
            writer.write(jsonParams);
            writer.flush();
        }
    }

    private String readResponse(InputStream inputStream) throws IOException {
        StringBuilder response = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            // readLine strips line endings, so a multi-line body is returned joined into one line
            // with no separators.
            while ((line = br.readLine()) != null) {
                response.append(line);
            }
        }
        return response.toString();
    }

    private void handleError(HttpURLConnection connection, Exception e, Callback callback) {
        String errorMsg;
        // With a connection the message is the status line, such as HTTP 500: Internal Server
        // Error; without one, or if reading the status throws, it is the exception message.
        try {
            if (connection != null) {
                errorMsg = "HTTP " + connection.getResponseCode() + ": " + connection.getResponseMessage();
            } else {
                errorMsg = e.getMessage();
            }
        } catch (Exception ex) {
            errorMsg = e.getMessage();
        }
        HYUtils.getInstance().hyLog("Network Error: " + errorMsg);
        boolean isNetworkAvailable = HYUtils.isNetworkAvailable(HYSdkApplication.getContext());
        // When no network is available, the detailed text is only logged and the callback gets the
        // localized error_network string instead.
        onErrorToMain(callback, isNetworkAvailable ? errorMsg : ResourceUtils.getString("error_network"));
    }

    private void onFinishToMain(Callback callback, String result) {
        // The callback runs later on the main thread, and a null callback is skipped.
        mHandler.post(() -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    private void onErrorToMain(Callback callback, String errorMsg) {
        mHandler.post(() -> {
            if (callback != null) {
                callback.onError(errorMsg);
            }
        });
    }

    public void shutdown() {
        // Stops the singleton's pool for good; later get or post calls throw
        // RejectedExecutionException from execute, since the pool uses the default rejection
        // policy.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    public void setConnectTimeout(int connectTimeout) {
        // In milliseconds, applied to connections set up after the change; HttpURLConnection
        // treats 0 as no timeout.
        this.connectTimeout = connectTimeout;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
