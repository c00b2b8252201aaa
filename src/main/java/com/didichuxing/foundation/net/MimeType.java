/*
 * Parses a media-type string into a lowercased type and subtype plus an optional charset, and
 * keeps the trimmed input as its identity for equals, hashCode and toString. Instances come only
 * from parse, which returns null for input it cannot split, and the constants below are built the
 * same way when the class loads.
 */
package com.didichuxing.foundation.net;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * MIME 类型，例如 <code>application/json; charset=utf-8</code>。
 */
public final class MimeType {

    public static final MimeType APPLICATION_JSON = parse("application/json");

    public static final MimeType APPLICATION_X_WWW_FORM_URLENCODED = parse("application/x-www-form-urlencoded");

    public static final MimeType TEXT_PLAIN = parse("text/plain");

    public static final MimeType APPLICATION_OCTET_STREAM = parse("application/octet-stream");

    private final String mMimeType;

    private final String mType;

    private final String mSubtype;

    private final String mCharset;

    private MimeType(String mimeType, String type, String subtype, String charset) {
        mMimeType = mimeType;
        mType = type;
        mSubtype = subtype;
        mCharset = charset;
    }

    /**
     * 解析 MIME 类型；无法解析（null、没有 "/"）时返回 null。
     */
    public static MimeType parse(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        String[] parts = mimeType.split(";");
        String base = parts[0].trim();
        int slash = base.indexOf('/');
        // The slash needs text on both sides, so "text" (index -1), "/json" (index 0) and "text/"
        // all return null.
        if (slash <= 0 || slash == base.length() - 1) {
            return null;
        }
        String charset = null;
        // Each parameter after the first ';' is checked, and a later charset replaces an earlier
        // one; quotes are removed, so charset="UTF-8" gives UTF-8.
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                charset = p.substring("charset=".length()).replace("\"", "").trim();
            }
        }
        // Type and subtype are lowercased but the stored string is not, so equals treats
        // "text/plain" and "TEXT/PLAIN" as different.
        return new MimeType(mimeType.trim(), base.substring(0, slash).toLowerCase(Locale.US),
                base.substring(slash + 1).toLowerCase(Locale.US), charset);
    }

    public String getType() {
        return mType;
    }

    public String getSubtype() {
        return mSubtype;
    }

    public Charset getCharset() {
        return getCharset(null);
    }

    public Charset getCharset(Charset defaultValue) {
        try {
            // An unknown or malformed charset name makes forName throw a subclass of
            // IllegalArgumentException, so it falls back to the default just as a missing charset
            // does.
            return mCharset != null ? Charset.forName(mCharset) : defaultValue;
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MimeType && ((MimeType) o).mMimeType.equals(mMimeType);
    }

    @Override
    public int hashCode() {
        return mMimeType.hashCode();
    }

    @Override
    public String toString() {
        return mMimeType;
    }
}
