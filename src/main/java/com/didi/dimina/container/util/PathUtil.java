/*
 * Resolves a relative path against the directory of a page path by treating both as
 * slash-separated segments kept on a deque.
 */
package com.didi.dimina.container.util;

/**
 * Resolves a path written in a page against that page's own path.
 */
public class PathUtil {
    /**
     * ("/pages/a/index", "../img/b.png") → "/pages/img/b.png"; an absolute path stays.
     */
    public static String resolveCanonicalPath(String pagePath, String relative) {
        if (relative == null) {
            return null;
        }
        if (relative.startsWith("/") || pagePath == null) {
            return relative;
        }
        java.util.ArrayDeque<String> parts = new java.util.ArrayDeque<>();
        String[] base = pagePath.split("/");
        // Stops before the last segment, which is the page itself, and skips empty segments left
        // by leading or doubled slashes; "/pages/a/index" leaves [pages, a].
        for (int i = 0; i < base.length - 1; i++) {
            if (!base[i].isEmpty()) {
                parts.addLast(base[i]);
            }
        }
        for (String part : relative.split("/")) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                // A ".." past the top is ignored rather than failing, so "/a/b" with "../../../c"
                // gives "/c".
                if (!parts.isEmpty()) {
                    parts.removeLast();
                }
            } else {
                parts.addLast(part);
            }
        }
        return "/" + String.join("/", parts);
    }
}
