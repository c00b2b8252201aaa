/*
 * Implements RpcService interfaces at runtime as a dynamic proxy handler. invoke builds the
 * HttpRpcRequest from annotations and arguments and fetches a client cached per method. It then
 * runs the request on the calling thread, or on the OkHttp dispatcher's executor when there is a
 * callback. Both paths share executeWithRetry and readContent. For Timeout, Retry, Serialization,
 * Deserialization and Transportation, a method annotation replaces the interface one, while
 * Interception from both places is combined.
 */
package com.didichuxing.foundation.rpc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.ByteArrayDeserializer;
import com.didichuxing.foundation.io.Deserializer;
import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.MimeType;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.net.rpc.http.InterceptorConverter;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Retry;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.didichuxing.foundation.rpc.annotation.Transportation;
import com.didichuxing.foundation.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * RPC 服务的动态代理：按接口与方法上的注解把每次调用变成一次 HTTP 请求。
 * <pre>
 * URL     = 服务 URL + 接口的 {@link Path} + 方法的 {@link Path}，加上 {@link QueryParameter} 参数；
 * 方法    = {@link Post} / {@link Get}；都没有时，有 {@link BodyParameter} 参数为 POST，否则为 GET；
 * 消息体  = {@link BodyParameter} 参数经 {@link Serialization} 的序列化器写出（默认 Gson）；
 * 结果    = 响应内容经 {@link Deserialization} 的反序列化器读出，类型取回调的类型参数或方法的返回类型；
 * 回调    = 最后一个 {@link RpcService.Callback} 参数，线程由 {@link TargetThread} 指定（默认工作线程）；
 *           没有回调参数时同步执行并返回结果。
 * 非 2xx 的响应作为 IOException 失败。
 * </pre>
 */
class RpcServiceProxy implements InvocationHandler {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final RpcServiceFactory mFactory;

    private final Class<? extends RpcService> mService;

    private final Uri mUrl;

    private final Object mAttachedObject;

    /**
     * Per-method client cache, concurrent because invoke runs on any caller thread; two threads
     * missing at once may both build a client, and the later put replaces the earlier.
     */
    private final Map<Method, HttpRpcClient> mClients = new ConcurrentHashMap<Method, HttpRpcClient>();

    RpcServiceProxy(RpcServiceFactory factory, Class<? extends RpcService> service, Uri url, Object attachedObject) {
        mFactory = factory;
        mService = service;
        mUrl = url;
        mAttachedObject = attachedObject;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods are answered here without any request: equals and hashCode use proxy
        // identity, and toString shows the interface name and base URL.
        if (method.getDeclaringClass() == Object.class) {
            String name = method.getName();
            if ("equals".equals(name)) {
                return proxy == args[0];
            } else if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            } else if ("toString".equals(name)) {
                return mService.getName() + "@" + mUrl;
            }
            return method.invoke(this, args);
        }
        // A method with no parameters is invoked with null args; an empty array keeps the loops
        // below valid.
        if (args == null) {
            args = new Object[0];
        }

        final Annotation[][] paramAnnotations = method.getParameterAnnotations();
        final Type[] paramTypes = method.getGenericParameterTypes();

        // Scanning backwards and stopping at the first match picks the last Callback parameter; -1
        // means there is none and selects the synchronous path.
        int callbackIndex = -1;
        for (int i = args.length - 1; i >= 0; i--) {
            if (RpcService.Callback.class.isAssignableFrom(method.getParameterTypes()[i])) {
                callbackIndex = i;
                break;
            }
        }

        // Request, client and retry count are resolved on the calling thread, so a bad URL or a
        // serializer error throws from the interface call itself even in callback mode.
        final HttpRpcRequest request = buildRequest(method, args, paramAnnotations);
        final HttpRpcClient client = getClient(method);
        final int retry = getRetry(method);

        if (callbackIndex < 0) {
            Type resultType = method.getGenericReturnType();
            HttpRpcResponse response = executeWithRetry(client, request, retry);
            // A void result has nothing to read, so the entity is closed unread.
            if (resultType == void.class || resultType == Void.class) {
                closeQuietly(response.getEntity());
                return null;
            }
            return readContent(method, resultType, response);
        }

