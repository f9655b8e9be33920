/*
 * Holds one page's tracking record as a Wire protobuf message with thirteen tagged fields: five
 * repeated lists of nested node messages, six strings, an int32 and an int64. During decoding,
 * fillTagValue sets one field per tag and passes incoming lists through Message.immutableCopyOf.
 * The copy constructor duplicates another instance, and equals and hashCode visit every field in
 * declaration order. The hash is cached in the inherited hashCode field once computed, so the
 * fields should be settled before the message is hashed or stored in a hash-based collection.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

public final class AntTrackerPageNodePB extends Message
{
    public static final int TAG_BIZNODELIST = 1;
    public static final int TAG_CLICKLIST = 2;
    public static final int TAG_EXPOSELIST = 3;
    public static final int TAG_FGBGLIST = 4;
    public static final int TAG_PAGENAME = 5;
    public static final int TAG_PAGESEQ = 6;
    public static final int TAG_PAGETITLE = 7;
    public static final int TAG_PARAMS = 8;
    public static final int TAG_RPCLIST = 9;
    public static final int TAG_SCM = 10;
    public static final int TAG_SPM = 11;
    public static final int TAG_STAYTIME = 12;
    public static final int TAG_TIMESTAMP = 13;

    /**
     * Repeated fields carry a label but no datatype in the annotation; the list's type argument,
     * another message class, gives what each entry holds.
     */
    @ProtoField(tag = 1, label = Message.Label.REPEATED)
    public List<AntTrackerBizNodePB> bizNodeList;

    @ProtoField(tag = 2, label = Message.Label.REPEATED)
    public List<AntTrackerClickNodePB> clickList;

    @ProtoField(tag = 3, label = Message.Label.REPEATED)
    public List<AntTrackerExposeNodePB> exposeList;

    @ProtoField(tag = 4, label = Message.Label.REPEATED)
    public List<AntTrackerFgBgNodePB> fgbgList;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String pageName;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String pageSeq;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String pageTitle;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String params;

    @ProtoField(tag = 9, label = Message.Label.REPEATED)
    public List<AntTrackerRPCNodePB> rpcList;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String scm;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String spm;

    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public Integer stayTime;

    @ProtoField(tag = 13, type = Message.Datatype.INT64)
    public Long timestamp;

    /**
     * Nothing in this class assigns these defaults, so a new instance holds null in every field. A
     * null list still hashes like one of these empty lists, because an empty List's hashCode is 1,
     * the same value hashCode uses for a null list.
     */
    public static final List<AntTrackerBizNodePB> DEFAULT_BIZNODELIST = Collections.emptyList();
    public static final List<AntTrackerClickNodePB> DEFAULT_CLICKLIST = Collections.emptyList();
    public static final List<AntTrackerExposeNodePB> DEFAULT_EXPOSELIST = Collections.emptyList();
    public static final List<AntTrackerFgBgNodePB> DEFAULT_FGBGLIST = Collections.emptyList();
    public static final String DEFAULT_PAGENAME = "";
    public static final String DEFAULT_PAGESEQ = "";
    public static final String DEFAULT_PAGETITLE = "";
    public static final String DEFAULT_PARAMS = "";
    public static final List<AntTrackerRPCNodePB> DEFAULT_RPCLIST = Collections.emptyList();
    public static final String DEFAULT_SCM = "";
    public static final String DEFAULT_SPM = "";
    public static final Integer DEFAULT_STAYTIME = 0;
    public static final Long DEFAULT_TIMESTAMP = 0L;

    public AntTrackerPageNodePB()
    {
        super();
    }

    /**
     * Lists go through Message.copyOf, while strings and boxed numbers are shared by reference.
     * Sharing is enough for those because String, Integer and Long are immutable.
     */
    public AntTrackerPageNodePB(AntTrackerPageNodePB copy)
    {
        super(copy);
        // A null source returns here with every field still null, the same state the no-argument
        // constructor gives.
        if (copy == null)
        {
            return;
        }
        this.bizNodeList = Message.copyOf(copy.bizNodeList);
        this.clickList = Message.copyOf(copy.clickList);
        this.exposeList = Message.copyOf(copy.exposeList);
        this.fgbgList = Message.copyOf(copy.fgbgList);
        this.pageName = copy.pageName;
        this.pageSeq = copy.pageSeq;
        this.pageTitle = copy.pageTitle;
        this.params = copy.params;
        this.rpcList = Message.copyOf(copy.rpcList);
        this.scm = copy.scm;
        this.spm = copy.spm;
        this.stayTime = copy.stayTime;
        this.timestamp = copy.timestamp;
    }

    /**
     * The class is final, so instanceof is an exact-type test that is also false for null; the &&
     * chain stops at the first field that differs.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerPageNodePB))
        {
            return false;
        }
        AntTrackerPageNodePB that = (AntTrackerPageNodePB) obj;
        return (equals(this.bizNodeList, that.bizNodeList))
            && (equals(this.clickList, that.clickList))
            && (equals(this.exposeList, that.exposeList))
            && (equals(this.fgbgList, that.fgbgList))
            && (equals(this.pageName, that.pageName))
            && (equals(this.pageSeq, that.pageSeq))
            && (equals(this.pageTitle, that.pageTitle))
            && (equals(this.params, that.params))
            && (equals(this.rpcList, that.rpcList))
            && (equals(this.scm, that.scm))
            && (equals(this.spm, that.spm))
            && (equals(this.stayTime, that.stayTime))
            && (equals(this.timestamp, that.timestamp));
    }

    /**
     * Each step multiplies the running value by 37 and adds the next field's hash; a null list
     * adds 1 and any other null adds 0. With every field null the value runs 1, 38, 1407, 52060,
     * 1926220, 71270140, then 71270140 * 37 = 2636995180 overflows int and wraps to -1657972116 at
     * pageTitle.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        // Zero means not yet computed, so a message whose hash really is 0 recomputes it on every
        // call. The cache is never cleared here, so changing a field after the first call leaves
        // the old hash in place.
        if (result == 0)
        {
            result = (bizNodeList != null ? bizNodeList.hashCode() : 1);
            result = (37 * result) + (clickList != null ? clickList.hashCode() : 1);
            result = (37 * result) + (exposeList != null ? exposeList.hashCode() : 1);
            result = (37 * result) + (fgbgList != null ? fgbgList.hashCode() : 1);
            result = (37 * result) + (pageName != null ? pageName.hashCode() : 0);
            result = (37 * result) + (pageSeq != null ? pageSeq.hashCode() : 0);
            result = (37 * result) + (pageTitle != null ? pageTitle.hashCode() : 0);
            result = (37 * result) + (params != null ? params.hashCode() : 0);
            result = (37 * result) + (rpcList != null ? rpcList.hashCode() : 1);
            result = (37 * result) + (scm != null ? scm.hashCode() : 0);
            result = (37 * result) + (spm != null ? spm.hashCode() : 0);
            result = (37 * result) + (stayTime != null ? stayTime.hashCode() : 0);
            result = (37 * result) + (timestamp != null ? timestamp.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Only the field named by tag is set, and this is returned so calls can be chained; an unknown
     * tag matches no case and leaves the message unchanged.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final AntTrackerPageNodePB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_BIZNODELIST:
                // The cast checks only that the value is a List, so element types are not verified
                // here; any other object throws ClassCastException.
                bizNodeList = Message.immutableCopyOf((List<AntTrackerBizNodePB>) value);
                break;
            case TAG_CLICKLIST:
                clickList = Message.immutableCopyOf((List<AntTrackerClickNodePB>) value);
                break;
            case TAG_EXPOSELIST:
                exposeList = Message.immutableCopyOf((List<AntTrackerExposeNodePB>) value);
                break;
            case TAG_FGBGLIST:
                fgbgList = Message.immutableCopyOf((List<AntTrackerFgBgNodePB>) value);
                break;
            case TAG_PAGENAME:
                pageName = (String) value;
                break;
            case TAG_PAGESEQ:
                pageSeq = (String) value;
                break;
            case TAG_PAGETITLE:
                pageTitle = (String) value;
                break;
            case TAG_PARAMS:
                params = (String) value;
                break;
            case TAG_RPCLIST:
                rpcList = Message.immutableCopyOf((List<AntTrackerRPCNodePB>) value);
                break;
            case TAG_SCM:
                scm = (String) value;
                break;
            case TAG_SPM:
                spm = (String) value;
                break;
            case TAG_STAYTIME:
                // A Long passed for stayTime, or any other wrong boxed type, throws
                // ClassCastException. Null passes the cast and clears the field.
                stayTime = (Integer) value;
                break;
            case TAG_TIMESTAMP:
                timestamp = (Long) value;
                break;
        }
        return this;
    }
}
