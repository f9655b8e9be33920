/*
 * Holds five string values as a Wire protobuf message, each bound to its tag by @ProtoField, with
 * no numeric or nested fields. It is filled by assignment or fillTagValue and cloned by the copy
 * constructor. It is compared and hashed over all five strings, and the hash is kept in the cache
 * inherited from Message.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerAppOutEventFieldsPB extends Message
{
    public static final int TAG_APPID = 1;
    public static final int TAG_APPOUTURL = 2;
    public static final int TAG_COMPONENTNAME = 3;
    public static final int TAG_PACKAGENAME = 4;
    public static final int TAG_PAGESEQ = 5;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String appOutUrl;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String componentName;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String packageName;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String pageSeq;

    /**
     * Nothing in this class writes these defaults into the fields; an unset field stays null.
     */
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_APPOUTURL = "";
    public static final String DEFAULT_COMPONENTNAME = "";
    public static final String DEFAULT_PACKAGENAME = "";
    public static final String DEFAULT_PAGESEQ = "";

    public AntTrackerAppOutEventFieldsPB()
    {
        super();
    }

    public AntTrackerAppOutEventFieldsPB(AntTrackerAppOutEventFieldsPB copy)
    {
        // A null copy gives an empty message once super(copy) has run; otherwise the five String
        // references are shared, and String is immutable.
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.appId = copy.appId;
        this.appOutUrl = copy.appOutUrl;
        this.componentName = copy.componentName;
        this.packageName = copy.packageName;
        this.pageSeq = copy.pageSeq;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerAppOutEventFieldsPB))
        {
            return false;
        }
        AntTrackerAppOutEventFieldsPB that = (AntTrackerAppOutEventFieldsPB) obj;
        // Returns false at the first field that differs, checking in declaration order.
        return (equals(this.appId, that.appId))
            && (equals(this.appOutUrl, that.appOutUrl))
            && (equals(this.componentName, that.componentName))
            && (equals(this.packageName, that.packageName))
            && (equals(this.pageSeq, that.pageSeq));
    }

    @Override
    public final int hashCode()
    {
        // Example: only pageSeq = "a" set gives 0 through four steps and then 97, which is cached;
        // with all fields null the result is 0, which is never cached.
        int result = hashCode;
        if (result == 0)
        {
            result = (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (appOutUrl != null ? appOutUrl.hashCode() : 0);
            result = (37 * result) + (componentName != null ? componentName.hashCode() : 0);
            result = (37 * result) + (packageName != null ? packageName.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerAppOutEventFieldsPB fillTagValue(int tag, Object value)
    {
        // Unknown tags are ignored, and a value that is not a String throws ClassCastException.
        switch (tag)
        {
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_APPOUTURL:
                appOutUrl = (String) value;
                break;
            case TAG_COMPONENTNAME:
                componentName = (String) value;
                break;
            case TAG_PACKAGENAME:
                packageName = (String) value;
                break;
            case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
        }
        return this;
    }
}
