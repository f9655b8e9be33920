/*
 * Describes one risk item as a Wire protobuf message under tags 1 to 8: a permission string, six
 * 64-bit values (level, count, bgCount, minDuration, maxDuration, firstTime) and a bundleId. Items
 * sit in the itemList of AntTrackerRiskAppNodePB, so their equals and hashCode feed the equality
 * and hash of the enclosing app, user and event messages. fillTagValue fills the fields by tag
 * during decoding. Because hashCode caches its result in the inherited field, an item should be
 * complete before it is added to a parent list that gets hashed.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * One risk item, keyed by permission.
 */
public final class AntTrackerRiskItemPB extends Message
{
    
    
    /**
     * These tag numbers must stay equal to the ProtoField tags below, because fillTagValue
     * switches on them.
     */
    public static final int TAG_PERMISSION = 1;
    
    public static final int TAG_LEVEL = 2;
    
    public static final int TAG_COUNT = 3;
    
    public static final int TAG_BGCOUNT = 4;
    
    public static final int TAG_MINDURATION = 5;
    
    public static final int TAG_MAXDURATION = 6;
    
    public static final int TAG_FIRSTTIME = 7;
    
    public static final int TAG_BUNDLEID = 8;
    
    
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String permission;
    
    /**
     * The six numeric fields are boxed Longs, so an absent value is null, which is distinct from
     * 0.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public Long level;
    
    @ProtoField(tag = 3, type = Message.Datatype.INT64)
    public Long count;
    
    @ProtoField(tag = 4, type = Message.Datatype.INT64)
    public Long bgCount;
    
    @ProtoField(tag = 5, type = Message.Datatype.INT64)
    public Long minDuration;
    
    @ProtoField(tag = 6, type = Message.Datatype.INT64)
    public Long maxDuration;
    
    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public Long firstTime;
    
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String bundleId;
    
    
    /**
     * No constructor assigns these defaults, so an unset numeric field is null rather than 0L.
     */
    public static final String DEFAULT_PERMISSION = "";
    public static final Long DEFAULT_LEVEL = 0L;
    public static final Long DEFAULT_COUNT = 0L;
    public static final Long DEFAULT_BGCOUNT = 0L;
    public static final Long DEFAULT_MINDURATION = 0L;
    public static final Long DEFAULT_MAXDURATION = 0L;
    public static final Long DEFAULT_FIRSTTIME = 0L;
    public static final String DEFAULT_BUNDLEID = "";
    
    
    public AntTrackerRiskItemPB()
    {
        super();
    }
    
    /**
     * Copies all eight fields by reference, which is enough because String and Long are immutable.
     * A null argument leaves every field null.
     */
    public AntTrackerRiskItemPB(AntTrackerRiskItemPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
                 
        this.permission = copy.permission;
                
        this.level = copy.level;
                
        this.count = copy.count;
                
        this.bgCount = copy.bgCount;
                
        this.minDuration = copy.minDuration;
                
        this.maxDuration = copy.maxDuration;
                
        this.firstTime = copy.firstTime;
                
        this.bundleId = copy.bundleId;
                
    }
    
    /**
     * Two items are equal only when all eight fields match, with null equal only to null. A null
     * count therefore differs from a count of 0.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerRiskItemPB))
        {
            return false;
        }
        
        AntTrackerRiskItemPB that = (AntTrackerRiskItemPB) obj;
                
        return (equals(this.permission, that.permission))
            && (equals(this.level, that.level))
            && (equals(this.count, that.count))
            && (equals(this.bgCount, that.bgCount))
            && (equals(this.minDuration, that.minDuration))
            && (equals(this.maxDuration, that.maxDuration))
            && (equals(this.firstTime, that.firstTime))
            && (equals(this.bundleId, that.bundleId));
                
    }
    
    /**
     * Example: with permission null, level 2 and everything else null, the result after level is
     * 37 * 0 + 2 = 2, since Long.hashCode(2) is 2. That value is then multiplied by 37 six more
     * times with nothing added, in int arithmetic, so the large product wraps silently. A hash of
     * exactly 0 is never cached and is recomputed on each call.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
                result = (permission != null ? permission.hashCode() : 0);
                result = (37 * result) + (level != null ? level.hashCode() : 0);
                result = (37 * result) + (count != null ? count.hashCode() : 0);
                result = (37 * result) + (bgCount != null ? bgCount.hashCode() : 0);
                result = (37 * result) + (minDuration != null ? minDuration.hashCode() : 0);
                result = (37 * result) + (maxDuration != null ? maxDuration.hashCode() : 0);
                result = (37 * result) + (firstTime != null ? firstTime.hashCode() : 0);
                result = (37 * result) + (bundleId != null ? bundleId.hashCode() : 0);
                this.hashCode = result;
        }
        return result;
    }
    
    /**
     * Tags 2 to 7 expect a Long, so passing an Integer for any of them throws ClassCastException.
     * Unknown tags are ignored, and this is returned so calls can be chained.
     */
    @Override
    public final AntTrackerRiskItemPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
             case TAG_PERMISSION:
                permission = (String) value;
                break;
             case TAG_LEVEL:
                level = (Long) value;
                break;
             case TAG_COUNT:
                count = (Long) value;
                break;
             case TAG_BGCOUNT:
                bgCount = (Long) value;
                break;
             case TAG_MINDURATION:
                minDuration = (Long) value;
                break;
             case TAG_MAXDURATION:
                maxDuration = (Long) value;
                break;
             case TAG_FIRSTTIME:
                firstTime = (Long) value;
                break;
             case TAG_BUNDLEID:
                bundleId = (String) value;
                break;
        }
        return this;
    }
}
