// Stand-in for xUtils 2's HttpUtils: sends the requests with okhttp and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private int connectTimeout;
    private int soTimeout;
    private int retryCount = 3;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    /**
     * @param connTimeout connect and socket timeout in milliseconds
     */
    public HttpUtils(int connTimeout) {
        connectTimeout = connTimeout;
        soTimeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    /**
     * How many times a request that got no response is sent again.
     */
    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Sends the request on a worker thread. A response below 300 goes to onSuccess with its body as
     * text, any other response or a failure to get one goes to onFailure.
     */
    public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        final Request request;
        try {
            request = buildRequest(method, url, params);
        } catch (IOException | RuntimeException e) {
            postFailure(main, callBack, new HttpException(e.toString(), e));
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = execute(request)) {
                    final int code = response.code();
                    if (code >= 300) {
                        postFailure(main, callBack, new HttpException(code + " " + response.message()));
                        return;
                    }
                    final ResponseInfo<String> info = new ResponseInfo<String>(response.headers(), code, response.body().string());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    postFailure(main, callBack, new HttpException(e.toString(), e));
                }
            }
        });
    }

    /**
     * Sends the request on the calling thread and returns the response whatever its status.
     */
    public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
        try {
            return new ResponseStream(execute(buildRequest(method, url, null)));
        } catch (IOException | RuntimeException e) {
            throw new HttpException(e.toString(), e);
        }
    }

    /**
     * Fetches url into the file target on a worker thread, reporting the progress to onLoading. A
     * file left half written by a failure is deleted.
     */
    public void download(String url, final String target, final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        final Request request;
        try {
            request = buildRequest(HttpMethod.GET, url, null);
        } catch (IOException | RuntimeException e) {
            postFailure(main, callBack, new HttpException(e.toString(), e));
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try (Response response = execute(request)) {
                    if (response.code() >= 300) {
                        postFailure(main, callBack, new HttpException(response.code() + " " + response.message()));
                        return;
                    }
                    ResponseBody body = response.body();
                    final long total = body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[64 * 1024];
                        long current = 0;
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            current += read;
                            final long loaded = current;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, loaded, false);
                                }
                            });
                        }
                    }
                    final ResponseInfo<File> info = new ResponseInfo<File>(response.headers(), response.code(), file);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    postFailure(main, callBack, new HttpException(e.toString(), e));
                }
            }
        });
    }

    private Request buildRequest(HttpMethod method, String url, RequestParams params) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        Request.Builder builder = new Request.Builder();
        if (params == null) {
            return builder.url(httpUrl).method(method.name(), method == HttpMethod.GET ? null : RequestBody.create(null, new byte[0])).build();
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (NameValuePair pair : params.getQueryStringParams()) {
            urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
        }
        String contentType = null;
        for (Header header : params.getHeaders()) {
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                contentType = header.getValue();
            } else {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        RequestBody body = null;
        if (method != HttpMethod.GET) {
            HttpEntity entity = params.getEntity();
            byte[] bytes = new byte[0];
            if (entity != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                bytes = out.toByteArray();
                if (contentType == null && entity.getContentType() != null) {
                    contentType = entity.getContentType().getValue();
                }
            }
            body = RequestBody.create(contentType == null ? null : MediaType.parse(contentType), bytes);
        }
        return builder.url(urlBuilder.build()).method(method.name(), body).build();
    }

    private Response execute(Request request) throws IOException {
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(soTimeout, TimeUnit.MILLISECONDS)
                .build();
        IOException failure;
        int attempt = 0;
        do {
            try {
                return client.newCall(request).execute();
            } catch (IOException e) {
                failure = e;
            }
        } while (attempt++ < retryCount);
        throw failure;
    }

    private static <T> void postFailure(Handler main, final RequestCallBack<T> callBack, final HttpException error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
