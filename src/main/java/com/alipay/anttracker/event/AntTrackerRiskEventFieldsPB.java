/*
 * Represents a top-level risk event as a Wire protobuf message whose only field is a repeated list
 * of AntTrackerRiskUserNodePB under tag 1. Each user node holds app nodes, which in turn hold risk
 * items. Equality and hashing walk the whole nested structure through each element message's own
 * equals and hashCode.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * A risk event proto message.
 */
public final class AntTrackerRiskEventFieldsPB extends Message
{
    
    
    public static final int TAG_USERLIST = 1;
    
    
    @ProtoField(tag = 1, label = Message.Label.REPEATED)
    public List<AntTrackerRiskUserNodePB> userList;
    
    
    public static final List<AntTrackerRiskUserNodePB> DEFAULT_USERLIST = Collections.emptyList();
    
    
    public AntTrackerRiskEventFieldsPB()
    {
        super();
    }
    
    public AntTrackerRiskEventFieldsPB(AntTrackerRiskEventFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
         
        this.userList = Message.copyOf(copy.userList);
                
    }
    
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerRiskEventFieldsPB))
        {
            return false;
        }
        
        AntTrackerRiskEventFieldsPB that = (AntTrackerRiskEventFieldsPB) obj;
         
        return (equals(this.userList, that.userList));
                
    }
    
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
                // A null list and an empty list both hash to 1, since List.hashCode of an empty
                // list is 1. For a non-empty list, each user node computes and caches its own hash
                // the first time this runs.
                result = (userList != null ? userList.hashCode() : 1);
                this.hashCode = result;
        }
        return result;
    }
    
    /**
     * The decoded list is stored as an immutable copy. Any other tag is ignored, and the message
     * is returned unchanged.
     */
    @Override
    public final AntTrackerRiskEventFieldsPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
             case TAG_USERLIST:
                userList = Message.immutableCopyOf((List<AntTrackerRiskUserNodePB>) value);
                break;
        }
        return this;
    }
}
