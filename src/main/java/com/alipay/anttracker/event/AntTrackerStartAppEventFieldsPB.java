/*
 * Records the fields of an app start event as a Wire protobuf message: ten strings and one
 * Boolean. Values enter through fillTagValue, called once per decoded tag, or through the copy
 * constructor from an existing instance. equals requires all eleven fields to match, and hashCode
 * combines them in declaration order with multiplier 37, caching the result in the inherited
 * hashCode field.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerStartAppEventFieldsPB extends Message
{
    public static final int TAG_APPID = 1;
    public static final int TAG_APPSESSION = 2;
    public static final int TAG_CHINFO = 3;
    public static final int TAG_GPATH = 4;
    public static final int TAG_ISFIRSTAPP = 5;
    public static final int TAG_REFERAPPSESSION = 6;
    public static final int TAG_SCENEPARAMS = 7;
    public static final int TAG_SCHEMEURL = 8;
    public static final int TAG_SOURCEID = 9;
    public static final int TAG_STARTPARAMS = 10;
    public static final int TAG_STARTUPID = 11;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String appSession;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String chInfo;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String gPath;

    /**
     * Boxed Boolean, so an unset flag stays null, and equals treats null as different from false.
     */
    @ProtoField(tag = 5, type = Message.Datatype.BOOL)
    public Boolean isFirstApp;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String referAppSession;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String sceneParams;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String schemeUrl;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String sourceId;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String startParams;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String startUpId;

    /**
     * This class never writes these constants into the fields, so a new instance starts with every
     * field null, including isFirstApp.
     */
    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_APPSESSION = "";
    public static final String DEFAULT_CHINFO = "";
    public static final String DEFAULT_GPATH = "";
    public static final Boolean DEFAULT_ISFIRSTAPP = false;
    public static final String DEFAULT_REFERAPPSESSION = "";
    public static final String DEFAULT_SCENEPARAMS = "";
    public static final String DEFAULT_SCHEMEURL = "";
    public static final String DEFAULT_SOURCEID = "";
    public static final String DEFAULT_STARTPARAMS = "";
    public static final String DEFAULT_STARTUPID = "";

    public AntTrackerStartAppEventFieldsPB()
    {
        super();
    }

    public AntTrackerStartAppEventFieldsPB(AntTrackerStartAppEventFieldsPB copy)
    {
        // With a null source only the base constructor runs, and every field stays null.
        super(copy);
        if (copy == null)
        {
            return;
        }
        // All eleven fields are immutable String or Boolean values, so sharing references with the
        // source leaves the two instances independent.
        this.appId = copy.appId;
        this.appSession = copy.appSession;
        this.chInfo = copy.chInfo;
        this.gPath = copy.gPath;
        this.isFirstApp = copy.isFirstApp;
        this.referAppSession = copy.referAppSession;
        this.sceneParams = copy.sceneParams;
        this.schemeUrl = copy.schemeUrl;
        this.sourceId = copy.sourceId;
        this.startParams = copy.startParams;
        this.startUpId = copy.startUpId;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerStartAppEventFieldsPB))
        {
            return false;
        }
        AntTrackerStartAppEventFieldsPB that = (AntTrackerStartAppEventFieldsPB) obj;
        // The chain stops at the first differing field, checked in declaration order.
        return (equals(this.appId, that.appId))
            && (equals(this.appSession, that.appSession))
            && (equals(this.chInfo, that.chInfo))
            && (equals(this.gPath, that.gPath))
            && (equals(this.isFirstApp, that.isFirstApp))
            && (equals(this.referAppSession, that.referAppSession))
            && (equals(this.sceneParams, that.sceneParams))
            && (equals(this.schemeUrl, that.schemeUrl))
            && (equals(this.sourceId, that.sourceId))
            && (equals(this.startParams, that.startParams))
            && (equals(this.startUpId, that.startUpId));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // Zero means no cached hash. With only startUpId set to "a", the value is 0 until the last
        // step, which adds 97. At its step a true isFirstApp adds 1231 and a false one adds 1237,
        // before six more multiplications by 37 that can overflow and wrap.
        if (result == 0)
        {
            result = (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (appSession != null ? appSession.hashCode() : 0);
            result = (37 * result) + (chInfo != null ? chInfo.hashCode() : 0);
            result = (37 * result) + (gPath != null ? gPath.hashCode() : 0);
            result = (37 * result) + (isFirstApp != null ? isFirstApp.hashCode() : 0);
            result = (37 * result) + (referAppSession != null ? referAppSession.hashCode() : 0);
            result = (37 * result) + (sceneParams != null ? sceneParams.hashCode() : 0);
            result = (37 * result) + (schemeUrl != null ? schemeUrl.hashCode() : 0);
            result = (37 * result) + (sourceId != null ? sourceId.hashCode() : 0);
            result = (37 * result) + (startParams != null ? startParams.hashCode() : 0);
            result = (37 * result) + (startUpId != null ? startUpId.hashCode() : 0);
            // The stored hash is reused on later calls without checking the fields again, so
            // fields should be set before the message is first hashed.
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public final AntTrackerStartAppEventFieldsPB fillTagValue(int tag, Object value)
    {
        // An unknown tag is skipped and this is returned unchanged; the ISFIRSTAPP case needs a
        // Boolean and every other case needs a String, or the cast throws ClassCastException.
        switch (tag)
        {
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_APPSESSION:
                appSession = (String) value;
                break;
            case TAG_CHINFO:
                chInfo = (String) value;
                break;
            case TAG_GPATH:
                gPath = (String) value;
                break;
            case TAG_ISFIRSTAPP:
                isFirstApp = (Boolean) value;
                break;
            case TAG_REFERAPPSESSION:
                referAppSession = (String) value;
                break;
            case TAG_SCENEPARAMS:
                sceneParams = (String) value;
                break;
            case TAG_SCHEMEURL:
                schemeUrl = (String) value;
                break;
            case TAG_SOURCEID:
                sourceId = (String) value;
                break;
            case TAG_STARTPARAMS:
                startParams = (String) value;
                break;
            case TAG_STARTUPID:
                startUpId = (String) value;
                break;
        }
        return this;
    }
}
