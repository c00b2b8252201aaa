/*
 * Helps decide whether a logged body can be shown as text. One check rejects unknown content
 * encodings; the other samples the start of the body for control characters.
 */
package fensalia;

import java.io.EOFException;

import okio.Buffer;

/**
 * 请求日志的判断规则（与 okhttp3 日志拦截器相同）：消息体的编码是否可读、内容是否像纯文本。
 */
final class LogoutInterceptor {

    private LogoutInterceptor() {
    }

    /**
     * @return Content-Encoding 既不是 identity 也不是 gzip 时为 true
     */
    static boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // No header means an unencoded body, so null gives false.
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * @return 前 16 个码点里没有空白以外的控制字符时为 true
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // At most 64 bytes are copied, and the original buffer is left unread.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                // An empty or short body runs out early and counts as plain text.
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return pass; a NUL byte fails.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A body that ends partway through a multi-byte character lands here and gives false.
            return false;
        }
    }
}
