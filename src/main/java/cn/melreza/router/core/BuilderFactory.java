/*
 * Chooses a route builder from a url's scheme: "native", "http" or "https", or "tel".
 */
package cn.melreza.router.core;

import java.net.URI;
import java.net.URISyntaxException;

public class BuilderFactory {

    final static String nativeScheme = "native";
    final static String httpScheme = "http";
    final static String httpsScheme = "https";
    final static String telScheme = "tel";

    /**
     * Returns null for any other scheme, for a url without a scheme, and for a url that URI cannot
     * parse, so callers must check the result. Matching is case-sensitive, so "HTTP" also gives
     * null. The returned builder has not been built yet.
     */
    public static AbsRouteBuilder create(String url) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            System.out.println("protocol->:" + scheme);
            if (nativeScheme.equals(scheme)) {
                return new NativeRouteBuilder();
            } else if (httpScheme.equals(scheme) || httpsScheme.equals(scheme)) {
                return new HttpRouteBuilder();
            } else if (telScheme.equals(scheme)) {
                return new TelRouteBuilder();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

}
