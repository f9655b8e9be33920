/*
 * Groups the risk items of one app id into a Wire protobuf message holding a string appId and a
 * repeated list of AntTrackerRiskItemPB. It is the middle level of a nesting in which user nodes
 * hold app nodes and app nodes hold items. fillTagValue fills it while decoding, and equals and
 * hashCode both cover the whole item list.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * Risk items of one application.
 */
public final class AntTrackerRiskAppNodePB extends Message
{
    
    
    public static final int TAG_APPID = 1;
    
    public static final int TAG_ITEMLIST = 2;
    
    
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String appId;
    
    @ProtoField(tag = 2, label = Message.Label.REPEATED)
    public List<AntTrackerRiskItemPB> itemList;
    
    
    public static final String DEFAULT_APPID = "";
    public static final List<AntTrackerRiskItemPB> DEFAULT_ITEMLIST = Collections.emptyList();
    
    
    public AntTrackerRiskAppNodePB()
    {
        super();
    }
    
    /**
     * Message.copyOf gives this node its own list object, so adding to or removing from one node's
     * list leaves the other's alone. This constructor does not create new item messages, so the
     * items themselves are the same objects in both nodes.
     */
    public AntTrackerRiskAppNodePB(AntTrackerRiskAppNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
         
        this.appId = copy.appId;
                
        this.itemList = Message.copyOf(copy.itemList);
                
    }
    
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerRiskAppNodePB))
        {
            return false;
        }
        
        AntTrackerRiskAppNodePB that = (AntTrackerRiskAppNodePB) obj;
         
        return (equals(this.appId, that.appId))
            && (equals(this.itemList, that.itemList));
                
    }
    
    /**
     * A null list contributes 1, so a node with appId and itemList both null hashes to 37 * 0 + 1
     * = 1. An empty list also contributes 1, because List.hashCode of an empty list is 1.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
                result = (appId != null ? appId.hashCode() : 0);
                result = (37 * result) + (itemList != null ? itemList.hashCode() : 1);
                this.hashCode = result;
        }
        return result;
    }
    
    /**
     * The item list is stored as an immutable copy. Later changes to the caller's list do not
     * appear here, and code reading itemList cannot modify it.
     */
    @Override
    public final AntTrackerRiskAppNodePB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
             case TAG_APPID:
                appId = (String) value;
                break;
             case TAG_ITEMLIST:
                itemList = Message.immutableCopyOf((List<AntTrackerRiskItemPB>) value);
                break;
        }
        return this;
    }
}
