/*
 * Records one RPC node as a Wire protobuf message: a 64-bit timestamp, an operation name, a trace
 * id and a 32-bit status code under tags 1 to 4. fillTagValue fills the fields by tag, equals
 * compares all four, and hashCode caches a hash in the inherited hashCode field. Fields should
 * therefore be set before the message is first hashed.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

/**
 * An RPC node proto message.
 */
public final class AntTrackerRPCNodePB extends Message
{
    
    
    public static final int TAG_TIMESTAMP = 1;
    
    public static final int TAG_OPERATION = 2;
    
    public static final int TAG_TRACEID = 3;
    
    public static final int TAG_STATUSCODE = 4;
    
    
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public Long timestamp;
    
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String operation;
    
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String traceId;
    
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public Integer statusCode;
    
    
    /**
     * Fields start as null rather than these zero or empty defaults, and nothing in this class
     * applies the defaults.
     */
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final String DEFAULT_OPERATION = "";
    public static final String DEFAULT_TRACEID = "";
    public static final Integer DEFAULT_STATUSCODE = 0;
    
    
    public AntTrackerRPCNodePB()
    {
        super();
    }
    
    /**
     * Copies all four fields by reference. Long, String and Integer are immutable, so the copy
     * shares no mutable state with the source. A null argument leaves every field null.
     */
    public AntTrackerRPCNodePB(AntTrackerRPCNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
         
        this.timestamp = copy.timestamp;
                
        this.operation = copy.operation;
                
        this.traceId = copy.traceId;
                
        this.statusCode = copy.statusCode;
                
    }
    
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerRPCNodePB))
        {
            return false;
        }
        
        AntTrackerRPCNodePB that = (AntTrackerRPCNodePB) obj;
         
        return (equals(this.timestamp, that.timestamp))
            && (equals(this.operation, that.operation))
            && (equals(this.traceId, that.traceId))
            && (equals(this.statusCode, that.statusCode));
                
    }
    
    /**
     * Example: with timestamp, operation and traceId null and statusCode 5, the steps give 0, 0, 0
     * and then 37 * 0 + 5 = 5. A message with all fields null hashes to 0, which the cache reads
     * as not computed, so that hash is recomputed on every call.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
                result = (timestamp != null ? timestamp.hashCode() : 0);
                result = (37 * result) + (operation != null ? operation.hashCode() : 0);
                result = (37 * result) + (traceId != null ? traceId.hashCode() : 0);
                result = (37 * result) + (statusCode != null ? statusCode.hashCode() : 0);
                this.hashCode = result;
        }
        return result;
    }
    
    /**
     * Each cast must match the field's declared type: tag 1 needs a Long and tag 4 an Integer. For
     * example, an Integer passed for the timestamp throws ClassCastException. Unknown tags are
     * ignored.
     */
    @Override
    public final AntTrackerRPCNodePB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
             case TAG_TIMESTAMP:
                timestamp = (Long) value;
                break;
             case TAG_OPERATION:
                operation = (String) value;
                break;
             case TAG_TRACEID:
                traceId = (String) value;
                break;
             case TAG_STATUSCODE:
                statusCode = (Integer) value;
                break;
        }
        return this;
    }
}
