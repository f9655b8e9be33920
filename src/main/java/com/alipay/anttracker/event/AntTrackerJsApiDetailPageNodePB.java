/*
 * Holds one page of the detail tree as a Wire protobuf message: the Strings appId, host and
 * pageSeq, plus a repeated list of AntTrackerJsApiDetailCallNodePB entries. Instances are elements
 * of pageList in AntTrackerJsApiDetailEventFieldsPB. The list goes through Message.copyOf in the
 * copy constructor and through Message.immutableCopyOf in fillTagValue, while the String fields
 * are assigned directly. equals and hashCode cover all four fields in tag order.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

public final class AntTrackerJsApiDetailPageNodePB extends Message
{
    public static final int TAG_APPID = 1;
    public static final int TAG_HOST = 2;
    public static final int TAG_JSAPILIST = 3;
    public static final int TAG_PAGESEQ = 4;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String host;

    /**
     * A repeated field, so it holds zero or more call entries.
     */
    @ProtoField(tag = 3, label = Message.Label.REPEATED)
    public List<AntTrackerJsApiDetailCallNodePB> jsApiList;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String pageSeq;

    public static final String DEFAULT_APPID = "";
    public static final String DEFAULT_HOST = "";
    public static final List<AntTrackerJsApiDetailCallNodePB> DEFAULT_JSAPILIST = Collections.emptyList();
    public static final String DEFAULT_PAGESEQ = "";

    public AntTrackerJsApiDetailPageNodePB()
    {
        super();
    }

    /**
     * With a null copy, all four fields stay null after the required super(copy). Otherwise the
     * three Strings are shared and only jsApiList goes through Message.copyOf.
     */
    public AntTrackerJsApiDetailPageNodePB(AntTrackerJsApiDetailPageNodePB copy)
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
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerJsApiDetailPageNodePB))
        {
            return false;
        }
        AntTrackerJsApiDetailPageNodePB that = (AntTrackerJsApiDetailPageNodePB) obj;
        return (equals(this.appId, that.appId))
            && (equals(this.host, that.host))
            && (equals(this.jsApiList, that.jsApiList))
            && (equals(this.pageSeq, that.pageSeq));
    }

    /**
     * A null list adds 1 rather than 0. With every field null, the steps give 0, then 0, then 37
     * times 0 plus 1 is 1, then 37 times 1 plus 0 is 37, so 37 is cached. An empty jsApiList gives
     * the same 37, since an empty List hashes to 1.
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
            this.hashCode = result;
        }
        return result;
    }

    /**
     * The list cast is unchecked: only the List type is checked at run time, not its elements.
     * Unknown tags leave the message unchanged, and the method returns this.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final AntTrackerJsApiDetailPageNodePB fillTagValue(int tag, Object value)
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
                jsApiList = Message.immutableCopyOf((List<AntTrackerJsApiDetailCallNodePB>) value);
                break;
            case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
        }
        return this;
    }
}
