// Stand-in for the app's REST backend (stubs/server), for development and tests only.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A small multipart/form-data reader for the stand-in for the app's backend (stubs/server), for
 * development and tests only: enough for the parts OkHttp's MultipartBody sends.
 */
class Multipart {

    static class Part {
        String filename = "";
        String contentType = "";
        byte[] data = new byte[0];

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Parts by name; empty when the content type is not multipart or has no boundary. */
    static Map<String, Part> parse(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return parts;
        }
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary=")) {
                boundary = param.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            // the part sits between the CRLF after this delimiter and the CRLF before the next
            byte[] part = Arrays.copyOfRange(body, start + 2, Math.max(start + 2, next - 2));
            int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (split >= 0) {
                String headers = new String(part, 0, split, StandardCharsets.UTF_8);
                Part p = new Part();
                p.data = Arrays.copyOfRange(part, split + 4, part.length);
                String name = null;
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = value(line, "name");
                        String filename = value(line, "filename");
                        p.filename = filename == null ? "" : filename;
                    } else if (lower.startsWith("content-type:")) {
                        p.contentType = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    parts.put(name, p);
                }
            }
            pos = next;
        }
        return parts;
    }

    /** The quoted value of key="..." in a Content-Disposition line, or null. */
    static String value(String line, String key) {
        for (String param : line.split(";")) {
            param = param.trim();
            if (param.startsWith(key + "=")) {
                return param.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
