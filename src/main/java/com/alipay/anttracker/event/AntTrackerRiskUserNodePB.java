/*
 * Groups the risk apps of one user id into a Wire protobuf message holding a string userId and a
 * repeated list of AntTrackerRiskAppNodePB. It forms the level between the top-level risk event
 * and the app nodes. fillTagValue fills it while decoding. equals and hashCode cover the id and
 * the full nested app list, which in turn reaches every item.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * Risk applications of one user.
 */
public final class AntTrackerRiskUserNodePB extends Message
{
    
    
    public static final int TAG_USERID = 1;
    
    public static final int TAG_APPLIST = 2;
    
    
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String userId;
    
    @ProtoField(tag = 2, label = Message.Label.REPEATED)
    public List<AntTrackerRiskAppNodePB> appList;
    
    
    public static final String DEFAULT_USERID = "";
    public static final List<AntTrackerRiskAppNodePB> DEFAULT_APPLIST = Collections.emptyList();
    
    
    public AntTrackerRiskUserNodePB()
    {
        super();
    }
    
    /**
     * Message.copyOf puts the apps into a new list object, but this constructor does not recreate
     * the app node messages inside, so they are shared with the source.
     */
    public AntTrackerRiskUserNodePB(AntTrackerRiskUserNodePB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
         
        this.userId = copy.userId;
                
        this.appList = Message.copyOf(copy.appList);
                
    }
    
    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerRiskUserNodePB))
        {
            return false;
        }
        
        AntTrackerRiskUserNodePB that = (AntTrackerRiskUserNodePB) obj;
         
        return (equals(this.userId, that.userId))
            && (equals(this.appList, that.appList));
                
    }
    
    /**
     * A null appList contributes 1, and an empty list also contributes 1. The two cases hash alike
     * even though equals, which treats null as equal only to null, tells them apart.
     */
    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
                result = (userId != null ? userId.hashCode() : 0);
                result = (37 * result) + (appList != null ? appList.hashCode() : 1);
                this.hashCode = result;
        }
        return result;
    }
    
    /**
     * The app list is stored as an immutable copy, so neither the caller's later edits nor readers
     * of appList can change it. Unknown tags are ignored.
     */
    @Override
    public final AntTrackerRiskUserNodePB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
             case TAG_USERID:
                userId = (String) value;
                break;
             case TAG_APPLIST:
                appList = Message.immutableCopyOf((List<AntTrackerRiskAppNodePB>) value);
                break;
        }
        return this;
    }
}
