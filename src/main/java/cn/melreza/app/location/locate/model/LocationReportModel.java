/*
 * Immutable record of location report fields: names, failure code and reason, extra parameter,
 * cost, location type, business version, scene and network type. Instances come only from
 * newBuilder(), since the constructor is private and copies each Builder field once into a final
 * field.
 */
package cn.melreza.app.location.locate.model;

public class LocationReportModel {
    private final String bizName;
    private final String subName;
    private final String failCode;
    private final String failReason;
    private final String extraParam;
    private final long cost;
    private final int locationType;
    private final int businessVersion;
    private final String scene;
    private final String networkType;

    public String getNetworkType() {
        return networkType;
    }

    public String getScene() {
        return scene;
    }

    public String getSubName() {
        return subName;
    }

    public String getBizName() {
        return bizName;
    }

    public String getFailCode() {
        return failCode;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public long getCost() {
        return cost;
    }
    
    public int getLocationType() {
        return locationType;
    }
    
    public int getBusinessVersion() {
        return businessVersion;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Values are copied, so later changes to the Builder do not affect an instance already built.
     */
    private LocationReportModel(Builder builder) {
        this.bizName = builder.bizName;
        this.subName = builder.subName;
        this.failCode = builder.failCode;
        this.failReason = builder.failReason;
        this.extraParam = builder.extraParam;
        this.cost = builder.cost;
        this.locationType = builder.locationType;
        this.businessVersion = builder.businessVersion;
        this.scene = builder.scene;
        this.networkType = builder.networkType;
    }

    // 建造者模式，避免参数太多时，构造函数参数太多
    public static class Builder {
        /**
         * String fields start as empty strings, so a getter returns null only if null was passed
         * to its setter; cost, locationType and businessVersion start at 0.
         */
        private String bizName = "";
        private String subName = "";
        private String failCode = "";
        private String failReason = "";
        private String extraParam = "";
        private long cost;
        private int locationType;
        private int businessVersion;
        private String scene = "";
        private String networkType = "";

        private Builder() {
        }

        /**
         * Each setter returns the same Builder so calls can be chained, and a repeated call keeps
         * the last value.
         */
        public Builder bizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public Builder subName(String subName) {
            this.subName = subName;
            return this;
        }

        public Builder failCode(String failCode) {
            this.failCode = failCode;
            return this;
        }

        public Builder failReason(String failReason) {
            this.failReason = failReason;
            return this;
        }

        public Builder extraParam(String extraParam) {
            this.extraParam = extraParam;
            return this;
        }

        public Builder cost(long cost) {
            this.cost = cost;
            return this;
        }
        
        public Builder locationType(int locationType) {
            this.locationType = locationType;
            return this;
        }
        
        public Builder businessVersion(int businessVersion) {
            this.businessVersion = businessVersion;
            return this;
        }

        public Builder scene(String scene) {
            this.scene = scene;
            return this;
        } public Builder networkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        /**
         * The Builder stays usable after build(); calling build() again gives a new, independent
         * instance with the current values.
         */
        public LocationReportModel build() {
            return new LocationReportModel(this);
        }
    }

}
