package cn.melreza.server;

import com.sun.net.httpserver.Headers;

/**
 * Answers a GET under a path prefix with raw content (a web page, a package, a document), for the
 * addresses the app loads outside the JSON operations. Added with StubServer.file(prefix, ..).
 */
public interface FileHandler {
    /** The content for this path, or null for 404. */
    Content serve(String path, Headers requestHeaders) throws Exception;

    final class Content {
        public final String type;
        public final byte[] bytes;

        public Content(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }
}
