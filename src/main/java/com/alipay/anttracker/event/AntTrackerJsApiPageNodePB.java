/*
 * Holds one page of the JS API tree as a Wire protobuf message: the Strings appId, host and
 * pageSeq, the Boolean subProcess, and a repeated list of AntTrackerJsApiCallNodePB entries.
 * Instances are elements of pageList in AntTrackerJsApiEventFieldsPB. It matches
 * AntTrackerJsApiDetailPageNodePB apart from the extra subProcess field and the type of its list
 * elements. fillTagValue fills the fields by tag, the copy constructor copies them, and equals and
 * hashCode cover all five fields in tag order.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

public final class AntTrackerJsApiPageNodePB extends Message
{
    public static final int TAG_APPID = 1;
    public static final int TAG_HOST = 2;
    public static final int TAG_JSAPILIST = 3;
    public static final int TAG_PAGESEQ = 4;
    public static final int TAG_SUBPROCESS = 5;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String host;

    @ProtoField(tag = 3, label = Message.Label.REPEATED)
    public List<AntTrackerJsApiCallNodePB> jsApiList;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String pageSeq;

    /**
     * Tag 5 has no counterpart in AntTrackerJsApiDetailPageNodePB. It is the only Boolean here, so
     * fillTagValue must receive a Boolean for it.
     */
    @ProtoField(tag = 5, type = Message.Datatype.BOOL)
    public Boolean subProcess;

    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_HOST = "";
    public static final List<AntTrackerJsApiCallNodePB> DEFAULT_JSAPILIST = Collections.emptyList();
    public static final String DEFAULT_PAGESEQ = "";
    public static final Boolean DEFAULT_SUBPROCESS = false;

    public AntTrackerJsApiPageNodePB()
    {
        super();
    }

    /**
     * With a null copy, all five fields stay null after super(copy). Otherwise the Strings and the
     * Boolean are shared, and jsApiList goes through Message.copyOf.
     */
    public AntTrackerJsApiPageNodePB(AntTrackerJsApiPageNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.appId = copy.appId;
        this.host = copy.host;
        this.jsApiList = Message.copyOf(copy.jsApiList);
        this.pageSeq = copy.pageSeq;
        this.subProcess = copy.subProcess;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerJsApiPageNodePB))
        {
            return false;
        }
        AntTrackerJsApiPageNodePB that = (AntTrackerJsApiPageNodePB) obj;
        return (equals(this.appId, that.appId))
            && (equals(this.host, that.host))
            && (equals(this.jsApiList, that.jsApiList))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.subProcess, that.subProcess));
    }

    /**
     * Example: with every field null, the steps give 0, then 0, then 1 for the null list, then 37,
     * then 37 times 37, which is 1369 and is cached. An empty jsApiList gives the same 1369.
     * Setting subProcess to true instead gives 1369 plus 1231, which is 2600.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            result = (appId != null ? appId.hashCode() : 0);
            result = (37 * result) + (host != null ? host.hashCode() : 0);
            result = (37 * result) + (jsApiList != null ? jsApiList.hashCode() : 1);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (subProcess != null ? subProcess.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Only the List type is checked at run time by the unchecked cast. Tags outside 1 to 5 leave
     * the message unchanged, and the method returns this for chaining.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final AntTrackerJsApiPageNodePB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_APPID:
                appId = (String) value;
                break;
            case TAG_HOST:
                host = (String) value;
                break;
            case TAG_JSAPILIST:
                jsApiList = Message.immutableCopyOf((List<AntTrackerJsApiCallNodePB>) value);
                break;
            case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
            case TAG_SUBPROCESS:
                subProcess = (Boolean) value;
                break;
        }
        return this;
    }
}
