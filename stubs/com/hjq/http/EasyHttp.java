package com.hjq.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the EasyHttp library (not served by the registries here). post(owner).api(api)
 * posts to the api's host + path on a background thread: the json body when one is given, else the
 * api object's non-null fields as a form. The answer is parsed with Gson into the listener's type
 * argument and handed to the listener on the main thread.
 */
public final class EasyHttp {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private IRequestApi api;
    private String json;

    /**
     * @param owner the page the request belongs to (the library ties requests to its lifecycle)
     */
    public static EasyHttp post(Object owner) {
        return new EasyHttp();
    }

    public EasyHttp api(IRequestApi api) {
        this.api = api;
        return this;
    }

    public EasyHttp json(String json) {
        this.json = json;
        return this;
    }

    public <T> void request(final OnHttpListener<T> listener) {
        final Type type = answerType(listener.getClass());
        new Thread(() -> {
            try {
                final T result = new Gson().fromJson(send(), type);
                MAIN.post(() -> listener.onSucceed(result));
            } catch (final Exception e) {
                MAIN.post(() -> listener.onFail(e));
            }
        }, "EasyHttp").start();
    }

    private String send() throws IOException, IllegalAccessException {
        String host = api instanceof IRequestServer ? ((IRequestServer) api).getHost() : "";
        HttpURLConnection conn = (HttpURLConnection) new URL(host + api.getApi()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        String body;
        if (json != null) {
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            body = json;
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            body = form(api);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The api object's own non-null, non-static fields as an urlencoded form.
     */
    private static String form(Object api) throws IllegalAccessException {
        StringBuilder sb = new StringBuilder();
        for (Field field : api.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(api);
            if (value != null) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(field.getName(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    /**
     * The first concrete type argument met walking up from the listener's class.
     */
    private static Type answerType(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            supers.add(0, c.getGenericSuperclass());
            for (Type superType : supers) {
                if (superType instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                    if (!(arg instanceof TypeVariable)) {
                        return arg;
                    }
                }
            }
        }
        return Object.class;
    }
}
