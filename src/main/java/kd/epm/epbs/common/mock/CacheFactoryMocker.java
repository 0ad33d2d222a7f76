package kd.epm.epbs.common.mock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import kd.bos.cache.CacheFactory;

import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.mockito.stubbing.Answer;

/**
 * @Description 缓存工厂的模拟器
 *
 * CacheFactory.getCommonCacheFactory() answers a factory whose caches are plain maps held by this
 * mocker: one map per local-memory region and type, one per distributed cache name, and one for
 * temporary files. Nothing expires, and nothing is shared with another mocker.
 */
public class CacheFactoryMocker {

    private final Map<String, Object> caches = new ConcurrentHashMap<>(16);
    private final AtomicLong tempFileSeq = new AtomicLong();
    private CacheFactory factory;

    public CacheFactoryMocker() {
    }

    /**
     * Opens the static mock; the caller closes it. Static methods other than getCommonCacheFactory
     * answer null.
     */
    public MockedStatic<CacheFactory> create() {
        return Mockito.mockStatic(CacheFactory.class, invocation -> {
            if ("getCommonCacheFactory".equals(invocation.getMethod().getName())) {
                return getFactory();
            }
            return Mockito.RETURNS_DEFAULTS.answer(invocation);
        });
    }

    private synchronized CacheFactory getFactory() {
        if (factory == null) {
            factory = Mockito.mock(CacheFactory.class, invocation -> {
                String name = invocation.getMethod().getName();
                Class<?> returnType = invocation.getMethod().getReturnType();
                if (name.equals("getTempFileCache")) {
                    return cache(returnType, "tempfile", this::tempFileAnswer);
                }
                // Every other cache is kept per kind and string arguments, e.g. a local memory cache
                // per account and region, a distributed cache per name.
                if (name.contains("Cache")) {
                    StringBuilder key = new StringBuilder(name);
                    for (Object argument : invocation.getArguments()) {
                        if (argument instanceof String) {
                            key.append('|').append(argument);
                        }
                    }
                    return cache(returnType, key.toString(), CacheFactoryMocker::mapAnswer);
                }
                return Mockito.RETURNS_DEFAULTS.answer(invocation);
            });
        }
        return factory;
    }

    /**
     * One mock per key, answering from its own map.
     */
    private Object cache(Class<?> type, String key, Function<Map<String, Object>, Answer<Object>> answer) {
        return caches.computeIfAbsent(key, k -> Mockito.mock(type, answer.apply(new ConcurrentHashMap<>(16))));
    }

    /**
     * get, put, remove and clear over the map. A null value is not kept, since the map cannot hold
     * it; put of null removes the key. Timeouts are ignored.
     */
    private static Answer<Object> mapAnswer(Map<String, Object> store) {
        return invocation -> {
            Object[] args = invocation.getArguments();
            switch (invocation.getMethod().getName()) {
                case "get":
                    return args[0] == null ? null : store.get((String) args[0]);
                case "put":
                    putValue(store, (String) args[0], args[1]);
                    return null;
                case "remove":
                    for (Object arg : args) {
                        if (arg instanceof String[]) {
                            for (String key : (String[]) arg) {
                                store.remove(key);
                            }
                        } else if (arg != null) {
                            store.remove((String) arg);
                        }
                    }
                    return null;
                case "clear":
                    store.clear();
                    return null;
                default:
                    return Mockito.RETURNS_DEFAULTS.answer(invocation);
            }
        };
    }

    private static void putValue(Map<String, Object> store, String key, Object value) {
        if (value == null) {
            store.remove(key);
        } else {
            store.put(key, value);
        }
    }

    /**
     * saveAsUrl keeps the bytes of the stream or array under a new URL and returns the URL.
     */
    private Answer<Object> tempFileAnswer(Map<String, Object> store) {
        return invocation -> {
            Object[] args = invocation.getArguments();
            switch (invocation.getMethod().getName()) {
                case "saveAsUrl": {
                    String url = "tempfile/download.do?id=" + tempFileSeq.incrementAndGet() + "&name=" + args[0];
                    store.put(url, readAll(args[1]));
                    return url;
                }
                default:
                    return Mockito.RETURNS_DEFAULTS.answer(invocation);
            }
        };
    }

    private static byte[] readAll(Object source) throws IOException {
        if (source instanceof byte[]) {
            return (byte[]) source;
        }
        if (source instanceof InputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            InputStream in = (InputStream) source;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
        return new byte[0];
    }
}
