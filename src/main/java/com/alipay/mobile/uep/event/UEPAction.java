/*
 * Base for user actions on a view, adding an xPath, entity id, target, selector and size to the
 * inherited behavior data. Concrete actions are created through the self-typed Builder, from a
 * Parcel, or empty, and the builder constructor may derive a missing entity id from configuration.
 * The string, field lookup, map, verification and parcel paths each extend the superclass result
 * rather than replace it.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.config.UEPTrackConfig;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Map;

/**
 * user's action on View with specific location and size
 */
public abstract class UEPAction extends UEPBehavior {
    protected String xPath;
    protected String entityId;
    protected String target;
    protected String selector;
    private double width;
    private double height;

    public UEPAction() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes, after the superclass has consumed its own
     * part; changing one side without the other misaligns every later field.
     */
    public UEPAction(Parcel in) {
        super(in);

        xPath = in.readString();
        entityId = in.readString();
        target = in.readString();
        selector = in.readString();
        width = in.readDouble();
        height = in.readDouble();
    }

    public UEPAction(Builder<?> builder) {
        super(builder);
        xPath = builder.xPath;
        entityId = builder.entityId;
        target = builder.target;
        selector = builder.selector;
        width = builder.width;
        height = builder.height;

        // If no entity id was given and useUniqueEntityId is on in the tracking config, the id
        // becomes the hash of the inherited scm, or else of target. For target "abc" that is
        // Integer.toString(96354), i.e. "96354"; hashes can be negative, giving a leading minus
        // sign. If neither value is available the id stays null.
        if (entityId == null) {
            UEPConfig config = UEP.getConfig();
            if (config != null) {
                UEPTrackConfig uepTrackConfig = config.get(UEPTrackConfig.class);
                if (uepTrackConfig != null && uepTrackConfig.useUniqueEntityId) {
                    if (!TextUtils.isEmpty(scm)) {
                        entityId = Integer.toString(scm.hashCode());
                    } else {
                        if (target != null) {
                            entityId = Integer.toString(target.hashCode());
                        }
                    }
                }
            }
        }
    }

    @Override
    public String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());

        // xPath is written only for click events, even though every action carries one.
        if (xPath != null && xPath.length() > 0 && (this instanceof UEPClickEvent)) {
            sb.append(",\"xPath\":\"");
            sb.append(xPath);
            sb.append('\"');
        }

        if (entityId != null) {
            sb.append(",\"entityId\":\"");
            sb.append(entityId);
            sb.append('\"');
        }

        if (target != null) {
            sb.append(",\"target\":\"");
            sb.append(target);
            sb.append('\"');
        }

        if (selector != null) {
            sb.append(",\"selector\":\"");
            sb.append(selector);
            sb.append('\"');
        }

        return sb.toString();
    }

    public String getEntityId() {
        return entityId;
    }

    @Override
    public Object getField(String name) {
        // The lookup key is lowercase "xpath"; every other name, including entityId and target,
        // falls through to the superclass.
        if ("xpath".equals(name)) {
            return getxPath();
        } else if ("selector".equals(name)) {
            return selector;
        }
        return super.getField(name);
    }

    public double getHeight() {
        return height;
    }

    public String getSelector() {
        return selector;
    }

    public String getTarget() {
        return target;
    }

    public double getWidth() {
        return width;
    }

    public String getxPath() {
        return xPath;
    }

    @Override
    public Map toMap() {
        Map<String, Object> map = super.toMap();
        // Only xpath is added here; entityId, target, selector and the size are not put in the
        // map.
        map.put("xpath", getxPath());

        return map;
    }

    @Override
    public boolean verify() {
        // Both xPath and target must be non-empty before the superclass checks run; the first
        // failure is logged and ends the check.
        if (TextUtils.isEmpty(xPath)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "xpath is empty");
            return false;
        }

        if (TextUtils.isEmpty(target)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "target is empty");
            return false;
        }

        return super.verify();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data is written first so the Parcel constructor can read it back in the same
        // sequence.
        super.writeToParcel(dest, flags);

        dest.writeString(xPath);
        dest.writeString(entityId);
        dest.writeString(target);
        dest.writeString(selector);
        dest.writeDouble(width);
        dest.writeDouble(height);
    }

    /**
     * The self-referential type parameter lets each setter return the concrete subclass builder,
     * so calls chain without casts; the unchecked (T) cast relies on subclasses passing themselves
     * as T.
     */
    public static abstract class Builder<T extends Builder<T>> extends
            UEPBehavior.Builder<T> {
        private String xPath;
        private String entityId;
        private String target;
        private String selector;
        private double width;
        private double height;

        public Builder(long timestamp, String behaviour) {
            super(timestamp, behaviour);
        }

        /**
         * Copies xPath, entityId, target, selector and the size from an existing action.
         */
        public Builder(UEPAction action) {
            super(action);
            xPath = action.getxPath();
            entityId = action.getEntityId();
            target = action.getTarget();
            selector = action.getSelector();
            width = action.getWidth();
            height = action.getHeight();
        }

        public T entityId(String entityId) {
            this.entityId = entityId;
            return (T) this;
        }

        public T height(double height) {
            this.height = height;
            return (T) this;
        }

        public T selector(String selector) {
            this.selector = selector;
            return (T) this;
        }

        public T target(String target) {
            this.target = target;
            return (T) this;
        }

        /**
         * Stores the token UEPUtils.genToken makes from the view rather than the view itself, so
         * the event keeps only a string.
         */
        public T target(View target) {
            this.target = UEPUtils.genToken(target);
            return (T) this;
        }

        public T width(double width) {
            this.width = width;
            return (T) this;
        }

        public T xPath(String xPath) {
            this.xPath = xPath;
            return (T) this;
        }
    }
}