        @SuppressWarnings("unchecked")
        final RpcService.Callback<Object> callback = (RpcService.Callback<Object>) args[callbackIndex];
        // The result type is the callback's type argument, e.g. Callback<List<String>> decodes to
        // List<String>; a raw Callback yields Object.
        final Type resultType = getCallbackType(paramTypes[callbackIndex]);
        final ThreadType threadType = getThreadType(method, paramAnnotations[callbackIndex]);
        final Method m = method;
        // Runs on OkHttp's dispatcher executor, so WORKER callbacks run on that pool's thread and
        // the blocking retries never occupy the caller.
        client.getOkHttpClient().dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    HttpRpcResponse response = executeWithRetry(client, request, retry);
                    result = readContent(m, resultType, response);
                } catch (IOException e) {
                    deliverFailure(callback, threadType, e);
                    return;
                } catch (RuntimeException e) {
                    deliverFailure(callback, threadType, new IOException(e));
                    return;
                }
                // This is outside the try, so an exception thrown by onSuccess is not reported a
                // second time through onFailure.
                deliverSuccess(callback, threadType, result);
            }
        });
        return null;
    }

    /**
     * Makes up to retry + 1 attempts, each with a fresh Rpc. A non-2xx status is closed and
     * becomes an IOException, so it counts as a failed attempt just like a network error. E.g.
     * retry 2 with three 503 replies throws the third attempt's exception. getRetry is never
     * negative, so last is set before the throw.
     */
    private static HttpRpcResponse executeWithRetry(HttpRpcClient client, HttpRpcRequest request, int retry)
            throws IOException {
        IOException last = null;
        for (int i = 0; i <= retry; i++) {
            HttpRpc rpc = client.newRpc(request);
            try {
                HttpRpcResponse response = rpc.execute();
                if (!response.isSuccessful()) {
                    closeQuietly(response.getEntity());
                    throw new IOException("HTTP " + response.getStatus() + " " + response.getReason()
                            + " (" + request.getUrl() + ")");
                }
                return response;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    /**
     * A null callback is ignored; MAIN posts to the main thread, and any other type calls back
     * directly on the current worker thread.
     */
    private static void deliverSuccess(final RpcService.Callback<Object> callback, ThreadType threadType,
                                       final Object result) {
        if (callback == null) {
            return;
        }
        if (threadType == ThreadType.MAIN) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } else {
            callback.onSuccess(result);
        }
    }

    private static void deliverFailure(final RpcService.Callback<Object> callback, ThreadType threadType,
                                       final IOException e) {
        if (callback == null) {
            return;
        }
        if (threadType == ThreadType.MAIN) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        } else {
            callback.onFailure(e);
        }
    }

    private HttpRpcRequest buildRequest(Method method, Object[] args, Annotation[][] paramAnnotations)
            throws IOException {
        // Paths are joined as text and parsed once, so an unparsable result is reported with the
        // full joined URL.
        StringBuilder url = new StringBuilder(mUrl.toString());
        appendPath(url, mService.getAnnotation(Path.class));
        appendPath(url, method.getAnnotation(Path.class));
        HttpUrl httpUrl = HttpUrl.parse(url.toString());
        if (httpUrl == null) {
            throw new IOException("Bad URL: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();

        Map<String, Object> namedBody = null;
        Object wholeBody = null;
        boolean hasBody = false;
        // Every annotation of each parameter is applied, so one argument may be both a query
        // parameter and part of the body.
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : paramAnnotations[i]) {
                if (annotation instanceof QueryParameter) {
                    addQuery(urlBuilder, ((QueryParameter) annotation).value(), args[i]);
                } else if (annotation instanceof BodyParameter) {
                    hasBody = true;
                    String name = ((BodyParameter) annotation).value();
                    // An empty name makes the argument the whole body; with several such
                    // parameters the last one wins.
                    if (name.isEmpty()) {
                        wholeBody = args[i];
                    } else {
                        // The map exists only when a named body parameter does; LinkedHashMap
                        // keeps parameter order, and a repeated name keeps the later value.
                        if (namedBody == null) {
                            namedBody = new LinkedHashMap<String, Object>();
                        }
                        namedBody.put(name, args[i]);
                    }
                }
            }
        }

        HttpMethod httpMethod;
        String contentType = null;
        Post post = method.getAnnotation(Post.class);
        // Post is checked first, so it wins when both Post and Get are present.
        if (post != null) {
            httpMethod = HttpMethod.POST;
            contentType = post.contentType();
        } else if (method.getAnnotation(Get.class) != null) {
            httpMethod = HttpMethod.GET;
        } else {
            // With neither annotation, any BodyParameter selects POST, even one whose argument is
            // null.
            httpMethod = hasBody ? HttpMethod.POST : HttpMethod.GET;
        }

        HttpEntity entity = null;
        // Only a method whose HttpMethod permits a body gets an entity; otherwise the collected
        // body parameters are not sent.
        if (httpMethod.permitsBody()) {
            Object body = wholeBody;
            if (namedBody != null) {
                // Named entries are laid over a Map whole body, e.g. whole {a=1, b=2} plus named
                // b=3 gives {a=1, b=3}; a whole body that is not a Map is replaced by the named
                // map.
                if (wholeBody instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> merged = new LinkedHashMap<String, Object>((Map<String, Object>) wholeBody);
                    merged.putAll(namedBody);
                    body = merged;
                } else {
                    body = namedBody;
                }
            }
            Serializer<Object> serializer = newSerializer(method);
            // A Post with an empty contentType, or no Post at all, takes the type from the
            // serializer: the form type for FormSerializer, JSON for GsonSerializer, and
            // text/plain for any other serializer.
            if (contentType == null || contentType.isEmpty()) {
                Object s = serializer;
                contentType = s instanceof FormSerializer ? FormSerializer.CONTENT_TYPE
                        : s instanceof GsonSerializer ? "application/json" : "text/plain";
            }
            // A null body still sends an empty entity carrying that content type.
            byte[] bytes = body == null ? new byte[0] : Streams.readFully(serializer.serialize(body));
            entity = HttpBody.newInstance(MimeType.parse(contentType), bytes);
        }

        return new HttpRpcRequest.Builder()
                .setUrl(urlBuilder.build().toString())
                .setMethod(httpMethod, entity)
                .setTag(mAttachedObject)
                .build();
    }

    private static void appendPath(StringBuilder url, Path path) {
        if (path == null || path.value().isEmpty()) {
            return;
        }
        String p = path.value();
        boolean endsWithSlash = url.length() > 0 && url.charAt(url.length() - 1) == '/';
        if (endsWithSlash && p.startsWith("/")) {
            url.append(p, 1, p.length());
        } else if (!endsWithSlash && !p.startsWith("/")) {
            url.append('/').append(p);
        } else {
            url.append(p);
        }
    }

    private static void addQuery(HttpUrl.Builder builder, String name, Object value) {
        // An empty name spreads a Map argument into one query parameter per entry, in the map's
        // iteration order; a non-Map argument under an empty name adds nothing, and null values
        // pass as null rather than the text "null".
        if (name.isEmpty()) {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    Object v = entry.getValue();
                    builder.addQueryParameter(String.valueOf(entry.getKey()), v == null ? null : String.valueOf(v));
                }
            }
            return;
        }
        builder.addQueryParameter(name, value == null ? null : String.valueOf(value));
    }

    private HttpRpcClient getClient(Method method) {
        HttpRpcClient client = mClients.get(method);
        if (client != null) {
            return client;
        }
        // The base client is shared per URL scheme through the factory service; the cast requires
        // that scheme's factory to produce an HttpRpcClient.
        RpcClient<? extends RpcRequest, ? extends RpcResponse> base = mFactory.mClientFactoryService.getRpcClient(mUrl);
        client = (HttpRpcClient) base;
        // The method's Timeout replaces the interface's as a whole, so a method setting only
        // readTimeout also drops the interface's connectTimeout.
        Timeout timeout = method.getAnnotation(Timeout.class);
        if (timeout == null) {
            timeout = mService.getAnnotation(Timeout.class);
        }
        InterceptorConverter converter = new InterceptorConverter();
        Interception typeInterception = mService.getAnnotation(Interception.class);
        Interception methodInterception = method.getAnnotation(Interception.class);
        Transportation transportation = method.getAnnotation(Transportation.class);
        if (transportation == null) {
            transportation = mService.getAnnotation(Transportation.class);
        }
        // Without any of these annotations, the shared base client is cached for the method as it
        // is; otherwise a derived client is built from the base client's configuration, and zero
        // or negative timeouts keep the base setting.
        if (timeout != null || typeInterception != null || methodInterception != null || transportation != null) {
            HttpRpcClient.Builder builder = client.newBuilder();
            if (timeout != null) {
                if (timeout.connectTimeout() > 0) {
                    builder.setConnectTimeout(timeout.connectTimeout());
                }
                if (timeout.readTimeout() > 0) {
                    builder.setReadTimeout(timeout.readTimeout());
                }
                if (timeout.writeTimeout() > 0) {
                    builder.setWriteTimeout(timeout.writeTimeout());
                }
            }
            // Interface interceptors are added before method interceptors, each set in array
            // order; the transportation interceptor is added last.
            for (Interception interception : new Interception[]{typeInterception, methodInterception}) {
                if (interception != null) {
                    for (Class<?> type : interception.value()) {
                        builder.addInterceptor(converter.convert(type));
                    }
                }
            }
            if (transportation != null) {
                builder.addInterceptor(converter.convert(transportation.value()));
            }
            client = builder.build();
        }
        mClients.put(method, client);
        return client;
    }

    /**
     * Method annotation over interface annotation; negative counts clamp to zero, e.g. Retry(-1)
     * gives a single attempt.
     */
    private int getRetry(Method method) {
        Retry retry = method.getAnnotation(Retry.class);
        if (retry == null) {
            retry = mService.getAnnotation(Retry.class);
        }
        return retry == null ? 0 : Math.max(0, retry.value());
    }

    /**
     * A TargetThread on the callback parameter wins over one on the method; with neither,
     * callbacks run on the worker thread.
     */
    private static ThreadType getThreadType(Method method, Annotation[] callbackAnnotations) {
        for (Annotation annotation : callbackAnnotations) {
            if (annotation instanceof TargetThread) {
                return ((TargetThread) annotation).value();
            }
        }
        TargetThread targetThread = method.getAnnotation(TargetThread.class);
        return targetThread == null ? ThreadType.WORKER : targetThread.value();
    }

    /**
     * Reads the single type argument of the callback parameter; a wildcard is replaced by its
     * upper bound, so Callback<? extends Foo> gives Foo and Callback<?> gives Object.
     */
    private static Type getCallbackType(Type callbackType) {
        if (callbackType instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) callbackType).getActualTypeArguments();
            if (arguments.length == 1) {
                Type t = arguments[0];
                if (t instanceof java.lang.reflect.WildcardType) {
                    t = ((java.lang.reflect.WildcardType) t).getUpperBounds()[0];
                }
                return t;
            }
        }
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    private Serializer<Object> newSerializer(Method method) throws IOException {
        Serialization serialization = method.getAnnotation(Serialization.class);
        if (serialization == null) {
            serialization = mService.getAnnotation(Serialization.class);
        }
        if (serialization == null) {
            return (Serializer<Object>) (Serializer<?>) new GsonSerializer<Object>();
        }
        return (Serializer<Object>) newInstance(serialization.value(), null);
    }

    private Object readContent(Method method, Type resultType, HttpRpcResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        // A result typed as the response itself is returned unread with its entity open, and
        // closing it is then left to the caller.
        if (resultType == HttpRpcResponse.class || resultType == RpcResponse.class) {
            return response;
        }
        Deserialization deserialization = method.getAnnotation(Deserialization.class);
        if (deserialization == null) {
            deserialization = mService.getAnnotation(Deserialization.class);
        }
        Deserializer<?> deserializer;
        // An explicit Deserialization wins; otherwise String and byte[] are read raw, and any
        // other type is parsed with Gson into resultType.
        if (deserialization != null) {
            deserializer = (Deserializer<?>) newInstance(deserialization.value(), resultType);
        } else if (resultType == String.class) {
            deserializer = new StringDeserializer();
        } else if (resultType == byte[].class) {
            deserializer = new ByteArrayDeserializer();
        } else {
            deserializer = new GsonDeserializer<Object>(resultType);
        }
        try {
            // A missing entity or content is read as an empty stream, so deserializers never
            // receive null; the entity is closed whether decoding succeeds or throws.
            InputStream in = entity == null ? null : entity.getContent();
            return deserializer.deserialize(in == null ? new java.io.ByteArrayInputStream(new byte[0]) : in);
        } finally {
            closeQuietly(entity);
        }
    }

    /**
     * With a result type, a constructor taking Type is tried first so a deserializer learns its
     * target type, falling back to the no-argument constructor; serializers pass null and only use
     * the no-argument one. Reflective failures become an IOException naming the class.
     */
    private static Object newInstance(Class<?> type, Type resultType) throws IOException {
        try {
            if (resultType != null) {
                try {
                    Constructor<?> c = type.getDeclaredConstructor(Type.class);
                    c.setAccessible(true);
                    return c.newInstance(resultType);
                } catch (NoSuchMethodException ignored) {
                    // falls back to the no-argument constructor
                }
            }
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + type.getName(), e);
        }
    }

    /**
     * Close errors are dropped, because by then the call's outcome is already decided.
     */
    private static void closeQuietly(HttpEntity entity) {
        if (entity != null) {
            try {
                entity.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
