/*
 * Static helper that rejects a URL by throwing a checked IllegalUrlException naming it.
 */
package cn.melreza.router.exception;

public class AssertException {
    /**
     * 不支持跳转的URL异常
     */
    public static void throwUnsupportedUrl(String url) throws IllegalUrlException {
        throw new IllegalUrlException("不支持跳转的URL：" + url);
    }
}
