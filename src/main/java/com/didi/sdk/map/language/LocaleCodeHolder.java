/*
 * A lazily created singleton whose instance is built when getInstance first touches the nested
 * holder class, and whose getCurrentLang returns a fixed string.
 */
package com.didi.sdk.map.language;

public class LocaleCodeHolder {
    public String getCurrentLang() {
        return "";
    }

    public static LocaleCodeHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final LocaleCodeHolder INSTANCE = new LocaleCodeHolder();
    }
}
