/*
 * Carries one routing request: business key, url, link type, check level, extra parameters, an
 * optional result callback, a sub key and a trace id. Every constructor path first assigns a fresh
 * trace id from TraceIdGenerator, and a caller-supplied id can only replace it afterwards through
 * setTraceId, which ignores null, so traceId is never null. Instances are made directly, by
 * copying another instance, or through Builder, which defaults the check level to 2 and supplies
 * an empty ExtParams. createWithTraceId is a shortcut over the builder, and only url and traceId
 * can change after construction.
 */
package cn.melreza.app.scheme.model;

import cn.melreza.router.ExtParams;

import java.util.UUID;

public class RouteData {

    private String url;
    private final String biz;
    private final String linkType;
    private final int checkLevel;

    private final RouterResultCallback callback;

    private String traceId;

    private final ExtParams extParams;

    private final String subKey;

    public RouteData(String biz, String url, String linkType, int checkLevel, ExtParams extParams, RouterResultCallback callback, String subKey) {
        this.biz = biz;
        this.url = url;
        this.linkType = linkType;
        this.checkLevel = checkLevel;
        this.extParams = extParams;
        this.callback = callback;
        this.traceId = generateTraceId();
        this.subKey = subKey;
    }

    /**
     * Copies field by field, so extParams and callback are the same objects as in the source and
     * changes to the extras show in both. The trace id generated by the delegated constructor is
     * then overwritten with the source's id, so the copy belongs to the same trace.
     */
    public RouteData(RouteData routeData) {
        this(routeData.biz, routeData.url, routeData.linkType, routeData.checkLevel,
                routeData.extParams, routeData.callback, routeData.subKey);
        traceId = routeData.traceId;
    }

    public static Builder builder(String biz, String url) {
        return new Builder(biz, url);
    }

    /**
     * A null traceId is never handed to the builder, which leaves the generated id in place; the
     * extras default to an empty ExtParams and there is no callback or sub key.
     */
    public static RouteData createWithTraceId(String biz, String url, String linkType, int checkLevel, String traceId) {
        RouteData.Builder builder = RouteData.builder(biz, url)
                .linkType(linkType)
                .checkLevel(checkLevel);
        if (traceId != null) {
            builder.traceId(traceId);
        }
        return builder.build();
    }

    /**
     * 生成TraceId
     *
     * @return TraceId
     */
    private String generateTraceId() {
        return TraceIdGenerator.generateTraceId();
    }

    public String getBiz() {
        return biz;
    }

    public RouterResultCallback getCallback() {
        return callback;
    }

    public int getCheckLevel() {
        return checkLevel;
    }

    public ExtParams getExtParams() {
        return extParams;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getSubKey() {
        return subKey;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Ignoring null means a missing id can never clear the one generated at construction.
     */
    public void setTraceId(String traceId) {
        if (traceId != null) {
            this.traceId = traceId;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "RouteData{" +
                "url='" + url + '\'' +
                ", linkType='" + linkType + '\'' +
                ", checkLevel=" + checkLevel +
                ", traceId='" + traceId + '\'' +
                ", extParams=" + extParams +
                ", callback=" + callback +
                '}';
    }

    public static class Builder {

        private final String biz;
        private final String url;
        private String linkType;
        private RouterResultCallback callback;
        private ExtParams extParams;
        /**
         * Used when checkLevel is never called on the builder; direct constructor calls have no
         * such default.
         */
        private int checkLevel = 2;
        private String subKey;
        private String traceId;

        public Builder(String biz, String url) {
            this.extParams = new ExtParams();
            this.biz = biz;
            this.url = url;
        }

        public RouteData build() {
            RouteData routeData = new RouteData(biz, url, linkType, checkLevel, extParams, callback, subKey);
            // This check matches setTraceId, which also skips null, so a builder without an id
            // keeps the generated one either way.
            if (traceId != null) {
                routeData.setTraceId(traceId);
            }
            return routeData;
        }

        public Builder callback(RouterResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder checkLevel(int checkLevel) {
            this.checkLevel = checkLevel;
            return this;
        }

        public Builder extParams(ExtParams extParams) {
            this.extParams = extParams;
            return this;
        }

        public Builder linkType(String linkType) {
            this.linkType = linkType;
            return this;
        }

        public Builder subKey(String subKey) {
            this.subKey = subKey;
            return this;
        }

        public Builder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }
    }

    /**
     * Both hooks are empty, so a subclass overrides only the outcome it needs.
     */
    public abstract static class RouterResultCallback {

        public void onRouterFail(RouterFailReason reason) {
        }

        public void onRouterSuccess() {
        }
    }

    public enum RouterFailReason {
        NO_KNOWN,
        LOCATION_FAILED,
        NO_LOCATION_PERMISSION,
        LINK_TYPE_ERROR
    }

    public static class TraceIdGenerator {

        /**
         * A random UUID string is 36 characters with four hyphens; removing them leaves 32
         * hexadecimal characters.
         */
        public static String generateTraceId() {
            return UUID.randomUUID().toString().replace("-", "");
        }

    }

}
