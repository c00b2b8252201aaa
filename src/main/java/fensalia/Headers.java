/*
 * Carries HTTP header fields by wrapping okhttp3.Headers. Reading methods answer from the wrapped
 * value, while changes go through a Builder whose okhttp3 builder produces a new Headers on build.
 */
package fensalia;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HTTP 头部（okhttp3 3.x 接口），内部交给 okhttp3.Headers。
 */
public final class Headers {

    final okhttp3.Headers delegate;

    Headers(okhttp3.Headers delegate) {
        this.delegate = delegate;
    }

    /**
     * Arguments alternate name, value, name, value; okhttp3 rejects an odd count.
     */
    public static Headers of(String... namesAndValues) {
        return new Headers(okhttp3.Headers.of(namesAndValues));
    }

    public static Headers of(Map<String, String> headers) {
        return new Headers(okhttp3.Headers.of(headers));
    }

    /**
     * Names are matched case-insensitively.
     */
    public String get(String name) {
        return delegate.get(name);
    }

    public int size() {
        return delegate.size();
    }

    public String name(int index) {
        return delegate.name(index);
    }

    public String value(int index) {
        return delegate.value(index);
    }

    public Set<String> names() {
        return delegate.names();
    }

    public List<String> values(String name) {
        return delegate.values(name);
    }

    public Map<String, List<String>> toMultimap() {
        return delegate.toMultimap();
    }

    public Builder newBuilder() {
        // The fresh builder's okhttp3 builder is replaced by one holding these headers, so edits
        // start from them.
        Builder builder = new Builder();
        builder.delegate = delegate.newBuilder();
        return builder;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    public static final class Builder {

        /**
         * Not final, so Headers.newBuilder can swap in a prefilled builder.
         */
        okhttp3.Headers.Builder delegate = new okhttp3.Headers.Builder();

        /**
         * Takes a whole "Name: value" line and splits it at the colon.
         */
        public Builder add(String line) {
            delegate.add(line);
            return this;
        }

        public Builder add(String name, String value) {
            delegate.add(name, value);
            return this;
        }

        /**
         * set drops earlier values for the name before adding, unlike add, which keeps them.
         */
        public Builder set(String name, String value) {
            delegate.set(name, value);
            return this;
        }

        public Builder removeAll(String name) {
            delegate.removeAll(name);
            return this;
        }

        public String get(String name) {
            return delegate.get(name);
        }

        public Headers build() {
            return new Headers(delegate.build());
        }
    }
}
