// Replacement of OkGo 3.x (not served by any registry): only the members this app calls.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/** Once its level is set, logs each request and its response with headers and text bodies through java.util.logging; it reads no body it passes on. */
public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Only BODY exists here, unlike OkGo, whose Level also has NONE, BASIC and HEADERS. A null
     * printLevel does the job of NONE, so nothing is logged until setPrintLevel is called.
     */
    public enum Level {BODY}

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Logger logger;
    private volatile Level printLevel;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == null) return chain.proceed(request);

        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (request.headers().size() > 0) log.append('\n').append(request.headers());
        RequestBody body = request.body();
        if (body != null) {
            if (isText(body.contentType())) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                log.append('\n').append(buffer.readString(charset(body.contentType())));
            } else {
                log.append("\n(").append(body.contentType()).append(" body, ").append(body.contentLength()).append(" bytes)");
            }
        }
        logger.log(colorLevel, log.toString());

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log(colorLevel, "<-- HTTP FAILED: " + e);
            throw e;
        }
        log = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(response.request().url())
                .append(" (").append(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)).append("ms)");
        log.append('\n').append(response.headers());
        if (response.body() != null && isText(response.body().contentType())) {
            log.append('\n').append(response.peekBody(Long.MAX_VALUE).string());
        }
        logger.log(colorLevel, log.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        return type == null ? UTF8 : type.charset(UTF8);
    }
}
